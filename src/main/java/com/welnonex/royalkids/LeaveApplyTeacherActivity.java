/*
 * Collects a staff leave request and sends it to the school server in one call. onCreate binds the
 * views, fills the type spinner from LEAVE_TYPES and puts today in both date fields. Each date
 * field opens a picker that writes back into the field it was opened from. apply checks the form
 * and hides the button while the call runs. Any reply or failure restores the button, and the
 * screen closes only when the server reports Success.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A staff member applies for leave: type, reason and the from and to dates (yyyy-MM-dd, today by default). */
public class LeaveApplyTeacherActivity extends AppCompatActivity {

    /**
     * Position 0 is a prompt, not a type, and apply rejects it. The chosen position indexes this
     * array again to send the type's text, so the spinner order and this array must stay the same.
     */
    static final String[] LEAVE_TYPES = {"Select", "Casual Leave", "Sick Leave", "Earned Leave"};

    Spinner leaveType;
    EditText reason;
    TextView fromDate, toDate;
    View applyButton;
    ProgressWheel progressWheel;
    /**
     * Tells the picker listener which field to write. pickDate sets it before the dialog shows,
     * and it is read when a date is set.
     */
    boolean isFromDate;
    /**
     * Dates are sent exactly as shown in the fields, so this pattern is also the format the server
     * receives. Locale.ROOT keeps the layout the same on every device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    private ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        // Uses the one client cached by the application object, so requests carry its stored
        // session cookies.
        restService = ((MainApplication) getApplication()).getClientInterface();
        leaveType = findViewById(R.id.leave_type);
        reason = findViewById(R.id.reason);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        applyButton = findViewById(R.id.applyButton);
        progressWheel = findViewById(R.id.progress_wheel);
        // The spinner opens on the Select prompt at position 0, which apply treats as nothing
        // chosen.
        leaveType.setAdapter(new ClassAdapter(LEAVE_TYPES, this));
        // Both dates start as today, so a one-day leave needs no picking.
        String today = sdf.format(Calendar.getInstance().getTime());
        fromDate.setText(today);
        toDate.setText(today);
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(true);
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(false);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
            }
        });
    }

    private void pickDate(boolean from) {
        // Kept in a field so the listener below knows its target. The picker itself always opens
        // on today, not on the date already in the field.
        isFromDate = from;
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker gives a zero-based month, as Calendar expects, so it is passed
                // through without adding one.
                picked.set(year, month, dayOfMonth);
                (isFromDate ? fromDate : toDate).setText(sdf.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void apply() {
        // Rejects the prompt entry, so no request is sent until a real type is chosen.
        if (leaveType.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select leave type", Toast.LENGTH_SHORT).show();
            return;
        }
        // A reason of only spaces counts as empty, and the trimmed text is what is sent.
        if (reason.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter reason", Toast.LENGTH_SHORT).show();
            return;
        }
        // Swapping the button for the wheel blocks a second submission while this call is in
        // flight. Both callbacks undo the swap.
        progressWheel.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.GONE);
        // Sends the action name, academic year, the user's id, the type's text (not its position),
        // the trimmed reason, and both dates as they are shown.
        restService.applyLeaveTeacher("applyleaveteacher", Utils.getAcademicYear(this), Utils.getUserId(this),
                LEAVE_TYPES[leaveType.getSelectedItemPosition()], reason.getText().toString().trim(),
                fromDate.getText().toString(), toDate.getText().toString()).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                progressWheel.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
                // A missing body, or any result other than Success in any letter case, counts as a
                // failure and keeps the form open for another try.
                if (response.body() == null || !"Success".equalsIgnoreCase(response.body().getResult())) {
                    Toast.makeText(LeaveApplyTeacherActivity.this, "Unable to apply, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LeaveApplyTeacherActivity.this, "Leave applied successfully", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server has accepted the leave.
                finish();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // Network and parsing failures land here. The form keeps what was entered, so the
                // user can retry.
                progressWheel.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
                Toast.makeText(LeaveApplyTeacherActivity.this, "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
