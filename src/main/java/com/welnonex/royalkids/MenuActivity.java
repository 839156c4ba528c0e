/*
 * Builds the home menu for a logged-in student, staff member or principal. It trims a grid of
 * cards by the user type from Utils.getType, and routes each card tap either to MainActivity with
 * a numeric GO_TO extra or to tracking, logout or live playback. onCreate binds the views, asks
 * for runtime permissions and starts asynchronous Retrofit calls. Those calls fill the collapsing
 * header with profile data, show a live-stream card when the server returns one, and store bus
 * credentials in public static fields that outlive this instance. When the profile call fails, the
 * header falls back to locally saved name, institute and login photo.
 */
package com.welnonex.royalkids;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.welnonex.royalkids.appupdater.AppUpdater;
import com.welnonex.royalkids.database.MessageModel;
import com.welnonex.royalkids.model.BustraxAdmin;
import com.welnonex.royalkids.model.BustraxCredentialsResponse;
import com.welnonex.royalkids.model.LiveStream;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.User;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.tracking.VehicleStatusActivity;
import com.welnonex.royalkids.utils.Constants;
import com.welnonex.royalkids.utils.CustomCardMenu;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.widget.SubtitleCollapsingToolbarLayout;
import com.welnonex.royalkids.youtube.PlayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the bus list that a principal receives from getBusTraxAdminCredentials. It starts
     * empty and is only replaced when the server returns at least one entry.
     */
    public static List<BustraxAdmin> BUSTRAX_ADMIN = new ArrayList<>();
    /**
     * These six bus fields stay null until getBusTraxCredentials gets a non-empty response for a
     * non-principal user. They are then all taken from the first entry of that response.
     */
    public static String mBusNo;
    public static String mImeiNo;
    public static String mContactNo;
    public static String mMorningTime;
    public static String mEveningTime;
    public static String mStopName;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    CircularImageView userImage;
    SubtitleCollapsingToolbarLayout collapsingToolbar;
    ImageButton toolMyProfile;
    ImageButton toolSwitchUser;
    FloatingActionButton editButton;
    /**
     * Starts as an empty User and is replaced by the first profile in each getUserDetails
     * response. A tap on the edit button before that response arrives hands the empty one to
     * ProfileUpdateActivity.
     */
    User user = new User();
    CustomCardMenu timeTable, attendance, feesDetails, marks, homeWork, busTrax, busTraxAlert, changePassword, myTeacher, event, feesStatement, logout;
    CustomCardMenu noticeBoard, smsApproval, examTimeTable, defaulters, tracking, nbApprove, attendanceEntry, hwEntry, markEntry, deliveryReport;
    CustomCardMenu leaveApply, leaveStatus, monitorView, monitorEntry, lessonPlan, watchLive, questionBank, taskView;
    /**
     * Shared by both bus credential loaders. onCreate calls only one of them, so only one dialog
     * is assigned per creation.
     */
    private ProgressDialog mProgressDialog;
    GridLayout gridLayout;
    /**
     * Replaced by the first entry from getLiveStreaming. The watchLive card is made visible only
     * at that point, so its click handler reads a stream that came from the server.
     */
    private LiveStream STREAM = new LiveStream();
    private ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Every network call in this screen goes through this Retrofit interface, which is taken
        // from the application object.
        restService = ((MainApplication) getApplication()).getClientInterface();
        appBarLayout = findViewById(R.id.appBarLayout);
        userImage = findViewById(R.id.userImage);
        toolbar = findViewById(R.id.toolbar);
        toolMyProfile = findViewById(R.id.toolMyProfile);
        toolSwitchUser = findViewById(R.id.toolSwitchUser);
        editButton = findViewById(R.id.editButton);

        // Both toolbar buttons start hidden. The profile button appears only when the header is
        // fully collapsed, and switch-user appears only after the header is filled and
        // Constants.haveSibling is true.
        toolMyProfile.setVisibility(View.GONE);
        toolSwitchUser.setVisibility(View.GONE);

        editButton.setOnClickListener(view -> {

            // A principal is sent to a list of profiles. Every other user type edits their own
            // profile, which is passed through a static field before the screen starts.
            if (Utils.getType(MenuActivity.this).equalsIgnoreCase("principal"))
                startActivity(new Intent(MenuActivity.this, ProfileListActivity.class));
            else {
                ProfileUpdateActivity.user = user;
                startActivity(new Intent(MenuActivity.this, ProfileUpdateActivity.class));
            }
        });

        setSupportActionBar(toolbar);

        toolbar.setTitle("");

        // setSupportActionBar was just called, so the action bar is expected to exist. If it were
        // null, requireNonNull would throw here instead of at a later call.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            // verticalOffset runs from 0 when expanded to minus the total scroll range when fully
            // collapsed. For example, with a range of 300 an offset of -300 gives 0, so the
            // toolbar turns solid and the profile button shows. An offset of -150 leaves it
            // transparent and hides the button.
            if (Math.abs(verticalOffset) - layout.getTotalScrollRange() == 0) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarbackground));
                toolMyProfile.setVisibility(View.VISIBLE);
            } else {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
                toolMyProfile.setVisibility(View.GONE);
            }
        });

        // The collapsed-toolbar profile button reuses the edit button's click logic, so the
        // principal/other split is kept in one place.
        toolMyProfile.setOnClickListener(view -> editButton.performClick());

        attendance = findViewById(R.id.attendance);
        marks = findViewById(R.id.marks);
        markEntry = findViewById(R.id.markEntry);
        myTeacher = findViewById(R.id.myTeacher);
        feesDetails = findViewById(R.id.feesDetails);
        timeTable = findViewById(R.id.timeTable);
        homeWork = findViewById(R.id.homeWork);
        event = findViewById(R.id.event);
        changePassword = findViewById(R.id.changePassword);
        busTrax = findViewById(R.id.busTrax);
        busTraxAlert = findViewById(R.id.busTraxAlert);
        feesStatement = findViewById(R.id.feesStatement);
        smsApproval = findViewById(R.id.smsApproval);
        examTimeTable = findViewById(R.id.examTimeTable);
        defaulters = findViewById(R.id.defaulters);
        tracking = findViewById(R.id.tracking);
        nbApprove = findViewById(R.id.nbApprove);
        logout = findViewById(R.id.logout);
        noticeBoard = findViewById(R.id.noticeBoard);
        attendanceEntry = findViewById(R.id.attendanceEntry);
        hwEntry = findViewById(R.id.hwEntry);
        deliveryReport = findViewById(R.id.deliveryReport);
        leaveApply = findViewById(R.id.leaveApply);
        leaveStatus = findViewById(R.id.leaveStatus);
        monitorEntry = findViewById(R.id.monitorEntry);
        monitorView = findViewById(R.id.monitorView);
        lessonPlan = findViewById(R.id.lessonPlan);
        watchLive = findViewById(R.id.watchLive);
        questionBank = findViewById(R.id.questionBank);
        taskView = findViewById(R.id.taskView);

        // watchLive is not registered here because it gets its own listener further down that
        // opens PlayActivity instead of MainActivity.
        attendance.setOnClickListener(this);
        marks.setOnClickListener(this);
        markEntry.setOnClickListener(this);
        myTeacher.setOnClickListener(this);
        feesDetails.setOnClickListener(this);
        timeTable.setOnClickListener(this);
        homeWork.setOnClickListener(this);
        event.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        busTrax.setOnClickListener(this);
        busTraxAlert.setOnClickListener(this);
        feesStatement.setOnClickListener(this);
        smsApproval.setOnClickListener(this);
        examTimeTable.setOnClickListener(this);
        defaulters.setOnClickListener(this);
        tracking.setOnClickListener(this);
        nbApprove.setOnClickListener(this);
        logout.setOnClickListener(this);
        noticeBoard.setOnClickListener(this);
        attendanceEntry.setOnClickListener(this);
        hwEntry.setOnClickListener(this);
        deliveryReport.setOnClickListener(this);
        leaveApply.setOnClickListener(this);
        leaveStatus.setOnClickListener(this);
        monitorView.setOnClickListener(this);
        monitorEntry.setOnClickListener(this);
        lessonPlan.setOnClickListener(this);
        questionBank.setOnClickListener(this);
        taskView.setOnClickListener(this);

        gridLayout = findViewById(R.id.gridLayout);
        setupWindowAnimations();
        // The permission request is asynchronous and does not block the network calls that follow.
        checkPermission();


        // A principal loads the full bus list, while every other user loads only the credentials
        // for their own bus.
        if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
            getBusTraxAdminCredentials();
        } else {
            getBusTraxCredentials();
        }


        // These cards are removed for every user type before the role-specific removals below.
        gridLayout.removeView(busTraxAlert);
        gridLayout.removeView(busTrax);
        gridLayout.removeView(tracking);
        gridLayout.removeView(markEntry);
        gridLayout.removeView(feesDetails);
        gridLayout.removeView(feesStatement);
        gridLayout.removeView(lessonPlan);
        gridLayout.removeView(leaveApply);
        gridLayout.removeView(leaveStatus);
        gridLayout.removeView(homeWork);
        gridLayout.removeView(marks);
        gridLayout.removeView(hwEntry);
        gridLayout.removeView(questionBank);
        gridLayout.removeView(taskView);

        // A student also loses the entry and approval cards. A principal keeps attendance entry,
        // notice-board approval, monitor entry and delivery report. Any other type is treated as
        // staff and additionally loses tracking, approval and delivery report.
        if (Utils.getType(getApplicationContext()).equalsIgnoreCase("student")) {
            getUserDetails("studentdetails");
            gridLayout.removeView(smsApproval);
            gridLayout.removeView(examTimeTable);
            gridLayout.removeView(defaulters);
            gridLayout.removeView(attendanceEntry);
            gridLayout.removeView(nbApprove);
            gridLayout.removeView(monitorEntry);
            gridLayout.removeView(deliveryReport);
        } else if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
            getUserDetails("staffdetails");
            gridLayout.removeView(smsApproval);
            gridLayout.removeView(examTimeTable);
            gridLayout.removeView(defaulters);
        } else {
            getUserDetails("staffdetails");
            gridLayout.removeView(smsApproval);
            gridLayout.removeView(examTimeTable);
            gridLayout.removeView(tracking);
            gridLayout.removeView(defaulters);
            gridLayout.removeView(nbApprove);
            gridLayout.removeView(deliveryReport);
        }

        // Alignment is reapplied after the removals so the cards that remain line up in the grid.
        gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);

        new AppUpdater(this).start();

        // post runs the lambda after the view is attached to the window, which issues another
        // profile request. Its response replaces user again and refills the header.
        userImage.post(() -> {

            if (Utils.getType(getApplicationContext()).equalsIgnoreCase("student"))
                getUserDetails("studentdetails");
            else if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal"))
                getUserDetails("staffdetails");
            else getUserDetails("staffdetails");
        });


        // Hidden until getLiveStreaming finds a stream. It is removed from the grid entirely if
        // there is none.
        watchLive.setVisibility(View.GONE);

        getLiveStreaming();

        watchLive.setOnClickListener(v -> {

            Intent i = new Intent(getBaseContext(), PlayActivity.class);
            // The live URL is trimmed before matching. If it is not a recognisable YouTube link,
            // getYoutubeId returns null and that null is still put as the youtubeId extra.
            i.putExtra("youtubeId", getYoutubeId(STREAM.getLiveurl().trim()));
            startActivity(i);
        });
    }

    public static String getYoutubeId(String url) {
        String pattern = "https?://(?:[0-9A-Z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*";

        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Asks the server for the institute's live URL. Only the first returned entry is used: a null
     * or empty body removes the watchLive card and realigns the grid. A failure leaves the card
     * hidden, because onCreate already set it to GONE.
     */
    private void getLiveStreaming() {
        restService.getLiveStreaming("liveurl", Utils.getInstituteId(getBaseContext())).enqueue(new Callback<List<LiveStream>>() {
            @Override
            public void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
                if (response.body() != null && response.body().size() > 0) {

                    STREAM = response.body().get(0);
                    watchLive.setVisibility(View.VISIBLE);

                } else {
                    gridLayout.removeView(watchLive);
                    gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
                }
            }

            @Override
            public void onFailure(Call<List<LiveStream>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {

        // Logout and tracking are handled before the intent is built because neither goes to
        // MainActivity.
        if (view.getId() == R.id.logout) {

            showLogoutDialog();
            return;
        } else if (view.getId() == R.id.tracking) {

            startActivity(new Intent(getBaseContext(), VehicleStatusActivity.class));
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // The cast relies on every view registered with this listener being a CustomCardMenu,
        // which holds for all the cards wired up in onCreate.
        intent.putExtra("TITLE", ((CustomCardMenu) view).getTitle());

        // Maps each card id to the GO_TO number that MainActivity receives. Every registered card
        // except logout and tracking has a case here.
        switch (view.getId()) {

            case R.id.attendance:
                intent.putExtra("GO_TO", 1);
                break;
            case R.id.marks:
                intent.putExtra("GO_TO", 2);
                break;
            case R.id.markEntry:
                intent.putExtra("GO_TO", 3);
                break;
            case R.id.myTeacher:
                intent.putExtra("GO_TO", 4);
                break;
            case R.id.feesDetails:
                intent.putExtra("GO_TO", 5);
                break;
            case R.id.timeTable:
                intent.putExtra("GO_TO", 6);
                break;
            case R.id.homeWork:
                intent.putExtra("GO_TO", 7);
                break;
            case R.id.event:
                intent.putExtra("GO_TO", 9);
                break;
            case R.id.changePassword:
                intent.putExtra("GO_TO", 10);
                break;
            case R.id.busTrax:
                intent.putExtra("GO_TO", 11);
                break;
            case R.id.busTraxAlert:
                intent.putExtra("GO_TO", 12);
                break;
            case R.id.feesStatement:
                intent.putExtra("GO_TO", 15);
                break;
            case R.id.smsApproval:
                intent.putExtra("GO_TO", 16);
                break;
            case R.id.examTimeTable:
                intent.putExtra("GO_TO", 17);
                break;
            case R.id.defaulters:

                /* Students and staff are sent to different screens from this card */
                if ("student".equalsIgnoreCase(Utils.getType(this)))
                    intent.putExtra("GO_TO", 23);
                else
                    intent.putExtra("GO_TO", 18);
                break;
            case R.id.nbApprove:
                intent.putExtra("GO_TO", 20);
                break;
            case R.id.noticeBoard:
                // The notice board is the only card that sends a negative value.
                intent.putExtra("GO_TO", -1);
                break;
            case R.id.attendanceEntry:
                intent.putExtra("GO_TO", 21);
                break;
            case R.id.hwEntry:
                intent.putExtra("GO_TO", 22);
                break;
            case R.id.deliveryReport:
                intent.putExtra("GO_TO", 24);
                break;
            case R.id.leaveApply:
                intent.putExtra("GO_TO", 25);
                break;
            case R.id.leaveStatus:
                // The same leave-status card sends 27 for a principal and 26 for every other user
                // type.
                if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
                    intent.putExtra("GO_TO", 27);
                } else
                    intent.putExtra("GO_TO", 26);
                break;
            case R.id.monitorView:
                // The monitor card is split the other way round: students get 30 and everyone else
                // gets 29.
                if (Utils.getType(getApplicationContext()).equalsIgnoreCase("student")) {
                    intent.putExtra("GO_TO", 30);
                } else
                    intent.putExtra("GO_TO", 29);
                break;
            case R.id.monitorEntry:
                intent.putExtra("GO_TO", 28);
                break;
            case R.id.lessonPlan:
                intent.putExtra("GO_TO", 31);
                break;
            case R.id.questionBank:
                intent.putExtra("GO_TO", 32);
                break;
            case R.id.taskView:
                intent.putExtra("GO_TO", 33);
                break;
        }

        startActivity(intent);
    }

    private void setupWindowAnimations() {
        // Called from onCreate, so the custom enter animation applies to this screen's arrival.
        // onBackPressed sets the matching exit animation.
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    private void showLogoutDialog() {

        // Only the positive button calls logout. The negative button has no listener and just
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("Are you sure to Logout?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> logout())
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void logout() {
        try {
            // Resolves the server's type label: "student" and "principal" pass through, and any
            // other stored type is sent as "staff".
            String type = "staff";
            if (!Utils.getType(getApplicationContext()).equalsIgnoreCase("student")) {
                if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
                    type = "principal";
                }
            } else type = "student";

            // Sends the user id, type and current Firebase token to the server. Local data is
            // cleared only after the server confirms success.
            restService.logout("logout", Utils.getUserId(getBaseContext()), type,
                    FirebaseInstanceId.getInstance().getToken())
                    .enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                            try {
                                // Only a result of "Success" (trimmed, case-insensitive) logs the
                                // user out. Any other result shows a retry toast and leaves the
                                // session intact.
                                if (response.body() != null && response.body().getResult().trim().equalsIgnoreCase("Success")) {

                                    // Login is started first, then preferences and stored messages
                                    // are cleared. A failure while deleting messages is caught, so
                                    // finish still runs and the menu is not left on the back
                                    // stack.
                                    startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                                    Utils.clearPreference(getApplicationContext());
                                    try {
                                        MessageModel.deleteAll(MessageModel.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                } else
                                    Toast.makeText(getBaseContext(), "Unable to logout, try again!!!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {

                            Toast.makeText(getBaseContext(), "Unable to logout, try again!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() {

        // Runtime permission checks apply only from Android 6.0 (API 23). On older versions,
        // permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> permissionsList = new ArrayList<>();

            // Read storage is requested only when write
            // storage is denied, and then the two are requested together.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Each permission still denied is added to the list so that the user sees a single
            // combined request.
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.CAMERA);

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.CALL_PHONE);

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);


            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.GET_ACCOUNTS);

            if (checkSelfPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

            // No dialog appears when everything is already granted. The request code 1 is not
            // checked anywhere in this screen.
            if (!permissionsList.isEmpty()) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
        }
    }

    /**
     * The type string ("studentdetails" or "staffdetails") selects which profile the server
     * returns for the current academic year. A null body makes requireNonNull throw, and an empty
     * list makes get(0) throw. Both are caught and fall back to initViewsWithError, as does a
     * network failure.
     */
    private void getUserDetails(String type) {

        restService.getStudentDetails(type, Utils.getAcademicYear(this)).enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                try {
                    user = Objects.requireNonNull(response.body()).get(0);
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    initViewsWithError();
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                initViewsWithError();
            }
        });
    }

    /**
     * Fills the header without server profile data, using the locally saved name and institute
     * name and the photo from Constants.loginModel. Any exception while doing this is printed, and
     * the header keeps what it already showed.
     */
    private void initViewsWithError() {
        // Switch-user is offered only when Constants.haveSibling is set. Its listener is wired in
        // both header paths so it works whichever path runs.
        toolSwitchUser.setVisibility(Constants.haveSibling ? View.VISIBLE : View.GONE);
        toolSwitchUser.setOnClickListener(view -> {
            // LoginActivity is opened with SwitchUser set, and this menu finishes so it does not
            // stay underneath.
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("SwitchUser", true);
            startActivity(i);
            finish();
        });
        try {
            collapsingToolbar.setTitle(Utils.getName(this));
            String subtitle = Utils.getInstituteName(this);
            collapsingToolbar.setSubtitle(subtitle);

            Glide.with(MenuActivity.this)
                    .load(Constants.loginModel.getPhoto())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.logo_linga_ic)
                    .into(new CustomTarget<Drawable>() {
                        // Glide delivers the loaded drawable to the circular image view by hand
                        // through this target.
                        @Override
                        public void onResourceReady(@NonNull Drawable res, @Nullable Transition<? super Drawable> transition) {
                            userImage.setImageDrawable(res);
                        }

                        // When Glide clears the request, the view is given the placeholder
                        // drawable so it does not keep a recycled image.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            userImage.setImageDrawable(placeholder);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        toolSwitchUser.setVisibility(Constants.haveSibling ? View.VISIBLE : View.GONE);

        toolSwitchUser.setOnClickListener(view -> {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("SwitchUser", true);
            startActivity(i);
            finish();
        });

        try {

            // Uses the server's name unless it is blank, in which case the saved login name is
            // shown. A null name throws, and the catch block falls back to initViewsWithError.
            collapsingToolbar.setTitle(user.getStud_name().trim().isEmpty() ? Utils.getName(this) : user.getStud_name());

            String subtitle = String.format("%s - %s", user.getStud_standard(), user.getStud_section());
            // With standard "5" and section "A" the subtitle is "5 - A". When both are empty the
            // string " - " trims to "-", so the subtitle is cleared.
            subtitle = subtitle.trim().equalsIgnoreCase("-") ? "" : subtitle;
            collapsingToolbar.setSubtitle(subtitle);

            Glide.with(this)
                    .load(user.getStud_image())
                    .placeholder(R.mipmap.logo_linga_ic)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable res, @Nullable Transition<? super Drawable> transition) {
                            userImage.setImageDrawable(res);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Mirrors the fallback target above, restoring the placeholder when
                            // the load is cleared.
                            userImage.setImageDrawable(placeholder);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            initViewsWithError();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity first, and the overridden transition then sets the
        // exit animation for leaving this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }

    /**
     * Shows a cancelable Loading dialog and asks for this user's bus. Only the first entry is
     * copied into the static fields, and an empty body leaves them as they were.
     */
    private void getBusTraxCredentials() {
        mProgressDialog = ProgressDialog.show(this, null, "Loading");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        restService.getBusTraxCredentials("bustrax", Utils.getUserId(this)).enqueue(new Callback<List<BustraxCredentialsResponse>>() {
            @Override
            public void onResponse(Call<List<BustraxCredentialsResponse>> call, Response<List<BustraxCredentialsResponse>> response) {

                // The dialog is dismissed only if it is still showing, because the user may
                // already have cancelled it.
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                if (response.body() != null && response.body().size() > 0) {
                    BustraxCredentialsResponse bustraxCredentialsResponses = response.body().get(0);

                    mBusNo = bustraxCredentialsResponses.getBusNo();
                    mImeiNo = bustraxCredentialsResponses.getBusimeino();
                    mContactNo = bustraxCredentialsResponses.getBusDriverContact();
                    mEveningTime = bustraxCredentialsResponses.getBusEveningtime();
                    mMorningTime = bustraxCredentialsResponses.getBusMorningtime();
                    mStopName = bustraxCredentialsResponses.getBusStop();
                }
            }

            @Override
            public void onFailure(Call<List<BustraxCredentialsResponse>> call, Throwable t) {
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
            }
        });
    }

    /**
     * For a principal, the whole returned list replaces BUSTRAX_ADMIN. An empty or null body keeps
     * the previous list, and a failure only dismisses the dialog.
     */
    private void getBusTraxAdminCredentials() {
        mProgressDialog = ProgressDialog.show(this, null, "Loading");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        restService.getBusTraxAdminCredentials("buseslist").enqueue(new Callback<List<BustraxAdmin>>() {
            @Override
            public void onResponse(Call<List<BustraxAdmin>> call, Response<List<BustraxAdmin>> response) {

                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                if (response.body() != null && response.body().size() > 0) {

                    BUSTRAX_ADMIN = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<BustraxAdmin>> call, Throwable t) {
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
            }
        });
    }
}
