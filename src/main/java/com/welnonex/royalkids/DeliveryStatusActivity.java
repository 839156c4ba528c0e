/*
 * Lists the delivery statuses for one notice. onCreate sets the layout, finds the progress bar and
 * list, and calls getDeliveryStatus. That method checks connectivity, shows the progress bar and
 * asks the server for the statuses of the notice id held in the static MODEL. Either callback
 * hides the progress bar again, then fills the list with a new DeliveryStatusAdapter or shows a
 * toast. The back arrow and the back key both close the screen with the same exit animation.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.adapter.DeliveryStatusAdapter;
import com.welnonex.royalkids.model.DeliveryModel;
import com.welnonex.royalkids.model.DeliveryStatusModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.rest.UtilService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryStatusActivity extends AppCompatActivity {
    ListView customerList;
    DeliveryStatusAdapter adapter;
    ProgressBar progressWheel;
    /**
     * Static and shared: getDeliveryStatus sends MODEL.getNotid() from whatever DeliveryModel is
     * stored here when the activity is created, rather than reading it from the launching Intent.
     */
    public static DeliveryModel MODEL = new DeliveryModel();
    ApiService restService;
    /**
     * Replaced by each reply body, so it may become null.
     */
    ArrayList<DeliveryStatusModel> STATUS = new ArrayList<DeliveryStatusModel>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_f_enter,
                R.anim.animation_f_leave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status_list);

        restService = ((MainApplication) DeliveryStatusActivity.this.getApplication()).getClientInterface();

        progressWheel = findViewById(R.id.progress);
        customerList = findViewById(R.id.customerList);

        setupWindowAnimations();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.animation_f_enter,
                        R.anim.animation_f_leave);
            }
        });


        getDeliveryStatus();
    }

    private void getDeliveryStatus() {
        // With no network, the progress bar is never shown and no request is made.
        if (!new UtilService().isNetworkAvailable(getBaseContext())) {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        restService.getDeliveryStatus("noticedeliverystatus", Utils.getAcademicYear(this), MODEL.getNotid()).
                enqueue(new Callback<ArrayList<DeliveryStatusModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<DeliveryStatusModel>> call, Response<ArrayList<DeliveryStatusModel>> response) {
                        hideDialog();
                        // Exceptions while building the adapter or setting it on the list are
                        // printed and go no further.
                        try {
                            STATUS = response.body();
                            if (STATUS != null && STATUS.size() > 0) {
                                adapter = new DeliveryStatusAdapter(DeliveryStatusActivity.this, STATUS);
                                customerList.setAdapter(adapter);
                            } else {
                                Toast.makeText(getBaseContext(), "No data available.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<DeliveryStatusModel>> call, Throwable t) {
                        hideDialog();
                        Toast.makeText(DeliveryStatusActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The progress bar and the list are shown alternately. Both callbacks call hideDialog, so the
     * list comes back whatever the outcome.
     */
    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        customerList.setVisibility(View.GONE);
    }

    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        customerList.setVisibility(View.VISIBLE);
    }


    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
