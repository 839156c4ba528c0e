/*
 * Shows one student's monitoring entries for one day. The name, class-section and photo come from
 * the static MODEL, and a REST call fills the list. Callers must set MODEL and DATE_STRING before
 * starting the activity, since onCreate reads both and sends MODEL's id and DATE_STRING with the
 * request.
 */
package com.welnonex.royalkids;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.MonitorAdapter;
import com.welnonex.royalkids.model.MonitorView;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonitorActivity extends AppCompatActivity {

    @BindView(R.id.userImage)
    CircularImageView userImage;
    @BindView(R.id.class_section)
    TextView classSection;
    @BindView(R.id.details_list_view)
    ListView listView;
    @BindView(R.id.close)
    Button close;
    @BindView(R.id.name)
    TextView name;
    /**
     * Shared static input read in onCreate; MODEL starts as an empty StudentModel and DATE_STRING
     * as null.
     */
    public static StudentModel MODEL = new StudentModel();
    public static String DATE_STRING;
    private ApiService restService;
    private MonitorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        ButterKnife.bind(this);
        restService = ((MainApplication) getApplication()).getClientInterface();

        name.setText(MODEL.getName());
        // Class and section are joined with a hyphen, so "5" and "A" give "5-A".
        classSection.setText(MODEL.getStd() + "-" + MODEL.getSec());
        adapter = new MonitorAdapter(getBaseContext());
        listView.setAdapter(adapter);

        try {
            // Glide loads the photo into a custom target that sets the drawable on userImage;
            // onLoadCleared does nothing, so the last image stays in place.
            Glide.with(this).load(MODEL.getPhoto()).transition(DrawableTransitionOptions.withCrossFade()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    userImage.setImageDrawable(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the load are only logged, and userImage is left
            // unchanged.
            e.printStackTrace();
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getMonitorDetails();
    }

    private void getMonitorDetails() {
        // The year comes from Utils.getAcademicYear, the student from MODEL.getId() and the day
        // from DATE_STRING.
        restService.getMonitorDetails("monitoringstudent", Utils.getAcademicYear(getBaseContext()), MODEL.getId(), DATE_STRING).enqueue(new Callback<List<MonitorView>>() {
            @Override
            public void onResponse(Call<List<MonitorView>> call, Response<List<MonitorView>> response) {
                if (response.body() != null && response.body().size() != 0) {
                    adapter.updateResult(response.body());

                } else {
                    // An empty or missing reply clears any entries already shown before the toast
                    // appears.
                    adapter.updateResult(new ArrayList<>());
                    Toast.makeText(MonitorActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<MonitorView>> call, Throwable t) {
                // A failed call leaves the list as it is.
                Toast.makeText(getBaseContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
