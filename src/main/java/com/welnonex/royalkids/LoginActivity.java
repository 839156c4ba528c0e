/*
 * Runs the app's sign-in screen and restores saved sessions. onCreate either reopens the sibling
 * picker for a switch-user request, or restores a remembered LoginModel and jumps to MenuActivity.
 * Otherwise it loads academic years into the spinner and checks for a live stream. verifyLogin and
 * siblingLogin post credentials through ApiService. On success they copy the returned profile into
 * Utils preferences and the shared Constants.loginModel, refresh the Firebase token on the server,
 * and open MenuActivity. The academic-year spinner must hold a real year before login, because
 * onItemSelected stores the year id that both login calls send.
 */
package com.welnonex.royalkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.AcademicYearModel;
import com.welnonex.royalkids.model.LiveStream;
import com.welnonex.royalkids.model.LoginModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Constants;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.youtube.PlayActivity;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the spinner's selection listener, so choosing a year writes it to
 * preferences at once rather than when the login button is tapped.
 */
public class LoginActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    //View Objects
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.usernameEditText)
    EditText usernameEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.watchLive)
    LinearLayout watchLive;
    @BindView(R.id.liveText)
    TextView liveText;
    @BindView(R.id.remember_me)
    CheckBox mRememberMe;
    @BindView(R.id.academic_year_spinner)
    Spinner academicYearSpinner;

    /**
     * Holds the server's year rows in response order. Spinner position p maps to row p - 1,
     * because position 0 is the "Select" placeholder. It stays null until getAcademicYearDetails
     * succeeds.
     */
    private List<AcademicYearModel> academicYearModelList;

    //Interface object
    private ApiService restService;
    /**
     * Starts as an empty LiveStream so the field is never null. It is replaced by the first server
     * entry before the watch-live row becomes visible.
     */
    private LiveStream STREAM = new LiveStream();

    /**
     * Created in onCreate while academicYearList is still null, then refilled through updateList
     * once the years arrive.
     */
    private ClassAdapter mAdapter;
    /**
     * The spinner's labels: "Select" at index 0, followed by each year's value in server order.
     */
    String[] academicYearList;
    /**
     * One field is shared by every sibling-card and close-button listener. The listeners dismiss
     * whatever dialog is stored here, and showSiblingDialog assigns it only after all of them are
     * attached.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Reset on every launch. Only the remembered-session branch and showSiblingDialog set it
        // back to true, so a fresh login without siblings leaves it false.
        Constants.haveSibling = false;

        // A switch-user request reuses the LoginModel already in memory instead of calling the
        // server, and shows the picker with the account's siblings.
        if (getIntent().hasExtra("SwitchUser") && getIntent().getExtras().getBoolean("SwitchUser", false)) {
            try {
                // A sibling slot counts as filled when it is non-null, non-blank and not "0".
                // Filled slots are counted in order from one to five, and the first empty slot
                // stops the count. For example, one and two filled with three empty gives 2. If
                // slot one is empty, no dialog appears and the normal login form stays in place.
                if (Constants.loginModel.getSiblingone() != null && !Constants.loginModel.getSiblingone().trim().isEmpty() && !Constants.loginModel.getSiblingone().trim().equalsIgnoreCase("0")) {
                    if (Constants.loginModel.getSiblingtwo() != null && !Constants.loginModel.getSiblingtwo().trim().isEmpty() && !Constants.loginModel.getSiblingtwo().trim().equalsIgnoreCase("0")) {
                        if (Constants.loginModel.getSiblingthr() != null && !Constants.loginModel.getSiblingthr().trim().isEmpty() && !Constants.loginModel.getSiblingthr().trim().equalsIgnoreCase("0")) {
                            if (Constants.loginModel.getSiblingfou() != null && !Constants.loginModel.getSiblingfou().trim().isEmpty() && !Constants.loginModel.getSiblingfou().trim().equalsIgnoreCase("0")) {
                                if (Constants.loginModel.getSiblingfiv() != null && !Constants.loginModel.getSiblingfiv().trim().isEmpty() && !Constants.loginModel.getSiblingfiv().trim().equalsIgnoreCase("0")) {
                                    showSiblingDialog(Constants.loginModel, 5);
                                } else {
                                    showSiblingDialog(Constants.loginModel, 4);
                                }
                            } else {
                                showSiblingDialog(Constants.loginModel, 3);
                            }
                        } else {
                            showSiblingDialog(Constants.loginModel, 2);
                        }
                    } else {
                        showSiblingDialog(Constants.loginModel, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Utils.getRememberValue(getApplicationContext())) {
            try {
                // The JSON was written by verifyLogin after it copied the typed username and
                // password into the model. The restored object therefore carries the credentials
                // the sibling cards use later. Any parse or null error lands in the catch and
                // leaves the form showing.
                Constants.loginModel = new Gson().fromJson(Utils.getLoginModel(this), new TypeToken<LoginModel>() {
                }.getType());

                // haveSibling becomes true whenever slot one is filled, whichever inner branch
                // runs.
                if (Constants.loginModel.getSiblingone() != null && !Constants.loginModel.getSiblingone().trim().isEmpty() && !Constants.loginModel.getSiblingone().trim().equalsIgnoreCase("0")) {
                    if (Constants.loginModel.getSiblingtwo() != null && !Constants.loginModel.getSiblingtwo().trim().isEmpty() && !Constants.loginModel.getSiblingtwo().trim().equalsIgnoreCase("0")) {
                        if (Constants.loginModel.getSiblingthr() != null && !Constants.loginModel.getSiblingthr().trim().isEmpty() && !Constants.loginModel.getSiblingthr().trim().equalsIgnoreCase("0")) {
                            Constants.haveSibling = true;
                        } else {
                            Constants.haveSibling = true;
                        }
                    } else {
                        Constants.haveSibling = true;
                    }
                }
                // finish() does not end onCreate. The setup below still runs, and so does the
                // notification routing at the end of this method.
                Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applies the enter transition as the activity opens.
        setupWindowAnimations();

        mAdapter = new ClassAdapter(academicYearList, LoginActivity.this);
        academicYearSpinner.setAdapter(mAdapter);

        // The Retrofit interface comes from the application object, so every request here shares
        // its client configuration.
        MainApplication application = (MainApplication) getApplication();
        restService = application.getClientInterface();

        // The listener is attached before the years load. The setSelection call in the callback
        // will therefore reach onItemSelected and store the year id.
        academicYearSpinner.setOnItemSelectedListener(this);
        getAcademicYearDetails();
        // Asks Google Play services to prompt the user if they are missing or out of date; the
        // result is not checked.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        googleAPI.makeGooglePlayServicesAvailable(LoginActivity.this);

        // The watch-live row stays hidden unless getLiveStreaming finds a stream.
        watchLive.setVisibility(View.GONE);
        // post queues the request on the UI thread's message queue, so it starts after the current
        // setup work in onCreate.
        watchLive.post(() -> getLiveStreaming());

        watchLive.setOnClickListener(v -> {

            Intent videoIntent = new Intent(getBaseContext(), PlayActivity.class);
            // The id passed on is null when the stored URL does not match the YouTube pattern in
            // getYoutubeId.
            videoIntent.putExtra("youtubeId", getYoutubeId(STREAM.getLiveurl().trim()));
            startActivity(videoIntent);
        });

        // Routes a tap on a push notification. It only runs for remembered users, whose
        // preferences already hold type and ids.
        if (getIntent().getExtras() != null && Utils.getRememberValue(getApplicationContext())) {
            // The subject is expected in the form "text##code". "None" is the default when the
            // extra is absent.
            String data = getIntent().getExtras().getString("message_subject", "None");
            if (!data.equalsIgnoreCase("None") && data.contains("##")) {
                // Takes the second "##" segment as the code. For "New homework##4" this gives "4",
                // which opens Home Work with GO_TO 7.
                String type = data.split("##")[1];
                // Any code not matched below, such as "14", keeps these Notice Board defaults
                // (GO_TO -1).
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("GO_TO", -1);
                intent.putExtra("TITLE", "Notice Board");
                if (type.equalsIgnoreCase("4")) {
                    intent.putExtra("TITLE", "Home Work");
                    intent.putExtra("GO_TO", 7);
                } else if (type.equalsIgnoreCase("7")) {
                    // Code 7 only changes the target for a principal. Other roles keep the Notice
                    // Board defaults.
                    if (Utils.getType(getBaseContext()).equalsIgnoreCase("principal")) {
                        intent.putExtra("TITLE", "SMS Approval");
                        intent.putExtra("GO_TO", 16);
                    }
                } else if (type.equalsIgnoreCase("1")) {
                    intent.putExtra("TITLE", "Notice Board");
                    intent.putExtra("GO_TO", -1);
                } else if (type.equalsIgnoreCase("2")) {
                    intent.putExtra("TITLE", "Marks");
                    intent.putExtra("GO_TO", 2);
                } else if (type.equalsIgnoreCase("3")) {
                    intent.putExtra("TITLE", "Attendance");
                    intent.putExtra("GO_TO", 1);
                } else if (type.equalsIgnoreCase("5")) {
                    intent.putExtra("TITLE", "Events");
                    intent.putExtra("GO_TO", 9);
                } else if (type.equalsIgnoreCase("6")) {
                    intent.putExtra("TITLE", "Fees Details");
                    intent.putExtra("GO_TO", 5);
                } else if (type.equalsIgnoreCase("8")) {
                    intent.putExtra("TITLE", "Timetable");
                    intent.putExtra("GO_TO", 6);
                } else if (type.equalsIgnoreCase("9")) {
                    intent.putExtra("TITLE", "NB Approval");
                    intent.putExtra("GO_TO", 20);
                } else if (type.equalsIgnoreCase("10")) {
                    // Students and other roles go to different screens for the same code.
                    intent.putExtra("TITLE", "Defaulters");
                    if ("student".equalsIgnoreCase(Utils.getType(LoginActivity.this))) {
                        intent.putExtra("GO_TO", 23);
                    } else {
                        intent.putExtra("GO_TO", 18);
                    }
                } else if (type.equalsIgnoreCase("11")) {
                    intent.putExtra("TITLE", "Leave Apply");
                    intent.putExtra("GO_TO", 25);
                } else if (type.equalsIgnoreCase("12")) {
                    intent.putExtra("TITLE", "Leave Status");
                    // Principals get screen 27; every other role gets 26.
                    if (Utils.getType(getApplicationContext()).equalsIgnoreCase("principal")) {
                        intent.putExtra("GO_TO", 27);
                    } else {
                        intent.putExtra("GO_TO", 26);
                    }
                } else if (type.equalsIgnoreCase("13")) {
                    intent.putExtra("TITLE", "NB Approval");
                    intent.putExtra("GO_TO", 20);
                } else if (type.equalsIgnoreCase("17")) {
                    intent.putExtra("TITLE", "Monitor View");
                    // A student goes to screen 30; any other role goes to 29.
                    if (Utils.getType(getApplicationContext()).equalsIgnoreCase("student")) {
                        intent.putExtra("GO_TO", 30);
                    } else {
                        intent.putExtra("GO_TO", 29);
                    }
                } else if (type.equalsIgnoreCase("15")) {
                    // Code 15 sets only this flag and keeps the Notice Board title and GO_TO -1.
                    intent.putExtra("GO_TRAX", true);
                }
                // Starts MainActivity on top of whatever the remembered-session branch already
                // launched.
                startActivity(intent);
            }
        }
    }

    public static String getYoutubeId(String youtubeUrl) {
        String video_id = "";
        // Group 1 captures exactly 11 word or hyphen characters. The lookahead requires a non-id
        // character or the end of the string after them. The negative lookahead skips URLs that
        // sit inside an HTML anchor's attribute or text.
        String regex = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        // find() takes the first match anywhere in the string, so text around the URL is allowed.
        if (matcher.find()) {
            video_id = matcher.group(1);
            return video_id;
        }
        return null;
    }

    /**
     * Fetches live-stream entries for the stored institute, and reveals and animates the
     * watch-live row when at least one exists.
     */
    private void getLiveStreaming() {

        // "liveurl" is the action name sent to the server. The institute id is the one saved by an
        // earlier successful login.
        Call<List<LiveStream>> liveStream = restService.getLiveStreaming("liveurl", Utils.getInstituteId(getBaseContext()));

        liveStream.enqueue(new Callback<List<LiveStream>>() {
            @Override
            public void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
                // A null body or an empty list leaves the row hidden and STREAM unchanged.
                if (response.body() != null && response.body().size() > 0) {

                    // Only the first entry is used; any further streams are ignored.
                    STREAM = response.body().get(0);
                    watchLive.setVisibility(View.VISIBLE);

                    // Fades the label from fully visible to invisible over one second. REVERSE
                    // with INFINITE then fades it back, so it blinks with a two-second cycle for
                    // as long as the screen shows.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    liveText.startAnimation(anim);
                }
            }

            // A failed stream lookup is silent and the row stays hidden.
            @Override
            public void onFailure(Call<List<LiveStream>> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the academic years into the spinner and preselects the year that matches today's date.
     */
    private void getAcademicYearDetails() {

        Call<List<AcademicYearModel>> result = restService.getAcademicYears("acayear");

        result.enqueue(new Callback<List<AcademicYearModel>>() {
            @Override
            public void onResponse(Call<List<AcademicYearModel>> call, Response<List<AcademicYearModel>> response) {
                // A null body is treated like a network failure. The progress wheel is hidden and
                // the spinner keeps its empty list.
                if (response.body() == null) {
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    return;
                }
                academicYearModelList = response.body();

                // One extra slot is reserved for the placeholder. Three years from the server give
                // an array of four labels.
                academicYearList = new String[Objects.requireNonNull(academicYearModelList).size() + 1];
                academicYearList[0] = "Select";
                for (int i = 0; i < academicYearModelList.size(); i++)
                    academicYearList[i + 1] = academicYearModelList.get(i).getValue();

                // The adapter was built with a null array in onCreate, and only now receives real
                // labels.
                mAdapter.updateList(academicYearList);
                Calendar now = Calendar.getInstance();

                int year = now.get(Calendar.YEAR);
                String current = "";
                // Calendar.MONTH counts from 0, so "> 3" means May or later. For a year Y, June
                // (index 5) gives "Y-(Y+1)" and March (index 2) gives "(Y-1)-Y".
                if (now.get(Calendar.MONTH) > 3)
                    current = year + "-" + (year + 1);
                else
                    current = (year - 1) + "-" + year;
                // The label must equal the server's value text exactly. indexOf returns -1 when no
                // label matches.
                academicYearSpinner.setSelection(Arrays.asList(academicYearList).indexOf(current));
                // Called even though no login is running, so the login button is shown once the
                // years are ready.
                hideDialog();
            }

            @Override
            public void onFailure(Call<List<AcademicYearModel>> call, Throwable t) {

                // On a network failure the login button is restored and the spinner stays empty.
                // Validation then blocks login until a year can be chosen.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Set Enter and Exit animation for this activity
    private void setupWindowAnimations() {
        // Uses the same enter and leave animations as the navigation elsewhere in this screen.
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    //Method to show current progress
    private void showDialog() {
        // Hiding the button while the wheel shows stops a second tap from sending another request
        // mid-flight.
        progressWheel.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
    }

    //Method to hide/ dismiss progress
    private void hideDialog() {
        // Every request callback calls this, on success and on failure alike, so the button always
        // comes back.
        progressWheel.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    //Method to check login credential from server
    @OnClick(R.id.loginButton)
    public void verifyLogin() {
        // Nothing is sent unless the username, password and academic year all pass
        // validateCredentials.
        if (validateCredentials()) {
            showDialog();

            // The "login" action is sent with the year id that onItemSelected saved. siblingLogin
            // uses "singlelogin" instead.
            Call<LoginModel> loginModelCall = restService.checkLogin(usernameEditText.getText().toString().trim(),
                    passwordEditText.getText().toString().trim(), "login", Utils.getAcademicYear(LoginActivity.this));

            loginModelCall.enqueue(new Callback<LoginModel>() {
                @Override
                public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                    // The button comes back before the result is examined, so every branch below
                    // leaves it visible.
                    hideDialog();
                    // Any body whose result is not exactly "Success" (case-sensitive), including a
                    // null body, is treated as bad credentials.
                    if (response.body() != null && response.body().getResult().equals("Success")) {
                        Constants.loginModel = response.body();
                        // The server response does not supply these. They are set here so the
                        // saved JSON and the first sibling card can log in again without the form.
                        Constants.loginModel.setUserName(usernameEditText.getText().toString().trim());
                        Constants.loginModel.setPassword(passwordEditText.getText().toString().trim());

                        // Serialised immediately, before the sibling check, so a remembered
                        // restart can rebuild the model even when the user then picks a sibling.
                        JsonElement element = new Gson().toJsonTree(Constants.loginModel, new TypeToken<LoginModel>() {
                        }.getType());

                        String responseString = element.toString();

                        Utils.setLoginModel(LoginActivity.this, responseString);

                        // Uses the same filled-slot count as onCreate. With any sibling, the
                        // picker opens and the user continues through siblingLogin instead of
                        // being sent straight to the menu.
                        if (Constants.loginModel.getSiblingone() != null && !Constants.loginModel.getSiblingone().trim().isEmpty() && !Constants.loginModel.getSiblingone().trim().equalsIgnoreCase("0")) {
                            if (Constants.loginModel.getSiblingtwo() != null && !Constants.loginModel.getSiblingtwo().trim().isEmpty() && !Constants.loginModel.getSiblingtwo().trim().equalsIgnoreCase("0")) {
                                if (Constants.loginModel.getSiblingthr() != null && !Constants.loginModel.getSiblingthr().trim().isEmpty() && !Constants.loginModel.getSiblingthr().trim().equalsIgnoreCase("0")) {
                                    if (Constants.loginModel.getSiblingfou() != null && !Constants.loginModel.getSiblingfou().trim().isEmpty() && !Constants.loginModel.getSiblingfou().trim().equalsIgnoreCase("0")) {
                                        if (Constants.loginModel.getSiblingfiv() != null && !Constants.loginModel.getSiblingfiv().trim().isEmpty() && !Constants.loginModel.getSiblingfiv().trim().equalsIgnoreCase("0")) {
                                            showSiblingDialog(Constants.loginModel, 5);
                                        } else {
                                            showSiblingDialog(Constants.loginModel, 4);
                                        }
                                    } else {
                                        showSiblingDialog(Constants.loginModel, 3);
                                    }
                                } else {
                                    showSiblingDialog(Constants.loginModel, 2);
                                }
                            } else {
                                showSiblingDialog(Constants.loginModel, 1);
                            }
                        } else {
                            // No siblings: the typed account itself is accepted.
                            loginButton.setText("Success");
                            // Remember-me is saved before the group and institute check. A
                            // mismatch below still leaves the flag set, but the saved model is
                            // cleared.
                            if (mRememberMe.isChecked())
                                Utils.setRememberValue(getApplicationContext(), true);
                            // The group and institute ids already stored on the device must match
                            // the response. An account from another institute is rejected with the
                            // same message as wrong credentials.
                            if (!Utils.getGroupId(getApplicationContext()).equalsIgnoreCase(Constants.loginModel.getGroupid())
                                    || !Utils.getInstituteId(getApplicationContext()).equalsIgnoreCase(Constants.loginModel.getInstituteid())) {
                                Toast.makeText(getApplicationContext(), "Please check User name or Password ", Toast.LENGTH_SHORT).show();
                                loginButton.setText("Failure");
                                // Blanks the saved JSON so a later remembered start cannot restore
                                // the rejected account.
                                Utils.setLoginModel(LoginActivity.this, "");
                            } else {
                                // These preference writes must happen before MenuActivity starts,
                                // because later screens and sendRegId read them.
                                Utils.setUserId(getApplicationContext(), Constants.loginModel.getUserid());
                                Utils.setGroupId(getApplicationContext(), Constants.loginModel.getGroupid());
                                Utils.setInstituteId(getApplicationContext(), Constants.loginModel.getInstituteid());
                                Utils.setInstituteName(getApplicationContext(), Constants.loginModel.getInstname());
                                Utils.setType(getApplicationContext(), Constants.loginModel.getType());
                                Utils.setName(getApplicationContext(), Constants.loginModel.getName());
                                // Academic year, registration id, section name and class name are
                                // only overwritten for students. Other roles keep the year chosen
                                // in the spinner.
                                if ("student".equalsIgnoreCase(Constants.loginModel.getType())) {
                                    Utils.setAcademicYear(getApplicationContext(), Constants.loginModel.getAcayear());
                                    Utils.setRegistrationId(getApplicationContext(), Constants.loginModel.getRegistrationId());
                                    Utils.setSectionName(getApplicationContext(), Constants.loginModel.getSectionName());
                                    Utils.setClassName(getApplicationContext(), Constants.loginModel.getClassName());
                                }
                                Utils.setSectionId(getApplicationContext(), Constants.loginModel.getSectionId());
                                Utils.setClassId(getApplicationContext(), Constants.loginModel.getClassId());

                                // Fetches the Firebase token asynchronously. The menu opens
                                // straight away without waiting for it.
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        String registrationId = instanceIdResult.getToken();
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        try {
                                            // Uploads the token only if it differs from the
                                            // "registration_id" preference and a user id is
                                            // stored. An empty stored value counts as different.
                                            if (!Objects.requireNonNull(prefs.getString("registration_id", "")).equals(registrationId) && !TextUtils.isEmpty(Utils.getUserId(getBaseContext()))) {
                                                sendRegId(registrationId);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // Shows the same "check username" note for a failed result and for a null
                        // body.
                        showCheckUserDialog();
                    }
                }

                @Override
                public void onFailure(Call<LoginModel> call, Throwable t) {
                    // Only transport failures reach here. Wrong credentials go to
                    // showCheckUserDialog.
                    hideDialog();
                    Toast.makeText(LoginActivity.this, "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds a non-cancellable picker with one card for the signed-in account plus one for each of
     * the first `siblings` sibling slots. For siblings = 2 the loop runs for i = 0, 1, 2 and shows
     * three cards. Tapping a card logs in with that card's stored credentials through
     * siblingLogin.
     */
    private void showSiblingDialog(LoginModel model, int siblings) {
        try {
            // Set even when the dialog fails to build, since it comes before any work that could
            // throw.
            Constants.haveSibling = true;
            LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
            // Inflated without a parent. Its layout parameters come from the dialog's own view
            // handling.
            View view = inflater.inflate(R.layout.sibling_dialog, null);
            // The close button is the only way out, because the dialog is not cancellable. Closing
            // leaves the user on the login form.
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            LinearLayout container = view.findViewById(R.id.sibling);
            // Every card fills the width, with a five-pixel margin on all sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            ColorGenerator generator = ColorGenerator.MATERIAL;

            // The loop bound is inclusive: index 0 is the account holder and 1 to 5 map to sibling
            // slots one to five. Values above 5 add no extra cards.
            for (int i = 0; i <= siblings; i++) {
                if (i == 0) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getName());
                    className.setText(model.getClassName());
                    sectionName.setText(model.getSectionName());
                    contact.setText("Reg No. " + model.getRegistrationId());
                    imageView.setBorderColor(generator.getRandomColor());

                    // Every card trims its photo URL, so a null photo field throws. The outer
                    // catch then prints it and the dialog is not shown.
                    Glide.with(this).load(model.getPhoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);

                    // Each card carries the whole model. The click handler reads the credential
                    // pair that matches the card's own index.
                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Card 0 logs in again with the username and password copied into the
                            // model in verifyLogin, or restored from saved JSON.
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            siblingLogin(model.getUserName(), model.getPassword());
                        }
                    });

                    container.addView(profileView, params);
                } else if (i == 1) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getSiblingonename());
                    className.setText(model.getSiblingoneclassname());
                    sectionName.setText(model.getSiblingonesecname());
                    contact.setText("Reg No. " + model.getSiblingoneregno());
                    imageView.setBorderColor(generator.getRandomColor());

                    Glide.with(this).load(model.getSiblingonephoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);

                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            // Card 1 sends sibling one's stored credentials, and cards 2 to 5 do
                            // the same for their own slots.
                            siblingLogin(model.getSiblingoneusername(), model.getSiblingonepassword());
                        }
                    });
                    container.addView(profileView, params);
                } else if (i == 2) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getSiblingtwoname());
                    className.setText(model.getSiblingtwoclassname());
                    sectionName.setText(model.getSiblingtwosecname());
                    contact.setText("Reg No. " + model.getSiblingtworegno());
                    imageView.setBorderColor(generator.getRandomColor());

                    Glide.with(this).load(model.getSiblingtwophoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);

                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            siblingLogin(model.getSiblingtwousername(), model.getSiblingtwopassword());
                        }
                    });
                    container.addView(profileView, params);
                } else if (i == 3) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getSiblingthrname());
                    className.setText(model.getSiblingthrclassname());
                    sectionName.setText(model.getSiblingthrsecname());
                    contact.setText("Reg No. " + model.getSiblingthrregno());
                    imageView.setBorderColor(generator.getRandomColor());

                    Glide.with(this).load(model.getSiblingthrphoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);

                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            siblingLogin(model.getSiblingthrusername(), model.getSiblingthrpassword());
                        }
                    });
                    container.addView(profileView, params);
                } else if (i == 4) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getSiblingfouname());
                    className.setText(model.getSiblingfouclassname());
                    sectionName.setText(model.getSiblingfousecname());
                    contact.setText("Reg No. " + model.getSiblingfouregno());
                    imageView.setBorderColor(generator.getRandomColor());

                    Glide.with(this).load(model.getSiblingfouphoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);
                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            siblingLogin(model.getSiblingfouusername(), model.getSiblingfoupassword());
                        }
                    });
                    container.addView(profileView, params);
                } else if (i == 5) {
                    View profileView = inflater.inflate(R.layout.profile_item, null);
                    TextView name = profileView.findViewById(R.id.name);
                    TextView className = profileView.findViewById(R.id.className);
                    TextView sectionName = profileView.findViewById(R.id.sectionName);
                    TextView contact = profileView.findViewById(R.id.contact);
                    RoundedImageView imageView = profileView.findViewById(R.id.view);

                    name.setText(model.getSiblingfivname());
                    className.setText(model.getSiblingfivclassname());
                    sectionName.setText(model.getSiblingfivsecname());
                    contact.setText("Reg No. " + model.getSiblingfivregno());
                    imageView.setBorderColor(generator.getRandomColor());

                    Glide.with(this).load(model.getSiblingfivphoto().trim()).placeholder(R.mipmap.user_icon).into(imageView);

                    profileView.setTag(model);

                    profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginModel model = (LoginModel) v.getTag();
                            alertDialog.dismiss();
                            siblingLogin(model.getSiblingfivusername(), model.getSiblingfivpassword());
                        }
                    });
                    container.addView(profileView, params);
                }
            }

            // The builder is created after all cards exist. Until then alertDialog may still hold
            // an earlier dialog or null, and no listener can fire before show().
            alertDialogBuilder = new AlertDialog.Builder(this);
            // Back presses and outside taps do not dismiss it, so the user must pick a card or use
            // the close button.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(view);
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in as one card's account using the "singlelogin" action. On success it runs the same
     * preference writes, token refresh and menu launch as verifyLogin, without showing the sibling
     * picker again.
     */
    public void siblingLogin(String username, String password) {
        showDialog();
        // A null username or password throws when trimmed, before any request is sent, while the
        // progress wheel is already showing.
        Call<LoginModel> loginModelCall = restService.checkLogin(username.trim(),
                password.trim(), "singlelogin", Utils.getAcademicYear(LoginActivity.this));

        loginModelCall.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                hideDialog();
                LoginModel loginModel = response.body();
                // The result text must be exactly "Success". Otherwise, or on a null body, the
                // check-user note is shown.
                if (loginModel != null && loginModel.getResult().equals("Success")) {
                    loginButton.setText("Success");
                    // Remember-me is read from the checkbox as it is now. On the switch-user path
                    // the user may never have touched it.
                    if (mRememberMe.isChecked())
                        Utils.setRememberValue(getApplicationContext(), true);
                    // The ids are compared against Constants.loginModel, the account that opened
                    // the picker, not the sibling response held in loginModel.
                    if (!Utils.getGroupId(getApplicationContext()).equalsIgnoreCase(Constants.loginModel.getGroupid())
                            || !Utils.getInstituteId(getApplicationContext()).equalsIgnoreCase(Constants.loginModel.getInstituteid())) {
                        Toast.makeText(getApplicationContext(), "Please check User name or Password ", Toast.LENGTH_SHORT).show();
                        loginButton.setText("Failure");
                        Utils.setLoginModel(LoginActivity.this, "");
                    } else {
                        // From here on the sibling's response supplies every stored profile field.
                        Utils.setUserId(getApplicationContext(), loginModel.getUserid());
                        Utils.setGroupId(getApplicationContext(), loginModel.getGroupid());
                        Utils.setInstituteId(getApplicationContext(), loginModel.getInstituteid());
                        Utils.setInstituteName(getApplicationContext(), loginModel.getInstname());
                        Utils.setType(getApplicationContext(), loginModel.getType());
                        Utils.setName(getApplicationContext(), loginModel.getName());
                        if ("student".equalsIgnoreCase(loginModel.getType())) {
                            Utils.setAcademicYear(getApplicationContext(), loginModel.getAcayear());
                            Utils.setRegistrationId(getApplicationContext(), loginModel.getRegistrationId());
                            Utils.setSectionName(getApplicationContext(), loginModel.getSectionName());
                            Utils.setClassName(getApplicationContext(), loginModel.getClassName());
                        }
                        Utils.setSectionId(getApplicationContext(), loginModel.getSectionId());
                        Utils.setClassId(getApplicationContext(), loginModel.getClassId());

                        // Same token check as in verifyLogin. It reads the user id that was just
                        // stored for the sibling.
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String registrationId = instanceIdResult.getToken();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                try {
                                    if (!Objects.requireNonNull(prefs.getString("registration_id", "")).equals(registrationId) && !TextUtils.isEmpty(Utils.getUserId(getBaseContext()))) {
                                        sendRegId(registrationId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // finish() drops the login screen, so going back from the menu does not
                        // return here.
                        Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Shown for both a failed result and a null body, as in verifyLogin.
                    showCheckUserDialog();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                hideDialog();
                Toast.makeText(LoginActivity.this, "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the Firebase token with the stored user id and type under the "storeRegId" action.
     * Both callbacks ignore the outcome, so nothing records whether the upload worked.
     */
    private void sendRegId(String regiId) {
        Call<JsonObject> result = restService.updateDeviceId("storeRegId", regiId, Utils.getUserId(getApplicationContext()), Utils.getType(getApplicationContext()));

        result.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat one held in alertDialog, so it never
     * replaces the sibling-picker reference.
     */
    private void showCheckUserDialog() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("Note")
                .setMessage(R.string.check_username)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing; the dialog just closes.
                    }
                })
                .show();
    }

    //Method to validate edit texts
    private boolean validateCredentials() {
        // Checks run in order: username, password, then year. Only the first failure shows a
        // toast. Whitespace-only input counts as empty because of trim.
        if (usernameEditText.getText().toString().trim().length() != 0) {
            if (passwordEditText.getText().toString().trim().length() != 0) {
                // Position 0 is the "Select" placeholder. This check also blocks login when the
                // years failed to load and the spinner is empty.
                if (academicYearSpinner.getSelectedItemPosition() != 0) {
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), "Please choose academic year.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Password should not be empty", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Username should not be empty", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is ignored, so returning to "Select" keeps the last stored year id. Position
        // 2 stores the id of academicYearModelList entry 1.
        if (i != 0)
            Utils.setAcademicYear(this, academicYearModelList.get(i - 1).getId());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so it replaces the default exit transition of the finishing activity.
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }

    /**
     * Clearing the selection needs no action; the previously stored year stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
