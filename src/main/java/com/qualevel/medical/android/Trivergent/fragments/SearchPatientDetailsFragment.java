/*
 * Shows the details of one patient chosen on the search screen and lets the user go back or phone
 * that patient. newInstance packs the patient into the fragment arguments, and onCreateView
 * unpacks it, sets up the header and buttons and starts a load task at once. doInBackground
 * fetches the details and filters them into the shared GlobalVariables.patientDetailsList, which
 * onPostExecute turns into one label/value row per entry. Background work is gated by the
 * GlobalVariables.processing busy flag shared with SearchFragment, and skipped marks a load that
 * gave way. The call button reads its number back from that shared list rather than from the
 * patient passed in.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.bean.PatientDetailsVO;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.SharedPrefUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPatientDetailsFragment extends BaseFragment implements View.OnClickListener, IAsyncTask {


    Button btnPatientDetails, btnCall;
    private PatientSearchVO currentSearchedPatient;
    private LinearLayout list;
    private TextView label, value;
    TableLayout tableLayout;
    /**
     * The only task id this fragment starts; it is checked in doInBackground, onPostExecute and
     * getMsg.
     */
    private int TASK_GET_PATIENT_DETAILS = 1;
    /**
     * Holds whichever array element was processed last; it is only read inside the loops of
     * doInBackground.
     */
    private JSONObject jsonObject;
    // Set when the load returned at once because another task held the flag.
    private boolean skipped;
    private TextView headerTitle;
    private Button btnPatientSearch;
    protected TextView subHeaderTitle;

    public static SearchPatientDetailsFragment newInstance(PatientSearchVO currentSearchedPatient)
    {
        SearchPatientDetailsFragment fragment = new SearchPatientDetailsFragment();

        Bundle args = new Bundle();

        // The patient travels in the arguments bundle under the same key that onCreateView reads,
        // so it must be Serializable. Arguments are kept if the system recreates the fragment.
        args.putSerializable("currentSearchedPatient", currentSearchedPatient);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_patient_details, container, false);

        Bundle bundle = getArguments();

        if (bundle != null){
            currentSearchedPatient = (PatientSearchVO) bundle.get("currentSearchedPatient");
        }

        headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
        headerTitle.setText(R.string.patient_details_title);
        headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
        btnPatientSearch = (Button) view.findViewById(R.id.btnPatientSearch);
        btnPatientSearch.setOnClickListener(this);
        btnPatientSearch.setText("Patient Search");

        btnCall = (Button) view.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);

        // A phone of "" marks a patient with no usable number, because SearchFragment maps a
        // missing or "0" HomePhone to "".
        if (currentSearchedPatient.getPhone().equals(""))
            btnCall.setVisibility(View.GONE);

        // This looks up the same id as btnPatientSearch, so both fields refer to one button and
        // the listener is set on it twice.
        btnPatientDetails = (Button)view.findViewById(R.id.btnPatientSearch);
        btnPatientDetails.setOnClickListener(this);
        list = (LinearLayout) view.findViewById(R.id.list);

        // The load starts in onCreateView, so details are fetched again every time the view is
        // recreated, for example when the fragment returns from the back stack.
        new AsynchronousTask(getActivity(), this, TASK_GET_PATIENT_DETAILS, true).execute();

        return view;
    }

    public void doInBackground(Integer id) throws Exception {
        if (GlobalVariables.processing) {
            skipped = true;
            return;
        }
        // Set before the network check, so the no-network path also holds the flag until
        // onPostExecute clears it.
        GlobalVariables.processing = true;
        if (Utility.isNetworkAvailable(getActivity())) {
            noNetwork = false;
            if (TASK_GET_PATIENT_DETAILS == id) {
                JSONObject response = AtlasWebServiceUtility.getPatientDetails(
                        getActivity(),
                        currentSearchedPatient.getPatientRowId(),
                        GlobalVariables.user.getSessionID());

                // Replaced on every load, so no reply shows no rows rather than another
                // patient's. Detail rows come first, then insurance rows, in response order.
                GlobalVariables.patientDetailsList = new ArrayList<PatientDetailsVO>();
                if (response != null) {
                    JSONArray jArray = response.optJSONArray("PatientDetails");
                    if (jArray != null && jArray.length() > 0) {
                        int count = jArray.length();

                        for (int i = 0; i < count; i++) {
                            jsonObject = jArray.optJSONObject(i);

                            // Detail rows use the ignore list, so any caption in that array is
                            // dropped and all others are kept.
                            AddJsonObjToPatientDetailList(jsonObject, AtlasConstants.PATIENT_DETAIL_IGNORE_ELEMENT_CAPTION_ARR, null);
                        }
                    }

                    jArray = response.optJSONArray("PatientsInsuranceDetail");
                    if (jArray != null && jArray.length() > 0) {
                        int count = jArray.length();

                        for (int i = 0; i < count; i++) {
                            jsonObject = jArray.optJSONObject(i);

                            // Insurance rows use the include list instead, so only captions named
                            // in that array are kept.
                            AddJsonObjToPatientDetailList(jsonObject, null, AtlasConstants.PATIENT_INSURANCE_INCLUDE_ELEMENT_CAPTION_ARR);
                        }
                    }
                }
            }
        } else {
            noNetwork = true;
        }
    }

    // With an ignore list, listed captions are skipped; otherwise only captions in the include list are kept.
    private static void AddJsonObjToPatientDetailList(JSONObject jsonObject, String[] ignoreArray, String[] includeArray) {
        if (jsonObject == null)
            return;

        // When no ignore list is given, the include list is moved into ignoreArray and excludeItem
        // stays false, so one variable serves both tests. For example, a caption found in the
        // array is skipped in exclude mode and kept in include mode.
        Boolean excludeItem = false;
        if (ignoreArray == null) {
            ignoreArray = includeArray;
        } else {
            excludeItem = true;
        }

        String elementCaption = jsonObject.optString("ElementCaption");

        if (excludeItem) {
            if (Arrays.asList(ignoreArray).contains(elementCaption)) {
                return;
            }
        } else {
            if (!Arrays.asList(ignoreArray).contains(elementCaption)) {
                return;
            }
        }

        String elementValue = jsonObject.optString("ElementValue");
        String elementOrder = jsonObject.optString("ElementOrder");

        PatientDetailsVO patientDetailsVO = new PatientDetailsVO();
        patientDetailsVO.setElementCaption(elementCaption);
        patientDetailsVO.setElementValue(elementValue);
        // A non-numeric ElementOrder makes parseInt throw NumberFormatException out of
        // doInBackground. The parsed id is only stored; rows are still displayed in the order they
        // were appended.
        patientDetailsVO.setId(Integer.parseInt(elementOrder));

        GlobalVariables.patientDetailsList.add(patientDetailsVO);
    }

    public void onPostExecute(Integer id) {
        // A load that returned at once leaves the flag and the rows to the task holding it.
        if (skipped) {
            skipped = false;
            return;
        }
        // The flag is cleared before the early returns, so a detached or offline result still
        // frees it for later loads.
        GlobalVariables.processing = false;
        if (getActivity() == null) {
            return;
        }
        if (noNetwork) {
            Utility.ShowDialog(getActivity(),
                    getResources().getString(R.string.msg_title), getResources()
                            .getString(R.string.err_network_not_available));
            return;
        } else {
            if (id == TASK_GET_PATIENT_DETAILS) {
                populateList();
            }
        }
        getActivity().findViewById(R.id.menuSearch).setSelected(true);
        getActivity().findViewById(R.id.menuSearch).setPressed(true);
    }

    private void populateList() {
        list.setVisibility(View.VISIBLE);
        // Earlier rows are removed first so a reload shows each entry once; entry i becomes child
        // i of the container.
        list.removeAllViews();
        View view;
        for (int i = 0; i < GlobalVariables.patientDetailsList.size(); i++) {
            view = detail(i);
            list.addView(view, i);
        }

    }

    public void onProgressUpdate(Integer id) {

    }

    public void onPreExecute(Integer id) {

    }

    public void onClick(View v) {
        //For Phone calls
        if (!((BaseFragmentActivity) getActivity()).isCurrentFragment(this)) {
            return;
        }
        GlobalVariables.idlStartTime=new Date().getTime();

        // The header button hands control to the activity's back handling.
        if (v.getId() == R.id.btnPatientSearch) {
            getActivity().onBackPressed();

        } else if (GlobalVariables.patientDetailsList.size() > 3) {
            // The number is read from the fourth entry (index 3) and used only if its caption is
            // "phone", ignoring case. This relies on the entries being in the service's order
            // after filtering; with fewer than four entries the tap does nothing.
            String callPhoneCaption = GlobalVariables.patientDetailsList.get(3).getElementCaption();
            String callPhone = GlobalVariables.patientDetailsList.get(3).getElementValue();

            if (callPhoneCaption.equalsIgnoreCase("phone")) {
                if (callPhone == null || callPhone.equals("") ) {
                    Utility.ShowDialog(getActivity(),getResources().getString(R.string.msg_title),"Phone number does not exist");
                }
                else{
                    // The number passed on comes from the loaded detail list, not from the phone
                    // field of currentSearchedPatient.
                    SharedPrefUtility.validateAndCallPatient(getContext(), callPhone);
                }
            }
        }


    }

    public void onException(Exception e, Integer id) {
        // Only the flag is released. Any entries appended before the failure stay in the shared
        // list, but populateList is not called, so no rows appear.
        GlobalVariables.processing = false;
        if (getActivity() != null)
            Utility.ShowDialog(getActivity(), getResources().getString(R.string.msg_title),
                    Utility.getApropriateMessageForException(e, getActivity()));
    }

    public String getMsg(Integer id) {
        if (TASK_GET_PATIENT_DETAILS == id) {
            return getResources().getString(R.string.msg_loading);
        }
        // Any id other than the details task gets null.
        return null;
    }

    private View detail(int i) {

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent, so the root's layout_ attributes in that file are
        // not applied.
        View view = vi.inflate(R.layout.patient_details_list_row, null);

        // label and value are fields overwritten for each row, so after populateList they refer
        // only to the last row's views.
        label = (TextView) view.findViewById(R.id.label);
        value = (TextView) view.findViewById(R.id.value);

        PatientDetailsVO patientDetailsVO = GlobalVariables.patientDetailsList.get(i);
        label.setText(patientDetailsVO.getElementCaption());
        ParentActivityUtility.setHeaderTitle(label);
        value.setText(patientDetailsVO.getElementValue());


        return view;

    }
}
