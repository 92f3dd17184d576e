/*
 * Runs the patient search screen: the user types a query and submits it with the keyboard action
 * or the search button, and the matching patients appear in a list. An AsynchronousTask drives the
 * IAsyncTask callbacks. onPreExecute copies the query, doInBackground pages through the search
 * service into foundPatients, and onPostExecute or onException merges those rows into
 * searchedPatientList, the list the adapter shows. GlobalVariables.processing is a busy flag
 * shared with the details screen, so only one of their background loads runs at a time; skipped
 * marks a run that gave way. Touching the box and pressing Cancel move the box and the close
 * button between two layouts. Tapping a tagged result opens SearchPatientDetailsFragment for that
 * patient.
 */
package com.qualevel.medical.android.Trivergent.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.activities.BaseFragmentActivity;
import com.qualevel.medical.android.Trivergent.adapter.PatientSearchAdapter;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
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

public class SearchFragment extends BaseFragment implements
        IAsyncTask, TextView.OnEditorActionListener, View.OnClickListener,
        AdapterView.OnItemClickListener, FragmentResetter {

    private EditText searchPatient;
    /**
     * The only task id this fragment starts; every callback compares its id argument against it,
     * and getMsg returns the loading text only for it.
     */
    private int TASK_SEARCH_PATIENT = 0;
    ImageButton btnClose, btnSearch;
    ListView list;
    PatientSearchAdapter adapter;
    /**
     * The same instance is handed to the adapter in onCreateView, so it is changed in place with
     * clear and addAll and followed by notifyDataSetChanged; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private List<PatientSearchVO> searchedPatientList;
    TextView displayTxt;
    protected TextView headerTitle;
    protected TextView subHeaderTitle;
    private Button btnHeaderLH, btnHeaderRH;
    Button btnCancel;
    View headerLayout;
    public static final int REQUEST_DETAIL = 100;
    public static final int REQUEST_CALL = 1000;

    ProgressBar progressBar;
    /**
     * Paging cursor for the search service: each reply supplies the value for the next request,
     * and an empty string means no more pages, so it is reset to "" before every search.
     */
    private String bookmark;
    /**
     * The query, read on the UI thread before each search, and the rows a search found, which
     * prepareList adds to searchedPatientList on the UI thread.
     */
    private String searchText;
    private List<PatientSearchVO> foundPatients;
    /**
     * Set when a search returned at once because another task held the flag, so its
     * onPostExecute leaves the flag and the list to that task.
     */
    private boolean skipped;

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_patient_list, container, false);

        headerTitle = (TextView) view.findViewById(R.id.tvHeaderTitle);
        subHeaderTitle = (TextView) view.findViewById(R.id.tvSubHeaderTitle);
        headerTitle.setText(R.string.patient_search_title);
        headerTitle.setTypeface(UtilityFont.getArialBold(getActivity()));
        btnHeaderLH = (Button) view.findViewById(R.id.btnHeaderLH);
        btnHeaderLH.setBackgroundResource(R.drawable.blank);
        btnHeaderLH.setOnClickListener(null);
        btnHeaderRH = (Button) view.findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setBackgroundResource(R.drawable.blank);
        btnHeaderRH.setOnClickListener(null);
        headerLayout = view.findViewById(R.id.title);
        searchPatient = (EditText) view.findViewById(R.id.searchPatient);
        searchPatient.setOnEditorActionListener(this);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnClose = (ImageButton) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        btnSearch = (ImageButton) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        displayTxt= (TextView) view.findViewById(R.id.displayTxt);
        // Created with the view, so a recreated view starts with an empty result list.
        searchedPatientList = new ArrayList<PatientSearchVO>();
        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The close button is hidden before every edit and shown again afterwards only when text
        // remains, so deleting the last character leaves it hidden.
        searchPatient.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                btnClose.setVisibility(View.INVISIBLE);

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnClose.setVisibility(View.VISIBLE);
                    // Records the time of the latest non-empty edit in the same global field that
                    // onClick updates on each accepted click.
                    GlobalVariables.idlStartTime= new Date().getTime();
                }
            }
        });

        // Only while this fragment is the current one does a touch show Cancel and narrow the box.
        // The listener then returns false, so the EditText still takes focus and places the
        // cursor. When another fragment is current it returns true, which consumes the touch so
        // the box cannot be focused.
        searchPatient.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (((BaseFragmentActivity) getActivity()).isCurrentFragment(SearchFragment.this)) {
                    searchPatient.setCursorVisible(true);
                    progressBar.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);

                    // The box fills the width up to the left edge of btnCancel, leaving room for
                    // the Cancel button on the right.
                    RelativeLayout.LayoutParams paramRightView1 = new RelativeLayout.LayoutParams(

                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    paramRightView1.setMargins(4, 5, 4, 0);
                    paramRightView1.addRule(RelativeLayout.LEFT_OF, R.id.btnCancel);
                    searchPatient.setLayoutParams(paramRightView1);
                    // The close button is placed just left of Cancel and vertically centred;
                    // Cancel's click branch in onClick moves it back to the parent's right edge.
                    RelativeLayout.LayoutParams paramRightView2 = new RelativeLayout.LayoutParams(

                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    paramRightView2.setMargins(0, 5, 12, 0);
                    paramRightView2.addRule(RelativeLayout.LEFT_OF, R.id.btnCancel);
                    paramRightView2.addRule(RelativeLayout.CENTER_VERTICAL);
                    btnClose.setLayoutParams(paramRightView2);
                    // Cancel is made clickable again here because prepareList turns clickability
                    // off whenever results are showing.
                    btnCancel.setClickable(true);

                    return false;
                }
                return true;
            }
        });

        // The listener fires for every key event with the delete code, both press and release. It
        // returns false so the EditText still deletes the character after the results and the
        // no-records text are cleared.
        searchPatient.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //to delete SearchList and hide the Txt on the delete key
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    searchedPatientList.clear();
                    adapter.notifyDataSetChanged();
                    displayTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // The adapter receives this fragment as well as the list. onClick's llSearchPatientText
        // branch expects a view whose tag is a PatientSearchVO.
        adapter = new PatientSearchAdapter(getActivity(), this, R.layout.search_patient_list_row,
                searchedPatientList);
        list.setAdapter(adapter);
        list.setDivider(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the box holds non-whitespace text, so a screen with a
        // query keeps its results visible, while an empty box keeps whatever keyboard state it
        // had.
        if (!searchPatient.getText().toString().trim().equals("")) {
            imm.hideSoftInputFromWindow(searchPatient.getWindowToken(), 0);
        }

        ParentActivityUtility.showUnreadCount(getActivity());

    }

    /**
     * GlobalVariables.processing is shared with other fragments. While it is set, a new request
     * returns at once and adds no rows; the onPostExecute or onException of the task that set it
     * clears it.
     */
    public void doInBackground(Integer id) throws Exception {
        if (GlobalVariables.processing) {
            skipped = true;
            return;
        }
        // The flag is set before the network check, so even the no-network path holds it until
        // onPostExecute clears it.
        GlobalVariables.processing = true;
        PatientSearchVO patientSearchVO;
        if (Utility.isNetworkAvailable(getActivity())) {
            noNetwork = false;
            bookmark = "";
            // Rows go into this separate list because this method runs off the UI thread;
            // prepareList moves them into the adapter's list later.
            foundPatients = new ArrayList<PatientSearchVO>();
            if (TASK_SEARCH_PATIENT == id) {
                // fetch page after page until the service returns no bookmark
                do {
                    // Each request sends the query captured in onPreExecute, the current bookmark
                    // and the user's session id.
                    JSONObject response = AtlasWebServiceUtility
                            .getSearchPatient(getActivity(),searchText, bookmark, GlobalVariables.user.getSessionID());
                    if (response != null) {
                        JSONArray array = response
                                .optJSONArray("PatientList");
                        // The bookmark in each reply becomes the next request's cursor. For
                        // example, if the first reply carries a non-empty bookmark and the second
                        // carries "", two requests are made and the rows of both pages are
                        // appended in order.
                        bookmark = response.optJSONObject("BookmarkInfo").optString("Bookmark");

                        if (array != null && array.length() > 0) {
                            JSONObject job;
                            for (int i = 0; i < array.length(); i++) {
                                job = array.optJSONObject(i);
                                job.optString("FullName");
                                if (job != null) {
                                    patientSearchVO = new PatientSearchVO();
                                    patientSearchVO
                                            .setId(job.optString("ID"));
                                    patientSearchVO.setGender(job
                                            .optString("Gender"));
                                    patientSearchVO
                                            .setDateOfBirth(job
                                                    .optString("DateOfBirth"));
                                    patientSearchVO.setName(job
                                            .optString("FullName"));
                                    patientSearchVO
                                            .setPatientRowId(job
                                                    .optString("PatientRowId"));

                                    String phone = job
                                            .optString("HomePhone", "");

                                    // A missing HomePhone defaults to "" and a value of "0" is
                                    // turned into "", so every patient without a usable number
                                    // carries "". SearchPatientDetailsFragment hides its call
                                    // button when the phone is "".
                                    if (phone != null && !("").equals(phone)) {
                                        if (phone.equals("0"))
                                            phone = "";
                                    }
                                    patientSearchVO.setPhone(phone);

                                    patientSearchVO
                                            .setHasReports(job.optString("HasReports"));

                                    // Rows are kept in service order across pages, and duplicates
                                    // between pages are not removed.
                                    foundPatients.add(patientSearchVO);

                                }

                            }

                        }

                    } else {
                        // No reply ends the paging.
                        bookmark = "";
                    }
                }
                while (!bookmark.equalsIgnoreCase(""));
            }
        } else {
            // onPostExecute reads this inherited flag to show the network dialog instead of
            // results.
            noNetwork = true;
        }

    }

    /**
     * A search that returned at once leaves the flag to the task holding it. Otherwise the flag
     * is cleared first so a later search can run even when this returns early.
     */
    public void onPostExecute(Integer id) {
        if (skipped) {
            skipped = false;
            return;
        }
        GlobalVariables.processing = false;
        if (noNetwork) {
            Utility.ShowDialog(getActivity(),
                    getResources().getString(R.string.msg_title), getResources()
                            .getString(R.string.err_network_not_available));
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // The keyboard is hidden only after the rows are in the list, so the results are not
        // covered.
        if (id == TASK_SEARCH_PATIENT) {
            prepareList();
            ((InputMethodManager)getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    searchPatient.getWindowToken(), 0);
        }
        // The search menu item is marked selected and pressed after every run that reaches this
        // point, which excludes the no-network and detached-activity returns.
        getActivity().findViewById(R.id.menuSearch).setSelected(true);
        getActivity().findViewById(R.id.menuSearch).setPressed(true);
    }

    /**
     * Adds the rows doInBackground found and refreshes the list on the UI thread. With rows
     * present, Cancel stops responding until the close button clears the search.
     */
    private void prepareList() {
        if (foundPatients != null) {
            searchedPatientList.addAll(foundPatients);
            // Setting the list to null after the merge means a second call, such as onException
            // after a partial run, cannot add the same rows twice.
            foundPatients = null;
        }
        adapter.notifyDataSetChanged();
        // to display NORECORDFOUND
        if (adapter.getCount() == 0) {
            displayTxt.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setClickable(false);
            displayTxt.setVisibility(View.GONE);
        }
    }

    public void onProgressUpdate(Integer id) {

    }

    /**
     * Releases the shared flag, shows the rows from pages already fetched and tells the user.
     */
    public void onException(Exception e, Integer id) {
        GlobalVariables.processing = false;
        if (getActivity() != null) {
            prepareList();
            Utility.ShowDialog(getActivity(), getResources().getString(R.string.msg_title),
                    Utility.getApropriateMessageForException(e, getActivity()));
        }
    }

    public String getMsg(Integer id) {
        if (TASK_SEARCH_PATIENT == id) {
            return getResources().getString(R.string.msg_loading);
        }
        // Any id other than the search task gets null.
        return null;
    }

    public void onPreExecute(Integer id) {
        // The text is copied untrimmed. onEditorAction and refreshData skip a blank box, but the
        // btnSearch branch of onClick starts a search whatever the box holds.
        searchText = searchPatient.getText().toString();
    }

    /**
     * Every editor action is accepted, whatever its actionId. A blank box returns true without
     * searching, which still consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (searchPatient.getText().toString().trim().equals("")) {
            return true;
        }
        btnClose.setEnabled(true);
        bookmark = "";
        // Old rows are cleared before the task starts so they never mix with the new results; the
        // adapter is not notified until prepareList runs.
        searchedPatientList.clear();
        Utility.closeSoftKeyboard(v);
        getActivity().findViewById(R.id.APP_MENU_VIEW).setVisibility(View.VISIBLE);
        // The final true is the flag that refreshData names showProgess; the btnSearch branch
        // passes false.
        new AsynchronousTask(getActivity(), this,
                TASK_SEARCH_PATIENT, true).execute();

        return true;
    }

    public void onClick(View v) {
        // Clicks are ignored while another fragment is current. Every accepted click also updates
        // the shared time field.
        if (!((BaseFragmentActivity) getActivity()).isCurrentFragment(this)) {
            return;
        }
        GlobalVariables.idlStartTime= new Date().getTime();

        if (v.getId() == R.id.btnClose) {
            // Clearing the text also fires the text watcher, which hides the close button before
            // the next line hides it again.
            searchPatient.getText().clear();
            searchedPatientList.clear();

            adapter.notifyDataSetChanged();
            btnCancel.setClickable(true);
            btnClose.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.btnSearch) {
            searchedPatientList.clear();
            // This search passes false for the progress flag, unlike the keyboard action, which
            // passes true.
            new AsynchronousTask(getActivity(), this,
                    TASK_SEARCH_PATIENT, false).execute();
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    searchPatient.getWindowToken(), 0);
            getActivity().findViewById(R.id.APP_MENU_VIEW).setVisibility(
                    View.VISIBLE);

        } else if (v.getId() == R.id.llSearchPatientText) {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    searchPatient.getWindowToken(), 0);
            // A view without a PatientSearchVO tag opens nothing, though the keyboard has already
            // been hidden.
            PatientSearchVO vo = (PatientSearchVO) v.getTag();
            if (vo == null)
                return;

            SearchPatientDetailsFragment spdf = SearchPatientDetailsFragment.newInstance(vo);
            ((BaseFragmentActivity) getActivity()).loadFragment(spdf, true);
        }else {
              btnCancel.setVisibility(View.GONE);
              headerLayout.setVisibility(View.VISIBLE);
              RelativeLayout.LayoutParams paramRightView = new RelativeLayout.LayoutParams(
                      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
              paramRightView.setMargins(4, 5, 4, 0);
              searchPatient.setLayoutParams(paramRightView);
              searchPatient.setCursorVisible(false);
              paramRightView = new RelativeLayout.LayoutParams(
                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
              paramRightView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              paramRightView.setMargins(0, 5, 12, 0);
              paramRightView.addRule(RelativeLayout.CENTER_VERTICAL);
              btnClose.setLayoutParams(paramRightView);
              ((InputMethodManager) getActivity().getSystemService(
                      Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                      searchPatient.getWindowToken(), 0);
          }; //To close the keyboard and make Cursor to disappear in Searchbox


    }

    /**
     * Implements FragmentResetter. The results are always cleared, but the adapter is notified
     * only when showProgess is true. With a blank box no search starts, so refreshData(false)
     * leaves the list showing stale rows until the next notifyDataSetChanged.
     */
    public void refreshData(boolean showProgess) {
        btnClose.setEnabled(true);
        bookmark = "";
        searchedPatientList.clear();
        if (showProgess) {
            adapter.notifyDataSetChanged();
        }
        getActivity().findViewById(R.id.APP_MENU_VIEW).setVisibility(View.VISIBLE);
        if (searchPatient.getText().toString().trim().equals(""))
            return;
        new AsynchronousTask(getActivity(), this, TASK_SEARCH_PATIENT, showProgess).execute();
    }

    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    }
}
