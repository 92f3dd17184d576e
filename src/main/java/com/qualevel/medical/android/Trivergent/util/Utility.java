package com.qualevel.medical.android.Trivergent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;

public class Utility {

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIFI:
                    isConnected = true;
                    break;
                default:
                    isConnected = false;
                    break;
            }
        }
        return isConnected;
    }

    public static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    public static void ShowDialog(Context context, String title, String dialogMessage)
    {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", listener);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setBackgroundColor(Color.LTGRAY);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);

        builder.setCustomTitle(titleView);

        TextView msg = new TextView(context);
        msg.setText(dialogMessage);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(18);
        msg.setPadding(10, 20, 10, 20);

        builder.setCustomTitle(titleView);
        builder.setView(msg);

        try
        {
            builder.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void ShowDialog(Context context, String title, String dialogMessage,DialogInterface.OnClickListener listener1)
    {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", listener1);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setBackgroundColor(Color.LTGRAY);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);

        builder.setCustomTitle(titleView);

        TextView msg = new TextView(context);
        msg.setText(dialogMessage);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(18);
        msg.setPadding(10, 20, 10, 20);

        builder.setCustomTitle(titleView);
        builder.setView(msg);

        try
        {
            builder.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static File getPDFFile(Context ctx){
        File pdfDir = ctx.getExternalCacheDir();
        pdfDir.mkdir();
        File pdfFile = new File(pdfDir, "patient_report.pdf");
        return pdfFile;
    }
    public static boolean clearPDFFile(Context ctx){
        File pdfDir = ctx.getExternalCacheDir();
        pdfDir.mkdir();
        File pdfFile = new File(pdfDir, "patient_report.pdf");
        if(pdfFile.exists())
           return pdfFile.delete();

        return false;
    }

    public static String calculateAge(String dob) throws ParseException {
        String calAge = "";
        if (dob != null && !dob.equals("")) {
            Date bdate = new Date(dob);
            Date cdate = new Date();
            calAge = (cdate.getYear() - bdate.getYear()) + "";
            if (bdate.getMonth() > cdate.getMonth() || (bdate.getMonth() == cdate.getMonth() && bdate.getDate() > cdate.getDate())) {
                calAge = ((cdate.getYear() - bdate.getYear()) - 1) + "";
            }
            calAge = calAge + "Y";
        }
        return calAge;
    }

    public static void closeSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getApropriateMessageForException(Exception e,Activity activity) {
        if (!isNetworkAvailable(activity)) {
            return activity.getApplicationContext().getString(
                    R.string.err_network_not_available);
        } else {
            // Both are IOExceptions, so they are tested first.
            if (e instanceof MalformedURLException) {
                return GlobalVariables.msgForMalformedURLException;
            } else if (e instanceof UnknownHostException) {
                return "Invalid URL";
            } else if (e instanceof IOException) {
                return GlobalVariables.msgForIOException;
            }else {
                return GlobalVariables.msgForError;
            }
        }
    }
    public static boolean isValidText(String str){
        if(str==null || str.equalsIgnoreCase("null") || str.trim().isEmpty()){
            return false;
        }
        return true;
    }

}
