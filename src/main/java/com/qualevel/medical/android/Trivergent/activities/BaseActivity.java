/*
 * Provides a base activity for screens that enforce a session timeout. onResume checks the session
 * at once and, if it is still valid, starts a background thread that rechecks it every second.
 * That thread stops when onPause or onDestroy clears the shared running flag, or when a newer
 * thread replaces it. User interaction and pausing stamp GlobalVariables.idlStartTime, and app
 * state is saved to and reloaded from the instance-state Bundle through GlobalVariables.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

public class BaseActivity extends Activity {

    protected TextView headerTitle;
    protected TextView subHeaderTitle;
    protected boolean noNetwork;

    /**
     * Shared by the UI thread and the checker thread, hence volatile; cleared by onPause, by
     * onDestroy, and by the checker itself when it stops.
     */
    private volatile boolean thisIsRunning;
    // The checker started by the last onResume; an older one stops at its next pass.
    private volatile UpdaterThread updater;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // savedInstanceState is null on a fresh start, so global state is restored only when the
        // system recreates the activity.
        if (savedInstanceState != null) {
            GlobalVariables.loadApp(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thisIsRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true result means the session has expired: the user is sent to LoginActivity with the
        // SESSION_TIMEOUT extra, and no checker is started.
        if (ParentActivityUtility.validateSession(this)) {
            Intent goToLogin = new Intent(this, LoginActivity.class);
            goToLogin.putExtra("Session", AtlasConstants.SESSION_TIMEOUT);
            goToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(goToLogin);
        } else {
            // Raising the flag before assigning updater lets the new thread's loop run, while any
            // older thread exits because it no longer equals updater.
            thisIsRunning = true;
            (updater = new UpdaterThread()).start();
        }
    }

    /**
     * Builds the same intent as the expired-session branch of onResume; it is called from the
     * checker thread once its loop ends.
     */
    private void goToLoginActivity() {
        Intent goToLogin = new Intent(this, LoginActivity.class);
        goToLogin.putExtra("Session", AtlasConstants.SESSION_TIMEOUT);
        goToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(goToLogin);
    }

    class UpdaterThread extends Thread {
        private static final long SLEEP_TIME = 1000;
        /**
         * Set only when this thread itself found the session expired, so a stop from onPause, an
         * interrupt or an error does not open LoginActivity.
         */
        private boolean gotoLogin;

        public UpdaterThread() {
            thisIsRunning = true;
        }

        @Override
        public void run() {
            // While the app is running, check session each second:
            while (thisIsRunning && updater == this) {
                try {
                    // A checker that finds isLoggedOut already set stops without redirecting, so
                    // it does not launch LoginActivity a second time.
                    if (!GlobalVariables.isLoggedOut) {
                        if (ParentActivityUtility.validateSession(BaseActivity.this)) {
                            gotoLogin = true;
                            thisIsRunning = false;
                            GlobalVariables.isLoggedOut = true;
                        }
                    } else {
                        thisIsRunning = false;
                    }
                    // The flag is checked only between sleeps, so a checker may run up to about
                    // one more second after onPause.
                    sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    // Any failure, including an interrupt, ends the loop without redirecting.
                    thisIsRunning = false;
                } catch (Exception e) {
                    thisIsRunning = false;
                }
            }
            if (gotoLogin) {
                goToLoginActivity();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Store the time when we go to sleep
        GlobalVariables.idlStartTime = new Date().getTime();
        // Stops the checker; the next onResume starts a fresh one.
        thisIsRunning = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Subclasses that call setContentView get the shared header views bound automatically;
        // both are null when the layout lacks these IDs.
        headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        subHeaderTitle = (TextView) findViewById(R.id.tvSubHeaderTitle);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save some info into the bundle
        GlobalVariables.saveApp(outState);
    }

    /**
     * Interruption of User interaction
     */
    @Override
    public void onUserInteraction() {
        // Any key, touch or trackball event resets the idle start time.
        GlobalVariables.idlStartTime = new Date().getTime();
    }
}
