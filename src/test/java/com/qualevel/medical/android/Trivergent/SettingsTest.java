/*
 * Robolectric tests that drive the settings screens as a user would and check that each choice
 * outlasts the activity that made it. Each test reaches settings through openSettings, which signs
 * in to one site and uses the inbox menu. The tests then read the outcome in three places: from a
 * freshly built activity, from the app's GlobalVariables after a new sign-in, and from the stored
 * data of the server the app calls. Because the screens load over the network, each step that
 * depends on a reply waits with waitFor or waitForDialog before it asserts.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.qualevel.medical.android.Trivergent.activities.ChangePasswordActivity;
import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.OrderingPhysician;
import com.qualevel.medical.android.Trivergent.activities.PushNotificationFilterActivity;
import com.qualevel.medical.android.Trivergent.activities.SettingsActivity;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings, the default physician, the password change and the push filter. */
public class SettingsTest extends AppTest {

    /**
     * The inbox that openSettings signed in to, kept so a test can later open one of its reports
     * after leaving settings.
     */
    private InboxActivity inbox;

    /**
     * Reaches settings through the UI. Sign in to one site, call reportList on the inbox, then
     * click the settings menu item. next returns the activity that the click started.
     */
    private SettingsActivity openSettings() {
        inbox = signInOneSite();
        reportList(inbox);
        click(inbox, R.id.menuSettings);
        return next(SettingsActivity.class);
    }

    @Test
    public void togglesAreKeptAndDefaultFiltersApplyAtNextSignIn() {
        SettingsActivity settings = openSettings();
        ((ToggleButton) settings.findViewById(R.id.exptoggleBtn)).setChecked(true);
        ((ToggleButton) settings.findViewById(R.id.toggleAbnormal)).setChecked(true);
        // A second SettingsActivity, built from scratch, must show both toggles on, so their state
        // is stored outside the first instance.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.exptoggleBtn)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleAbnormal)).isChecked());
        // The unread toggle was never touched, so it must stay off.
        assertEquals(false, ((ToggleButton) again.findViewById(R.id.toggleUnread)).isChecked());

        // Signing in again applies the saved toggles as the inbox's starting filter. The test
        // expects 3 reports under the "Abnormal Reports" subheader.
        InboxActivity inbox = signInOneSite();
        ListView list = (ListView) inbox.findViewById(R.id.list);
        // The count alone is not enough: the wait also needs GlobalVariables.processing to be
        // false before the header is read.
        waitFor(() -> list.getAdapter().getCount() == 3 && !GlobalVariables.processing);
        assertEquals("Abnormal Reports", text(inbox.getWindow().getDecorView(), R.id.tvSubHeaderTitle));
    }

    @Test
    public void defaultPhysicianIsSavedOnTheServer() {
        SettingsActivity settings = openSettings();
        // With no default saved yet, the screen shows the all-physicians entry.
        assertEquals("All Physicians", text(settings.getWindow().getDecorView(), R.id.tv_subphysian));
        click(settings, R.id.llOrderingPhysician);
        OrderingPhysician physicians = next(OrderingPhysician.class);
        ListView list = (ListView) physicians.findViewById(R.id.list);
        // The first page holds 5 rows. Row 0 is marked as selected because no physician has been
        // chosen.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnSelected).getVisibility());
        // The fifth row carries the load-more button. After it is used, the list grows to 7 rows.
        list.getAdapter().getView(4, null, list).findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Picking a row saves it as the default and closes the physician list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.llRow).performClick();
        waitFor(physicians::isFinishing);
        // A report of another physician still opens with its tests.
        assertEquals(2, openReport(inbox, 0).getView().<ExpandableListView>findViewById(R.id.list).getExpandableListAdapter().getGroupCount());

        // A fresh settings screen reads the saved default back and shows its name and number.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("SATTLER, ELLIE - 1234567802", text(settings.getWindow().getDecorView(), R.id.tv_subphysian));
        signInOneSite();
        // After a new sign-in the default comes back as row P2, which shows the choice was stored
        // on the server and not only on screen.
        assertEquals("P2", GlobalVariables.currentDefaultPhysican.getRowId());

        click(settings, R.id.llOrderingPhysician);
        physicians = next(OrderingPhysician.class);
        ListView again = (ListView) physicians.findViewById(R.id.list);
        waitFor(() -> again.getAdapter().getCount() == 5);
        // Reopened, the list marks the stored default (row 2) as selected instead of row 0.
        assertEquals(View.VISIBLE, again.getAdapter().getView(2, null, again).findViewById(R.id.btnSelected).getVisibility());
        again.getAdapter().getView(0, null, again).findViewById(R.id.llRow).performClick();
        waitFor(physicians::isFinishing);
        // Choosing row 0 sets the default back to all physicians, whose row id is empty.
        assertEquals("", GlobalVariables.currentDefaultPhysican.getRowId());
    }

    /**
     * Fills the three fields and submits. The dialog is dismissed before it is returned, so the
     * next attempt on the same screen can show its own; its title and text can still be read
     * afterwards.
     */
    private static AlertDialog changePassword(ChangePasswordActivity change, String old, String replacement, String confirm) {
        type(change, R.id.et_oldPassword, old);
        type(change, R.id.et_newPassword, replacement);
        type(change, R.id.et_confirmPassword, confirm);
        click(change, R.id.btnHeaderRH);
        AlertDialog dialog = waitForDialog();
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void changePasswordChecksAndChangesOnTheServer() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.llChangePwd);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // Each bad input is tried in turn on the same screen: empty old password, empty new
        // password, a confirmation that does not match, a wrong old password, and a new password
        // that is too short.
        assertEquals("Please enter your old password.", dialogText(changePassword(change, "", "Newpass1", "Newpass1")));
        assertEquals("Please enter a new password.", dialogText(changePassword(change, "Maple&Oak+9%", "", "")));
        assertEquals("Password Mismatch", dialogTitle(changePassword(change, "Maple&Oak+9%", "Newpass1", "Newpass2")));
        AlertDialog wrongOld = changePassword(change, "nope", "Newpass1", "Newpass1");
        assertEquals("Password Change Failed", dialogTitle(wrongOld));
        assertEquals("The old password is not correct", dialogText(wrongOld));
        AlertDialog refused = changePassword(change, "Maple&Oak+9%", "abc", "abc");
        assertEquals("Password Change Failed", dialogTitle(refused));
        // The expected text assumes the server's minimum password length is 6.
        assertTrue(dialogText(refused).contains("at least 6 characters"));

        // The successful change is typed out here instead of using changePassword, because that
        // helper would dismiss the dialog and this one's positive button must be pressed.
        type(change, R.id.et_oldPassword, "Maple&Oak+9%");
        type(change, R.id.et_newPassword, "Newpass1");
        type(change, R.id.et_confirmPassword, "Newpass1");
        click(change, R.id.btnHeaderRH);
        AlertDialog done = waitForDialog();
        assertEquals("Password Changed", dialogTitle(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the button closes the change screen.
        waitFor(change::isFinishing);

        // The old password must now be refused and the new one must reach the inbox.
        submitLogin("drone", "Maple&Oak+9%");
        assertEquals("Login failed", dialogTitle(waitForDialog()));
        signIn("drone", "Newpass1", InboxActivity.class);
    }

    @Test
    public void expiredPasswordChangeLeadsOnToTheInbox() {
        // An expired password sends sign-in to the change screen instead of the inbox.
        ChangePasswordActivity change = signIn("drexpired", "Expired1!", ChangePasswordActivity.class);
        type(change, R.id.et_oldPassword, "Expired1!");
        type(change, R.id.et_newPassword, "Renewed1!");
        type(change, R.id.et_confirmPassword, "Renewed1!");
        click(change, R.id.btnHeaderRH);
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(InboxActivity.class);
        // After the change, sign-in carries on to the inbox and site S1 becomes the current site.
        assertEquals("S1", GlobalVariables.currentSite.getSiteRowId());
    }

    @Test
    public void pushFilterLoadsAndSavesTheChoiceForUserAndSite() {
        SettingsActivity settings = openSettings();
        // The push service receives token "device-1" before the filter screen opens, so that the
        // later save carries this token.
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("device-1");
        click(settings, R.id.llPushNotificationFilter);
        PushNotificationFilterActivity filter = next(PushNotificationFilterActivity.class);
        ListView list = (ListView) filter.findViewById(R.id.list);
        // Waits until the filter setting has loaded and the screen is still open.
        waitFor(() -> GlobalVariables.currentPushNotificationFilterSetting != null && !filter.isFinishing());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnSelected).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.btnSelected).getVisibility());
        // Picking row 2 is expected to save AllowedNotificationType 3 under the key "drone@S1".
        list.getAdapter().getView(2, null, list).findViewById(R.id.llRow).performClick();
        waitFor(filter::isFinishing);
        JsonObject saved = server.data.getAsJsonObject("deviceSettings").getAsJsonObject("drone@S1");
        assertEquals(3, saved.get("AllowedNotificationType").getAsInt());
        assertEquals("device-1", saved.get("DeviceToken").getAsString());

        // Clearing the cached setting forces the reopened screen to load it again, so the checks
        // that follow read the saved value, not the one left in memory.
        GlobalVariables.currentPushNotificationFilterSetting = null;
        PushNotificationFilterActivity reopened = Robolectric.buildActivity(PushNotificationFilterActivity.class).setup().get();
        ListView again = (ListView) reopened.findViewById(R.id.list);
        waitFor(() -> GlobalVariables.currentPushNotificationFilterSetting != null);
        assertEquals("Critical Only", GlobalVariables.currentPushNotificationFilterSetting.getNotificationText());
        assertEquals(View.VISIBLE, again.getAdapter().getView(2, null, again).findViewById(R.id.btnSelected).getVisibility());
    }
}
