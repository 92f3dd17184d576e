package com.qualevel.medical.android.Trivergent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.adapter.TestsReportsAdapter;
import com.qualevel.medical.android.Trivergent.bean.LabVO;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestLResultListReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestListReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestReportVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.ReadNotifier;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestResultReportsFragment extends BaseFragment implements View.OnClickListener, IAsyncTask, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, ReadNotifier {
	private Button btnHeaderLH = null, btnHeaderRH = null, btnViewReport = null, btnMarkUnread = null, btnReportDetails = null;
	protected TextView headerTitle, subHeaderTitle, tv_msg_no_tests;
	private ReportVO currentReport;
	protected Button btn_refresh_list;
	private int TASK_GET_REPORTS = 1, TASK_GET_REPORT_DETAILS = 2, TASK_GET_PATIENT_DETAILS = 3, TASK_SET_REPORT_UNREAD = 4, TASK_GET_REPORT_PDF=5;
	private JSONObject jsonResponse;
	private TextView txtId, txtGender, txtDate, txtAge;
	private String Name = "",ID="",Sex="",DOB="";
	private ExpandableListView eList;
	private TestReportVO currentTestReport;
	private PatientSearchVO currentSearchedPatient;
	private boolean isReportRetry;
	private String networkErrorMessage;

	public static TestResultReportsFragment newInstance(ReportVO currentReport) {
		TestResultReportsFragment fragment = new TestResultReportsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentReport", currentReport);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static TestResultReportsFragment newInstance(ReportVO currentReport, PatientSearchVO currentSearchedPatient) {
		TestResultReportsFragment fragment = new TestResultReportsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("currentReport", currentReport);
		bundle.putSerializable("currentSearchedPatient", currentSearchedPatient);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_patient_details, container, false);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("currentReport"))
			currentReport = (ReportVO) bundle.getSerializable("currentReport");

		currentSearchedPatient = bundle == null ? null : (PatientSearchVO) bundle.getSerializable("currentSearchedPatient");

		headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
		subHeaderTitle = (TextView) view.findViewById(R.id.tvSubHeaderTitle);

		headerTitle.setText(R.string.test_results);
		headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));

		btnHeaderLH = (Button) view.findViewById(R.id.btnHeaderLH);
		btnHeaderLH.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_navigator, 0, 0, 0);
		if (GlobalVariables.getMenuType(getActivity()).equalsIgnoreCase("Inbox")) {
			btnHeaderLH.setText(R.string.hdr_Inbox);
		} else {
			btnHeaderLH.setText(R.string.hdr_Patient_Reports);
		}
		btnHeaderLH.setOnClickListener(this);

		btnHeaderRH = (Button) view.findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setBackgroundResource(R.drawable.blank);
		btnHeaderRH.setOnClickListener(this);

		btnViewReport = (Button) view.findViewById(R.id.btnView);
		btnViewReport.setOnClickListener(this);

		btnMarkUnread = (Button) view.findViewById(R.id.btnUnread);
		btnMarkUnread.setOnClickListener(this);
		
		btnReportDetails = (Button) view.findViewById(R.id.btnReportDetails);
		btnReportDetails.setOnClickListener(this);

		txtId = (TextView) view.findViewById(R.id.tvID);
		txtGender = (TextView) view.findViewById(R.id.tvGender);
		txtDate = (TextView) view.findViewById(R.id.tvDate);
		txtAge = (TextView) view.findViewById(R.id.tvAge);
		tv_msg_no_tests = (TextView) view.findViewById(R.id.tv_msg_no_tests);
		btn_refresh_list = (Button) view.findViewById(R.id.btnRefreshList);
		btn_refresh_list.setOnClickListener(this);

		eList = (ExpandableListView) view.findViewById(R.id.list);

		showTestList();
		tv_msg_no_tests.setVisibility(View.GONE);
		btn_refresh_list.setVisibility(View.GONE);
		return view;
	}

	private void showTestList() {
		new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS).execute();
	}
	
	private void SetReportHeader(){
		subHeaderTitle.setText(Name);		
		txtId.setText(Html.fromHtml("<b>ID: </b>" + ID));
		txtGender.setText(Sex);		
		txtDate.setText(DOB);
		String Age = "";
		try {
			Age = Utility.calculateAge(DOB);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		txtAge.setText(Age);
	}

	public void loadFragment(Fragment fm, boolean isAddToBackStack) {
		GlobalVariables.idlStartTime = new Date().getTime();
		FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.flMainContent, fm);
		if (isAddToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (!((BaseFragmentActivity) getActivity()).isCurrentFragment(this)) {
			return;
		}
		GlobalVariables.idlStartTime = new Date().getTime();
		if (v.getId() == R.id.btnHeaderLH) {
			ParentActivityUtility.showUnreadCount(getActivity());
			if (GlobalVariables.isPNSInbox) {
				Intent intent = new Intent(getActivity().getApplicationContext(), InboxActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GlobalVariables.idlStartTime = new Date().getTime();
				startActivity(intent);
			} else {
				getActivity().onBackPressed();
			}
		} else if (v.getId() == R.id.btnRefreshList) {
			if (getString(R.string.hdr_Inbox).equals(btnHeaderLH.getText().toString())) {
				Intent intent = new Intent(getActivity().getApplicationContext(), InboxActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GlobalVariables.idlStartTime = new Date().getTime();
				startActivity(intent);
			} else {
				PatientsReportListFragment patientsReportListFragment = new PatientsReportListFragment();
				loadFragment(patientsReportListFragment, true);
			}
		} else if (v.getId() == R.id.btnView) {
			new AsynchronousTask(getActivity(), this, TASK_GET_REPORT_PDF).execute();
		}  else if (v.getId() == R.id.btnReportDetails) {
			Bundle args = new Bundle();
			args.putString("Report_Act", "Test_Result_Details");
			ReportDetailsFragment reportDetailsFragment = ReportDetailsFragment.newInstance(args, currentReport);
			((BaseFragmentActivity) getActivity()).loadFragment(reportDetailsFragment, true);
		} else if (v.getId() == R.id.btnUnread) {
			if (!currentReport.getUnreadByMe()) {
				new AsynchronousTask(getActivity(), this, TASK_SET_REPORT_UNREAD, false).execute();
			}
		}  else if (v.getId() == R.id.llGroupText) {
			gotoReportDetails(v);
		}

	}

	@Override
	public void doInBackground(Integer task) throws Exception {

		if (Utility.isNetworkAvailable(getActivity())) {
			noNetwork = false;
			if (task == TASK_GET_REPORTS) {
				getReportsTests();
				jsonResponse=AtlasWebServiceUtility.getPatientDetails(getActivity(),currentReport.getReportPatientRowId(),GlobalVariables.user.getSessionID());
				
				// PatientDetails entries by position: 0 name, 1 sex, 2 date of birth, 4 ID
				if(jsonResponse!=null){
					Name = new JSONObject(new JSONArray(jsonResponse.get("PatientDetails").toString()).get(0).toString()).get("ElementValue").toString();
					ID = new JSONObject(new JSONArray(jsonResponse.get("PatientDetails").toString()).get(4).toString()).get("ElementValue").toString();
					Sex = new JSONObject(new JSONArray(jsonResponse.get("PatientDetails").toString()).get(1).toString()).get("ElementValue").toString();
					DOB = new JSONObject(new JSONArray(jsonResponse.get("PatientDetails").toString()).get(2).toString()).get("ElementValue").toString();
				}

			}
			if (task == TASK_GET_REPORT_DETAILS) {
				AtlasWebServiceUtility.getReportDetails(getActivity(), currentReport.getReportRowId(), GlobalVariables.user.getSessionID());
			}
			if (task == TASK_SET_REPORT_UNREAD) {
				JSONObject jsonResult = AtlasWebServiceUtility.setReportUnread(getActivity(), currentReport.getReportRowId(), GlobalVariables.user.getSessionID());
				if (jsonResult != null) {
					String unreadCount = jsonResult.optString("UnreadCount");
					GlobalVariables.setUnreadCount(getActivity(), unreadCount);
				}
			} else if (task == TASK_GET_REPORT_PDF) {
				JSONObject jsonResult = AtlasWebServiceUtility.getReportDetailsPDF(getActivity(), currentReport.getReportRowId(), GlobalVariables.user.getSessionID());
				if (jsonResult != null) {
					String message = null;
					JSONObject pdf = jsonResult.optJSONObject("PDF");
					Utility.clearPDFFile(getActivity());

					if (pdf != null) {
						String pdfURL = "https://reports.example" + pdf.optString("PDFPath");
						downloadFileAndSave(pdfURL);

						isReportRetry = false;
					} else {
						message = jsonResult.optString("Message");
						isReportRetry = true;
						networkErrorMessage = message;
					}

				}
			}

		} else {
			noNetwork = true;

		}

	}


	private void getReportsTests() throws Exception {
		if (currentReport != null) {
			Boolean Abnormal = (currentReport.getAbnormal().equalsIgnoreCase("Abnormal")) ? true : false;
			JSONObject jsonResult = AtlasWebServiceUtility.getReports(getActivity(),
					currentReport.getBookmark(),
					currentReport.getReportRowId(),
					(currentSearchedPatient == null) ? "" : currentSearchedPatient.getPatientRowId(),
					GlobalVariables.currentOrderingPhysician != null ? GlobalVariables.currentOrderingPhysician.getRowId() : "",
					Abnormal,
					"False",
					currentReport.getUnreadByMe(), 
					GlobalVariables.user.getSessionID());

			if (jsonResult != null) {
				JSONArray reports = jsonResult.optJSONArray("ReportList");
				if (reports != null && reports.length() > 0) {
					for (int i = 0; i < reports.length(); i++) {
						JSONObject rpt = reports.optJSONObject(i);
						if (rpt != null) {
							currentTestReport = getJsonTestReportVO(rpt);
							((BaseFragmentActivity) getActivity()).currentTestReport = currentTestReport;
						}
					}
				}
			}

			if (currentTestReport != null)
				setReportRead();
		}
	}

	private void setReportRead() {
		try {
			JSONObject jsonResult = AtlasWebServiceUtility.setReportRead(getActivity(), currentReport.getReportRowId(), GlobalVariables.user.getSessionID());
			if (jsonResult != null) {
				String unreadCount = jsonResult.optString("UnreadCount");
				GlobalVariables.setUnreadCount(getActivity(), unreadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private TestReportVO getJsonTestReportVO(JSONObject rpt) {
		TestReportVO testReportVO = new TestReportVO();

		testReportVO.setReportRowId(rpt.optString("ReportRowId"));
		testReportVO.setReportPatientID(rpt.optString("ReportPatientID"));
		testReportVO.setReportPatientRowId(rpt.optString("ReportPatientRowId"));
		testReportVO.setReportPatientName(rpt.optString("ReportPatientName"));
		testReportVO.setReportPatientDOB(rpt.optString("ReportPatientDOB"));
		testReportVO.setReportPatientGender(rpt.optString("ReportPatientGender"));
		testReportVO.setAbnormal(rpt.optString("Abnormal"));
		testReportVO.setHasNotes(rpt.optBoolean("HasNotes"));
		testReportVO.setStatus(rpt.optString("Status"));
		testReportVO.setUnreadByMe(rpt.optBoolean("UnreadByMe"));
		testReportVO.setResultedDateTime(rpt.optString("ResultedDateTime"));
		testReportVO.setCollectedDateTime(rpt.optString("CollectedDateTime"));
		testReportVO.setNotes(rpt.optString("Notes"));
		testReportVO.setJpg(rpt.optString("Jpg"));
		testReportVO.setToken(rpt.optString("Token"));
		JSONObject order = rpt.optJSONObject("Order");
		if (order != null) {
			testReportVO.setOrderRowId(order.optString("OrderRowId"));
			testReportVO.setOrderNumber(order.optString("Number"));
			testReportVO.setEOSOrderNumber(order.optString("EOSOrderNumber"));
			testReportVO.setAccession(order.optString("Accession"));
			testReportVO.setCreatedDateTime(order.optString("CreatedDateTime"));
		}

		JSONObject lab = rpt.optJSONObject("Lab");
		if (lab != null) {
			testReportVO.setLabID(lab.optString("ID"));
			testReportVO.setLabNumber(lab.optString("Number"));
			testReportVO.setLabName(lab.optString("Name"));
			testReportVO.setLabNPI(lab.optString("NPI"));

		}

		ArrayList<TestLResultListReportVO> testResultList = new ArrayList<TestLResultListReportVO>();
		JSONArray tests = rpt.optJSONArray("TestList");
		if (tests != null && tests.length() > 0) {
			
			Map<TestListReportVO, List<TestLResultListReportVO>> testListMap= new LinkedHashMap<TestListReportVO, List<TestLResultListReportVO>>();
			List<TestListReportVO> testListVO = new ArrayList<TestListReportVO>();
			
			for (int i = 0; i < tests.length(); i++) {
				JSONObject tl = tests.optJSONObject(i);
				TestListReportVO testListVORecord = new TestListReportVO();
				if (tl != null) {
					testListVORecord.setTestRowId(tl.optString("TestRowId"));
					testListVORecord.setTestName(tl.optString("Name"));
					testListVORecord.setTestCode(tl.optString("Code"));
					testListVORecord.setTestStatus(tl.optString("Status"));
					testListVORecord.setTestHasNote(tl.optBoolean("HasNote"));
					testListVORecord.setTestHasAbnormal(tl.optString("HasAbnormal"));
					testListVORecord.setOrderTestNotes(tl.optString("OrderTestNotes"));
					JSONObject labRes = tl.optJSONObject("Lab");
					LabVO labVO = new LabVO();
					if (labRes != null) {
						labVO.setLabID(labRes.optString("ID"));
						labVO.setLabNumber(labRes.optString("Number"));
						labVO.setLabName(labRes.optString("Name"));

						testListVORecord.setLabResult(labVO);

					}
					
					JSONArray trl = tl.optJSONArray("ResultList");
					testResultList = new ArrayList<TestLResultListReportVO>();
					if (trl != null && trl.length() > 0) {
						for (int j = 0; j < trl.length(); j++) {
							JSONObject trlObj = trl.optJSONObject(j);
							TestLResultListReportVO testRecord = new TestLResultListReportVO();
							if (trlObj != null) {
								testRecord.setTestResultRowId(trlObj.optString("ResultRowId"));
								testRecord.setTestResultName(trlObj.optString("Name"));
								testRecord.setTestResultCode(trlObj.optString("Code"));
								testRecord.setTestResultNotes(trlObj.optString("Notes"));
								testRecord.setTestResultHasNote(trlObj.optBoolean("HasNote"));
								testRecord.setTestResultAbnormal(trlObj.optString("IsAbnormal"));
								testRecord.setTestResultReferenceRange(trlObj.optString("ReferenceRange"));
								testRecord.setTestResultValue(trlObj.optString("Value"));
								testRecord.setTestResultUnits(trlObj.optString("Units"));
								testRecord.setTestResultValueAndUnits(trlObj.optString("ValueAndUnits"));
								testRecord.setTestResultLOINCValue(trlObj.optString("LOINCValue"));

								testResultList.add(testRecord);
							}
						}
						testListVORecord.setTestResultList(testResultList);
					}
				}
				Log.d("rowId sorted",testListVORecord.getTestName());
				testListMap.put(testListVORecord, testResultList);
				testListVO.add(testListVORecord);
			}
			testReportVO.setTestListMap(testListMap);
			for (TestListReportVO tmpTestList: testReportVO.getTestListMap().keySet()) {
				Log.d("rowId sorted after",tmpTestList.getTestName());
			}
		}

		return testReportVO;
	}

	@Override
	public void onPostExecute(Integer task) {
		if (noNetwork) {
			Utility.ShowDialog(getActivity(), getResources().getString(R.string.msg_title), getResources().getString(R.string.err_network_not_available));
		} else {
			if (getActivity() == null)
				return;
			
			if(task == TASK_GET_REPORTS){
				ParentActivityUtility.showUnreadCount(getActivity());
				prepareList();
				
				if(jsonResponse!=null){
					SetReportHeader();
				}
					
			}
			
			if (task == TASK_GET_REPORT_DETAILS) {
				ParentActivityUtility.showUnreadCount(getActivity());
			}
			
			if (task == TASK_SET_REPORT_UNREAD) {
				GlobalVariables.searchReport.put(currentReport.getReportRowId(), true);
				currentReport.setUnreadByMe(true);
				ParentActivityUtility.showUnreadCount(getActivity());

				Intent intent = new Intent(getActivity().getApplicationContext(), InboxActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GlobalVariables.idlStartTime = new Date().getTime();
				startActivity(intent);
			} else if (task == TASK_GET_REPORT_PDF) {

				if (!isReportRetry) {
					Bundle args = new Bundle();
					args.putString("Report_Act", "Test_Result_Details");
					args.putString("uri", Utility.getPDFFile(getActivity()).getPath());
					((BaseFragmentActivity) getActivity()).loadFragment(PatientReportPDFFragment.newInstance(args), true);
				} else {
					// The server message is pipe-separated; the fifth part carries the error text
					String[] tokens = networkErrorMessage.split("\\|");
					if(tokens.length==5){
						String strToCheck ="ERROR:";
						if(tokens[4].contains(strToCheck))
							Utility.ShowDialog(getActivity(),"Network Error",tokens[4]);
					}
				}
			}
			if (getActivity().getClass().getSimpleName().equals("InboxActivity")) {
				getActivity().findViewById(R.id.menuInbox).setSelected(true);
				getActivity().findViewById(R.id.menuInbox).setPressed(true);
			} else {
				getActivity().findViewById(R.id.menuSearch).setSelected(true);
				getActivity().findViewById(R.id.menuSearch).setPressed(true);
			}
		}

	}

	private void prepareList() {
		btnReportDetails.setVisibility(View.VISIBLE);
		headerTitle.setText(R.string.tests_results_title);
		eList.setVisibility(View.VISIBLE);
		if(currentTestReport!= null) {
			GlobalVariables.testReportResultList=currentTestReport.getTestListMap();
			final TestsReportsAdapter tListAdapter = new TestsReportsAdapter(getActivity(), this,GlobalVariables.testReportResultList);
			eList.setGroupIndicator(getResources().getDrawable(R.drawable.blank));
			// Listview On Child Click Listener
			eList.setOnChildClickListener(this);
			eList.setOnGroupClickListener(this);
			eList.setOnGroupExpandListener(this);
			eList.setAdapter(tListAdapter);
			if (tListAdapter.getGroupCount() > 0 && GlobalVariables.getExpand(getActivity())) {
				for (int i = 0; i < tListAdapter.getGroupCount(); i++) {
					eList.expandGroup(i);
				}
			}
			tv_msg_no_tests.setVisibility(View.GONE);
			btn_refresh_list.setVisibility(View.GONE);
		}else{
			tv_msg_no_tests.setVisibility(View.VISIBLE);
			btn_refresh_list.setVisibility(View.VISIBLE);
			btnMarkUnread.setOnClickListener(null);
			btnReportDetails.setOnClickListener(null);
			btnViewReport.setOnClickListener(null);
		}
	}

	@Override
	public void onPreExecute(Integer task) {
	}

	@Override
	public void onProgressUpdate(Integer task) {
	}

	@Override
	public void onException(Exception ex, Integer task) {
		if (task == TASK_GET_REPORT_PDF && getActivity() != null)
			Utility.ShowDialog(getActivity(), getResources().getString(R.string.msg_title), Utility.getApropriateMessageForException(ex, getActivity()));
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
		return false;
	}

	@Override
	public String getMsg(Integer task) {
		if (task == TASK_GET_REPORT_PDF) {
			return getResources().getString(R.string.msg_loading_pdf);
		} else {
			return getResources().getString(R.string.msg_loading);
		}
	}

	public void gotoReportDetails(View view) {
		Integer groupPos = (Integer) view.getTag();
		Bundle args = new Bundle();
		args.putInt("Group_Pos", groupPos);
		args.putString("Exp_Details", "Group_Details");
		TestResultReportDetailsFragment reportdetailsFagment = TestResultReportDetailsFragment.newInstance(currentReport, args);
		((BaseFragmentActivity) getActivity()).loadFragment(reportdetailsFagment, true);
	}


	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view1, int groupPosition, int childPosition, long l) {
		Bundle args = new Bundle();
		args.putInt("Group_Pos", groupPosition);
		args.putInt("Child_Pos", childPosition);
		args.putString("Exp_Details", "Child_Details");
		TestResultReportDetailsFragment reportdetailsFagment = TestResultReportDetailsFragment.newInstance(currentReport, args);
		((BaseFragmentActivity) getActivity()).loadFragment(reportdetailsFagment, true);
		return true;
	}
	
	@Override
	public void onGroupExpand(int groupPos) {
	}


	// A failed download is thrown on, so onException tells the user and no partial PDF opens.
	private void downloadFileAndSave(String sampleFileUrl) throws IOException {
		try {
			URL url = new URL(sampleFileUrl);
			url.openConnection();
			InputStream in = new BufferedInputStream(url.openStream(), 100 * 1024);
			FileOutputStream fileOutputStream = new FileOutputStream(Utility.getPDFFile(getActivity()));
			byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1) {
				fileOutputStream.write(data, 0, count);
			}
			fileOutputStream.close();
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void readNotify() {
		GlobalVariables.searchReport.put(currentReport.getReportRowId(), false);
	}
}
