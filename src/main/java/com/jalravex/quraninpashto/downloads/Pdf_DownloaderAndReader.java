/*
 * Downloads the tafsir PDF for one juz index into the app's data folder and opens it in an
 * external PDF viewer. download opens a file that already exists through OpenPDF. Otherwise, when
 * online, it asks the user to confirm and then runs DownloadFileFromURL on the URL from
 * app.metaData. That task streams the file in the background while a progress dialog built by
 * onCreateDialog shows the percentage. Its onPostExecute then retries once through retryDownload,
 * deletes a short file, or refreshes the list and calls download again so the new file opens. The
 * steps share the static number and flag fields and SD_Path, which getPath sets as a side effect.
 */
package com.jalravex.quraninpashto.downloads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.data.ExternalStorageUtil;
import com.jalravex.quraninpashto.fragments.TafsirFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Pdf_DownloaderAndReader {
    /* Progress Dialog */
    private ProgressDialog pDialog;
    /**
     * FileSize holds the length the server reported, or -1 when it sent none. CurrentSize holds
     * the bytes actually written. onPostExecute compares the two to find a truncated file.
     */
    private long FileSize=0,CurrentSize=0;
    /* Check network link */
    private static boolean CheckLinkError = false;
    /**
     * Is 0 during a first attempt and 1 during the retry. Like number below, it is static, so
     * every instance of this class shares it.
     */
    private static int checkSecondDownload = 0;
    /**
     * Index of the juz being downloaded. onPostExecute reads it to retry the download or to open
     * the finished file.
     */
    private static int number;
    /**
     * Each getPath call overwrites this field, so it holds the full path of whichever juz was
     * resolved last.
     */
    private String SD_Path;
    /* Listener*/
    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }
    private Context mContext;
    private App app;
    /* Constructor .......... */
    public Pdf_DownloaderAndReader(Context context) {
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException. The dialogs and
        // the isFinishing check also rely on it being an Activity.
        app = (App) ((Activity)mContext).getApplication();
        // The instance is discarded. Later code calls only ConnectionDetector's static methods.
        new ConnectionDetector(mContext);
    }
    /**
     * juz indexes app.metaData.mTafsirUrl and mTafsirSize, so juz 0 appears as 1 in the dialog
     * title. An existing file opens without any network check.
     */
    public void download( int juz) {
        if(new File(getPath(juz)[2]).exists()){
            System.out.println("Exists file..."+getPath(juz)[2]);
            new OpenPDF(getPath(juz)[2]).execute();
        }else{
            if (ConnectionDetector.isConnectingToInternet()) {
                number = juz;
                showAlertDialog(app.metaData.mTafsirUrl[juz], juz);
            } else {
                ConnectionDetector.showAlertDialogIsConnection();
            }
        }
    }
    /**
     * The second attempt builds its URL from a fixed host plus the file name that getPath takes
     * from the metadata URL. Setting checkSecondDownload to 1 first tells onPostExecute that one
     * more error ends the attempts.
     */
    private void retryDownload(int juz){
            checkSecondDownload = 1;
            if (ConnectionDetector.isConnectingToInternet()) {
                number = juz;
                String  path =  "https://downloads.example/quran_tafsir/" + getPath(juz)[0];
                new DownloadFileFromURL().execute(path);

            } else {
                ConnectionDetector.showAlertDialogIsConnection();
            }
    }

    /**
     * path is the full download URL. juz supplies the title number (juz+1) and the size in MB. The
     * first button starts the download and the second only closes the dialog.
     */
    public void showAlertDialog(final String path, final int juz) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        String title = " \u062f "+(juz+1)+" . \u0633\u067e\u0627\u0631\u06d0 \u062a\u0641\u0633\u0640\u0640\u06cc\u0631 \u0631\u0627\u06a9\u069a\u062a\u0647 \u06a9\u0648\u0644 \u063a\u0648\u0627\u0693\u06cc\u061f ";
        alertDialog.setTitle(app.mFonts.StringStyleWithColor(title, R.color.Indigo));
        alertDialog.setIcon(R.drawable.logo);
        alertDialog.setMessage(app.mFonts.StringStyle(" \u062d\u062c\u0645: " + app.metaData.mTafsirSize[juz] + " MB"));
        alertDialog.setButton(app.mFonts.StringStyle("\u0647\u0640\u0640\u0648"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new DownloadFileFromURL().execute(path);
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton2(app.mFonts.StringStyle("\u0646\u0640\u0640\u0640\u0647"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // Showing a dialog on an Activity that is finishing can fail with a window token error, so
        // the dialog is skipped in that case.
        if (!((Activity)mContext).isFinishing()) {
            alertDialog.show();
        }
    }
    /** Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. A read-only mount, MEDIA_MOUNTED_READ_ONLY, returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns an array of file name, folder and full path. For a URL ending in /juz01.pdf it gives
     * juz01.pdf, DATA_S_PATH + "Tafsir/" and their join. If the URL is malformed, element 0 is
     * null and the full path ends in "null".
     */
    public String[] getPath(int juz){
        //  Get file name.....
        String[] myPath = new String[3];
        String  path = null;
        try {
            path = new File(new URL(app.metaData.mTafsirUrl[juz]).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        myPath[0] = path;
        myPath[1] = app.DATA_S_PATH+"Tafsir/";
        myPath[2] = myPath[1]+myPath[0];
        SD_Path = myPath[2];
        return myPath;
    }

    /** DownloadFileFromURL calss  - downloading */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds and shows pDialog on the UI thread before the background work starts, so that
            // onProgressUpdate and onPostExecute can use it.
            onCreateDialog(0);
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // An error closes the streams and deletes the file being written, if any, so that no
            // partial file is later opened as complete.
            InputStream input = null;
            OutputStream output = null;
            File juz = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length. The bytes come from a second
                // request through url.openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // getContentLength() returns -1 when the server sends no length. The size check
                // in onPostExecute and the progress then need a known length, and are skipped.
                FileSize = lenghtOfFile;

                input = new BufferedInputStream(url.openStream(), 8192);

                // Creates DATA_S_PATH/Tafsir when it is missing, which matches the folder that
                // getPath returns in element 1.
                File dir = new File(app.DATA_S_PATH);
                if (!dir.exists()) {
                    dirChecker(dir);
                }
                File Tafsir = new File(dir, "Tafsir");
                if (!Tafsir.exists()) {
                    dirChecker(Tafsir);
                }
                // The name comes from the download URL. Both the first attempt and retryDownload
                // use the same last path segment, so the file lands where getPath, and therefore
                // download, looks for it.
                String filename = new File(url.getPath()).getName();
                juz = new File(Tafsir, filename);
                // If the file already exists, nothing is written and CurrentSize keeps whatever
                // value it had before.
                if (!juz.exists()) {
                    output = new FileOutputStream(juz);
                    byte data[] = new byte[1024];
                    long total = 0;
                    if (!ConnectionDetector.isConnectingToInternet()) {
                        if(juz.exists())
                            juz.delete();
                        pDialog.dismiss();
                        ConnectionDetector.showAlertDialogIsConnection();
                    }
                    // The percentage is computed in long arithmetic, so total*100 cannot overflow.
                    // For example, 512000 bytes of 1024000 publishes "50".
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    // Records the written byte count, which onPostExecute checks against FileSize.
                    CurrentSize = total;
                    output.flush();
                    output.close();
                    output = null;
                }
                input.close();
            } catch (IOException e) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e1) {
                        // ignore, the download already failed
                    }
                    juz.delete();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e1) {
                    // ignore, the download already failed
                }
                // This flag is static. Both error branches of onPostExecute reset it to false, so
                // the next task starts clear.
                CheckLinkError = true;
                Log.e("Error: ", e.getMessage());
            }
            return CheckLinkError? "Error" : "noError";
        }
        /**
         * Receives the percentage string from publishProgress and parses it back to an int in the
         * range 0 to 100 for the bar.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        @SuppressWarnings("deprecation")
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            if(pDialog != null){
                pDialog.dismiss();
            }
            // There are two attempts. The first failure retries once from the fixed host through
            // retryDownload, which sets checkSecondDownload to 1. A failure on that second attempt
            // shows the offline dialog and resets the counter, so the next download starts over
            // with two attempts.
            if(file_url.equals("Error") && checkSecondDownload == 0){
                System.out.println("Error .....1");
                CheckLinkError = false;
                retryDownload(number);
            }else if(file_url.equals("Error") && checkSecondDownload == 1){
                CheckLinkError = false;
                checkSecondDownload = 0;
                NotworkingNow();
                System.out.println("Error .....2");
            }else{
                // A length of -1 skips the check. For example, if the server reports 1000000 bytes
                // and 900000 are written, the file at SD_Path is deleted, with no retry and no
                // toast.
                if(FileSize >= 0 && FileSize != CurrentSize){
                    File f = new File(SD_Path);
                    if(f.exists()){
                        f.delete();
                    }
                    System.out.println("file deleted !");
                }else {
                    // Refreshes TafsirFragment's static adapter. Then download(number) finds the
                    // new file and opens it through OpenPDF before number is reset to 0.
                    TafsirFragment.tAdapter.notifyDataSetChanged();
                    download(number);
                    number = 0;
                    Toast.makeText(mContext,app.mFonts.StringStyle("\u0689\u0627\u0648\u0646\u0644\u0648\u0689 \u067e\u0627\u06cc \u062a\u0647 \u0648\u0631\u0633\u06d0\u062f\u06cc .."),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private class OpenPDF extends AsyncTask<Uri,Void,String>{
        ProgressDialog pdgs = null;
        private Uri path = null;
        private String mSP = null;
        public OpenPDF(String savedPath) {
            mSP = savedPath;
        }
        @Override
        protected void onPreExecute() {
            // Shows an indeterminate spinner that the user cannot cancel. It stays up until the
            // viewer starts or an exception is caught.
            pdgs = ProgressDialog.show(mContext,"",app.mFonts.StringStyleWithColor("", R.color.Indigo),true,false);
        }
        @Override
        protected String doInBackground(Uri... params) {
            String data = "";
            File file = new File(mSP);
            if(file.exists()){
                path = Uri.fromFile(file);
                data  = "success";
            }
            return data;
        }
        protected void onPostExecute(String d) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The viewer is picked by the application/pdf MIME type.
                    intent.setDataAndType(path,"application/pdf");
                    try {
                        mContext.startActivity(intent);
                        if(pdgs != null && pdgs.isShowing()){
                            pdgs.dismiss();
                        }
                    } catch(ActivityNotFoundException e) {
                        Toast.makeText(mContext,"PDF Viewer is not found, please install PDF Viewer",Toast.LENGTH_SHORT).show();
                        pdgs.dismiss();
                    }
                } catch (Exception e) {
                    System.out.println("error "+e);
                    if(pdgs != null && pdgs.isShowing()){
                        pdgs.dismiss();
                    }
                    e.printStackTrace();
                }
        }
    }
    /**
     * Only id 0 builds a dialog. Its 0 to 100 range matches the published percentages, and it is
     * not cancelable, so it stays until onPostExecute dismisses it. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage(app.mFonts.StringStyleWithColor("", R.color.Indigo));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
    /**
     * Shown after the second failed attempt. It reads fonts through the static App.app instead of
     * the app field, and its single button only dismisses it.
     */
    private void NotworkingNow() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(App.app.mFonts.StringStyleWithColor("\u0627\u0646\u067c\u0631\u0646\u06cc\u067c\u064a \u0633\u062a\u0648\u0646\u0632\u0647", R.color.actionBar))
                .setIcon(R.drawable.toast_warning)
                .setMessage(App.app.mFonts.StringStyleWithColor("\u062f \u0627\u0648\u0633 \u0644\u067e\u0627\u0631\u0647 \u0641\u0627\u06cc\u0644 \u0631\u0627\u06a9\u069a\u062a\u0647 \u06a9\u0648\u0644\u0627\u06cc \u0646\u0647 \u0633\u0626!", R.color.actionBar))
                .setNegativeButton(App.app.mFonts.StringStyleWithColor("\u0628\u0646\u062f \u064a\u06d0 \u06a9\u0693\u0626", R.color.actionBar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
    // Check folder exits or not
    static void dirChecker(File destination) {
        if (!destination.exists()) {
            if (!destination.mkdirs()) {
                System.out.println("Failed to create folder " + destination.getName());
            }
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 1, but only when storage is mounted and
     * the permission is not yet granted. The result goes to the Activity's
     * onRequestPermissionsResult.
     */
    private void givePermission(){
        try {
            //check external storage status
            if (ExternalStorageUtil.isExternalStorageMounted()) {
                //ask for write permission if it is not granted yet
                int permissionWrite = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }catch(Exception ex){

            Toast.makeText(mContext,"Save to public external storage failed. Error message is " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



}
