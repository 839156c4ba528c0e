/*
 * Drives the leave screens and the change-password screen in Robolectric against the test school
 * server, checking both what the screens show and what the server recorded. The static helpers
 * work on views: pickDate opens a field's date dialog and confirms a date, and row finds a list
 * row by the text of its reason view. The private leave(String) reads the server's stored "leaves"
 * array, so a test can check that an approve or reject reached the server and did not only change
 * a row. Each test logs in first, then opens a screen by its title and number.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends ServerTestBase {

    /**
     * Takes a calendar month from 1 to 12. The field's click must open a DatePickerDialog, since
     * the latest dialog is cast to one.
     */
    static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so December (12) is passed as 11.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm click posted to the main looper, so the field shows the date
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row whose reason is that text. */
    static View row(ListView list, String reason) {
        // Each row is built afresh with a null convert view, so a match on its reason text never
        // depends on recycled rows. The first match wins, and no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (reason.equals(text(row, R.id.reason))) return row;
        }
        throw new AssertionError("no leave " + reason);
    }

    private JsonObject leave(String id) {
        // Matches on the "id" string, so callers pass ids as strings such as "5". An id missing
        // from the array fails the test.
        for (JsonElement e : server.data().getAsJsonArray("leaves")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no leave " + id);
    }

    @Test
    public void staffSeeTheirLeaveWithCountsAndApplyForMore() {
        MenuActivity menu = loginAs("staff1", "staff123");
        ActivityController<MainActivity> host = host(menu, "Leave Apply", 25);
        LeaveApplyTeacherFragment screen = shown(host.get());
        // Screen 25 starts with three leaves for staff1, one in each state, as the three counts
        // that follow check.
        waitUntil(() -> screen.leavelist.getAdapter().getCount() == 3);
        assertEquals("Applied : 1", screen.applied.getText().toString());
        assertEquals("Approved : 1", screen.approved.getText().toString());
        assertEquals("Rejected : 1", screen.rejected.getText().toString());

        screen.applyButton.performClick();
        LeaveApplyTeacherActivity apply = (LeaveApplyTeacherActivity) next(host.get());
        apply.leaveType.setSelection(2);
        apply.applyButton.performClick();
        // With no reason entered, the apply is refused before any date is looked at.
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        apply.reason.setText("Medical check-up");
        pickDate(apply.fromDate, 2026, 12, 24);
        // A to-date a day before the from-date (24 to 23 December) must make the apply fail with
        // its toast. Moving it to the 25th lets the same form go through.
        pickDate(apply.toDate, 2026, 12, 23);
        apply.applyButton.performClick();
        waitUntil(() -> "Unable to apply, try again".equals(ShadowToast.getTextOfLatestToast()));
        pickDate(apply.toDate, 2026, 12, 25);
        apply.applyButton.performClick();
        waitUntil(apply::isFinishing);
        assertEquals("Leave applied successfully", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the host makes the list load again. The new leave takes it from
        // three rows to four and Applied from 1 to 2.
        host.pause().resume();
        waitUntil(() -> screen.leavelist.getAdapter().getCount() == 4);
        assertEquals("Applied : 2", screen.applied.getText().toString());
        View added = row(screen.leavelist, "Medical check-up");
        // Type position 2, picked above, shows as Sick Leave, and the two picked dates come back
        // as one "from to to" range.
        assertEquals("Sick Leave", text(added, R.id.leave_type));
        assertEquals("2026-12-24 to 2026-12-25", text(added, R.id.dates));
        assertEquals("Pending", text(added, R.id.status));
    }

    @Test
    public void studentLeaveOfAClassApprovedOrRejected() {
        LeaveStatusFragment screen = shown(openScreen(loginAs("staff3", "staff123"), "Leave Status", 26));
        // More than three classes must be loaded before position 3 can be chosen.
        waitUntil(() -> screen.mClassSpinner.getCount() > 3);
        pickDate(screen.fromDate, 2026, 12, 14);
        pickDate(screen.toDate, 2026, 12, 31);
        screen.mClassSpinner.setSelection(3);
        screen.mSectionSpinner.setSelection(1);
        waitUntil(() -> screen.mLeaveList.getAdapter() != null);
        assertEquals(2, screen.mLeaveList.getAdapter().getCount());
        assertEquals("Anika Sharma", text(row(screen.mLeaveList, "Fever"), R.id.name));

        // Rows are looked up again by reason after each click, because the list is rebuilt when a
        // status changes.
        row(screen.mLeaveList, "Fever").findViewById(R.id.approve).performClick();
        waitUntil(() -> "Approved".equals(text(row(screen.mLeaveList, "Fever"), R.id.status)));
        row(screen.mLeaveList, "Cousin's wedding").findViewById(R.id.reject).performClick();
        waitUntil(() -> "Rejected".equals(text(row(screen.mLeaveList, "Cousin's wedding"), R.id.status)));
        // Once a leave is decided, its row's approve and reject buttons are hidden.
        assertEquals(View.GONE, row(screen.mLeaveList, "Fever").findViewById(R.id.buttons).getVisibility());
        // The server's own records must show the decisions: leave 5 carries decidedby 14, and
        // leave 6 has the status Rejected.
        assertEquals("14", leave("5").get("decidedby").getAsString());
        assertEquals("Rejected", leave("6").get("status").getAsString());
    }

    @Test
    public void leaveStatusStaysUpWhenItsClassesFailToLoad() {
        // The next class request fails, so the spinner keeps only its first entry and the screen
        // stays open with the connection toast.
        server.failNext("classec");
        LeaveStatusFragment screen = shown(openScreen(loginAs("staff3", "staff123"), "Leave Status", 26));
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, screen.mClassSpinner.getCount());
    }

    @Test
    public void leaveScreensLeftWhileALoadIsInFlight() {
        MenuActivity menu = loginAs("staff3", "staff123");
        ActivityController<MainActivity> host = host(menu, "Leave Status", 26);
        LeaveStatusFragment status = shown(host.get());
        waitUntil(() -> status.mClassSpinner.getCount() > 3);
        status.mClassSpinner.setSelection(3);
        status.mSectionSpinner.setSelection(1);
        // The static refresh callback is run by hand just before the screen is left, so its reload
        // starts with no screen to land on.
        LeaveStatusFragment.refreshCallback.handleMessage(new Message());
        // With a controller argument, this resolves to an inherited overload, not to the
        // leave(String) lookup above.
        leave(host);
        // replies, then (the server gone) failures, to the staff's own leave and the leave status
        for (boolean serverUp : new boolean[]{true, false}) {
            // The second pass stops the server, so screens 25 and 26 are opened and left while
            // their loads fail instead of being answered.
            if (!serverUp) server.stop();
            for (int goTo : new int[]{25, 26}) openAndLeave(host(menu, "Leave", goTo));
        }
    }

    @Test
    public void changedPasswordIsTheOneLoginAccepts() {
        ChangePasswordFragment screen = shown(openCard(loginAs("student4", "student123"), R.id.changePassword));
        screen.mComposeButton.performClick();
        // The checks run in a fixed order: old, then new, then confirm, then match. Each click
        // reports only the first field that fails.
        assertEquals("Please Enter Old password", screen.mOldPassword.getError().toString());
        settle();
        screen.mOldPassword.setText("student123");
        screen.mComposeButton.performClick();
        assertEquals("Please Enter New password", screen.mNewPassword.getError().toString());
        settle();
        screen.mNewPassword.setText("garden42");
        screen.mComposeButton.performClick();
        assertEquals("Please Enter Confirm password", screen.mConformPassword.getError().toString());
        settle();
        screen.mConformPassword.setText("garden24");
        screen.mComposeButton.performClick();
        // "garden24" against "garden42": a confirm that differs is caught before anything is sent.
        assertEquals("Please Enter the same password", screen.mConformPassword.getError().toString());
        settle();
        screen.mConformPassword.setText("garden42");
        screen.mComposeButton.performClick();
        // The button's own text turning to Success shows that the server took the change.
        waitUntil(() -> "Success".equals(screen.mComposeButton.getText().toString()));

        // The new password must now log in.
        loginAs("student4", "garden42");
        Utils.clearPreference(RuntimeEnvironment.getApplication());
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        waitUntil(() -> login.academicYearSpinner.getCount() > 1);
        login.usernameEditText.setText("student4");
        login.passwordEditText.setText("student123");
        while (shadowOf(login).getNextStartedActivity() != null) ;
        login.loginButton.performClick();
        // The old password must be answered with an alert dialog, and no activity may be started.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
