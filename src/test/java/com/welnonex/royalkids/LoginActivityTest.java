/*
 * Tests the login screen in Robolectric against the test school server. It covers the academic
 * year list, the field checks, wrong and right logins, the sibling chooser, the remembered
 * session, the live-stream strip, notification taps and how passwords travel. openLogin launches
 * the screen and waits until years have loaded, submit fills both fields and clicks login, and
 * user(String) reads a user's record from the server's data so a test can see what the app sent.
 * Results are read from toasts, dialogs, the shadow's queue of started activities and the values
 * Utils has stored.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.youtube.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class LoginActivityTest extends ServerTestBase {

    /**
     * The application context, through which Utils reads and writes preferences. One test casts it
     * to MainApplication.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity openLogin() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        // More than one entry means the server's years have arrived after the first entry.
        waitUntil(() -> login.academicYearSpinner.getCount() > 1);
        return login;
    }

    private void submit(LoginActivity login, String username, String password) {
        login.usernameEditText.setText(username);
        login.passwordEditText.setText(password);
        login.loginButton.performClick();
    }

    private JsonObject user(String userid) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(userid)) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + userid);
    }

    @Test
    public void academicYearsLoadWithThisYearChosen() {
        LoginActivity login = openLogin();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so "> 3" means May onwards. In June 2026 the expected
        // year is "2026-2027", while in March or April 2026 it is "2025-2026".
        String current = now.get(Calendar.MONTH) > 3 ? year + "-" + (year + 1) : (year - 1) + "-" + year;
        assertEquals("Select", login.academicYearSpinner.getItemAtPosition(0));
        // "Select" at position 0, plus six years from the server.
        assertEquals(7, login.academicYearSpinner.getCount());
        assertEquals(current, login.academicYearSpinner.getSelectedItem());
        // The id stored for the chosen year must be the server's id for that value. If no server
        // entry has that value, the loop checks nothing.
        String chosenId = Utils.getAcademicYear(context);
        for (JsonElement e : server.data().getAsJsonArray("academicyears")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(current)) {
                assertEquals(e.getAsJsonObject().get("id").getAsString(), chosenId);
            }
        }
    }

    @Test
    public void missingFieldsShowTheirToast() {
        LoginActivity login = openLogin();
        submit(login, "", "student123");
        assertEquals("Username should not be empty", ShadowToast.getTextOfLatestToast());
        settle();
        // A password of a single space must count as empty, so blank input is refused as well as
        // empty input.
        submit(login, "student4", " ");
        assertEquals("Password should not be empty", ShadowToast.getTextOfLatestToast());
        settle();
        // Position 0 is "Select", which counts as no year chosen even with good credentials.
        login.academicYearSpinner.setSelection(0);
        submit(login, "student4", "student123");
        assertEquals("Please choose academic year.", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may start an activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheNoteDialog() {
        LoginActivity login = openLogin();
        submit(login, "student4", "wrong");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Note", shadowOf(dialog).getTitle().toString());
        // The dialog's text must be the check_username string resource.
        assertEquals(context.getString(R.string.check_username), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void rightPasswordStoresTheUserOpensTheMenuAndSendsThePushToken() {
        LoginActivity login = openLogin();
        submit(login, "student4", "student123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the start off the queue, so it is read only once, after the
        // peek above.
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored values come from the server's record for student4, whose id is 104.
        assertEquals("104", Utils.getUserId(context));
        assertEquals("student", Utils.getType(context));
        assertEquals("11", Utils.getClassId(context));
        assertEquals("22", Utils.getSectionId(context));
        assertFalse(Utils.getLoginModel(context).isEmpty());
        // The Firebase token must end up as the user's regid on the server. The wait allows for it
        // to be sent after the menu has started.
        waitUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(user("104").get("regid").getAsString()));
    }

    @Test
    public void siblingDialogListsTheChildrenAndLogsInAsTheChosenOne() {
        LoginActivity login = openLogin();
        submit(login, "student1", "student123");
        // student1 has siblings, so a chooser dialog appears instead of the menu.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout children = dialog.findViewById(R.id.sibling);
        // Three children are listed. The third, clicked below, carries its register number and
        // logs in as user 103.
        assertEquals(3, children.getChildCount());
        assertTrue(texts(children.getChildAt(2)).toString(), texts(children.getChildAt(2)).contains("Reg No. RK2026103"));
        children.getChildAt(2).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("103", Utils.getUserId(context));
        assertEquals("11", Utils.getClassId(context));
    }

    @Test
    public void rememberedUserGoesStraightToTheMenuWithTheSessionKeptAcrossARestart() throws Exception {
        LoginActivity login = openLogin();
        // Remember me must be ticked for the next launch to skip the login form.
        login.mRememberMe.setChecked(true);
        submit(login, "student4", "student123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // a new process starts with no API client, and so no cookies in memory
        java.lang.reflect.Field client = MainApplication.class.getDeclaredField("apiService");
        client.setAccessible(true);
        client.set(context, null);
        LoginActivity again = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        // A remembered user's login screen finishes at once and hands over to the menu.
        assertTrue(again.isFinishing());
        MenuActivity menu = (MenuActivity) next(again);
        // Waiting for the class subtitle and the name shows that the menu got its details even
        // though the client was rebuilt.
        waitUntil(() -> "1 - B".equals(String.valueOf(menu.collapsingToolbar.getSubtitle())));
        assertEquals("Farhan Ali", menu.collapsingToolbar.getTitle().toString());
    }

    @Test
    public void liveStreamStripOpensThePlayer() {
        LoginActivity login = openLogin();
        // The strip shows once the server reports a live stream, so the test waits for it before
        // clicking.
        waitUntil(() -> login.watchLive.getVisibility() == View.VISIBLE);
        login.watchLive.performClick();
        Intent play = shadowOf(login).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the stream's id in the "youtubeId" extra.
        assertEquals("abcdefghijk", play.getStringExtra("youtubeId"));
    }

    @Test
    public void noLiveStreamKeepsTheStripHidden() {
        // The first livestream is marked not live before the screen opens, so the strip must stay
        // GONE after pending work settles.
        server.data().getAsJsonArray("livestreams").get(0).getAsJsonObject().addProperty("live", false);
        LoginActivity login = openLogin();
        settle();
        assertEquals(View.GONE, login.watchLive.getVisibility());
    }

    @Test
    public void notificationTapOpensItsScreen() {
        // A remembered principal session is stored directly, so the tap is handled without a
        // login.
        Utils.setRememberValue(context, true);
        Utils.setType(context, "principal");
        Utils.setLoginModel(context, "{\"result\":\"Success\",\"type\":\"principal\"}");
        // The "message_subject" extra is what a notification tap brings. Here it must route to
        // Leave Status, screen 27.
        Intent tap = new Intent(context, LoginActivity.class).putExtra("message_subject", "Leave request##12");
        LoginActivity login = launch(LoginActivity.class, tap);
        // Two starts are queued in order: first MainActivity on the leave screen, then
        // MenuActivity.
        Intent screen = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("Leave Status", screen.getStringExtra("TITLE"));
        assertEquals(27, screen.getIntExtra("GO_TO", 0));
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordsGoInTheBodyAndAFailedYearListOrRejectedChangeIsShownAsSuch() {
        com.welnonex.royalkids.rest.ApiService api = ((MainApplication) context).getClientInterface();
        // Only the built request's URL is inspected. Neither the login nor the password change may
        // carry a password in it.
        assertFalse(api.checkLogin("student4", "student123", "login", "5").request().url().toString().contains("student123"));
        String url = api.sendChangePasswordDetails("password", "student", "104", "student123", "garden42").request().url().toString();
        assertFalse(url, url.contains("student123") || url.contains("garden42"));

        // The year list fails once. The screen must show its connection toast, stay open and keep
        // the login button visible.
        server.failNext("acayear");
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        waitUntil(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());

        ChangePasswordFragment screen = shown(openCard(loginAs("student4", "student123"), R.id.changePassword));
        screen.mOldPassword.setText("wrong");
        screen.mNewPassword.setText("garden42");
        screen.mConformPassword.setText("garden42");
        screen.mComposeButton.performClick();
        // A wrong old password is refused, and the button reads Failure.
        waitUntil(() -> "Failure".equals(screen.mComposeButton.getText().toString()));
        screen.mOldPassword.setText("student123");
        server.failNext("password");
        // The button text is set back to Change, so a second Failure can be told from the first.
        screen.mComposeButton.setText("Change");
        screen.mComposeButton.performClick();
        settle();
        // With the request failing, the change is again reported as Failure, and the server's
        // stored password stays student123.
        assertEquals("Failure", screen.mComposeButton.getText().toString());
        assertEquals("student123", user("104").get("password").getAsString());
    }
}
