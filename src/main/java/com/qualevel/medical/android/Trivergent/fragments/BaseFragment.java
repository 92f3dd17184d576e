package com.qualevel.medical.android.Trivergent.fragments;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

/**
 * Base of the app's fragments. noNetwork is set by a task's background work and read when it
 * posts its result. The detail screens pushed over the test results share one layout: the header,
 * whose left button goes back, over a list of label and value rows.
 */
public class BaseFragment extends Fragment {

    protected boolean noNetwork;

    protected View inflateDetails(LayoutInflater inflater, ViewGroup container, int titleRes) {
        View view = inflater.inflate(R.layout.report_details, container, false);
        TextView headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
        headerTitle.setText(titleRes);
        headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
        Button btnHeaderLH = (Button) view.findViewById(R.id.btnHeaderLH);
        btnHeaderLH.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_navigator, 0, 0, 0);
        btnHeaderLH.setText(R.string.test_results);
        btnHeaderLH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btnHeaderRH).setBackgroundResource(R.drawable.blank);
        return view;
    }

    protected void addRow(View view, String label, CharSequence value) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.patient_details_list_row, null);
        ((TextView) row.findViewById(R.id.label)).setText(label);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        ((LinearLayout) view.findViewById(R.id.list)).addView(row);
    }
}
