/*
 * Crashlytics is started through Fabric before anything else. onNewIntent marks isPNS and copies
 * the patient, site and report IDs of a push notification into GlobalVariables. Two tasks run
 * through AsynchronousTask: TASK_INIT only waits before login opens, and TASK_GET_REPORTS_PNS
 * selects the notification's site on the server. That task keeps any error text in
 * jsonSelectSiteErrorMessage, and onPostExecute uses it to choose between the inbox and login.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

import org.json.JSONObject;

/**
 * Launch screen. It first stores any notification data. A normal launch waits 2000 ms and then
 * opens login. When started on top of an existing task, it routes to the inbox, the site list or
 * login, and closes without showing its layout.
 */
public class SplashActivity extends Activity implements IAsyncTask {

    /**
     * Task IDs given to AsynchronousTask and passed back to the callbacks.
     */
    private static final int TASK_INIT = 1;
    private static final int TASK_GET_REPORTS_PNS = 2;

    /**
     * Message from selecting the notification's site; empty means success.
     */
    private String jsonSelectSiteErrorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

         // Called directly so that notification data on the launch intent is stored before the
         // routing below reads isPNS and the site ID.
         onNewIntent(getIntent());
         if(!isTaskRoot()) // not the root of its task: route onward and close
        {

             // A user with a notification gets the site selected in the background when siteList
             // holds one site, or the site list otherwise; a user without a notification gets
             // nothing started before finish.
             if(GlobalVariables.user!=null)
             {
                 if(GlobalVariables.isPNS)
                 {
                     if (GlobalVariables.siteList.size() == 1) {

                         new AsynchronousTask(SplashActivity.this, TASK_GET_REPORTS_PNS, false).execute();
                     }
                     else{

                         Intent intent = new Intent(SplashActivity.this, SitesActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);

                     }
                 }

             }else{

                 Intent intent = new Intent(SplashActivity.this,
                         LoginActivity.class);
                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                 startActivity(intent);
             }

             finish();
             return; // dont redraw the view
        }
        setContentView(R.layout.activity_splash);
        new AsynchronousTask(SplashActivity.this, TASK_INIT, false)
                    .execute();

    }



    @Override
    public void onNewIntent(Intent intent)
    {

        // Only the NotificationMessage extra is used: its RemoteMessage data supplies patient_id,
        // site_id and report_id, each stored as given, so a missing key passes null.
        Bundle extras = intent.getExtras();
        if(extras != null)
        {
            if(extras.containsKey("NotificationMessage")){
                // isPNS is only set here, never cleared.
                GlobalVariables.isPNS = true;
                RemoteMessage m = (RemoteMessage) extras.get("NotificationMessage");
                GlobalVariables.setPatientID(this, m.getData().get("patient_id"));
                GlobalVariables.setSiteID(this, m.getData().get("site_id"));
                GlobalVariables.setReportID(this, m.getData().get("report_id"));

            }
        }

    }


    @Override
    public void doInBackground(Integer taskID) throws Exception {
        if (taskID == TASK_INIT) {
            // Only waits: these 2000 ms are how long the splash layout stays up before login
            // opens.
            Thread.sleep(2000);
        }
        else if(taskID == TASK_GET_REPORTS_PNS)
        {
            // Selects the notification's site with the current session; a non-empty Message is
            // kept for onPostExecute.
            JSONObject jsonData = AtlasWebServiceUtility
                    .getSelctedSites(SplashActivity.this,
                            GlobalVariables.getSiteID(this), GlobalVariables.user.getSessionID());
            if (jsonData != null
                    && jsonData.optString("Message") != null
                    && !jsonData.optString("Message").equals("")) {
                jsonSelectSiteErrorMessage = jsonData
                        .optString("Message");
            }
        }
    }

    @Override
    public void onPostExecute(Integer taskID) {
        // If Splash Screen is in-use.
        if (TASK_INIT == taskID) {
            Intent intent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        else if(taskID == TASK_GET_REPORTS_PNS)
        {
            // The inbox opens only when a current site is already set and no message came back; an
            // access-denied message logs out to login, and any other message does nothing here.
            if (GlobalVariables.currentSite != null && jsonSelectSiteErrorMessage == "") {
                GlobalVariables.currentMenuType = "Inbox";
                GlobalVariables.setMenuType(this);
                GlobalVariables.setUnreadCount(this, "0");

                GlobalVariables.setFilterAbnormal(this,
                        GlobalVariables.getDefaultAbnormal(this));
                GlobalVariables.setFilterUnread(this,
                        GlobalVariables.getDefaultUnread(this));

                Intent intent = new Intent(getApplicationContext(),
                        InboxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalVariables.idlStartTime = (new Date()).getTime();
                startActivity(intent);
            } else if (jsonSelectSiteErrorMessage
                    .contains("You do not have access")) {
                GlobalVariables.isLoggedOut = true;
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                GlobalVariables.currentSite = null;
                intent.putExtra("UnAuthorized",
                        AtlasConstants.UNAUTHORIZED_ACCESS);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            }

        }
    }

    @Override
    public void onException(Exception e, Integer taskID) {
            // Task errors are shown as a dialog with a message chosen for the exception.
            Utility.ShowDialog(SplashActivity.this, getResources()
                    .getString(R.string.msg_title), Utility
                    .getApropriateMessageForException(e, SplashActivity.this));
    }

    @Override
    public void onPreExecute(Integer taskID) {

    }

    @Override
    public void onProgressUpdate(Integer taskID) {

    }

    @Override
    public String getMsg(Integer taskID) {
        // Neither task shows a progress message.
        return null;
    }

}
