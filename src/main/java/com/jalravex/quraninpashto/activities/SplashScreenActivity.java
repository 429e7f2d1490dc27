/*
 * Shows a splash screen that either unpacks a bundled zip of data into the app's data folder with
 * a progress bar, or waits briefly when the data already loads, then opens Main. onCreate binds
 * the views and calls checkDatabaseStatus, which asks App.app.loadAllData whether the data is
 * usable. If it is not, InstallDatabase runs extractFromAsset off the UI thread, and each chunk
 * written is reported back through doProgress to the bar. If it is, a thread waits while the
 * active flag stays set; a touch clears active and ends the wait early.
 */
package com.jalravex.quraninpashto.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Start activity of this application, contains as well a unzipping progress
 */

public class SplashScreenActivity extends Activity {

    /**
     * Name of the zip asset, opened from the assets folder data/mData/.
     */
    private static String DBNameFile = "quran.zip";
    /**
     * Static so the static extraction path and the task's progress callback reach the same views
     * that onCreate binds.
     */
    private static ProgressBar progressBar;
    private static TextView progressPercent;
    private LinearLayout progressLayot, progressCircle;
    private TextView progressTitle;
    /**
     * Set by extractFromAsset to the byte length of the zip asset, after resetting it to 0.
     */
    public static long totalSize;
    protected NotificationManager mNotificationManager;
    protected PackageInfo PackageInfo = new PackageInfo();
    /**
     * Read by the splash thread and cleared by a touch, so the timed wait stops on the first
     * press.
     */
    protected boolean active = true;
    protected int appVersion = PackageInfo.versionCode;
    protected int splashTime = 2000; // time to display the splash screen in ms
    /**
     * Name of the folder under App.app.DATA_PATH that the zip is unpacked into.
     */
    private String DBName = "quran";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        progressLayot = (LinearLayout) findViewById(R.id.spalsh_screen_progress_layout);
        progressCircle = (LinearLayout) findViewById(R.id.spalsh_screen_progress_circle);
        progressBar = (ProgressBar) findViewById(R.id.splash_screen_progress);
        progressTitle = (TextView) findViewById(R.id.splash_screen_progress_title);
        progressPercent = (TextView) findViewById(R.id.splash_screen_progress_percentage);

        progressTitle.setText(App.app.mFonts.StringStyle("\u062f \u067e\u0631\u0648\u06ab\u0631\u0627\u0645 \u0645\u0648\u0627\u062f \u0686\u0645\u062a\u0648 \u06a9\u06cc\u0696\u064a"));
        // A maximum of 1000 gives the bar steps of a tenth of a percent; onProgressUpdate divides
        // by 10 to show a whole percent.
        progressBar.setMax(1000);

        // start loading screen
        checkDatabaseStatus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press clears active; returning true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active = false;
        }

        return true;
    }

    private void checkDatabaseStatus() {
        // A false result from loadAllData means the data could not be loaded, so it is installed
        // from the asset; otherwise a spinner shows during the timed wait.
        if (!App.app.loadAllData()) {
            new InstallDatabase().execute();
        } else {
            progressCircle.setVisibility(View.VISIBLE);
            Thread splashTread = new Thread() {

                @Override
                public void run() {
                    try {
                        int waited = 0;

                        // Wakes every 100 ms and counts time only while active, so with splashTime
                        // 2000 the wait lasts at most 20 ticks, and a touch ends it at the next
                        // tick.
                        while ((active) && (waited < splashTime)) {
                            sleep(100);
                            if (active) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                        // In finally, so the activity finishes and Main starts whether the wait
                        // ran out, was cut short or was interrupted.
                        finish();

                        Intent intent = new Intent(getApplicationContext(), Main.class);
                        startActivity(intent);
                    }
                }

            };
            splashTread.start();
        }
    }

    /**
     * Unzip the zipped file DBNameFile.
     */
    private static boolean extractFromAsset(Context context, File dst, InstallDatabase installData) {
        boolean mSuccess = false;
        ZipInputStream zis = null;
        // The entry being written, if any; a failure deletes it so that a rerun writes it again.
        FileOutputStream fout = null;
        File f = null;
        // Creates dst and its parents if they are missing; a failure is only logged.
        dirChecker(dst, "");
        try {
            totalSize = 0;
            String srcs = DBNameFile;
            System.out.println("srcs : " + srcs);
            AssetFileDescriptor afd = context.getAssets().openFd("data/mData/" + srcs);
            totalSize += afd.getLength();
            afd.close();
            InputStream is = context.getAssets().open("data/mData/" + srcs);

            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            int mCounter = 0;
            // The trailing separator makes the prefix test match whole folder names, so a sibling
            // such as quran2 does not pass as being inside quran.
            String dstCanonicalPath = dst.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    f = new File(dst, ze.getName());
                    // skip entries that would end up outside the destination folder
                    String mcanonicalPath = f.getCanonicalPath();
                    if (!mcanonicalPath.startsWith(dstCanonicalPath))
                        continue;
                    // Files already present are kept, so a rerun after a partial install writes
                    // only the entries still missing.
                    if (f.exists())
                        continue;

                    fout = new FileOutputStream(f);
                    byte[] buffer = new byte[128 * 1024];
                    int count;
                    while ((count = zis.read(buffer)) != -1) {

                        fout.write(buffer, 0, count);
                        // Counts buffer reads across all entries, not bytes; each read returns up
                        // to 128 KiB. The first read reports 0.
                        mCounter++;
                        installData.doProgress(mCounter - 1);

                    }
                    zis.closeEntry();
                    fout.close();
                    fout = null;
                }

            }
            zis.close();
            mSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e1) {
                    // ignore, the extraction already failed
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e1) {
                    // ignore, the extraction already failed
                }
                // f is still the entry being written whenever fout is non-null, so the partly
                // written file is removed.
                f.delete();
            }
            dst.delete();

            return false;
        }

        return mSuccess;
    }

    private static void dirChecker(File f1, String dir) {
        System.out.println("file **********" + f1.toString());
        if (!f1.exists())
            if (!f1.mkdirs())
                System.out.println("Failed to create folder " + f1.getName());

    }

    public class InstallDatabase extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Holds portrait while the install runs; onPostExecute sets the sensor orientation
            // back.
            SplashScreenActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            progressLayot.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            File mDataDirectory = new File(App.app.DATA_PATH);
            if (mDataDirectory.exists() || mDataDirectory.mkdirs()) {
                File DestinationStore = new File(mDataDirectory, DBName);
                System.out.println("assets :" + DestinationStore);
                // Unpacks when the folder is missing or when the data still fails to load, then
                // loads it again from the fresh files.
                if ((!DestinationStore.exists() || !App.app.loadAllData())) {
                    if (!extractFromAsset(SplashScreenActivity.this, DestinationStore, this)) {
                        // Error in installation
                        return false;
                    }
                    // open the database that was just unpacked
                    App.app.loadAllData();
                }

            }
            return null;
        }

        public void doProgress(int value) {
            // Integer math maps a read count onto the 0 to 1000 bar; for example 2675 gives 2675 *
            // 1000 / 5350 = 500, which is half the bar.
            int finalValue = (value * 1000) / 5350;
            publishProgress(finalValue);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
            // Dividing by 10 turns bar units into a whole percent, e.g. 500 becomes 50, which is
            // then converted by EnglishToArabic before display.
            progressPercent.setText("\u066a " + App.app.metaData.EnglishToArabic(progress[0] / 10));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SplashScreenActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Finishes and starts Main for any result of doInBackground.
            SplashScreenActivity.this.finish();

            Intent intent = new Intent(getApplicationContext(), Main.class);
            startActivity(intent);
        }

    }

}
