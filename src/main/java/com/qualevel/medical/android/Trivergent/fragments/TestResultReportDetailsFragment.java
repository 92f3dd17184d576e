/*
 * Shows either one test or one of its results in the shared detail layout, chosen by
 * "Exp_Details". Both are looked up by position in GlobalVariables.testReportResultList. That
 * map's keys are the tests, and each key's value is the list of its results. Group_Pos indexes the
 * keys in iteration order, and Child_Pos indexes that test's list. So the positions are only right
 * while the map iterates in the order the list shows it and has not changed since the tap.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestLResultListReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestListReportVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import java.util.ArrayList;

/**
 * The details of one test ("Group_Details", at Group_Pos) or of one of its results
 * ("Child_Details", at Group_Pos and Child_Pos), in the order the test results list shows them.
 */
public class TestResultReportDetailsFragment extends BaseFragment {

    /**
     * Stores the report in the caller's Bundle and uses that Bundle as the arguments. The caller's
     * Bundle must already hold Exp_Details and Group_Pos, plus Child_Pos for a result.
     */
    public static TestResultReportDetailsFragment newInstance(ReportVO report, Bundle args) {
        TestResultReportDetailsFragment fragment = new TestResultReportDetailsFragment();
        args.putSerializable("currentReport", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Any value other than "Child_Details", including a missing key, shows the test itself.
        boolean isResult = "Child_Details".equals(args.getString("Exp_Details"));
        View view = inflateDetails(inflater, container, isResult ? R.string.result_details : R.string.test_details);
        ((TextView) view.findViewById(R.id.tvSubHeaderTitle))
                .setText(((ReportVO) args.getSerializable("currentReport")).getReportPatientName());

        // Copies the keys into a list so a position can be used. For example, Group_Pos 2 picks
        // the third test the map yields. An out-of-range position throws
        // IndexOutOfBoundsException.
        TestListReportVO test = new ArrayList<TestListReportVO>(GlobalVariables.testReportResultList.keySet())
                .get(args.getInt("Group_Pos"));
        if (isResult) {
            // Child_Pos indexes the chosen test's result list; for example, 0 is its first result.
            TestLResultListReportVO result = GlobalVariables.testReportResultList.get(test).get(args.getInt("Child_Pos"));
            addRow(view, "Result", result.getTestResultName());
            addRow(view, "Code", result.getTestResultCode());
            // Value, Units and ReferenceRange are HTML text, shown as the results list shows them.
            addRow(view, "Value", Html.fromHtml(result.getTestResultValue() + " " + result.getTestResultUnits()));
            addRow(view, "Reference Range", Html.fromHtml(result.getTestResultReferenceRange()));
            addRow(view, "Flag", result.getTestResultAbnormal());
            addRow(view, "LOINC", result.getTestResultLOINCValue());
            addRow(view, "Notes", result.getTestResultNotes());
        } else {
            addRow(view, "Test", test.getTestName());
            addRow(view, "Code", test.getTestCode());
            addRow(view, "Status", test.getTestStatus());
            addRow(view, "Notes", test.getOrderTestNotes());
            // A test with no lab object shows an empty Lab row instead of throwing.
            addRow(view, "Lab", test.getLabResult() != null ? test.getLabResult().getLabName() : "");
        }
        return view;
    }
}
