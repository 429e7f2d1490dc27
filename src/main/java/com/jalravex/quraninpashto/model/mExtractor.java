/*
 * Unpacks every zip asset under data/mData into App.app.DATA_PATH on a background AsyncTask while
 * a horizontal progress dialog is shown. extractAll lists the assets, derives a destination folder
 * from each name, and calls extractFromAsset when that folder is missing or App.app.loadAllData()
 * returns false; the first failed archive ends the loop. extractFromAsset streams the entries,
 * keeps files already on disk, and reports progress through ProgressListener using the static
 * totalSize. onFinished runs after the task ends, whatever the outcome.
 */
package com.jalravex.quraninpashto.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.jalravex.quraninpashto.activities.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class mExtractor {

    static Context mContext;

    /**
     * Receives the compressed bytes of entries reached so far and the length of the archive asset.
     */
    public interface ProgressListener {
        void onProgress(long progress, long total);
    }

    /**
     * Length of the archive being extracted; reset at each extractFromAsset call, so it only ever
     * describes one archive.
     */
    public static long totalSize;

    /**
     * Unpacks the zip asset "data/mData/<srcs>" into dest. Returns false on any IOException, after
     * deleting the file being written and trying to delete dest; File.delete() leaves a non-empty
     * folder in place.
     */
    static boolean extractFromAsset(Context context, String srcs, File dest, ProgressListener progress) {
        ZipInputStream zin = null;
        OutputStream fos = null;
        File f2 = null;
        dirChecker(dest, "");
        try {
            totalSize = 0;
            System.out.println("srcs : "+srcs);
            AssetFileDescriptor f = context.getAssets().openFd("data/mData/"+srcs);
            totalSize += f.getLength();
            f.close();
            String fn = "data/mData/"+srcs;
            InputStream inStream = context.getAssets().open(fn);
            zin = new ZipInputStream(inStream);
                // Progress numerator: with entries of 300 and 700 compressed bytes in a 1,100-byte
                // asset, every read reports 300/1100 during the first entry and 1000/1100 during
                // the second.
                long zeTot = 0;
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    zeTot +=  ze.getCompressedSize();
                    if (ze.isDirectory()) {
                        // nothing to extract for directory entries
                    } else {
                        f2 = new File(dest, ze.getName());
                        String canonicalPath = f2.getCanonicalPath();
                        // skip entries that would escape the destination folder
                        if (!canonicalPath.startsWith(dest.getCanonicalPath())) {
                            System.out.println("Ex zipping");
                            continue;
                        }
                        // An existing file is kept as it is; the next getNextEntry call skips past
                        // the unread data.
                        if (!f2.exists()) {
                            fos = new FileOutputStream(f2);
                            int count;
                            byte[] buffer = new byte[0x20000];
                            while ((count = zin.read(buffer)) != -1) {
                                fos.write(buffer, 0, count);
                                if (progress != null) {
                                    progress.onProgress(zeTot, totalSize);
                                }
                            }
                            zin.closeEntry();
                            fos.close();
                            // Cleared after each finished file, so the catch block deletes f2 only
                            // when a write was cut short.
                            fos = null;
                        }
                    }
                }
            zin.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
                if (zin != null) zin.close();
            } catch (IOException e2) {
            }
            if (fos != null) f2.delete();
            dest.delete();
            return false;
        }
    }

    public static void extractAll(final Context context, final Runnable onFinished) {
        mContext = context;
        new AsyncTask<String, String, Boolean>() {
            private ProgressDialog mDialog;
            long mProgress, mTotal;
            // Called on the background thread; publishProgress with no arguments marks a numeric
            // update for onProgressUpdate.
            private final ProgressListener onProgress = new ProgressListener() {
                @Override
                public void onProgress(long progress, long total) {
                    mProgress = progress;
                    mTotal = total;
                    publishProgress();
                }
            };

            @Override
            protected void onProgressUpdate(String... values) {
                // A name is published before each archive: the first creates and shows the dialog,
                // later ones reset its message; empty updates only move the bar.
                if (values.length > 0) {
                    String message = "Extracting database\u2026";
                    if (mDialog == null) {
                        mDialog = new ProgressDialog(context);
                        mDialog.setCancelable(false);
                        mDialog.setMessage(message);
                        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mDialog.show();
                    } else
                        mDialog.setMessage(message);
                } else {
                    // The long values are narrowed to int for the dialog.
                    mDialog.setMax((int)mTotal);
                    mDialog.setProgress((int)mProgress);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                AssetManager manager = context.getAssets();
                // If listing fails, the empty array skips the loop and the task returns true.
                String[] assets=new String[0];
                try {
                    assets = manager.list("data/mData");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File target = new File(App.app.DATA_PATH);
                // Returning null still reaches onPostExecute, so onFinished runs even when the
                // folder can't be made.
                if (!target.exists() && !target.mkdirs()) return null;
                for (String asset : assets) {
                    // split takes a regex, so "." matches any character; m[0] is the text before
                    // the first match, e.g. "quran.zip" gives "quran".
                    String[] m = asset.split(".zip");
                    File dest = new File(target, m[0]);
                    System.out.println("assets :" + asset);
                    // A present folder is extracted again when loadAllData() is false, but
                    // extractFromAsset keeps files that already exist.
                    if (!dest.exists() || !App.app.loadAllData()) {
                        publishProgress(dest.getName());
                        // Archives after the first failure are not tried.
                        if (!extractFromAsset(context, asset, dest, onProgress)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                // The dialog exists only if at least one archive was extracted.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (onFinished != null) onFinished.run();
            }
        }.execute();
    }

    /**
     * Creates destination with any missing parents; a failure is only logged, so a later write in
     * that folder throws and takes the failure path.
     */
    private static void dirChecker(File destination, String dir) {
        System.out.println("file **********"+destination.toString());
        if(!destination.exists() && !destination.mkdirs())
            System.out.println("Failed to create folder " + destination.getName());

    }
}
