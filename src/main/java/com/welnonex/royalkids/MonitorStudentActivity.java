/*
 * Shows one student's name, class-section and photo above a list of monitoring entries fetched
 * from the REST service. The student and the date come from the static MODEL and DATE_STRING, read
 * when the activity is created. onCreate binds the views, fills the header, attaches an empty
 * adapter, starts the photo load and then calls getMonitorDetails. That request's callback
 * replaces the adapter's contents.
 */
package com.welnonex.royalkids;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MonitorStudentActivity extends AppCompatActivity {
    /**
     * Static state shared with whatever starts this activity. DATE_STRING is null until something
     * assigns it, and it is passed to the request unchanged.
     */
    public static StudentModel MODEL = new StudentModel();
    public static String DATE_STRING;

    @BindView(R.id.details_list_view)
    ListView listView;
    @BindView(R.id.userImage)
    CircularImageView userImage;
    @BindView(R.id.class_section)
    TextView classSection;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.close)
    Button close;
    private MonitorAdapter adapter;
    private ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // restService must be set here, before getMonitorDetails at the end of onCreate uses it.
        restService = ((MainApplication) getApplication()).getClientInterface();
        name.setText(MODEL.getName());
        // For example, std "5" and sec "B" give "5-B".
        classSection.setText(MODEL.getStd() + "-" + MODEL.getSec());
        adapter = new MonitorAdapter(getBaseContext());
        // The list gets its adapter while still empty, so the asynchronous response only has to
        // update the data.
        listView.setAdapter(adapter);
        try {
            // A CustomTarget is used, so the drawable is set by hand when ready. onLoadCleared
            // does nothing, which leaves the last image in place.
            Glide.with(this).load(MODEL.getPhoto()).transition(DrawableTransitionOptions.withCrossFade()).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    userImage.setImageDrawable(resource);
                }
            });
        } catch (Exception e) {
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
        // Arguments are a fixed action name, the stored academic year, the student id and the
        // date. The callback updates the adapter when the call completes.
        restService.getMonitorDetails("monitoringstudent", Utils.getAcademicYear(getBaseContext()), MODEL.getId(), DATE_STRING).enqueue(new Callback<List<MonitorView>>() {
            @Override
            public void onResponse(Call<List<MonitorView>> call, Response<List<MonitorView>> response) {
                // A null body and an empty list are handled the same way: the list is cleared and
                // "No data found" is shown.
                if (response.body() != null && response.body().size() != 0) {
                    adapter.updateResult(response.body());
                } else {
                    adapter.updateResult(new ArrayList<MonitorView>());
                    Toast.makeText(MonitorStudentActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<MonitorView>> call, Throwable t) {
                // On a network failure only a toast appears, and the list keeps whatever it held
                // before.
                Toast.makeText(getBaseContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
