/*
 * Feeds an ExpandableListView from a map whose keys are test reports (the group rows) and whose
 * values are the result rows under each. Group and child positions are turned into data by
 * converting the map's key set to an array and indexing it, so the map's iteration order sets the
 * order on screen and must stay the same while the list is shown. Group rows reuse their views
 * through a holder kept in the view's tag, pass clicks on their text area to the fragment, and
 * show the expand indicator only when results exist. Child rows render value, units and reference
 * range as HTML and choose an icon from the abnormal flag.
 */
package com.qualevel.medical.android.Trivergent.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.TestLResultListReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestListReportVO;

import java.util.List;
import java.util.Map;

public class TestsReportsAdapter extends BaseExpandableListAdapter {

	/**
	 * Used only to get the LayoutInflater when a row view has to be created.
	 */
	Activity context;

	/**
	 * Each key is one group row and its value list holds that group's child rows; when the map is
	 * null, both count methods return 0, so the list shows nothing.
	 */
	Map<TestListReportVO, List<TestLResultListReportVO>> testListMap;

	/**
	 * Must implement View.OnClickListener, because getGroupView casts it to that type when it
	 * wires each group's text area.
	 */
	Fragment fragment;

	public TestsReportsAdapter(Activity context, Fragment fragment, Map<TestListReportVO, List<TestLResultListReportVO>> testListMap) {
		this.context = context;
		this.testListMap = testListMap;
		this.fragment = fragment;
	}

	/*
	 * This function is used to get children count
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	public int getChildrenCount(int groupPosition) {
		if (testListMap != null) {
			// Picks the group by its index in the key set's iteration order: for a map iterating
			// keys A then B, groupPosition 1 selects B.
			TestListReportVO reportsTestsVo = (TestListReportVO) testListMap.keySet().toArray()[groupPosition];
			List<TestLResultListReportVO> childList = testListMap.get(reportsTestsVo);
			// Both branches return childList.size(), so an empty list gives 0 children.
			if (childList.size() > 0)
				return childList.size();
			else
				return 0;
		} else
			return 0;
	}

	/*
	 * This function is used to get child
	 * 
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/*
	 * This function is used to get childView
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no recycled view to reuse; otherwise the old
		// view is filled again below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandable_list_row, null);
		}

		// Child rows keep no holder, so each bind looks up all six views again with findViewById.
		TextView name = (TextView) convertView.findViewById(R.id.testName);
		TextView code = (TextView) convertView.findViewById(R.id.testCode);
		TextView values = (TextView) convertView.findViewById(R.id.testValUnits);
		TextView range = (TextView) convertView.findViewById(R.id.testRange);
		ImageView imgAbnormal = (ImageView) convertView.findViewById(R.id.imgAbnormal);
		ImageView imgNotes = (ImageView) convertView.findViewById(R.id.imgRightNotes);

		TestListReportVO reportsTestsVo = (TestListReportVO) testListMap.keySet().toArray()[groupPosition];

		// Verifying the child record exist for particular group or not
		if (testListMap.get(reportsTestsVo).size() > 0) {

			// When the group's list is empty, none of these views are set and the row keeps
			// whatever content it was inflated or recycled with.
			name.setText(testListMap.get(reportsTestsVo).get(childPosition).getTestResultName());
			code.setText(testListMap.get(reportsTestsVo).get(childPosition).getTestResultCode());
			range.setText(Html.fromHtml("<b>Ref Rng: </b>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultReferenceRange()));
			// Made visible before the branches because a recycled row may still be GONE from an
			// earlier normal result; only the last branch hides it again.
			imgAbnormal.setVisibility(View.VISIBLE);

			String valuesText; // String which holds values

			// The flag is compared ignoring case, so "ABNORMAL" and "abnormal" both take this
			// branch; any value other than the two checked words is treated as normal.
			if (testListMap.get(reportsTestsVo).get(childPosition).getTestResultAbnormal().equalsIgnoreCase("Abnormal")) {

				valuesText = "<b> <font color=\"#B6983B\">  <strong>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultValue() + " </strong><b><small>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultUnits() + "</small></font> ";

				imgAbnormal.setImageResource(R.mipmap.ic_abnormal_icon);
			} else if (testListMap.get(reportsTestsVo).get(childPosition).getTestResultAbnormal().equalsIgnoreCase("Critical")) {

				valuesText = "<b><font color=\"#983C3F\">  <strong>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultValue() + " </strong><small>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultUnits() + "</small></font></b>";

				imgAbnormal.setImageResource(R.mipmap.ic_critical_icon);
			} else {
				valuesText = "<b> <strong>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultValue() + " </strong></b><small>" + testListMap.get(reportsTestsVo).get(childPosition).getTestResultUnits() + "</small> ";
				imgAbnormal.setVisibility(View.GONE);
			}

			// Html.fromHtml turns the markup into styled text, so the value shows bold and the
			// units in a smaller font.
			values.setText(Html.fromHtml(valuesText));

			// Show the note icon when the test result has notes.
			if (testListMap.get(reportsTestsVo).get(childPosition).getTestResultHasNote()) {
				// Both branches set visibility, so a recycled row never keeps a note icon from
				// another result; INVISIBLE keeps the icon's space in the layout.
				imgNotes.setVisibility(View.VISIBLE);
				imgNotes.setImageResource(R.drawable.has_note_con);
			} else {
				imgNotes.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	public int getGroupCount() {

		// One group per key, so the count is the map's size.
		if (testListMap != null)
			return testListMap.size();
		else
			return 0;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Holds a group row's views in its tag, so rebinding a recycled row skips the findViewById
	 * calls.
	 */
	static class GroupViewHolder {
		TextView groupCode, groupStatus, groupName;
		CheckedTextView groupImg;
		ImageView imgAbnormal, imgNotes;
	}

	/*
	 * This function is used to get groupView
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandable_list_group, null);

			holder = new GroupViewHolder();
			holder.groupCode = (TextView) convertView.findViewById(R.id.tvCode);
			holder.groupStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.groupImg = (CheckedTextView) convertView.findViewById(R.id.test);
			holder.groupName = (TextView) convertView.findViewById(R.id.test2);
			holder.imgAbnormal = (ImageView) convertView.findViewById(R.id.imgAbnormal);
			holder.imgNotes = (ImageView) convertView.findViewById(R.id.imgRightNotes);
			// The holder is stored here and read back in the else branch, so a recycled group view
			// must have been created by this method.
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		TestListReportVO reportsTestsVo = (TestListReportVO) testListMap.keySet().toArray()[groupPosition];

		holder.groupName.setText(reportsTestsVo.getTestName());
		holder.groupCode.setText(reportsTestsVo.getTestCode());
		holder.groupStatus.setText(Html.fromHtml("<b>Status: </b>" + reportsTestsVo.getTestStatus()));
		// The checked state follows isExpanded, so the indicator shows whether the group is open.
		holder.groupImg.setChecked(isExpanded);

		// The expand indicator is hidden, but keeps its space, when the group has no results.
		if (testListMap.get(reportsTestsVo).size() > 0) {
			holder.groupImg.setVisibility(View.VISIBLE);
		} else {
			holder.groupImg.setVisibility(View.INVISIBLE);
		}

		// Reset to visible on each bind because a recycled row may have been hidden by the final
		// branch below.
		holder.imgAbnormal.setVisibility(View.VISIBLE);
		if (reportsTestsVo.getTestHasAbnormal().equalsIgnoreCase("Abnormal")) {
			holder.imgAbnormal.setImageResource(R.mipmap.ic_abnormal_icon);
		} else if (reportsTestsVo.getTestHasAbnormal().equalsIgnoreCase("Critical")) {

			holder.imgAbnormal.setImageResource(R.mipmap.ic_critical_icon);

		} else {
			holder.imgAbnormal.setVisibility(View.INVISIBLE);

		}

		// Show the note icon when the test has notes.
		if (reportsTestsVo.getTestHasNote()) {
			holder.imgNotes.setVisibility(View.VISIBLE);
			holder.imgNotes.setImageResource(R.drawable.has_note_con);
		} else {
			holder.imgNotes.setVisibility(View.INVISIBLE);
		}

		// The group index is stored as a tag and the listener is set on every bind, because a
		// recycled view may now show a different group; the fragment's onClick can read the tag to
		// tell which group was tapped.
		convertView.findViewById(R.id.llGroupText).setTag(Integer.valueOf(groupPosition));
		convertView.findViewById(R.id.llGroupText).setOnClickListener((View.OnClickListener) fragment);
		return convertView;
	}

	// Every id is 0, so they are not stable: expanded groups are kept by position.
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets child rows take clicks.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
