/*
 * Runs the settings tab: it inflates the shared main layout, wires the three bottom menu items,
 * and loads a SettingsFragment. A tap on inbox or search starts that tab's activity. Search is
 * reordered to the front unless GlobalVariables.searchRestart is set; in that case the flag is
 * cleared and the intent goes out with no flags. Gaining focus clears inSearchtab and inInboxTab,
 * so the search tab runs its refresh again the next time it takes focus.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.fragments.SettingsFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;

import java.util.Date;

public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        findViewById(R.id.menuInbox).setOnClickListener(this);
        findViewById(R.id.menuSearch).setOnClickListener(this);
        findViewById(R.id.menuSettings).setOnClickListener(this);

        findViewById(R.id.menuSettings).setOnClickListener(this);
        findViewById(R.id.menuSettings).setSelected(true);
        findViewById(R.id.menuSettings).setPressed(true);

        SettingsFragment frag = new SettingsFragment();
        loadFragment(frag, true);
    }

    @Override
    public void onClick(View v) {

        if (GlobalVariables.processing) {
            return;
        }
        // Taps during processing return before this line, so they do not update idlStartTime.
        GlobalVariables.idlStartTime = new Date().getTime();

        Intent intent;
        if (v.getId() == R.id.menuInbox) {
            findViewById(R.id.menuInbox).setSelected(true);
            findViewById(R.id.menuSearch).setSelected(false);
            findViewById(R.id.menuSettings).setSelected(false);

            GlobalVariables.currentMenuType = "Inbox";

            intent = new Intent(this, InboxActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        else if (v.getId() == R.id.menuSearch) {
            findViewById(R.id.menuInbox).setSelected(false);
            findViewById(R.id.menuSearch).setSelected(true);
            findViewById(R.id.menuSettings).setSelected(false);

            GlobalVariables.currentMenuType = "Search";

            // Reorder to front unless a fresh search screen was requested
            intent = new Intent(this, SearchActivity.class);
            // searchRestart is one-shot. It is cleared here, so only the next search tap sends the
            // intent without REORDER_TO_FRONT.
            if (!GlobalVariables.searchRestart) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            else {
                GlobalVariables.searchRestart = false;
            }
            startActivity(intent);
        }
        else if (v.getId() == R.id.menuSettings) {
            findViewById(R.id.menuInbox).setSelected(false);
            findViewById(R.id.menuSearch).setSelected(false);
            findViewById(R.id.menuSettings).setSelected(true);

            GlobalVariables.currentMenuType = "Settings";
        }

        // 未読件数表示
        ParentActivityUtility.showUnreadCount(this);
        GlobalVariables.setMenuType(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        findViewById(R.id.menuInbox).setSelected(false);
        findViewById(R.id.menuSearch).setSelected(false);
        findViewById(R.id.menuSettings).setSelected(true);
        findViewById(R.id.menuSettings).setPressed(true);

        // Clearing both flags lets the search and inbox activities see a fresh entry when they
        // next gain focus.
        GlobalVariables.inSearchtab = false;
        GlobalVariables.inInboxTab = false;
    }

    @Override
    public void onBackPressed() {

        // Unlike onClick, back does not check processing first.
        GlobalVariables.idlStartTime = new Date().getTime();

        FragmentManager fm = getSupportFragmentManager();
        // Pops one fragment while more than one entry exists. With a single entry left, back does
        // nothing, because the default handler is not called.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            fm.executePendingTransactions();
        }
    }
}
