/*
 * Provides shared set-up and helpers for the Robolectric tests: each test gets a freshly started
 * and reset server, cleared preferences and a blank login. The helpers drive the app the way a
 * user does. Activities are built from the intents the previous screen started, so loginAs,
 * openCard and next chain from one screen to the next in that order. Replies arrive on network
 * threads and are posted to the main looper, which Robolectric runs only when idled; waitUntil and
 * settle therefore poll it, the first until a condition holds and the second for a fixed time.
 */
package com.welnonex.royalkids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.welnonex.royalkids.utils.Constants;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/** Starts the school-server stand-in with its seed data and a logged-out app before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Reassigned in set-up and by tests that stop and restart it; subclasses read its seed data
     * and queue failures through it.
     */
    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start();
        // Reset after start, so data changed by an earlier test does not leak into this one.
        server.reset();
        // Saved login state from the last test is cleared along with the static login fields, so
        // the app starts logged out.
        Utils.clearPreference(RuntimeEnvironment.getApplication());
        Constants.loginModel = new LoginModel();
        Constants.haveSibling = false;
        // Sets a fixed device id, so requests that carry it are the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // ButterKnife turns clicks back on from the main looper, which Robolectric empties between tests
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so it is set with a null target.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the replies still in flight arrive in this test, not in the next one's set-up. */
    @After
    public void letRepliesArrive() {
        settle();
    }

    /** Logs in through the login screen, as a user would, and opens the menu that it starts. */
    public static MenuActivity loginAs(String username, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The academic year spinner filling past one entry shows the server's reply is in before
        // the fields are filled.
        waitUntil(() -> login.academicYearSpinner.getCount() > 1);
        login.usernameEditText.setText(username);
        login.passwordEditText.setText(password);
        while (shadowOf(login).getNextStartedActivity() != null) ;
        login.loginButton.performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // next consumes that intent and builds the menu from it.
        return (MenuActivity) next(login);
    }

    /** Taps a menu card and opens the screen host it starts, with the card's screen shown. */
    public static MainActivity openCard(MenuActivity menu, int card) {
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        // The drain above means next finds the activity started by this click and not an older
        // one.
        menu.findViewById(card).performClick();
        return (MainActivity) next(menu);
    }

    /**
     * Opens the screen host as a card (or a notification link) does, with its TITLE and GO_TO, for
     * screens whose card the menu takes off the grid.
     */
    public static MainActivity openScreen(MenuActivity menu, String title, int goTo) {
        return host(menu, title, goTo).get();
    }

    /** The screen host as openScreen opens it, kept to pause and resume it around a sub-screen. */
    public static ActivityController<MainActivity> host(MenuActivity menu, String title, int goTo) {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(menu, MainActivity.class).putExtra("TITLE", title).putExtra("GO_TO", goTo)).setup();
    }

    /** Leaves the host's screen with its replies still to come: they reach the detached screen. */
    public static void leave(ActivityController<MainActivity> host) {
        host.pause().stop().destroy();
        settle();
    }

    /** Shows the host's screen anew, which makes its first requests, and leaves it before any reply. */
    public static void openAndLeave(ActivityController<MainActivity> host) {
        MainActivity activity = host.get();
        // The screen's class name is kept so that a new instance of the same class can be made.
        String screen = shown(activity).getClass().getName();
        // Lets the first instance's requests finish before it is replaced.
        settle();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                activity.getSupportFragmentManager().getFragmentFactory().instantiate(activity.getClassLoader(), screen)).commitNow();
        leave(host);
    }

    /** The screen shown in the host. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T shown(MainActivity host) {
        // Idling first applies pending fragment transactions. The cast is unchecked, so a wrong
        // type fails at the caller's assignment.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 15 s, idling and sleeping 20 ms between checks; on timeout it throws an
        // AssertionError instead of returning.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets replies in flight arrive, for checks that something did not happen. */
    public static void settle() {
        // Always runs the full 700 ms with no early exit, because it waits for things that should
        // not happen.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity that the given one started last, launched as Android would. */
    public static Activity next(Activity from) {
        // Consumes the started intent, so a second call sees the next one; the intent must name an
        // explicit component class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ticks these items in a multi-select spinner's dialog and presses OK, as a user would; false,
     * with the dialog cancelled, while the spinner doesn't have them yet.
     */
    public static boolean tick(MultiSelectSpinner spinner, int... indices) {
        // performClick returns false when the spinner does not open its dialog.
        if (!spinner.performClick()) return false;
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // All indices are checked before any is clicked, so a short list leaves nothing ticked.
        // With two items, tick(spinner, 2) cancels and returns false.
        for (int index : indices) {
            if (index >= list.getCount()) {
                dialog.cancel();
                return false;
            }
        }
        // getChildAt assumes the dialog list has laid out every row up to the index.
        for (int index : indices) list.performItemClick(list.getChildAt(index), index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text wins over hint; an empty field with a hint is listed as the hint in brackets, so a
        // hint Subject gives "[Subject]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.add("[" + ((TextView) view).getHint() + "]");
        }
        // Walks depth first, parents before children, in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
