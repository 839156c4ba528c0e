/*
 * Shows one SMS waiting for approval, taken from the static smsModel, and sends the user's
 * decision to the server. Approve sends status 2 with the text in the edit box and requires it to
 * be non-empty. Reject sends status 3 with the stored message. Each decision first checks the
 * network, then replaces the button row with a progress wheel until the call returns. A "Success"
 * result closes the screen.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.SmsModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.rest.UtilService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsApprovalActivity extends AppCompatActivity {
    /**
     * The launching code must set this before starting the activity, because onCreate reads its
     * fields straight away.
     */
    public static SmsModel smsModel = new SmsModel();
    ProgressWheel progressWheel;
    EditText message;
    private ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_aprove);
        restService = ((MainApplication) getApplication()).getClientInterface();
        setupWindowAnimations();
        progressWheel = findViewById(R.id.progress);
        message = findViewById(R.id.message);
        ((TextView) findViewById(R.id.name)).setText(smsModel.getApprovalusers());
        // The message is editable, so an approval can send a changed text.
        message.setText(smsModel.getMessage());
        ((TextView) findViewById(R.id.status)).setText(smsModel.getStatus());
        ((TextView) findViewById(R.id.date)).setText(smsModel.getDate());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
            }
        });
        findViewById(R.id.approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only approve checks for empty text; reject sends the original message and skips
                // this check.
                if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please Enter Message", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendDecision(2);
            }
        });
        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDecision(3);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);

    }

    // status 2 approves with the edited message, 3 rejects with the original one
    private void sendDecision(int status) {
        UtilService utilService = new UtilService();
        // The network check runs before showDialog, so the buttons stay visible when the device is
        // offline.
        if (!utilService.isNetworkAvailable(getBaseContext())) {
            Toast.makeText(getBaseContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        String msg = smsModel.getMessage().trim();
        // Example: approving after editing the text to "Meet at 5" sends that text, while reject
        // (3) sends smsModel's own message, trimmed.
        if (status == 2) {
            msg = message.getText().toString().trim();
        }
        // The status goes as a string, e.g. 2 becomes "2", followed by the SMS id, the user id and
        // the chosen text.
        restService.postSmsDetails("smsapproved", Utils.getAcademicYear(getBaseContext()), smsModel.getId().toString().trim(), (status) + "", Utils.getUserId(getBaseContext()).toString().trim(), msg).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The buttons are restored before the result is checked, so a rejected or failed
                // update can be retried.
                hideDialog();
                try {
                    // A null body or any result other than "Success" (case ignored) keeps the
                    // screen open.
                    if (response.body() == null || !response.body().getResult().trim().equalsIgnoreCase("Success")) {
                        Toast.makeText(getBaseContext(), "Unable to update, try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getBaseContext(), "Sms Approval updated", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                hideDialog();
                Toast.makeText(getBaseContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        // Hiding the button row while the call runs stops a second decision from being sent.
        findViewById(R.id.buttonContainer).setVisibility(View.GONE);
    }


    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        // Brings the buttons back after any response or failure.
        findViewById(R.id.buttonContainer).setVisibility(View.VISIBLE);

    }

    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
