/*
 * Runs the search tab: it secures the window, inflates the shared main layout with its three-item
 * bottom menu, and loads a SearchFragment into flMainContent. A global layout listener on that
 * container compares the root view height with the visible display frame to detect the soft
 * keyboard, and hides the menu view while the keyboard is open. Menu taps open the inbox or
 * settings activity by reordering it to the front. A tap on search instead clears stacked
 * fragments and refreshes the base fragment. Focus changes, activity results and back presses
 * refresh or notify the fragment on top, and coordinate with the other tab activities through the
 * shared flags in GlobalVariables.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.fragments.SearchFragment;
import com.qualevel.medical.android.Trivergent.util.FragmentNotifier;
import com.qualevel.medical.android.Trivergent.util.FragmentResetter;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.ReadNotifier;

import java.util.Date;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The content container whose layout passes drive the keyboard check.
     */
    private View frame;

    /**
     * Last keyboard state seen. It starts false, so a first layout with the keyboard closed
     * changes nothing.
     */
    private boolean wasOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, FLAG_SECURE keeps the window content out of screenshots and
        // off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        maxBacks = 2;
        findViewById(R.id.menuInbox).setOnClickListener(this);
        findViewById(R.id.menuSearch).setOnClickListener(this);
        findViewById(R.id.menuSettings).setOnClickListener(this);
        findViewById(R.id.menuSearch).setSelected(true);
        findViewById(R.id.menuSearch).setPressed(true);

        SearchFragment frag = new SearchFragment();
        loadFragment(frag, true);

        frame = findViewById(R.id.flMainContent);
        ViewTreeObserver viewTreeObserver = frame.getViewTreeObserver();
        // One Rect, reused on every layout pass and refilled each time.
        final Rect displayFrame = new Rect();

        // Hide the menu bar while the soft keyboard is shown
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                frame.getWindowVisibleDisplayFrame(displayFrame);

                // The keyboard counts as open when the root height exceeds the visible height by
                // more than 100 px. With a 1920 root and 1000 visible, the gap of 920 means open;
                // with 1850 visible, the gap of 70 means closed.
                boolean isOpen = frame.getRootView().getHeight() - (displayFrame.bottom - displayFrame.top) > 100;

                // Global layout fires often, so the code acts only when the state changes.
                if (isOpen == wasOpened) {
                    return;
                }

                wasOpened = isOpen;

                if (isOpen) {
                    findViewById(R.id.APP_MENU_VIEW).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.APP_MENU_VIEW).setVisibility(View.VISIBLE);
                }
            };
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restores the pressed look each time the activity returns to the foreground.
        findViewById(R.id.menuSearch).setPressed(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        findViewById(R.id.menuInbox).setSelected(false);
        findViewById(R.id.menuSearch).setSelected(true);
        findViewById(R.id.menuSettings).setSelected(false);

        GlobalVariables.inInboxTab = false;

        // inSearchtab makes this refresh run once per entry into the tab rather than on every
        // focus change. SettingsActivity clears the flag, so returning from there runs it again.
        if (!GlobalVariables.inSearchtab) {
            Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContent);
            // Refreshes only when exactly one back-stack entry remains, meaning the base search
            // fragment is showing.
            if (baseFragment != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (baseFragment instanceof FragmentResetter) {
                    ((FragmentResetter) baseFragment).refreshData(true);
                }
            }

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flMainContent);
            if (fragment != null && fragment instanceof FragmentNotifier) {
                ((FragmentNotifier) fragment).setReportUnRead();
            }

            if (fragment != null && fragment instanceof ReadNotifier) {
                ((ReadNotifier) fragment).readNotify();
            }

            GlobalVariables.inSearchtab = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result refreshes the fragment; any other result code leaves its data as
        // it was.
        if (resultCode == RESULT_OK) {
            Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContent);

            if (baseFragment != null && baseFragment instanceof FragmentResetter) {
                ((FragmentResetter) baseFragment).refreshData(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Taps during processing are ignored and do not update idlStartTime.
        if (GlobalVariables.processing) {
            return;
        }
        GlobalVariables.idlStartTime = new Date().getTime();

        Intent intent;
        if (v.getId() == R.id.menuInbox) {
            findViewById(R.id.menuInbox).setSelected(true);
            findViewById(R.id.menuSearch).setSelected(false);
            findViewById(R.id.menuSettings).setSelected(false);

            GlobalVariables.currentMenuType = "Inbox";

            intent = new Intent(this, InboxActivity.class);
            // REORDER_TO_FRONT brings an existing inbox instance forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        else if (v.getId() == R.id.menuSearch) {
            findViewById(R.id.menuInbox).setSelected(false);
            findViewById(R.id.menuSearch).setSelected(true);
            findViewById(R.id.menuSettings).setSelected(false);

            GlobalVariables.currentMenuType = "Search";

            // With one entry or fewer, a tap on search only updates the selection; deeper stacks
            // are cleared and the base fragment is refreshed.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                removeAllFragments();
                Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContent);

                if (baseFragment != null && baseFragment instanceof FragmentResetter) {
                    ((FragmentResetter) baseFragment).refreshData(true);
                }
            }
        }
        else if (v.getId() == R.id.menuSettings) {
            findViewById(R.id.menuInbox).setSelected(false);
            findViewById(R.id.menuSearch).setSelected(false);
            findViewById(R.id.menuSettings).setSelected(true);

            GlobalVariables.currentMenuType = "Settings";

            intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        // 未読件数表示
        ParentActivityUtility.showUnreadCount(this);
        // Runs after currentMenuType has been set by the branch above.
        GlobalVariables.setMenuType(this);
    }

    @Override
    public void onBackPressed() {

        // 処理中の場合何もしない
        if (GlobalVariables.processing) {
            return;
        }
        GlobalVariables.idlStartTime = new Date().getTime();

        FragmentManager fm = getSupportFragmentManager();

        // Two entries pops back to the base fragment and refreshes it, and more than two pops
        // without a refresh. With one or none, nothing happens, and the default back handler is
        // never called.
        if (fm.getBackStackEntryCount() == 2) {
            fm.popBackStack();
            // Makes the pop finish now, so the findFragmentById call below sees the fragment that
            // is now showing.
            fm.executePendingTransactions();

            Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContent);

            if (baseFragment != null && baseFragment instanceof FragmentResetter) {
                ((FragmentResetter) baseFragment).refreshData(true);
            }
        }
        else if (fm.getBackStackEntryCount() > 2) {
            fm.popBackStack();
            fm.executePendingTransactions();
        }
    }
}
