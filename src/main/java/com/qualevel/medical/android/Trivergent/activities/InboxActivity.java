/*
 * Hosts the inbox tab: it shows a report list fragment in the flMainContent area and handles a
 * bottom bar of three menu buttons that either reset the inbox fragment stack or open the search
 * and settings activities. It shares state with other screens through static GlobalVariables
 * fields: the processing flag, the tab flags, the idle start time and the current menu type. The
 * fragment in flMainContent gets refresh and read notifications only when it implements
 * FragmentNotifier, ReadNotifier or FragmentResetter.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.fragments.ReportListFragment;
import com.qualevel.medical.android.Trivergent.util.FragmentNotifier;
import com.qualevel.medical.android.Trivergent.util.FragmentResetter;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.ReadNotifier;

import java.util.Date;

public class InboxActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btnmenuInbox = null, btnmenuSearch = null, btnmenuSettings = null;
	private TextView btnunreadCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		maxBacks = 1;
		this.btnmenuInbox = (Button) findViewById(R.id.menuInbox);
		this.btnmenuInbox.setOnClickListener(this);
		this.btnmenuSearch = (Button) findViewById(R.id.menuSearch);
		this.btnmenuSearch.setOnClickListener(this);
		this.btnmenuSettings = (Button) findViewById(R.id.menuSettings);
		this.btnmenuSettings.setOnClickListener(this);
		findViewById(R.id.menuInbox).setSelected(true);
		findViewById(R.id.menuInbox).setPressed(true);
		loadFragment(new ReportListFragment(), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.menuInbox).setPressed(true);
		// A stored report ID with isPNS false runs the same path as tapping the inbox button, and
		// the site selection details are removed afterwards.
		if (GlobalVariables.getReportID(this) != null && GlobalVariables.isPNS == false) {
			btnmenuInbox.callOnClick();
			GlobalVariables.removeSiteSelectionDetails(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		findViewById(R.id.menuInbox).setSelected(true);
		GlobalVariables.inSearchtab = false;
		// A false inInboxTab means focus has just come back from another tab. The fragment is
		// notified once, and the flag is set so later focus changes skip this block.
		if (!GlobalVariables.inInboxTab) {
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.flMainContent);
			if (f != null && f instanceof FragmentNotifier) {
				((FragmentNotifier) f).setReportUnRead();
			}

			if (f != null && f instanceof ReadNotifier) {
				((ReadNotifier) f).readNotify();
			}
			GlobalVariables.inInboxTab = true;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK refreshes the current fragment; any other result leaves it unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.flMainContent);
			if (f != null && f instanceof FragmentResetter) {
				((FragmentResetter) f).refreshData(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// While processing is set, menu taps are ignored entirely, and the idle timer and
		// selection state stay as they were.
		if (GlobalVariables.processing)
			return;

		// Each tap that gets through restarts the idle timer from the current time.
		GlobalVariables.idlStartTime = (new Date()).getTime();
		if (v.getId() == R.id.menuInbox) {
			findViewById(R.id.menuInbox).setSelected(true);
			findViewById(R.id.menuSearch).setSelected(false);
			findViewById(R.id.menuSettings).setSelected(false);
			GlobalVariables.currentMenuType = "Inbox";
			if(GlobalVariables.isPNSInbox) {
				Intent i = new Intent(getApplicationContext(), InboxActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// setFlags replaces the flag set by the previous call, so this intent carries only
				// FLAG_ACTIVITY_CLEAR_TOP.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GlobalVariables.idlStartTime = (new Date()).getTime();
				startActivity(i);
			}
			else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				removeAllFragments();

				Fragment f = getSupportFragmentManager().findFragmentById(
						R.id.flMainContent);
				if (f != null && f instanceof FragmentResetter) {
					((FragmentResetter) f).refreshData(true);
				}
			}

		} else if (v.getId() == R.id.menuSearch) {
			findViewById(R.id.menuSearch).setSelected(true);
			findViewById(R.id.menuInbox).setSelected(false);
			findViewById(R.id.menuSettings).setSelected(false);
			GlobalVariables.currentMenuType = "Search";
			Intent intent = new Intent(this, SearchActivity.class);

			// searchRestart true starts SearchActivity without the reorder flag and then clears
			// the flag, so the next search tap reorders again.
			if (GlobalVariables.searchRestart == false) {
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			} else {
				GlobalVariables.searchRestart = false;
			}
			startActivity(intent);

		} else if (v.getId() == R.id.menuSettings) {
			findViewById(R.id.menuInbox).setSelected(false);
			findViewById(R.id.menuSearch).setSelected(false);
			findViewById(R.id.menuSettings).setSelected(true);
			GlobalVariables.currentMenuType = "Settings";
			Intent i = new Intent(this, SettingsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
		// Every branch ends here: the chosen menu type is saved and the unread count is redrawn.
		GlobalVariables.setMenuType(this);
		ParentActivityUtility.showUnreadCount(this);
	}

	@Override
	public void onBackPressed() {
		if (GlobalVariables.processing)
			return;
		FragmentManager fm = getSupportFragmentManager();
		GlobalVariables.idlStartTime = (new Date()).getTime();
		// Three entries become two, one pop per back press. executePendingTransactions applies the
		// pop at once rather than later.
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();
			fm.executePendingTransactions();
		} else {
			// At the root fragment: go back to site selection when there is more than one site
			if (GlobalVariables.siteList != null
					&& GlobalVariables.siteList.size() > 1) {
				Intent i = new Intent(this, SitesActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}

		}

	}

}
