/*
 * Shows one task taken from the static MODEL, lets the user set its status and optionally reassign
 * it, then posts the update through ApiService. onCreate fills the header from MODEL and loads
 * classes and sections. The type spinner then picks which list is fetched into the multi-select
 * name picker: teaching staff, non-teaching staff, or the students of a chosen class and section.
 * Each list is kept as parallel name and id arrays with a placeholder at position 0, and the
 * picker's chosen indices (NAMES) index into the id array of the current type. MODEL must be set
 * before the activity is created, and LISTENER before an update succeeds, because on success
 * LISTENER is told and the screen closes.
 */
package com.welnonex.royalkids.activity;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.imagezoomer.ZoomAnimation;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.model.Task;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.PositionUpdateListener;
import com.welnonex.royalkids.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to item selection on the type, class and section spinners; onItemSelected tells them
 * apart by view id.
 */
public class TaskUpdateActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Order matters: positions 0, 1 and 2 mean teaching staff, non-teaching staff and students in
     * typeSpinnerSelection, in the stale-reply guards and in updateTask.
     */
    private String[] typeList = {"Teaching Staff", "Non Teaching staff", "Student"};
    /**
     * Placeholder-only list that the name picker is reset to whenever any spinner selection
     * changes.
     */
    private String[] nameList = {"Select"};
    private String[] classList = {"Select"};
    private String[] sectionList = {"Select"};
    ApiService restService;
    @BindView(R.id.type_spinner)
    Spinner typeSpinner;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;
    @BindView(R.id.individual_spinner)
    MultiSelectSpinner individualSpinner;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.close)
    RadioButton close;
    @BindView(R.id.message)
    MaterialEditText message;
    @BindView(R.id.updateTask)
    Button updateTask;
    @BindView(R.id.class_section)
    LinearLayout mClassSection;
    /**
     * Indices chosen in the name picker. Each index refers to the id array of the current type,
     * where index 0 is the placeholder. The picker listener replaces it, and every reload of the
     * picker clears it.
     */
    List<Integer> NAMES = new ArrayList<>();
    @BindView(R.id.userText)
    TextView userText;
    @BindView(R.id.descriptionText)
    TextView descriptionText;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.givenBy)
    TextView givenBy;
    @BindView(R.id.open)
    RadioButton open;
    @BindView(R.id.progress)
    RadioButton progress;
    @BindView(R.id.completeBy)
    TextView completeBy;
    @BindView(R.id.reAssign)
    Switch reAssign;
    @BindView(R.id.assignlayout)
    LinearLayout assignlayout;
    /**
     * Must be assigned before an update succeeds, because the success path calls it with 0 just
     * before finishing.
     */
    public static PositionUpdateListener LISTENER;
    private String[] mClassList = {"Select"};
    private String[] mStudentList = {"Select"};
    /**
     * Runs parallel to mStudentList: entry i holds the id of the student named at i, and "-1"
     * stands beside the placeholder. mStaffId and mNonStaffId use the same layout.
     */
    private String[] mStudentId = {"-1"};
    private String[] mSectionList = {"Select"};
    private String[] mStaffList = {"Select"};
    private String[] mStaffId = {"-1"};
    private String[] mNonStaffList = {"Select"};
    private String[] mNonStaffId = {"-1"};
    /**
     * Null until the class and section reply arrives; getStudentDetails reads its lists by spinner
     * position minus one.
     */
    private ClassSectionModel classSectionModel;
    private ClassAdapter classAdapter, sectionAdapter;
    private ProgressDialog mDialog;
    Toolbar toolbar;
    /**
     * Read in onCreate without a null check, so it must be assigned before the activity is
     * created.
     */
    public static Task MODEL;
    public static int POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_task);
        setupWindowAnimations();
        // Binding comes after setContentView so the annotated views already exist in the inflated
        // layout.
        ButterKnife.bind(this);
        restService = ((MainApplication) getApplication()).getClientInterface();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle("");
        // Throws if there is no action bar; setSupportActionBar above installs the toolbar as one.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces only its
        // colour.
        arrow.setColorFilter(getResources().getColor(R.color.material_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
        /*-- Set spinner adapter --*/
        ClassAdapter typeAdapter = new ClassAdapter(typeList, this);
        classAdapter = new ClassAdapter(classList, this);
        sectionAdapter = new ClassAdapter(sectionList, this);
        // All three spinners share this activity as their listener, so onItemSelected switches on
        // the view id.
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        /*-- Spinner --*/
        typeSpinner.setAdapter(typeAdapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        // Holds only the placeholder until a type's list arrives.
        individualSpinner.setItems(nameList);
        individualSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                // Keeps the latest chosen indices; updateTask later maps them to ids.
                NAMES = indices;
            }

            @Override
            public void selectedStrings(List<String> strings) {
            }
        });
        // Asynchronous: until it answers, the class and section spinners hold only their "Select"
        // entry.
        getClassSectionDetails();
        // Non-cancelable dialog that is shown while the update request runs and cancelled on every
        // outcome of that request.
        mDialog = new ProgressDialog(TaskUpdateActivity.this);
        mDialog.setCancelable(false);
        mDialog.setTitle("");
        mDialog.setMessage("Sending..");
        updateTask.setOnClickListener(view -> updateTask());
        // The reassign fields are visible only while the switch is on, and updateTask reads them
        // only in that state too.
        reAssign.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                assignlayout.setVisibility(View.VISIBLE);
            } else {
                assignlayout.setVisibility(View.GONE);
            }
        });
        userText.setText(MODEL.getGivenby());
        descriptionText.setText(MODEL.getLastcomment());
        completeBy.setText(MODEL.getTobecompleted());
        // Reformats the allotment time from a 24-hour "yyyy-MM-dd HH:mm:ss" form to day, short
        // month, year and a 12-hour clock with AM/PM. If parsing throws, the trimmed raw text is
        // shown instead.
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
            Date allotedOn = input.parse(MODEL.getAllotedon().trim());
            String date = output.format(allotedOn);
            givenBy.setText(date);
        } catch (Exception e) {
            givenBy.setText(MODEL.getAllotedon().trim());
        }
        // Only the exact flag "1", after trimming, loads the remote image, with the local loader
        // drawable shown as a thumbnail meanwhile. Any other value shows the no-image resource.
        if (MODEL.getHasimage().trim().equals("1")) {
            Glide.with(this).load(MODEL.getImageurl().trim())
                    .thumbnail(Glide.with(this).load(R.drawable.gif_loader)).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.no_image);
        }
        imageView.setOnClickListener(view -> {
            ZoomAnimation zoomAnimation = new ZoomAnimation(TaskUpdateActivity.this);
            zoomAnimation.zoom(view, 600);
        });
        // Status is matched ignoring case and surrounding spaces. Any value other than Open or
        // Progress, including an empty one, checks the close button.
        if (MODEL.getStatus().trim().equalsIgnoreCase("Open")) {
            open.setChecked(true);
        } else if (MODEL.getStatus().trim().equalsIgnoreCase("Progress")) {
            progress.setChecked(true);
        } else {
            close.setChecked(true);
        }
    }

    //  Set animation
    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen with the reverse transition; super is still called, and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so that leaving uses the reverse of the entry animation.
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Any change of type, class or section first empties the name picker and NAMES, so indices
        // chosen in one list are never looked up in another list's id array.
        individualSpinner.setItems(nameList);
        individualSpinner.hasNoneOption(true);
        individualSpinner.setSelection(new int[]{0});
        NAMES = new ArrayList<>();
        individualSpinner.setSelection(0);
        switch (adapterView.getId()) {
            case R.id.type_spinner:
                typeSpinnerSelection(i);
                break;
            case R.id.class_spinner:
            case R.id.section_spinner:
                // Students are fetched only when both class and section are past the placeholder.
                // Choosing just one of them only clears the picker.
                if (i > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
                    getStudentDetails();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // DO NOTHING
    }

    //  Type spinner selection
    private void typeSpinnerSelection(int type) {
        // Both staff types hide the class and section rows and fetch their list at once. The
        // student type only reveals the rows, and its list is fetched later, once class and
        // section are both chosen.
        switch (type) {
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
                mClassSection.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                sectionLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    //  Get staff data
    private void getTeachingStaffDetails() {
        Call<List<StudentModel>> call = restService.getTeachersDetails("teachstaffdata");
        call.enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // A late reply after another type was chosen is dropped: the spinner shows that
                // type's names.
                if (typeSpinner.getSelectedItemPosition() != 0) return;

                // The reply is laid out with the placeholder first. For 3 staff members the arrays
                // have length 4, and picker index 2 maps to mStaffId[2], the id of the second
                // member in the reply.
                if (response.body() != null && response.body().size() > 0) {
                    mStaffList = new String[response.body().size() + 1];
                    mStaffId = new String[response.body().size() + 1];
                    mStaffList[0] = "Select";
                    mStaffId[0] = "-1";
                    for (int i = 1; i <= response.body().size(); i++) {
                        mStaffList[i] = response.body().get(i - 1).getName();
                        mStaffId[i] = response.body().get(i - 1).getId();
                    }
                    // Loads the new names into the picker and resets it, clearing NAMES, so
                    // nothing chosen from the previous list carries over.
                    individualSpinner.setItems(mStaffList);
                    individualSpinner.hasNoneOption(true);
                    individualSpinner.setSelection(new int[]{0});
                    NAMES = new ArrayList<>();
                    individualSpinner.setSelection(0);

                } else {
                    // An empty or missing body leaves the picker on the placeholder that
                    // onItemSelected already set.
                    Toast.makeText(TaskUpdateActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure shows no message here, and the picker stays on the placeholder.
            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
            }
        });

    }

    //  Get non teaching staff data
    private void getNonTeachingTeachersDetails() {
        Call<List<StudentModel>> call = restService.getNonTeachingStaffDetails("nonteachstaffdata");
        call.enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // Same stale-reply guard as the teaching-staff request, here for type position 1.
                if (typeSpinner.getSelectedItemPosition() != 1) return;
                // Builds mNonStaffList and mNonStaffId with the same placeholder-first layout as
                // the staff arrays.
                if (response.body() != null && response.body().size() > 0) {
                    mNonStaffList = new String[response.body().size() + 1];
                    mNonStaffList[0] = "Select";
                    mNonStaffId = new String[response.body().size() + 1];
                    mNonStaffId[0] = "-1";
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
                    Toast.makeText(TaskUpdateActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
            }
        });

    }

    //  Get student details
    private void getStudentDetails() {
        // Positions are captured now so the reply can be compared with the selection at the time
        // it arrives.
        final int classPosition = classSpinner.getSelectedItemPosition();
        final int sectionPosition = sectionSpinner.getSelectedItemPosition();
        // A spinner position p above the placeholder maps to list entry p-1. For example, class
        // position 1 sends the id of the first class in classSectionModel.
        Call<List<StudentModel>> call = restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(this),
                classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
        call.enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // Dropped when another type, class or section was chosen after the request.
                if (typeSpinner.getSelectedItemPosition() != 2 || classSpinner.getSelectedItemPosition() != classPosition
                        || sectionSpinner.getSelectedItemPosition() != sectionPosition) return;
                // Fills student names and ids placeholder-first, then resets the picker the same
                // way the staff requests do.
                if (response.body() != null && response.body().size() > 0) {
                    mStudentList = new String[response.body().size() + 1];
                    mStudentList[0] = "Select";
                    mStudentId = new String[response.body().size() + 1];
                    mStudentId[0] = "-1";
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
                    Toast.makeText(TaskUpdateActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                Toast.makeText(TaskUpdateActivity.this, "Please check the internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get class and section details
    private void getClassSectionDetails() {
        // Runs once from onCreate; its reply feeds both the class and the section spinner.
        Call<ClassSectionModel> call = restService.getClassSectionDetails("classec", Utils.getAcademicYear(this));
        call.enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // An error status has no body: the spinners keep their lists, as on a failure.
                if (response.body() == null) {
                    Toast.makeText(TaskUpdateActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // Each array gets one extra slot for the placeholder at 0, so spinner position i
                // names reply entry i-1, the same offset getStudentDetails uses.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                mClassList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                // Hands the new array to the adapter the class spinner already uses, so that
                // spinner needs no new adapter.
                classAdapter.updateList(mClassList);
                mSectionList = new String[classSectionModel.getSection().size() + 1];
                mSectionList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                    mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                }
                sectionAdapter.updateList(mSectionList);
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                Toast.makeText(TaskUpdateActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Update the task, optionally reassigning it to the selected users
    public void updateTask() {
        // Starts empty; the joins below add a comma only once an id is already present, so there
        // is never a leading comma.
        String usersId = "";
        String taskComment = "";
        // With reassign on, the chosen users and the typed comment are sent. With it off, the
        // task's current assignees and last comment are sent back unchanged together with the new
        // status.
        if (reAssign.isChecked()) {
            if (typeSpinner.getSelectedItemPosition() == 0 || typeSpinner.getSelectedItemPosition() == 1) {
                // An empty selection counts as no user, and so does a first chosen index of 0, the
                // placeholder.
                if (NAMES.size() == 0 || NAMES.get(0) == 0) {
                    Toast.makeText(TaskUpdateActivity.this, "Please select user", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (typeSpinner.getSelectedItemPosition() == 2) {
                // Students also need a class and a section chosen, and these are checked before
                // the user.
                if (classSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(TaskUpdateActivity.this, "Please select class", Toast.LENGTH_SHORT).show();
                    return;
                } else if (sectionSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(TaskUpdateActivity.this, "Please select section", Toast.LENGTH_SHORT).show();
                    return;
                } else if (NAMES.size() == 0 || NAMES.get(0) == 0) {
                    Toast.makeText(TaskUpdateActivity.this, "Please select user", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Maps each chosen index through the current type's id array and joins the results
            // with commas. NAMES [1, 3] for staff gives mStaffId[1] + "," + mStaffId[3].
            if (typeSpinner.getSelectedItemPosition() == 0) {
                for (int i = 0; i < NAMES.size(); i++) {
                    usersId = usersId + (!usersId.isEmpty() ? "," : "") + mStaffId[NAMES.get(i)];
                }
            } else if (typeSpinner.getSelectedItemPosition() == 1) {
                for (int i = 0; i < NAMES.size(); i++) {
                    usersId = usersId + (!usersId.isEmpty() ? "," : "") + mNonStaffId[NAMES.get(i)];
                }
            } else if (typeSpinner.getSelectedItemPosition() == 2) {
                for (int i = 0; i < NAMES.size(); i++) {
                    usersId = usersId + (!usersId.isEmpty() ? "," : "") + mStudentId[NAMES.get(i)];
                }
            } else {
                usersId = "-1";
            }
            // A description is required only when reassigning, and it is checked after the user
            // checks.
            if (message.getText().toString().trim().isEmpty()) {
                Toast.makeText(TaskUpdateActivity.this, "Please enter description", Toast.LENGTH_SHORT).show();
                return;
            } else {
                taskComment = message.getText().toString().trim();
            }
        } else {
            usersId = MODEL.getAllotedto();
            taskComment = MODEL.getLastcomment();
        }
        // Status codes sent to the server: "6" when open is checked, "7" when progress is checked,
        // and "8" when neither is, which covers close.
        String status = "8";
        if (open.isChecked()) {
            status = "6";
        } else if (progress.isChecked()) {
            status = "7";
        }
        // Shown before the request; each response path below cancels it.
        if (mDialog != null) {
            mDialog.show();
        }
        // Sends MODEL's task id and the current user's id together with the comment, the users and
        // the status.
        Call<JsonObject> call = restService.updateTask("updatetask", MODEL.getTaskid(), Utils.getUserId(this),
                taskComment, usersId, status, "0");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An error status or a refused update takes the failure path: the screen stays.
                JsonObject body = response.body();
                if (!ApiService.isSuccess(body)) {
                    Toast.makeText(TaskUpdateActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    return;
                }
                // On success the listener is told, with position 0, before the activity finishes.
                Toast.makeText(TaskUpdateActivity.this, "Task updated successfully", Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    mDialog.cancel();
                }
                // Throws if LISTENER was never set.
                LISTENER.onPositionUpdate(0);
                finish();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure keeps the screen open with its input intact, so the user can
                // send again.
                Toast.makeText(TaskUpdateActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    mDialog.cancel();
                }
            }
        });
    }
}
