/*
 * Shows the signed-in user's inbox of test reports and fetches them page by page from the web
 * service using a server-issued bookmark. Clicks start an AsynchronousTask whose doInBackground
 * runs the web calls and whose onPostExecute updates the views. The global
 * GlobalVariables.processing flag makes a task that starts while another runs skip its work. A
 * fetched page waits in fetchedReports until prepareList merges it into the list the adapter
 * shows. When a report ID is stored, the PNS path looks up that one report and opens it in
 * TestResultReportsFragment.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.ReportFilteringActivity;
import com.qualevel.medical.android.Trivergent.activities.SitesActivity;
import com.qualevel.medical.android.Trivergent.adapter.ReportListAdapter;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.FragmentNotifier;
import com.qualevel.medical.android.Trivergent.util.FragmentResetter;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListFragment extends BaseFragment implements IAsyncTask, View.OnClickListener, FragmentNotifier, FragmentResetter {

    protected TextView headerTitle;
    protected TextView subHeaderTitle;
    private Button btnHeaderLH = null;
    private Button btnHeaderRH = null;
    private Button btnSubHeaderLH = null;
    private Button btnSubHeaderRH = null;
    private List<ReportVO> reportList;
    private ReportVO currentReport;
    private ReportVO currentReportPNS;
    private ReportListAdapter mAdapter;
    /**
     * Task IDs are passed to AsynchronousTask and come back to doInBackground and onPostExecute,
     * which branch on them.
     */
    private int TASK_GET_REPORTS = 1;
    private int TASK_LOAD_MORE_REPORTS = 2;
    private int TASK_SET_REPORT_READ = 3;
    private int TASK_GET_REPORTS_PNS = 4;
    /**
     * Paging token from the last response's BookmarkInfo, sent with the next getReports call. An
     * empty value means start from the first page; after a fetch, an empty value means the server
     * offered no further page.
     */
    private String bookmark = "";
    /**
     * True when the next fetched page should be appended instead of replacing the list.
     * prepareList recomputes it from bookmark, and a fresh refresh resets it to false.
     */
    private Boolean isLoadMore = false;
    private ListView mListView = null;
    /**
     * Holds the reports returned by the lookup for one report ID and person ID, rebuilt on each
     * call of getReportsByReportIdAndPersonId.
     */
    private List<ReportVO> reportListForPNS;
    /**
     * The page getReports fetched in the background, or null. prepareList moves it into
     * reportList on the UI thread.
     */
    private List<ReportVO> fetchedReports;
    /**
     * An empty value means the last web call succeeded. onPostExecute compares it with == against
     * "", so the success paths assign the literal itself. Otherwise it holds the server's Message
     * text.
     */
    private String jsonGetReportsErrorMessage = "";
    /**
     * Written by doInBackground on the worker side and read by onPostExecute to show the network
     * dialog instead of handling results.
     */
    private boolean noNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.report_list, container, false);
        headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
        subHeaderTitle = (TextView) view.findViewById(R.id.tvSubHeaderTitle);
        headerTitle.setText(R.string.hdr_Inbox);
        headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
        subHeaderTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
        btnHeaderLH = (Button) view.findViewById(R.id.btnHeaderLH);
        btnHeaderLH.setText(getResources().getString(R.string.sites));
        btnHeaderLH.setOnClickListener(this);
        // With only one site there is nothing to switch to, so the Sites button is hidden but
        // keeps its layout space.
        if (GlobalVariables.siteList.size() == 1) {
            btnHeaderLH.setVisibility(View.INVISIBLE);
        }

        btnHeaderRH = (Button) view.findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setText(getResources().getString(R.string.log_out));

        btnHeaderRH.setOnClickListener(this);
        btnSubHeaderLH = (Button) view.findViewById(R.id.btnSubHeaderLH);
        btnSubHeaderLH.setOnClickListener(this);
        btnSubHeaderRH = (Button) view.findViewById(R.id.btnSubHeaderRH);
        btnSubHeaderRH.setText(getResources().getString(R.string.filter));

        btnSubHeaderRH.setOnClickListener(this);

        reportList = new ArrayList<>();
        reportListForPNS = new ArrayList<>();
        // The adapter wraps reportList itself, so the code mutates that list in place and calls
        // notifyDataSetChanged instead of reassigning it.
        mAdapter = new ReportListAdapter(getActivity(), this, R.layout.report_list_row, reportList);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        view.findViewById(R.id.no_reports).setVisibility(View.GONE);

        setSubHeaderTitle();

        // Picks the first load. A pending PNS report with a logged-in user fetches the inbox plus
        // that report. Otherwise, after a PNS visit (isPNSInbox), the flag is cleared and a plain
        // fetch runs once. Otherwise the inbox is fetched only when a site and user are set.
        if (GlobalVariables.isPNS && GlobalVariables.getReportID(getActivity()) != null && GlobalVariables.user != null) {
            new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS_PNS, true).execute();
        } else if (GlobalVariables.isPNSInbox) {
            GlobalVariables.isPNSInbox = false;
            new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS, true).execute();
        } else {
            if (GlobalVariables.currentSite != null && GlobalVariables.user != null) {
                new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS, true).execute();
            }
        }

        return view;
    }

    /**
     * Redraws rows on return, since report read states may have changed while another screen was
     * shown, and refreshes the unread badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        ParentActivityUtility.showUnreadCount(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses one of four subheader texts from the two stored filter switches, abnormal and
     * unread.
     */
    private void setSubHeaderTitle() {
        if (GlobalVariables.getFilterAbnormal(getActivity()) && GlobalVariables.getFilterUnread(getActivity())) {
            subHeaderTitle.setText(R.string.hdr_AbnormalUnreadReport);
        } else if (GlobalVariables.getFilterAbnormal(getActivity())) {
            subHeaderTitle.setText(R.string.hdr_AbnormalReport);
        } else if (GlobalVariables.getFilterUnread(getActivity())) {
            subHeaderTitle.setText(R.string.hdr_UnreadReport);
        } else {
            subHeaderTitle.setText(R.string.hdr_Report);
        }
    }

    @Override
    public void onClick(View v) {

        BaseFragmentActivity mContext = (BaseFragmentActivity) getActivity();
        // Clicks are ignored unless this fragment is the one the host activity currently shows.
        // Every accepted click restarts the idle timer.
        if (!mContext.isCurrentFragment(this))
            return;
        GlobalVariables.idlStartTime = new Date().getTime();

        if (v.getId() == R.id.btnHeaderLH) {

            GlobalVariables.idlStartTime = new Date().getTime();
            Intent intent = new Intent(getActivity(), SitesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The physician selections are cleared because getReports derives referringId from
            // them. A newly chosen site therefore starts without a physician filter.
            GlobalVariables.currentDefaultPhysican = null;
            GlobalVariables.currentOrderingPhysician = null;
            startActivity(intent);
        } else if (v.getId() == R.id.btnHeaderRH) {


            ShowDialogLogout(getActivity(),
                    getResources().getString(R.string.log_out),
                    getResources().getString(R.string.log_out_confirm));
        } else if (v.getId() == R.id.btnSubHeaderLH) {
            // Refresh starts again from the first page. With isLoadMore false, prepareList
            // replaces the list. The transparent overlay blocks the screen until onPostExecute
            // hides it.
            isLoadMore = false;
            bookmark = "";
            getView().findViewById(R.id.img_transparent).setVisibility(View.VISIBLE);
            new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS, true).execute();

        } else if (v.getId() == R.id.btnSubHeaderRH) {
            startActivityForResult(new Intent(getActivity(), ReportFilteringActivity.class), BaseFragmentActivity.REQUEST_FILTER);
        } else if (v.getId() == R.id.rlReportRow) {
            // the row's tag holds its position in reportList
            int index = (int) v.getTag();
            ReportVO temp = reportList.get(index);
            if (temp == null) {
                return;
            }
            this.currentReport = temp;
            // The background part of TASK_SET_REPORT_READ only checks the network. onPostExecute
            // then marks the report read and opens it. The three-argument constructor omits the
            // flag that refreshData passes as showProgress.
            if (this.currentReport != null)
                new AsynchronousTask(getActivity(), this, TASK_SET_REPORT_READ).execute();
        } else if (v.getId() == R.id.btnLoadMore) {
            // Reuses the current bookmark. prepareList appends the page because it set isLoadMore
            // to true when that bookmark was non-empty.
            new AsynchronousTask(getActivity(), this, TASK_LOAD_MORE_REPORTS, true).execute();
        }

    }

    @Override
    public void doInBackground(Integer taskId) throws Exception {
        // A task that starts while another holds the flag does no work, so noNetwork and
        // fetchedReports keep their previous values. onPostExecute and onException clear the flag.
        if (GlobalVariables.processing) return;
        {
            GlobalVariables.processing = true;
            if (Utility.isNetworkAvailable(getActivity())) {
                noNetwork = false;
                if (taskId == TASK_GET_REPORTS) {
                    getReports();
                    // A stored patient ID also triggers a lookup of the stored report. The
                    // searchReport entry set to false is later applied by setReportUnRead to mark
                    // that row read. When the lookup returns any report, the first one is opened
                    // directly.
                    if (GlobalVariables.getPatientID(getActivity()) != null) {
                        getReportsByReportIdAndPersonId();
                        GlobalVariables.searchReport.put(GlobalVariables.getReportID(getActivity()), false);
                        // The report opens only when the lookup found it.
                        if (reportListForPNS.size() > 0) {
                            currentReport = reportListForPNS
                                    .get(0);
                            currentReport.setUnreadByMe(false);
                            ((InboxActivity) getActivity()).loadFragment(
                                    TestResultReportsFragment.newInstance(currentReport), true);
                        }
                    }
                } else if (taskId == TASK_GET_REPORTS_PNS) {
                    getReports();
                    // When the lookup finds nothing, a bare ReportVO carrying only the stored
                    // patient and report row IDs stands in, so onPostExecute still has a
                    // currentReport to open.
                    if (GlobalVariables.getReportID(getActivity()) != null) {
                        getReportsByReportIdAndPersonId();
                        GlobalVariables.searchReport.put(GlobalVariables.getReportID(getActivity()), false);
                        if (reportListForPNS.size() > 0)
                            currentReport = reportListForPNS.get(0);
                        else {
                            currentReport = new ReportVO();
                            currentReport.setReportPatientRowId(GlobalVariables.getPatientID(getActivity()));
                            currentReport.setReportRowId(GlobalVariables.getReportID(getActivity()));

                        }
                        currentReport.setUnreadByMe(false);

                    }

                } else if (taskId == TASK_LOAD_MORE_REPORTS) {
                    // Sends the bookmark from the previous page, so the server returns the
                    // following page.
                    getReports();
                } else if (taskId == TASK_SET_REPORT_READ) {

                }
            } else {
                noNetwork = true;
            }
        }

    }

    /**
     * Builds the list request from the stored filters and keeps the result in fetchedReports for
     * prepareList. On a Message error or a null response, fetchedReports is not replaced.
     */
    private void getReports() throws Exception {

        Boolean isAbnormal = false;

        if (GlobalVariables.getFilterAbnormal(getActivity())) {
            isAbnormal = true;
        }

        Boolean isUnread = false;
        if (GlobalVariables.getFilterUnread(getActivity())) {
            isUnread = true;

        }
        // The filtering physician takes precedence over the default physician. With neither set,
        // referringId stays empty.
        String referringId = "";
        if (GlobalVariables.currentFilteringPhysician != null) {
            referringId = GlobalVariables.currentFilteringPhysician.getRowId();
        } else if (GlobalVariables.currentDefaultPhysican != null) {
            referringId = GlobalVariables.currentDefaultPhysican.getRowId();
        }

        // The two empty strings sit where getReportsByReportIdAndPersonId passes the report ID and
        // person ID, so this call asks for the general list.
        JSONObject json = AtlasWebServiceUtility.getReports(getActivity(),
                this.bookmark, "", "", referringId, isAbnormal, "True",
                isUnread, GlobalVariables.user.getSessionID());
        if (json != null) {
            if (json.optString("Message") != null && !json.optString("Message").equals("")) {

                jsonGetReportsErrorMessage = json.optString("Message");
            } else {

                jsonGetReportsErrorMessage = "";
                GlobalVariables.setUnreadCount(getActivity(), json.optString("UnreadCount"));
                JSONObject jsonObj = json.optJSONObject("BookmarkInfo");
                // The bookmark only changes when BookmarkInfo is present. If that object lacks a
                // Bookmark key, optString yields "", which ends paging.
                if (jsonObj != null)
                    this.bookmark = jsonObj.optString("Bookmark");
                JSONArray arrayList = json.optJSONArray("ReportList");

                // A new list is created even when ReportList is missing or empty. On a fresh load,
                // prepareList then clears the rows and shows the "no reports" view.
                fetchedReports = new ArrayList<>();
                if (arrayList != null && arrayList.length() > 0) {
                    JSONObject temp;
                    for (int i = 0; i < arrayList.length(); i++) {
                        temp = arrayList.optJSONObject(i);
                        if (temp != null) {
                            ReportVO report = getJsonReportVO(temp);
                            fetchedReports.add(report);
                        }
                    }
                }

            }
        }
    }

    /**
     * Same request as getReports, but scoped to the stored report and patient IDs, with results
     * going to reportListForPNS. A missing ID is sent as an empty string.
     */
    private void getReportsByReportIdAndPersonId() throws Exception {

        reportListForPNS = new ArrayList<>();
        String reportId = "";
        if (GlobalVariables.getReportID(getContext()) != null)
            reportId = GlobalVariables.getReportID(getContext());

        String personId = "";
        if (GlobalVariables.getPatientID(getContext()) != null) {
            personId = GlobalVariables.getPatientID(getContext());
        }


        Boolean isAbnormal = false;

        if (GlobalVariables.getFilterAbnormal(getActivity())) {
            isAbnormal = true;
        }

        Boolean isUnread = false;
        if (GlobalVariables.getFilterUnread(getActivity())) {
            isUnread = true;

        }
        String referringId = "";
        if (GlobalVariables.currentFilteringPhysician != null) {
            referringId = GlobalVariables.currentFilteringPhysician.getRowId();
        } else if (GlobalVariables.currentDefaultPhysican != null) {
            referringId = GlobalVariables.currentDefaultPhysican.getRowId();
        }

        // Sends the bookmark that getReports just stored. When this response has BookmarkInfo, its
        // bookmark replaces that one, and its Message also replaces getReports' error state seen
        // by onPostExecute.
        JSONObject json = AtlasWebServiceUtility.getReports(getActivity(),
                this.bookmark, reportId, personId, referringId, isAbnormal, "True",
                isUnread, GlobalVariables.user.getSessionID());
        if (json != null) {
            if (json.optString("Message") != null && !json.optString("Message").equals("")) {

                jsonGetReportsErrorMessage = json.optString("Message");
            } else {

                jsonGetReportsErrorMessage = "";
                JSONObject jsonObj = json.optJSONObject("BookmarkInfo");
                if (jsonObj != null)
                    this.bookmark = jsonObj.optString("Bookmark");
                JSONArray arrayList = json.optJSONArray("ReportList");
                if (arrayList != null && arrayList.length() > 0) {
                    JSONObject temp;
                    for (int i = 0; i < arrayList.length(); i++) {
                        temp = arrayList.optJSONObject(i);
                        if (temp != null) {
                            ReportVO report = getJsonReportVO(temp);
                            reportListForPNS.add(report);
                        }
                    }
                }

            }
        }
    }

    /**
     * Maps one ReportList entry to a ReportVO. Missing keys give optString's "" or optBoolean's
     * false. The Order and Lab fields stay unset when those nested objects are absent.
     */
    private ReportVO getJsonReportVO(JSONObject temp) {
        // Both log lines print reportList's size, which this method does not change.
        Log.d("Report List Start", "" + reportList.size());
        ReportVO report = new ReportVO();
        report.setReportRowId(temp.optString("ReportRowId"));
        report.setReportPatientID(temp.optString("ReportPatientID"));
        report.setReportPatientRowId(temp.optString("ReportPatientRowId"));
        report.setReportPatientName(temp.optString("ReportPatientName"));
        report.setReportPatientDOB(temp.optString("ReportPatientDOB"));
        report.setReportPatientGender(temp.optString("ReportPatientGender"));
        report.setReceivedDateTime(temp.optString("ReceivedDateTime"));
        report.setAbnormal(temp.optString("Abnormal"));
        report.setHasNotes(temp.optBoolean("HasNotes"));

        report.setStatus(temp.optString("Status"));
        report.setUnreadByMe(temp.optBoolean("UnreadByMe"));
        report.setResultedDateTime(temp.optString("ResultedDateTime"));
        report.setCollectedDateTime(temp.optString("CollectedDateTime"));
        report.setNotes(temp.optString("Notes"));
        report.setJpg(temp.optString("Jpg"));
        report.setToken(temp.optString("Token"));
        JSONObject json = temp.optJSONObject("Order");
        if (json != null) {
            report.setOrderRowId(json.optString("OrderRowId"));
            report.setOrderNumber(json.optString("Number"));
            report.setEOSOrderNumber(json.optString("EOSOrderNumber"));
            report.setAccession(json.optString("Accession"));
            report.setCreatedDateTime(json.optString("CreatedDateTime"));
        }
        json = temp.optJSONObject("Lab");
        if (json != null) {
            report.setLabID(json.optString("ID"));
            report.setLabNumber(json.optString("Number"));
            report.setLabName(json.optString("Name"));
            report.setLabNPI(json.optString("NPI"));
        }
        Log.d("Report List End", "" + reportList.size());
        return report;
    }

    @Override
    public void onPostExecute(Integer taskId) {
        // The processing flag is cleared before anything else so that later tasks are not skipped,
        // even on the early returns below.
        GlobalVariables.processing = false;
        if (noNetwork) {
            Utility.ShowDialog(getActivity(),
                    getResources().getString(R.string.msg_title),
                    getResources().getString(R.string.err_network_not_available));
            return;
        }
        // A null activity means the fragment is detached, so no views or dialogs are touched.
        if (getActivity() == null)
            return;

        ParentActivityUtility.showUnreadCount(getActivity());
        if (taskId == TASK_GET_REPORTS) {
            // Errors are recognised by substring of the server message. A disabled service sends
            // the user to login. Any other message is ignored, and the list is left as it was.
            if (this.jsonGetReportsErrorMessage == "") {
                prepareList();
            } else if (jsonGetReportsErrorMessage.contains("The Atlas Service Bus API is currently not enabled")) {
                redirectToLoginActivity("MobileAccess_Disabled", AtlasConstants.MOBILEACCESS_DISABLED_VALUE);
            }
        } else if (taskId == TASK_LOAD_MORE_REPORTS) {
            if (this.jsonGetReportsErrorMessage == "") {
                prepareList();
            } else if (jsonGetReportsErrorMessage.contains("The Atlas Service Bus API is currently not enabled")) {
                redirectToLoginActivity("MobileAccess_Disabled", AtlasConstants.MOBILEACCESS_DISABLED_VALUE);
            }
        } else if (taskId == TASK_SET_REPORT_READ) {
            // fetchedReports is normally null here, so prepareList only re-applies list visibility
            // before the row's report is marked read and opened.
            GlobalVariables.searchReport.put(currentReport.getReportRowId(), false);
            prepareList();
            currentReport.setUnreadByMe(false);
            ((InboxActivity) getActivity()).loadFragment(
                    TestResultReportsFragment.newInstance(currentReport), true);
        } else if (taskId == TASK_GET_REPORTS_PNS) {
            if (this.jsonGetReportsErrorMessage == "") {
                prepareList();
                // The PNS request is consumed. Setting isPNSInbox makes the next onCreateView run
                // one plain inbox fetch, and the site selection details are removed.
                GlobalVariables.isPNS = false;
                GlobalVariables.isPNSInbox = true;
                GlobalVariables.removeSiteSelectionDetails(getActivity());
                GlobalVariables.searchReport.put(GlobalVariables.getReportID(getActivity()), false);
                ((InboxActivity) getActivity()).loadFragment(TestResultReportsFragment.newInstance(currentReport), true);
            } else if (jsonGetReportsErrorMessage.contains("The Atlas Service Bus API is currently not enabled")) {
                redirectToLoginActivity("MobileAccess_Disabled", AtlasConstants.MOBILEACCESS_DISABLED_VALUE);
            } else if (jsonGetReportsErrorMessage.contains("You do not have access")) {
                redirectToLoginActivity("UnAuthorized", AtlasConstants.UNAUTHORIZED_ACCESS);
            }
        }

        // Hides the overlay shown by the refresh button, then marks the inbox tab as selected in
        // the host activity.
        getView().findViewById(R.id.img_transparent).setVisibility(View.GONE);
        getActivity().findViewById(R.id.menuInbox).setSelected(true);
        getActivity().findViewById(R.id.menuInbox).setPressed(true);

    }

    /**
     * Marks the session logged out, clears the current site, and starts login above any cleared
     * activities. errorText becomes the extra's key and errorValue its boolean value.
     */
    private void redirectToLoginActivity(String errorText, Boolean errorValue) {
        GlobalVariables.isLoggedOut = true;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        GlobalVariables.currentSite = null;
        intent.putExtra(errorText, errorValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Moves a pending page into reportList. A fresh load (isLoadMore false) clears the list first;
     * a load-more appends. Example: the first page returns 20 rows with bookmark "b", so
     * isLoadMore becomes true. The next tap on Load more appends the following page, and when that
     * response returns an empty bookmark, isLoadMore becomes false.
     */
    private void prepareList() {
        if (fetchedReports != null) {
            if (!this.isLoadMore)
                reportList.clear();
            reportList.addAll(fetchedReports);
            fetchedReports = null;
        }
        if (reportList.size() > 0) {
            if (bookmark.equalsIgnoreCase(""))
                isLoadMore = false;
            else
                isLoadMore = true;
            getView().findViewById(R.id.no_reports).setVisibility(View.GONE);
            getView().findViewById(R.id.list).setVisibility(View.VISIBLE);
            mAdapter.setGotFullList(isLoadMore);
            mAdapter.notifyDataSetChanged();
        } else {
            // With no rows, the "no reports" view replaces the list. The adapter is not notified
            // in this branch.
            getView().findViewById(R.id.no_reports).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.list).setVisibility(View.GONE);
        }

    }

    @Override
    public void onPreExecute(Integer taskId) {

    }

    @Override
    public void onProgressUpdate(Integer taskId) {

    }

    /**
     * Only the processing flag is reset. The overlay and list stay as they were.
     */
    @Override
    public void onException(Exception e, Integer taskId) {
        GlobalVariables.processing = false;
    }

    /**
     * The same loading text is used for every task ID.
     */
    @Override
    public String getMsg(Integer taskId) {
        return this.getResources().getString(R.string.msg_loading);
    }

    /**
     * Confirming logout goes to login with activities above it cleared, then drops the current
     * site and user.
     */
    DialogInterface.OnClickListener listenerYes = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            GlobalVariables.currentSite = null;
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            GlobalVariables.user = null;
            dialog.dismiss();

        }
    };
    DialogInterface.OnClickListener listenerNo = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Builds a confirmation dialog whose custom title view, showing the title on light grey, is
     * used in place of the setTitle text. The message is shown centered in white as the dialog
     * body.
     */
    private void ShowDialogLogout(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton("Yes", listenerYes);
        builder.setNegativeButton("No", listenerNo);
        TextView myMsg = new TextView(context);
        myMsg.setText(title);
        myMsg.setBackgroundColor(Color.LTGRAY);
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);

        TextView myMsgRight = new TextView(context);
        myMsgRight.setText(message);
        myMsgRight.setGravity(Gravity.CENTER);
        myMsgRight.setPadding(10, 20, 10, 20);
        myMsgRight.setTextColor(Color.WHITE);
        myMsgRight.setTextSize(18);

        builder.setCustomTitle(myMsg);
        builder.setView(myMsgRight);
        builder.show();
    }

    /**
     * Notifier callback that redraws the rows from the current reportList.
     */
    @Override
    public void updateAdapters() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the searchReport entries, keyed by report row ID with an unread flag as value, to
     * matching rows and redraws. The map is then emptied, so each entry is applied once.
     */
    @Override
    public void setReportUnRead() {
        if (GlobalVariables.searchReport != null) {
            for (ReportVO temp : reportList) {
                String reportId = temp.getReportRowId();
                if (GlobalVariables.searchReport.get(reportId) != null) {
                    temp.setUnreadByMe(GlobalVariables.searchReport.get(reportId));
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        GlobalVariables.searchReport.clear();

    }

    /**
     * Runs only with a site and a user. It resets paging, empties the rows at once, updates the
     * subheader for any changed filters, and fetches the first page, with showProgress controlling
     * the task's progress display.
     */
    @Override
    public void refreshData(boolean showProgress) {
        if (GlobalVariables.currentSite != null && GlobalVariables.user != null) {
            isLoadMore = false;
            bookmark = "";
            reportList.clear();
            mAdapter.notifyDataSetChanged();
            setSubHeaderTitle();
            new AsynchronousTask(getActivity(), this, TASK_GET_REPORTS, showProgress).execute();
        }
    }
}
