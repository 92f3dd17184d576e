/*
 * Shows patient search results, one row per patient with id, name, gender and date of birth, plus
 * a call button, an unread marker and an arrow. The call button appears only when the patient has
 * a phone number, and a tap passes that number to SharedPrefUtility.validateAndCallPatient. The
 * arrow loads the patient's report list through the hosting BaseFragmentActivity and then stores
 * the patient with GlobalVariables.setCurrentSearchPatient. Taps on a row's text area go to the
 * fragment given to the constructor, with the patient as the view's tag.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.fragments.PatientsReportListFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.SharedPrefUtility;

import java.util.List;

public class PatientSearchAdapter extends ArrayAdapter<PatientSearchVO>
{
	private int mRowResourceId;
	private List<PatientSearchVO> list = null;
	private Activity mActivity;
	/**
	 * Receives taps on each row's text area; getView casts it to View.OnClickListener, so it must
	 * implement that interface.
	 */
	Fragment fragment;


	/**
	 * The activity must be a BaseFragmentActivity, because the arrow's click handler casts it to
	 * one.
	 */
	public PatientSearchAdapter(Activity context, Fragment fragment,int rowResourceId, List<PatientSearchVO>list)
	{
		super(context, rowResourceId, list);
		mRowResourceId = rowResourceId;
		this.list = list;
		this.mActivity = context;
		this.fragment = fragment;

	}

	public PatientSearchVO getItem(int index)
	{
		return list.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// New rows are inflated and their child views cached in a ViewHolder tag. Recycled rows
		// skip this and reuse that holder, so every text and visibility below is written again on
		// each bind.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mRowResourceId, null);
			ViewHolder holder = new ViewHolder();
			holder.id = (TextView)convertView.findViewById(R.id.id);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.gender = (TextView)convertView.findViewById(R.id.gender);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.btnPhone = (ImageView)convertView.findViewById(R.id.btnPhone);
			holder.btnUnread = (ImageView)convertView.findViewById(R.id.leftImg);
			holder.btnArrow = (ImageView)convertView.findViewById(R.id.btnArrow);
			convertView.setTag(holder);
		}

		PatientSearchVO patient =getItem(position);
		((ViewHolder)convertView.getTag()).name.setText((patient == null) ? "" : patient.getName());
		((ViewHolder)convertView.getTag()).id.setText((patient == null) ? "" : patient.getId());
		((ViewHolder)convertView.getTag()).gender.setText((patient == null) ? "" : patient.getGender());
		((ViewHolder)convertView.getTag()).date.setText((patient == null) ? "" : patient.getDateOfBirth());
		ImageView btnCall		=  ((ViewHolder)convertView.getTag()).btnPhone;
		String phone = patient.getPhone();
		// A null or empty phone hides the button with INVISIBLE, which keeps its space in the row.
		// The listener reads the patient from the button's tag rather than capturing it, so a
		// recycled button acts for the patient bound to it last.
		if(phone!=null && !phone.equals(""))
		{
			btnCall.setVisibility(View.VISIBLE);
			btnCall.setTag(patient);
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PatientSearchVO patientSearchVO=(PatientSearchVO) v.getTag();
					SharedPrefUtility.validateAndCallPatient(getContext(),patientSearchVO.getPhone());
				}
			});
		}
		else
			btnCall.setVisibility(View.INVISIBLE);

		ImageView btnUnRead		=  ((ViewHolder)convertView.getTag()).btnUnread;
		String hasUnread = patient.getHasReports();
		// Only the value "Unread", in any letter case, shows the marker; any other value hides it.
		if(hasUnread.equalsIgnoreCase("Unread"))
		{
			btnUnRead.setVisibility(View.VISIBLE);
		}
		else
			btnUnRead.setVisibility(View.INVISIBLE);

		ImageView btnArrow		=  ((ViewHolder)convertView.getTag()).btnArrow;
		btnArrow.setTag(patient);
		// The handler reads the patient from the arrow's tag, loads PatientsReportListFragment for
		// it with loadFragment's second argument set to true, and then records the same patient
		// through GlobalVariables.
		btnArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity)mActivity).loadFragment(PatientsReportListFragment.newInstance((PatientSearchVO)v.getTag()), true);
				GlobalVariables.setCurrentSearchPatient(getContext(), (PatientSearchVO)v.getTag());
			}
		});


		// The text area is made clickable and tagged with its patient, so the fragment's onClick
		// can tell which row was tapped.
		convertView.findViewById(R.id.llSearchPatientText).setClickable(true);
		convertView.findViewById(R.id.llSearchPatientText).setTag(patient);
		convertView.findViewById(R.id.llSearchPatientText).setOnClickListener((View.OnClickListener)fragment);
		return convertView;
	}

	public class ViewHolder
	{
		TextView id;
		TextView name;
		TextView gender;
		TextView date;
		ImageView btnPhone;
		ImageView btnUnread;
		ImageView btnArrow;
	}
}
