/*
 * Shows the push-notification filter choices from GlobalVariables.getPushNotificationFilters and
 * keeps the selected one in step with the device setting on the server. On create it binds the
 * list and starts a fetch task. That task reads AllowedNotificationType, falls back to 1 when the
 * response is not ok, and makes the entry at position type minus one current. Tapping a row stores
 * its tag as the current choice and starts a save task. The save task maps that choice's text back
 * to a type number and sends it, and onPostExecute then refreshes the adapter and closes the
 * screen.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.adapter.PushNotificationAdapter;
import com.qualevel.medical.android.Trivergent.bean.PushNotificationVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushNotificationFilterActivity extends BaseActivity  implements View.OnClickListener, IAsyncTask{
    /**
     * Task ids passed to AsynchronousTask and compared in doInBackground and onPostExecute.
     */
    private int TASK_GET_SITE_PUSHNOTIFICATIONFILTERSETTING = 0;
    private int TASK_SET_SITE_PUSHNOTIFICATIONFILTERSETTING = 1;
    Button btnSettings;
    TextView header;
    ListView list ;
    ArrayList<PushNotificationVO> pushNotificationFilter;
    private PushNotificationAdapter adapter;
    JSONObject jsonResponse;
    /**
     * Server type number, used as a 1-based position in the filter list.
     */
    int AllowedNotificationType;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_filter);
        header=(TextView)findViewById(R.id.tvHeaderTitle);
        header.setTypeface(UtilityFont.getArialBold(this));
        header.setText(R.string.pushNotificationFilter);
        btnSettings=(Button)findViewById(R.id.btnHeaderLH);
        btnSettings.setOnClickListener(this);      
        btnSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_navigator, 0, 0, 0);
        btnSettings.setText(R.string.hdr_Settings);
        findViewById(R.id.btnHeaderRH).setVisibility(View.GONE);
        list = (ListView)findViewById(R.id.list);
        pushNotificationFilter = GlobalVariables.getPushNotificationFilters();
        adapter=new PushNotificationAdapter(this, R.layout.push_notification_filter_row, R.id.fullName, pushNotificationFilter,  this);
        list.setAdapter(adapter);      
        list.setDivider(null);  
        new AsynchronousTask(this, TASK_GET_SITE_PUSHNOTIFICATIONFILTERSETTING, true).execute();   
    }
    

    @Override
    public void onPostExecute(Integer taskId) {
        // Both tasks refresh the rows, and only the save task closes the screen; noNetwork is not
        // checked here.
        if(taskId == TASK_GET_SITE_PUSHNOTIFICATIONFILTERSETTING || taskId == TASK_SET_SITE_PUSHNOTIFICATIONFILTERSETTING){
            adapter.notifyDataSetChanged();
        }
        if(taskId == TASK_SET_SITE_PUSHNOTIFICATIONFILTERSETTING)
        {
            finish();
            
        }
        
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnHeaderLH)
            finish();
        else {
            if(getIntent() != null) {
                // A null tag clears the choice, and the save task then sends type 1.
                if(v.getTag() == null)
                    GlobalVariables.currentPushNotificationFilterSetting = null;
                else
                    GlobalVariables.currentPushNotificationFilterSetting = (PushNotificationVO)v.getTag();
                new AsynchronousTask(this, TASK_SET_SITE_PUSHNOTIFICATIONFILTERSETTING, true).execute();
                // Refreshes the rows right away, before the save finishes; onPostExecute refreshes
                // again.
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Position is 1-based: type 3 selects the entry at index 2. A type of 0, or one past the
     * list's size, makes get throw IndexOutOfBoundsException.
     */
    private void setCurrentPushNotificationFilterSetting(int position) {
        GlobalVariables.currentPushNotificationFilterSetting = pushNotificationFilter.get(position-1);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onException(Exception e, Integer taskId) {
        Utility.ShowDialog(this, getResources().getString(R.string.msg_title), Utility.getApropriateMessageForException(e,this));
    }
    @Override
    public void doInBackground(Integer taskId) throws Exception {
        if (Utility.isNetworkAvailable(this)) {
            noNetwork = false;
            
            if(taskId == TASK_GET_SITE_PUSHNOTIFICATIONFILTERSETTING) {
                jsonResponse = AtlasWebServiceUtility.fetchDeviceSetting(this, GlobalVariables.getUserName(this), GlobalVariables.getSelectedSiteID(this));
                // IsOk is compared as the text "true". ResponseObject holds JSON text, so it is
                // parsed again before AllowedNotificationType is read.
                if(null != jsonResponse && "true".equals(jsonResponse.getString("IsOk"))){
                    JSONObject output = new JSONObject(jsonResponse.getString("ResponseObject"));    
                    AllowedNotificationType = output.getInt("AllowedNotificationType");
                }
                else
                    AllowedNotificationType = 1;                

                // Marks the fetched type as current so the adapter can show it once onPostExecute
                // refreshes.
                setCurrentPushNotificationFilterSetting(AllowedNotificationType);
            }
            else if(taskId == TASK_SET_SITE_PUSHNOTIFICATIONFILTERSETTING){
                // The current choice's text is mapped back to a type from 1 to 4; a cleared choice
                // saves 1, the type the server gives when none is saved.
                int  savedAllowedNotificationType = GlobalVariables.currentPushNotificationFilterSetting == null ? 1 : getPushNotificationSettingIDByPosition(GlobalVariables.currentPushNotificationFilterSetting.getNotificationText());
                AtlasWebServiceUtility.saveDeviceSetting(this, GlobalVariables.getUserName(this), GlobalVariables.getSelectedSiteID(this), savedAllowedNotificationType);
            }
        }
        else {            
            noNetwork = true;
        }
    }
    /**
     * Checks the first four entries in order and returns the 1-based position of the first one
     * whose text contains the given text. For example, a match at index 1 returns 2, and no match
     * returns 1. The list needs at least four entries whenever no earlier entry matches.
     */
    private int getPushNotificationSettingIDByPosition(String notificationText) throws Exception{
        for(int j=1; j<=4; j++)    
        { 
            if(pushNotificationFilter.get(j-1).getNotificationText().contains(notificationText))
                return j;
        }
        return 1;
    }

    @Override
    public String getMsg(Integer taskId) {
        // Both tasks show the same loading text.
        return getResources().getString(R.string.msg_loading);
    }

    @Override
    public void onPreExecute(Integer taskId) {
        
    }

    @Override
    public void onProgressUpdate(Integer taskId) {
        
    }

    
  
}
