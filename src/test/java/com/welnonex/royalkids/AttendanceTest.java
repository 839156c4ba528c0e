/*
 * Drives the attendance screens under Robolectric against the test server: the principal's day
 * overview of staff and student counts, the per-person lists that open a month calendar, each
 * user's own month grid with its day dialogs, and staff entry of a class section's attendance. The
 * helpers find the screen with shown, wait for its progress wheel to hide, step a month grid back
 * to the seeded month and read its cells, colours and list ids. The overview leaves its chosen day
 * as a sticky EventBus event that the entry screen later reads. Failure cases stop the server or
 * make one named action fail, then wait for the toast.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AttendanceTest extends ServerTestBase {

    /** Moves a month grid back to December 2026, the month of the seed's attendance. */
    private static void toDecember2026(View calendar, Runnable loaded) {
        TextView title = calendar.findViewById(R.id.calendar_title);
        // The loop ends only when the title text matches exactly. It only ever steps back, so the
        // seeded month must lie at or before the month first shown.
        while (!title.getText().toString().equals("December 2026")) {
            calendar.findViewById(R.id.calendar_prev).performClick();
            // Runs after each step so the new month's reply has landed before the title is checked
            // again. Grids that fill without a request get an empty runnable.
            loaded.run();
        }
    }

    /** The day's cell of the month shown. */
    private static TextView day(View calendar, int day) {
        ViewGroup weeks = calendar.findViewById(R.id.calendar_days);
        // Searches week rows in order and returns the first cell whose text equals the day as a
        // decimal string, so 5 matches a cell reading "5" and not "15".
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.getText().toString().equals(String.valueOf(day))) return cell;
            }
        }
        // A day absent from the grid fails the test instead of returning null.
        throw new AssertionError("no day " + day);
    }

    private static int colour(TextView cell) {
        // A cell without a plain colour background reads as 0, which the failure test uses to
        // assert that a day was left undrawn.
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    private static int colourOf(View view, int res) {
        // Resolves a colour resource to the int that colour() reads, so expected and drawn colours
        // compare as plain ints.
        return ContextCompat.getColor(view.getContext(), res);
    }

    /** The id column of every row of a list. */
    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by getView with no recycled view, so the ids come out in the
            // adapter's current order, which the sort buttons change.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.roll_no)).getText().toString());
        }
        return out;
    }

    private static AttendanceMonthlyFragment month(MainActivity host) {
        AttendanceMonthlyFragment month = shown(host);
        Runnable loaded = () -> waitUntil(() -> month.progressWheel.getVisibility() == View.GONE);
        // Waits once before stepping back so the first month's reply cannot land after the title
        // check and redraw the grid.
        loaded.run();
        toDecember2026(month.calendar1, loaded);
        return month;
    }

    private static AttendanceSectionSelectionFragment overview(MainActivity host) {
        AttendanceSectionSelectionFragment overview = shown(host);
        // Returns only after the overview's first request has finished and the wheel is hidden.
        waitUntil(() -> overview.progressWheel.getVisibility() == View.GONE);
        return overview;
    }

    private static List<String> counts(AttendanceSectionSelectionFragment o) {
        List<String> out = new ArrayList<>();
        // The order is fixed: teaching present, absent and total, then non-teaching, then
        // students. Tests compare whole lists in this order and take subList(6, 9) for the
        // students.
        for (TextView t : new TextView[]{o.teacherPresent, o.teachingAbsent, o.teachingTotal, o.nonTeachingPresent,
                o.nonTeachingAbsent, o.nonTeachingTotal, o.studentPresent, o.studentAbsent, o.studentTotal}) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static AttendanceEntryFragment entry(String user, int section) {
        AttendanceEntryFragment entry = shown(openCard(loginAs(user, "staff123"), R.id.attendanceEntry));
        // Waits for the asynchronous class load. A failed load leaves a count of 1, so position 1
        // is the first entry after that one.
        waitUntil(() -> entry.classSpinner.getCount() == 4);
        entry.classSpinner.setSelection(1);
        entry.sectionSpinner.setSelection(section);
        // The chosen section's student list is expected to hold one row.
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);
        // Lets pending work drain so the counts and the submit row's visibility reflect the loaded
        // list.
        settle();
        return entry;
    }

    /** The day that an earlier test's overview left on the bus is not this test's. */
    @Before
    public void noDayOnTheBus() {
        // Without this, a day posted by an earlier test's overview would set the date on this
        // test's entry screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void pickDay(MainActivity host, int day) {
        // The picker is looked up by the fragment tag under which it is shown.
        DatePickerDialog picker = (DatePickerDialog) host.getSupportFragmentManager().findFragmentByTag("Hello");
        // The month index is zero-based, so 11 is the twelfth month, the one the other tests step
        // back to.
        picker.onDayOfMonthSelected(2026, 11, day);
        // Pressing OK fires the picker's date callback, which reloads the list behind it.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /** The next request of this action fails, and toasts shown so far are forgotten. */
    private void failNext(String action) {
        // Reset first, so the toast waited for afterwards must come from this request and not from
        // an earlier toast with the same text.
        ShadowToast.reset();
        server.failNext(action);
    }

    private static void toast(String text) {
        // Polls the latest toast text until it matches.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void principalSeesADaysCountsAndDrillsDownToAStaffMembersMonth() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.attendance);
        AttendanceSectionSelectionFragment overview = overview(host);
        // The overview's calendar fills without a request, so stepping back needs no wait.
        toDecember2026(overview.calendarView, () -> { });
        day(overview.calendarView, 15).performClick();
        waitUntil(() -> overview.progressWheel.getVisibility() == View.GONE);
        // The seeded day's nine counts in counts() order. For example, 3 teaching present plus 1
        // absent gives a total of 4, and 2 students present plus 2 absent gives 4.
        assertEquals(Arrays.asList("3", "1", "4", "1", "0", "1", "2", "2", "4"), counts(overview));

        overview.teachingLayout.performClick();
        AttendanceTeachingFragment staff = shown(host);
        waitUntil(() -> staff.detailsListView.getAdapter().getCount() == 4);
        assertEquals("15 Dec 2026", staff.dateSelection.getText().toString());
        // The class and section pickers stay hidden in the staff list.
        assertEquals(View.GONE, staff.studentLayout.getVisibility());
        // sortIn reorders the rows as listed below, and sortReg brings back ascending id order.
        staff.sortIn.performClick();
        assertEquals(Arrays.asList("14", "12", "11", "1"), ids(staff.detailsListView));
        staff.sortReg.performClick();
        assertEquals(Arrays.asList("1", "11", "12", "14"), ids(staff.detailsListView));

        // Position 3 in sortReg's order is id 14, whose month opens next.
        staff.detailsListView.performItemClick(null, 3, 3);
        AttendanceMonthlyFragment month = month(host);
        // An absent day is drawn red and a present day light green.
        assertEquals(colourOf(month.calendar1, R.color.material_red), colour(day(month.calendar1, 15)));
        assertEquals(colourOf(month.calendar1, R.color.light_green), colour(day(month.calendar1, 10)));
        day(month.calendar1, 10).performClick();
        // Clicking a present day opens a dialog with that person's name and in time.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Priya Nair", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("08:58", ((TextView) details.findViewById(R.id.in_time)).getText().toString());
        details.findViewById(R.id.ok).performClick();
    }

    @Test
    public void principalListsAClassSectionsStudentsForAPickedDayAndOpensOnesMonth() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.attendance);
        // The student card opens the same fragment type as the staff card, but with the class and
        // section pickers visible.
        overview(host).studentLayout.performClick();
        AttendanceTeachingFragment students = shown(host);
        assertEquals(View.VISIBLE, students.studentLayout.getVisibility());
        waitUntil(() -> students.classSpinner.getCount() == 4);
        students.classSpinner.setSelection(1);
        students.sectionSpinner.setSelection(2);
        // The date field opens the picker, shown waits for it, and pickDay chooses the 11th, which
        // reloads the section's list.
        students.dateSelection.performClick();
        shown(host);
        pickDay(host, 11);
        waitUntil(() -> students.detailsListView.getAdapter().getCount() == 1);
        assertEquals("11 Dec 2026", students.dateSelection.getText().toString());
        View row = students.detailsListView.getAdapter().getView(0, null, students.detailsListView);
        assertEquals("Farhan Ali", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // "a" in the in-time column goes with the red 11th in the same student's month below.
        assertEquals("a", ((TextView) row.findViewById(R.id.in_time)).getText().toString());

        students.detailsListView.performItemClick(null, 0, 0);
        AttendanceMonthlyFragment month = month(host);
        assertEquals(colourOf(month.calendar1, R.color.material_red), colour(day(month.calendar1, 11)));
        assertEquals(colourOf(month.calendar1, R.color.light_green), colour(day(month.calendar1, 10)));
    }

    @Test
    public void studentsAndStaffSeeTheirOwnMonthAndTheDetailsOfADay() {
        MainActivity host = openCard(loginAs("student4", "student123"), R.id.attendance);
        AttendanceMonthlyFragment month = month(host);
        View calendar = month.calendar1;
        // Five cell states on the seeded grid: green present, red absent, and three further
        // colours for the 5th, 6th and 25th.
        assertEquals(colourOf(calendar, R.color.light_green), colour(day(calendar, 10)));
        assertEquals(colourOf(calendar, R.color.material_red), colour(day(calendar, 11)));
        assertEquals(colourOf(calendar, R.color.color_two), colour(day(calendar, 5)));
        assertEquals(colourOf(calendar, R.color.fab_material_grey_500), colour(day(calendar, 6)));
        assertEquals(colourOf(calendar, R.color.color_one), colour(day(calendar, 25)));

        day(calendar, 10).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Farhan Ali", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("08:45", ((TextView) details.findViewById(R.id.in_time)).getText().toString());
        assertEquals("15:30", ((TextView) details.findViewById(R.id.out_time)).getText().toString());
        details.findViewById(R.id.ok).performClick();

        day(calendar, 5).performClick();
        // The 5th's reason dialog appears only after a further reply, so the test waits for its
        // reason view instead of reading it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reason) != null);
        assertEquals("Annual Day", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reason)).getText().toString());
        assertEquals("2026-12-05", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.date)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // A second login in the same test. Its colours are resolved through the first calendar's
        // context, since they are the same resource ids.
        AttendanceMonthlyFragment staff = month(openCard(loginAs("staff2", "staff123"), R.id.attendance));
        assertEquals(colourOf(calendar, R.color.material_red), colour(day(staff.calendar1, 11)));
        day(staff.calendar1, 15).performClick();
        assertEquals("Lakshmi Devi", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        assertEquals("16:12", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.out_time)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void absentDaysOpenNothingAndAFailedHolidayLookupSaysSo() {
        AttendanceMonthlyFragment month = month(openCard(loginAs("student4", "student123"), R.id.attendance));
        // The dialog that is latest beforehand. It must still be latest after clicking an absent
        // day, which proves no dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        day(month.calendar1, 11).performClick();
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());

        // With the server stopped, the lookup for the 25th fails with a toast and no dialog. The
        // finally block restarts the server and reassigns the field so the rest of the run uses
        // the live instance.
        server.stop();
        try {
            day(month.calendar1, 25).performClick();
            waitUntil(() -> "No data available.".equals(ShadowToast.getTextOfLatestToast()));
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            server = server.start();
        }
    }

    @Test
    public void staffTakeTodaysAttendanceWhichTheOverviewAndTheMonthThenShow() {
        AttendanceEntryFragment entry = entry("staff1", 2);
        // Section 2 holds one unticked student, counted absent. The submit button's parent is
        // visible before a submission and hidden after one.
        assertEquals("Present : 0", entry.present.getText().toString());
        assertEquals("Absent : 1", entry.absent.getText().toString());
        assertEquals(View.VISIBLE, ((View) entry.submitButton.getParent()).getVisibility());

        entry.submitButton.performClick();
        // The confirmation dialog is recognised by its cancel button, so an older dialog cannot
        // satisfy the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Absent : 1", ((TextView) confirm.findViewById(R.id.absent)).getText().toString());
        // The confirmation lists only the absent student's id.
        assertEquals(Arrays.asList("104"), ids(confirm.findViewById(R.id.details_list_view)));
        confirm.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "Update successfull".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> ((View) entry.submitButton.getParent()).getVisibility() == View.GONE);

        List<String> today = counts(overview(openCard(loginAs("principal", "principal123"), R.id.attendance)));
        // Elements 6 to 8 are the student counts: after the submission, 0 present and 1 absent out
        // of 4.
        assertEquals(Arrays.asList("0", "1", "4"), today.subList(6, 9));
        // This month is not stepped back, unlike with month(), so the grid shows the current month
        // and today's cell can be checked.
        AttendanceMonthlyFragment month = shown(openCard(loginAs("student4", "student123"), R.id.attendance));
        waitUntil(() -> month.progressWheel.getVisibility() == View.GONE);
        TextView cell = day(month.calendar1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(colourOf(cell, R.color.material_red), colour(cell));
    }

    @Test
    public void tickedStudentsAreSavedPresentOnlyWhenTheServerTakesTheSubmission() {
        AttendanceEntryFragment entry = entry("staff3", 1);
        ListView list = entry.detailsListView;
        View row = list.getAdapter().getView(0, null, list);
        // Ticking a row updates the counts at once, with no request.
        row.findViewById(R.id.present_check).performClick();
        assertEquals("Present : 1", entry.present.getText().toString());
        assertEquals("Absent : 0", entry.absent.getText().toString());

        // With the server stopped, the submission toasts a failure. The submit button still opens
        // the confirmation afterwards.
        server.stop();
        try {
            entry.submitButton.performClick();
            waitUntil(() -> "Failed to update".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = server.start();
        }
        // Lets the failed request finish before resubmitting.
        settle();
        entry.submitButton.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Absent : 0", ((TextView) confirm.findViewById(R.id.absent)).getText().toString());
        confirm.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> ((View) entry.submitButton.getParent()).getVisibility() == View.GONE);
        View saved = list.getAdapter().getView(0, null, list);
        // After a save, a fresh row shows an HH:MM in time and hides its check box.
        assertTrue(((TextView) saved.findViewById(R.id.in_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.present_check).getVisibility());
    }

    @Test
    public void theEntryTakesTheDayChosenOnTheOverview() {
        MenuActivity principal = loginAs("principal", "principal123");
        // destroyed at once, so its students list takes no later test's events
        ActivityController<MainActivity> host = host(principal, "Attendance", 1);
        // Picking the 15th on the overview and opening the student list leaves the day as a sticky
        // event for the entry screen.
        AttendanceSectionSelectionFragment overview = overview(host.get());
        toDecember2026(overview.calendarView, () -> { });
        day(overview.calendarView, 15).performClick();
        overview.studentLayout.performClick();
        host.pause().stop().destroy();
        AttendanceEntryFragment entry = shown(openCard(principal, R.id.attendanceEntry));
        // The entry screen shows the sticky day in yyyy-MM-dd form instead of today.
        assertEquals("Date : 2026-12-15", entry.date.getText().toString());
        waitUntil(() -> entry.classSpinner.getCount() == 4);
        entry.classSpinner.setSelection(1);
        entry.sectionSpinner.setSelection(2);
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);
        View row = entry.detailsListView.getAdapter().getView(0, null, entry.detailsListView);
        assertEquals("a", ((TextView) row.findViewById(R.id.in_time)).getText().toString());
        // For this already recorded day, the row reads "a" and the submit row stays hidden.
        assertEquals(View.GONE, ((View) entry.submitButton.getParent()).getVisibility());
    }

    @Test
    public void eachAttendanceScreenStaysUpWhenALoadFails() throws InterruptedException {
        MenuActivity principal = loginAs("principal", "principal123");
        // The overview's first load fails with a toast, but the screen stays and a picked day
        // still loads its counts.
        failNext("attendmain");
        ActivityController<MainActivity> controller = host(principal, "Attendance", 1);
        MainActivity host = controller.get();
        AttendanceSectionSelectionFragment overview = shown(host);
        toast("Please check the internet connection..");
        toDecember2026(overview.calendarView, () -> { });
        day(overview.calendarView, 15).performClick();
        // Waits on the counts themselves until the picked day's reply is shown.
        waitUntil(() -> counts(overview).equals(Arrays.asList("3", "1", "4", "1", "0", "1", "2", "2", "4")));

        // no classes: a day picked before a class and section loads nothing
        failNext("classec");
        overview.studentLayout.performClick();
        AttendanceTeachingFragment students = shown(host);
        toast("Please check the internet connection..");
        students.dateSelection.performClick();
        shown(host);
        pickDay(host, 11);
        assertEquals("11 Dec 2026", students.dateSelection.getText().toString());
        // The picker has closed and nothing new is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the host ends its fragments before the next screens open.
        controller.pause().stop().destroy();

        failNext("classec");
        AttendanceEntryFragment none = shown(openCard(principal, R.id.attendanceEntry));
        toast("Please check the internet connection..");
        // A failed class load leaves the spinner with a single entry.
        assertEquals(1, none.classSpinner.getCount());
        // The first student-list request, for section 2, fails. Choosing section 1 sends a fresh
        // request that succeeds with one row.
        failNext("studattend");
        AttendanceEntryFragment entry = shown(openCard(principal, R.id.attendanceEntry));
        waitUntil(() -> entry.classSpinner.getCount() == 4);
        entry.classSpinner.setSelection(1);
        entry.sectionSpinner.setSelection(2);
        toast("Please check the internet connection..");
        entry.sectionSpinner.setSelection(1);
        waitUntil(() -> entry.detailsListView.getAdapter().getCount() == 1);

        failNext("staffmonthatt");
        AttendanceMonthlyFragment staff = shown(openCard(loginAs("staff2", "staff123"), R.id.attendance));
        // The month screens' toast ends with one full stop, unlike the other screens' toast.
        toast("Please check the internet connection.");
        failNext("studentmonthatt");
        AttendanceMonthlyFragment month = shown(openCard(loginAs("student4", "student123"), R.id.attendance));
        toast("Please check the internet connection.");
        Runnable loaded = () -> waitUntil(() -> month.progressWheel.getVisibility() == View.GONE);
        toDecember2026(month.calendar1, loaded);
        // November's reply comes after December was chosen again, whose own reply fails: November's
        // Sunday the 8th is not drawn on 8 December
        month.calendar1.findViewById(R.id.calendar_prev).performClick();
        // Gives the previous month's request time to go out, so its reply arrives after the next
        // month has been chosen again.
        Thread.sleep(500);
        failNext("studentmonthatt");
        month.calendar1.findViewById(R.id.calendar_next).performClick();
        toast("Please check the internet connection.");
        settle();
        // A colour of 0 on the 8th shows the stale reply was not drawn on the current month.
        assertEquals(0, colour(day(month.calendar1, 8)));
        // Stepping away and back with the server healthy redraws the month with its red 11th.
        month.calendar1.findViewById(R.id.calendar_prev).performClick();
        loaded.run();
        month.calendar1.findViewById(R.id.calendar_next).performClick();
        loaded.run();
        assertEquals(colourOf(month.calendar1, R.color.material_red), colour(day(month.calendar1, 11)));
    }

    @Test
    public void leavingAnAttendanceScreenWhileItsRequestIsOutBreaksNothing() {
        ActivityController<MainActivity> entryHost = host(loginAs("staff1", "staff123"), "Attendance Entry", 21);
        AttendanceEntryFragment entry = shown(entryHost.get());
        waitUntil(() -> entry.classSpinner.getCount() == 4);
        entry.classSpinner.setSelection(1);
        entry.sectionSpinner.setSelection(2);
        // The host is destroyed while the section's list request is out. The fragment must then be
        // off the bus, so the late reply reaches nothing.
        entryHost.pause().stop().destroy();
        settle();
        assertFalse(EventBus.getDefault().isRegistered(entry));

        ActivityController<MainActivity> staffHost = host(loginAs("principal", "principal123"), "Attendance", 1);
        overview(staffHost.get()).teachingLayout.performClick();
        AttendanceTeachingFragment staff = shown(staffHost.get());
        waitUntil(() -> staff.detailsListView.getAdapter().getCount() == 4);
        // The reload for the picked day fails while the host is being destroyed. The finally block
        // restarts the server whatever happens.
        server.stop();
        try {
            staff.dateSelection.performClick();
            shown(staffHost.get());
            pickDay(staffHost.get(), 11);
            staffHost.pause().stop().destroy();
            settle();
        } finally {
            server = server.start();
        }
        assertFalse(EventBus.getDefault().isRegistered(staff));

        ActivityController<MainActivity> monthHost = host(loginAs("student4", "student123"), "Attendance", 1);
        // The 5th's dialog request is left out as the host is destroyed. The test passes if
        // settling throws nothing.
        day(month(monthHost.get()).calendar1, 5).performClick();
        monthHost.pause().stop().destroy();
        settle();
    }
}
