/*
 * Screen that logs into the tracking service with credentials from string resources and fills a
 * spinner with the returned vehicle numbers. It then shows the live status of whichever vehicle is
 * chosen. The vehicles list is shared state: the first reply replaces it, and showLive maps the
 * spinner position back into it to get the IMEI for the live call. Both calls use Retrofit's
 * enqueue, so their callbacks arrive later on the main thread. Every reply first passes through
 * usable, which shows a toast and stops when the reply carries no vehicles.
 */
package com.welnonex.royalkids.tracking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.rest.ApiServiceTrack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The vehicle's live status from the tracking service: pick one of the school's vehicles. */
public class VehicleStatusActivity extends AppCompatActivity {

    Spinner vehicleSpinner;
    TextView vehicleNo, vehicleStatus, speed, location, lastUpdate;
    private ApiServiceTrack trackService;
    /**
     * Starts empty rather than null, so showLive and the refresh button return early until the
     * first reply arrives.
     */
    private List<TrackingVSWrapper.Vehicle> vehicles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_status);
        vehicleSpinner = findViewById(R.id.vehicleSpinner);
        vehicleNo = findViewById(R.id.vehicleNo);
        vehicleStatus = findViewById(R.id.vehicleStatus);
        speed = findViewById(R.id.speed);
        location = findViewById(R.id.location);
        lastUpdate = findViewById(R.id.lastUpdate);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.refresh).setOnClickListener(v -> showLive());

        // The tracking client is taken from MainApplication rather than built here.
        trackService = ((MainApplication) getApplication()).getTrackInterface();
        trackService.getReport(getString(R.string.tracking_user), getString(R.string.tracking_password)).enqueue(new Callback<TrackingVSWrapper>() {
            @Override
            public void onResponse(Call<TrackingVSWrapper> call, Response<TrackingVSWrapper> response) {
                if (!usable(response.body())) return;
                // The spinner items are built from this list in the same order, so a spinner
                // position is also an index into vehicles.
                vehicles = response.body().getData();
                List<String> names = new ArrayList<>();
                for (TrackingVSWrapper.Vehicle vehicle : vehicles) names.add(vehicle.getVehicleNo());
                vehicleSpinner.setAdapter(new ArrayAdapter<>(VehicleStatusActivity.this, R.layout.spinner_item, names));
                // Choosing a vehicle triggers a fresh live lookup; the refresh button repeats it
                // for the current choice.
                vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        showLive();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onFailure(Call<TrackingVSWrapper> call, Throwable t) {
                // Only onCreate requests the vehicle list. After this failure the list stays
                // empty, and refresh does nothing until the screen is opened again.
                Toast.makeText(getBaseContext(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Asks the service where the chosen vehicle is now. */
    private void showLive() {
        if (vehicles.isEmpty()) return;
        // The position indexes vehicles directly, which relies on the spinner having been filled
        // from this same list.
        String imeiNo = vehicles.get(vehicleSpinner.getSelectedItemPosition()).getImeiNo();
        trackService.getLiveReport(getString(R.string.tracking_user), getString(R.string.tracking_password), "live", imeiNo).enqueue(new Callback<TrackingVSWrapper>() {
            @Override
            public void onResponse(Call<TrackingVSWrapper> call, Response<TrackingVSWrapper> response) {
                if (!usable(response.body())) return;
                // Only the first entry of the live reply is shown; usable has already made sure at
                // least one exists.
                TrackingVSWrapper.Vehicle vehicle = response.body().getData().get(0);
                vehicleNo.setText(vehicle.getVehicleNo());
                vehicleStatus.setText(vehicle.getStatus());
                speed.setText(vehicle.getSpeed() + " km/h");
                location.setText(vehicle.getLocation());
                lastUpdate.setText("Updated " + vehicle.getLastUpdate());
            }

            @Override
            public void onFailure(Call<TrackingVSWrapper> call, Throwable t) {
                Toast.makeText(getBaseContext(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A reply with vehicles in it; otherwise the service's message is shown. */
    private boolean usable(TrackingVSWrapper reply) {
        // All four checks must pass. A null body, a false status, or null or empty data is
        // rejected.
        if (reply != null && reply.isStatus() && reply.getData() != null && !reply.getData().isEmpty()) return true;
        // The service's own message is preferred. "No vehicles found" appears only when there is
        // no body or no message.
        Toast.makeText(getBaseContext(), reply == null || reply.getMessage() == null ? "No vehicles found" : reply.getMessage(), Toast.LENGTH_SHORT).show();
        return false;
    }
}
