/*
 * Shows the user's profile in editable fields and posts the edited values back. The static user
 * must be set before the screen starts, because onCreate reads it straight away to fill the
 * fields. Pressing save sends every editable field, trimmed, together with the academic year. The
 * screen closes only when the server answers with a success result.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.User;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's own profile, handed over in {@link #user}: shown, edited and saved to the server. */
public class ProfileUpdateActivity extends AppCompatActivity {

    /**
     * Read only in onCreate. Later edits live in the EditTexts, not in this object, which nothing
     * here updates.
     */
    public static User user;

    /**
     * The name is display-only: it is filled from user but saveProfile does not send it.
     */
    TextView name;
    EditText bloodGroup, fatherName, fatherMail, fatherMobile, motherMobile, contactNo, address, remarks;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        name = findViewById(R.id.name);
        bloodGroup = findViewById(R.id.bloodGroup);
        fatherName = findViewById(R.id.fatherName);
        fatherMail = findViewById(R.id.fatherMail);
        fatherMobile = findViewById(R.id.fatherMobile);
        motherMobile = findViewById(R.id.motherMobile);
        contactNo = findViewById(R.id.contactNo);
        address = findViewById(R.id.address);
        remarks = findViewById(R.id.remarks);
        save = findViewById(R.id.save);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // A null user throws here, before any field is filled.
        name.setText(user.getStud_name());
        bloodGroup.setText(user.getBlood_group());
        fatherName.setText(user.getFather_name());
        fatherMail.setText(user.getFather_mail());
        fatherMobile.setText(user.getFather_mobile());
        motherMobile.setText(user.getMother_mobile());
        contactNo.setText(user.getContact_no());
        address.setText(user.getRes_address());
        remarks.setText(user.getRemarks());

        save.setOnClickListener(v -> saveProfile());
    }

    private void saveProfile() {
        ApiService restService = ((MainApplication) getApplication()).getClientInterface();
        // After the action and the academic year, the values go in a fixed order: blood group,
        // father's name, father's mail, father's mobile, mother's mobile, contact number, address,
        // remarks. Swapping two arguments would post values into the wrong fields. Each value is
        // trimmed, so whitespace-only input is sent as empty.
        restService.postProfileDetails("profileupdate", Utils.getAcademicYear(this), bloodGroup.getText().toString().trim(),
                fatherName.getText().toString().trim(), fatherMail.getText().toString().trim(),
                fatherMobile.getText().toString().trim(), motherMobile.getText().toString().trim(),
                contactNo.getText().toString().trim(), address.getText().toString().trim(),
                remarks.getText().toString().trim()).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The result is compared ignoring case, so "success" also counts. Any other
                // result, or a null body from a failed HTTP status, leaves the screen open with
                // its input for another try.
                if (response.body() != null && "Success".equalsIgnoreCase(response.body().getResult())) {
                    Toast.makeText(getBaseContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), "Unable to update, try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Toast.makeText(getBaseContext(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
