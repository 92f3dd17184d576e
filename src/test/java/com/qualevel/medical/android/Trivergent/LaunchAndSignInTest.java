/*
 * Covers the app's entry screens: splash to Login, the login dialogs for empty fields, a wrong
 * password and no network, and where a sign-in leads. The outcomes checked are Inbox, the site
 * list, Change Password, an update dialog or a refusal back at Login. The tests set values in the
 * server's config to choose which update dialog or session timeout applies. Where a screen sends
 * the user back to Login with a reason, the test rebuilds Login from that intent so that its
 * dialog can be read.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qualevel.medical.android.Trivergent.activities.AboutActivity;
import com.qualevel.medical.android.Trivergent.activities.ChangePasswordActivity;
import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.SitesActivity;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.SharedPrefUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch, sign in, About, the site list and the session timeout. */
public class LaunchAndSignInTest extends AppTest {

    @Test
    public void launchShowsSplashThenLogin() {
        LoginActivity login = launchToLogin();
        assertEquals("Login", text(login.getWindow().getDecorView(), R.id.tvHeaderTitle));
    }

    @Test
    public void emptyFieldGivesDialogWithoutRequest() {
        // A password of only spaces counts as empty, so the dialog appears and no user is set.
        submitLogin("drone", "   ");
        assertEquals("User name and password must not be empty.", dialogText(waitForDialog()));
        assertNull(GlobalVariables.user);
    }

    @Test
    public void wrongPasswordShowsServersRefusal() {
        // The server's refusal appears as the dialog's title and message.
        submitLogin("drone", "wrong");
        AlertDialog dialog = waitForDialog();
        assertEquals("Login failed", dialogTitle(dialog));
        assertEquals("Invalid user name or password", dialogText(dialog));
    }

    @Test
    public void signInWorksOnceTheNetworkIsBack() {
        network(false);
        LoginActivity login = submitLogin("drone", "Maple&Oak+9%");
        assertEquals("No network connection is available.", dialogText(waitForDialog()));
        network(true);
        // The same Login screen is submitted again once the network is back, and this time it
        // continues to the Inbox.
        submitLogin(login, "drone", "Maple&Oak+9%");
        next(InboxActivity.class);
    }

    @Test
    public void severalSitesOpenTheSiteListWithPagesAndSelectOne() {
        SitesActivity sites = signIn("drmany", "Secret2!", SitesActivity.class);
        assertFalse(SharedPrefUtility.getSharedPreferences(sites).contains("password")); // kept out of plain preferences
        ListView list = (ListView) sites.findViewById(R.id.list);
        // The site list shows four sites at first; load more takes it to six and hides the button
        // on the new last row.
        assertEquals(4, list.getAdapter().getCount());
        View last = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnLoadMore).getVisibility());
        last.findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("Hilltop Medical", text(list.getAdapter().getView(5, null, list), R.id.tvTitle));
        assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.btnLoadMore).getVisibility());

        // Picking row 3 opens the Inbox with S2 stored as the selected site.
        list.getAdapter().getView(3, null, list).findViewById(R.id.llText).performClick();
        next(InboxActivity.class);
        assertEquals("S2", GlobalVariables.getSelectedSiteID(sites));
    }

    @Test
    public void refusedSitesReturnToLoginWithTheirDialog() {
        // Each case gives a site row, the boolean extra expected on the intent back to Login, and
        // the dialog Login then shows. Each pass signs in again, because the previous pass left
        // the site list.
        String[][] cases = {{"1", "UnAuthorized", "You do not have access to this site."},
                {"2", "MobileAccess_Disabled", "Mobile access is not enabled for this site."}};
        for (String[] c : cases) {
            SitesActivity sites = signIn("drmany", "Secret2!", SitesActivity.class);
            ListView list = (ListView) sites.findViewById(R.id.list);
            list.getAdapter().getView(Integer.parseInt(c[0]), null, list).findViewById(R.id.llText).performClick();
            Intent intent = nextIntent();
            assertTrue(intent.getBooleanExtra(c[1], false));
            // Login is built from the refusing intent so that it reads the extra and shows the
            // matching dialog.
            Robolectric.buildActivity(LoginActivity.class, intent).setup();
            assertEquals(c[2], dialogText(waitForDialog()));
        }
    }

    @Test
    public void expiredPasswordOpensChangePasswordWithItsReason() {
        ChangePasswordActivity change = signIn("drexpired", "Expired1!", ChangePasswordActivity.class);
        assertEquals("Your password has expired. Please create a new password.", text(change.getWindow().getDecorView(), R.id.tvChangeReason));
    }

    @Test
    public void newerVersionsShowTheUpdateDialogs() {
        // With config 5353 at 1.1, sign-in first offers an update; declining it lets sign-in go on
        // to the site list.
        server.data.getAsJsonObject("config").addProperty("5353", "1.1");
        submitLogin("drmany", "Secret2!");
        AlertDialog suggest = waitForDialog();
        assertEquals("Update Available", dialogTitle(suggest));
        suggest.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(SitesActivity.class);

        // The second sign-in has 5352 at 2.0 as well as the earlier 5353, and the dialog it shows
        // is Update Required.
        server.data.getAsJsonObject("config").addProperty("5352", "2.0");
        submitLogin("drone", "Maple&Oak+9%");
        AlertDialog required = waitForDialog();
        assertEquals("Update Required", dialogTitle(required));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no activity has been started, so a required update stops sign-in at its
        // dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutOpensFromLoginAndDoneGoesBack() {
        LoginActivity login = launchToLogin();
        click(login, R.id.btnHeaderLH);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("About", text(about.getWindow().getDecorView(), R.id.tvHeaderTitle));
        click(about, R.id.btnHeaderRH);
        next(LoginActivity.class);
    }

    @Test
    public void idlePastTheTimeoutReturnsToLoginWithTheTimeoutDialog() {
        // Config 4222 is the idle limit read by validateSession; a value of 1 lets the session
        // lapse by the time sign-in finishes, so the next start is Login with Session set.
        server.data.getAsJsonObject("config").addProperty("4222", "1");
        signInOneSite();
        Intent intent = nextIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("Session", false));
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("Your session has timed out. Please log in again.", dialogText(waitForDialog()));
        // The timeout also clears the signed-in user.
        assertFalse(GlobalVariables.user != null);
    }
}
