/*
 * Collects a task and posts it to the server. The type spinner decides who can be assigned: staff
 * lists load as soon as a staff type is picked, while the student list loads only after a class
 * and a section are chosen from lists fetched at start. The picker's indices map through ids to
 * the values sent, joined by commas. While the request is in flight the create button is hidden,
 * and success notifies LISTENER and closes the screen.
 */
package com.welnonex.royalkids.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.PositionUpdateListener;
import com.welnonex.royalkids.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A new task (postTask): to chosen teaching staff, non-teaching staff, or students of a class and
 * section, with subject, description, the date to complete it by and SMS or not. After the server
 * takes it, LISTENER (the task list) reloads and the screen closes.
 */
public class NewTaskActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /** Told (position 0) when a task is created, so the list shows it. */
    public static PositionUpdateListener LISTENER;

    /** Positions are the type sent: "0" teaching staff, "1" non-teaching staff, "2" students. */
    private final String[] typeList = {"Teaching Staff", "Non Teaching staff", "Student"};

    private Spinner typeSpinner;
    /**
     * Position 0 is the "Select" entry, so position p means item p - 1 of the loaded class or
     * section list.
     */
    private Spinner classSpinner;
    private Spinner sectionSpinner;
    private LinearLayout classSection;
    private MultiSelectSpinner individualSpinner;
    private EditText subject;
    private EditText description;
    private TextView completeBy;
    private CheckBox sms;
    private Button createTask;
    private ProgressWheel progressWheel;

    private ApiService restService;
    /**
     * Null until the class and section reply arrives. It is read only once both spinners are past
     * "Select", which requires that reply.
     */
    private ClassSectionModel classSectionModel;
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;
    /** The ids of the names the assignee picker shows, in its order. */
    private String[] ids = new String[0];
    /**
     * Indices into ids from the picker. They are replaced on every selection and emptied whenever
     * a new name list is set.
     */
    private List<Integer> chosen = new ArrayList<>();
    /**
     * Starts at the current moment and keeps its time of day; picking a date changes only year,
     * month and day.
     */
    private final Calendar completeDate = Calendar.getInstance();
    /**
     * Used both for the on-screen date and for the value sent, so the label always shows exactly
     * what will be posted.
     */
    private final SimpleDateFormat sendFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New task");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        restService = ((MainApplication) getApplication()).getClientInterface();

        typeSpinner = findViewById(R.id.type_spinner);
        classSpinner = findViewById(R.id.class_spinner);
        sectionSpinner = findViewById(R.id.section_spinner);
        classSection = findViewById(R.id.class_section);
        individualSpinner = findViewById(R.id.individual_spinner);
        subject = findViewById(R.id.subject);
        description = findViewById(R.id.description);
        completeBy = findViewById(R.id.completeBy);
        sms = findViewById(R.id.sms);
        createTask = findViewById(R.id.createTask);
        progressWheel = findViewById(R.id.progress_wheel);

        // Each list starts with only "Select", so the spinners have a position 0 before the server
        // lists arrive through updateList.
        classAdapter = new ClassAdapter(new String[]{"Select"}, this);
        sectionAdapter = new ClassAdapter(new String[]{"Select"}, this);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        typeSpinner.setAdapter(new ClassAdapter(typeList, this));
        // All three spinners share onItemSelected, which tells them apart by parent.
        typeSpinner.setOnItemSelectedListener(this);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        individualSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                chosen = indices;
            }

            // Names are ignored because the picked indices are enough to find the ids.
            @Override
            public void selectedStrings(List<String> strings) {
            }
        });

        // Fills the label before any pick, so it shows today's date from the start.
        showCompleteDate();
        completeBy.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
                // The picker's month is zero-based like Calendar's, so it is stored unchanged.
                completeDate.set(year, month, day);
                showCompleteDate();
            }, completeDate.get(Calendar.YEAR), completeDate.get(Calendar.MONTH), completeDate.get(Calendar.DAY_OF_MONTH));
            // Days before today cannot be chosen.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.show();
        });
        createTask.setOnClickListener(v -> createTask());
        getClassSectionDetails();
    }

    private void showCompleteDate() {
        completeBy.setText(sendFormat.format(completeDate.getTime()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * With students chosen, a change in any spinner reloads the names; with staff chosen, only a
     * type change does. Every accepted change first empties the picker, so indices chosen for the
     * old list can never index the new ids.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int type = typeSpinner.getSelectedItemPosition();
        // class and section only matter for students
        if (parent != typeSpinner && type != 2) return;
        setNames(new String[0], new String[0]);
        // The class and section row shows only for students; type 0 or 1 hides it.
        classSection.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (type == 0) {
            loadNames(restService.getTeachersDetails("teachstaffdata"));
        } else if (type == 1) {
            loadNames(restService.getNonTeachingStaffDetails("nonteachstaffdata"));
        } else if (classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
            // Positions are shifted past "Select": class position 3 and section position 1 send
            // the ids of classes item 2 and sections item 0.
            loadNames(restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(this),
                    classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                    classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * names and ids must be parallel arrays, with index i naming and identifying the same person.
     */
    private void setNames(String[] names, String[] ids) {
        this.ids = ids;
        chosen = new ArrayList<>();
        individualSpinner.setItems(names);
    }

    private void loadNames(Call<List<StudentModel>> call) {
        // Captured when the request starts, to be compared with the type showing when the reply
        // comes.
        int type = typeSpinner.getSelectedItemPosition();
        call.enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // a reply for a type no longer chosen is dropped
                if (type != typeSpinner.getSelectedItemPosition()) return;
                List<StudentModel> people = response.body();
                // An empty reply, or a null body from a failed status, leaves the picker as
                // onItemSelected emptied it.
                if (people == null || people.isEmpty()) {
                    Toast.makeText(NewTaskActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Parallel arrays: names for the picker and ids for sending, both in reply order.
                String[] names = new String[people.size()];
                String[] ids = new String[people.size()];
                for (int i = 0; i < people.size(); i++) {
                    names[i] = people.get(i).getName();
                    ids[i] = people.get(i).getId();
                }
                setNames(names, ids);
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                Toast.makeText(NewTaskActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(this)).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                classSectionModel = response.body();
                // A null body keeps both spinners at "Select" only, so the student list can never
                // be loaded.
                if (classSectionModel == null) return;
                // One extra slot for "Select": with two classes in the reply, the array holds
                // three entries.
                String[] classes = new String[classSectionModel.getClasses().size() + 1];
                classes[0] = "Select";
                for (int i = 1; i < classes.length; i++) {
                    classes[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(classes);
                String[] sections = new String[classSectionModel.getSection().size() + 1];
                sections[0] = "Select";
                for (int i = 1; i < sections.length; i++) {
                    sections[i] = classSectionModel.getSection().get(i - 1).getSecname();
                }
                sectionAdapter.updateList(sections);
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                Toast.makeText(NewTaskActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createTask() {
        // Checks run in order and stop at the first missing value: assignees, then subject, then
        // description. Whitespace-only text counts as missing.
        if (chosen.isEmpty()) {
            Toast.makeText(this, "Please select user", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subject.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter subject", Toast.LENGTH_SHORT).show();
            return;
        }
        if (description.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter description", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the chosen ids with commas in picker order; chosen [0, 2] over ids ["7", "9",
        // "12"] gives "7,12".
        StringBuilder allotedTo = new StringBuilder();
        for (int index : chosen) {
            if (allotedTo.length() > 0) allotedTo.append(",");
            allotedTo.append(ids[index]);
        }
        // Hiding the button while the request runs stops a second tap from posting the task twice;
        // both callbacks bring it back.
        progressWheel.setVisibility(View.VISIBLE);
        createTask.setVisibility(View.GONE);
        // The type sent is the type spinner's position as text, SMS is "1" or "0", and the date
        // uses sendFormat.
        restService.postTask("posttask", Utils.getUserId(this), String.valueOf(typeSpinner.getSelectedItemPosition()),
                subject.getText().toString().trim(), description.getText().toString().trim(), "",
                allotedTo.toString(), "6", sms.isChecked() ? "1" : "0", sendFormat.format(completeDate.getTime()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressWheel.setVisibility(View.GONE);
                        createTask.setVisibility(View.VISIBLE);
                        JsonObject body = response.body();
                        if (ApiService.isSuccess(body)) {
                            Toast.makeText(NewTaskActivity.this, "Task created successfully", Toast.LENGTH_SHORT).show();
                            // LISTENER is static and may be unset. In that case the screen still
                            // closes without telling any list.
                            if (LISTENER != null) LISTENER.onPositionUpdate(0);
                            finish();
                        } else {
                            // When the task is rejected, the form keeps its input so the user can
                            // retry.
                            Toast.makeText(NewTaskActivity.this, "Unable to create the task, try again!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressWheel.setVisibility(View.GONE);
                        createTask.setVisibility(View.VISIBLE);
                        Toast.makeText(NewTaskActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
