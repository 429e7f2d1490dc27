package com.jalravex.quraninpashto.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads the Pashto audio parts of a sura into the app data folder, under "Audio/". The
 * Context must be an Activity, because the dialogs are shown on it.
 */
public class PashtoQuranDownloader {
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
        myPath[0] = url;
        myPath[1] = url.substring(url.lastIndexOf('/') + 1);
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
        alertDialog.setMessage(app.mFonts.StringStyle(ayasLabel(path[1])));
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
                labels.add(app.mFonts.StringStyle(app.metaData.EnglishToArabic(j + 1)
                        + ". \u0628\u0631\u062e\u0647\u060c " + ayasLabel(path[1])));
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

    // The connection was checked before asking; a download that fails shows the same alert.
    private void download(int sura, int part) {
        String[] path = getAudioPath(sura, part);
        // "Part <n> of sura <name>"
        String title = app.metaData.getSura(sura).ArabicName + " : " + app.metaData.EnglishToArabic(part + 1)
                + ". \u0628\u0631\u062e\u0647";
        new DownloadFileFromURL(path, title).execute(path[0]);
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
     * "ayas: a - b" from a part's file name ending in "-<firstAya>-<lastAya>.mp3".
     */
    private String ayasLabel(String fileName) {
        String[] s = fileName.substring(0, fileName.lastIndexOf('.')).split("-");
        return "\u0622\u06cc\u062a\u0648\u0646\u0647: " + app.metaData.EnglishToArabic(Integer.parseInt(s[s.length - 2]))
                + " - " + app.metaData.EnglishToArabic(Integer.parseInt(s[s.length - 1]));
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
            try {
                Pdf_DownloaderAndReader.dirChecker(new File(path[2]));
                URLConnection conection = new URL(f_url[0]).openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                OutputStream output = new FileOutputStream(tmp);
                byte data[] = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (lenghtOfFile > 0)
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                }
                output.close();
                input.close();
                // only a whole part becomes the part's file; a short one is deleted below
                if (lenghtOfFile > 0 && total == lenghtOfFile && tmp.renameTo(file))
                    return DONE;
                return SHORT;
            } catch (IOException e) {
                return ERROR;
            } finally {
                tmp.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            if (pDialog.isShowing())
                pDialog.dismiss();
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
