/*
 * Shows one report's details in the shared detail layout. The tapped ReportVO is stored in the
 * arguments under "currentReport" and supplies the patient name, ID and received time. The
 * remaining rows come from the host activity's currentTestReport, which must already be loaded
 * when the view is built; if it is null, only the patient rows appear.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.bean.ReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestReportVO;

/**
 * The details of one report: the patient and received time from the report that was tapped, the
 * rest from the report's full record that the test results screen loaded into currentTestReport.
 */
public class ReportDetailsFragment extends BaseFragment {

    /**
     * Writes the report into the caller's own Bundle and makes that Bundle the arguments, so the
     * caller's Bundle is changed too.
     */
    public static ReportDetailsFragment newInstance(Bundle args, ReportVO report) {
        ReportDetailsFragment fragment = new ReportDetailsFragment();
        args.putSerializable("currentReport", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateDetails(inflater, container, R.string.report_details);
        // The view cannot be built without the report, because the next line reads it without a
        // null check.
        ReportVO report = (ReportVO) getArguments().getSerializable("currentReport");
        ((TextView) view.findViewById(R.id.tvSubHeaderTitle)).setText(report.getReportPatientName());
        addRow(view, "Patient", report.getReportPatientName());
        addRow(view, "Patient ID", report.getReportPatientID());
        // The cast holds only if the host activity is a BaseFragmentActivity. Any other host
        // throws ClassCastException here.
        TestReportVO details = ((BaseFragmentActivity) getActivity()).currentTestReport;
        if (details != null) {
            addRow(view, "Status", details.getStatus());
            addRow(view, "Order Number", details.getOrderNumber());
            addRow(view, "Accession", details.getAccession());
            addRow(view, "Lab", details.getLabName());
            addRow(view, "Collected", details.getCollectedDateTime());
            addRow(view, "Resulted", details.getResultedDateTime());
            // Received comes from the tapped report, not from details. It sits inside the if, so
            // it is hidden along with the rest when details is null.
            addRow(view, "Received", report.getReceivedDateTime());
            addRow(view, "Notes", details.getNotes());
        }
        return view;
    }
}
