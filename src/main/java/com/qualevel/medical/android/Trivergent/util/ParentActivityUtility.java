package com.qualevel.medical.android.Trivergent.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;

import java.util.Date;

public class ParentActivityUtility {

    public static void showUnreadCount(Activity activity) {
        if (activity != null && activity.findViewById(R.id.unreadCount) != null) {
            activity.findViewById(R.id.unreadCount).setVisibility(View.GONE);
            if (GlobalVariables.getUnreadCount(activity.getApplicationContext()) != null &&  !GlobalVariables.getUnreadCount(activity.getApplicationContext()).equalsIgnoreCase("0")) {
                activity.findViewById(R.id.unreadCount).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.unreadCount)).setText(GlobalVariables.getUnreadCount(activity.getApplicationContext()));
            }
        }
    }


    public static void setHeaderTitle(final TextView headerTitle) {
        ViewTreeObserver vto = headerTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = headerTitle.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                if (headerTitle.getLineCount() > 1) {
                    int lineEndIndex = headerTitle.getLayout().getLineEnd(0);
                    String text = headerTitle.getText().subSequence(0, Math.max(0, lineEndIndex - 4)) + "...";
                    headerTitle.setText(text);
                }
            }
        });
    }

    public static String getDisplayText(PhysicianVO p) {
        if (p != null) {
            if (GlobalVariables.configQueryResponse != null && GlobalVariables.configQueryResponse.containsKey("3939")){
                if (GlobalVariables.configQueryResponse.get("3939").equalsIgnoreCase("Physician Name"))
                    return p.getFullname() + " - " + p.getNpi();
                else if (GlobalVariables.configQueryResponse.get("3939").equalsIgnoreCase("Provider Number"))
                    return p.getProvidernumber() + " - " + p.getFullname();
                else if (GlobalVariables.configQueryResponse.get("3939").equalsIgnoreCase("UPIN Number"))
                    return p.getUpinnumber() + " - " + p.getFullname();
                else if (GlobalVariables.configQueryResponse.get("3939").equalsIgnoreCase("National Provider Index"))
                    return p.getNpi() + " - " + p.getFullname();
                else
                    return p.getId() + " - " + p.getFullname();
            }
        }
        return "";
    }

    public static Boolean validateSession(Context currentContext) {
        if (GlobalVariables.configQueryResponse != null && GlobalVariables.configQueryResponse.size() > 0) {
            Date d = new Date();

            long sessionTime = 0;

            if (Utility.isValidText(GlobalVariables.mobileAppTimeout) && !GlobalVariables.mobileAppTimeout.trim().equals("0")) {
                try {
                    sessionTime = Long.parseLong(GlobalVariables.mobileAppTimeout.trim());
                } catch (NumberFormatException e) {
                    sessionTime = Long.parseLong(GlobalVariables.configQueryResponse.get("4222"));
                }
            } else {
                sessionTime = Long.parseLong(GlobalVariables.configQueryResponse.get("4222"));
            }
            long nowTime = d.getTime();
            Log.d("Timeout", "" + (nowTime - GlobalVariables.idlStartTime));
            if (nowTime - GlobalVariables.idlStartTime > sessionTime * 1000) {
                GlobalVariables.configQueryResponse = null;
                return true;
            }

        }
        return false;
    }

    public static Boolean checkRequiredUpdate(Context ctx) throws PackageManager.NameNotFoundException {
        String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        if (GlobalVariables.configQueryResponse != null && GlobalVariables.configQueryResponse.size() > 0) {
            if (GlobalVariables.configQueryResponse.get("5352") != null && !GlobalVariables.configQueryResponse.get("5352").equalsIgnoreCase("")) {
                if (compareVersionNames(GlobalVariables.configQueryResponse.get("5352"), versionName) > 0) {//new version is available
                    return true;
                }
            }
        }
        return false;
    }


    public static int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;
        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");
        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);
        for (int i = 0; i < maxIndex; i ++) {

            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }
        // If versions are the same so far, but they have different length...
        // Only a non-zero extra part counts, so "1.0.0" equals "1.0".
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            String[] longer = (oldNumbers.length > newNumbers.length) ? oldNumbers : newNumbers;
            for (int i = maxIndex; i < longer.length && res == 0; i++) {
                if (Integer.valueOf(longer[i]) != 0)
                    res = (longer == oldNumbers)?1:-1;
            }
        }
        return res;
    }

    public static Boolean checkSuggestedUpdate(Context ctx) throws PackageManager.NameNotFoundException {
        if (GlobalVariables.configQueryResponse != null && GlobalVariables.configQueryResponse.size() > 0) {
            if (GlobalVariables.configQueryResponse.get("5353") != null && !GlobalVariables.configQueryResponse.get("5353").equalsIgnoreCase("")) {
                String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                if (compareVersionNames(GlobalVariables.configQueryResponse.get("5353"),versionName) > 0) {//new version is available
                    return true;
                }
            }
        }

        return false;
    }
}
