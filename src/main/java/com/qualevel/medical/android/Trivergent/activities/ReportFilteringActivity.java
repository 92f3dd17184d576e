/*
 * Report filter screen with two toggles and a physician row. Each toggle is saved through
 * GlobalVariables as soon as it changes. The physician row opens OrderingPhysician in "Filter"
 * mode. Each onResume shows the chosen filter physician, or else the default physician, or else
 * "all physicians". Done returns RESULT_OK.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

public class ReportFilteringActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Button btnHeaderLH = null;
    private Button btnHeaderRH = null;
    private LinearLayout llPhyscian = null;
    private ToggleButton abnormaltogglebtn;
    private ToggleButton unreadtogglebtn;
    private TextView physician;
    // Instantiates and sets the activity screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_filtering);
        headerTitle.setText(R.string.hdr_ReportFiltering);
        headerTitle.setTypeface(UtilityFont.getArialBold(this));
        btnHeaderLH = (Button) findViewById(R.id.btnHeaderLH);
        // The left button gets a blank background, and onClick has no branch for it, so tapping it
        // does nothing.
        btnHeaderLH.setBackgroundResource(R.drawable.blank);
        btnHeaderLH.setOnClickListener(this);
        btnHeaderRH = (Button) findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setText(getResources().getString(R.string.done));
        btnHeaderRH.setOnClickListener(this);
        llPhyscian = (LinearLayout) findViewById(R.id.llPhysician);
        llPhyscian.setOnClickListener(this);
        abnormaltogglebtn = (ToggleButton) findViewById(R.id.toggleFilterAbnormal);
        // The listener is attached before setChecked, so restoring a true value calls
        // onCheckedChanged, which writes the same value back.
        abnormaltogglebtn.setOnCheckedChangeListener(this);
        abnormaltogglebtn.setChecked(GlobalVariables.getFilterAbnormal(this));
        unreadtogglebtn = (ToggleButton) findViewById(R.id.toggleFilterUnread);
        unreadtogglebtn.setOnCheckedChangeListener(this);
        unreadtogglebtn.setChecked(GlobalVariables.getFilterUnread(this));

        physician = (TextView)findViewById(R.id.tv_subphysian);
        
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.llPhysician) {
            // Opens the picker in Filter mode; CLEAR_TOP removes any activities above an
            // OrderingPhysician that is already in the back stack. The picker sets
            // currentFilteringPhysician and finishes, and this screen's onResume then shows the
            // choice.
            Intent i = new Intent(this,OrderingPhysician.class);
            i.putExtra("Report_Physician", "Filter");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            
        }
        else if(v.getId() == R.id.btnHeaderRH) {
            // The toggles were saved as they changed, so Done only reports success to the caller.
            setResult(RESULT_OK);
            finish();
        }
        
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
        // Each toggle saves its new state right away, matched by view id.
        if(b.getId() == R.id.toggleFilterAbnormal)
            GlobalVariables.setFilterAbnormal(this,isChecked);    
        else if(b.getId() == R.id.toggleFilterUnread)
            GlobalVariables.setFilterUnread(this,isChecked);
    }  
    
    
    @Override
    protected void onResume() { 
        super.onResume();
        // A filter physician takes priority over the default one, and an empty RowID on either
        // shows the "all physicians" text. This runs on every resume, including the return from
        // the picker.
        if(GlobalVariables.currentFilteringPhysician != null){
            if(!(GlobalVariables.currentFilteringPhysician.getRowId().equalsIgnoreCase(""))) {
                String currentphy = ParentActivityUtility.getDisplayText(GlobalVariables.currentFilteringPhysician);
                physician.setText(currentphy);
            } else {
                physician.setText(R.string.all_physicians);
            }
        }
        else if(GlobalVariables.currentDefaultPhysican != null){
            if(!(GlobalVariables.currentDefaultPhysican.getRowId().equalsIgnoreCase(""))) {
                String currentphy1 = ParentActivityUtility.getDisplayText(GlobalVariables.currentDefaultPhysican);
                physician.setText(currentphy1);
            } else {
                physician.setText(R.string.all_physicians);
            }
        }
        else {
            physician.setText(R.string.all_physicians);
        }
        ParentActivityUtility.setHeaderTitle(physician);
        }

}
