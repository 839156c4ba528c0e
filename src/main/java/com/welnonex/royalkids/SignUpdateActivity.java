/*
 * Lets the user draw a signature to acknowledge a notice. The caller fills the static MODEL,
 * POSITION and LISTENER before starting the screen. Pressing update turns the drawing into a
 * half-quality JPEG, stores it as Base64, shows a progress bar, and posts it with the notice id
 * and the current time. On a "Success" result the model is marked signed, the listener gets the
 * row position and the screen closes. Any other result, or a failed call, shows a toast and hides
 * the progress bar.
 */
package com.welnonex.royalkids;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welnonex.royalkids.adapter.MessageListAdapter;
import com.welnonex.royalkids.model.NotificationModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.signature.views.SignaturePad;
import com.welnonex.royalkids.utils.PositionUpdateListener;
import com.welnonex.royalkids.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpdateActivity extends AppCompatActivity {

    /**
     * These static fields carry the notice being signed between screens; LISTENER must be non-null
     * by the time a successful update returns.
     */
    public static PositionUpdateListener LISTENER;
    public static int POSITION;
    public static NotificationModel MODEL = new NotificationModel();
    ProgressBar progressWheel;
    SignaturePad signaturePad;
    /**
     * Set by the pad's onSigned callback and reset by onClear; the update button refuses to send
     * while it is false.
     */
    boolean isSigned = false;
    ImageView clearImage;
    /**
     * Holds the encoded signature; getBase64 must fill it before updateReadStatus reads it.
     */
    String imageBase64 = "";
    ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_update);
        restService = ((MainApplication) getApplication()).getClientInterface();
        signaturePad = findViewById(R.id.signaturePad);
        progressWheel = findViewById(R.id.progress);
        clearImage = findViewById(R.id.clearImage);
        // The clear icon stays hidden until the first stroke makes onSigned show it.
        clearImage.setVisibility(View.INVISIBLE);
        setupWindowAnimations();
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
                clearImage.setVisibility(View.INVISIBLE);

            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle("");
        // Throws if the theme supplies no action bar, and the unchecked getSupportActionBar calls
        // below rely on that.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the stock back arrow white while keeping its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.material_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSigned) {
                    Toast.makeText(SignUpdateActivity.this, "Please write signature and update", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null bitmap is handled like an unsigned pad, so the request is only sent with
                // an image.
                Bitmap signatureBitmap = signaturePad.getCompressedSignatureBitmap(50);
                if (signatureBitmap == null) {
                    Toast.makeText(SignUpdateActivity.this, "Please write signature and update", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order matters: encoding fills imageBase64, which updateReadStatus then
                // sends.
                getBase64(signatureBitmap);
                showDialog();
                updateReadStatus();
            }
        });
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                isSigned = true;
                clearImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClear() {
                isSigned = false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing on the toolbar's up arrow plays the same exit animation as the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);

    }

    private void getBase64(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 50 trades image detail for a smaller upload; JPEG stores no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();

        // Base64.DEFAULT wraps the output with line breaks, and the server receives it in that
        // form.
        imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
    }


    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);

    }

    /**
     * Called from onCreate so the entry animation plays as the screen opens.
     */
    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    private void updateReadStatus() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The server gets the device's local time in yyyy-MM-dd HH:mm:ss form, with English digits
        // whatever the device locale.
        String formattedDate = df.format(new Date());
        // Sends action "noticereceived", the academic year, the notice id from MODEL, the
        // timestamp and the signature string.
        restService.updateReadStatus("noticereceived", Utils.getAcademicYear(getBaseContext()), MODEL.getNotid(), formattedDate, imageBase64).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try {
                    // Notify the message list handler
                    new Handler(MessageListAdapter.callback).sendEmptyMessage(0);

                    // A missing body or any result other than "Success" (trimmed, case ignored) is
                    // treated as failure, and the screen stays open so the user can retry.
                    if (response.body() == null || !response.body().getResult().trim().equalsIgnoreCase("Success")) {
                        Toast.makeText(SignUpdateActivity.this, "unable to update, try again!", Toast.LENGTH_SHORT).show();

                    } else {
                        // Marks the shared model as signed ("1") so the caller's list can show the
                        // change at POSITION.
                        MODEL.setSignstatus("1");
                        Toast.makeText(SignUpdateActivity.this, "Acknowledgement updated", Toast.LENGTH_SHORT).show();
                        LISTENER.onPositionUpdate(POSITION);
                        finish();
                        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
                    }
                } catch (Exception e) {
                    // Any exception is logged only, and execution continues to hideDialog below.
                    e.printStackTrace();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // A network failure hides the progress bar first, so the user can press update
                // again.
                hideDialog();
                Toast.makeText(SignUpdateActivity.this, "unable to update, try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
