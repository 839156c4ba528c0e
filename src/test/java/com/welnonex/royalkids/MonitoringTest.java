/*
 * Checks the monitor entry and monitor view screens opened from menu cards: staff enter values for
 * a class, and students and staff read them back by day. It also checks the order in which missing
 * choices are reported, recovery after failed loads, and leaving the screen while a submit is
 * still out. Spinner choices go through choose(), which settles both listener calls, and list rows
 * are read by building adapter views directly. Screens are reached by logging in, opening a card
 * and taking the fragment MainActivity shows.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

public class MonitoringTest extends ServerTestBase {

    /** Opens the monitor entry card, once its class and category lists are in. */
    private MonitoringFragment entryScreen(MenuActivity menu) {
        MainActivity host = openCard(menu, R.id.monitorEntry);
        MonitoringFragment entry = shown(host);
        // Each spinner holds one leading item before its list arrives (a failed load leaves a
        // count of 1), so a count above 1 means the list has loaded.
        waitUntil(() -> entry.classSpinner.getCount() > 1 && entry.categorySpinner.getCount() > 1);
        return entry;
    }

    /**
     * Chooses a spinner's item. Robolectric calls its listener twice (at once and on the next layout),
     * so the replies to both are let in before the test goes on.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /** The value entry of a student's row, as the list shows it. */
    private static EditText entryOf(MonitoringFragment entry, int row) {
        ListView list = entry.detailsListView;
        // The adapter keeps each row's value apart from the view, so a text set here reaches the
        // submit, and changing the activity later shows "" in a freshly built row.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.value);
    }

    /** Every row of a monitor view's list, its texts joined by " | ". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static void pickDate(MonitorViewFragment view, int year, int month, int day) {
        view.date.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so pickDate(view, 2026, 12, 14) calls updateDate(2026,
        // 11, 14).
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is applied when the positive button closes the dialog; the view button must not
        // be pressed before that.
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void staffEntersAClassesMonitoringAndTheStudentSeesItForThatDay() {
        MonitoringFragment entry = entryScreen(loginAs("staff1", "staff123"));
        MainActivity host = (MainActivity) entry.requireActivity();
        choose(entry.classSpinner, 1);
        choose(entry.sectionSpinner, 2);
        // Class 1, section 2 holds exactly one student, so the list has a single row to fill.
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);
        choose(entry.categorySpinner, 1);
        waitUntil(() -> entry.activitySpinner.getCount() == 3);
        choose(entry.activitySpinner, 2);
        entryOf(entry, 0).setText("9");
        entry.submitButton.performClick();
        waitUntil(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit toasts and finishes the host MainActivity, as opposed to the refused
        // submit in the next test.
        assertTrue(host.isFinishing());

        MainActivity view = openCard(loginAs("student4", "student123"), R.id.monitorView);
        MonitorViewFragment own = shown(view);
        // For a student the class/section/student pickers stay hidden, and the student's own name
        // is shown.
        assertEquals(View.GONE, view.findViewById(R.id.pick_layout).getVisibility());
        assertEquals("Farhan Ali", own.studentName.getText().toString());
        // Lets the screen's pending loads land before the view button reads its choices.
        settle();
        own.viewButton.performClick();
        MonitorStudentActivity day = (MonitorStudentActivity) next(view);
        waitUntil(() -> day.listView.getAdapter().getCount() == 1);
        assertEquals("1-B", day.classSection.getText().toString());
        // Each row joins activity, category and value, here "Homework score | Behaviour | 9" from
        // the entry above.
        assertEquals(List.of("Homework score | Behaviour | 9"), rows(day.listView));
    }

    @Test
    public void staffViewsAStudentsEntriesForADateAndADateWithNone() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.monitorView);
        MonitorViewFragment view = shown(host);
        waitUntil(() -> view.classSpinner.getCount() > 1);
        view.viewButton.performClick();
        // Validation checks class/section before student, each with its own toast.
        assertEquals("Please select class/section", ShadowToast.getTextOfLatestToast());
        choose(view.classSpinner, 3);
        choose(view.sectionSpinner, 1);
        // Class 3, section 1 gives a count of 2: the leading item plus one student.
        waitUntil(() -> view.studentSpinner.getCount() == 2);
        view.viewButton.performClick();
        assertEquals("Please select student", ShadowToast.getTextOfLatestToast());
        choose(view.studentSpinner, 1);

        pickDate(view, 2026, 12, 14);
        view.viewButton.performClick();
        MonitorActivity day = (MonitorActivity) next(host);
        waitUntil(() -> day.listView.getAdapter().getCount() == 2);
        assertEquals("Anika Sharma", day.name.getText().toString());
        assertEquals(List.of("Classroom conduct | Behaviour | Attentive and helpful", "Homework score | Behaviour | 8"), rows(day.listView));

        pickDate(view, 2026, 12, 13);
        view.viewButton.performClick();
        // A day with no entries still opens MonitorActivity, which toasts "No data found" and
        // keeps an empty list.
        MonitorActivity none = (MonitorActivity) next(host);
        waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, none.listView.getAdapter().getCount());
    }

    @Test
    public void eachMissingChoiceOrEntryIsReportedAndARefusedSubmitStays() {
        MonitoringFragment entry = entryScreen(loginAs("staff1", "staff123"));
        MainActivity host = (MainActivity) entry.requireActivity();
        // The checks run in a fixed order: class/section, category, whether the category has
        // activities, activity, then remarks. Each refused submit shows only the first check that
        // fails.
        entry.submitButton.performClick();
        assertEquals("Please select class/section", ShadowToast.getTextOfLatestToast());
        choose(entry.classSpinner, 2);
        choose(entry.sectionSpinner, 1);
        // Class 2, section 1 has no students, which shows "Nothing to show."
        waitUntil(() -> "Nothing to show.".equals(ShadowToast.getTextOfLatestToast()));
        entry.submitButton.performClick();
        assertEquals("Please select monitor category", ShadowToast.getTextOfLatestToast());
        choose(entry.categorySpinner, 3);
        entry.submitButton.performClick();
        assertEquals("No activities found", ShadowToast.getTextOfLatestToast());
        choose(entry.categorySpinner, 1);
        waitUntil(() -> entry.activitySpinner.getCount() == 3);
        entry.submitButton.performClick();
        assertEquals("Please select monitor activity", ShadowToast.getTextOfLatestToast());
        // Category 2 shows a single activity as the text "Lunch" instead of a spinner, so it skips
        // the activity check and goes straight to remarks.
        choose(entry.categorySpinner, 2);
        waitUntil(() -> entry.activityText.getVisibility() == View.VISIBLE);
        assertEquals("Lunch", entry.activityText.getText().toString());
        entry.submitButton.performClick();
        assertEquals("Please enter remarks", ShadowToast.getTextOfLatestToast());

        choose(entry.sectionSpinner, 2);
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);
        entryOf(entry, 0).setText("Ate well");
        choose(entry.categorySpinner, 1);
        waitUntil(() -> entry.activitySpinner.getVisibility() == View.VISIBLE);
        choose(entry.activitySpinner, 2);
        // Changing the activity clears the remarks already typed, which is why the submit below is
        // refused again.
        assertEquals("", entryOf(entry, 0).getText().toString());
        entry.submitButton.performClick();
        assertEquals("Please enter remarks", ShadowToast.getTextOfLatestToast());
        entryOf(entry, 0).setText("nine");
        entry.submitButton.performClick();
        waitUntil(() -> "Unable to submit, try again!".equals(ShadowToast.getTextOfLatestToast()));
        // A submit the server refuses keeps the host open and the submit button visible, so the
        // user can try again.
        assertFalse(host.isFinishing());
        assertEquals(View.VISIBLE, entry.submitButton.getVisibility());
    }

    @Test
    public void aLoadThatFailsLeavesTheEntryUpAndWorking() {
        MenuActivity staff = loginAs("staff1", "staff123");
        // Both list loads fail on this opening; each spinner keeps only its leading item and the
        // connection toast shows.
        server.failNext("classec");
        server.failNext("monitorcategory");
        MonitoringFragment none = shown(openCard(staff, R.id.monitorEntry));
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(1, none.classSpinner.getCount());
        assertEquals(1, none.categorySpinner.getCount());

        // A second opening loads both lists again, so the earlier failures left nothing broken
        // behind them.
        MonitoringFragment entry = entryScreen(staff);
        // Clears the toasts so the wait below can only be met by a new connection toast, not by
        // the one from the first opening.
        ShadowToast.reset();
        server.failNext("monitoractivity");
        choose(entry.categorySpinner, 1);
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        // After the activity load fails, choosing another category still works and fills its
        // activity text.
        choose(entry.categorySpinner, 2);
        waitUntil(() -> "Lunch".equals(entry.activityText.getText().toString()));
    }

    @Test
    public void leavingTheEntryWhileItsSubmitIsOutBreaksNothing() {
        // A controller is used, rather than openCard, so that the host's lifecycle can be driven
        // by hand; it takes the card's title and GO_TO value.
        ActivityController<MainActivity> host = host(loginAs("staff1", "staff123"), "Monitoring", 28);
        MonitoringFragment entry = shown(host.get());
        waitUntil(() -> entry.classSpinner.getCount() > 1 && entry.categorySpinner.getCount() > 1);
        choose(entry.classSpinner, 1);
        choose(entry.sectionSpinner, 2);
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);
        choose(entry.categorySpinner, 2);
        waitUntil(() -> entry.activityText.getVisibility() == View.VISIBLE);
        entryOf(entry, 0).setText("Ate well");
        entry.submitButton.performClick();
        // The host is destroyed while the submit reply is still out, and settle() then delivers
        // that reply; the test passes if nothing throws.
        host.pause().stop().destroy();
        settle();
    }
}
