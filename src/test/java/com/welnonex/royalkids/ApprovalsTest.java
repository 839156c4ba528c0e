/*
 * Drives screens against the server from ServerTestBase. Each test logs in, opens a screen, sets
 * dates and spinners as a user would, waits for the asynchronous loads with waitUntil, and checks
 * both the rows shown and the records the server now holds. The static helpers turn dialogs and
 * adapters into plain calls: pickDate answers a date dialog, row builds a row view from the
 * adapter, and text reads a TextView in it. Server data is a shared JsonObject, so a test can add
 * records before opening a screen and read changes afterwards.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApprovalsTest extends ServerTestBase {

    static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The helper takes calendar months 1 to 12 while the dialog counts from 0; for example,
        // pickDate(field, 2026, 12, 14) sets month 11.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the field shows the date and any load
        // it starts is queued before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        // A fresh view from the adapter with no view to reuse, so it reflects the adapter's data
        // even for rows off screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row whose view with that id shows the text. */
    static View row(ListView list, int id, String shows) {
        // Builds each matching row twice; the first match from the top wins, so with duplicate
        // texts the earlier row is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows.equals(text(row(list, i), id))) return row(list, i);
        }
        throw new AssertionError("no row " + shows);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : server.data().getAsJsonArray(key)) {
            // Compares as strings, so numeric ids are matched as text, for example "5".
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + key + " " + value);
    }

    @Test
    public void smsBetweenTwoDatesApprovedWithEditedTextOrRejected() {
        ActivityController<MainActivity> host = host(loginAs("principal", "principal123"), "SMS Approval", 16);
        SmsApprovalFragment screen = shown(host.get());
        pickDate(screen.fromDate, 2026, 12, 14);
        pickDate(screen.toDate, 2026, 12, 16);
        waitUntil(() -> screen.smsApprovalList.getAdapter() != null && screen.smsApprovalList.getAdapter().getCount() == 3);
        assertEquals("Parents of Class 3 - A", text(row(screen.smsApprovalList, 0), R.id.name));
        assertEquals("Waiting", text(row(screen.smsApprovalList, 0), R.id.status));

        screen.smsApprovalList.performItemClick(row(screen.smsApprovalList, 0), 0, 0);
        SmsApprovalActivity sms = (SmsApprovalActivity) next(host.get());
        assertEquals("Annual Day rehearsal on Monday 21 December at 9 am.", sms.message.getText().toString());
        // A single space still counts as empty: approve answers with a toast and the screen stays
        // open.
        sms.message.setText(" ");
        sms.findViewById(R.id.approve).performClick();
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        sms.message.setText("Annual Day rehearsal on Monday 21 December at 9.30 am.");
        sms.findViewById(R.id.approve).performClick();
        waitUntil(sms::isFinishing);
        assertEquals("Sms Approval updated", ShadowToast.getTextOfLatestToast());

        screen.smsApprovalList.performItemClick(row(screen.smsApprovalList, 1), 1, 1);
        SmsApprovalActivity other = (SmsApprovalActivity) next(host.get());
        other.message.setText("changed but rejected");
        other.findViewById(R.id.reject).performClick();
        waitUntil(other::isFinishing);

        // Pausing and resuming the host brings the fragment back, and the list is then awaited
        // until it shows the new status.
        host.pause().resume();
        waitUntil(() -> "Approved".equals(text(row(screen.smsApprovalList, 0), R.id.status)));
        assertEquals("Annual Day rehearsal on Monday 21 December at 9.30 am.", text(row(screen.smsApprovalList, 0), R.id.message));
        assertEquals("Rejected", text(row(screen.smsApprovalList, 1), R.id.status));
        // The record with id 5 keeps its original text and the one with id 6 is marked approvedby
        // 1, both read straight from the server data.
        assertEquals("Winter vacation from 24 December. School reopens on 2 January.", find("sms", "id", "5").get("message").getAsString());
        assertEquals("1", find("sms", "id", "6").get("approvedby").getAsString());
    }

    @Test
    public void waitingNoticeApprovedOrRejectedWithAReasonLeavesTheList() {
        // deepCopy keeps notice 18 unchanged; the copy gets its own id and subject and is added to
        // the server, so two notices wait.
        JsonObject second = find("notices", "notid", "18").deepCopy();
        second.addProperty("notid", "19");
        second.addProperty("subject", "Bus stop change");
        server.data().getAsJsonArray("notices").add(second);
        NoticeApprovalFragment screen = shown(openCard(loginAs("principal", "principal123"), R.id.nbApprove));
        waitUntil(() -> screen.noticeList.getAdapter().getCount() == 2);

        row(screen.noticeList, R.id.subject, "Leave on Friday").findViewById(R.id.approve).performClick();
        waitUntil(() -> screen.noticeList.getAdapter().getCount() == 1);
        assertEquals("Bus stop change", text(row(screen.noticeList, 0), R.id.subject));

        row(screen.noticeList, 0).findViewById(R.id.reject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.noticeList.getAdapter().getCount());
        row(screen.noticeList, 0).findViewById(R.id.reject).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        ((EditText) reject.findViewById(R.id.reason)).setText("Please ask the class teacher");
        ((AlertDialog) reject).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> screen.noticeList.getAdapter().getCount() == 0);

        assertEquals("1", find("notices", "notid", "18").get("status").getAsString());
        // second is the same object that was added to the server's array, so the server's update
        // to it is visible here; in this data, status 2 marks a rejection and 1 an approval.
        assertEquals("2", second.get("status").getAsString());
        assertEquals("Please ask the class teacher", second.get("rejectreason").getAsString());
    }

    @Test
    public void deliveryReportOfAClassAndItsRecipientsReadStatus() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.deliveryReport);
        DeliveryReportFragment screen = shown(host);
        // Waits for the class list before selecting index 3 in it.
        waitUntil(() -> screen.mClassSpinner.getCount() > 3);
        pickDate(screen.fromDate, 2026, 12, 1);
        pickDate(screen.toDate, 2026, 12, 16);
        screen.mClassSpinner.setSelection(3);
        screen.mSectionSpinner.setSelection(1);
        waitUntil(() -> screen.mHomeworkList.getAdapter() != null);
        assertEquals(3, screen.mHomeworkList.getAdapter().getCount());
        assertEquals("Winter vacation", text(row(screen.mHomeworkList, 0), R.id.subject));
        assertEquals("Annual Day rehearsal", text(row(screen.mHomeworkList, 1), R.id.subject));
        assertEquals("December calendar", text(row(screen.mHomeworkList, 2), R.id.subject));

        row(screen.mHomeworkList, 0).performClick();
        DeliveryStatusActivity status = (DeliveryStatusActivity) next(host);
        waitUntil(() -> status.customerList.getAdapter() != null);
        assertEquals("Read 2026-12-14 18:20:05", text(row(status.customerList, R.id.name, "Anika Sharma"), R.id.read));
        View rohan = row(status.customerList, R.id.name, "Rohan Sharma");
        assertEquals("Delivered 2026-12-14 10:02:40", text(rohan, R.id.delivered));
        assertEquals("Not read", text(rohan, R.id.read));
        assertEquals("2 - B", text(rohan, R.id.group));

        // Counting toasts tells a new toast apart from an earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        // Changing only the start date queries again; the server has nothing from 16 December on
        // for this class, which produces the no-data toast.
        pickDate(screen.fromDate, 2026, 12, 16);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsAndDeliveryDatesAreSentInWesternDigitsUnderAnArabicLocale() {
        MenuActivity menu = loginAs("principal", "principal123");
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is switched for the whole test and restored in finally, so later
        // tests run with the original.
        java.util.Locale.setDefault(new java.util.Locale("ar"));
        try {
            SmsApprovalFragment sms = shown(host(menu, "SMS Approval", 16).get());
            pickDate(sms.fromDate, 2026, 12, 14);
            pickDate(sms.toDate, 2026, 12, 16);
            waitUntil(() -> sms.smsApprovalList.getAdapter() != null && sms.smsApprovalList.getAdapter().getCount() == 3);
            // The date field must read 2026-12-14 in Western digits, and the three rows returned
            // show that the server read the sent dates.
            assertEquals("2026-12-14", sms.fromDate.getText().toString());

            DeliveryReportFragment report = shown(host(menu, "Delivery Report", 24).get());
            waitUntil(() -> report.mClassSpinner.getCount() > 3);
            pickDate(report.fromDate, 2026, 12, 1);
            pickDate(report.toDate, 2026, 12, 16);
            report.mClassSpinner.setSelection(3);
            report.mSectionSpinner.setSelection(1);
            waitUntil(() -> report.mHomeworkList.getAdapter() != null);
            assertEquals(3, report.mHomeworkList.getAdapter().getCount());
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void smsAndDeliveryScreensSurviveAFailedLoadAndBeingLeftWhileLoading() {
        MenuActivity menu = loginAs("principal", "principal123");
        // failNext makes the next class-section request fail, which leaves the class spinner with
        // one entry and must not stop the date picker.
        server.failNext("classec");
        DeliveryReportFragment report = shown(host(menu, "Delivery Report", 24).get());
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, report.mClassSpinner.getCount());
        pickDate(report.fromDate, 2026, 12, 1);
        assertEquals("2026-12-01", report.fromDate.getText().toString());

        // Runs twice, first with a failing request and then with the server stopped; each pass
        // leaves screens while their loads are still running.
        for (boolean stopped : new boolean[]{false, true}) {
            ActivityController<MainActivity> sms = host(menu, "SMS Approval", 16);
            SmsApprovalFragment screen = shown(sms.get());
            settle();
            if (stopped) server.stop();
            else server.failNext("classec");
            try {
                ActivityController<MainActivity> left = host(menu, "Delivery Report", 24);
                shown(left.get());
                left.pause().stop().destroy();
                if (!stopped) server.failNext("smsapprovaldetails");
                // Month 11 is December counting from 0; the date is set on a screen after another
                // host was destroyed, and its own host is destroyed right after, with replies
                // still due.
                screen.date.onDateSet(null, 2026, 11, 14);
                sms.pause().stop().destroy();
                // The test passes if the late replies arrive or fail without throwing; the loop
                // has no assertions.
                settle();
            } finally {
                // start's result replaces the field, so the next pass and the remaining code use
                // the running server.
                if (stopped) server = server.start();
            }
        }
    }
}
