/*
 * Robolectric tests for the homework tabs, homework entry, question bank and task screens, run
 * against the local school server with student and staff logins. Tests open a screen from the
 * menu, find its fragment, nested tab pages included, fill spinners and fields, then check toasts,
 * the rows the adapters draw and the entries the server stored. Failure tests arm failNext before
 * a request, or hold the server's port with a socket that answers nothing and then closes, so
 * failures arrive only after a screen is left. Rows are read by building each position's view and
 * joining its texts with "|" into one string.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.model.DateSelectionModel;
import com.welnonex.royalkids.utils.MultiSelectSpinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import server.SchoolServer;

public class HomeworkTaskTest extends ServerTestBase {

    /** A page of the homework tabs, once its fragment is there. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity host, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The activity's fragments and each one's children are searched, since tab pages sit in a
        // child manager; only fragments with a view count, so a page not yet created is waited
        // for. found is not cleared between attempts, and the wait ends at the first attempt that
        // adds to it.
        waitUntil(() -> {
            for (Fragment shown : host.getSupportFragmentManager().getFragments()) {
                List<Fragment> all = new ArrayList<>(shown.getChildFragmentManager().getFragments());
                all.add(shown);
                for (Fragment f : all) if (type.isInstance(f) && f.getView() != null) found.add((T) f);
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The texts of a list's rows, each row's texts joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join("|", texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    private static void submitExpecting(View button, String toast) {
        button.performClick();
        // The toast is read straight after the click, so these checks expect the validation toast
        // during the click, before any request is sent.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        settle();
    }

    /** Picks the name at index in a multi-select spinner once its names have arrived. */
    private static void choose(MultiSelectSpinner spinner, int index, String name) {
        // The tick is retried until it returns true, so the spinner's names may still be loading
        // when this is called.
        waitUntil(() -> tick(spinner, index));
        assertEquals(name, spinner.getSelectedItem());
    }

    private static String today() {
        // Locale.ENGLISH keeps the digits ASCII, so the string matches the dates the server stores
        // whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    @Test
    public void studentMarksHomeworkDoneAndStaffSeeItForTheClassSectionAndDate() {
        MainActivity host = openScreen(loginAs("student4", "student123"), "Home Work", 7);
        HWListFragment mine = page(host, HWListFragment.class);
        waitUntil(() -> mine.hWList.getAdapter() != null);
        // 1-B's homework for a day scholar, newest first; the hostel one is not listed
        assertEquals(2, mine.hWList.getAdapter().getCount());
        assertEquals("Science|2026-12-02|Draw a plant and name its parts.|Mark as done", rows(mine.hWList).get(0));
        assertEquals("Mathematics|2026-12-01|Learn the tables of 2 to 5.|Done", rows(mine.hWList).get(1));
        // Tapping the row's markDone view sends the mark; the row is read again until its last
        // text turns to Done.
        mine.hWList.getAdapter().getView(0, null, mine.hWList).findViewById(R.id.markDone).performClick();
        waitUntil(() -> rows(mine.hWList).get(0).endsWith("|Done"));
        assertEquals("Marked as done", ShadowToast.getTextOfLatestToast());

        MainActivity staffHost = openScreen(loginAs("staff1", "staff123"), "Home Work", 7);
        HWListStaffFragment staff = page(staffHost, HWListStaffFragment.class);
        waitUntil(() -> staff.classSpinner.getCount() > 1);
        staff.classSpinner.setSelection(1);
        staff.sectionSpinner.setSelection(2);
        settle();
        // onDateSet is called directly, skipping the picker; month 11 is zero-based December, and
        // the staff list writes the day with a leading zero.
        staff.onDateSet(null, 2026, 11, 2);
        waitUntil(() -> staff.hWList.getAdapter() != null && staff.hWList.getAdapter().getCount() > 0);
        assertEquals("02 Dec 2026", staff.dateSelection.getText().toString());
        assertEquals(List.of("Farhan Ali|Done|Science|Draw a plant and name its parts."), rows(staff.hWList));
    }

    @Test
    public void homeworkOfAChosenDayInTheSecondTab() {
        MainActivity host = openScreen(loginAs("student4", "student123"), "Home Work", 7);
        HomeWorkFragment day = page(host, HomeWorkFragment.class);
        // For a student mMasterLayout stays hidden; the staff part of this test selects class and
        // section on the same fragment type.
        assertEquals(View.GONE, day.mMasterLayout.getVisibility());
        day.onDateSet(null, 2026, 11, 2);
        waitUntil(() -> day.homeworkList.getAdapter().getCount() > 0);
        // This tab writes the day without a leading zero, unlike the staff list.
        assertEquals("2 Dec 2026", day.dateSelection.getText().toString());
        assertEquals(List.of("Science|Draw a plant and name its parts."), rows(day.homeworkList));
        // a day without homework shows no rows of the day before
        day.onDateSet(null, 2026, 11, 3);
        // Waiting for zero rows proves the list is emptied for a day with no homework.
        waitUntil(() -> day.homeworkList.getAdapter().getCount() == 0);
        // the reply of a day picked before the last pick neither clears its rows nor tells of nothing
        ShadowToast.reset();
        day.onDateSet(null, 2026, 11, 3);
        day.onDateSet(null, 2026, 11, 2);
        waitUntil(() -> day.homeworkList.getAdapter().getCount() > 0);
        settle();
        // settle lets the stale reply for day 3 arrive; no toast at all shows that reply was
        // ignored.
        assertEquals(0, ShadowToast.shownToastCount());

        MainActivity staffHost = openScreen(loginAs("staff1", "staff123"), "Home Work", 7);
        HomeWorkFragment staffDay = page(staffHost, HomeWorkFragment.class);
        waitUntil(() -> staffDay.classSpinner.getCount() > 1);
        staffDay.classSpinner.setSelection(1);
        staffDay.sectionSpinner.setSelection(2);
        staffDay.onDateSet(null, 2026, 11, 2);
        // staff see the hostel's homework of the section too
        waitUntil(() -> staffDay.homeworkList.getAdapter().getCount() == 2);
        assertEquals("English|Read page 12 aloud at study hour.", rows(staffDay.homeworkList).get(1));
    }

    @Test
    public void staffPublishHomeworkToSectionsWhichThenShowsInTheirLists() {
        // the attendance screen hands its date on as a sticky event: the published date must be the one shown
        DateSelectionModel attendanceDate = new DateSelectionModel();
        attendanceDate.setSeletedDate("2026-11-02");
        // The sticky event is posted before the screen opens so the form gets it on registering;
        // the finally removes it so later tests start without it.
        EventBus.getDefault().postSticky(attendanceDate);
        try {
            MainActivity host = openScreen(loginAs("staff1", "staff123"), "hwEntry", 22);
            HWEntryFragment entry = shown(host);
            waitUntil(() -> entry.classSpinner.getCount() > 1 && entry.subjectSpinner.getCount() > 1);
            // The form validates in order class, section, subject, user type, message; each step
            // fills one field and expects the next toast.
            submitExpecting(entry.submitButton, "Please select Class");
            entry.classSpinner.setSelection(1);
            submitExpecting(entry.submitButton, "Please select Section");
            // Ticks sections 1 and 2 of the multi-select spinner; one homework entry is stored per
            // ticked section, with section ids 21 and 22 as checked below.
            tick(entry.sectionSpinner, 1, 2);
            submitExpecting(entry.submitButton, "Please select Subject");
            entry.subjectSpinner.setSelection(1);
            // Position 0 of the user spinner counts as no choice; position 1 is stored as usertype
            // 0, as the server data below shows.
            entry.userSpinner.setSelection(0);
            submitExpecting(entry.submitButton, "Please select User type");
            entry.userSpinner.setSelection(1);
            submitExpecting(entry.submitButton, "Please enter message");
            entry.message.setText("Learn the rhyme Twinkle Twinkle");
            entry.submitButton.performClick();
            waitUntil(() -> "Home work published successfully".equals(ShadowToast.getTextOfLatestToast()));
            // After a success the class goes back to position 0 and the message is emptied.
            assertEquals(0, entry.classSpinner.getSelectedItemPosition());
            assertEquals("", entry.message.getText().toString());
            settle();
            // the form was reset: the sections chosen before are not sent again
            entry.classSpinner.setSelection(1);
            entry.subjectSpinner.setSelection(1);
            entry.message.setText("Again");
            // Class, subject and message are set again, yet submit stops at section: the earlier
            // ticks were cleared with the form.
            submitExpecting(entry.submitButton, "Please select Section");

            List<String> sections = new ArrayList<>();
            for (JsonElement e : server.data().getAsJsonArray("homework")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("message").getAsString().startsWith("Learn the rhyme")) {
                    sections.add(h.get("sectionid").getAsString());
                    // The stored date is today's, in the same English-digit format.
                    assertEquals(today(), h.get("date").getAsString());
                    assertEquals("0", h.get("usertype").getAsString());
                }
            }
            assertEquals(List.of("21", "22"), sections);
        } finally {
            EventBus.getDefault().removeStickyEvent(DateSelectionModel.class);
        }

        HWListFragment farhans = page(openScreen(loginAs("student4", "student123"), "Home Work", 7), HWListFragment.class);
        waitUntil(() -> farhans.hWList.getAdapter() != null);
        // The student of a published section sees the new homework dated today and not yet done.
        assertTrue(rows(farhans.hWList).contains("English|" + today() + "|Learn the rhyme Twinkle Twinkle|Mark as done"));

        HWListStaffFragment staff = page(openScreen(loginAs("staff3", "staff123"), "Home Work", 7), HWListStaffFragment.class);
        waitUntil(() -> staff.classSpinner.getCount() > 1);
        staff.classSpinner.setSelection(1);
        staff.sectionSpinner.setSelection(1);
        waitUntil(() -> staff.hWList.getAdapter() != null && staff.hWList.getAdapter().getCount() > 0);
        assertEquals(List.of("Kavya Sharma|Not done|English|Learn the rhyme Twinkle Twinkle"), rows(staff.hWList));
    }

    @Test
    public void questionBankListsALessonsQuestionsAndAddsOneOfEachTypesFields() {
        MainActivity host = openScreen(loginAs("staff1", "staff123"), "questionBank", 32);
        LessonListFragment bank = shown(host);
        waitUntil(() -> bank.classSpinner.getCount() > 1 && bank.subjectSpinner.getCount() > 1);
        bank.classSpinner.setSelection(1);
        bank.sectionSpinner.setSelection(1);
        bank.subjectSpinner.setSelection(1);
        waitUntil(() -> bank.lessonSpinner.getCount() == 3);
        bank.lessonSpinner.setSelection(1);
        waitUntil(() -> bank.lessonList.getAdapter().getCount() == 2);
        assertEquals("2. Which one do you write with?|Multi choice · Words|a) Pencil   b) Cow\nc) River   d) Cloud|Answer: Pencil",
                rows(bank.lessonList).get(1));

        bank.addQuestion.performClick();
        // next gives the activity the add button started.
        Activity add = next(host);
        View submit = add.findViewById(R.id.submitButton);
        Spinner classes = add.findViewById(R.id.class_spinner);
        Spinner subjects = add.findViewById(R.id.subject_spinner);
        Spinner lessons = add.findViewById(R.id.lesson_spinner);
        Spinner type = add.findViewById(R.id.questionType);
        waitUntil(() -> classes.getCount() > 1 && subjects.getCount() > 1);
        // Submit checks class and section together, then subject, lesson, type, sub lesson,
        // question and answer; the toast names the first one missing.
        submitExpecting(submit, "Please select class section");
        classes.setSelection(1);
        ((Spinner) add.findViewById(R.id.section_spinner)).setSelection(1);
        submitExpecting(submit, "Please select subject");
        subjects.setSelection(1);
        waitUntil(() -> lessons.getCount() == 3);
        submitExpecting(submit, "Please select lesson");
        lessons.setSelection(1);
        submitExpecting(submit, "Please select question type");
        // Type position 3 shows the free answer field; position 2 shows the true/false choice and
        // position 1 the four options, which hide the answer field.
        type.setSelection(3);
        settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.answer).getVisibility());
        submitExpecting(submit, "Please enter sub lesson");
        ((EditText) add.findViewById(R.id.subLesson)).setText("Words");
        submitExpecting(submit, "Please enter question");
        ((EditText) add.findViewById(R.id.question)).setText("Which one is a fruit?");
        submitExpecting(submit, "Please enter answer");
        // an answer typed for another type is not part of a multi-choice answer
        ((EditText) add.findViewById(R.id.answer)).setText("Apple");
        type.setSelection(2);
        settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.singleChoice).getVisibility());
        // Under true/false the answer typed before does not count: a choice must still be made.
        submitExpecting(submit, "Please select true or false");
        type.setSelection(1);
        settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.multiChoice).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.answer).getVisibility());
        submitExpecting(submit, "Please enter option");
        String[] options = {"Stone", "Mango", "Chair", "Book"};
        int[] ids = {R.id.choice1Text, R.id.choice2Text, R.id.choice3Text, R.id.choice4Text};
        for (int i = 0; i < 4; i++) ((EditText) add.findViewById(ids[i])).setText(options[i]);
        // no choice ticked: the server refuses, and the screen says so and stays
        submit.performClick();
        waitUntil(() -> "Unable to add, try again!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add keeps the activity open so the entry can be corrected and sent again.
        assertFalse(add.isFinishing());
        settle();
        ((CheckBox) add.findViewById(R.id.choice2)).setChecked(true);
        // With the second option ticked the add succeeds, and Mango becomes the answer shown in
        // the lesson list.
        submit.performClick();
        waitUntil(add::isFinishing);
        assertEquals("Question Added Successfully", ShadowToast.getTextOfLatestToast());

        // Switching to another lesson and back makes the list load again, now with the new
        // question as number 3.
        bank.lessonSpinner.setSelection(2);
        settle();
        bank.lessonSpinner.setSelection(1);
        waitUntil(() -> bank.lessonList.getAdapter().getCount() == 3);
        assertEquals("3. Which one is a fruit?|Multi choice · Words|a) Stone   b) Mango\nc) Chair   d) Book|Answer: Mango",
                rows(bank.lessonList).get(2));
    }

    @Test
    public void studentAddsAQuestionForTheOwnClassAndSection() {
        MainActivity host = openScreen(loginAs("student4", "student123"), "questionBank", 32);
        LessonListFragment bank = shown(host);
        // A student gets no class and section pickers; the question goes to the student's own
        // class and section.
        assertEquals(View.GONE, bank.classSectionlayout.getVisibility());
        waitUntil(() -> bank.subjectSpinner.getCount() > 1);
        bank.addQuestion.performClick();
        Activity add = next(host);
        Spinner subjects = add.findViewById(R.id.subject_spinner);
        Spinner lessons = add.findViewById(R.id.lesson_spinner);
        waitUntil(() -> subjects.getCount() > 1);
        subjects.setSelection(1);
        waitUntil(() -> lessons.getCount() == 3);
        lessons.setSelection(2);
        ((Spinner) add.findViewById(R.id.questionType)).setSelection(2);
        settle();
        ((EditText) add.findViewById(R.id.subLesson)).setText("Weather");
        ((EditText) add.findViewById(R.id.question)).setText("It snows in summer.");
        ((RadioButton) add.findViewById(R.id.falseValue)).setChecked(true);
        // Choosing False on a true/false question is shown afterwards as Answer: False.
        add.findViewById(R.id.submitButton).performClick();
        waitUntil(add::isFinishing);

        bank.subjectSpinner.setSelection(1);
        waitUntil(() -> bank.lessonSpinner.getCount() == 3);
        bank.lessonSpinner.setSelection(2);
        waitUntil(() -> bank.lessonList.getAdapter().getCount() == 1);
        assertEquals("1. It snows in summer.|True or False · Weather|Answer: False", rows(bank.lessonList).get(0));
    }

    /** The task rows' texts, each row's texts joined by "|". */
    private static List<String> tasks(TaskFragment list) {
        RecyclerView view = list.taskList;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            out.add(String.join("|", texts(taskRow(list, i))));
        }
        return out;
    }

    private static View taskRow(TaskFragment list, int position) {
        RecyclerView view = list.taskList;
        // A holder of view type 0 is created and bound for the position, so any row can be read or
        // clicked without the RecyclerView laying it out; every row is taken to use type 0.
        RecyclerView.ViewHolder holder = view.getAdapter().createViewHolder(view, 0);
        view.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void newTaskShowsAndARowUpdatesItsStatusAndDescription() {
        MainActivity host = openScreen(loginAs("staff1", "staff123"), "taskView", 33);
        TaskFragment list = shown(host);
        waitUntil(() -> list.taskList.getAdapter() != null && list.taskList.getAdapter().getItemCount() == 2);

        list.newtask.performClick();
        Activity create = next(host);
        // Index 2 of the individual spinner is Lakshmi Devi; the stored task's allotedto is the id
        // that pick sends.
        choose(create.findViewById(R.id.individual_spinner), 2, "Lakshmi Devi");
        ((EditText) create.findViewById(R.id.subject)).setText("Library books");
        ((EditText) create.findViewById(R.id.description)).setText("Return the class library books.");
        create.findViewById(R.id.createTask).performClick();
        waitUntil(create::isFinishing);
        assertEquals("Task created successfully", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> list.taskList.getAdapter().getItemCount() == 3);
        // The new task is the fourth stored entry; its allotedon is read from the server because
        // the test cannot know when it was stored, and with no due date entered the row says
        // complete by today.
        assertTrue(tasks(list).contains("Library books|Open|Return the class library books.|By Arun Kumar on "
                + server.data().getAsJsonArray("tasks").get(3).getAsJsonObject().get("allotedon").getAsString()
                + "|Complete by " + today()));
        assertEquals("12", server.data().getAsJsonArray("tasks").get(3).getAsJsonObject().get("allotedto").getAsString());

        int sportsDay = -1;
        // The loop keeps the last row starting with Sports day and Open; -1 remains if none
        // matches.
        for (int i = 0; i < tasks(list).size(); i++) if (tasks(list).get(i).startsWith("Sports day|Open")) sportsDay = i;
        taskRow(list, sportsDay).performClick();
        Activity update = next(host);
        assertEquals("Meera Raman", ((TextView) update.findViewById(R.id.userText)).getText().toString());
        // The update screen opens on the task's current assignee and status.
        assertTrue(((RadioButton) update.findViewById(R.id.open)).isChecked());
        ((RadioButton) update.findViewById(R.id.progress)).setChecked(true);
        // reAssign reveals the assign layout with its own type and name spinners.
        update.findViewById(R.id.reAssign).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.assignlayout).getVisibility());
        choose(update.findViewById(R.id.individual_spinner), 2, "Arun Kumar");
        ((EditText) update.findViewById(R.id.message)).setText("Events are listed; checking the ground.");
        update.findViewById(R.id.updateTask).performClick();
        waitUntil(update::isFinishing);
        assertEquals("Task updated successfully", ShadowToast.getTextOfLatestToast());
        // The row now shows the new status and the update message in place of the description.
        waitUntil(() -> tasks(list).stream().anyMatch(t -> t.startsWith("Sports day|Progress|Events are listed; checking the ground.|")));
    }

    /** Waits for a toast with this text, shown after this call. */
    private static void toastSays(String text, Runnable action) {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // settle lets the screen's remaining requests finish before the next step arms another
        // failure.
        settle();
    }

    @Test
    public void homeworkAndQuestionBankLoadsThatFailKeepTheScreensUp() {
        MenuActivity menu = loginAs("staff1", "staff123");
        String offline = "Please check the internet connection..";
        // a class list that fails on the homework tabs: the other tab's list still comes
        toastSays(offline, () -> {
            // Only one of the two tabs' class requests fails; checking the sum, not each spinner,
            // leaves open which tab took it.
            server.failNext("classec");
            MainActivity tabs = openScreen(menu, "Home Work", 7);
            HWListStaffFragment staff = page(tabs, HWListStaffFragment.class);
            HomeWorkFragment day = page(tabs, HomeWorkFragment.class);
            waitUntil(() -> staff.classSpinner.getCount() + day.classSpinner.getCount() == 5);
        });
        toastSays(offline, () -> {
            // With class and subject lists both failed, each spinner keeps its single entry and
            // the screen stays up.
            server.failNext("classec");
            server.failNext("subjectlist");
            HWEntryFragment entry = shown(openScreen(menu, "hwEntry", 22));
            waitUntil(() -> entry.classSpinner.getCount() == 1 && entry.subjectSpinner.getCount() == 1);
        });
        toastSays(offline, () -> {
            server.failNext("classec");
            server.failNext("subjectlist");
            LessonListFragment bank = shown(openScreen(menu, "questionBank", 32));
            waitUntil(() -> bank.classSpinner.getCount() == 1 && bank.subjectSpinner.getCount() == 1);
        });
        MainActivity host = openScreen(menu, "questionBank", 32);
        LessonListFragment bank = shown(host);
        waitUntil(() -> bank.classSpinner.getCount() > 1 && bank.subjectSpinner.getCount() > 1);
        bank.classSpinner.setSelection(1);
        bank.sectionSpinner.setSelection(1);
        settle();
        toastSays(offline, () -> {
            // The lesson list for subject 1 fails; picking subject 2 afterwards loads its two
            // entries, showing the screen still works.
            server.failNext("lessonlist");
            bank.subjectSpinner.setSelection(1);
        });
        bank.subjectSpinner.setSelection(2);
        waitUntil(() -> bank.lessonSpinner.getCount() == 2);

        // The same failures are armed for the add-question activity, which must toast and keep its
        // spinners at one entry.
        toastSays(offline, () -> {
            server.failNext("classec");
            server.failNext("subjectlist");
            bank.addQuestion.performClick();
            Activity add = next(host);
            waitUntil(() -> ((Spinner) add.findViewById(R.id.class_spinner)).getCount() == 1
                    && ((Spinner) add.findViewById(R.id.subject_spinner)).getCount() == 1);
        });
        bank.addQuestion.performClick();
        Activity add = next(host);
        Spinner subjects = add.findViewById(R.id.subject_spinner);
        Spinner lessons = add.findViewById(R.id.lesson_spinner);
        waitUntil(() -> ((Spinner) add.findViewById(R.id.class_spinner)).getCount() > 1 && subjects.getCount() > 1);
        ((Spinner) add.findViewById(R.id.class_spinner)).setSelection(1);
        ((Spinner) add.findViewById(R.id.section_spinner)).setSelection(1);
        settle();
        toastSays(offline, () -> {
            server.failNext("lessonlist");
            subjects.setSelection(1);
        });
        subjects.setSelection(2);
        waitUntil(() -> lessons.getCount() == 2);
    }

    /**
     * Runs the step while the server takes requests and answers none, then closes: the requests
     * then fail, after the step has left its screen.
     */
    private void unanswered(Runnable step) throws java.io.IOException {
        // The real server stops and a plain socket takes its port: connections queue in its
        // backlog of 50 but nothing reads or answers them, so requests hang while the step runs.
        server.stop();
        try (java.net.ServerSocket held = new java.net.ServerSocket(server.port(), 50, java.net.InetAddress.getByName(SchoolServer.HOST))) {
            step.run();
        } finally {
            // try-with-resources closes the socket before this finally runs, so settle delivers
            // the resulting failures after the step left its screen; start returns the server used
            // from then on.
            settle();
            server = server.start();
        }
    }

    /** Opens the screen, runs the check while it loads, and leaves it. */
    private static void leaveWhileLoading(MenuActivity menu, String title, int goTo, java.util.function.Consumer<MainActivity> loading) {
        ActivityController<MainActivity> controller = host(menu, title, goTo);
        loading.accept(controller.get());
        // The activity is paused, stopped and destroyed while its requests are still pending.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheScreensWhileTheyLoadDropsTheFailures() throws Exception {
        MenuActivity student = loginAs("student4", "student123");
        unanswered(() -> leaveWhileLoading(student, "Home Work", 7, host -> {
            HWListFragment mine = page(host, HWListFragment.class);
            page(host, HomeWorkFragment.class);
            // The visible wheel shows a load is in flight before the screen is left.
            waitUntil(() -> mine.progressWheel.getVisibility() == View.VISIBLE);
        }));
        MenuActivity staff = loginAs("staff1", "staff123");
        unanswered(() -> leaveWhileLoading(staff, "Home Work", 7, host -> {
            HWListStaffFragment list = page(host, HWListStaffFragment.class);
            page(host, HomeWorkFragment.class);
            waitUntil(() -> list.progressWheel.getVisibility() == View.VISIBLE);
        }));
        // No assertions follow: each step passes when failures arriving after its screen is gone
        // throw nothing.
        unanswered(() -> leaveWhileLoading(staff, "questionBank", 32, host -> shown(host)));
        unanswered(() -> leaveWhileLoading(staff, "taskView", 33, host -> shown(host)));

        ActivityController<MainActivity> controller = host(staff, "hwEntry", 22);
        HWEntryFragment entry = shown(controller.get());
        waitUntil(() -> entry.classSpinner.getCount() > 1 && entry.subjectSpinner.getCount() > 1);
        entry.classSpinner.setSelection(1);
        tick(entry.sectionSpinner, 1);
        entry.subjectSpinner.setSelection(1);
        entry.message.setText("Learn the rhyme Twinkle Twinkle");
        // Submit sends the homework, and the screen is destroyed before the server can answer.
        unanswered(() -> {
            entry.submitButton.performClick();
            controller.pause().stop().destroy();
        });
        // the form left the event bus with its view
        assertFalse(EventBus.getDefault().isRegistered(entry));
        unanswered(() -> leaveWhileLoading(staff, "hwEntry", 22, host -> shown(host)));
    }

    @Test
    public void taskUpdateShowsTheChosenTypesNamesAndStaysWhenTheUpdateFails() {
        MainActivity host = openScreen(loginAs("staff1", "staff123"), "taskView", 33);
        TaskFragment list = shown(host);
        waitUntil(() -> list.taskList.getAdapter() != null && list.taskList.getAdapter().getItemCount() == 2);
        ShadowToast.reset();
        // The update screen's class request fails: it toasts and stays, and the staff names still
        // load.
        server.failNext("classec");
        taskRow(list, 0).performClick();
        Activity update = next(host);
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        update.findViewById(R.id.reAssign).performClick();
        MultiSelectSpinner names = update.findViewById(R.id.individual_spinner);
        choose(names, 1, "Meera Raman");
        // non-teaching staff chosen, then teaching staff again before the first list came
        Spinner types = update.findViewById(R.id.type_spinner);
        server.failNext("teachstaffdata");
        // false skips the selection animation; the switch back is posted to run on a later
        // main-loop turn, after the first pick's listener has started its request.
        types.setSelection(1, false);
        new Handler(Looper.getMainLooper()).post(() -> types.setSelection(0, false));
        settle();
        // After both picks and their replies no name sits at index 1: the superseded pick's names
        // are not shown, and with a failure armed the list stays empty.
        assertFalse(tick(names, 1));

        update.findViewById(R.id.reAssign).performClick();
        ShadowToast.reset();
        server.failNext("updatetask");
        // The failed update toasts and leaves the activity open; the next tap succeeds and closes
        // it.
        update.findViewById(R.id.updateTask).performClick();
        waitUntil(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        update.findViewById(R.id.updateTask).performClick();
        waitUntil(update::isFinishing);
        assertEquals("Task updated successfully", ShadowToast.getTextOfLatestToast());
    }
}
