/*
 * Checks the menu screen that follows login against the test server: the header text, the cards
 * each role sees, where a card leads, the profile edit round trip, sibling switching, the
 * live-stream card, logout and the bus details. Each test logs in first and then uses waitUntil
 * before it asserts, because the menu fills in only as server replies arrive. The cards helper
 * turns the grid into an ordered list of visible titles, so one equality check covers both which
 * cards show and their order.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.welnonex.royalkids.utils.CustomCardMenu;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.youtube.PlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuActivityTest extends ServerTestBase {

    /**
     * The Robolectric application; the assertions read stored user data through Utils with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Walks the grid's children in layout order and keeps the titles of visible ones only, so
     * cards hidden for a role drop out. The cast assumes every child of gridLayout is a
     * CustomCardMenu; any other view would throw ClassCastException.
     */
    private static List<String> cards(MenuActivity menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.gridLayout.getChildCount(); i++) {
            CustomCardMenu card = (CustomCardMenu) menu.gridLayout.getChildAt(i);
            if (card.getVisibility() == View.VISIBLE) titles.add(card.getTitle());
        }
        return titles;
    }

    @Test
    public void headerShowsTheUsersDetails() {
        MenuActivity menu = loginAs("student4", "student123");
        // The subtitle is filled only after the user's details arrive, so waiting on it ("1 - B"
        // for student4) proves the title beside it has been set too.
        waitUntil(() -> "1 - B".equals(String.valueOf(menu.collapsingToolbar.getSubtitle())));
        assertEquals("Farhan Ali", menu.collapsingToolbar.getTitle().toString());
    }

    @Test
    public void headerFallsBackToTheStoredNameWhenDetailsFail() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        waitUntil(() -> login.academicYearSpinner.getCount() > 1);
        login.usernameEditText.setText("staff1");
        login.passwordEditText.setText("staff123");
        login.loginButton.performClick();
        // peek leaves the started intent in place, so next(login) can still open the menu from it.
        // The reset is placed after login and before the menu starts, so the menu's details
        // request runs against the reset server.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        server.reset();
        MenuActivity menu = (MenuActivity) next(login);
        // With the details failing, the subtitle shows the school name and the title falls back to
        // the name Utils has stored.
        waitUntil(() -> "Royal Kids School".equals(String.valueOf(menu.collapsingToolbar.getSubtitle())));
        assertEquals(Utils.getName(context), menu.collapsingToolbar.getTitle().toString());
    }

    @Test
    public void eachRoleSeesItsCardsAndACardOpensItsScreen() {
        MenuActivity student = loginAs("student4", "student123");
        // Once watchLive is visible, the last card has been placed, so the grid is read only after
        // all of its cards have settled.
        waitUntil(() -> student.watchLive.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Attendance", "My Teachers", "Timetable", "Events", "Change Password",
                "Notice Board", "Monitor View", "Watch Live", "Logout"), cards(student));
        student.findViewById(R.id.monitorView).performClick();
        // MainActivity hosts every card; the TITLE and GO_TO extras are what tell it which screen
        // to show.
        Intent screen = shadowOf(student).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("Monitor View", screen.getStringExtra("TITLE"));
        assertEquals(30, screen.getIntExtra("GO_TO", 0));

        MenuActivity staff = loginAs("staff1", "staff123");
        waitUntil(() -> staff.watchLive.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Attendance", "My Teachers", "Timetable", "Events", "Change Password",
                "Notice Board", "Attendance Entry", "Monitor Entry", "Monitor View", "Watch Live", "Logout"), cards(staff));

        MenuActivity principal = loginAs("principal", "principal123");
        waitUntil(() -> principal.watchLive.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Attendance", "My Teachers", "Timetable", "Events", "Change Password",
                "NB Approval", "Notice Board", "Attendance Entry", "Delivery Report", "Monitor Entry",
                "Monitor View", "Watch Live", "Logout"), cards(principal));
        principal.findViewById(R.id.attendance).performClick();
        screen = shadowOf(principal).getNextStartedActivity();
        assertEquals("Attendance", screen.getStringExtra("TITLE"));
        assertEquals(1, screen.getIntExtra("GO_TO", 0));
    }

    @Test
    public void principalsProfileButtonListsTheStudentsProfiles() {
        MenuActivity menu = loginAs("principal", "principal123");
        menu.editButton.performClick();
        ProfileListActivity list = (ProfileListActivity) next(menu);
        waitUntil(() -> list.profileList.getAdapter() != null);
        ListView rows = list.profileList;
        // The principal sees every profile in the fixture, four of them; position 3 is the last
        // row, built fresh here with a null convertView.
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(3, null, rows)).contains("Reg No. RK2026104"));
    }

    @Test
    public void profileChangeIsSavedAndReadBack() {
        MenuActivity menu = loginAs("student4", "student123");
        waitUntil(() -> "1 - B".equals(String.valueOf(menu.collapsingToolbar.getSubtitle())));
        menu.editButton.performClick();
        ProfileUpdateActivity profile = (ProfileUpdateActivity) next(menu);
        assertEquals("Farhan Ali", profile.name.getText().toString());
        profile.fatherMobile.setText("9876543210");
        profile.save.performClick();
        // The screen finishes only after the save reply arrives, so waiting for that keeps the new
        // menu from loading stale data.
        waitUntil(profile::isFinishing);

        MenuActivity again = launch(MenuActivity.class, new Intent(context, MenuActivity.class));
        // A freshly launched menu reloads the user, so seeing the new number here proves the
        // server stored it, not just the edited field.
        waitUntil(() -> "9876543210".equals(again.user.getFather_mobile()));
        again.editButton.performClick();
        ProfileUpdateActivity reopened = (ProfileUpdateActivity) next(again);
        assertEquals("9876543210", reopened.fatherMobile.getText().toString());
    }

    @Test
    public void switchUserReopensTheSiblingDialog() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        waitUntil(() -> login.academicYearSpinner.getCount() > 1);
        login.usernameEditText.setText("student1");
        login.passwordEditText.setText("student123");
        login.loginButton.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sibling)).getChildAt(1).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MenuActivity menu = (MenuActivity) next(login);
        waitUntil(() -> menu.toolSwitchUser.getVisibility() == View.VISIBLE);
        menu.toolSwitchUser.performClick();
        // Switching user finishes the menu and reopens login with the SwitchUser extra, which
        // shows the sibling dialog again; student1's dialog has three entries.
        assertTrue(menu.isFinishing());
        LoginActivity again = (LoginActivity) next(menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, ((LinearLayout) dialog.findViewById(R.id.sibling)).getChildCount());
        assertTrue(again.getIntent().getBooleanExtra("SwitchUser", false));
    }

    @Test
    public void liveStreamCardOpensThePlayerOnlyWhileStreaming() {
        MenuActivity menu = loginAs("staff2", "staff123");
        waitUntil(() -> menu.watchLive.getVisibility() == View.VISIBLE);
        menu.watchLive.performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("abcdefghijk", play.getStringExtra("youtubeId"));

        // Marks the first live stream as not live in the server data, so the next menu to load
        // sees no stream.
        server.data().getAsJsonArray("livestreams").get(0).getAsJsonObject().addProperty("live", false);
        MenuActivity later = launch(MenuActivity.class, new Intent(context, MenuActivity.class));
        // A null parent means the card was taken out of the grid rather than hidden, and cards()
        // then leaves it out.
        waitUntil(() -> later.watchLive.getParent() == null);
        assertTrue(!cards(later).contains("Watch Live"));
    }

    @Test
    public void logoutAsksThenClearsTheUserOrSaysItFailed() {
        MenuActivity menu = loginAs("student4", "student123");
        menu.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to Logout?", shadowOf(dialog).getMessage().toString());
        JsonArray users = server.data().getAsJsonArray("users");
        // Removing the last user from the server data makes the logout request fail; the stored
        // user id "104" must survive the failure.
        users.remove(users.size() - 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Unable to logout, try again!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("104", Utils.getUserId(context));

        // After the reset, logout succeeds: the menu finishes, login starts and the stored user id
        // becomes the empty string.
        server.reset();
        menu.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(menu::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getUserId(context));
    }

    @Test
    public void busCredentialsAreFetchedForEachRole() {
        // mBusNo and BUSTRAX_ADMIN are static and outlive a single test, so they are cleared here
        // to stop the waits below from passing on values left by earlier runs.
        MenuActivity.mBusNo = null;
        MenuActivity.BUSTRAX_ADMIN = new ArrayList<>();
        loginAs("student4", "student123");
        waitUntil(() -> "TN01CD5678".equals(MenuActivity.mBusNo));
        assertEquals("Market Road", MenuActivity.mStopName);
        loginAs("principal", "principal123");
        // The principal gets the full admin list of two buses, and the list keeps the server's
        // order.
        waitUntil(() -> MenuActivity.BUSTRAX_ADMIN.size() == 2);
        assertEquals("TN01AB1234", MenuActivity.BUSTRAX_ADMIN.get(0).getBusno());
    }
}
