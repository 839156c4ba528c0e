/*
 * Fetches the students' profiles for the stored academic year and lists them. onCreate starts the
 * request once. The callback either shows a toast or attaches ProfileAdapter, which turns each
 * profile into a row of name, class and section, register number, and father's name with contact
 * number.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.model.Profile;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The principal's list of the students' profiles. */
public class ProfileListActivity extends AppCompatActivity {

    /**
     * Gets an adapter only when a non-empty list arrives, so after a failure or an empty reply the
     * list stays blank.
     */
    ListView profileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);
        profileList = findViewById(R.id.profileList);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        ApiService restService = ((MainApplication) getApplication()).getClientInterface();
        // The request runs off the main thread. On Android, Retrofit delivers both callbacks on
        // the main thread, so they can touch views directly.
        restService.getStudentData("studentprofiles", Utils.getAcademicYear(this)).enqueue(new Callback<ArrayList<Profile>>() {
            @Override
            public void onResponse(Call<ArrayList<Profile>> call, Response<ArrayList<Profile>> response) {
                // A null body covers non-success HTTP statuses as well as a missing reply, and
                // both end with the same toast as an empty list.
                if (response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(getBaseContext(), "No data available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                profileList.setAdapter(new ProfileAdapter(response.body()));
            }

            @Override
            public void onFailure(Call<ArrayList<Profile>> call, Throwable t) {
                Toast.makeText(getBaseContext(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ProfileAdapter extends ArrayAdapter<Profile> {

        ProfileAdapter(ArrayList<Profile> profiles) {
            super(ProfileListActivity.this, R.layout.profile_list_item, profiles);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are refilled rather than inflated again.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.profile_list_item, parent, false);
            // Each row reads as the name; then standard, dash, section, for example "5 - B"; then
            // "Reg No. " with the number; then father's name, a comma, and the contact number.
            Profile profile = getItem(position);
            ((TextView) row.findViewById(R.id.name)).setText(profile.getStud_name());
            ((TextView) row.findViewById(R.id.className)).setText(String.format("%s - %s", profile.getStud_standard(), profile.getStud_section()));
            ((TextView) row.findViewById(R.id.regNo)).setText("Reg No. " + profile.getStud_regno());
            ((TextView) row.findViewById(R.id.contact)).setText(String.format("%s, %s", profile.getFather_name(), profile.getContact_no()));
            return row;
        }
    }
}
