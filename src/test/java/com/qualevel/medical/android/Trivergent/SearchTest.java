/*
 * Tests patient search on SearchActivity, opened from the Inbox menu of a one-site sign-in, then a
 * patient's details with its call button and a patient's reports opened into test results. find()
 * types a query and fires the keyboard's search action, then waits until the list count and
 * GlobalVariables.processing settle. The Inbox opened first is kept in a field so that the last
 * test can check how a report read through search shows up there, and that the searched patient
 * does not filter other reports.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.SearchActivity;
import com.qualevel.medical.android.Trivergent.fragments.PatientsReportListFragment;
import com.qualevel.medical.android.Trivergent.fragments.SearchPatientDetailsFragment;
import com.qualevel.medical.android.Trivergent.fragments.TestResultReportsFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Patient search, a patient's details and call, and a patient's reports. */
public class SearchTest extends AppTest {

    /**
     * Kept so that patientReportsOpenIntoTestResults can check the read mark on this first Inbox
     * after search has opened its report.
     */
    private InboxActivity inbox;
    private SearchActivity search;

    /**
     * Must run before top() or find(), which both read the search field it sets.
     */
    private SearchActivity openSearch() {
        inbox = signInOneSite();
        reportList(inbox);
        click(inbox, R.id.menuSearch);
        return search = next(SearchActivity.class);
    }

    private Fragment top() {
        return search.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }

    /** Searches for text as the keyboard's search key does; with rows, waits for that many. */
    private ListView find(String text, int rows) {
        EditText field = (EditText) search.findViewById(R.id.searchPatient);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.list);
        // A rows value of 0 covers both no results and a search that is never sent; processing
        // must also be false, so the list has stopped changing.
        waitFor(() -> list.getAdapter().getCount() == rows && !GlobalVariables.processing);
        return list;
    }

    @Test
    public void searchFillsAllPagesAndShowsRowMarks() {
        openSearch();
        // "smith" gives five patients, gathered from every page of results.
        ListView list = find("smith", 5);
        View john = list.getAdapter().getView(0, null, list);
        assertEquals("SMITH, JOHN", text(john, R.id.name));
        assertEquals("MRN1001", text(john, R.id.id));
        assertEquals("01/15/1970", text(john, R.id.date));
        // John shows the row mark and a phone button; Mary has no phone, and row 2 has no mark.
        assertEquals(View.VISIBLE, john.findViewById(R.id.leftImg).getVisibility());
        assertEquals(View.VISIBLE, john.findViewById(R.id.btnPhone).getVisibility());
        View mary = list.getAdapter().getView(1, null, list);
        assertEquals(View.INVISIBLE, mary.findViewById(R.id.btnPhone).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.leftImg).getVisibility());
        for (int press = 0; press < 2; press++) { // the search button lists each patient once
            search.findViewById(R.id.btnSearch).performClick();
            // Each press clears the list at once, and the same five patients are loaded again.
            assertEquals(0, list.getAdapter().getCount());
            waitFor(() -> list.getAdapter().getCount() == 5 && !GlobalVariables.processing);
        }

        // Close empties both the list and the search field.
        search.findViewById(R.id.btnClose).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", ((EditText) search.findViewById(R.id.searchPatient)).getText().toString());

        // Blank text shows no "no results" text, while "nobody" shows it once the empty answer
        // arrives.
        find("   ", 0);
        assertEquals(View.GONE, search.findViewById(R.id.displayTxt).getVisibility());
        find("nobody", 0);
        waitFor(() -> search.findViewById(R.id.displayTxt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.displayTxt).getVisibility());

        network(false);
        find("smith", 0);
        assertEquals("No network connection is available.", dialogText(waitForDialog()));
        network(true);
        find("smith", 5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no dialog after its progress

        GlobalVariables.processing = true; // another task is loading: this search leaves it the flag
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.searchPatient)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits for a new dialog that has already closed, which marks the end of that
        // search, and then checks that processing is still set.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(GlobalVariables.processing);
    }

    @Test
    public void patientDetailsShowKeptCaptionsAndCall() {
        openSearch();
        ListView list = find("smith", 5);
        list.getAdapter().getView(0, null, list).findViewById(R.id.llSearchPatientText).performClick();
        waitFor(() -> top() instanceof SearchPatientDetailsFragment && !GlobalVariables.processing);
        android.widget.LinearLayout rows = (android.widget.LinearLayout) top().getView().findViewById(R.id.list);
        StringBuilder captions = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            captions.append(text(rows.getChildAt(i), R.id.label)).append(';');
        }
        // The details screen lists nine captions in this fixed order.
        assertEquals("Name;Sex;Date of Birth;Phone;Patient ID;Address;Insurance Name;Policy Number;Group Number;", captions.toString());
        top().getView().findViewById(R.id.btnCall).performClick();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the patient's digits only.
        assertEquals("tel:5551234567", call.getDataString());

        search.onBackPressed(); // back on the search list, which searches again
        waitFor(() -> list.getAdapter().getCount() == 5 && !GlobalVariables.processing);
        list.getAdapter().getView(1, null, list).findViewById(R.id.llSearchPatientText).performClick();
        waitFor(() -> top() instanceof SearchPatientDetailsFragment && !GlobalVariables.processing);
        // Mary has no phone, so her details screen hides the call button entirely (GONE).
        assertEquals(View.GONE, top().getView().findViewById(R.id.btnCall).getVisibility());
    }

    @Test
    public void patientReportsOpenIntoTestResults() {
        openSearch();
        ListView list = find("smith", 5);
        // The arrow opens the patient's report list instead of the details screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnArrow).performClick();
        waitFor(() -> top() instanceof PatientsReportListFragment && !GlobalVariables.processing);
        View view = top().getView();
        assertEquals("SMITH, JOHN", text(view, R.id.tvPatientNameTitle));
        ListView reports = (ListView) view.findViewById(R.id.list);
        // John has two reports; row 0 opens into its test results.
        waitFor(() -> reports.getAdapter().getCount() == 2);
        reports.getAdapter().getView(0, null, reports).findViewById(R.id.rlReportRow).performClick();
        waitFor(() -> top() instanceof TestResultReportsFragment && !GlobalVariables.processing
                && ((android.widget.ExpandableListView) top().getView().findViewById(R.id.list)).getAdapter() != null);
        assertEquals("SMITH, JOHN", text(top().getView(), R.id.tvSubHeaderTitle));
        assertTrue(((android.widget.ExpandableListView) top().getView().findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() > 0);

        // The Inbox, brought back to the front, shows the report read here as read.
        ListView first = (ListView) inbox.findViewById(R.id.list);
        assertEquals(View.VISIBLE, first.getAdapter().getView(0, null, first).findViewById(R.id.imgLeft).getVisibility());
        inbox.onWindowFocusChanged(true);
        // The first Inbox hides the row's unread mark only when it regains window focus, and
        // searchReport is cleared at that point.
        assertEquals(View.INVISIBLE, first.getAdapter().getView(0, null, first).findViewById(R.id.imgLeft).getVisibility());
        assertTrue(GlobalVariables.searchReport.isEmpty());

        // There, another patient's report is not filtered by the searched patient.
        click(search, R.id.menuInbox);
        InboxActivity front = next(InboxActivity.class);
        ListView inboxList = reportList(front);
        // Row 1 of the new Inbox is Mary's report, opened while John was the searched patient.
        inboxList.getAdapter().getView(1, null, inboxList).findViewById(R.id.rlReportRow).performClick();
        waitFor(() -> {
            Fragment f = front.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
            return f instanceof TestResultReportsFragment && "SMITH, MARY".equals(text(f.getView(), R.id.tvSubHeaderTitle));
        });
        Fragment results = front.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        // Mary's report shows its one test group, so the searched patient John does not filter it.
        assertEquals(1, ((android.widget.ExpandableListView) results.getView().findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
    }
}
