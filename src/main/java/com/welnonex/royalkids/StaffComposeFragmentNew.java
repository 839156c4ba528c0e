/*
 * Builds and sends a notice to staff, to message groups or to students. The user chooses a
 * recipient type, and for students also a class and a section. Each choice starts a Retrofit
 * fetch. The fetch fills a pair of name and id arrays that both keep an "All" entry at index 0,
 * and loads the names into the multi-select spinner. The indices the user picks there are kept in
 * NAMES, and on send they are mapped back through the id arrays into a comma-joined recipient
 * list. A notice with no attachment goes out through a single Retrofit call. With attachments,
 * CompressTask first shrinks the images or the video, and PostImageTaskStaff then uploads
 * everything as a multipart form over OkHttp while showing progress. After a successful send, a
 * NoticeModel is posted on the default EventBus.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.compressor.SiliCompressor;
import com.welnonex.royalkids.compressor.VideoResolutionChanger;
import com.welnonex.royalkids.coreprogress.ProgressHelper;
import com.welnonex.royalkids.coreprogress.ProgressUIListener;
import com.welnonex.royalkids.filepicker.activity.FilePickerActivity;
import com.welnonex.royalkids.filepicker.config.Configurations;
import com.welnonex.royalkids.filepicker.model.MediaFile;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.NoticeModel;
import com.welnonex.royalkids.model.SmsGroupModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single listener serves all three spinners, and onItemSelected tells them apart by the id of
 * the parent view.
 */
public class StaffComposeFragmentNew extends Fragment implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.type_spinner)
    Spinner typeSpinner;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    /**
     * The class and section adapters are kept as fields so the class-section callback can later
     * swap their lists in place with updateList.
     */
    private ClassAdapter classAdapter;
    private ApiService restService;
    private ClassAdapter sectionAdapter;
    /**
     * The order of these labels is the contract behind every switch on the type spinner's
     * position: 0 teaching staff, 1 non-teaching staff, 2 group, 3 student.
     */
    private String[] typeList = {"Teaching Staff", "Non Teaching staff", "Group", "Student"};
    /**
     * The one-entry list the individual spinner falls back to whenever a selection changes, before
     * any fetched names arrive.
     */
    private String[] nameList = {"All"};

    @BindView(R.id.class_section)
    LinearLayout mClassSection;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;

    /**
     * Placeholders shown until getClassSectionDetails replaces the adapters' lists.
     */
    private String[] classList = {"ALL"};
    private String[] sectionList = {"ALL"};
    private String[] mClassList = {"ALL"};
    private String[] mStudentList = {"All"};
    /**
     * Student ids run parallel to mStudentList, so the same index gives a name and its id. The
     * "-1" placeholder is replaced by "0" at index 0 once a fetch succeeds.
     */
    private String[] mStudentId = {"-1"};

    private String[] mSectionList = {"ALL"};
    private String[] mStaffList = {"All"};
    /**
     * Parallel to mStaffList. It is filled by either the teaching-staff fetch or the group fetch,
     * whichever type is currently chosen.
     */
    private String[] mStaffId = {"-1"};

    private String[] mNonStaffList = {"All"};
    /**
     * Parallel to mNonStaffList, and filled only by the non-teaching staff fetch.
     */
    private String[] mNonStaffId = {"-1"};

    @BindView(R.id.individual_spinner)
    MultiSelectSpinner individualSpinner;
    /**
     * Indices picked in individualSpinner, in the order the spinner reports them. Index 0 is the
     * "All" entry, and an empty list also means no individual was chosen.
     */
    private List<Integer> NAMES = new ArrayList<>();
    @BindView(R.id.subject)
    MaterialEditText subject;
    @BindView(R.id.message)
    MaterialEditText message;
    /**
     * The default EventBus instance, used only to announce a sent notice with a NoticeModel.
     */
    private EventBus bus = EventBus.getDefault();
    /**
     * It is null until the class-section fetch succeeds. getStudentDetails and composeMessage
     * index into its class and section lists at spinner position minus one.
     */
    private ClassSectionModel classSectionModel;
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;
    @BindView(R.id.fileFrame)
    FrameLayout fileFrame;
    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.imageLayout)
    LinearLayout imageLayout;
    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.fileView)
    ImageView fileView;
    /**
     * A shared "Sending.." dialog used only for the Retrofit path without attachments. The upload
     * task makes its own progress dialog.
     */
    private ProgressDialog mDialog;
    /**
     * Records which picker was opened last. CompressTask reads it later to decide whether to
     * compress images, re-encode a video, or do neither.
     */
    private int SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
    /**
     * Holds the current attachments. Each picker replaces it with a fresh empty list, compression
     * rewrites the paths in place, and composeMessage sends the multipart route only when it is
     * non-empty.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Kept as a field because the pick dialog's button handlers dismiss it by reference.
     */
    private AlertDialog alertDialog;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.third_text)
    TextView thirdText;
    @BindView(R.id.fourth_text)
    TextView fourthText;

    public StaffComposeFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compose_message_fragment_new, container, false);
        // Views must be bound before anything below touches the spinners or the video view.
        ButterKnife.bind(this, rootView);
        // All three spinners start with one-entry placeholder lists. The class and section
        // adapters are refilled once the class-section data arrives.
        ClassAdapter typeAdapter = new ClassAdapter(typeList, getActivity());
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        // restService must be assigned before getClassSectionDetails below uses it. requireNonNull
        // fails fast if the fragment is not attached.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        // The listener is set before the adapters. A Spinner reports its initial selection after
        // layout, so type position 0 loads the teaching staff without a tap.
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(typeAdapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        individualSpinner.setItems(nameList);
        // Only the selected indices are kept. The strings callback is left empty because names are
        // mapped back through the id arrays instead.
        individualSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indicesList) {
                NAMES = indicesList;
            }

            @Override
            public void selectedStrings(List<String> strings) {

            }
        });
        // Runs asynchronously, so the class and section spinners show only "ALL" until the reply
        // lands.
        getClassSectionDetails();
        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setTitle("");
        mDialog.setMessage("Sending..");
        // The fragment instance, including its fetched arrays and attachments, is retained across
        // configuration changes.
        setRetainInstance(true);
        // Attaching the media controller is wrapped so that any failure leaves the rest of the
        // screen working.
        try {
            MediaController mediaController = new MediaController(getActivity());
            mVideoView.setMediaController(mediaController);
            mediaController.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any spinner change first clears the individual picker back to the single "All" entry and
        // empties NAMES. This way indices picked for one list can never be read against another
        // list's id array.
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
            case R.id.section_spinner:
                // Students are fetched only when both class and section are past their "All" entry
                // at index 0. For example, class 2 with section 0 fetches nothing and leaves the
                // picker at "All".
                if (position > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
                    getStudentDetails();
                }
                break;

        }

    }

    /**
     * Updates the layout for the chosen type and starts the matching fetch. The student type (3)
     * only reveals the class and section rows and loads nothing; students come later from
     * onItemSelected once both spinners are set.
     */
    private void typeSpinnerSelection(int position) {
        switch (position) {
            case 0:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getTeachingStaffDetails();

                break;

            case 1:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getNonTeachingTeachersDetails();
                break;
            case 2:
                mClassSection.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.GONE);
                getGroupDetails();
                break;

            case 3:
                mClassSection.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getGroupDetails() {
        // Fetches the message groups. The "4" argument is passed as it stands and is not
        // interpreted here.
        restService.getSmsGroupDetails("smsgroup", "4").enqueue(new Callback<List<SmsGroupModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<SmsGroupModel>> call, @NonNull Response<List<SmsGroupModel>> response) {

                //Make sure activity is not null and that fragment is attached
                //to an activity before executing code that must be safe, and that the
                //type this list was asked for is still the one chosen

                if (isAdded() && !isDetached() && isVisible() && !isRemoving() && typeSpinner.getSelectedItemPosition() == 2) {
                    if (response.body() != null && response.body().size() > 0) {
                        // One extra slot is allocated so that index 0 can hold "All" and the
                        // fetched items sit at 1..n. With three groups, both arrays get length 4.
                        mStaffList = new String[response.body().size() + 1];
                        mStaffId = new String[response.body().size() + 1];
                        // Group names and ids go into mStaffList/mStaffId, the same arrays the
                        // teaching staff list fills. composeMessage reads mStaffId for both type 0
                        // and type 2; a reply that comes after the type changed is dropped above,
                        // so it holds the list of the type chosen now.
                        mStaffList[0] = ("All");
                        mStaffId[0] = ("0");


                        for (int i = 1; i <= response.body().size(); i++) {
                            mStaffList[i] = response.body().get(i - 1).getSmsgrp_name();
                            mStaffId[i] = response.body().get(i - 1).getSmsgrp_id();
                        }
                        // The new names replace the list, and the selection is reset to index 0
                        // with NAMES emptied, so a send without a new pick counts as "All".
                        individualSpinner.setItems(mStaffList);
                        individualSpinner.hasNoneOption(true);
                        individualSpinner.setSelection(new int[]{0});
                        NAMES = new ArrayList<>();
                        individualSpinner.setSelection(0);
                    } else {
                        // On an empty or null body the previous picker list is kept; the only
                        // feedback is a toast. Network failures below are ignored without any
                        // message.
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<SmsGroupModel>> call, @NonNull Throwable t) {

            }
        });
    }

    private void getTeachingStaffDetails() {
        // Loads the teaching staff list. The reply fills mStaffList and mStaffId, the same pair
        // the group fetch uses.
        restService.getTeachersDetails("teachstaffdata").enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StudentModel>> call, @NonNull Response<List<StudentModel>> response) {

                //Make sure activity is not null and that fragment is attached
                //to an activity before executing code that must be safe

                if (isAdded() && !isDetached() && isVisible() && !isRemoving() && typeSpinner.getSelectedItemPosition() == 0) {
                    if (response.body() != null && response.body().size() > 0) {
                        // The arrays are sized to the fetched count plus one, with "All"/"0" at
                        // index 0 and staff entry i-1 stored at index i.
                        mStaffList = new String[response.body().size() + 1];
                        mStaffId = new String[response.body().size() + 1];
                        mStaffList[0] = ("All");
                        mStaffId[0] = ("0");

                        for (int i = 1; i <= response.body().size(); i++) {
                            mStaffList[i] = response.body().get(i - 1).getName();
                            mStaffId[i] = response.body().get(i - 1).getId();
                        }
                        individualSpinner.setItems(mStaffList);
                        individualSpinner.hasNoneOption(true);
                        individualSpinner.setSelection(new int[]{0});
                        NAMES = new ArrayList<>();
                        individualSpinner.setSelection(0);
                    } else {
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<StudentModel>> call, @NonNull Throwable t) {

            }
        });
    }

    private void getNonTeachingTeachersDetails() {
        // Loads the non-teaching staff into their own pair of arrays, which composeMessage reads
        // for type 1.
        restService.getNonTeachingStaffDetails("nonteachstaffdata").enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StudentModel>> call, @NonNull Response<List<StudentModel>> response) {

                //Make sure activity is not null and that fragment is attached
                //to an activity before executing code that must be safe

                if (isAdded() && !isDetached() && isVisible() && !isRemoving() && typeSpinner.getSelectedItemPosition() == 1) {
                    if (response.body() != null && response.body().size() > 0) {
                        // The same layout as the other lists: "All" with id "0" at index 0, then
                        // the fetched entries shifted by one.
                        mNonStaffList = new String[response.body().size() + 1];
                        mNonStaffList[0] = ("All");
                        mNonStaffId = new String[response.body().size() + 1];
                        mNonStaffId[0] = ("0");


                        for (int i = 1; i <= response.body().size(); i++) {
                            mNonStaffList[i] = response.body().get(i - 1).getName();
                            mNonStaffId[i] = response.body().get(i - 1).getId();
                        }
                        individualSpinner.setItems(mNonStaffList);
                        individualSpinner.hasNoneOption(true);
                        individualSpinner.setSelection(new int[]{0});
                        NAMES = new ArrayList<>();
                        individualSpinner.setSelection(0);
                    } else {
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<StudentModel>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Called only when both the class and the section positions are above 0. It subtracts one from
     * each to skip the "All" entry when looking up the ids in classSectionModel.
     */
    private void getStudentDetails() {

        // The positions are captured here so the callback can tell whether the user changed the
        // class or the section while the request was in flight.
        final int classPosition = classSpinner.getSelectedItemPosition(), sectionPosition = sectionSpinner.getSelectedItemPosition();
        // If classSectionModel has not arrived yet, this lookup cannot run. In practice the
        // spinners hold only "ALL" until it arrives, so position 1 cannot be chosen before then.
        restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(getActivity()), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid()).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StudentModel>> call, @NonNull Response<List<StudentModel>> response) {

                // A reply for a type, class or section that is no longer chosen is dropped.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving() && typeSpinner.getSelectedItemPosition() == 3
                        && classSpinner.getSelectedItemPosition() == classPosition && sectionSpinner.getSelectedItemPosition() == sectionPosition) {
                    if (response.body() != null && response.body().size() > 0) {
                        // Filled the same way as the staff lists: index 0 is "All" with id "0",
                        // and student i-1 goes to index i.
                        mStudentList = new String[response.body().size() + 1];

                        mStudentList[0] = ("All");

                        mStudentId = new String[response.body().size() + 1];

                        mStudentId[0] = ("0");


                        for (int i = 1; i <= response.body().size(); i++) {
                            mStudentList[i] = response.body().get(i - 1).getName();
                            mStudentId[i] = response.body().get(i - 1).getId();
                        }
                        individualSpinner.setItems(mStudentList);
                        individualSpinner.hasNoneOption(true);
                        individualSpinner.setSelection(new int[]{0});
                        NAMES = new ArrayList<>();
                        individualSpinner.setSelection(0);
                    } else {
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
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

    /**
     * Loads the classes and sections for the current academic year. It fills both spinners with
     * "All" at index 0 and the names at 1..n, in the same order as classSectionModel, so spinner
     * position p maps to model index p-1.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(@NonNull Call<ClassSectionModel> call, @NonNull Response<ClassSectionModel> response) {
                // The fragment may have been detached while the request was in flight, and the
                // toasts below need a Context.
                if (getActivity() == null) return;
                // A null body, e.g. on a non-2xx response, keeps the class and section lists.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();

                // With 5 classes, for example, the array has length 6: "All" followed by the 5
                // class names.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];

                mClassList[0] = ("All");
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(mClassList);


                // Sections are listed independently of the chosen class, so every section appears
                // no matter which class is picked.
                mSectionList = new String[classSectionModel.getSection().size() + 1];

                mSectionList[0] = ("All");

                for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                    mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                }
                sectionAdapter.updateList(mSectionList);
            }

            @Override
            public void onFailure(@NonNull Call<ClassSectionModel> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Collects the class, section, recipient ids and type code, checks that the subject and
     * message are filled, and then sends the notice. The Retrofit call is used when there is no
     * attachment, and PostImageTaskStaff when there is.
     */
    @OnClick(R.id.send)
    public void composeMessage() {

        // "-1" is sent for class and section whenever the type is not student. For students,
        // position 0 ("All") becomes "0"; otherwise the id is looked up at position minus one.
        String mClass = "-1";
        String mSection = "-1";
        if (typeSpinner.getSelectedItemPosition() == 3) {
            if (classSpinner.getSelectedItemPosition() != 0) {
                mClass = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            } else {
                mClass = "0";
            }
            if (sectionSpinner.getSelectedItemPosition() != 0) {
                mSection = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
            } else {
                mSection = "0";
            }
        }
        // These locals shadow the fields of the same names, which is why the loops below read the
        // arrays through this.
        String mStaffId = "";
        String mStudentId = "";
        // finalId stays "0" when nothing is picked or when the first picked index is 0, the "All"
        // entry. Otherwise it becomes the chosen ids joined by commas.
        String finalId = "0";
        if (NAMES.size() != 0 && NAMES.get(0) != 0) {
            if (typeSpinner.getSelectedItemPosition() == 0) {
                // For example, if mStaffId is {"0","11","12","13"} and NAMES is [1,3], the loop
                // builds "11" and then "11,13".
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!mStaffId.isEmpty()) {
                        mStaffId += ",";
                    }
                    mStaffId += this.mStaffId[NAMES.get(i)];
                }

                finalId = mStaffId;
            } else if (typeSpinner.getSelectedItemPosition() == 1) {
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!mStaffId.isEmpty()) {
                        mStaffId += ",";
                    }
                    mStaffId += this.mNonStaffId[NAMES.get(i)];
                }
                finalId = mStaffId;
            } else if (typeSpinner.getSelectedItemPosition() == 2) {
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!mStaffId.isEmpty()) {
                        mStaffId += ",";
                    }
                    mStaffId += this.mStaffId[NAMES.get(i)];
                }
                finalId = mStaffId;
            } else if (typeSpinner.getSelectedItemPosition() == 3) {
                for (int i = 0; i < NAMES.size(); i++) {
                    if (!mStudentId.isEmpty()) {
                        mStudentId += ",";
                    }
                    mStudentId += this.mStudentId[NAMES.get(i)];
                }
                finalId = mStudentId;
            } else {
                finalId = "-1";
            }
        }
        // Maps the type position to the code sent as the user type: 0→"2", 1→"3", 2→"4", 3→"1".
        // Any other position keeps "0".
        String id = "0";
        switch (typeSpinner.getSelectedItemPosition()) {
            case 0:
                id = "2";
                break;
            case 1:
                id = "3";
                break;
            case 2:
                id = "4";
                break;

            case 3:
                id = "1";
                break;

        }
        // Validation happens after the ids are built. An empty subject or message, after trimming,
        // stops the send with a toast and no request.
        if (subject.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter subject", Toast.LENGTH_SHORT).show();
        } else if (message.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
        } else {
            if (mediaFiles == null || mediaFiles.size() == 0) {
                if (mDialog != null) {
                    mDialog.show();
                }

                // Two of the arguments are passed as empty strings on this route, which carries no
                // files.
                restService.sendNotificationDetails("publishnotice", mClass, mSection, subject.getText().toString(), message.getText().toString(), "", id, finalId, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity()), "").enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        JsonObject body = response.body();
                        // Any body that ApiService.isSuccess rejects, including a null body from a
                        // non-2xx reply, is reported as a failed post.
                        if (!ApiService.isSuccess(body)) {
                            Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                            if (mDialog != null) {
                                mDialog.cancel();
                            }
                            return;
                        }
                        Toast.makeText(getActivity(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // Announces the new notice to EventBus subscribers before the fragment's
                        // onDestroy is invoked directly.
                        NoticeModel model = new NoticeModel(0);
                        bus.post(model);
                        onDestroy();
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
            } else {
                // The attachment route uploads on the thread pool executor so that it does not
                // queue behind other AsyncTasks on the serial executor. The positional arguments
                // land as userType=id, userId=finalId and loginId=the current user id.
                new PostImageTaskStaff("publishnoticemulti", mClass, mSection, subject.getText().toString(), message.getText().toString(), id, finalId, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * Handles the picker results for request codes 111 (images), 222 (video) and 333 (document). A
     * cancelled pick or a missing Intent clears all attachments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 111:
                    mediaFiles.clear();
                    // requireNonNull throws if the result carries no "MEDIA_FILES" list, so a
                    // result of that shape fails here instead of being treated as an empty pick.
                    mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                    // Images of any count up to the picker's limit go to compression. An empty
                    // list resets the previews.
                    if (mediaFiles != null && mediaFiles.size() > 0) {
                        new CompressTask().execute();
                    } else {
                        Toast.makeText(getActivity(), "Unable to select photos, try again!", Toast.LENGTH_SHORT).show();
                        resetMediaFiles();
                    }

                    break;
                case 222:
                    mediaFiles.clear();
                    mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                    // Exactly one video is required. Its size is checked in whole megabytes,
                    // truncated, before compression.
                    if (mediaFiles != null && mediaFiles.size() == 1) {
                        long length = new File(mediaFiles.get(0).getPath()).length();
                        // Integer division truncates: 210,000,000 bytes is 200 MB here, which does
                        // not pass the >200 check, so it is compressed without asking.
                        long fileSizeInMB = length / 1024 / 1024;
                        if (fileSizeInMB > 200) {
                            // For a very large video the user decides: yes continues to
                            // compression, no drops the selection.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(mediaFiles.get(0).getName()+ "-" + fileSizeInMB + "mb")
                                    .setMessage("The selected video is more than 200mb, continue anyway?")
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> new CompressTask().execute())
                                    .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            new CompressTask().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Unable to select video, try again!", Toast.LENGTH_SHORT).show();
                        resetMediaFiles();
                    }
                    break;

                case 333:
                    mediaFiles.clear();
                    mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                    // A document goes straight to the preview with no compression step.
                    if (mediaFiles != null && mediaFiles.size() == 1) {
                        setFilesView();
                    } else {
                        Toast.makeText(getActivity(), "Unable to select document, try again!", Toast.LENGTH_SHORT).show();
                        resetMediaFiles();
                    }
                    break;

            }
        } else {
            resetMediaFiles();
        }
    }

    /**
     * Opens a small dialog with three pickers. The button with id videoRecorder opens the document
     * picker, not a recorder.
     */
    @OnClick(R.id.cameraIcon)
    public void uploadPhoto() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.pick_dialog, null, false);
        ImageButton photoPicker = layout.findViewById(R.id.photoPicker);
        ImageButton videoPicker = layout.findViewById(R.id.videoPicker);
        ImageButton videoRecorder = layout.findViewById(R.id.videoRecorder);
        ImageView closeDialog = layout.findViewById(R.id.closeDialog);
        // The handlers read alertDialog when they are clicked. By then it has been assigned below,
        // since no click can happen before show.
        photoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickImage();
        });
        videoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickVideo();
        });
        videoRecorder.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickFile();
        });
        closeDialog.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(layout).create();
        alertDialog.show();
    }

    /**
     * Sets SELECTED_MEDIA before launching so that CompressTask later takes the image branch.
     * Selection is capped at 5 images, and camera capture is allowed.
     */
    private void pickImage() {
        SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
        // A fresh empty list is passed as the picker's preselection, so the picker opens with
        // nothing already chosen.
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(true)
                .enableVideoCapture(false)
                .setShowVideos(false)
                .setShowFiles(false)
                .setShowImages(true)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(5)
                .build());
        // The launch goes through the host activity with request code 111. onActivityResult above
        // matches that code.
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 111);
    }

    /**
     * The video picker allows a single selection with video capture, and is matched by request
     * code 222.
     */
    private void pickVideo() {
        SELECTED_MEDIA = MediaFile.TYPE_VIDEO;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(true)
                .setShowVideos(true)
                .setShowFiles(false)
                .setShowImages(false)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 222);
    }

    /**
     * The document picker shows only files, allows one selection, and is matched by request code
     * 333.
     */
    private void pickFile() {
        SELECTED_MEDIA = MediaFile.TYPE_FILE;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(false)
                .setShowVideos(false)
                .setShowFiles(true)
                .setShowImages(false)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 333);
    }

    /**
     * Drops all attachments and hides every preview, stopping any video that is playing, so
     * composeMessage falls back to the route without files.
     */
    private void resetMediaFiles() {
        mediaFiles = new ArrayList<>();
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        // isPlaying and stopPlayback are wrapped so that a video view in an odd state cannot abort
        // the reset.
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the single picked document by name, with an icon chosen by file extension.
     */
    private void setFilesView() {
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.VISIBLE);
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileName.setText(mediaFiles.get(0).getName());
        // The extension match is case-sensitive. For example, a path ending in ".PDF" falls
        // through to the text icon.
        if (mediaFiles.get(0).getPath().endsWith(".pdf")) {
            fileView.setImageResource(R.drawable.vw_ic_pdf);
        } else if (mediaFiles.get(0).getPath().endsWith(".xls") || mediaFiles.get(0).getPath().endsWith(".xlsx")) {
            fileView.setImageResource(R.drawable.vw_ic_excel);
        } else if (mediaFiles.get(0).getPath().endsWith(".doc") || mediaFiles.get(0).getPath().endsWith(".docx")) {
            fileView.setImageResource(R.drawable.vw_ic_word);
        } else {
            fileView.setImageResource(R.drawable.vw_ic_txt);
        }
    }

    /**
     * Shows the video preview, hides the other two, and starts playback of the given path, which
     * after compression is the re-encoded file if one was produced.
     */
    private void reviewVideo(String fileName) {
        videoFrame.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            mVideoView.setVideoPath(fileName);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the image previews from mediaFiles, one row per image with a remove button.
     */
    private void setMediaFiles() {
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        fileFrame.setVisibility(View.GONE);
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All rows are removed first because this method also runs after each removal and redraws
        // the list from scratch.
        imageLayout.removeAllViews();
        for (int i = 0; i < mediaFiles.size(); i++) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null, false);
            ImageView previewImage = layout.findViewById(R.id.previewImage);
            ImageView clearImage = layout.findViewById(R.id.clearImage);
            TextView imageName = layout.findViewById(R.id.imageName);
            Glide.with(Objects.requireNonNull(getActivity())).load(new File(mediaFiles.get(i).getPath())).into(previewImage);
            imageName.setText(mediaFiles.get(i).getName());
            // The row's index is stored as its tag. Removing an entry and then rebuilding every
            // row keeps each tag equal to its current position; for example, after removing index
            // 0, the old index 2 is redrawn with tag 1.
            clearImage.setTag(i);
            clearImage.setOnClickListener(view -> {
                int pos = (int) view.getTag();
                mediaFiles.remove(pos);
                setMediaFiles();
            });
            imageLayout.addView(layout);
        }
    }

    /**
     * Compresses the picked images or re-encodes the picked video on a background thread while a
     * non-cancellable dialog is shown, then hands the result to the matching preview. Documents
     * never reach this task.
     */
    private class CompressTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Compressing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Output goes under a folder in external storage, which is created on first use.
            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Our school" + File.separator);
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                // The hidden ".Images" folder has its old files removed before each run, so only
                // the current batch's output is kept.
                File mRootPath = new File(appDirectory.getPath() + File.separator + ".Images");
                if (!mRootPath.exists()) {
                    mRootPath.mkdirs();
                } else {
                    deleteRecursive(mRootPath);
                }
                for (int i = 0; i < mediaFiles.size(); i++) {
                    // Each path is replaced only when the compressor returns a non-blank path.
                    // Otherwise the original file is kept and uploaded as is.
                    String filePath = SiliCompressor.with(getActivity()).compress(mediaFiles.get(i).getPath(), mRootPath);
                    if (filePath != null && !filePath.trim().isEmpty()) {
                        mediaFiles.get(i).setPath(filePath);
                    }
                }
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {

                File mRootPath = new File(appDirectory.getPath() + File.separator + ".Videos");
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }

                if (!mRootPath.exists()) {
                    mRootPath.mkdirs();
                } else {
                    deleteRecursive(mRootPath);
                }

                if (mediaFiles != null && mediaFiles.size() == 1) {
                    try {
                        // Any Throwable from the re-encode, including errors, is caught, and the
                        // original path is kept in that case.
                        String filePath = new VideoResolutionChanger().changeResolution( mediaFiles.get(0).getPath(), mRootPath.getAbsolutePath());
                        if (filePath != null && !filePath.trim().isEmpty()) {
                            mediaFiles.get(0).setPath(filePath);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs on the main thread after the background work, so the views can be updated here.
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                setMediaFiles();
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    long length = new File(mediaFiles.get(0).getPath()).length();
                    // The 50 MB threshold uses the same truncating division: 53,000,000 bytes
                    // gives 50, which is not above 50, so no prompt appears.
                    long fileSizeInMB = length / 1024 / 1024;
                    if (fileSizeInMB > 50) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(mediaFiles.get(0).getName()+ "-" + fileSizeInMB + "mb")
                                .setMessage("The selected video is more than 50mb of after compression, continue anyway?")
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> reviewVideo(mediaFiles.get(0).getPath()))
                                .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        reviewVideo(mediaFiles.get(0).getPath());
                    }

                }
            }
        }
    }

    // Deletes only the direct children of the directory
    private void deleteRecursive(File fileOrDirectory) {
        // listFiles returns null when the directory cannot be read, and requireNonNull turns that
        // into an exception. Any subfolders are not removed.
        if (fileOrDirectory.isDirectory())
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                child.delete();
    }

    /**
     * Uploads the attachments together with the notice fields as one multipart form. It reports
     * byte progress in its dialog and returns the raw response text, or null on any failure.
     */
    public class PostImageTaskStaff extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * The fields hold the values composeMessage passed, in constructor order: userType is the
         * type code, userId is the comma-joined recipient ids, and loginId is the sender's user
         * id.
         */
        String requestType, classId, sectionId, subject, message, userType, userId, loginId, academicYear;

        String mAndroid_id;

        private PostImageTaskStaff(String requestType, String classId, String sectionId, String subject, String message, String userType, String userId, String loginId, String academicYear) {
            this.requestType = requestType;
            this.classId = classId;
            this.sectionId = sectionId;
            this.subject = subject;
            this.message = message;
            this.userType = userType;
            this.userId = userId;
            this.loginId = loginId;
            this.academicYear = academicYear;
            // The device id is read in the constructor, on the calling main thread, and requires
            // the fragment to still be attached.
            mAndroid_id = Settings.Secure.getString(
                    Objects.requireNonNull(getActivity()).getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Uploading Please Wait....");
            // A max of 100 matches the percent-based setProgress calls in the progress listener.
            progressDialog.setMax(100);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            RequestBody requestBody = null;
            try {
                MultipartBody.Builder builder = new

                        MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        MediaType mediaType = MediaType.parse("image/*");
                        if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_FILE) {
                            mediaType = MediaType.parse("file/*");
                        } else if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_VIDEO) {
                            mediaType = MediaType.parse("video/*");
                        }

                        // The part's file name is the text after the last "/" in the path. Parts
                        // are named image1, image2 and so on, following the list order.
                        String fileName = mediaFiles.get(i).getPath().substring(mediaFiles.get(i).getPath().lastIndexOf("/") + 1);
                        builder.addFormDataPart("image" + (i + 1), fileName, RequestBody.create(new File(mediaFiles.get(i).getPath()), mediaType));
                    }
                }
                builder.addFormDataPart("request", requestType);
                builder.addFormDataPart("academic_year", academicYear);
                builder.addFormDataPart("android", "1");
                builder.addFormDataPart("deviceid", mAndroid_id);
                builder.addFormDataPart("subject", subject);
                builder.addFormDataPart("message", message);
                builder.addFormDataPart("usertype", userType);
                builder.addFormDataPart("userid", userId);
                builder.addFormDataPart("class", classId);
                builder.addFormDataPart("section", sectionId);
                builder.addFormDataPart("entrybyid", loginId);
                requestBody = builder.build();
                // The built body is wrapped by ProgressHelper so that upload progress reaches
                // onUIProgressChanged as bytes are written.
                requestBody = ProgressHelper.withProgress(requestBody, new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        StringBuilder currentSize = new StringBuilder();
                        StringBuilder totalSize = new StringBuilder();
                        StringBuilder speedSize = new StringBuilder();
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        String total, current, sp;
                        // The speed value is multiplied by 1000 before it is scaled into the units
                        // below.
                        double tBytes = totalBytes, cBytes = numBytes, speedByte = speed * 1000;
                        // Each size is divided by 1024 at most twice. For example, 1,572,864 bytes
                        // becomes 1536, then 1.5, and is shown as "1.5mb"; 800 bytes stays
                        // "800bytes".
                        if (tBytes >= 1024) {
                            tBytes = tBytes / 1024;
                            if (tBytes >= 1024) {
                                tBytes = tBytes / 1024;
                                totalSize.append(decimalFormat.format(tBytes)).append("mb");
                            } else {
                                totalSize.append(decimalFormat.format(tBytes)).append("kb");
                            }
                        } else {
                            totalSize.append(decimalFormat.format(tBytes)).append("bytes");
                        }

                        if (cBytes >= 1024) {
                            cBytes = cBytes / 1024;
                            if (cBytes >= 1024) {
                                cBytes = cBytes / 1024;
                                currentSize.append(decimalFormat.format(cBytes)).append("mb");
                            } else {
                                currentSize.append(decimalFormat.format(cBytes)).append("kb");
                            }
                        } else {
                            currentSize.append(decimalFormat.format(cBytes)).append("bytes");
                        }


                        if (speedByte >= 1024) {
                            speedByte = speedByte / 1024;
                            if (speedByte >= 1024) {
                                speedByte = speedByte / 1024;
                                speedSize.append(decimalFormat.format(speedByte)).append("mbps");
                            } else {
                                speedSize.append(decimalFormat.format(speedByte)).append("kbps");
                            }
                        } else {
                            speedSize.append(decimalFormat.format(speedByte)).append("byteps");
                        }

                        sp = speedSize.toString();
                        total = totalSize.toString();
                        current = currentSize.toString();

                        progressDialog.setMessage(current + "/" + total + ", Speed: " + sp);

                        // Treating percent as a fraction of 1, 0.457 becomes 45 on the 0–100
                        // dialog scale.
                        progressDialog.setProgress((int) (100 * percent));


                    }
                });

                // The upload URL comes from a string resource, not from the Retrofit service.
                Request request = new Request.Builder().url(getString(R.string.upload_url)).post(requestBody).build();
                // The long timeouts allow slow uploads of large videos. A new client is built for
                // every upload.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.MINUTES).
                        retryOnConnectionFailure(true).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES)
                        .connectionPool(new ConnectionPool(100, 10, TimeUnit.MINUTES)).build();
                // execute blocks this background thread until the server replies. An exception
                // here or anywhere above ends in the catch and a null result.
                return Objects.requireNonNull(okHttpClient.newCall(request).execute().body())
                        .string();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null result covers every network or I/O failure in doInBackground.
            if (result == null) {
                Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultMessage = jsonObject.getString("result");
                    // Only a "result" field equal to "success", ignoring case and surrounding
                    // spaces, counts as sent. A missing field or malformed JSON lands in the catch
                    // and shows the failure toast.
                    if (resultMessage.trim().equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), "Message sent successfully", Toast.LENGTH_SHORT).show();
                        // Follows the same success steps as the Retrofit route: an EventBus
                        // notice, then the fragment's onDestroy is invoked directly.
                        NoticeModel model = new NoticeModel(0);
                        bus.post(model);
                        onDestroy();
                    } else {
                        Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT)
                            .show();
                }

            }

        }
    }

}
