/*
 * Robolectric tests that drive the fees details, fees statement and defaulter screens against the
 * local server, logged in as staff, principal or student. Each test opens a screen from the menu,
 * waits for its spinners or lists to fill, then works the widgets and checks the texts the
 * adapters draw or the toasts shown. The helpers here turn a list into rows of texts, tap a row,
 * pick class and section, wait for a given dialog and set a date through the picker. A server
 * failure is armed with failNext before the screen whose request should fail is opened or tapped.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnonex.royalkids.model.PaymentResult;
import com.welnonex.royalkids.rest.ApiService;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeesDefaultersTest extends ServerTestBase {

    /** The texts of each row of a list, as its adapter draws them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        // Each position's view is built fresh by getView with no view to reuse, so rows that would
        // sit off screen are read too and the list need not be laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick runs the list's item-click listener with the row drawn for that
        // position; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks class and section by spinner position once the pickers are loaded. */
    private static void pick(Spinner classes, Spinner sections, int classPos, int sectionPos) {
        // More than one entry in both spinners means the server's lists have arrived; selecting
        // earlier would pick in a spinner that holds only its first entry.
        waitUntil(() -> classes.getCount() > 1 && sections.getCount() > 1);
        classes.setSelection(classPos);
        sections.setSelection(sectionPos);
    }

    private static Dialog dialogShowing(int id) {
        // The latest dialog must be showing and contain the wanted view, so an older dialog or a
        // date picker still open does not count as the one expected.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        // Clicking the field opens a DatePickerDialog, taken here as the latest dialog; months are
        // zero-based as in DatePicker, so 11 means December.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close lets its date listener run before the caller reads the
        // field or waits on the reload it starts.
        waitUntil(() -> !picker.isShowing());
    }

    @Test
    public void feesAndDefaulterScreensStayUpWhenALoadFails() {
        MenuActivity menu = loginAs("staff1", "staff123");
        // Only the class list request fails; the screen must stay open, toast, and keep its class
        // spinner at the single entry it has without classes.
        server.failNext("classec");
        DefaultersFragment noClasses = shown(openScreen(menu, "Defaulters", 18));
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, noClasses.mClassSpinner.getCount());
        server.failNext("classec");
        // The toast is cleared so the next wait needs a new toast; the same text left over from
        // the first screen would otherwise satisfy it at once.
        ShadowToast.reset();
        FeesDetailsFragment noFeesClasses = shown(openScreen(menu, "Fees Details", 5));
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, noFeesClasses.mClassSpinner.getCount());

        server.failNext("feesdetails");
        FeesDetailsFragment fees = shown(openScreen(menu, "Fees Details", 5));
        pick(fees.mClassSpinner, fees.mSectionSpinner, 1, 2);
        waitUntil(() -> fees.mStudentsList.getAdapter().getCount() > 0);
        ShadowToast.reset();
        tapRow(fees.mStudentsList, 0);
        waitUntil(() -> "Please check the internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fees load opens no dialog: either none was ever shown or the latest one is
        // closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The failure was armed for one request only, so this second tap loads the student's three
        // fees.
        tapRow(fees.mStudentsList, 0);
        assertEquals(3, dialogShowing(R.id.fees_list).<ListView>findViewById(R.id.fees_list).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // no headers yet: the entry dialog offers none; the history's failed load opens nothing
        server.failNext("defaulterheaders");
        server.failNext("defaulterstudent");
        DefaultersFragment defaulters = shown(openScreen(menu, "Defaulters", 18));
        pick(defaulters.mClassSpinner, defaulters.mSectionSpinner, 1, 2);
        waitUntil(() -> defaulters.mStudentsList.getAdapter().getCount() > 0);
        settle();
        ListView students = defaulters.mStudentsList;
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // a phone in Marathi, with its own digits
        students.getAdapter().getView(0, null, students).findViewById(R.id.name).performClick();
        // The default locale is restored right after the tap that builds the dialog, so the rest
        // of the run uses the usual locale; the check below shows the dialog still wrote the date
        // in the ISO form with ASCII digits.
        Locale.setDefault(locale);
        Dialog record = dialogShowing(R.id.defaulterSpinner);
        // With the header list failed, the spinner holds only its single entry.
        assertEquals(1, ((Spinner) record.findViewById(R.id.defaulterSpinner)).getAdapter().getCount());
        assertEquals(LocalDate.now().toString(), ((TextView) record.findViewById(R.id.date)).getText().toString());
        record.dismiss();
        ShadowToast.reset();
        students.getAdapter().getView(0, null, students).findViewById(R.id.roll_no).performClick();
        waitUntil(() -> "Please check the internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The history's failed load leaves no dialog showing; the armed failure is used up, so the
        // next tap opens the history.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        students.getAdapter().getView(0, null, students).findViewById(R.id.roll_no).performClick();
        dialogShowing(R.id.defaulter_list);
    }

    @Test
    public void feesAndDefaulterScreensLeftWhileALoadIsInFlight() {
        MenuActivity menu = loginAs("principal", "principal123");
        ActivityController<MainActivity> host = host(menu, "Defaulters", 18);
        DefaultersFragment defaulters = shown(host.get());
        pick(defaulters.mClassSpinner, defaulters.mSectionSpinner, 1, 2);
        waitUntil(() -> defaulters.mStudentsList.getAdapter().getCount() > 0);
        settle();
        // Tapping the roll number starts loading that student's history, and the screen is left
        // before the reply arrives.
        defaulters.mStudentsList.getAdapter().getView(0, null, defaulters.mStudentsList).findViewById(R.id.roll_no).performClick();
        leave(host);
        // replies, then (the server gone) failures, to Fees Statement, the student's defaulters, Fees Details and Defaulters
        for (boolean serverUp : new boolean[]{true, false}) {
            // The test has no assertions: it passes when each screen, opened and left at once,
            // takes its late replies and then, after the server stops, its failures without
            // throwing.
            if (!serverUp) server.stop();
            for (int goTo : new int[]{15, 23, 5, 18}) openAndLeave(host(menu, "Screen", goTo));
        }
    }

    @Test
    public void feesDetailsListsAClassSectionsStudentsAndOneStudentsFees() {
        FeesDetailsFragment fees = shown(openScreen(loginAs("staff1", "staff123"), "Fees Details", 5));
        pick(fees.mClassSpinner, fees.mSectionSpinner, 1, 2);
        waitUntil(() -> fees.mStudentsList.getAdapter().getCount() > 0);
        assertEquals(List.of(List.of("Farhan Ali", "RK2026104")), rows(fees.mStudentsList));

        tapRow(fees.mStudentsList, 0);
        Dialog dialog = dialogShowing(R.id.fees_list);
        // Class position 1 with section position 2 gives the header 1 - B.
        assertEquals("1 - B", ((TextView) dialog.findViewById(R.id.class_section)).getText().toString());
        // this year's packages for every class (not class 3's lab fee, not last year's), paid from the collections
        assertEquals(List.of(
                List.of("Term 1 Fee", "Due 2026-07-15", "Amount : 12000", "Paid : 12000", "Balance : 0"),
                List.of("Term 2 Fee", "Due 2026-12-15", "Amount : 12000", "Paid : 6000", "Balance : 6000"),
                List.of("Bus Fee", "Due 2026-08-31", "Amount : 6000", "Paid : 0", "Balance : 6000")),
                rows(dialog.findViewById(R.id.fees_list)));
        dialog.findViewById(R.id.payNow).performClick();
        // Pay now closes the fees dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feesStatementSumsARangeFiltersByPackageAndOpensTheExpenses() {
        MainActivity host = openScreen(loginAs("principal", "principal123"), "Fees Statement", 15);
        FeesStatementFragment statement = shown(host);
        // The first load runs with the screen's default range; dates are picked only after it
        // ends.
        waitUntil(() -> statement.progressWheel.getVisibility() == View.GONE);
        pickDate(statement.fromDate, 2026, 11, 1);
        // a reload still in flight would put the package filter back to "All"
        waitUntil(() -> statement.progressWheel.getVisibility() == View.GONE);
        // Month 11 is December, so from and to span that whole month.
        pickDate(statement.toDate, 2026, 11, 31);
        waitUntil(() -> statement.toDate.getText().toString().equals("2026-12-31")
                && statement.progressWheel.getVisibility() == View.GONE && statement.feesList.getAdapter().getCount() == 4);
        // Cash 20000 plus Others 6000 gives the Total 26000; Payments, Expenses and Advance are
        // shown as separate figures outside that sum.
        assertEquals("Cash : 20000.0", statement.cash.getText().toString());
        assertEquals("Others : 6000.0", statement.others.getText().toString());
        assertEquals("Total : 26000.0", statement.total.getText().toString());
        assertEquals("Payments : 2500.0", statement.payment.getText().toString());
        assertEquals("Expenses : 2000.0", statement.expenses.getText().toString());
        assertEquals("Advance : 5000.0", statement.advance.getText().toString());

        assertEquals(3, statement.typeSpinner.getCount());
        // Position 2 filters the list to one package; the total follows the filter, 3000 being
        // that single receipt's amount.
        statement.typeSpinner.setSelection(2);
        waitUntil(() -> statement.feesList.getAdapter().getCount() == 1);
        assertEquals("Total : 3000.0", statement.total.getText().toString());
        assertEquals(List.of("Receipt R-1044, 2026-12-14", "Rohan Sharma", "Bus Fee", "3000 (Cash)"), rows(statement.feesList).get(0));

        statement.expenses.performClick();
        // Tapping the expenses figure opens the details activity for the same range, whose total
        // 2000 matches the statement's Expenses.
        PaymentDetailsActivity details = (PaymentDetailsActivity) next(host);
        assertEquals(List.of("Back", "Expenses", "2026-12-01 to 2026-12-31", "Total : 2000.0"), texts(details.findViewById(android.R.id.content)).subList(0, 4));
        assertEquals(List.of(List.of("Stationery", "2026-12-11", "800"), List.of("Cleaning supplies", "2026-12-14", "1200")),
                rows(details.findViewById(R.id.detailsList)));
    }

    @Test
    public void staffRecordsACodeOfConductEntryThatTheHistoryThenShows() {
        DefaultersFragment defaulters = shown(openScreen(loginAs("staff1", "staff123"), "Defaulters", 18));
        pick(defaulters.mClassSpinner, defaulters.mSectionSpinner, 1, 2);
        waitUntil(() -> defaulters.mStudentsList.getAdapter().getCount() > 0);
        settle();
        // The code-of-conduct kind is chosen before the record dialog opens; the history below
        // lists the new entry under that kind.
        defaulters.codeOfContuct.performClick();
        ListView students = defaulters.mStudentsList;
        students.getAdapter().getView(0, null, students).findViewById(R.id.name).performClick();

        Dialog record = dialogShowing(R.id.defaulterSpinner);
        Spinner headers = record.findViewById(R.id.defaulterSpinner);
        assertEquals("Homework not done", headers.getAdapter().getItem(3));
        View submit = record.findViewById(R.id.payNow);
        // Submit checks in order header, then points, then remarks, each failure giving its own
        // toast and keeping the dialog open.
        submit.performClick();
        assertEquals("Please Select Defaulters Header", ShadowToast.getTextOfLatestToast());
        headers.setSelection(3);
        submit.performClick();
        assertEquals("Please Select Rempoint", ShadowToast.getTextOfLatestToast());
        ((Spinner) record.findViewById(R.id.remSpinner)).setSelection(3);
        submit.performClick();
        assertEquals("Please Enter Remarks", ShadowToast.getTextOfLatestToast());
        ((EditText) record.findViewById(R.id.remarks)).setText("Maths homework missing");
        submit.performClick();
        waitUntil(() -> !record.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        students.getAdapter().getView(0, null, students).findViewById(R.id.roll_no).performClick();
        Dialog history = dialogShowing(R.id.defaulter_list);
        // Row 0 is the newest entry; its text at index 1 is not compared.
        List<String> newest = rows(history.findViewById(R.id.defaulter_list)).get(0);
        assertEquals(List.of("Homework not done", "Code of conduct", "Maths homework missing", "Points : 5"),
                List.of(newest.get(0), newest.get(2), newest.get(3), newest.get(4)));
    }

    @Test
    public void studentSeesOwnRecordsOfThisYear() {
        StudentDefaulterFragment mine = shown(openScreen(loginAs("student4", "student123"), "Defaulters", 23));
        waitUntil(() -> mine.defaulter_list.getAdapter() != null);
        assertEquals("Farhan Ali", mine.name.getText().toString());
        // The ok view is hidden for a student.
        assertEquals(View.GONE, mine.ok.getVisibility());
        // A positive record carries no points text, so its row has four texts where a
        // code-of-conduct row has five.
        assertEquals(List.of(
                List.of("Helping others", "2026-12-11", "Positive", "Helped a classmate carry the library books"),
                List.of("Late coming", "2026-12-08", "Code of conduct", "Came 20 minutes late", "Points : 2")),
                rows(mine.defaulter_list));
    }

    @Test
    public void recordingRefusesStudentsWrongPointsAndUnknownHeaders() throws Exception {
        loginAs("student4", "student123");
        ApiService api = ((MainApplication) RuntimeEnvironment.getApplication()).getClientInterface();
        // Logged in as a student, the same kind of request is refused.
        assertEquals("Failure", api.postDefaulters("defaulterscreate", "3", "104", "4", "Good", "2026-12-16", "0").execute().body().getResult());

        loginAs("staff1", "staff123");
        String[][] wrong = {
                {"1", "4"},   // code of conduct: 2, 3, 5 or 10 points
                {"4", "5"},   // positive: no points
                {"9", "0"},   // no such header
        };
        for (String[] w : wrong) {
            PaymentResult result = api.postDefaulters("defaulterscreate", "3", "104", w[0], "Remark", "2026-12-16", w[1]).execute().body();
            assertEquals("Failure", result.getResult());
        }
        // Still four stored entries: none of the refused posts was saved.
        assertEquals(4, server.data().getAsJsonArray("defaulterentries").size());
        // Header 1 with 10 points is within the allowed set, so this post is accepted.
        assertTrue(api.postDefaulters("defaulterscreate", "3", "104", "1", "Late again", "2026-12-16", "10").execute().body().getResult().contains("Success"));
    }
}
