/*
 * Shows a report PDF that is already on disk and opens it in an outside viewer. The file path
 * comes from the "uri" argument. The details layout shows the file's name, path and size. A
 * content URI from the app's FileProvider then goes to whatever app handles application/pdf. If
 * none exists, a dialog is shown and the details view still appears.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.Utility;

import java.io.File;

/**
 * The report PDF that was just downloaded to the path in "uri": its file and size, handed to a PDF
 * viewer through the app's FileProvider.
 */
public class PatientReportPDFFragment extends BaseFragment {

    /**
     * The caller supplies the args, and they must hold a "uri" string.
     */
    public static PatientReportPDFFragment newInstance(Bundle args) {
        PatientReportPDFFragment fragment = new PatientReportPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateDetails(inflater, container, R.string.report_pdf);
        // "uri" holds a plain file path, not a URI string. If the key is missing, File(null)
        // throws NullPointerException.
        File pdf = new File(getArguments().getString("uri"));
        ((TextView) view.findViewById(R.id.tvSubHeaderTitle)).setText(pdf.getName());
        addRow(view, "File", pdf.getPath());
        // File.length returns 0 for a missing file, so a bad path shows "0 bytes" instead of
        // failing here.
        addRow(view, "Size", pdf.length() + " bytes");
        // The authority must match the provider declared for this package. getUriForFile throws
        // IllegalArgumentException if the file lies outside that provider's configured paths. The
        // grant flag lets the viewer read the content URI.
        Intent viewer = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", pdf), "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(viewer);
        } catch (ActivityNotFoundException e) {
            // No installed app handles PDFs. The dialog tells the user, and the view is still
            // returned.
            Utility.ShowDialog(getActivity(), getString(R.string.msg_title), getString(R.string.msg_no_pdf_viewer));
        }
        return view;
    }
}
