/*
 * Shows a paged list of ordering physicians fetched from the web service and lets the user pick
 * one, either as the site's default physician (the "Report_Physician" extra is "Settings") or as a
 * report filter ("Filter"). onCreate resets the shared GlobalVariables.orderingPhysicianList,
 * binds the adapter to that same list and starts a fetch task. On the background thread,
 * getMorePhysician parses one page into fetchedPhysicians and stores the server's bookmark. On the
 * UI thread, populateList moves those rows into the shared list and refreshes the adapter. In
 * Settings mode a selection runs a second task that posts the choice, stores the returned
 * physician and then finishes. In Filter mode a selection only writes GlobalVariables and
 * finishes.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.adapter.OrderingPhysicianAdapter;
import com.qualevel.medical.android.Trivergent.bean.OrderingPhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderingPhysician extends BaseActivity implements View.OnClickListener, IAsyncTask{
    /**
     * Task ids passed to AsynchronousTask; doInBackground, getMsg and onPostExecute branch on
     * them.
     */
    private int TASK_GET_SITE_PHYSICIAN = 0;
    private int TASK_SET_SITE_PHYSICIAN = 1;
    Button btnSettings;
    TextView header;
    /**
     * Paging cursor from the last response's BookmarkInfo, sent with each fetch. It starts empty
     * and is left unchanged when a response has no BookmarkInfo.
     */
    private String bookmark="";
    /**
     * Set by populateList to true while the bookmark is non-empty, then passed to the adapter.
     */
    private Boolean isLoadMore = false;
    /**
     * Holds the row currently being parsed; only getMorePhysician uses it.
     */
    private JSONObject jsonObject;
    // A page fetched in the background; populateList moves it into the adapter's list on the UI thread.
    private List<OrderingPhysicianVO> fetchedPhysicians = new ArrayList<OrderingPhysicianVO>();
    OrderingPhysicianAdapter adapter;
    ListView list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_physician);
        header = (TextView)findViewById(R.id.tvHeaderTitle);
        header.setTypeface(UtilityFont.getArialBold(this));
        btnSettings = (Button)findViewById(R.id.btnHeaderLH);
        btnSettings.setOnClickListener(this);
        Intent i = getIntent();
        btnSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_navigator, 0, 0, 0);
        if(i != null) {
            // The extra picks the mode, which sets the header title and the back button label;
            // onCreate and onClick both read it again later.
            if(i.getStringExtra("Report_Physician").equals("Settings")) {
                header.setText(R.string.settings_physician);
                btnSettings.setText(R.string.hdr_Settings);
            }
            else if(i.getStringExtra("Report_Physician").equals("Filter")) {
                header.setText(R.string.filter_physician);
                btnSettings.setText(R.string.hdr_Filter);
            }
        }
        findViewById(R.id.btnHeaderRH).setVisibility(View.GONE);
        // A fresh list on each onCreate, with a null entry at index 0 ahead of the physicians that
        // populateList appends. The adapter holds this same list object, so addAll followed by
        // notifyDataSetChanged is enough to show new rows.
        GlobalVariables.orderingPhysicianList = new ArrayList<OrderingPhysicianVO>();
        GlobalVariables.orderingPhysicianList.add(0,null);
        list = (ListView)findViewById(R.id.list);
        // Tells the adapter whether the screen was opened from Settings.
        boolean fromSettings = false;
        if(getIntent() != null)
            if(getIntent().getStringExtra("Report_Physician").equals("Settings")) {
                fromSettings = true;
            } 
        adapter = new OrderingPhysicianAdapter(this, R.layout.ordering_physician_list_row, GlobalVariables.orderingPhysicianList,this,fromSettings);
        list.setAdapter(adapter);
        list.setDivider(null);
        // Loads the first page; at this point the bookmark is still empty.
        new AsynchronousTask(this, TASK_GET_SITE_PHYSICIAN, true).execute();        
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // The left header button closes the screen without changing any selection.
        if(v.getId() == R.id.btnHeaderLH)
            finish();
        else {
            if(getIntent() != null) {
                // Settings mode: the row's tag becomes the chosen physician, and a null tag clears
                // it. The set task then sends it to the server. The default physician is cleared
                // here and is assigned again only if setDefaultPhysician gets a Physician object
                // back.
                if(getIntent().getStringExtra("Report_Physician").equals("Settings")) {
                    if(v.getTag() == null)
                        GlobalVariables.currentOrderingPhysician = null;
                    else
                        GlobalVariables.currentOrderingPhysician = (OrderingPhysicianVO)v.getTag();
                    new AsynchronousTask(this, TASK_SET_SITE_PHYSICIAN, true).execute();
                    GlobalVariables.currentDefaultPhysican = null;
                }
                else if(getIntent().getStringExtra("Report_Physician").equals("Filter")) {
                    // Filter mode makes no server call: it stores the tag's PhysicianVO, or null,
                    // and closes at once. ReportFilteringActivity.onResume then reads
                    // currentFilteringPhysician to show the choice.
                    if(v.getTag() != null)
                        GlobalVariables.currentFilteringPhysician = ((OrderingPhysicianVO)v.getTag()).getPhysicicanVO();
                    else 
                        GlobalVariables.currentFilteringPhysician = null;
                    GlobalVariables.currentDefaultPhysican  = null;
                    finish();
                }
            }
        }
    }
    @Override
    public void doInBackground(Integer taskId) throws Exception {
        // When offline, no request is made and noNetwork tells onPostExecute to show the network
        // dialog instead.
        if (Utility.isNetworkAvailable(this)) {
            noNetwork= false;
            

         if(taskId == TASK_GET_SITE_PHYSICIAN) {
             getMorePhysician();
         } else if(taskId == TASK_SET_SITE_PHYSICIAN) {
             setDefaultPhysician();
         }
        } else {           
            noNetwork = true;
        }
    }
    /**
     * Runs on the background thread, so it only fills fetchedPhysicians and never touches the
     * adapter's list. The active and unknown flags default to true and false. When a default
     * physician is set, that physician's own flags are sent instead.
     */
    private void getMorePhysician() throws Exception { 
        JSONObject response = null;
        Boolean isactive = true;
        Boolean isunknown = false;
        if(GlobalVariables.currentDefaultPhysican != null) {
            isunknown = GlobalVariables.currentDefaultPhysican.getIsunknown();
            isactive  = GlobalVariables.currentDefaultPhysican.getIsactive();
        }
            response = AtlasWebServiceUtility.getSitePhysician(OrderingPhysician.this,GlobalVariables.user.getSessionID(),bookmark,isactive,isunknown);
            
        if(null != response) {
            
            // optString gives "" when the Bookmark key is missing, so such a response ends paging
            // in populateList.
            if (null != response.optJSONObject("BookmarkInfo")){
                bookmark = response.optJSONObject("BookmarkInfo").optString("Bookmark");                    
            }
                
            JSONArray physicianList = response.optJSONArray("PhysicianList");
            // A missing or empty PhysicianList adds nothing; the bookmark update above still
            // applies.
            if(physicianList != null && physicianList.length() > 0) {
                for (int k = 0; k < physicianList.length(); k++) {                   
                    // getJSONObject throws JSONException if an element is not an object, and that
                    // exception leaves doInBackground.
                    jsonObject = physicianList.getJSONObject(k);
                    if(jsonObject != null) 
                    {
                        OrderingPhysicianVO OrderPhysicianVO = new OrderingPhysicianVO();                           
                        OrderPhysicianVO.setFullName(jsonObject.optString("FullName"));
                        OrderPhysicianVO.setUPINNumber(jsonObject.optString("UPINNumber"));
                        OrderPhysicianVO.setRowId(jsonObject.optString("RowID"));
                        OrderPhysicianVO.setPhysicicanVO(getPhysicianVO(jsonObject));      
                        // Appended in populateList, which keeps the null at index 0 and the
                        // server's order across pages.
                        fetchedPhysicians.add(OrderPhysicianVO);
                    }
                }
            }    
        }
    }
    /**
     * Maps one JSON row to a PhysicianVO. Missing strings become "" and missing booleans become
     * false. Line1 is set last because getDisplayText is given this VO after its other fields are
     * filled.
     */
    private PhysicianVO getPhysicianVO(JSONObject jsonObject) {
        PhysicianVO physicianVO = new PhysicianVO();
        physicianVO.setRowId(jsonObject.optString("RowID"));
        physicianVO.setAddress1(jsonObject.optString("Address1"));
        physicianVO.setAddress2(jsonObject.optString("Address2"));
        physicianVO.setDateofbirth(jsonObject.optString("DateOfBirth"));
        physicianVO.setDea(jsonObject.optString("DEA"));
        physicianVO.setEmail(jsonObject.optString("Email"));
        physicianVO.setFaxnumber(jsonObject.optString("FaxNumber"));
        physicianVO.setFirstName(jsonObject.optString("FirstName"));
        physicianVO.setProvidernumber(jsonObject.optString("ProviderNumber"));
        physicianVO.setFullname(jsonObject.optString("FullName"));
        physicianVO.setGender(jsonObject.optString("Gender"));
        physicianVO.setHomecity(jsonObject.optString("HomeCity"));
        physicianVO.setHomephonenumber(jsonObject.optString("HomePhoneNumber"));
        physicianVO.setHomestate(jsonObject.optString("HomeState"));
        physicianVO.setHomezip(jsonObject.optString("HomeZIP"));
        physicianVO.setId(jsonObject.optString("ID"));
        physicianVO.setIsactive(jsonObject.optBoolean("IsActive"));
        physicianVO.setIsunknown(jsonObject.optBoolean("IsUnknown"));
        physicianVO.setUpinnumber(jsonObject.optString("UPINNumber"));
        physicianVO.setNpi(jsonObject.optString("NPI"));
        physicianVO.setTitle(jsonObject.optString("Title"));
        physicianVO.setLine1(ParentActivityUtility.getDisplayText(physicianVO));
        return physicianVO;
    }
    @Override
    public void onException(Exception e, Integer taskId) {
        // Shows the task's exception as a message dialog; the list and the screen stay as they
        // are.
        Utility.ShowDialog(this, getResources().getString(R.string.msg_title), Utility.getApropriateMessageForException(e,this));        
    }

    @Override
    public String getMsg(Integer task) {
        // Fetch shows the loading text, and the set task shows the updating text.
        if(task == TASK_GET_SITE_PHYSICIAN)
            return getResources().getString(R.string.msg_loading);
        else 
            return getResources().getString(R.string.msg_updating);   
    }

    @Override
    public void onPostExecute(Integer taskId) {
        // When offline, either task only shows the dialog: the list is not updated and the screen
        // stays open.
        if(noNetwork) {
            Utility.ShowDialog(this, getResources().getString(R.string.msg_title), (getResources().getString(R.string.err_network_not_available)));
        }
        else if(taskId == TASK_GET_SITE_PHYSICIAN) {            
            populateList();
        }
        else if(taskId == TASK_SET_SITE_PHYSICIAN) {
            // The screen closes after the set task even when the response held no Physician.
            finish();
        }
    }
    

    @Override
    public void onPreExecute(Integer task) {
       
    }
    /**
     * Orders rows by UPIN number; when either row or either UPIN is null, the result is 0. Traced:
     * ("", "A") gives 1, ("A", "") gives 0, and ("A", "B") gives compareTo's negative value.
     */
    class OrderingPhysicianComparator implements Comparator<OrderingPhysicianVO> {
        public int compare(OrderingPhysicianVO x, OrderingPhysicianVO y) {
            if (y != null && y.getUPINNumber() != null  && x != null && x.getUPINNumber() != null) {
                try {
                    String physcian1 = x.getUPINNumber();
                    String physician2 = y.getUPINNumber();
                    Log.d("Comparing", physcian1 + ", " + physician2);
                    if(physcian1.equals("")) {
                        return 1;
                    }
                    if(physician2.equals("")) {
                        return 0;
                    }
                    return physcian1.compareTo(physician2);
                } catch(Exception e) {
                    
                }
            }
            return 0;
        }
    }
    /**
     * Sends the chosen RowID, or "" when the choice was cleared. If the response has a Physician
     * object, that physician becomes currentDefaultPhysican and is saved for the current site
     * through setOrderingPhyscian. Otherwise nothing changes.
     */
    private void setDefaultPhysician() throws Exception {
        String phyId = GlobalVariables.currentOrderingPhysician == null? "":GlobalVariables.currentOrderingPhysician.getRowId();
        JSONObject response = AtlasWebServiceUtility.setDefaultPhysician(OrderingPhysician.this, GlobalVariables.user.getSessionID(),phyId);
        if(null != response && null != response.optJSONObject("Physician")) {
            PhysicianVO physicianVO = new PhysicianVO();
            JSONObject jsonObject = response.optJSONObject("Physician");
            physicianVO.setRowId(jsonObject.optString("RowID"));
            physicianVO.setAddress1(jsonObject.optString("Address1"));
            physicianVO.setAddress2(jsonObject.optString("Address2"));
            physicianVO.setDateofbirth(jsonObject.optString("DateOfBirth"));
            physicianVO.setDea(jsonObject.optString("DEA"));
            physicianVO.setEmail(jsonObject.optString("Email"));
            physicianVO.setFaxnumber(jsonObject.optString("FaxNumber"));
            physicianVO.setFirstName(jsonObject.optString("FirstName"));
            physicianVO.setFullname(jsonObject.optString("FullName"));
            physicianVO.setGender(jsonObject.optString("Gender"));
            physicianVO.setHomecity(jsonObject.optString("HomeCity"));
            physicianVO.setHomephonenumber(jsonObject.optString("HomePhoneNumber"));
            physicianVO.setHomestate(jsonObject.optString("HomeState"));
            physicianVO.setHomezip(jsonObject.optString("HomeZIP"));
            physicianVO.setId(jsonObject.optString("ID"));
            physicianVO.setProvidernumber(jsonObject.optString("ProviderNumber"));
            physicianVO.setIsactive(jsonObject.optBoolean("IsActive"));
            physicianVO.setIsunknown(jsonObject.optBoolean("IsUnknown"));
            physicianVO.setUpinnumber(jsonObject.optString("UPINNumber"));
            physicianVO.setTitle(jsonObject.optString("Title"));
            physicianVO.setNpi(jsonObject.optString("NPI"));
            physicianVO.setLine1(ParentActivityUtility.getDisplayText(physicianVO));
            GlobalVariables.currentDefaultPhysican = physicianVO;
            GlobalVariables.setOrderingPhyscian(OrderingPhysician.this,GlobalVariables.currentSite.getSiteRowId(),GlobalVariables.currentDefaultPhysican);
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. Clearing after addAll keeps the next page from
     * adding the same rows twice. For example, a first page of 20 gives a list of 21 (null plus
     * 20), and a second page of 20 gives 41.
     */
    private void populateList() {
        GlobalVariables.orderingPhysicianList.addAll(fetchedPhysicians);
        fetchedPhysicians.clear();
        if(bookmark.equalsIgnoreCase("")) {
            isLoadMore = false;
        } else {
            isLoadMore = true;
        }
        
        // While the null entry from onCreate is still there, the size is at least 1, so this
        // branch is taken even when no physicians came back.
        if(GlobalVariables.orderingPhysicianList.size() > 0) {
            findViewById(R.id.no_reports).setVisibility(View.GONE);
            findViewById(R.id.list).setVisibility(View.VISIBLE);
            adapter.setGotFullList(isLoadMore);
            adapter.notifyDataSetChanged();
        }
        else {            
            findViewById(R.id.no_reports).setVisibility(View.VISIBLE);
            findViewById(R.id.list).setVisibility(View.GONE);
        }    
    }

    @Override
    public void onProgressUpdate(Integer taskId) {
        
    }
    /**
     * Fetches the next page with the stored bookmark; populateList appends its rows after the
     * existing ones.
     */
    public void onLoadMorePhysiciansClicked(View v){
        new AsynchronousTask(this, TASK_GET_SITE_PHYSICIAN, true).execute();            
    }

}
