/*
 * Builds the settings screen: it inflates the settings layout, makes the header buttons and option
 * rows clickable, and binds three toggles to flags stored through GlobalVariables. A row click
 * opens the change-password, ordering-physician or push-notification-filter activity, and a toggle
 * change is written back at once. onResume refills the ordering-physician label for the current
 * site every time the fragment comes back, so a choice made in the OrderingPhysician activity
 * shows on return. The push-notification-filter views are inflated and wired but hidden.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.ChangePasswordActivity;
import com.qualevel.medical.android.Trivergent.activities.OrderingPhysician;
import com.qualevel.medical.android.Trivergent.activities.PushNotificationFilterActivity;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.Date;

public class SettingsFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
	protected TextView headerTitle	;
	protected TextView subHeaderTitle;
	
	private Button btnHeaderLH=null;
	private Button btnHeaderRH = null;
	private LinearLayout llchangePwd	= null;
	private LinearLayout llorderingPhysician	= null;
	private LinearLayout llPushNotificationFilter	= null;
	protected TextView tv_pushNotificationFilter;
	
	/**
	 * Each toggle mirrors one stored flag, and all three share onCheckedChanged, which tells them
	 * apart by view id.
	 */
	private ToggleButton exptogglebtn,abnormaltogglebtn,unreadtogglebtn;
	private TextView physician;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View uContainer = inflater.inflate(R.layout.settings, container, false);
		headerTitle = (TextView)uContainer.findViewById(R.id.tvHeaderTitle);
		
		subHeaderTitle = (TextView)uContainer.findViewById(R.id.tvSubHeaderTitle);
		
		headerTitle.setText(R.string.hdr_Settings);
		
		headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
		
		btnHeaderLH = (Button) uContainer.findViewById(R.id.btnHeaderLH);
		
		btnHeaderLH.setBackgroundResource(R.drawable.blank);
		
		btnHeaderLH.setOnClickListener(this);
		
		btnHeaderRH = (Button) uContainer.findViewById(R.id.btnHeaderRH);
		
		btnHeaderRH.setBackgroundResource(R.drawable.blank);
		
		btnHeaderRH.setOnClickListener(this);
		
		llchangePwd = (LinearLayout) uContainer.findViewById(R.id.llChangePwd);
		llchangePwd.setOnClickListener(this);
		
		exptogglebtn = (ToggleButton)uContainer.findViewById(R.id.exptoggleBtn);
		// The listener is attached before setChecked, so restoring a stored true fires
		// onCheckedChanged, which writes the same value back; the other two toggles follow the
		// same order.
		exptogglebtn.setOnCheckedChangeListener(this);
		exptogglebtn.setChecked(GlobalVariables.getExpand(getActivity()));
		
		
		abnormaltogglebtn = (ToggleButton)uContainer.findViewById(R.id.toggleAbnormal);
		abnormaltogglebtn.setOnCheckedChangeListener(this);
		abnormaltogglebtn.setChecked(GlobalVariables.getDefaultAbnormal(getActivity()));
		
		unreadtogglebtn = (ToggleButton)uContainer.findViewById(R.id.toggleUnread);
		unreadtogglebtn.setOnCheckedChangeListener(this);
		unreadtogglebtn.setChecked(GlobalVariables.getDefaultUnread(getActivity()));
		
		llorderingPhysician = (LinearLayout) uContainer.findViewById(R.id.llOrderingPhysician);
		llorderingPhysician.setOnClickListener(this);
	
		
		llPushNotificationFilter = (LinearLayout) uContainer.findViewById(R.id.llPushNotificationFilter);
		llPushNotificationFilter.setOnClickListener(this);
		tv_pushNotificationFilter = (TextView) uContainer.findViewById(R.id.tv_pushNotificationFilter);
		// Push notification filtering is hidden
		tv_pushNotificationFilter.setVisibility(View.INVISIBLE);
		
		// INVISIBLE, unlike GONE, keeps the row's space reserved in the layout, so the rows below
		// do not shift up.
		llPushNotificationFilter.setVisibility(View.INVISIBLE);
		TextView tvPushNotificationFilterLabel = (TextView) uContainer.findViewById(R.id.tvPushNotificationFilterLabel);
		tvPushNotificationFilterLabel.setVisibility(View.INVISIBLE);
		View vwPushNotificationFilter = uContainer.findViewById(R.id.vw_pushNotificationFilter);
		vwPushNotificationFilter.setVisibility(View.INVISIBLE);
		
		// Left as the layout set it here; its text is filled only in onResume.
		physician = (TextView)uContainer.findViewById(R.id.tv_subphysian);
		
		return uContainer;
	}

	@Override
	public void onClick(View v) {
		// Stores the click time in milliseconds on every click, before the id checks, so the
		// header buttons, which match no branch below, also update it.
		GlobalVariables.idlStartTime = new Date().getTime();
		if(v.getId() == R.id.llChangePwd)
		{
			Intent changepwdIntent = new Intent(getActivity(),ChangePasswordActivity.class);
			changepwdIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(changepwdIntent);
		}
		else if(v.getId() == R.id.llOrderingPhysician)
		{
			Intent orderphyintent = new Intent(getActivity(),OrderingPhysician.class);
			// Tags the launch with "Settings" under the "Report_Physician" extra; the other two
			// activities are started without extras.
			orderphyintent.putExtra("Report_Physician", "Settings");
			startActivity(orderphyintent);
		} else if(v.getId() == R.id.llPushNotificationFilter)
		{
			Intent intentPushNotificationFilter = new Intent(getActivity(), PushNotificationFilterActivity.class);
			startActivity(intentPushNotificationFilter);	
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch persists the new state as soon as the toggle changes, and an unmatched id is
		// ignored.
		if(buttonView.getId() == R.id.exptoggleBtn)
		{
			GlobalVariables.setExpand(getActivity(),isChecked);
		}
		else if(buttonView.getId() == R.id.toggleAbnormal)
		{
			GlobalVariables.setDefaultAbnormal(getActivity(),isChecked);
		}
		else if(buttonView.getId() == R.id.toggleUnread)
		{
			GlobalVariables.setDefaultUnread(getActivity(),isChecked);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no current site the label keeps its previous text, and no physician lookup is made.
		if(GlobalVariables.currentSite == null) return;
			// The statements below belong to the method body, not to the if, despite the
			// indentation; they run only when a site is set.
			PhysicianVO phy = GlobalVariables.getOrderingPhyscian(getActivity(),GlobalVariables.currentSite.getSiteRowId());
			// Both a missing physician and an empty row id show the all-physicians string; for
			// example, a physician whose row id is "" gets that string, not its line1.
			if(phy == null || phy.getRowId().equalsIgnoreCase(""))
			{
				physician.setText(R.string.all_physicians);
			}
			else
			{
				physician.setText(phy.getLine1());
			}
			// Runs on both branches, after the label text has been chosen.
			ParentActivityUtility.setHeaderTitle(physician);
	}
}
