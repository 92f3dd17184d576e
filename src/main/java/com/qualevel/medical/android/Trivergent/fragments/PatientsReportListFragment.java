/*
 * Shows the lab reports of the current searched patient as a paged list, fetched from the web
 * service with the abnormal and unread filters, and opens a report's detail when a row is tapped.
 * Each fetch or row tap runs as an AsynchronousTask that calls back into this fragment with a task
 * id. doInBackground fetches into fetchedReports, and onPostExecute passes that to prepareList,
 * which fills reportList, the list the adapter shows. Paging state lives in bookmark and
 * isLoadMore. The shared GlobalVariables.processing flag stops a task from fetching while an
 * earlier one has not yet reached onPostExecute or onException. refreshData, setReportUnRead and
 * updateAdapters reload the list or sync read state from outside.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.ReportFilteringActivity;
import com.qualevel.medical.android.Trivergent.adapter.ReportListAdapter;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.FragmentNotifier;
import com.qualevel.medical.android.Trivergent.util.FragmentResetter;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientsReportListFragment extends BaseFragment implements
		IAsyncTask, View.OnClickListener, FragmentNotifier, FragmentResetter {
	private Button btnHeaderLH = null;
	private Button btnHeaderRH = null;
	protected TextView headerTitle = null;
	protected TextView subHeaderTitle = null;
	private TextView btnSubHeaderLH = null;
	private Button btnSubHeaderRH = null;
	/**
	 * Built over reportList itself, so any change to reportList appears once notifyDataSetChanged
	 * is called.
	 */
	private ReportListAdapter mAdapter;
	private ArrayList<ReportVO> reportList;
	// The page getReports fetched in the background, or null; prepareList moves it into
	// reportList on the UI thread.
	private ArrayList<ReportVO> fetchedReports;
	/**
	 * Ids handed to AsynchronousTask and compared in doInBackground and onPostExecute. Get and
	 * load-more run the same code and differ only in the isLoadMore value set beforehand.
	 */
	private int TASK_GET_REPORTS = 1, TASK_LOAD_MORE_REPORTS = 2,
			TASK_SET_REPORT_READ = 3;
	/**
	 * Paging cursor sent with each getReports call and replaced by the response's
	 * BookmarkInfo.Bookmark. The refresh paths reset it to empty before a fresh load.
	 */
	private String bookmark = "";
	/**
	 * True when the last page came back with a non-empty bookmark; the next prepareList then
	 * appends instead of clearing.
	 */
	private Boolean isLoadMore = false;
	private ListView mListView = null;
	/**
	 * Report picked by the last row tap; the TASK_SET_REPORT_READ branch of onPostExecute marks it
	 * read and opens it.
	 */
	private ReportVO currentReport;
	private TextView tvPatientNameTitle, txtId, txtGender, txtDate, txtAge;
	private PatientSearchVO currentSearchedPatient;

	/**
	 * Stores the patient in the arguments bundle. onCreateView takes the patient from
	 * GlobalVariables instead, so the displayed and queried patient is that global value.
	 */
	public static PatientsReportListFragment newInstance(
			PatientSearchVO currentSearchedPatient) {
		PatientsReportListFragment f = new PatientsReportListFragment();
		Bundle args = new Bundle();
		args.putSerializable("currentSearchedPatient", currentSearchedPatient);
		f.setArguments(args);

		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentSearchedPatient = GlobalVariables
				.getCurrentSearchPatient(getContext());
		View view = inflater.inflate(R.layout.patient_report_list, container,
				false);
		headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
		subHeaderTitle = (TextView) view.findViewById(R.id.tvSubHeaderTitle);
		headerTitle.setText(R.string.hdr_Patient_Reports);
		headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
		subHeaderTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
		btnHeaderLH = (Button) view.findViewById(R.id.btnHeaderLH);
		btnHeaderLH.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_menu_navigator, 0, 0, 0);
		btnHeaderLH.setText(R.string.patient_search_title);
		btnHeaderLH.setOnClickListener(this);
		btnHeaderRH = (Button) view.findViewById(R.id.btnHeaderRH);
		btnHeaderRH.setText(getResources().getString(R.string.log_out));
		btnHeaderRH.setOnClickListener(this);
		// The log-out button is wired to onClick but hidden, so its branch runs only if its
		// visibility is changed elsewhere.
		btnHeaderRH.setVisibility(View.GONE);

		btnSubHeaderLH = (TextView) view.findViewById(R.id.btnSubHeaderLH);
		btnSubHeaderLH.setBackgroundResource(R.drawable.btn_refresh_selector);
		btnSubHeaderLH.setOnClickListener(this);
		// The refresh control is likewise invisible. Its click branch resets paging and reloads.
		btnSubHeaderLH.setVisibility(View.INVISIBLE);

		btnSubHeaderRH = (Button) view.findViewById(R.id.btnSubHeaderRH);
		btnSubHeaderRH.setText(getResources().getString(R.string.filter));
		btnSubHeaderRH.setOnClickListener(this);

		reportList = new ArrayList<ReportVO>();
		mAdapter = new ReportListAdapter(getActivity(),
				PatientsReportListFragment.this, R.layout.report_list_row,
				reportList);
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		view.findViewById(R.id.no_reports).setVisibility(View.GONE);
		tvPatientNameTitle = (TextView) view
				.findViewById(R.id.tvPatientNameTitle);
		txtId = (TextView) view.findViewById(R.id.tvID);
		txtGender = (TextView) view.findViewById(R.id.tvGender);
		txtDate = (TextView) view.findViewById(R.id.tvDate);
		txtAge = (TextView) view.findViewById(R.id.tvAge);

		// The header is filled only when a patient is set. With null, these text views keep their
		// layout defaults, and getReports would dereference the null patient.
		if (currentSearchedPatient != null) {
			tvPatientNameTitle.setText(currentSearchedPatient.getName());
			txtId.setText(Html.fromHtml("<b>ID: </b>"
					+ currentSearchedPatient.getId()));
			txtGender.setText(currentSearchedPatient.getGender());
			txtDate.setText(currentSearchedPatient.getDateOfBirth());
			String age = "";
			// calculateAge parses the date of birth. On ParseException the trace is printed and
			// the age view gets empty text.
			try {
				age = Utility.calculateAge(currentSearchedPatient
						.getDateOfBirth());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txtAge.setText(age);

		}

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts only when a site and a user are set; otherwise the list stays
		// empty until a later refresh.
		if (GlobalVariables.currentSite != null && GlobalVariables.user != null) {
			setSubHeaderTitle();
			new AsynchronousTask(getActivity(),
					PatientsReportListFragment.this, TASK_GET_REPORTS, true)
					.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the unread counter and redraws rows on return, so read flags changed while
		// this fragment was away are shown.
		ParentActivityUtility.showUnreadCount(getActivity());
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgressUpdate(Integer taskId) {
	}

	/**
	 * The both-filters case is tested first, so it wins over either single filter. Example:
	 * abnormal on and unread off gives hdr_AbnormalReport; neither gives hdr_Report.
	 */
	private void setSubHeaderTitle() {
		if (GlobalVariables.getFilterAbnormal(getActivity())
				&& GlobalVariables.getFilterUnread(getActivity()))
			subHeaderTitle.setText(R.string.hdr_AbnormalUnreadReport);
		else if (GlobalVariables.getFilterAbnormal(getActivity()))
			subHeaderTitle.setText(R.string.hdr_AbnormalReport);
		else if (GlobalVariables.getFilterUnread(getActivity()))
			subHeaderTitle.setText(R.string.hdr_UnreadReport);
		else
			subHeaderTitle.setText(R.string.hdr_Report);
	}

	/**
	 * Adds f over flMainContent rather than replacing, so this fragment stays underneath.
	 * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
	 */
	public void loadFragment(Fragment f, boolean addToBackStack) {
		GlobalVariables.idlStartTime = (new Date()).getTime();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.flMainContent, f);
		if (addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void onClick(View v) {
		// Clicks are ignored unless the host BaseFragmentActivity reports this fragment as
		// current.
		if (!((BaseFragmentActivity) getActivity())
				.isCurrentFragment(PatientsReportListFragment.this)) {
			return;
		}

		// Every handled click restarts the shared idle timestamp, as loadFragment does.
		GlobalVariables.idlStartTime = (new Date()).getTime();
		if (v.getId() == R.id.btnHeaderLH) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.btnHeaderRH) {
			ShowDialogLogout(
					getActivity(),
					getResources().getString(R.string.log_out),
					getResources().getString(
							R.string.log_out_confirm));

		} else if (v.getId() == R.id.btnSubHeaderLH) {
			// Resetting paging makes prepareList clear the list. The img_transparent overlay shown
			// here is hidden again near the end of onPostExecute.
			isLoadMore = false;
			bookmark = "";
			getView().findViewById(R.id.img_transparent).setVisibility(
					View.VISIBLE);
			new AsynchronousTask(PatientsReportListFragment.this,
					TASK_GET_REPORTS, true).execute();
		} else if (v.getId() == R.id.btnSubHeaderRH) {
			startActivityForResult(new Intent(getActivity(),
					ReportFilteringActivity.class), BaseFragmentActivity.REQUEST_FILTER);
		} else if (v.getId() == R.id.rlReportRow) {

			// The row's tag is read as an Integer position into reportList.
			int position = (Integer) v.getTag();
			ReportVO selectedReport = reportList.get(position);
			if (selectedReport == null)
				return;
			currentReport = selectedReport;
			// Marking read goes through a task, so it passes the processing guard and ends in
			// onPostExecute, which opens the detail. This task is built without the progress flag.
			if (currentReport != null)
				new AsynchronousTask(getActivity(),
						PatientsReportListFragment.this, TASK_SET_REPORT_READ)
						.execute();
		} else if (v.getId() == R.id.btnLoadMore) {
			new AsynchronousTask(getActivity(),
					PatientsReportListFragment.this, TASK_LOAD_MORE_REPORTS,
					true).execute();
		}
	}

	@Override
	public void onPreExecute(Integer taskId) {
		getView().findViewById(R.id.no_reports).setVisibility(View.GONE);
	}

	@Override
	public void doInBackground(Integer taskId) throws Exception {
		// If another task holds the flag, this one skips all work and leaves fetchedReports null
		// and noNetwork as it was. A following prepareList then only redraws.
		if (GlobalVariables.processing)
			return;
		GlobalVariables.processing = true;
		// noNetwork is read by onPostExecute to show an error dialog instead of updating the list.
		if (Utility.isNetworkAvailable(getActivity())) {
			noNetwork = false;
			if (taskId == TASK_GET_REPORTS) {
				getReports();
			} else if (taskId == TASK_LOAD_MORE_REPORTS) {
				getReports();
			} else if (taskId == TASK_SET_REPORT_READ) {
			}
		} else {
			noNetwork = true;
		}
	}

	/**
	 * Fetches one page for the current patient and filters, updates bookmark, and leaves the page
	 * in fetchedReports. A null response leaves fetchedReports untouched.
	 */
	private void getReports() throws Exception {
		// A filtering physician takes precedence over the default one; with neither, an empty row
		// id is sent.
		String physicianRowId = "";
		if (GlobalVariables.currentFilteringPhysician != null)
			physicianRowId = GlobalVariables.currentFilteringPhysician
					.getRowId();
		else if (GlobalVariables.currentDefaultPhysican != null)
			physicianRowId = GlobalVariables.currentDefaultPhysican.getRowId();

		Boolean abnormalOnly = GlobalVariables
				.getFilterAbnormal(getActivity()) ? true : false;
		Boolean unreadByMe = GlobalVariables.getFilterUnread(getActivity()) ? true
				: false;

		JSONObject jsonReport = AtlasWebServiceUtility.getReports(
				getActivity(), bookmark, "",
				currentSearchedPatient.getPatientRowId(), physicianRowId,
				abnormalOnly, "True", unreadByMe, GlobalVariables.user
						.getSessionID());

		if (jsonReport != null) {
			// Without BookmarkInfo the previous bookmark is kept, and prepareList decides paging
			// from it.
			if (jsonReport.optJSONObject("BookmarkInfo") != null) {
				JSONObject jsonBookmarkInfo = jsonReport
						.optJSONObject("BookmarkInfo");
				bookmark = jsonBookmarkInfo.optString("Bookmark");
			}

			JSONArray jsonReportList = jsonReport.optJSONArray("ReportList");

			ReportVO report;
			JSONObject jsonReportObj;
			// A fresh list is created even when ReportList is absent or empty. prepareList then
			// sees an empty page and, when not loading more, clears the list and shows the
			// no-reports text.
			fetchedReports = new ArrayList<ReportVO>();

			if (jsonReportList != null && jsonReportList.length() > 0) {
				for (int j = 0; j < jsonReportList.length(); j++) {
					jsonReportObj = jsonReportList.optJSONObject(j);
					// Entries that are not objects are skipped; for example, an array of object,
					// null, object yields two reports.
					if (jsonReportObj == null)
						continue;
					report = getJsonReportVO(jsonReportObj);
					fetchedReports.add(report);
				}
			}
		}
	}

	/**
	 * optString returns an empty string and optBoolean returns false for a missing key, so every
	 * top-level field gets a value. Order and Lab fields stay unset when those nested objects are
	 * absent.
	 */
	private ReportVO getJsonReportVO(JSONObject jsonReport) {
		ReportVO report = new ReportVO();
		report.setReportRowId(jsonReport.optString("ReportRowId"));
		report.setReportPatientID(jsonReport.optString("ReportPatientID"));
		report.setReportPatientRowId(jsonReport
				.optString("ReportPatientRowId"));
		report.setReportPatientName(jsonReport.optString("ReportPatientName"));
		report.setReportPatientDOB(jsonReport.optString("ReportPatientDOB"));
		report.setReportPatientGender(jsonReport
				.optString("ReportPatientGender"));
		report.setReceivedDateTime(jsonReport.optString("ReceivedDateTime"));
		report.setAbnormal(jsonReport.optString("Abnormal"));
		report.setHasNotes(jsonReport.optBoolean("HasNotes"));
		report.setStatus(jsonReport.optString("Status"));
		report.setUnreadByMe(jsonReport.optBoolean("UnreadByMe"));
		report.setResultedDateTime(jsonReport.optString("ResultedDateTime"));
		report.setCollectedDateTime(jsonReport.optString("CollectedDateTime"));
		report.setNotes(jsonReport.optString("Notes"));
		report.setJpg(jsonReport.optString("Jpg"));
		report.setToken(jsonReport.optString("Token"));

		JSONObject jsonOrder;
		jsonOrder = jsonReport.optJSONObject("Order");
		if (jsonOrder != null) {
			report.setOrderRowId(jsonOrder.optString("OrderRowId"));
			report.setOrderNumber(jsonOrder.optString("Number"));
			report.setEOSOrderNumber(jsonOrder.optString("EOSOrderNumber"));
			report.setAccession(jsonOrder.optString("Accession"));
			report.setCreatedDateTime(jsonOrder.optString("CreatedDateTime"));
		}

		JSONObject jsonLab;
		jsonLab = jsonReport.optJSONObject("Lab");
		if (jsonLab != null) {
			report.setLabID(jsonLab.optString("ID"));
			report.setLabNumber(jsonLab.optString("Number"));
			report.setLabName(jsonLab.optString("Name"));
			report.setLabNPI(jsonLab.optString("NPI"));
		}

		return report;
	}

	@Override
	public void onPostExecute(Integer taskId) {
		// Cleared first, so later tasks can fetch even when this method returns early.
		GlobalVariables.processing = false;

		// With no network only the dialog appears; the list, overlay and menu selection are left
		// unchanged.
		if (noNetwork) {
			Utility.ShowDialog(getActivity(), getResources().getString(
					R.string.msg_title), getResources().getString(
					R.string.err_network_not_available));
			return;
		}
		if (getActivity() == null)
			return;
		ParentActivityUtility.showUnreadCount(getActivity());
		if (taskId == TASK_GET_REPORTS) {
			prepareList();
		} else if (taskId == TASK_LOAD_MORE_REPORTS) {
			prepareList();
		} else if (taskId == TASK_SET_REPORT_READ) {
			// Marks the row read locally and records its row id as false in searchReport for
			// setReportUnRead, then pushes the detail fragment onto the back stack.
			currentReport.setUnreadByMe(false);
			GlobalVariables.searchReport
					.put(currentReport.getReportRowId(), false);
			((BaseFragmentActivity) getActivity()).loadFragment(
					TestResultReportsFragment.newInstance(currentReport,
							currentSearchedPatient), true);

		}
		getView().findViewById(R.id.img_transparent).setVisibility(View.GONE);

		// Picks the bottom menu item by the host's simple class name: InboxActivity selects
		// menuInbox, and any other host selects menuSearch.
		if (getActivity().getClass().getSimpleName().equals("InboxActivity")) {
			getActivity().findViewById(R.id.menuInbox).setSelected(true);
			getActivity().findViewById(R.id.menuInbox).setPressed(true);

		} else {
			getActivity().findViewById(R.id.menuSearch).setSelected(true);
			getActivity().findViewById(R.id.menuSearch).setPressed(true);

		}
	}

	/**
	 * Must run on the UI thread after getReports. It adds the fetched page to reportList and
	 * notifies the adapter first so the list matches reportList before visibility is switched.
	 */
	private void prepareList() {
		// A null page means no fetch happened since the last call, so the list is only redrawn.
		if (fetchedReports != null) {
			if (!isLoadMore)
				reportList.clear(); // first time loading
			reportList.addAll(fetchedReports);
			fetchedReports = null;
		}
		mAdapter.notifyDataSetChanged();
		if (reportList.size() > 0) {
			// Example: the first page returns rows and a non-empty bookmark, so isLoadMore becomes
			// true. The next load-more appends, and if its bookmark is empty, isLoadMore turns
			// false.
			if (bookmark.equalsIgnoreCase(""))
				isLoadMore = false;
			else
				isLoadMore = true;
			getView().findViewById(R.id.no_reports).setVisibility(View.GONE);
			getView().findViewById(R.id.list).setVisibility(View.VISIBLE);
			mAdapter.setGotFullList(isLoadMore);
		} else {
			// An empty list hides the ListView and shows the patient_no_report text instead.
			getView().findViewById(R.id.no_reports).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.no_reports))
					.setText(R.string.patient_no_report);
			getView().findViewById(R.id.list).setVisibility(View.GONE);
		}
	}

	@Override
	public void onException(Exception ex, Integer taskId) {
		// Only the processing flag is reset. The list, overlay and no-network dialog are left as
		// they are.
		GlobalVariables.processing = false;
	}

	@Override
	public String getMsg(Integer taskId) {
		return getResources().getString(R.string.msg_loading);
	}

	/**
	 * Builds a Yes/No confirmation with custom title and message views. Yes runs listenerYes and
	 * No only dismisses.
	 */
	private void ShowDialogLogout(Context context, String title, String message) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setPositiveButton("Yes", listenerYes);
		dialog.setNegativeButton("No", listenerNo);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setBackgroundColor(Color.LTGRAY);
		tvTitle.setPadding(10, 10, 10, 10);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(20);

		dialog.setCustomTitle(tvTitle);

		TextView tvMsg = new TextView(context);
		tvMsg.setText(message);

		tvMsg.setGravity(Gravity.CENTER);
		tvMsg.setTextColor(Color.WHITE);
		tvMsg.setTextSize(18);
		tvMsg.setPadding(10, 20, 10, 20);

		dialog.setCustomTitle(tvTitle);
		dialog.setView(tvMsg);
		dialog.show();
	}

	DialogInterface.OnClickListener listenerYes = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(PatientsReportListFragment.this
					.getActivity(), LoginActivity.class);
			// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
			// activities above it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			dialog.dismiss();

		}
	};
	DialogInterface.OnClickListener listenerNo = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}
	};

	/**
	 * Same request as the btnLoadMore branch, built without the activity argument. It appends only
	 * if prepareList left isLoadMore true.
	 */
	public void onLoadMoreClicked(View v) {
		new AsynchronousTask(PatientsReportListFragment.this, TASK_LOAD_MORE_REPORTS, true).execute();
	}

	/**
	 * Same flow as the rlReportRow branch of onClick: the tag gives the position, and the task
	 * marks the report read and opens it.
	 */
	public void gotoTestResultDetail(View v) {
		int position = (Integer) v.getTag();
		ReportVO selectedReport = reportList.get(position);
		if (selectedReport == null)
			return;
		currentReport = selectedReport;
		if (currentReport != null)
			new AsynchronousTask(getActivity(),
					PatientsReportListFragment.this, TASK_SET_REPORT_READ)
					.execute();
	}

	@Override
	public void updateAdapters() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setReportUnRead() {
		// Applies the read states stored in searchReport to rows with a matching row id; rows
		// without an entry keep their flag. The map is then emptied, so each entry is applied
		// once.
		if (GlobalVariables.searchReport != null) {

			for (ReportVO report : reportList) {
				String reportRowId = report.getReportRowId();
				if (GlobalVariables.searchReport.get(reportRowId) != null) {
					boolean unReadBy = GlobalVariables.searchReport
							.get(reportRowId);
					report.setUnreadByMe(unReadBy);
				}
			}

		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		GlobalVariables.searchReport.clear();

	}

	@Override
	public void refreshData(boolean showProgress) {
		// Resets paging and empties the list at once, so old rows disappear before the reload.
		// showProgress is passed to the task, and nothing happens when no site or user is set.
		if (GlobalVariables.currentSite != null && GlobalVariables.user != null) {
			isLoadMore = false;
			bookmark = "";
			reportList.clear();
			mAdapter.notifyDataSetChanged();
			setSubHeaderTitle();
			new AsynchronousTask(getActivity(),
					PatientsReportListFragment.this, TASK_GET_REPORTS,
					showProgress).execute();
		}

	}
}
