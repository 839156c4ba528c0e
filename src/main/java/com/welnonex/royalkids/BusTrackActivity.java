/*
 * Shows a bus's stop list for a chosen date and for the morning or other trip, fetched from a web
 * endpoint on a background thread and shown in trackList through BusTrackAdapter. Users whose type
 * is "principal" pick a bus from a spinner filled from MenuActivity.BUSTRAX_ADMIN, and
 * GetAdminBusStatus queries that bus's busimeino; all other users get GetBusStatus, which queries
 * MenuActivity.mImeiNo. Picking a date, toggling the switch, choosing a spinner item or pressing
 * refresh each start a fresh task. Each task reads the switch and the date text in its constructor
 * on the UI thread, so both controls must hold their new values before the task is created. Every
 * task replaces the shared mProgressDialog with its own dialog.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.BusTrackAdapter;
import com.welnonex.royalkids.model.BustraxAdmin;
import com.welnonex.royalkids.model.StopWrapper;
import com.welnonex.royalkids.rest.UtilService;
import com.welnonex.royalkids.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class BusTrackActivity extends AppCompatActivity {

    @BindView(R.id.isMorning)
    Switch isMorning;
    @BindView(R.id.selectDate)
    TextView selectDate;
    @BindView(R.id.trackList)
    ListView trackList;
    @BindView(R.id.staffLayout)
    LinearLayout staffLayout;
    @BindView(R.id.spinner)
    Spinner spinner;
    /**
     * Reset to the current time each time the date dialog opens, so the dialog always starts on
     * today rather than on the last picked date.
     */
    Calendar calendar = Calendar.getInstance();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_track_layout);
        ButterKnife.bind(this);
        setupWindowAnimations();

        // The switch starts checked when the local hour is before noon: at hour "09" it is
        // checked, and at "14" it is not. This runs before the change listener is attached further
        // down, so setting the first state never starts a fetch.
        SimpleDateFormat hour = new SimpleDateFormat("HH",
                Locale.getDefault());
        isMorning.setChecked(Integer.parseInt(hour.format(new Date())) < 12);

        findViewById(R.id.drawerIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(BusTrackActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, as Calendar.MONTH is, so monthOfYear
                        // can be stored without any offset.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The yyyy-MM-dd text written here is exactly what the tasks read back and
                        // send as the date parameter.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        selectDate.setText(sdf.format(calendar.getTime()));

                        // The principal path needs a non-empty BUSTRAX_ADMIN, because
                        // GetAdminBusStatus looks up a bus in it by spinner position. Other users
                        // go straight to their own bus.
                        if (Utils.getType(BusTrackActivity.this).equalsIgnoreCase("principal")) {
                            if (MenuActivity.BUSTRAX_ADMIN.size() == 0) {
                                Toast.makeText(BusTrackActivity.this, "No busses found", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new GetAdminBusStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                            new GetBusStatus()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.setTitle("Select Date");
                dialog.show();
            }
        });

        // Fires only on changes made after this point. By the time the task is built, the switch
        // already holds its new value, and the task reads it in its constructor.
        isMorning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Utils.getType(BusTrackActivity.this).equalsIgnoreCase("principal")) {
                    if (MenuActivity.BUSTRAX_ADMIN.size() == 0) {
                        Toast.makeText(BusTrackActivity.this, "No busses found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new GetAdminBusStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    new GetBusStatus()
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Today's date is put in the field before the non-principal branch below starts its first
        // task, because that task reads this text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        selectDate.setText(sdf.format(new Date()));

        // Android also reports the first selection once the adapter is set, which gives the
        // principal view its first load. The principal branch of onCreate starts no task itself.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new GetAdminBusStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
            staffLayout.setVisibility(View.VISIBLE);
            ArrayList<String> busList = new ArrayList<>();
            // Each label joins busno and busimeino with no separator. The labels keep
            // BUSTRAX_ADMIN's order, so a spinner position is also an index into that list.
            for (BustraxAdmin bus : MenuActivity.BUSTRAX_ADMIN)
                busList.add(bus.getBusno() + bus.getBusimeino());

            if (busList.size() == 0) {
                Toast.makeText(this, "No busses found", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, busList);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);
        } else {
            // Non-principal users have no bus to choose, so the picker is hidden and their own bus
            // is loaded at once.
            staffLayout.setVisibility(View.GONE);
            new GetBusStatus()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getType(BusTrackActivity.this).equalsIgnoreCase("principal")) {
                    if (MenuActivity.BUSTRAX_ADMIN.size() == 0) {
                        Toast.makeText(BusTrackActivity.this, "No busses found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new GetAdminBusStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    new GetBusStatus()
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes with the same reverse animation that the drawer icon uses.
        finish();
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }

    /**
     * Setup the enter and exit animations
     */
    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    /**
     * Loads the stop list for the logged-in user's own bus, identified by MenuActivity.mImeiNo.
     */
    public class GetBusStatus extends AsyncTask<String, String, String> {
        String path;
        String response;
        boolean isChecked;
        String dateString;

        /**
         * Runs on the thread that creates the task, which is always the UI thread here. It is the
         * only place the views are read, so doInBackground uses the stored snapshot.
         */
        GetBusStatus() {
            mProgressDialog =
                    ProgressDialog.show(BusTrackActivity.this, null, "Loading");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            isChecked = isMorning.isChecked();
            dateString = selectDate.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL is the bus_status_url string resource followed by the IMEI, then
            // "&isMorning=1" for a checked switch or "&isMorning=0" otherwise, then "&date=" and
            // the yyyy-MM-dd text.
            path = getString(R.string.bus_status_url) + MenuActivity.mImeiNo +
                    "&isMorning=" + (isChecked ? "1" : "0") + "&date=" + dateString;

            UtilService mRestService = new UtilService();
            response = mRestService.processWebRequest(path);
            // The result travels through the response field instead of the return value, and
            // onPostExecute reads it on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any early return, so it closes on every outcome.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // A missing response, or one containing "connectionFailure", ends here silently and
            // leaves the previous list on screen.
            if (response == null || response.contains("connectionFailure"))
                return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // When "status" is true, "data" is taken as a string and Gson parses it as a JSON
                // array of StopWrapper.
                if (jsonObject.getBoolean("status")) {
                    Gson gson = new Gson();
                    ArrayList<StopWrapper> stopWrappers = gson.fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<StopWrapper>>() {
                    }.getType());
                    // The adapter gets the switch's state at the time the reply arrives, not the
                    // snapshot taken when the request was made.
                    BusTrackAdapter adapter = new BusTrackAdapter(BusTrackActivity.this, stopWrappers, isMorning.isChecked());
                    trackList.setAdapter(adapter);
                } else {
                    // A false status clears the list with an empty adapter, so stops from an
                    // earlier query are not left showing.
                    ArrayList<StopWrapper> stopWrappers = new ArrayList<>();
                    BusTrackAdapter adapter = new BusTrackAdapter(BusTrackActivity.this, stopWrappers, isMorning.isChecked());
                    trackList.setAdapter(adapter);
                    Toast.makeText(BusTrackActivity.this, "No data found", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same request and display as GetBusStatus, but for the bus currently selected in the
     * spinner.
     */
    public class GetAdminBusStatus extends AsyncTask<String, String, String> {
        String path;
        String response;
        boolean isChecked;
        String dateString;
        String IMEI;

        GetAdminBusStatus() {
            mProgressDialog =
                    ProgressDialog.show(BusTrackActivity.this, null, "Loading");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            isChecked = isMorning.isChecked();
            dateString = selectDate.getText().toString().trim();
            // The spinner position indexes BUSTRAX_ADMIN directly, which works because the spinner
            // labels were built in the same order.
            IMEI = MenuActivity.BUSTRAX_ADMIN.get(spinner.getSelectedItemPosition()).getBusimeino();
        }

        @Override
        protected String doInBackground(String... params) {
            path = getString(R.string.bus_status_url) + IMEI +
                    "&isMorning=" + (isChecked ? "1" : "0") + "&date=" + dateString;

            UtilService mRestService = new UtilService();
            response = mRestService.processWebRequest(path);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            if (response == null || response.contains("connectionFailure"))
                return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("status")) {
                    Gson gson = new Gson();
                    ArrayList<StopWrapper> stopWrappers = gson.fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<StopWrapper>>() {
                    }.getType());
                    BusTrackAdapter adapter = new BusTrackAdapter(BusTrackActivity.this, stopWrappers, isMorning.isChecked());
                    trackList.setAdapter(adapter);
                } else {
                    ArrayList<StopWrapper> stopWrappers = new ArrayList<>();
                    BusTrackAdapter adapter = new BusTrackAdapter(BusTrackActivity.this, stopWrappers, isMorning.isChecked());
                    trackList.setAdapter(adapter);
                    Toast.makeText(BusTrackActivity.this, "No data found", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
