/*
 * Lets a user pick or record a video, preview it, choose who receives it, and hand it to
 * UploadService for upload to YouTube. onCreate wires the spinners, restores the Google account
 * name and installs the click handlers. onResume then makes sure Play services and an account are
 * in place, and it relays authorization requests that arrive by local broadcast. Picked or
 * recorded videos pass through onActivityResult, which checks their size and may hand them to
 * CompressVideoTask. The target type, class, section and name spinners fill the shared arrays and
 * NAMES, and the upload click turns these into ID strings for the service intent.
 */
package com.welnonex.royalkids.youtube;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.compressor.VideoResolutionChanger;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.SmsGroupModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick or record a video, enter its details and recipients, and starts the
 * YouTube upload service.
 */
public class YoutubeUploadActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Request code for letting the user choose their Google account.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 2;
    /**
     * Request code for the YouTube upload service to recover from some errors.
     */
    private static final int REQUEST_AUTHORIZATION = 3;

    /**
     * Key for the name of the chosen account in saved state, preferences and upload extras.
     */
    public static final String ACCOUNT_KEY = "accountName";

    /**
     * OAuth2 credential for the scopes in Auth.SCOPES; the chosen account name is set on it in
     * onCreate or after the account picker returns, and getAccountDetails reads it to decide
     * whether to ask for an account.
     */
    GoogleAccountCredential credential;

    @BindView(R.id.progress_wheel)
    ProgressBar progressWheel;

    /**
     * Extra keys under which the upload click passes the subject and the message to UploadService.
     */
    public static final String OC_TITLE = "octitle";
    public static final String OC_DESCRIPTION = "ocdescription";
    public static final String YOUTUBE_ID = "youtubeId";

    /**
     * Request codes 0 to 5 are all distinct, so onActivityResult can tell which screen a result
     * came from by its switch on requestCode.
     */
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
    private static final int REQUEST_GMS_ERROR_DIALOG = 1;

    private static final int REQUEST_PICK_VIDEO = 4;
    private static final int REQUEST_VIDEO_CAPTURE = 5;
    /**
     * Created and registered on the first onResume only, so later resumes reuse the same receiver.
     */
    private UploadBroadcastReceiver broadcastReceiver;

    @BindView(R.id.subject)
    MaterialEditText subject;
    @BindView(R.id.message)
    MaterialEditText message;
    @BindView(R.id.type_spinner)
    Spinner typeSpinner;
    @BindView(R.id.class_section)
    LinearLayout mClassSection;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.individual_spinner)
    MultiSelectSpinner individualSpinner;
    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;

    //spinner data
    private String[] typeList = {"All", "Teaching Staff", "Non Teaching staff", "Group", "Student"};
    /**
     * Placeholder list with just "All"; every spinner change resets the name spinner to it before
     * a fresh list is loaded.
     */
    private String[] nameList = {"All"};
    private String[] classList = {"ALL"};
    private String[] sectionList = {"ALL"};
    private ApiService restService;
    private ClassSectionModel classSectionModel;
    /**
     * The name arrays and ID arrays run in parallel, with slot 0 for "All" and ID "0" once loaded,
     * so an index from NAMES picks the same person in both arrays; the initial ID "-1" stands
     * until a list arrives.
     */
    private String[] mClassList = {"ALL"};
    private String[] mStudentList = {"All"};
    private String[] mStudentId = {"-1"};
    private String[] mSectionList = {"ALL"};
    private ClassAdapter classAdapter, sectionAdapter;
    /**
     * Teaching staff and groups share mStaffList and mStaffId, so whichever of the two loaded last
     * fills them.
     */
    private String[] mStaffList = {"All"};
    private String[] mStaffId = {"-1"};
    private String[] mNonStaffList = {"All"};
    private String[] mNonStaffId = {"-1"};
    /**
     * Indices picked in the name spinner, counted from 0 where 0 is "All"; it is replaced with an
     * empty list on every spinner change and reload.
     */
    List<Integer> NAMES = new ArrayList<>();

    VideoView mVideoView;
    MediaController mc;
    /**
     * URI of the video to upload; null until a video is picked or recorded, set back to null for a
     * file over the size limit, and replaced by the compressed file when compression succeeds.
     */
    Uri mFileURI;
    /**
     * Action of the local broadcast whose extra under REQUEST_AUTHORIZATION_INTENT_PARAM holds an
     * Intent to launch so the user can grant access.
     */
    static final String REQUEST_AUTHORIZATION_INTENT = "com.welnonex.royalkids.youtube.RequestAuth";
    static final String REQUEST_AUTHORIZATION_INTENT_PARAM = REQUEST_AUTHORIZATION_INTENT + ".param";
    /**
     * File system path read from MediaStore for the chosen video; passed to the service as
     * "video_path" and left empty if no path was read.
     */
    String PATH = "";

    /**
     * Name of the account chosen by the user. Will be null if the user hasn't chosen yet.
     */
    private String mChosenAccountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_upload);
        setupWindowAnimations();
        // The REST client is fetched here and again after the adapters are built; both fetches
        // store the same field.
        restService = ((MainApplication) getApplication()).getClientInterface();

        ButterKnife.bind(this);
        progressWheel.setVisibility(View.GONE);

        // Each spinner gets its own adapter; the class and section adapters start with one "ALL"
        // row and are replaced by updateList once getClassSectionDetails answers.
        ClassAdapter adapter = new ClassAdapter(typeList, this);
        classAdapter = new ClassAdapter(classList, this);
        sectionAdapter = new ClassAdapter(sectionList, this);
        restService = ((MainApplication) getApplication()).getClientInterface();

        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);

        typeSpinner.setAdapter(adapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);

        // The name spinner starts with only "All"; the listener keeps NAMES in step with what the
        // user ticks.
        individualSpinner.setItems(nameList);
        individualSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                //selected index from  0
                NAMES = indices;

            }

            @Override
            public void selectedStrings(List<String> strings) {
            }
        });

        // Set up the preview player; a failure here is only logged, so the screen still opens
        // without a working preview.
        try {
            // find the video view from the layout file
            mVideoView = findViewById(R.id.videoView);
            // media controller
            mc = new MediaController(this);
            mVideoView.setMediaController(mc);
            // display video controls
            mc.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetch classes and sections at once, so the student-type controls have data before the
        // user reaches them.
        getClassSectionDetails();

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
        });

        // Initialize credentials
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(Auth.SCOPES));
        credential.setBackOff(new ExponentialBackOff());

        // Handle previous state
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString(ACCOUNT_KEY);
        } else {
            loadAccount();
        }
        // Only a non-empty name is set on the credential; otherwise it stays without an account
        // and getAccountDetails will show the picker on resume.
        if (mChosenAccountName != null && !mChosenAccountName.isEmpty()) {
            credential.setSelectedAccountName(mChosenAccountName);
        }

        // Upload click: validates subject, message and video, turns the spinner state into ID
        // strings, starts UploadService with them and closes the screen.
        findViewById(R.id.update).setOnClickListener(view -> {

            if (subject.getText().toString().trim().isEmpty()) {
                Toast.makeText(YoutubeUploadActivity.this, "Please enter subject",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (message.getText().toString().trim().isEmpty()) {
                Toast.makeText(YoutubeUploadActivity.this, "Please enter message",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (mFileURI == null) {
                Toast.makeText(YoutubeUploadActivity.this, "Please select or record video",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // "-1" marks a field that does not apply; "0" marks "All"; upload_type "0" goes with
            // the type All.
            String classId = "-1", sectionId = "-1", name = "-1", upload_type = "0";
            // Class and section IDs are sent only for the student type; spinner row p maps to list
            // item p - 1 because row 0 is "All", so row 3 selects getClasses().get(2).
            if (typeSpinner.getSelectedItemPosition() == 4) {
                if (classSpinner.getSelectedItemPosition() != 0) {
                    classId = classSectionModel.getClasses()
                            .get((classSpinner.getSelectedItemPosition() - 1)).getClassid();
                } else {
                    classId = "0";
                }

                if (sectionSpinner.getSelectedItemPosition() != 0) {
                    sectionId = classSectionModel.getSection()
                            .get((sectionSpinner.getSelectedItemPosition() - 1)).getSecid();
                } else {
                    sectionId = "0";
                }
            }
            // An empty selection or one whose first index is 0 ("All") sends "0".
            if (NAMES.size() == 0 || NAMES.get(0) == 0) {
                name = "0";
            } else if (typeSpinner.getSelectedItemPosition() == 1) {
                name = "";
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!name.isEmpty()) {
                        name = name + ",";
                    }
                    name = name + mStaffId [(NAMES.get(i))];
                }
            } else if (typeSpinner.getSelectedItemPosition() == 2) {
                name = "";
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!name.isEmpty()) {
                        name = name + ",";
                    }
                    name = name + mNonStaffId [(NAMES.get(i))];
                }
            } else if (typeSpinner.getSelectedItemPosition() == 3) {
                name = "";
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!name.isEmpty()) {
                        name = name + ",";
                    }
                    name = name + mStaffId [(NAMES.get(i))];
                }
            } else if (typeSpinner.getSelectedItemPosition() == 4) {
                name = "";
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!name.isEmpty()) {
                        name = name + ",";
                    }
                    name = name + mStudentId[ (NAMES.get(i))];
                }
            }

            // Maps type positions to the service's user types: teaching staff 2, non-teaching
            // staff 3, group 4, student 1; position 0 keeps "0".
            switch (typeSpinner.getSelectedItemPosition()) {
                case 1:
                    upload_type = "2";
                    break;
                case 2:
                    upload_type = "3";
                    break;
                case 3:
                    upload_type = "4";
                    break;
                case 4:
                    upload_type = "1";
                    break;
            }

            if (subject.getText().toString().trim().isEmpty()) {
                Toast.makeText(YoutubeUploadActivity.this, "Please enter subject",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (message.getText().toString().trim().isEmpty()) {
                Toast.makeText(YoutubeUploadActivity.this, "Please enter message",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The video URI goes as the intent data, and the remaining fields travel as extras;
            // the login ID and academic year come from Utils.
            Intent uploadIntent = new Intent(YoutubeUploadActivity.this, UploadService.class);
            uploadIntent.setData(mFileURI);
            uploadIntent.putExtra(ACCOUNT_KEY, mChosenAccountName);
            uploadIntent.putExtra(OC_TITLE, subject.getText().toString());
            uploadIntent.putExtra(OC_DESCRIPTION, message.getText().toString());
            uploadIntent.putExtra("classId", classId);
            uploadIntent.putExtra("sectionId", sectionId);
            uploadIntent.putExtra("userType", upload_type);
            uploadIntent.putExtra("userId", name);
            uploadIntent.putExtra("loginId", Utils.getUserId(YoutubeUploadActivity.this));
            uploadIntent.putExtra("academicYear", Utils.getAcademicYear(YoutubeUploadActivity.this));

            uploadIntent.putExtra("video_path", PATH);
            startService(uploadIntent);
            Toast.makeText(YoutubeUploadActivity.this, "YouTube Video upload started", Toast.LENGTH_LONG).show();
            // The screen closes right after the service starts, so progress is no longer shown
            // here.
            finish();
        });

        // Button to select a video file to upload to YouTube
        findViewById(R.id.gallery).setOnClickListener(view -> pickFile());

        findViewById(R.id.recording).setOnClickListener(view -> recordVideo());
    }

    /**
     * Loads the URI into the preview player and starts playback; errors are only logged, so a URI
     * that cannot be played leaves the selection in place.
     */
    private void reviewVideo(Uri videoUri) {
        try {
            // set the uri of the video to be played
            mVideoView.setVideoURI(videoUri);
            // start playing the video
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the classes and sections for the current academic year with action "classec"; a
     * reply refills the class and section spinners, and both a failed call and an empty body show
     * a connection toast.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec",
                Utils.getAcademicYear(YoutubeUploadActivity.this)).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(@NonNull Call<ClassSectionModel> call, @NonNull Response<ClassSectionModel> response) {
                // A null body, as on an error status, keeps the class and section lists.
                if (response.body() == null) {
                    Toast.makeText(getBaseContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // Slot 0 is "All", so class spinner row p matches getClasses().get(p - 1), which
                // is the offset the upload click and getStudentDetails rely on.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                mClassList [0] = "All";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList [i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(mClassList);
                mSectionList = new String[classSectionModel.getSection().size() + 1];
                mSectionList [0] = "All";
                for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                    mSectionList [i] = classSectionModel.getSection().get(i - 1).getSecname();
                }
                sectionAdapter.updateList(mSectionList);
            }

            @Override
            public void onFailure(@NonNull Call<ClassSectionModel> call, @NonNull Throwable t) {
                Toast.makeText(getBaseContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets up the window transition animations.
     */
    private void setupWindowAnimations() {
        // Applies the enter animation for this screen as it opens.
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver instance is created and registered once, and reused across resumes.
        if (broadcastReceiver == null) {
            broadcastReceiver = new UploadBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    broadcastReceiver,
                    intentFilter);
        }

        // Runs on every resume, so the Play services check and the account picker come back until
        // both are satisfied.
        getAccountDetails();
    }

    /**
     * Play services come first; the account picker opens only once they are available and no
     * account is set on the credential.
     */
    private void getAccountDetails() {
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            chooseAccount();
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Load the user's previously chosen account name, if available.
     */
    private void loadAccount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mChosenAccountName = sp.getString(ACCOUNT_KEY, null);
    }

    /**
     * Save the currently chosen account name to shared preferences
     */
    private void saveAccount() {
        // apply() writes asynchronously, so the name is in memory right away and on disk soon
        // after.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().putString(ACCOUNT_KEY, mChosenAccountName).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Deletes each entry directly inside the directory so the output folder is emptied before
     * compression; a plain file passed in is left untouched.
     */
    private void deleteRecursive(File directory) {
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                child.delete();     // delete child file
            }
        }
    }

    /**
     * Compresses a video of 16 to 50 MiB off the main thread behind a dialog that cannot be
     * cancelled, then previews the result; when compression yields no path or fails, mFileURI
     * keeps the original URI and that video is previewed.
     */
    private class CompressVideoTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String path;

        CompressVideoTask(String path){
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(YoutubeUploadActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Compressing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Output goes to ".Videos" under "Our school" on external storage; both folders are
            // created when missing, and an existing ".Videos" folder is emptied first.
            File parentPath = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Our school" + File.separator);
            File path = new File(parentPath.getPath() + File.separator + ".Videos");

            if (!parentPath.exists()) {
                parentPath.mkdirs();
            }

            if (!path.exists()) {
                path.mkdirs();
            } else {
                deleteRecursive(path);
            }

            try {
                VideoResolutionChanger mc = new VideoResolutionChanger();
                // changeResolution returns the path of the written file; only a non-blank path
                // replaces mFileURI, while PATH still names the original file.
                String outPath = mc.changeResolution(this.path, path.getAbsolutePath());
                if (outPath != null && !outPath.trim().isEmpty()) {
                    mFileURI = Uri.fromFile(new File(outPath));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The result is not used; the new video is handed back through mFileURI.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Dismisses the dialog only if it is still showing, then previews whichever URI is
            // current.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            reviewVideo(mFileURI);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AUTHORIZATION:
                // A refused or cancelled authorization reopens the account picker so the user can
                // try another account.
                if (resultCode != Activity.RESULT_OK) {
                    chooseAccount();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The name is stored in memory, on the credential and in preferences, so later
                // sessions and restored instances all start with it; a cancelled picker leaves
                // everything unchanged.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        credential.setSelectedAccountName(accountName);
                        saveAccount();
                    }
                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // On success, ask for an account if none is set yet; otherwise check Play services
                // again, which can show the error dialog once more.
                if (resultCode == Activity.RESULT_OK) {
                    haveGooglePlayServices();
                } else {
                    checkGooglePlayServicesAvailable();
                }
                break;

            case REQUEST_PICK_VIDEO:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        mFileURI = data.getData();
                        if (mFileURI != null) {
                            try {
                                // The DATA column gives the file path behind the content URI; a
                                // null cursor makes requireNonNull throw, which the catch below
                                // handles by previewing the URI with no size check.
                                String[] filePath = {MediaStore.Images.Media.DATA};
                                Cursor c = getContentResolver().query(mFileURI, filePath, null, null, null);
                                int columnIndex = Objects.requireNonNull(c).getColumnIndexOrThrow(filePath[0]);
                                c.moveToFirst();
                                String mediaPath = c.getString(columnIndex);
                                PATH = mediaPath;
                                if (PATH != null && !PATH.isEmpty()) {

                                    // Size in whole MiB by integer division: a 15.9 MiB file gives
                                    // 16,672,358 / 1024 = 16,281, then / 1024 = 15, so it plays as
                                    // is; 16 to 50 MiB goes to compression, and anything larger is
                                    // refused.
                                    long filesize = new File(PATH).length();
                                    filesize = filesize / 1024;
                                    filesize = filesize / 1024;

                                    if (filesize <= 15) {
                                        reviewVideo(mFileURI);
                                    } else if (filesize <= 50) {
                                        new CompressVideoTask(PATH).execute();
                                    } else {
                                        // Clearing the URI makes the upload click ask for a video
                                        // again.
                                        mFileURI = null;
                                        Toast.makeText(YoutubeUploadActivity.this, "Maximum video size 50mb, try another video!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    reviewVideo(mFileURI);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                reviewVideo(mFileURI);
                            }

                        }
                    }
                }
                break;

            // Same handling as a picked video: read the path, check the size, then preview,
            // compress or refuse.
            case REQUEST_VIDEO_CAPTURE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        mFileURI = data.getData();
                        if (mFileURI != null) {
                            try {
                                String[] filePath = {MediaStore.Images.Media.DATA};
                                Cursor c = getContentResolver().query(mFileURI, filePath, null, null, null);
                                int columnIndex = Objects.requireNonNull(c).getColumnIndexOrThrow(filePath[0]);
                                c.moveToFirst();
                                String mediaPath = c.getString(columnIndex);
                                PATH = mediaPath;
                                if (PATH != null && !PATH.isEmpty()) {

                                    long filesize = new File(PATH).length();
                                    filesize = filesize / 1024;
                                    filesize = filesize / 1024;

                                    if (filesize <= 15) {
                                        reviewVideo(mFileURI);
                                    } else if (filesize <= 50) {
                                        new CompressVideoTask(PATH).execute();
                                    } else {
                                        mFileURI = null;
                                        Toast.makeText(YoutubeUploadActivity.this, "Maximum video size 50mb, try another video!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    reviewVideo(mFileURI);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                reviewVideo(mFileURI);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen account name across re-creation; onCreate reads it back before looking
        // at preferences.
        outState.putString(ACCOUNT_KEY, mChosenAccountName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Relays an authorization Intent sent by local broadcast and starts it for
     * REQUEST_AUTHORIZATION, so the outcome arrives in onActivityResult.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action makes requireNonNull throw rather than being ignored.
            if (Objects.requireNonNull(intent.getAction()).equals(REQUEST_AUTHORIZATION_INTENT)) {
                Intent toRun = intent.getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }

    // pick a video from the gallery
    public void pickFile() {
        //Create a new Intent for the video file chooser action
        Intent pickVideoIntent = new Intent(Intent.ACTION_PICK);

        //Set the MIME type
        pickVideoIntent.setType("video/*");
        startActivityForResult(pickVideoIntent, REQUEST_PICK_VIDEO);
    }

    public void recordVideo() {
        //Create a new Intent for the video record action
        Intent videoRecord = new Intent("android.media.action.VIDEO_CAPTURE");
        // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for high quality.
        videoRecord.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(videoRecord, REQUEST_VIDEO_CAPTURE);
    }

    /**
     * Builds and shows the Play services error dialog on the UI thread; its result comes back as
     * REQUEST_GOOGLE_PLAY_SERVICES.
     */
    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        runOnUiThread(() -> {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            Dialog dialog = googleApiAvailability.getErrorDialog(
                    YoutubeUploadActivity.this,
                    connectionStatusCode,
                    REQUEST_GOOGLE_PLAY_SERVICES);
            dialog.show();
        });
    }

    /**
     * Check that Google Play services APK is installed and up to date. Will
     * launch an error dialog for the user to update Google Play Services if
     * possible.
     */
    private void checkGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
                showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            }
        }
    }

    /**
     * Called once Play services are fixed; opens the account picker only if the credential still
     * has no account.
     */
    private void haveGooglePlayServices() {
        // check if there is already an account selected
        if (credential.getSelectedAccountName() == null) {
            // ask user to choose account
            chooseAccount();
        }
    }

    /**
     * The picker intent comes from the credential, and its result is handled under
     * REQUEST_ACCOUNT_PICKER.
     */
    private void chooseAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        individualSpinner.setItems(nameList);
        individualSpinner.hasNoneOption(true);
        individualSpinner.setSelection(new int[]{0});
        NAMES = new ArrayList<>();
        individualSpinner.setSelection(0);
        switch (parent.getId()) {
            case R.id.type_spinner:
                typeSpinnerSelection(position);
                break;

            case R.id.class_spinner:
                // Students load only when both class and section are past row 0, since
                // getStudentDetails reads row - 1 from each list.
                if (position > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
                    getStudentDetails();
                }
                break;

            case R.id.section_spinner:
                if (position > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
                    getStudentDetails();
                }
                break;
        }
    }

    /**
     * Shows the controls each type needs and starts the matching list request; All needs no names,
     * and Student waits for a class and section pick before any names load.
     */
    private void typeSpinnerSelection(int position) {
        switch (position) {
            case 0:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
                break;

            case 1:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getTeachingStaffDetails();
                break;

            case 2:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getNonTeachingTeachersDetails();
                break;


            case 3:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getGroupDetails();
                break;

            case 4:
                mClassSection.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the groups with action "smsgroup" and the fixed argument "4", and fills mStaffList and
     * mStaffId with "All"/"0" in slot 0.
     */
    private void getGroupDetails() {
        String log_id = "4";
        restService.getSmsGroupDetails("smsgroup", log_id).enqueue(new Callback<List<SmsGroupModel>>() {

            @Override
            public void onResponse(@NonNull Call<List<SmsGroupModel>> call,
                                   @NonNull Response<List<SmsGroupModel>> response) {

                // An empty or missing body shows "Nothing to show." and keeps the current arrays.
                if (response.body() != null && response.body().size() > 0) {

                    mStaffList = new String [response.body().size() + 1];
                    mStaffId = new String [response.body().size() + 1];
                    mStaffList [0] = "All";
                    mStaffId [0] = "0";
                    for (int sId = 1; sId <= response.body().size(); sId++) {
                        mStaffList [sId] = response.body().get(sId - 1).getSmsgrp_name();
                        mStaffId [sId] = response.body().get(sId - 1).getSmsgrp_id();
                    }

                    // Fresh items with the "All" choice selected and NAMES emptied, so indices
                    // from an older list cannot be reused.
                    individualSpinner.setItems(mStaffList);
                    individualSpinner.hasNoneOption(true);
                    individualSpinner.setSelection(new int[]{0});
                    NAMES = new ArrayList<>();
                    individualSpinner.setSelection(0);
                } else {
                    Toast.makeText(YoutubeUploadActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed call leaves the arrays and spinner unchanged, with no message to the user.
            @Override
            public void onFailure(@NonNull Call<List<SmsGroupModel>> call, @NonNull Throwable t) {

            }
        });
    }


    /**
     * Loads teaching staff with action "teachstaffdata" into mStaffList and mStaffId, with
     * "All"/"0" in slot 0.
     */
    private void getTeachingStaffDetails() {
        restService.getTeachersDetails("teachstaffdata").enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StudentModel>> call,
                                   @NonNull Response<List<StudentModel>> response) {

                if (response.body() != null && response.body().size() > 0) {

                    mStaffList = new String [response.body().size() + 1];
                    mStaffId = new String [response.body().size() + 1];
                    mStaffList [0] = "All";
                    mStaffId [0] = "0";
                    for (int sId = 1; sId <= response.body().size(); sId++) {
                        mStaffList [sId] = response.body().get(sId - 1).getName();
                        mStaffId [sId] = response.body().get(sId - 1).getId();
                    }

                    individualSpinner.setItems(mStaffList);
                    individualSpinner.hasNoneOption(true);
                    individualSpinner.setSelection(new int[]{0});
                    NAMES = new ArrayList<>();
                    individualSpinner.setSelection(0);
                } else {
                    Toast.makeText(YoutubeUploadActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<StudentModel>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Loads non-teaching staff with action "nonteachstaffdata" into the separate mNonStaffList and
     * mNonStaffId arrays.
     */
    private void getNonTeachingTeachersDetails() {
        restService.getNonTeachingStaffDetails("nonteachstaffdata").
                enqueue(new Callback<List<StudentModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<StudentModel>> call,
                                           @NonNull Response<List<StudentModel>> response) {

                        if (response.body() != null && response.body().size() > 0) {

                            mNonStaffList = new String [response.body().size() + 1];
                            mNonStaffList [0] = "All";

                            mNonStaffId = new String [response.body().size() + 1];
                            mNonStaffId [0] = "0";
                            for (int sId = 1; sId <= response.body().size(); sId++) {
                                mNonStaffList [sId] = response.body().get(sId - 1).getName();
                                mNonStaffId [sId] = response.body().get(sId - 1).getId();
                            }

                            individualSpinner.setItems(mNonStaffList);
                            individualSpinner.hasNoneOption(true);
                            individualSpinner.setSelection(new int[]{0});
                            NAMES = new ArrayList<>();
                            individualSpinner.setSelection(0);
                        } else {
                            Toast.makeText(YoutubeUploadActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<StudentModel>> call, @NonNull Throwable t) {

                    }
                });
    }

    /**
     * Loads the students of the chosen class and section for the academic year; both spinners must
     * be past row 0 before this runs, because it reads item row - 1 from each list.
     */
    private void getStudentDetails() {
        restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(YoutubeUploadActivity.this),
                classSectionModel.getClasses()
                        .get((classSpinner.getSelectedItemPosition() - 1)).getClassid(),
                classSectionModel.getSection()
                        .get((sectionSpinner.getSelectedItemPosition() - 1)).getSecid()).
                enqueue(new Callback<List<StudentModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<StudentModel>> call,
                                           @NonNull Response<List<StudentModel>> response) {

                        if (response.body() != null && response.body().size() > 0) {

                            // Student names and IDs go into their own arrays; the upload click
                            // reads mStudentId for the student type.
                            mStudentList = new String [response.body().size() + 1];
                            mStudentList [0] = "All";

                            mStudentId = new String [response.body().size() + 1];
                            mStaffId [0] = "0";
                            for (int sId = 1; sId <= response.body().size(); sId++) {
                                mStudentList [sId] = response.body().get(sId - 1).getName();
                                mStudentId [sId] = response.body().get(sId - 1).getId();
                            }

                            individualSpinner.setItems(mStudentList);
                            individualSpinner.hasNoneOption(true);
                            individualSpinner.setSelection(new int[]{0});
                            NAMES = new ArrayList<>();
                            individualSpinner.setSelection(0);
                        } else {
                            Toast.makeText(YoutubeUploadActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<StudentModel>> call, @NonNull Throwable t) {

                    }
                });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
