/*
 * Tests the marks, exam timetable, teachers, weekly timetable and events screens in Robolectric
 * against the test school server, for a staff login and a student login. Most screens are driven
 * through chained spinners: year, class, section, exam, then subject, waiting for each next
 * spinner to fill before picking in it. rows and text read results back as strings, and markEntry
 * and classMarks set up the two marks screens the same way for several tests. Other tests make the
 * server fail one named request, stop it, or hold requests on a raw socket, to check that screens
 * stay up and quiet.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SchoolServer;


public class MarksTimetableTest extends ServerTestBase {

    /** The texts of a list's rows, one string per row (its texts joined by " | "). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Mark entry for staff1, on class 1, the given section, Half Yearly and Mathematics. */
    private MarksEntryFragment markEntry(MenuActivity menu, int section) {
        MarksEntryFragment entry = shown(openScreen(menu, "Mark Entry", 3));
        // Both a chosen year and loaded classes are needed, since class positions exist only once
        // the class list has arrived.
        waitUntil(() -> entry.yearSpinner.getSelectedItemPosition() > 0 && entry.classSpinner.getCount() > 1);
        assertEquals("2026-2027", entry.yearSpinner.getSelectedItem());
        entry.classSpinner.setSelection(1);
        entry.sectionSpinner.setSelection(section);
        waitUntil(() -> entry.individualSpinner.getCount() > 1);
        entry.individualSpinner.setSelection(2);
        waitUntil(() -> entry.subSpinner.getCount() > 1);
        assertEquals("Mathematics", entry.subSpinner.getAdapter().getItem(2));
        entry.subSpinner.setSelection(2);
        // This waits on the list's laid-out children rather than on its adapter, so tests can read
        // and edit the mark fields directly.
        waitUntil(() -> entry.studentsList.getChildCount() > 0);
        settle(); // a spinner whose list is refreshed reports its choice again: its rows come twice
        return entry;
    }

    /** The class marks list of class 1, the given section, Half Yearly. */
    private MarksSectionSelectionFragment classMarks(MenuActivity menu) {
        MarksSectionSelectionFragment marks = shown(openScreen(menu, "Marks", 2));
        waitUntil(() -> marks.yearSpinner.getSelectedItemPosition() > 0 && marks.classSpinner.getCount() > 1);
        marks.classSpinner.setSelection(1);
        marks.sectionSpinner.setSelection(2);
        waitUntil(() -> marks.individualSpinner.getCount() > 1);
        marks.individualSpinner.setSelection(2);
        waitUntil(() -> marks.studentsList.getAdapter().getCount() > 0);
        settle();
        return marks;
    }

    @Test
    public void staffEnterMarksThatTheClassListAndTheStudentThenShow() {
        MenuActivity menu = loginAs("staff1", "staff123");
        MarksEntryFragment entry = markEntry(menu, 2);
        View row = entry.studentsList.getChildAt(0);
        // The row shows the register number, the name and the allowed range of the mark.
        assertEquals(Arrays.asList("RK2026104", "Farhan Ali", "[0-100]"), texts(row));
        EditText mark = row.findViewById(R.id.mark);
        // Submitting with the mark empty names the student whose mark is missing.
        entry.submitButton.performClick();
        assertEquals("Enter Farhan Ali(RK2026104) Mark Detail", ShadowToast.getTextOfLatestToast());
        // A mark above 100 is cleared from the field as it is typed, so the field reads empty.
        mark.setText("101");
        assertEquals("", mark.getText().toString());
        mark.setText("87");
        entry.submitButton.performClick();
        waitUntil(() -> "Student Mark Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));

        MarksSectionSelectionFragment marks = classMarks(menu);
        // Farhan Ali's total is 165: the 87 just entered in Mathematics plus 78 already held for
        // English.
        assertEquals(Arrays.asList("RK2026104 | Farhan Ali | 165"), rows(marks.studentsList));
        // A click on row 0 opens a dialog with that student's marks by subject and their total.
        marks.studentsList.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Farhan Ali", text(dialog.findViewById(android.R.id.content), R.id.name));
        assertEquals(Arrays.asList("English | 78", "Mathematics | 87", "Total | 165"), rows(dialog.findViewById(R.id.marks_list)));

        MenuActivity student = loginAs("student4", "student123");
        // The student sees the same exam's marks on their own screen.
        StudentMarksFragment own = shown(openScreen(student, "Marks", 2));
        waitUntil(() -> own.mExamSpinner.getCount() > 1);
        own.mExamSpinner.setSelection(2);
        waitUntil(() -> own.mMarksList.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("English | 78", "Mathematics | 87", "Total | 165"), rows(own.mMarksList));
        // an exam without marks: the other exam's marks go
        settle();
        // Clearing the toasts means the wait below can only be met by a toast raised by this pick.
        ShadowToast.reset();
        own.mExamSpinner.setSelection(3);
        waitUntil(() -> "No marks to show".equals(ShadowToast.getTextOfLatestToast()));
        // The earlier exam's rows are cleared, not left beside the toast.
        assertEquals(0, own.mMarksList.getAdapter().getCount());
    }

    @Test
    public void marksScreensFollowTheChosenClass() {
        MenuActivity menu = loginAs("staff1", "staff123");
        MarksEntryFragment entry = markEntry(menu, 2);
        ((EditText) entry.studentsList.getChildAt(0).findViewById(R.id.mark)).setText("55");
        // another section: the rows of 1-B go, so their marks can't be sent for 1-A
        entry.sectionSpinner.setSelection(1);
        settle();
        // Zero children confirms that the 1-B rows, with their typed 55, are gone.
        assertEquals(0, entry.studentsList.getChildCount());
        entry.subSpinner.setSelection(1);
        waitUntil(() -> entry.studentsList.getChildCount() > 0);
        // Section 1 with subject 1 gives Kavya Sharma, with a stored mark of 81.
        assertEquals("Kavya Sharma", text(entry.studentsList.getChildAt(0), R.id.name));
        assertEquals("81", text(entry.studentsList.getChildAt(0), R.id.mark));

        // "Select" picked again before the next subject's rows arrive: the late rows are dropped
        settle();
        // The post queues the reset to "Select" for the next looper turn, so it runs after the
        // subject 2 request has gone out.
        entry.subSpinner.setSelection(2, false);
        new Handler(Looper.getMainLooper()).post(() -> entry.subSpinner.setSelection(0, false));
        settle();
        // The row from subject 1 is kept, so the late reply did not replace it.
        assertEquals("81", text(entry.studentsList.getChildAt(0), R.id.mark));

        // another year: the exam is picked again from its exams, so nothing is asked with the old one
        ShadowToast.reset();
        entry.yearSpinner.setSelection(2);
        settle();
        // The year at position 2 is 2025-2026, the exam falls back to "Select", and no toast was
        // shown.
        assertEquals(Arrays.asList("2025-2026", "Select", 0), Arrays.asList(entry.yearSpinner.getSelectedItem(),
                entry.individualSpinner.getSelectedItem(), ShadowToast.shownToastCount()));
        // that exam's subjects don't come: the subjects shown are kept, and Submit still sends
        server.failNext("examsubject");
        entry.individualSpinner.setSelection(2);
        waitUntil(() -> "Nothing to show.".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Subject 2 of the kept list is picked, and a mark is typed and sent. It goes to section
        // 1, which is still chosen on the entry screen.
        entry.subSpinner.setSelection(2);
        waitUntil(() -> entry.studentsList.getChildCount() > 0);
        ((EditText) entry.studentsList.getChildAt(0).findViewById(R.id.mark)).setText("64");
        entry.submitButton.performClick();
        waitUntil(() -> "Student Mark Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // a class without students: the list keeps its rows, and a tap still shows that student
        MarksSectionSelectionFragment marks = classMarks(menu);
        // Class position 3 has no students. The toast appears, yet row 0 stays tappable.
        marks.classSpinner.setSelection(3);
        waitUntil(() -> "Nothing to show.".equals(ShadowToast.getTextOfLatestToast()));
        marks.studentsList.performItemClick(null, 0, 0);
        assertEquals("Farhan Ali", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.name));

        // another year: no marks are asked with the old year's exam, and its own exam shows its marks
        marks.classSpinner.setSelection(1);
        settle();
        ShadowToast.reset();
        marks.yearSpinner.setSelection(2);
        settle();
        assertEquals(Arrays.asList("Select", 0), Arrays.asList(marks.individualSpinner.getSelectedItem(), ShadowToast.shownToastCount()));
        marks.individualSpinner.setSelection(2);
        // For the 2025-2026 exam, Farhan Ali of section 2 totals 0, since the 64 above went to
        // section 1.
        waitUntil(() -> rows(marks.studentsList).equals(Arrays.asList("RK2026104 | Farhan Ali | 0")));
    }

    @Test
    public void screensStayUpAndWorkWhenALoadFails() {
        MenuActivity menu = loginAs("staff1", "staff123");
        // Screens 3, 2, 6 and 4 are each opened with their class request failing. Screens numbered
        // below 4 also have their year request failed.
        for (int goTo : new int[]{3, 2, 6, 4}) {
            ShadowToast.reset();
            if (goTo < 4) server.failNext("acayear");
            server.failNext("classec");
            MainActivity host = openScreen(menu, "Failed", goTo);
            // Each screen must show the connection toast and keep only the first entry in its
            // class spinner.
            waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
            settle();
            // The spinner is found by its id on the host, so the same check fits every screen
            // type.
            Spinner classes = host.findViewById(R.id.class_spinner);
            assertEquals(1, classes.getCount());
        }
        // the exams fail once, then come with the next pick; a refused post is told as a failure
        server.failNext("exam");
        MarksEntryFragment entry = markEntry(menu, 2);
        ((EditText) entry.studentsList.getChildAt(0).findViewById(R.id.mark)).setText("87");
        // The mark post fails once: the toast and the button's Failure text are both shown. The
        // next click posts again and succeeds.
        server.failNext("exammarksentry");
        entry.submitButton.performClick();
        waitUntil(() -> "Unable to Update Mark".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Failure", entry.submitButton.getText().toString());
        entry.submitButton.performClick();
        waitUntil(() -> "Student Mark Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // With the exam list failing once again, the class marks still reach the total of 165 (87
        // plus 78).
        server.failNext("exam");
        assertEquals(Arrays.asList("RK2026104 | Farhan Ali | 165"), rows(classMarks(menu).studentsList));

        MenuActivity student = loginAs("student4", "student123");
        // When the exam list fails, the student's exam spinner keeps only its first entry.
        server.failNext("exam");
        StudentMarksFragment own = shown(openScreen(student, "Marks", 2));
        settle();
        assertEquals(1, own.mExamSpinner.getCount());
    }

    @Test
    public void screensLeftWithARequestInFlightStayQuiet() throws IOException {
        MenuActivity menu = loginAs("staff1", "staff123");
        // The server is stopped so that its port can be taken by a plain socket below.
        server.stop();
        try {
            // a port that holds the requests until the screens are gone, then answers each with a
            // server error, or drops it unanswered (a failed call)
            for (boolean answer : new boolean[]{true, false}) {
                // Binds to the server's own host and port with a backlog of 50, so the screens'
                // connections queue until they are accepted.
                try (ServerSocket held = new ServerSocket(SchoolServer.DEFAULT_PORT, 50, InetAddress.getByName(SchoolServer.HOST))) {
                    // accept gives up after 500 ms without a new request, and that timeout is what
                    // ends the answering loop.
                    held.setSoTimeout(500);
                    // Each screen is opened and torn down at once, so its requests are still
                    // waiting in the backlog when they are answered.
                    for (int goTo : new int[]{2, 3, 4, 6, 9}) host(menu, "Left", goTo).pause().stop().destroy();
                    // In the second pass answer is false, so nothing is accepted, and closing the
                    // socket drops the held requests unanswered.
                    while (answer) {
                        try (Socket request = held.accept()) {
                            // Content-Length 0 and Connection close make the reply complete with
                            // no body, so the client does not wait for more.
                            request.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                            request.shutdownOutput();
                            while (request.getInputStream().read() != -1) ; // until the app has read it and hung up
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                    }
                }
                // Lets the replies and failures reach their callbacks after the screens are gone.
                // The test passes if nothing throws.
                settle();
            }
        } finally {
            // A fresh server is started and stored in the field even when the test fails, so later
            // tests find one running.
            server = SchoolServer.start();
        }
    }

    @Test
    public void examTimetableOfAClass() {
        MenuActivity staff = loginAs("staff1", "staff123");
        ExamDetailsFragment exams = shown(openScreen(staff, "Exam Timetable", 17));
        waitUntil(() -> exams.mClassSpinner.getCount() > 1);
        // Class 3, section 1 has eight exam rows. The first is a Half Yearly paper and the last an
        // Annual one.
        exams.mClassSpinner.setSelection(3);
        exams.mSectionSpinner.setSelection(1);
        waitUntil(() -> exams.mStudentsList.getAdapter().getCount() > 0);
        List<String> rows = rows(exams.mStudentsList);
        assertEquals(8, rows.size());
        assertEquals("Half Yearly | 01-12-2026 | English | 09:30 - 12:00", rows.get(0));
        assertEquals("Annual | 14-03-2027 | Moral Science | 09:30 - 12:30", rows.get(7));

        MenuActivity student = loginAs("student4", "student123");
        ExamDetailsFragment own = shown(openScreen(student, "Exam Timetable", 17));
        // A student gets no class chooser. The list loads for their own class without any pick.
        assertEquals(View.GONE, own.mMasterLayout.getVisibility());
        waitUntil(() -> own.mStudentsList.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Half Yearly | 01-12-2026 | English | 09:30 - 12:00", "Half Yearly | 02-12-2026 | Mathematics | 09:30 - 12:00",
                "Annual | 08-03-2027 | English | 09:30 - 12:30", "Annual | 10-03-2027 | Mathematics | 09:30 - 12:30"), rows(own.mStudentsList));
    }

    @Test
    public void myTeachersOfAClassAndOfTheStudentsOwn() {
        MenuActivity staff = loginAs("staff1", "staff123");
        MainActivity host = openCard(staff, R.id.myTeacher);
        MyTeachersSectionSelectionFragment teachers = shown(host);
        waitUntil(() -> teachers.classSpinner.getCount() > 1);
        teachers.classSpinner.setSelection(3);
        teachers.sectionSpinner.setSelection(1);
        waitUntil(() -> teachers.teachersListView.getAdapter().getCount() > 0);
        // The class teacher of class 3, section 1 is Priya Nair, who also appears among the
        // subject teachers.
        assertEquals("Priya Nair", teachers.mClassTeacherName.getText().toString());
        assertEquals(Arrays.asList("Arun Kumar | Mathematics | 9000000011", "Lakshmi Devi | Science | 9000000012",
                "Priya Nair | English | 9000000014", "Meera Raman | Moral Science | 9000000001"), rows(teachers.teachersListView));
        // without the phone permission the dialer opens with the number; with it the call starts
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        teachers.mClassTeacherNo.performClick();
        // getNextStartedActivity takes each started intent off the host's queue, so the second
        // click's intent is read fresh.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_DIAL, "tel:9000000014"), Arrays.asList(dial.getAction(), dial.getDataString()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        teachers.mClassTeacherNo.performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000014", call.getDataString());

        MenuActivity student = loginAs("student4", "student123");
        MyTeachersSectionSelectionFragment own = shown(openCard(student, R.id.myTeacher));
        // The student's class and section chooser is hidden, and their own teachers load.
        assertEquals(View.GONE, own.studentLayout.getVisibility());
        waitUntil(() -> own.teachersListView.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Arun Kumar | English | 9000000011", "Lakshmi Devi | Mathematics | 9000000012"), rows(own.teachersListView));
    }

    @Test
    public void weeklyTimetablesOfAClassOfTheStudentAndOfTheStaff() {
        MenuActivity student = loginAs("student4", "student123");
        TimeTableFragment own = shown(openCard(student, R.id.timeTable));
        waitUntil(() -> own.mMon1.getText().length() > 0);
        // The student's timetable shows 1-B, hides the staff-timetable button and hides the
        // Saturday row.
        assertEquals("1-B", own.mClassSection.getText().toString());
        assertEquals(View.GONE, own.teacherTimeTable.getVisibility());
        assertEquals(Arrays.asList("Drawing", "Music", "English"), Arrays.asList(own.mMon1.getText().toString(), own.mMon2.getText().toString(), own.mMon3.getText().toString()));
        assertEquals("Mathematics", own.mTue1.getText().toString());
        assertEquals(View.GONE, own.mSatudayLinear.getVisibility());

        MenuActivity menu = loginAs("staff1", "staff123");
        TimeTableFragment timetable = shown(openCard(menu, R.id.timeTable));
        waitUntil(() -> timetable.classSpinner.getCount() > 1);
        timetable.classSpinner.setSelection(2);
        // Class position 2, section 1 has no timetable and gives the empty toast. Section 2 has
        // one, starting with Mathematics.
        timetable.sectionSpinner.setSelection(1);
        waitUntil(() -> "Nothing to show.".equals(ShadowToast.getTextOfLatestToast()));
        timetable.sectionSpinner.setSelection(2);
        waitUntil(() -> timetable.mMon1.getText().length() > 0);
        assertEquals("Mathematics", timetable.mMon1.getText().toString());

        timetable.teacherTimeTable.performClick();
        // The button starts StaffTimeTableActivity for the logged-in staff member, whose name row
        // is hidden.
        StaffTimeTableActivity mine = (StaffTimeTableActivity) next(timetable.getActivity());
        waitUntil(() -> mine.fMon.getText().length() > 0);
        assertEquals(View.GONE, mine.nameLayout.getVisibility());
        // A free period shows as "-", and a taught one as class-section followed by the subject.
        assertEquals(Arrays.asList("-", "2-B English", "1-B English"), Arrays.asList(mine.mMon1.getText().toString(), mine.mMon2.getText().toString(), mine.mMon3.getText().toString()));
        // a five-day week: Saturday and its count are hidden, Thursday's count is shown
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(mine.mSaturdayHeader.getVisibility(), mine.fSat.getVisibility(), mine.fSat1.getVisibility()));
        assertEquals(View.VISIBLE, mine.fThu.getVisibility());
        // Each of the five days counts four periods.
        assertEquals(Arrays.asList("4", "4", "4", "4", "4"), Arrays.asList(mine.fMon.getText().toString(), mine.fTue.getText().toString(),
                mine.fWed.getText().toString(), mine.fThu.getText().toString(), mine.fFri.getText().toString()));
    }

    @Test
    public void eventsListAndOneEventsDetails() {
        MenuActivity menu = loginAs("student4", "student123");
        EventFragment events = shown(openCard(menu, R.id.event));
        waitUntil(() -> events.mHomeworkList.getAdapter().getCount() > 0);
        List<String> rows = rows(events.mHomeworkList);
        assertEquals(5, rows.size());
        // Row 1 is the Annual Day on 19-12-2026. Clicking it opens a dialog with its name, date
        // and full description.
        assertEquals("19-12-2026 | Annual Day", rows.get(1));
        events.mHomeworkList.performItemClick(null, 1, 1);
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Annual Day", text(dialog, R.id.event));
        assertEquals("19-12-2026", text(dialog, R.id.event_date));
        assertEquals("The annual day programme in the school auditorium at 5 pm: songs, dances and the prize distribution. Students report at 3 pm in costume.",
                text(dialog, R.id.event_description));

        // Gson's JsonObject.add replaces the existing "events" member, so reopening the card finds
        // an empty list and shows its toast.
        server.data().add("events", new JsonArray());
        shown(openCard(menu, R.id.event));
        waitUntil(() -> "No events to show.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
