/*
 * Builds a notice-composing screen: the user picks an audience type, can narrow it to a class,
 * section and named people, writes a subject and message, and can attach images, one video or one
 * document. Spinner selections start asynchronous Retrofit loads that fill parallel name and id
 * arrays, which composeMessage later reads to turn chosen indices into a comma-joined id string
 * and a type code. Without attachments the notice is sent through the Retrofit service. With
 * attachments, picked images or video are first compressed by CompressTask, and the files are then
 * sent as a multipart form by PostImageTask over its own OkHttp client. Success in either path
 * posts a NoticeModel on the default EventBus.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.welnonex.royalkids.model.Section;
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
 * The fragment itself is the selection listener for the type, class and section spinners, so one
 * onItemSelected handles all three by checking the parent view id.
 */
public class ComposeMessageFragmentNew extends Fragment implements AdapterView.OnItemSelectedListener {
    View view;
    /**
     * The default EventBus instance receives a NoticeModel after each successful send, whichever
     * of the two send paths was used.
     */
    EventBus bus = EventBus.getDefault();
    /**
     * mDialog is the non-cancelable "Sending.." dialog for the plain Retrofit send; uploads with
     * attachments show their own progress dialog instead.
     */
    private ProgressDialog mDialog;
    ProgressDialog progressDialog;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.third_text)
    TextView thirdText;
    @BindView(R.id.type_spinner)
    Spinner typeSpinner;
    @BindView(R.id.subject)
    MaterialEditText subject;
    @BindView(R.id.message)
    MaterialEditText message;
    @BindView(R.id.compose_button)
    Button composeButton;
    /**
     * Holds the last class/section reply; list positions past 0 map to index position - 1 in its
     * classes and sections, since index 0 of each spinner is the "All" entry.
     */
    private ClassSectionModel classSectionModel;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.fourth_text)
    TextView fourthText;
    @BindView(R.id.individual_spinner)
    MultiSelectSpinner individualSpinner;
    ApiService restService;
    @BindView(R.id.class_section)
    LinearLayout mClassSection;
    @BindView(R.id.upload_image)
    ImageView uploadImage;
    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.imageLayout)
    LinearLayout imageLayout;
    /**
     * Positions matter: composeMessage and typeSpinnerSelection switch on 0 to 4 in this order,
     * and composeMessage maps 1, 2, 3, 4 to type codes "2", "3", "4", "1".
     */
    private String[] typeList = {"All", "Teaching Staff", "Non Teaching staff", "Group", "Student"};
    private String[] nameList = {"All"};
    private String[] classList = {"ALL"};
    private String[] sectionList = {"ALL"};
    /**
     * The m*List arrays hold display names and the m*Id arrays hold the ids at the same index.
     * After a load, index 0 is "All" with id "0" and entry i is reply item i - 1.
     */
    private String[] mClassList = {"ALL"};
    private String[] mStudentList = {"All"};
    private String[] mStudentId = {"-1"};
    private String[] mSectionList = {"ALL"};
    /**
     * mStaffList and mStaffId are filled by both the teaching staff and the group loaders, so
     * their content depends on which type was loaded last.
     */
    private String[] mStaffList = {"All"};
    private String[] mStaffId = {"-1"};
    private String[] mNonStaffList = {"All"};
    private String[] mNonStaffId = {"-1"};
    /**
     * Indices chosen in individualSpinner; composeMessage uses each one as an index into the id
     * array that matches the selected type.
     */
    private List<Integer> NAMES = new ArrayList<>();
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;
    @BindView(R.id.fileFrame)
    FrameLayout fileFrame;
    @BindView(R.id.fileView)
    ImageView fileView;
    @BindView(R.id.fileName)
    TextView fileName;
    private ClassAdapter classAdapter;
    @BindView(R.id.videoView)
    VideoView mVideoView;
    private ClassAdapter sectionAdapter;
    /**
     * Kept as a field so the picker dialog's button lambdas, which run after create(), can dismiss
     * it.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound before any adapter or listener setup, since every
        // @BindView field used below is null until ButterKnife.bind runs.
        view = inflater.inflate(R.layout.compose_message_fragment_new, container, false);
        ButterKnife.bind(this, view);
        ClassAdapter typeAdapter = new ClassAdapter(typeList, getActivity());
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        // requireNonNull throws if the fragment is not attached to an activity, because the
        // service comes from the application object.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(typeAdapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        // The name spinner starts with only nameList, the single "All" entry, until one of the
        // loaders replaces its items.
        individualSpinner.setItems(nameList);
        // Only the chosen indices are kept; the selected strings are ignored because
        // composeMessage rebuilds ids from the parallel id arrays.
        individualSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                NAMES = indices;
            }

            @Override
            public void selectedStrings(List<String> strings) {

            }
        });
        // Until this reply arrives, the class and section spinners hold only "ALL", so no student
        // load can start.
        getClassSectionDetails();
        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setTitle("");
        mDialog.setMessage("Sending..");
        // A retained instance keeps its loaded arrays, mediaFiles and classSectionModel across
        // activity recreation on a configuration change.
        setRetainInstance(true);
        // Any failure while attaching the MediaController is printed and ignored so the screen
        // still opens without playback controls.
        try {
            MediaController mediaController = new MediaController(getActivity());
            mVideoView.setMediaController(mediaController);
            mediaController.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Each selection on any of the three spinners first clears the name spinner back to a single
     * "All" entry and empties NAMES, so a stale pick from another audience can never reach
     * composeMessage.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        individualSpinner.setItems(nameList);
        individualSpinner.hasNoneOption(true);
        individualSpinner.setSelection(new int[]{0});
        NAMES = new ArrayList<>();
        individualSpinner.setSelection(0);
        switch (parent.getId()) {
            case R.id.class_spinner:
            case R.id.section_spinner:
                // position is the changed spinner's position; both spinners must be past "All"
                // before students load. Picking class 2 with section still on "All" loads nothing
                // until a section is chosen.
                if (position > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
                    getStudentDetails();
                }
                break;
            // The type spinner toggles the class, section and name rows and, for types 1 to 3,
            // starts the matching name load.
            case R.id.type_spinner:
                typeSpinnerSelection(position);
                break;
        }
    }

    /**
     * Position 0 hides all three rows because an all-audience notice needs no names; position 4
     * shows class, section and names but loads nothing until class and section are both chosen.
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
            // Student type relies on onItemSelected for the class and section spinners to start
            // getStudentDetails.
            case 4:
                mClassSection.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the shared staff arrays with group names and ids, then puts them in the name spinner
     * with only "All" chosen.
     */
    private void getGroupDetails() {
        restService.getSmsGroupDetails("smsgroup", "4").enqueue(new Callback<List<SmsGroupModel>>() {
            @Override
            public void onResponse(Call<List<SmsGroupModel>> call, Response<List<SmsGroupModel>> response) {
                // Responses that arrive after the fragment is hidden, removed or detached, or after
                // the type changed, are dropped, and the lists stay as they were.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving() || typeSpinner.getSelectedItemPosition() != 3)
                    return;
                // An empty or null body leaves the spinner with the bare "All" entry set by
                // onItemSelected and shows a toast instead.
                if (response.body() != null && response.body().size() > 0) {

                    // Arrays are one longer than the reply so slot 0 can hold "All" with id "0";
                    // three groups give arrays of length 4.
                    mStaffList = new String[response.body().size() + 1];
                    mStaffId = new String[response.body().size() + 1];
                    mStaffList[0] = "All";
                    mStaffId[0] = "0";
                    for (int i = 1; i <= response.body().size(); i++) {
                        mStaffList[i] = response.body().get(i - 1).getSmsgrp_name();
                        mStaffId[i] = response.body().get(i - 1).getSmsgrp_id();
                    }
                    // After new items are set, NAMES is emptied so indices picked against an older
                    // list cannot point into the new arrays.
                    individualSpinner.setItems(mStaffList);
                    individualSpinner.hasNoneOption(true);
                    individualSpinner.setSelection(new int[]{0});
                    NAMES = new ArrayList<>();
                    individualSpinner.setSelection(0);
                } else {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed call leaves the lists as they were and shows nothing.
            @Override
            public void onFailure(Call<List<SmsGroupModel>> call, Throwable t) {

            }
        });
    }


    /**
     * Loads teaching staff into mStaffList and mStaffId, the same arrays the group loader uses,
     * and shows them in the name spinner.
     */
    private void getTeachingStaffDetails() {
        restService.getTeachersDetails("teachstaffdata").enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // Same staleness check as the group loader, keyed to type position 1, so a late
                // reply cannot overwrite a group list.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving() || typeSpinner.getSelectedItemPosition() != 1)
                    return;
                if (response.body() != null && response.body().size() > 0) {
                    mStaffList = new String[response.body().size() + 1];
                    mStaffId = new String[response.body().size() + 1];
                    mStaffList[0] = "All";
                    mStaffId[0] = "0";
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

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Loads non-teaching staff into their own mNonStaffList and mNonStaffId arrays, read by
     * composeMessage when type position 2 is chosen.
     */
    private void getNonTeachingTeachersDetails() {
        restService.getNonTeachingStaffDetails("nonteachstaffdata").enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // Replies for any type other than position 2, or after the fragment left the
                // screen, are dropped.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving() || typeSpinner.getSelectedItemPosition() != 2)
                    return;
                if (response.body() != null && response.body().size() > 0) {
                    mNonStaffList = new String[response.body().size() + 1];
                    mNonStaffList[0] = "All";
                    mNonStaffId = new String[response.body().size() + 1];
                    mNonStaffId[0] = "0";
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

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Called only when class and section are both past "All", so position - 1 is a valid index
     * into classSectionModel, which was set before those positions existed.
     */
    private void getStudentDetails() {
        // The positions are captured now so the reply can be matched against the spinners as they
        // are when it arrives.
        final int classPosition = classSpinner.getSelectedItemPosition(), sectionPosition = sectionSpinner.getSelectedItemPosition();
        restService.getStudentDetails("stdsecstudent",
                Utils.getAcademicYear(getActivity()), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid()).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // A reply for a type, class or section that is no longer chosen is dropped.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving() || typeSpinner.getSelectedItemPosition() != 4
                        || classSpinner.getSelectedItemPosition() != classPosition || sectionSpinner.getSelectedItemPosition() != sectionPosition)
                    return;
                if (response.body() != null && response.body().size() > 0) {

                    // Student names and ids fill their own arrays; entry i comes from reply item i
                    // - 1, and slot 0 stays "All" with id "0".
                    mStudentList = new String[response.body().size() + 1];
                    mStudentList[0] = "All";
                    mStudentId = new String[response.body().size() + 1];
                    mStudentId[0] = "0";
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

            // Failures are silent; the name spinner keeps the single "All" entry.
            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Requests the classes and sections for the current academic year and turns each into an
     * "All"-headed list for its spinner adapter.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity()))
                .enqueue(new Callback<ClassSectionModel>() {
                    @Override
                    public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                        // A reply after the fragment lost its activity is ignored, since the toast
                        // and adapters need a context.
                        if (getActivity() == null) return;
                        // A null body, as on an error status, keeps the class and section lists.
                        if (response.body() == null) {
                            Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The model is stored before the lists are built, so any spinner position
                        // past 0 that the user can pick already has a model entry behind it.
                        classSectionModel = response.body();

                        // Two classes give {"All", name1, name2}; class position 2 later maps to
                        // getClasses().get(1).
                        mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                        mClassList[0] = "All";
                        for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                            mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                        }
                        classAdapter.updateList(mClassList);

                        // Sections are built the same way and sent to their own adapter,
                        // independent of which class is chosen.
                        mSectionList = new String[classSectionModel.getSection().size() + 1];
                        mSectionList[0] = "All";
                        for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                            mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                        }
                        sectionAdapter.updateList(mSectionList);
                    }

                    // Network failure keeps whatever lists were shown and only shows a toast when
                    // still attached.
                    @Override
                    public void onFailure(Call<ClassSectionModel> call, Throwable t) {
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
     * Gathers class, section, person ids and type code from the spinners, checks that subject and
     * message are non-blank, then sends either through Retrofit or, when media is attached,
     * through PostImageTask.
     */
    @OnClick(R.id.compose_button)
    public void composeMessage() {
        String classId;
        String sectionId;
        // Only the student type sends real class and section ids; "All" becomes "0" and every
        // other type sends "-1" for both.
        if (typeSpinner.getSelectedItemPosition() == 4) {
            if (classSpinner.getSelectedItemPosition() != 0) {
                classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            } else {
                classId = "0";
            }
            if (sectionSpinner.getSelectedItemPosition() != 0) {
                sectionId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
            } else {
                sectionId = "0";
            }
        } else {
            classId = "-1";
            sectionId = "-1";
        }
        String studentId = "";

        // An empty selection or one whose first index is 0, the "All" entry, sends "0" for
        // everyone in the chosen audience.
        if (NAMES.size() == 0 || NAMES.get(0) == 0) {
            studentId = "0";
        } else if (typeSpinner.getSelectedItemPosition() == 1) {
            for (int i = 0; i < NAMES.size(); i++) {
                // Indices become a comma-joined id list; NAMES [2, 5] with mStaffId {"0", "a",
                // "b", "c", "d", "e"} gives "b,e".
                studentId += (!studentId.isEmpty() ? "," : "") + mStaffId[NAMES.get(i)];
            }
        } else if (typeSpinner.getSelectedItemPosition() == 2) {
            for (int i = 0; i < NAMES.size(); i++) {
                studentId += (!studentId.isEmpty() ? "," : "") + mNonStaffId[NAMES.get(i)];
            }
        } else if (typeSpinner.getSelectedItemPosition() == 3) {
            for (int i = 0; i < NAMES.size(); i++) {
                // Groups read mStaffId because getGroupDetails fills the same mStaffList/mStaffId
                // arrays as the teaching staff loader. Each loader drops a reply that comes after
                // the type changed, so these ids are those of the list shown.
                studentId += (!studentId.isEmpty() ? "," : "") + mStaffId[NAMES.get(i)];
            }
        } else if (typeSpinner.getSelectedItemPosition() == 4) {
            for (int i = 0; i < NAMES.size(); i++) {
                studentId += (!studentId.isEmpty() ? "," : "") + mStudentId[NAMES.get(i)];
            }
        } else {
            // Reached only for type position 0 with a non-empty selection whose first index is not
            // 0, which sends "-1".
            studentId = "-1";
        }
        String type;
        // The spinner order is remapped to server codes: Student gives "1", Teaching Staff "2",
        // Non Teaching "3", Group "4" and All "0".
        switch (typeSpinner.getSelectedItemPosition()) {
            case 1:
                type = "2";
                break;
            case 2:
                type = "3";
                break;
            case 3:
                type = "4";
                break;
            case 4:
                type = "1";
                break;
            default:
                type = "0";
                break;
        }
        if (subject.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter subject", Toast.LENGTH_SHORT).show();
        } else if (message.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
        } else {
            // An empty media list, as after resetMediaFiles or after every preview was cleared,
            // takes the plain send path with no attachment.
            if (mediaFiles == null || mediaFiles.size() == 0) {
                if (mDialog != null) {
                    mDialog.show();
                }
                // The blank strings are sent in the unused attachment slots; the student id string
                // goes in the same position the multipart path calls userId.
                restService.sendNotificationDetails("publishnotice", classId, sectionId, subject.getText().toString(),
                        message.getText().toString(), "", type, studentId, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity()), "").enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        // Any reply that ApiService.isSuccess rejects, including a null body, is
                        // shown as a failure and the dialog is closed so the user can retry.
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
                        // Success posts a NoticeModel built with 0 on the shared bus, so any
                        // subscriber for that event type receives it.
                        NoticeModel noticeModel = new NoticeModel(0);
                        bus.post(noticeModel);
                        onDestroy();
                    }

                    // Transport errors only close the dialog and toast; the form keeps its text
                    // for another attempt.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
            } else {
                // Start the Upload Task
                new PostImageTask("publishnoticemulti", classId, sectionId, subject.getText().toString(),
                        message.getText().toString(), type, studentId, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Runs the attachment upload off the main thread: builds a multipart form with every file in
     * mediaFiles plus the notice fields, reports byte progress in its own dialog and parses the
     * JSON reply.
     */
    public class PostImageTask extends AsyncTask<String, Integer, String> {
        /**
         * userId carries the comma-joined person ids from composeMessage and loginId carries the
         * logged-in user id; they go out as "userid" and "entrybyid".
         */
        String requestType, classId, sectionId, subject, message, userType, userId, loginId, academicYear;
        ProgressDialog progressDialog;
        String mAndroid_id;

        private PostImageTask(String requestType, String classId, String sectionId, String subject, String message,
                              String userType, String userId, String loginId, String academicYear) {
            this.requestType = requestType;
            this.classId = classId;
            this.sectionId = sectionId;
            this.subject = subject;
            this.message = message;
            this.userType = userType;
            this.userId = userId;
            this.loginId = loginId;
            this.academicYear = academicYear;
            // The device id is read in the constructor, on the calling thread, where the activity
            // is still needed for its content resolver.
            mAndroid_id = Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A max of 100 matches the percent conversion in the progress listener.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Uploading Please Wait....");
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected String doInBackground(String... aurl) {
            try {
                RequestBody body;
                RequestBody requestBody;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Each file becomes a part named image1, image2 and so on, in list order, whatever
                // its media type.
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        MediaType MEDIA_TYPE = MediaType.parse("image/*");
                        if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_FILE) {
                            MEDIA_TYPE = MediaType.parse("file/*");
                        } else if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_VIDEO) {
                            MEDIA_TYPE = MediaType.parse("video/*");
                        }

                        // The upload name is the text after the last slash, so "/sdcard/x/a.jpg"
                        // becomes "a.jpg"; a path with no slash is used whole, since -1 + 1 is 0.
                        String fileName = mediaFiles.get(i).getPath().substring(mediaFiles.get(i).getPath().lastIndexOf("/") + 1);
                        requestBody = RequestBody.create(new File(mediaFiles.get(i).getPath()), MEDIA_TYPE);
                        builder.addFormDataPart("image" + (i + 1), fileName, requestBody);
                    }
                }
                // The text fields are added after the file parts, so the server reads them by name
                // rather than by position.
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
                // The built form is wrapped so that writing it reports bytes written and total
                // bytes to the listener below.
                body = ProgressHelper.withProgress(builder.build(), new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float averageSpeed) {
                        // Each value starts in bytes and is divided by 1024 at most twice, so the
                        // largest units shown are mb and mbps.
                        String totalUnit = "bytes", writtenUnit = "bytes", speedUnit = "byteps";
                        DecimalFormat format = new DecimalFormat("#.##");
                        double M = 1024;

                        // averageSpeed is scaled by 1000 and then divided by 1024 at most twice.
                        // For example, averageSpeed = 2048 gives 2,048,000, which steps down to
                        // 2000 kbps and then about 1.95mbps.
                        double speed = averageSpeed * 1000;
                        if (speed >= M) {
                            speed /= M;
                            speedUnit = "kbps";
                            if (speed >= M) {
                                speed /= M;
                                speedUnit = "mbps";
                            }
                        }

                        // numBytes 3,145,728 steps to 3072 kb and then to 3 mb, shown as "3mb"
                        // because "#.##" drops trailing zeros.
                        double w = numBytes;
                        if (w >= M) {
                            w /= M;
                            writtenUnit = "kb";
                            if (w >= M) {
                                w /= M;
                                writtenUnit = "mb";
                            }
                        }

                        // The total uses the same two-step scaling, so written and total may show
                        // different units, as in "512kb/3mb".
                        double t = totalBytes;
                        if (t >= M) {
                            t /= M;
                            totalUnit = "kb";
                            if (t >= M) {
                                t /= M;
                                totalUnit = "mb";
                            }
                        }

                        progressDialog.setMessage(format.format(w) + writtenUnit + "/" + format.format(t) + totalUnit + ", Speed: " + format.format(speed) + speedUnit);
                        // percent is read as a 0 to 1 fraction, so 0.42 sets the 100-step bar to 42.
                        progressDialog.setProgress((int) (percent * 100));
                    }
                });
                // The target address comes from the upload_url string resource and the request is
                // a plain POST of the progress-wrapped form.
                Request request = new Request.Builder()
                        .url(getString(R.string.upload_url))
                        .post(body)
                        .addHeader("Connection", "keep-alive")
                        .build();
                // Long five-minute connect, read and write limits leave room for large videos on
                // slow links, and failed connections are retried by OkHttp.
                OkHttpClient clent = new OkHttpClient().newBuilder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .retryOnConnectionFailure(true)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .connectionPool(new ConnectionPool(100, 10, TimeUnit.MINUTES))
                        .build();

                // execute() blocks this worker thread until the whole reply arrives; any
                // exception, including a null body from requireNonNull, makes the task return
                // null.
                okhttp3.Response response = clent.newCall(request).execute();
                return Objects.requireNonNull(response.body()).string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Always closes the progress dialog first, then treats a null result, unparsable JSON or a
         * non-success result the same way, with one failure toast.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The "result" value is trimmed and compared ignoring case, so " Success "
                    // counts; a missing key throws and lands in the catch.
                    if (object.getString("result").trim().equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), "Message sent successfully", Toast.LENGTH_SHORT).show();
                        NoticeModel noticeModel = new NoticeModel(0);
                        bus.post(noticeModel);
                        onDestroy();
                    } else {
                        Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the picker's reply: a canceled result or missing data clears attachments; otherwise
     * the request code decides how many files are accepted and whether they are compressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Images accept any non-zero count and always go through compression before preview.
            if (requestCode == CHOOSE_IMAGE) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    new CompressTask().execute();
                } else {
                    Toast.makeText(getActivity(), "Unable to select photos, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == CHOOSE_VIDEO) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    // Integer division floors the size in megabytes; 210,000,000 bytes gives 200,
                    // which does not trigger the prompt.
                    long filesize = new File(mediaFiles.get(0).getPath()).length() / 1024 / 1024;
                    // Over 200 MB the user must confirm before compression; declining clears the
                    // selection and hides the previews.
                    if (filesize > 200) {
                        new android.app.AlertDialog.Builder(getActivity()).setTitle(mediaFiles.get(0).getName() + "-" + filesize + "mb")
                                .setMessage("The selected video is more than 200mb, continue anyway?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new CompressTask().execute();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        resetMediaFiles();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        new CompressTask().execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to select video, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == CHOOSE_FILE) {
                // Documents are not compressed; exactly one file goes straight to the document
                // preview.
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    setFilesView();
                } else {
                    Toast.makeText(getActivity(), "Unable to select document, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            }
        } else {
            // Reached on any non-OK result or null data, so backing out of the picker drops the
            // attachment.
            resetMediaFiles();
        }
    }

    /**
     * Opens a small chooser dialog whose three buttons lead to the image, video and document
     * pickers.
     */
    @OnClick(R.id.upload_image)
    public void uploadPhoto() {
        View alert = LayoutInflater.from(getActivity()).inflate(R.layout.pick_dialog, null, false);
        ImageButton photoPicker = alert.findViewById(R.id.photoPicker);
        ImageButton videoPicker = alert.findViewById(R.id.videoPicker);
        ImageButton videoRecorder = alert.findViewById(R.id.videoRecorder);
        ImageView closeDialog = alert.findViewById(R.id.closeDialog);
        // Each button closes the chooser before starting its picker, so the dialog does not stay
        // behind the picker screen.
        photoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickImage();
        });
        videoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickVideo();
        });
        // The videoRecorder button opens the document picker through pickFile.
        videoRecorder.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickFile();
        });
        closeDialog.setOnClickListener(view -> alertDialog.dismiss());
        // alertDialog is assigned here, before show(), so the lambdas above find it set when any
        // button is pressed.
        alertDialog = new AlertDialog.Builder(getActivity()).setView(alert).create();
        alertDialog.show();
    }


    /**
     * Request codes that onActivityResult compares to tell which picker replied.
     */
    final static int CHOOSE_IMAGE = 111, CHOOSE_VIDEO = 222, CHOOSE_FILE = 333;
    /**
     * The attachment list that compression rewrites with new paths, the previews show, and both
     * send paths read to decide how to upload.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Records which picker ran last so CompressTask knows whether to compress images or a video.
     */
    private int SELECTED_MEDIA = MediaFile.TYPE_IMAGE;

    /**
     * Starts the image picker with camera capture, at most five images and zero-size files
     * skipped; the fresh empty list means nothing is preselected.
     */
    private void pickImage() {
        SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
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
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, CHOOSE_IMAGE);
    }

    /**
     * Starts the video picker with recording enabled and a single selection, matching the
     * exactly-one check in onActivityResult.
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
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, CHOOSE_VIDEO);
    }

    /**
     * Starts the document picker for one file with images, videos and audio hidden; SELECTED_MEDIA
     * becomes TYPE_FILE, which CompressTask does not handle.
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
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, CHOOSE_FILE);
    }

    /**
     * A new empty list here makes composeMessage fall back to the plain send; all previews are
     * hidden and any playing video is stopped.
     */
    private void resetMediaFiles() {
        mediaFiles = new ArrayList<>();
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the document preview, with an icon chosen from the path's ending.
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
        // Endings are matched case-sensitively, so "report.PDF" shows the text icon.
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
     * Shows only the video frame and starts playback of the given path; playback errors are
     * printed and ignored.
     */
    private void reviewVideo(String path) {
        videoFrame.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            mVideoView.setVideoPath(path);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one preview row per attached image from scratch, so rows always match the current
     * list.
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
        imageLayout.removeAllViews();
        for (int i = 0; i < mediaFiles.size(); i++) {
            View imageItem = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null, false);
            ImageView previewImage = imageItem.findViewById(R.id.previewImage);
            ImageView clearImage = imageItem.findViewById(R.id.clearImage);
            TextView imageName = imageItem.findViewById(R.id.imageName);
            Glide.with(Objects.requireNonNull(getActivity())).load(new File(mediaFiles.get(i).getPath())).into(previewImage);
            imageName.setText(mediaFiles.get(i).getName());
            // Each row's clear button carries its list index; after a removal the whole view is
            // rebuilt, so removing index 1 of three moves the old index 2 to 1 and its tag
            // follows.
            clearImage.setTag(i);
            clearImage.setOnClickListener(view -> {
                int position = (Integer) view.getTag();
                mediaFiles.remove(position);
                setMediaFiles();
            });
            imageLayout.addView(imageItem);
        }
    }


    /**
     * Deletes each direct entry of a directory; a path that is not a directory is left alone.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                child.delete();
    }

    /**
     * Compresses picked images or a single video into a folder on external storage, replacing each
     * file's path with the compressed copy, then shows the matching preview.
     */
    private class CompressTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Compressing...");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            File destinationDirectory;
            // All output goes under an "Our school" folder in external storage, created when
            // absent.
            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Our school" + File.separator);
            if (!appDirectory.exists()) {
                //noinspection ResultOfMethodCallIgnored
                appDirectory.mkdirs();
            }
            // The output folder is emptied of earlier entries before new copies are written, so
            // old compressed files do not pile up.
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                destinationDirectory = new File(appDirectory.getPath() + File.separator + ".Images");
                if (!destinationDirectory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    destinationDirectory.mkdirs();
                } else {
                    deleteRecursive(destinationDirectory);
                }
                for (int i = 0; i < mediaFiles.size(); i++) {
                    String fileName = SiliCompressor.with(getActivity()).compress(mediaFiles.get(i).getPath(), destinationDirectory);
                    // A null or blank result keeps the original path, so that image is uploaded
                    // uncompressed.
                    if (fileName != null && !fileName.trim().isEmpty()) {
                        mediaFiles.get(i).setPath(fileName);
                    }
                }
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                // Videos use their own ".Videos" folder, cleared the same way as the image folder.
                destinationDirectory = new File(appDirectory.getPath() + File.separator + ".Videos");
                if (!appDirectory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    appDirectory.mkdirs();
                }
                if (!destinationDirectory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    destinationDirectory.mkdirs();
                } else {
                    deleteRecursive(destinationDirectory);
                }
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    try {
                        // Any Throwable from the resolution change is printed and the original
                        // path stays, so the upload can still go ahead with the uncompressed
                        // video.
                        String fileName = new VideoResolutionChanger().changeResolution(mediaFiles.get(0).getPath(), destinationDirectory.getAbsolutePath());
                        if (fileName != null && !fileName.trim().isEmpty()) {
                            mediaFiles.get(0).setPath(fileName);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            // The return value is unused; onPostExecute reads mediaFiles and SELECTED_MEDIA
            // directly.
            return null;
        }

        /**
         * Runs after compression on the main thread: images get their previews, and a video is
         * checked against a 50 MB limit before it is previewed.
         */
        protected void onPostExecute(String fileName) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                setMediaFiles();
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    // Same floor-to-megabytes math as before compression; a compressed file of
                    // 52,428,800 bytes gives exactly 50 and plays without a prompt.
                    long filesize = new File(mediaFiles.get(0).getPath()).length() / 1024 / 1024;
                    if (filesize > 50) {
                        new android.app.AlertDialog.Builder(getActivity()).setTitle(mediaFiles.get(0).getName() + "-" + filesize + "mb")
                                .setMessage("The selected video is more than 50mb of after compression, continue anyway?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        reviewVideo(mediaFiles.get(0).getPath());
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        resetMediaFiles();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        reviewVideo(mediaFiles.get(0).getPath());
                    }
                }
            }
        }
    }
}
