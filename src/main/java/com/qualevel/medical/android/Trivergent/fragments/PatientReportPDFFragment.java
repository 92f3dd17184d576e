package com.qualevel.medical.android.Trivergent.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.Utility;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the report PDF that was just downloaded to the path in "uri".
 */
public class PatientReportPDFFragment extends BaseFragment {

    public static PatientReportPDFFragment newInstance(Bundle args) {
        PatientReportPDFFragment fragment = new PatientReportPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateDetails(inflater, container, R.string.report_pdf);
        File pdf = new File(getArguments().getString("uri"));
        ((TextView) view.findViewById(R.id.tvSubHeaderTitle)).setText(pdf.getName());
        LinearLayout pages = (LinearLayout) view.findViewById(R.id.list);
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getActivity());
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                pages.addView(image);
            }
            renderer.close();
        } catch (IOException e) {
            Utility.ShowDialog(getActivity(), getString(R.string.msg_title), e.getMessage());
        }
        return view;
    }
}
