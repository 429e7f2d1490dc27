package com.jalravex.quraninpashto.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.fragments.SoundFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads the Pashto audio parts of a sura into the app data folder, under "Audio/". The
 * Context must be an Activity, because the dialogs are shown on it.
 */
public class PashtoQuranDownloader {
    private static final String TAG = "PashtoQuranDownloader";
    /* Results of a download */
    private static final String DONE = "done";
    private static final String SHORT = "short";
    private static final String ERROR = "error";

    private Context mContext;
    private App app;

    /* Constructor .......... */
    public PashtoQuranDownloader(Context context) {
        mContext = context;
        app = mContext instanceof Activity ? (App) ((Activity) mContext).getApplication() : App.app;
        new ConnectionDetector(mContext);
    }

    /**
     * Returns four strings for a part (0-based index into getSuraUrl): its URL, the file name from
     * the URL, the Audio folder, and the folder plus the file name. For ".../002-142-252.mp3", [1]
     * is "002-142-252.mp3" and [3] is DATA_S_PATH + "Audio/002-142-252.mp3".
     */
    public String[] getAudioPath(int sura, int part) {
        String[] myPath = new String[4];
        String url = app.metaData.getSuraUrl(sura)[part];
        String name;
        try {
            name = new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        myPath[0] = url;
        myPath[1] = name;
        myPath[2] = app.DATA_S_PATH + "Audio/";
        myPath[3] = myPath[2] + myPath[1];
        return myPath;
    }

    /**
     * Asks whether to download this part of the sura, and downloads it on yes. A part already on
     * disk only refreshes the Sound tab's list.
     */
    public void DiologViewPartOne1(final int sura, final int part) {
        final String[] path = getAudioPath(sura, part);
        if (new File(path[3]).exists()) {
            refreshSoundList();
            return;
        }
        if (!isOnline()) {
            ConnectionDetector.showAlertDialogIsConnection();
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // " Do you want to download part <n> of sura <name>? "
        String title = " \u062f " + app.metaData.getSura(sura).ArabicName + " \u0633\u0648\u0631\u062a "
                + app.metaData.EnglishToArabic(part + 1)
                + ". \u0628\u0631\u062e\u0647 \u0631\u0627\u06a9\u069a\u062a\u0647 \u06a9\u0648\u0644 \u063a\u0648\u0627\u0693\u0626\u061f ";
        alertDialog.setTitle(app.mFonts.StringStyleWithColor(title, R.color.Indigo));
        alertDialog.setIcon(R.drawable.logo);
        String ayas = ayasLabel(path[1]);
        if (ayas != null) {
            alertDialog.setMessage(app.mFonts.StringStyle(ayas));
        }
        // yes
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, app.mFonts.StringStyle("\u0647\u0640\u0640\u0648"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                download(sura, part);
                alertDialog.dismiss();
            }
        });
        // no
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, app.mFonts.StringStyle("\u0646\u0640\u0640\u0640\u0647"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Offers the parts of the sura whose file is missing, labelled with their ayas, and downloads
     * the one chosen. With none missing, only a toast says so.
     */
    public void Downloader(final int sura) {
        String[] urls = app.metaData.getSuraUrl(sura);
        final ArrayList<Integer> missing = new ArrayList<Integer>();
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (int j = 0; j < urls.length; j++) {
            String[] path = getAudioPath(sura, j);
            if (!new File(path[3]).exists()) {
                missing.add(j);
                // "<n>. part, ayas: a - b"
                String label = app.metaData.EnglishToArabic(j + 1) + ". \u0628\u0631\u062e\u0647";
                String ayas = ayasLabel(path[1]);
                if (ayas != null)
                    label += "\u060c " + ayas;
                labels.add(app.mFonts.StringStyle(label));
            }
        }
        if (missing.isEmpty()) {
            // "All parts of this sura are downloaded."
            Toast.makeText(mContext, app.mFonts.StringStyle("\u062f \u062f\u06d0 \u0633\u0648\u0631\u062a \u067c\u0648\u0644\u06d0 \u0628\u0631\u062e\u06d0 \u0631\u0627\u06a9\u069a\u062a\u0647 \u0634\u0648\u06d0 \u062f\u064a."), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isOnline()) {
            ConnectionDetector.showAlertDialogIsConnection();
            return;
        }
        if (isFinishing())
            return;
        // "Which part of sura <name> do you want to download?"
        String title = "\u062f " + app.metaData.getSura(sura).ArabicName
                + " \u0633\u0648\u0631\u062a \u06a9\u0648\u0645\u0647 \u0628\u0631\u062e\u0647 \u0631\u0627\u06a9\u069a\u062a\u0647 \u06a9\u0648\u0626\u061f";
        new AlertDialog.Builder(mContext)
                .setTitle(app.mFonts.StringStyleWithColor(title, R.color.Indigo))
                .setIcon(R.drawable.logo)
                .setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download(sura, missing.get(which));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(app.mFonts.StringStyle(mContext.getResources().getString(R.string.cancel)), null)
                .show();
    }

    private void download(int sura, int part) {
        if (isOnline()) {
            String[] path = getAudioPath(sura, part);
            // "Part <n> of sura <name>"
            String title = app.metaData.getSura(sura).ArabicName + " : " + app.metaData.EnglishToArabic(part + 1)
                    + ". \u0628\u0631\u062e\u0647";
            new DownloadFileFromURL(path, title).execute(path[0]);
        } else {
            ConnectionDetector.showAlertDialogIsConnection();
        }
    }

    /**
     * Points the connection check (and its alert) at this downloader's Activity, since another
     * screen may have set it since, then checks.
     */
    private boolean isOnline() {
        new ConnectionDetector(mContext);
        return ConnectionDetector.isConnectingToInternet();
    }

    private boolean isFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    /**
     * "ayas: a - b" from a part's file name ending in "-<firstAya>-<lastAya>.mp3", or null when the
     * name has no such ending.
     */
    private String ayasLabel(String fileName) {
        if (fileName == null)
            return null;
        int dot = fileName.lastIndexOf('.');
        String[] s = (dot >= 0 ? fileName.substring(0, dot) : fileName).split("-");
        if (s.length < 2)
            return null;
        try {
            int first = Integer.parseInt(s[s.length - 2]);
            int last = Integer.parseInt(s[s.length - 1]);
            return "\u0622\u06cc\u062a\u0648\u0646\u0647: " + app.metaData.EnglishToArabic(first) + " - "
                    + app.metaData.EnglishToArabic(last);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Refreshes the Sound tab's list, so its icons follow the files on disk.
     */
    private void refreshSoundList() {
        if (SoundFragment.aAdapter != null)
            SoundFragment.aAdapter.notifyDataSetChanged();
        SoundFragment.fromSoundFrag = false;
    }

    /**
     * The Content-Length header as a long, or -1 when the server sent none.
     */
    private static long contentLength(URLConnection conection) {
        String header = conection.getHeaderField("content-length");
        if (header != null) {
            try {
                return Long.parseLong(header.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return conection.getContentLength();
    }

    // Check folder exits or not
    private static void dirChecker(File destination) {
        if (!destination.exists()) {
            if (!destination.mkdirs()) {
                System.out.println("Failed to create folder " + destination.getName());
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Downloads one part into a temporary file beside its own, and renames it to the part's file
     * only when it came whole: as many bytes as the Content-Length said. A short one is deleted.
     */
    @SuppressWarnings("deprecation")
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        /* Progress Dialog */
        private ProgressDialog pDialog;
        private final String[] path;
        private final String title;

        DownloadFileFromURL(String[] path, String title) {
            this.path = path;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // a horizontal 0-100 bar that cannot be cancelled
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(app.mFonts.StringStyleWithColor(title, R.color.Indigo));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            if (!isFinishing())
                pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            File file = new File(path[3]);
            File tmp = new File(path[3] + ".part");
            URLConnection conection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                dirChecker(new File(path[2]));
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                conection.setConnectTimeout(15000);
                conection.setReadTimeout(30000);
                conection.connect();
                long lenghtOfFile = contentLength(conection);

                input = new BufferedInputStream(conection.getInputStream(), 8192);
                output = new FileOutputStream(tmp);
                byte data[] = new byte[8192];
                long total = 0;
                int count;
                int shown = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (lenghtOfFile > 0) {
                        int percent = (int) Math.min(100, (total * 100) / lenghtOfFile);
                        if (percent != shown) {
                            shown = percent;
                            publishProgress(percent);
                        }
                    }
                }
                output.flush();
                output.close();
                output = null;

                if (lenghtOfFile > 0 && total == lenghtOfFile) {
                    if (file.exists())
                        file.delete();
                    if (tmp.renameTo(file))
                        return DONE;
                    Log.e(TAG, "cannot rename " + tmp + " to " + file);
                } else {
                    Log.e(TAG, "short download: " + total + " of " + lenghtOfFile + " bytes from " + f_url[0]);
                }
                return SHORT;
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + f_url[0], e);
                return ERROR;
            } finally {
                closeQuietly(output);
                closeQuietly(input);
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
                // whatever was not renamed is not a whole part
                if (tmp.exists())
                    tmp.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (pDialog != null)
                pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    pDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the Activity's window is already gone
                }
            }
            if (ERROR.equals(result)) {
                new ConnectionDetector(mContext);
                ConnectionDetector.showAlertDialogIsConnection();
            } else if (DONE.equals(result)) {
                // "Download finished .."
                Toast.makeText(mContext, app.mFonts.StringStyle("\u0689\u0627\u0648\u0646\u0644\u0648\u0689 \u067e\u0627\u06cc \u062a\u0647 \u0648\u0631\u0633\u06d0\u062f\u06cc .."), Toast.LENGTH_SHORT).show();
            } else {
                // "The download did not complete, try again!"
                Toast.makeText(mContext, app.mFonts.StringStyle("\u0689\u0627\u0648\u0646\u0644\u0648\u0689 \u0628\u0634\u067e\u0693 \u0646\u0647 \u0634\u0648\u060c \u0628\u06cc\u0627 \u0647\u0685\u0647 \u0648\u06a9\u0693\u0626!"), Toast.LENGTH_SHORT).show();
            }
            refreshSoundList();
        }
    }
}
