/*
 * Drives the notice board screens end to end against the server from ServerTestBase. Each test
 * logs in as a seeded user, opens the board card and acts through views, spinners and dialogs as a
 * user would. The private helpers read the list by binding every adapter position into a fresh
 * holder, find a row by its subject, and feed a swipe into a view as touch events. Results are
 * checked in the toasts and screens the app shows and in the server's JSON data, often by logging
 * in as a second user and reading their board. holdReplies swaps a screen's API for a proxy, so
 * that one request's replies can be released after the user has moved on.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.emptyrecycle.TextStateDisplay;
import com.welnonex.royalkids.filepicker.model.MediaFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NoticeBoardTest extends ServerTestBase {

    /**
     * Opens the board card from this menu and waits for its first load to end one way or the
     * other, so callers can read the list or its state at once.
     */
    private static NBMessageFragment noticeBoard(MenuActivity menu) {
        NBMessageFragment board = shown(openCard(menu, R.id.noticeBoard));
        // The load has ended once the list holds the notice adapter, or once its state is neither
        // 3 nor 0; the tests then see state 1 for an empty board and state 2 for a failed one.
        waitUntil(() -> board.messageList.getAdapter() instanceof com.welnonex.royalkids.adapter.NBMessageAdapter
                || board.messageList.getState() != 3 && board.messageList.getState() != 0);
        return board;
    }

    /**
     * Returns the subjects of every notice in adapter order, including rows that were never laid
     * out on screen.
     */
    private static List<String> subjects(NBMessageFragment board) {
        RecyclerView list = board.messageList;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into its own holder of view type 0 instead of reading the
            // RecyclerView's children, which may not all exist; every row is assumed to use view
            // type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.subject)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the bound item view of the first notice whose subject matches exactly, so that its
     * buttons can be clicked; throws an AssertionError when none matches.
     */
    private static View row(NBMessageFragment board, String subject) {
        RecyclerView list = board.messageList;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            if (subject.equals(((TextView) holder.itemView.findViewById(R.id.subject)).getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no notice " + subject);
    }

    /**
     * Feeds a straight-line gesture into the view: one DOWN event, ten MOVE events 10 ms apart,
     * then UP at 120 ms. For a drag from (100, 400) to (100, 0), the moves land at y = 360, 320,
     * and so on down to 0, which is enough travel for a list to scroll and for a pad to record a
     * stroke.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void boardListsNoticesPageByPageAndShowsEmptyAndFailedStates() {
        NBMessageFragment board = noticeBoard(loginAs("principal", "principal123"));
        assertEquals(10, board.messageList.getAdapter().getItemCount());
        // Holds the start and count of the last insertion that the adapter reports, so the test
        // can check that the next page is appended rather than the whole list redrawn.
        int[] inserted = new int[2];
        board.messageList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Swipes up at most five times and stops as soon as the count moves off 10, because a
        // single swipe may not reach the load trigger.
        for (int i = 0; i < 5 && board.messageList.getAdapter().getItemCount() == 10; i++) {
            drag(board.messageList, 100, 400, 100, 0);
            settle();
        }
        assertEquals(11, board.messageList.getAdapter().getItemCount());
        // One notice inserted at position 10 means the second page was appended after the first
        // ten rows.
        assertEquals("10+1", inserted[0] + "+" + inserted[1]);

        // JsonObject.add replaces the seeded notices with an empty array, so the next board load
        // finds nothing.
        server.data().add("notices", new com.google.gson.JsonArray());
        NBMessageFragment empty = noticeBoard(loginAs("staff1", "staff123"));
        assertEquals(1, empty.messageList.getState());
        assertEquals("No content available", ((TextStateDisplay) empty.messageList.getStateDisplay((byte) 1)).getTitle());

        // Only the first board request fails; the compose button must still open the staff compose
        // screen after that failure.
        server.failNext("shownotice");
        NBMessageFragment failedFirst = noticeBoard(loginAs("staff1", "staff123"));
        assertEquals("Please check the internet connection..", ShadowToast.getTextOfLatestToast());
        failedFirst.composeMessage.performClick();
        assertTrue(shown((MainActivity) failedFirst.getActivity()) instanceof StaffComposeFragmentNew);

        MenuActivity menu = loginAs("staff2", "staff123");
        // With the server down every request fails, so the board lands in state 2. The finally
        // block restarts the server and keeps the returned instance, so later tests and the @After
        // settle still have a server.
        server.stop();
        try {
            NBMessageFragment failed = noticeBoard(menu);
            assertEquals(2, failed.messageList.getState());
            assertEquals("Please check the internet connection..", ShadowToast.getTextOfLatestToast());
            // A second host is opened on the board and torn down while its requests still fail;
            // settle lets those failure callbacks reach the destroyed screen, so the test passes
            // only if they do not throw.
            org.robolectric.android.controller.ActivityController<MainActivity> left = host(menu, "Notice Board", -1);
            shown(left.get());
            left.pause().stop().destroy();
            settle();
        } finally {
            server = server.start();
        }
    }

    @Test
    public void principalWritesToTeachingStaffWhoThenSeeIt() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.noticeBoard);
        NBMessageFragment board = shown(host);
        board.composeMessage.performClick();
        ComposeMessageFragmentNew compose = shown(host);
        // Type 1 shows the name field and fills the individual spinner; the test waits for both
        // before writing.
        compose.typeSpinner.setSelection(1);
        waitUntil(() -> compose.nameLayout.getVisibility() == View.VISIBLE && compose.individualSpinner.getCount() > 0);
        compose.message.setText("Staff meeting at 4 pm");
        // Sending without a subject must be refused with a toast; settle lets that refusal finish
        // before the second attempt.
        compose.composeButton.performClick();
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
        settle();
        compose.subject.setText("Staff meeting");
        compose.composeButton.performClick();
        waitUntil(() -> shown(host) instanceof NBMessageFragment);
        assertEquals("Message sent Successfully", ShadowToast.getTextOfLatestToast());

        // The new notice must be first on a staff member's board and absent from a student's
        // board.
        assertEquals("Staff meeting", subjects(noticeBoard(loginAs("staff2", "staff123"))).get(0));
        assertFalse(subjects(noticeBoard(loginAs("student4", "student123"))).contains("Staff meeting"));
    }

    @Test
    public void staffWritesToChosenStudentsOfAClassWithPhotos() throws Exception {
        MainActivity host = openCard(loginAs("staff1", "staff123"), R.id.noticeBoard);
        NBMessageFragment board = shown(host);
        board.composeMessage.performClick();
        StaffComposeFragmentNew compose = shown(host);
        // The class spinner is filled from the server; waiting for more than one entry means that
        // reply is in before a class is chosen.
        waitUntil(() -> compose.classSpinner.getAdapter().getCount() > 1);
        compose.typeSpinner.setSelection(3);
        settle();
        compose.classSpinner.setSelection(1);
        compose.sectionSpinner.setSelection(2);
        // Either outcome of the section's student request ends the wait; tick then chooses the
        // entry at index 1.
        waitUntil(() -> "Nothing to show.".equals(ShadowToast.getTextOfLatestToast()) || compose.individualSpinner.getCount() > 0);
        settle();
        tick(compose.individualSpinner, 1);

        // The camera icon opens a chooser dialog whose photo option starts the picker for a
        // result; the picker's reply is built here by hand.
        host.findViewById(R.id.cameraIcon).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.photoPicker).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // A real 40×30 PNG is written to the cache dir, so the app has an actual image file to
        // read and attach.
        File photo = new File(host.getCacheDir(), "sports-day.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<MediaFile> chosen = new ArrayList<>();
        chosen.add(new MediaFile(photo.getPath(), photo.getName(), MediaFile.TYPE_IMAGE));
        // The result carries the chosen file under MEDIA_FILES, as the picker would return it; the
        // preview layout gaining one child shows that the app accepted it.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", chosen));
        waitUntil(() -> compose.imageLayout.getChildCount() == 1);

        compose.subject.setText("Sports day");
        compose.message.setText("Photos from the sports day");
        host.findViewById(R.id.send).performClick();
        waitUntil(() -> shown(host) instanceof NBMessageFragment);

        NBMessageFragment farhansBoard = noticeBoard(loginAs("student4", "student123"));
        View notice = row(farhansBoard, "Sports day");
        android.widget.LinearLayout files = notice.findViewById(R.id.files);
        assertEquals(1, files.getChildCount());
        // The board lists the attachment under a name ending in .jpg, even though a PNG was
        // picked.
        assertTrue(((TextView) files.getChildAt(0)).getText().toString().endsWith(".jpg"));
        // Every notice titled Sports day must carry the userid that the seed data gives the ticked
        // student.
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if ("Sports day".equals(e.getAsJsonObject().get("subject").getAsString())) {
                assertEquals("104", e.getAsJsonObject().get("userid").getAsString());
            }
        }
    }

    @Test
    public void studentWritesToAChosenTeacherOfTheOwnClass() {
        MainActivity host = openCard(loginAs("student4", "student123"), R.id.noticeBoard);
        NBMessageFragment board = shown(host);
        board.composeMessage.performClick();
        StudentComposeFragmentNew compose = shown(host);
        // The teacher spinner must have loaded and must have a selection; otherwise the send would
        // have no recipient.
        waitUntil(() -> compose.mTecherSpinner.getCount() > 0 && compose.mTecherSpinner.getSelectedItem() != null);
        compose.mSubject.setText("Leave tomorrow");
        compose.mMessage.setText("I will be away for a family function");
        host.findViewById(R.id.btnsend).performClick();
        waitUntil(() -> shown(host) instanceof NBMessageFragment);
        JsonObject sent = null;
        // Keeps the last stored notice with this subject; if none matches, sent stays null and the
        // next line fails.
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if ("Leave tomorrow".equals(e.getAsJsonObject().get("subject").getAsString())) sent = e.getAsJsonObject();
        }
        // The stored sender id and user type must match what the seed data gives this student.
        assertEquals("104", sent.get("entrybyid").getAsString());
        assertEquals("2", sent.get("usertype").getAsString());
    }

    @Test
    public void replyFromARowReachesTheSender() {
        NBMessageFragment board = noticeBoard(loginAs("staff1", "staff123"));
        // Replies to whichever notice is first on the board, so the test does not depend on one
        // seeded subject.
        String subject = subjects(board).get(0);
        row(board, subject).findViewById(R.id.reply).performClick();
        ReplayActivityNew reply = (ReplayActivityNew) next(board.getActivity());
        reply.subject.setText("Re: " + subject);
        reply.message.setText("Noted, thank you");
        // The first publish fails, so the reply screen must show the error and stay open, keeping
        // what was typed for the retry.
        server.failNext("publishnotice");
        reply.composeButton.performClick();
        waitUntil(() -> "Unable to post message, try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());
        reply.composeButton.performClick();
        waitUntil(reply::isFinishing);
        assertEquals("Message sent Successfully", ShadowToast.getTextOfLatestToast());
        // The principal's board must then list the reply under its new subject.
        assertTrue(subjects(noticeBoard(loginAs("principal", "principal123"))).contains("Re: " + subject));
    }

    @Test
    public void acknowledgeWithADrawnSignature() {
        NBMessageFragment board = noticeBoard(loginAs("student4", "student123"));
        String subject = subjects(board).get(0);
        row(board, subject).findViewById(R.id.acknowledge).performClick();
        SignUpdateActivity sign = (SignUpdateActivity) next(board.getActivity());
        // Updating with an empty pad must be refused with a toast and must leave the screen open.
        sign.findViewById(R.id.updateButton).performClick();
        assertEquals("Please write signature and update", ShadowToast.getTextOfLatestToast());
        drag(sign.signaturePad, 20, 20, 200, 80);
        sign.findViewById(R.id.updateButton).performClick();
        waitUntil(sign::isFinishing);
        assertEquals("Acknowledgement updated", ShadowToast.getTextOfLatestToast());
        // Reloading the board must show the signed mark on the acknowledged row.
        assertEquals(View.VISIBLE, row(noticeBoard(loginAs("student4", "student123")), subject).findViewById(R.id.signed).getVisibility());
    }

    @Test
    public void acknowledgeInTheEveningRecordsTheTimeOnThe24HourClock() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Picks a whole-hour offset that makes the local time 18:xx now. At 10:00 UTC, (18 − 10 +
        // 24) % 24 = 8 gives GMT+8; at 22:00 UTC the result is 20, which the next line maps to 20
        // − 24 = −4, giving GMT−4.
        int offset = (18 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY) + 24) % 24;
        // Offsets above 14 become negative, so the zone always lies between GMT−9 and GMT+14 and
        // the local hour still reads 18.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            NBMessageFragment board = noticeBoard(loginAs("student4", "student123"));
            row(board, subjects(board).get(0)).findViewById(R.id.acknowledge).performClick();
            SignUpdateActivity sign = (SignUpdateActivity) next(board.getActivity());
            drag(sign.signaturePad, 20, 20, 200, 80);
            sign.findViewById(R.id.updateButton).performClick();
            waitUntil(sign::isFinishing);
        } finally {
            // The default zone is restored even if the flow fails, so other tests see the JVM's
            // usual zone.
            java.util.TimeZone.setDefault(zone);
        }
        // Only receipts with a non-empty signedtime are checked. Characters 11 and 12 are read as
        // the hour, which must be 12 or later; a value such as 06 from a 12-hour clock would fail.
        for (JsonElement e : server.data().getAsJsonArray("noticereceipts")) {
            String signed = e.getAsJsonObject().has("signedtime") ? e.getAsJsonObject().get("signedtime").getAsString() : "";
            if (!signed.isEmpty()) assertTrue(signed, Integer.parseInt(signed.substring(11, 13)) >= 12);
        }
    }

    /** Gives the screen the app's API with the replies of one method's calls held back until the runnables in held run. */
    @SuppressWarnings("unchecked")
    private static void holdReplies(Object screen, String method, List<Runnable> held) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there. holdReplies must run after the screen has built restService and before it makes
        // the call to hold.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("restService");
        field.setAccessible(true);
        com.welnonex.royalkids.rest.ApiService api = (com.welnonex.royalkids.rest.ApiService) field.get(screen);
        // The API proxy passes every method through to the real service; only calls to the named
        // method are wrapped a second time.
        field.set(screen, java.lang.reflect.Proxy.newProxyInstance(api.getClass().getClassLoader(),
                new Class<?>[]{com.welnonex.royalkids.rest.ApiService.class}, (proxy, m, args) -> {
                    Object call = m.invoke(api, args);
                    if (!m.getName().equals(method)) return call;
                    // The wrapped Call forwards everything except enqueue, which it stores as a
                    // runnable instead of starting, so no request is sent until the test runs
                    // held. Running the runnable enqueues the real call with the screen's own
                    // callback.
                    return java.lang.reflect.Proxy.newProxyInstance(api.getClass().getClassLoader(), new Class<?>[]{retrofit2.Call.class}, (p, cm, a) -> {
                        if (!cm.getName().equals("enqueue")) return cm.invoke(call, a);
                        held.add(() -> ((retrofit2.Call<Object>) call).enqueue((retrofit2.Callback<Object>) a[0]));
                        return null;
                    });
                }));
    }

    /**
     * Returns the first notice with this subject as "usertype:userid", the same form as the group
     * key built in the test below.
     */
    private String firstGroupNoticeTo(String subject) {
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if (subject.equals(e.getAsJsonObject().get("subject").getAsString())) {
                return e.getAsJsonObject().get("usertype").getAsString() + ":" + e.getAsJsonObject().get("userid").getAsString();
            }
        }
        throw new AssertionError("no notice " + subject);
    }

    @Test
    public void aTeacherListThatComesAfterTheSwitchToGroupsIsDropped() throws Exception {
        // The expected recipient is user type 4 with the id of the first seeded SMS group.
        String group = "4:" + server.data().getAsJsonArray("smsgroups").get(0).getAsJsonObject().get("smsgrp_id").getAsString();
        List<Runnable> late = new ArrayList<>();

        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.noticeBoard);
        ((NBMessageFragment) shown(host)).composeMessage.performClick();
        ComposeMessageFragmentNew compose = shown(host);
        // Holds the teacher list request that the next selection triggers, so its reply can be
        // delivered after the switch to groups.
        holdReplies(compose, "getTeachersDetails", late);
        compose.typeSpinner.setSelection(1);
        // A non-empty late list means the teacher request has been enqueued and held.
        waitUntil(() -> !late.isEmpty());
        compose.typeSpinner.setSelection(3);
        settle(); // every group list reply is in, so none rebuilds the list after the tick
        // tick returns false until the list has an item at index 1, so the wait retries the dialog
        // until it does.
        waitUntil(() -> tick(compose.individualSpinner, 1));
        // Releases the stale teacher replies after a group was ticked. The notice must still go to
        // the group, so a late teacher list must not replace the group choice.
        late.forEach(Runnable::run);
        settle();
        compose.subject.setText("Duty roster");
        compose.message.setText("For the first group");
        compose.composeButton.performClick();
        waitUntil(() -> shown(host) instanceof NBMessageFragment);
        assertEquals(group, firstGroupNoticeTo("Duty roster"));

        MainActivity staffHost = openCard(loginAs("staff1", "staff123"), R.id.noticeBoard);
        ((NBMessageFragment) shown(staffHost)).composeMessage.performClick();
        StaffComposeFragmentNew staff = shown(staffHost);
        settle();
        // The list is emptied so that only requests made by the staff screen are held below.
        late.clear();
        holdReplies(staff, "getTeachersDetails", late);
        // Selecting 2, then 0, then 2 again means the held teacher request comes from the 0
        // selection, while the final choice is 2, whose ticked entry the assertion expects to
        // receive the notice.
        staff.typeSpinner.setSelection(2);
        settle();
        staff.typeSpinner.setSelection(0);
        waitUntil(() -> !late.isEmpty());
        staff.typeSpinner.setSelection(2);
        settle(); // every group list reply is in, so none rebuilds the list after the tick
        waitUntil(() -> tick(staff.individualSpinner, 1));
        late.forEach(Runnable::run);
        settle();
        staff.subject.setText("Bus duty");
        staff.message.setText("For the first group");
        staffHost.findViewById(R.id.send).performClick();
        waitUntil(() -> shown(staffHost) instanceof NBMessageFragment);
        assertEquals(group, firstGroupNoticeTo("Bus duty"));
    }

    @Test
    public void composeScreensKeepTheMessageWhenALoadOrTheSendFails() {
        MainActivity host = openCard(loginAs("principal", "principal123"), R.id.noticeBoard);
        // The class list request that the compose screen makes on opening fails, so the screen
        // shows the connection toast but must still accept a message.
        server.failNext("classec");
        ((NBMessageFragment) shown(host)).composeMessage.performClick();
        ComposeMessageFragmentNew compose = shown(host);
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        compose.subject.setText("Staff meeting");
        compose.message.setText("At 4 pm");
        server.failNext("publishnotice");
        compose.composeButton.performClick();
        waitUntil(() -> "Unable to post message, try again!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed send the same compose instance is still shown, so the typed subject and
        // message are kept.
        assertTrue(shown(host) == compose);

        MainActivity staffHost = openCard(loginAs("staff1", "staff123"), R.id.noticeBoard);
        server.failNext("classec");
        ((NBMessageFragment) shown(staffHost)).composeMessage.performClick();
        StaffComposeFragmentNew staff = shown(staffHost);
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        staff.subject.setText("Staff meeting");
        staff.message.setText("At 4 pm");
        server.failNext("publishnotice");
        staffHost.findViewById(R.id.send).performClick();
        waitUntil(() -> "Unable to post message, try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(staffHost) == staff);

        // added here, not through the bus, so that no other host asks for the teachers
        MainActivity studentHost = openCard(loginAs("student4", "student123"), R.id.noticeBoard);
        // The teacher list fails, so the screen shows no_teachers_data; ticking index 0 and
        // sending must repeat that toast instead of sending without a teacher.
        server.failNext("myteachers");
        StudentComposeFragmentNew student = new StudentComposeFragmentNew();
        studentHost.getSupportFragmentManager().beginTransaction().replace(R.id.container, student).commitNow();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals(studentHost.getString(R.string.no_teachers_data)));
        settle();
        tick(student.mTecherSpinner, 0);
        student.mSubject.setText("Leave tomorrow");
        student.mMessage.setText("Family function");
        studentHost.findViewById(R.id.btnsend).performClick();
        assertEquals(studentHost.getString(R.string.no_teachers_data), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(studentHost) == student);

        MainActivity again = openCard(loginAs("student4", "student123"), R.id.noticeBoard);
        ((NBMessageFragment) shown(again)).composeMessage.performClick();
        StudentComposeFragmentNew loaded = shown(again);
        // A loaded list must have a real teacher selected, not the All entry, before the failed
        // send is tried.
        waitUntil(() -> loaded.mTecherSpinner.getCount() > 0 && loaded.mTecherSpinner.getSelectedItem() != null && !"All".equals(loaded.mTecherSpinner.getSelectedItem()));
        loaded.mSubject.setText("Leave tomorrow");
        loaded.mMessage.setText("Family function");
        server.failNext("publishnotice");
        again.findViewById(R.id.btnsend).performClick();
        waitUntil(() -> "Unable to post message, try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(again) == loaded);
    }
}
