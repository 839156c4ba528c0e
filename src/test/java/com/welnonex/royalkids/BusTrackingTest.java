/*
 * Checks the bus tracking and vehicle status screens against the test server: a student reaching
 * their bus's stops through a notification link, the principal choosing between buses, and the
 * vehicle status screen reading live data that the test edits in the server. Each date, trip or
 * bus change replaces the list's adapter, so loads() keeps the old adapter and waits for a
 * different one before the stops are read.
 */
package com.welnonex.royalkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnonex.royalkids.tracking.VehicleStatusActivity;
import com.welnonex.royalkids.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusTrackingTest extends ServerTestBase {

    /** The last day before today that the buses ran (not a Sunday): every stop reached. */
    private static final LocalDate RUN_DAY = LocalDate.now().minusDays(LocalDate.now().minusDays(1).getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 1);

    /** Runs the action and waits for the bus status it asks for to be shown. */
    private static void loads(BusTrackActivity bus, Runnable action) {
        ListAdapter before = bus.trackList.getAdapter();
        action.run();
        // Compares by identity, so a reply that reused the same adapter would leave this waiting
        // until it times out.
        waitUntil(() -> bus.trackList.getAdapter() != before);
    }

    private static void pickDate(BusTrackActivity bus, LocalDate date) {
        loads(bus, () -> {
            bus.selectDate.performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The framework picker's month is zero-based, hence the minus one.
            dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    private static void trip(BusTrackActivity bus, boolean morning) {
        // Toggles only when the state differs, since setting the current value fires no change and
        // loads() would wait forever.
        if (bus.isMorning.isChecked() != morning) loads(bus, () -> bus.isMorning.setChecked(morning));
    }

    /** Each stop shown: name, time, status. */
    private static List<String> stops(BusTrackActivity bus) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bus.trackList.getAdapter().getCount(); i++) {
            // The row's texts are joined with spaces, giving for example "Market Road 07:50
            // Reached".
            out.add(String.join(" ", texts(bus.trackList.getAdapter().getView(i, null, bus.trackList))));
        }
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static BusTrackActivity firstLoad(BusTrackActivity bus) {
        // The first load replaces a null adapter.
        waitUntil(() -> bus.trackList.getAdapter() != null);
        return bus;
    }

    @Test
    public void studentSeesTheStopsOfTheirBusFromTheNotificationLink() {
        // Clearing the static field and waiting for it to be filled again shows that this login's
        // lookup has finished.
        MenuActivity.mImeiNo = null;
        loginAs("student4", "student123");
        waitUntil(() -> MenuActivity.mImeiNo != null);
        // With remember set, a login launched with a notification subject goes through the main
        // activity, which finishes, to the bus screen.
        Utils.setRememberValue(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("message_subject", "Bus started##15"));
        MainActivity host = (MainActivity) next(login);
        BusTrackActivity bus = firstLoad((BusTrackActivity) next(host));
        assertTrue(host.isFinishing());
        // A student gets no bus picker.
        assertEquals(View.GONE, bus.staffLayout.getVisibility());

        pickDate(bus, RUN_DAY);
        trip(bus, true);
        assertEquals(Arrays.asList("Railway Station 07:35 Reached", "Market Road 07:50 Reached"), stops(bus));
        trip(bus, false);
        assertEquals(Arrays.asList("Market Road 16:30 Reached", "Railway Station 16:45 Reached"), stops(bus));

        // Last Sunday has no runs: the list is empty and a toast says so.
        pickDate(bus, LocalDate.now().with(TemporalAdjusters.previous(DayOfWeek.SUNDAY)));
        assertEquals(0, bus.trackList.getAdapter().getCount());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void principalPicksAnyBus() {
        // Resetting the static list means a size of 2 can only come from this login's fetch.
        MenuActivity.BUSTRAX_ADMIN = new ArrayList<>();
        MenuActivity menu = loginAs("principal", "principal123");
        waitUntil(() -> MenuActivity.BUSTRAX_ADMIN.size() == 2);
        BusTrackActivity bus = firstLoad((BusTrackActivity) next(openScreen(menu, "Bus Trax", 11)));
        assertEquals(View.VISIBLE, bus.staffLayout.getVisibility());
        assertEquals(2, bus.spinner.getCount());

        pickDate(bus, RUN_DAY);
        trip(bus, true);
        assertEquals(Arrays.asList("Central Bus Stand 07:30 Reached", "Rose Avenue 07:45 Reached", "Lake View 08:00 Reached"), stops(bus));
        // Bus 1 shows the same stops the student saw for their bus.
        loads(bus, () -> bus.spinner.setSelection(1));
        assertEquals(Arrays.asList("Railway Station 07:35 Reached", "Market Road 07:50 Reached"), stops(bus));
    }

    @Test
    public void vehicleStatusShowsWhereTheChosenVehicleIsNow() {
        MenuActivity menu = loginAs("principal", "principal123");
        VehicleStatusActivity tracking = launch(VehicleStatusActivity.class, new Intent(menu, VehicleStatusActivity.class));
        waitUntil(() -> !text(tracking, R.id.vehicleNo).isEmpty());
        // The last five texts in the screen's view tree are the chosen vehicle's details.
        List<String> shown = texts(tracking.findViewById(R.id.vehicleNo).getRootView());
        assertEquals(Arrays.asList("TN01AB1234", "Running", "32 km/h", "Rose Avenue", "Updated 2026-12-16 07:47:05"),
                shown.subList(shown.size() - 5, shown.size()));

        ((Spinner) tracking.findViewById(R.id.vehicleSpinner)).setSelection(1);
        waitUntil(() -> "TN01CD5678".equals(text(tracking, R.id.vehicleNo)));
        assertEquals("Stopped", text(tracking, R.id.vehicleStatus));

        // Edits the server's vehicle data in place, so the refresh button's new request returns
        // the changed values.
        JsonObject live = server.data().getAsJsonArray("vehiclestatus").get(1).getAsJsonObject();
        live.addProperty("status", "Running");
        live.addProperty("location", "School gate");
        tracking.findViewById(R.id.refresh).performClick();
        waitUntil(() -> "School gate".equals(text(tracking, R.id.location)));
        assertEquals("Running", text(tracking, R.id.vehicleStatus));
    }

    @Test
    public void vehicleStatusTellsWhenTheServiceRefusesTheAccount() {
        MenuActivity menu = loginAs("principal", "principal123");
        // Changing the stored tracking password makes the service refuse the account.
        server.data().getAsJsonArray("trackingaccounts").get(0).getAsJsonObject().addProperty("password", "changed");
        launch(VehicleStatusActivity.class, new Intent(menu, VehicleStatusActivity.class));
        waitUntil(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
    }
}
