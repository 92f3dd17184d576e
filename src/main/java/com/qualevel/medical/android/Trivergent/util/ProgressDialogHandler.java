package com.qualevel.medical.android.Trivergent.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHandler {

    private static ProgressDialog processDialog;

    public static ProgressDialog getProgressDialog(Activity activity) {
        if (processDialog == null) {
            processDialog = new ProgressDialog(activity);
        }
        return processDialog;
    }

    public static void startProgressDialog(Activity activity, String msg) {
        stopProgressDialog();
        processDialog = new ProgressDialog(activity);
        getProgressDialog(activity).setCancelable(false);
        getProgressDialog(activity).setCanceledOnTouchOutside(false);
        getProgressDialog(activity).setMessage(msg);
        getProgressDialog(activity).show();
    }

    public static void stopProgressDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            try {
                processDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Released so the finished screen's activity is not kept.
        processDialog = null;
    }

    @Override
    protected void finalize() throws Throwable {
        stopProgressDialog();
        super.finalize();
    }

    public static boolean isShowing(Activity activity) {
        return processDialog != null && processDialog.isShowing();
    }

}
