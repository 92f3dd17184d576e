/*
 * Drives the Inbox in Robolectric, from a one-site sign-in through paging, refresh and logout,
 * report filtering, and a report's test results, details screens, PDF and unread mark. Each test
 * taps real views and reads back row texts, marks and the unread badge. Loads finish after the tap
 * returns, so steps wait on list counts and on GlobalVariables.processing before asserting.
 * GlobalVariables also carries state between screens, such as the current site, the chosen
 * filtering physician and the signed-in user.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.qualevel.medical.android.Trivergent.activities.InboxActivity;
import com.qualevel.medical.android.Trivergent.activities.LoginActivity;
import com.qualevel.medical.android.Trivergent.activities.OrderingPhysician;
import com.qualevel.medical.android.Trivergent.activities.ReportFilteringActivity;
import com.qualevel.medical.android.Trivergent.fragments.PatientReportPDFFragment;
import com.qualevel.medical.android.Trivergent.fragments.ReportDetailsFragment;
import com.qualevel.medical.android.Trivergent.fragments.TestResultReportDetailsFragment;
import com.qualevel.medical.android.Trivergent.fragments.TestResultReportsFragment;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Inbox, the report filters, and a report's test results and their screens. */
public class InboxTest extends AppTest {

    @Test
    public void inboxListsReportsWithMarksBadgeAndPages() {
        // The first page shows four rows, and the last of them holds the load-more button tapped
        // further down.
        InboxActivity inbox = signInOneSite();
        ListView list = reportList(inbox);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Main Street Lab", GlobalVariables.currentSite.getName());
        // Row 0 shows its unread mark (imgLeft) and its notes mark; later tests show imgLeft
        // hiding once a report is opened and showing again after Mark Unread.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("RPT: 2026-12-10 09:30", text(first, R.id.tvDesc));
        assertEquals("Final", text(first, R.id.tvStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgLeft).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgRightNotes).getVisibility());
        // The critical icon is identified by the resource id its drawable was created from, not by
        // comparing bitmaps.
        assertEquals(R.mipmap.ic_critical_icon, shadowOf(((android.widget.ImageView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.imgRight)).getDrawable()).getCreatedFromResId());
        // Row 2 is already read, so its mark is hidden but still takes up its space (INVISIBLE,
        // not GONE).
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.imgLeft).getVisibility());
        assertEquals("4", text(inbox.getWindow().getDecorView(), R.id.unreadCount));
        assertEquals("All Reports", text(inbox.getWindow().getDecorView(), R.id.tvSubHeaderTitle));
        assertEquals(View.INVISIBLE, inbox.findViewById(R.id.btnHeaderLH).getVisibility());

        // Load more appends the next page, taking 4 rows to 7; on the new last row the button is
        // GONE, so no further page is offered.
        list.getAdapter().getView(3, null, list).findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals(View.GONE, list.getAdapter().getView(6, null, list).findViewById(R.id.btnLoadMore).getVisibility());

        network(false); // a refresh without network leaves the next one free to load
        inbox.findViewById(R.id.btnSubHeaderLH).performClick();
        assertEquals("No network connection is available.", dialogText(waitForDialog()));
        network(true);
        inbox.findViewById(R.id.btnSubHeaderLH).performClick();
        // A refresh replaces the paged list with the first page, so the count drops from 7 back to
        // 4; waiting until processing is false makes sure that load has ended.
        waitFor(() -> list.getAdapter().getCount() == 4 && !GlobalVariables.processing);

        inbox.findViewById(R.id.btnHeaderRH).performClick();
        AlertDialog logout = waitForDialog();
        // Confirming logout returns to Login and clears the signed-in user.
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertEquals(null, GlobalVariables.user);
    }

    @Test
    public void filtersNarrowTheInbox() {
        InboxActivity inbox = signInOneSite();
        reportList(inbox);
        inbox.findViewById(R.id.btnSubHeaderRH).performClick();
        Intent filterIntent = nextIntent();
        // Robolectric records a started activity without running it, so the filter screen is built
        // from the Inbox's own intent so that it gets the same extras.
        ActivityController<ReportFilteringActivity> controller = Robolectric.buildActivity(ReportFilteringActivity.class, filterIntent).setup();
        ReportFilteringActivity filter = controller.get();
        ((ToggleButton) filter.findViewById(R.id.toggleFilterAbnormal)).setChecked(true);

        click(filter, R.id.llPhysician);
        OrderingPhysician physicians = next(OrderingPhysician.class);
        ListView list = (ListView) physicians.findViewById(R.id.list);
        // The physician list has five rows, with the "All Physicians" entry first; row 1 is the
        // first real physician.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("All Physicians", text(list.getAdapter().getView(0, null, list), R.id.fullName));
        // Picking a physician closes the list and stores it globally, and the filter screen reads
        // it from there.
        list.getAdapter().getView(1, null, list).findViewById(R.id.llRow).performClick();
        assertTrue(physicians.isFinishing());
        assertEquals("P1", GlobalVariables.currentFilteringPhysician.getRowId());

        // Pausing and resuming the filter screen copies what happens when the list closes, and
        // lets the screen show the stored physician.
        controller.pause().resume();
        assertEquals("GRANT, ALAN - 1234567801", text(filter.getWindow().getDecorView(), R.id.tv_subphysian));
        click(filter, R.id.btnHeaderRH);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The result is not delivered automatically under Robolectric, so it is passed back to the
        // Inbox by hand with the filter's own intent.
        shadowOf(inbox).receiveResult(filterIntent, Activity.RESULT_OK, null);
        ListView reports = (ListView) inbox.findViewById(R.id.list);
        // The abnormal toggle together with physician P1 leaves two reports, and the subheader
        // names the abnormal filter.
        waitFor(() -> reports.getAdapter().getCount() == 2 && !GlobalVariables.processing);
        assertEquals("Abnormal Reports", text(inbox.getWindow().getDecorView(), R.id.tvSubHeaderTitle));
        assertEquals("SMITH, MARY", text(reports.getAdapter().getView(1, null, reports), R.id.tvTitle));
    }

    @Test
    public void testResultsMarkReadAndOpenTheirScreens() throws Exception {
        InboxActivity inbox = signInOneSite();
        TestResultReportsFragment results = openReport(inbox, 0);
        View view = results.getView();
        assertEquals("SMITH, JOHN", text(view, R.id.tvSubHeaderTitle));
        assertEquals("ID: MRN1001", text(view, R.id.tvID));
        assertEquals("01/15/1970", text(view, R.id.tvDate));
        assertTrue(text(view, R.id.tvAge).endsWith("Y"));
        // Opening report 0 marks it read, so the badge drops from 4 to 3 once the update has been
        // made.
        waitFor(() -> "3".equals(GlobalVariables.getUnreadCount(inbox)));
        ExpandableListView tests = (ExpandableListView) view.findViewById(R.id.list);
        assertEquals(2, tests.getExpandableListAdapter().getGroupCount());

        view.findViewById(R.id.btnReportDetails).performClick();
        waitFor(() -> top(inbox) instanceof ReportDetailsFragment);
        assertTrue(rows(top(inbox)).contains("Accession=ACC1"));
        assertTrue(rows(top(inbox)).contains("Received=2026-12-10 09:30"));
        inbox.onBackPressed();

        // With group 0 expanded, flat position 0 is the group itself and 1 and 2 are its children
        // 0 and 1. The click at position 2 therefore opens child 1, whose range "<11.0" is the one
        // checked here.
        tests.expandGroup(0);
        assertEquals("Ref Rng: <11.0", text(tests.getExpandableListAdapter().getChildView(0, 1, false, null, tests), R.id.testRange));
        tests.performItemClick(null, 2, 0);
        waitFor(() -> top(inbox) instanceof TestResultReportDetailsFragment);
        assertTrue(rows(top(inbox)).contains("Value=7.2 K/uL\nReference Range=<11.0"));
        inbox.onBackPressed();
        // Tapping a group's text opens details for the whole panel rather than for one test.
        tests.getExpandableListAdapter().getGroupView(1, false, null, tests).findViewById(R.id.llGroupText).performClick();
        waitFor(() -> top(inbox) instanceof TestResultReportDetailsFragment);
        assertTrue(rows(top(inbox)).contains("Test=Basic Metabolic Panel"));
        inbox.onBackPressed();

        view.findViewById(R.id.btnView).performClick();
        waitFor(() -> top(inbox) instanceof PatientReportPDFFragment);
        // The downloaded file has the same byte length as the PDF served at the report's URL.
        File pdf = Utility.getPDFFile(inbox);
        try (InputStream in = new URL("https://reports.example/pdf/R1.pdf").openStream()) {
            assertEquals(in.readAllBytes().length, pdf.length());
        }
        // The PDF is then handed to a viewer through a content URI, and reading that URI through
        // the resolver gives back the whole file.
        Intent viewer = nextIntent();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (InputStream in = inbox.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals(pdf.length(), in.readAllBytes().length);
        }
        inbox.onBackPressed();

        // Mark Unread opens a new Inbox, where row 0 shows its unread mark again and the badge is
        // back at 4.
        view.findViewById(R.id.btnUnread).performClick();
        InboxActivity again = next(InboxActivity.class);
        ListView list = reportList(again);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgLeft).getVisibility());
        assertEquals("4", GlobalVariables.getUnreadCount(again));
    }

    @Test
    public void reportWithoutPdfShowsTheServersError() {
        // Sign-in here goes through submitLogin so that the Inbox can be built from the intent it
        // fires and driven through pause and resume.
        submitLogin("drone", "Maple&Oak+9%");
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class, nextIntent()).setup();
        // setup() resumes once and the chain adds two more, three resumes in all before the list
        // is read.
        controller.pause().resume().pause().resume();
        InboxActivity inbox = controller.get();
        ListView list = reportList(inbox);
        // After one load more, row 6 (the last of 7) is the report whose PDF the server refuses;
        // its error comes back as a Network Error dialog.
        list.getAdapter().getView(3, null, list).findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> list.getAdapter().getCount() == 7 && !GlobalVariables.processing);
        TestResultReportsFragment results = openReport(inbox, 6);
        results.getView().findViewById(R.id.btnView).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Network Error", dialogTitle(dialog));
        assertEquals("ERROR: No PDF is available for this report", dialogText(dialog));

        // Back on the list after resuming three times, its adapters are refreshed once.
        int[] refreshes = {0};
        // The observer is registered after all the resumes, so it counts only the changes that the
        // back press causes.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                refreshes[0]++;
            }
        });
        inbox.onBackPressed();
        // Idling the main looper runs the posted work from the back press before the changes are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes[0]);
    }

    /** The label=value rows of a details screen. */
    private static String rows(Fragment fragment) {
        // Each child row adds "label=value" and a newline, so one contains() check can match
        // adjacent rows in their order.
        android.widget.LinearLayout list = (android.widget.LinearLayout) fragment.getView().findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i), R.id.label)).append('=').append(text(list.getChildAt(i), R.id.value)).append('\n');
        }
        return out.toString();
    }
}
