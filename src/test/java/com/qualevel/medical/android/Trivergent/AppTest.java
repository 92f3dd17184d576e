package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.SplashActivity;
import com.qualevel.medical.android.Trivergent.fragments.TestResultReportsFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, which each test starts on its data file
 * and stops again, so every test begins from the same service state and a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(System.getProperty("stub.data"));
        server.start(System.getProperty("stub.keystore"));
        // The app keeps its state in statics, which outlive one test in Robolectric's sandbox.
        GlobalVariables.user = null;
        GlobalVariables.siteList.clear();
        GlobalVariables.currentSite = null;
        GlobalVariables.configQueryResponse = new HashMap<>();
        GlobalVariables.isPNS = false;
        GlobalVariables.isPNSInbox = false;
        GlobalVariables.processing = false;
        GlobalVariables.isLoggedOut = false;
        GlobalVariables.currentDefaultPhysican = null;
        GlobalVariables.currentFilteringPhysician = null;
        GlobalVariables.currentOrderingPhysician = null;
        GlobalVariables.searchReport.clear();
        GlobalVariables.inInboxTab = false;
        GlobalVariables.inSearchtab = false;
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        GlobalVariables.isLoggedOut = true; // stops the session checkers of this test's screens
        // They poll once a second, so one left running could end the next test's session.
        for (Thread checker : Thread.getAllStackTraces().keySet()) {
            if (checker.getClass().getName().endsWith("$UpdaterThread")) {
                checker.interrupt();
                checker.join(5000);
            }
        }
    }

    /** Runs the main looper until cond holds, while the app's background tasks do their work. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity, checks it is of cls and opens it. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent started = nextIntent();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Waits for the next started activity and returns its intent without opening it. */
    protected static Intent nextIntent() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static LoginActivity launchToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app and submits the Login screen with user and password. */
    protected static LoginActivity submitLogin(String user, String password) {
        return submitLogin(launchToLogin(), user, password);
    }

    /** Submits an open Login screen with user and password. */
    protected static LoginActivity submitLogin(LoginActivity login, String user, String password) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Signs in from a fresh launch and waits for the screen it leads to. */
    protected static <T extends Activity> T signIn(String user, String password, Class<T> cls) {
        submitLogin(user, password);
        return next(cls);
    }

    /** Takes the device's network down, or brings it back. */
    protected static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Waits for the Inbox's report list to load and returns it. */
    protected static ListView reportList(InboxActivity inbox) {
        ListView list = (ListView) inbox.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0 && !GlobalVariables.processing);
        return list;
    }

    protected static InboxActivity signInOneSite() {
        return signIn("drone", "Maple&Oak+9%", InboxActivity.class);
    }

    protected static Fragment top(InboxActivity inbox) {
        return inbox.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }

    /** Taps row i of the Inbox and waits for its test results to load. */
    protected static TestResultReportsFragment openReport(InboxActivity inbox, int i) {
        ListView list = reportList(inbox);
        list.getAdapter().getView(i, null, list).findViewById(R.id.rlReportRow).performClick();
        waitFor(() -> top(inbox) instanceof TestResultReportsFragment
                && ((ExpandableListView) top(inbox).getView().findViewById(R.id.list)).getAdapter() != null);
        return (TestResultReportsFragment) top(inbox);
    }

    /** Waits for a dialog other than a progress dialog and returns it. */
    protected static AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of a dialog shown by Utility.ShowDialog. */
    protected static String dialogText(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    protected static String dialogTitle(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
