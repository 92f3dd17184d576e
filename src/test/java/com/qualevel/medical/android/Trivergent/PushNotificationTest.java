/*
 * Tests how a report push is handled: PushMessagingService posts a notification, and its tap
 * intent starts SplashActivity. setIsTaskRoot on the splash stands for whether the app was already
 * running. Depending on the sign-in state and the number of sites, the tap leads to Login, the
 * site list or straight to the Inbox. Each path has to end on report R7 of patient DOE, JANE with
 * GlobalVariables.isPNS cleared. Other tests check that a site stored by a push is not picked on
 * an ordinary sign-in, and that a push for another site switches currentSite.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.SitesActivity;
import com.qualevel.medical.android.Trivergent.activities.SplashActivity;
import com.qualevel.medical.android.Trivergent.fragments.TestResultReportsFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ProgressDialogHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push for a report leads, by its notification, through SplashActivity to that report. */
public class PushNotificationTest extends AppTest {

    /** Delivers a push for report R7 of patient PT6 at S1 and taps its notification. */
    private static void pushAndTap(boolean appRunning) {
        // The push names patient PT6, site S1 and report R7; opensReportR7 checks the resulting
        // screen by the patient name it shows.
        RemoteMessage message = new RemoteMessage.Builder("reports@fcm.example").addData("patient_id", "PT6")
                .addData("site_id", "S1").addData("report_id", "R7").build();
        // The service is created directly and handed the message, which must post a notification
        // for the next lines to find.
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Tapping the notification is done by starting SplashActivity with the intent its
        // PendingIntent holds.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, tap);
        // A splash that is the task root has no activity below it, which stands for a tap while
        // the app was closed.
        shadowOf(splash.get()).setIsTaskRoot(!appRunning);
        splash.setup();
    }

    private static void opensReportR7(InboxActivity inbox) {
        waitFor(() -> {
            Fragment top = inbox.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
            return top instanceof TestResultReportsFragment && "DOE, JANE".equals(text(top.getView(), R.id.tvSubHeaderTitle));
        });
        // Once the report is shown, isPNS is false again, so a later normal sign-in does not
        // follow the push a second time.
        assertEquals(false, GlobalVariables.isPNS);
    }

    @Test
    public void oneSiteGoesStraightToTheReport() {
        InboxActivity inbox = signInOneSite();
        reportList(inbox);
        pushAndTap(true);
        opensReportR7(next(InboxActivity.class));
    }

    @Test
    public void aTapWhileTheAppIsClosedOpensTheReportAfterSignIn() {
        pushAndTap(false);
        // With the app closed, the tap leads to Login, and signing in then continues to the pushed
        // report.
        submitLogin(next(LoginActivity.class), "drone", "Maple&Oak+9%");
        opensReportR7(next(InboxActivity.class));
    }

    @Test
    public void aTapWhileSignedOutOpensLoginOnANewClearedTask() {
        pushAndTap(true);
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // Only the three required flags are masked, so any other flags on the intent do not fail
        // the test.
        assertEquals(flags, login.getFlags() & flags);
    }

    @Test
    public void aSiteStoredByAnEarlierPushIsNotPickedForTheUser() {
        // A push stored its site, then the app restarted before the push was handled.
        GlobalVariables.setSiteID(RuntimeEnvironment.getApplication(), "S2");
        // Although S2 was stored before sign-in, the user with several sites is still shown the
        // site list.
        SitesActivity sites = signIn("drmany", "Secret2!", SitesActivity.class);
        ListView list = (ListView) sites.findViewById(R.id.list);
        // The test waits until the sites have loaded and the progress dialog has closed, so that
        // any automatic pick would already have happened.
        waitFor(() -> list.getAdapter().getCount() == 4 && !ProgressDialogHandler.isShowing(sites));
        assertFalse(sites.isFinishing());
        assertNull(GlobalVariables.currentSite);
    }

    @Test
    public void severalSitesSelectTheStoredSiteThroughTheSiteList() {
        SitesActivity sites = signIn("drmany", "Secret2!", SitesActivity.class);
        ListView list = (ListView) sites.findViewById(R.id.list);
        list.getAdapter().getView(3, null, list).findViewById(R.id.llText).performClick();
        InboxActivity inbox = next(InboxActivity.class);
        reportList(inbox);
        assertEquals("S2", GlobalVariables.currentSite.getSiteRowId());
        // The push is for S1 while S2 is current, so it passes through the site list and ends with
        // S1 as the current site.
        pushAndTap(true);
        next(SitesActivity.class);
        opensReportR7(next(InboxActivity.class));
        assertEquals("S1", GlobalVariables.currentSite.getSiteRowId());
    }
}
