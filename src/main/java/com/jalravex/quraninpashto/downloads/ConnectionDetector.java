package com.jalravex.quraninpashto.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;

/**
 * Tells whether the device is online. The context of the last constructor call is kept in a
 * static field, for the check and for the alert.
 */
public class ConnectionDetector {
    private static Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectingToInternet() {
        if (mContext == null)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Says there is no internet connection, with a close button. Nothing is shown without a kept
     * context, or when the kept Activity is finishing. Called off the main thread, it posts itself
     * to the main thread.
     */
    public static void showAlertDialogIsConnection() {
        if (mContext == null)
            return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAlertDialogIsConnection();
                }
            });
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                // "No internet"
                .setTitle(App.app.mFonts.StringStyleWithColor("\u0627\u0646\u067c\u0631\u0646\u06cc\u067c \u0646\u0634\u062a\u0647", R.color.actionBar))
                .setIcon(R.drawable.toast_warning)
                // "Your device is not connected to the internet. Turn it on and try again!"
                .setMessage(App.app.mFonts.StringStyleWithColor("\u0633\u062a\u0627\u0633\u0648 \u0648\u0633\u06cc\u0644\u0647 \u0644\u0647 \u0627\u0646\u067c\u0631\u0646\u06cc\u067c \u0633\u0631\u0647 \u0646\u0647 \u062f\u0647 \u0646\u069a\u0644\u0648\u0644 \u0634\u0648\u06d0. \u0627\u0646\u067c\u0631\u0646\u06cc\u067c \u0645\u0648 \u0648\u0644\u06ab\u0648\u0626 \u0627\u0648 \u0628\u06cc\u0627 \u0647\u0685\u0647 \u0648\u06a9\u0693\u0626!", R.color.actionBar))
                // "Close it"
                .setNegativeButton(App.app.mFonts.StringStyleWithColor("\u0628\u0646\u062f \u064a\u06d0 \u06a9\u0693\u0626", R.color.actionBar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
