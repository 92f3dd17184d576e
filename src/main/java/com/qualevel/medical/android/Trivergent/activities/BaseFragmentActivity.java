package com.qualevel.medical.android.Trivergent.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.adapter.ReportListAdapter;
import com.qualevel.medical.android.Trivergent.bean.TestReportVO;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.FragmentNotifier;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

/**
 * Fragment host version of BaseActivity. It has the same secure window, state saving and session
 * polling, plus helpers that load and pop fragments in flMainContent.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public static final int REQUEST_FILTER = 10;
    public ReportListAdapter reportAdapter;

    public TestReportVO currentTestReport;

    private volatile boolean thisIsRunning;
    // The checker started by the last onResume; an older one stops at its next pass.
    private volatile UpdaterThread updater;
    // The one back stack listener, replaced on each resume.
    private FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Number of back stack entries kept by removeFragments().
     */
    protected int maxBacks = 1;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thisIsRunning = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os
     * .Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GlobalVariables.saveApp(outState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        if (savedInstanceState != null) {
            GlobalVariables.loadApp(savedInstanceState);
        }
    }

    /**
     * Loads a fragment into the FrameLayout with ID of flMainContent.
     *
     * @param newFragment           Fragment to be loaded.
     * @param addToBackStackHistory Boolean to mark the fragment be added to the Android back-stack.
     */
    public void loadFragment(final Fragment newFragment, boolean addToBackStackHistory) {
        // Refresh the time:
        GlobalVariables.idlStartTime = new Date().getTime();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This adds rather than replaces, so earlier fragments stay in the container underneath.
        // findFragmentById then returns the most recently added one.
        transaction.add(R.id.flMainContent, newFragment);
        if (addToBackStackHistory) {
            // With a null name the entry can only be popped, not targeted by name.
            transaction.addToBackStack(null);
        }
        // This does not throw if called after onSaveInstanceState, but then the change may be lost
        // when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ParentActivityUtility.validateSession(this)) {
            Intent goToLogin = new Intent(this, LoginActivity.class);
            goToLogin.putExtra("Session", AtlasConstants.SESSION_TIMEOUT);
            goToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(goToLogin);
        } else {
            // After any push or pop, the fragment now on top of flMainContent gets updateAdapters
            // if it implements FragmentNotifier.
            thisIsRunning = true;

            // Refresh the adapters of the fragment shown after a back stack change
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener =
                    new FragmentManager.OnBackStackChangedListener() {

                        public void onBackStackChanged() {
                            Fragment current =
                                    getSupportFragmentManager().findFragmentById(R.id.flMainContent);
                            // instanceof is false for null, so an empty container is skipped.
                            if (current instanceof FragmentNotifier) {
                                ((FragmentNotifier) current).updateAdapters();
                            }
                        }
                    });
            (updater = new UpdaterThread()).start();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.FragmentActivity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes repeat the session check. Unlike onResume, this path also clears
        // currentSite before going to login.
        if (ParentActivityUtility.validateSession(this)) {
            Intent goToLogin = new Intent(this, LoginActivity.class);
            GlobalVariables.currentSite = null;
            goToLogin.putExtra("Session", AtlasConstants.SESSION_TIMEOUT);
            goToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(goToLogin);
        }
    }

    /**
     * Sends user to the LoginActivity.
     */
    private void goToLoginActivity() {
        Intent goToLogin = new Intent(this, LoginActivity.class);
        // Destroys the current site:
        GlobalVariables.currentSite = null;
        goToLogin.putExtra("Session", AtlasConstants.SESSION_TIMEOUT);
        goToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(goToLogin);
    }

    /**
     * Same polling as BaseActivity's checker. This one does not set thisIsRunning itself and
     * relies on onResume having set it just before start().
     */
    class UpdaterThread extends Thread {
        private static final long SLEEP_TIME = 1000;
        private boolean gotoLogin;

        @Override
        public void run() {
            // While the app is running, check session each second:
            while (thisIsRunning && updater == this) {
                try {
                    if (!GlobalVariables.isLoggedOut) {
                        if (ParentActivityUtility.validateSession(BaseFragmentActivity.this)) {
                            gotoLogin = true;
                            thisIsRunning = false;
                            GlobalVariables.isLoggedOut = true;
                        }
                    } else {
                        thisIsRunning = false;
                    }
                    sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    // Stops the loop
                    thisIsRunning = false;
                } catch (Exception e) {
                    thisIsRunning = false;
                }
            }
            if (gotoLogin) {
                // This goes through goToLoginActivity, which also clears currentSite.
                goToLoginActivity();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // This stops the checker. Unlike BaseActivity, onPause here does not record idlStartTime.
        thisIsRunning = false;
    }

    /**
     * Determines if the given fragment is currently loaded in the FrameLayout with ID id the main
     * UI.
     *
     * @param passedFragment Fragment to compare to.
     * @return boolean Denoting whether this is the current fragment being displayed.
     */
    public boolean isCurrentFragment(Fragment passedFragment) {
        // This is a reference comparison. A null argument returns true when the container is
        // empty.
        return (passedFragment == getSupportFragmentManager().findFragmentById(R.id.flMainContent));
    }

    /**
     * Interruption of User interaction
     */
    @Override
    public void onUserInteraction() {
        GlobalVariables.idlStartTime = new Date().getTime();
    }

    /**
     * Pops the back stack down to maxBacks entries.
     */
    public void removeFragments() {
        FragmentManager fragManager = getSupportFragmentManager();
        // popBackStack is asynchronous. Executing pending transactions after each pop makes the
        // count drop before the next test. Example: 4 entries with maxBacks 1 gives 3 pops,
        // leaving 1. At or below maxBacks, nothing is popped.
        while (fragManager.getBackStackEntryCount() > maxBacks) {
            fragManager.popBackStack();
            fragManager.executePendingTransactions();
        }
    }

    /**
     * Pops the back stack down to a single entry.
     */
    public void removeAllFragments() {
        // Works the same as removeFragments, but the limit is fixed at 1 whatever maxBacks holds.
        FragmentManager fragManager = getSupportFragmentManager();
        // Stops at one because main content fragment always has to be there.
        while (fragManager.getBackStackEntryCount() > 1) {
            fragManager.popBackStack();
            fragManager.executePendingTransactions();
        }
    }

}
