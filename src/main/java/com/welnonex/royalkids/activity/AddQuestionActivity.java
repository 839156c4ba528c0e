/*
 * Collects one question-bank entry (class, section, subject, lesson, sub lesson, question type,
 * question text, options and answer) and posts it to the server. onCreate fills every spinner with
 * a lone "Select" entry, then requests subjects and, for users who are not students, the class and
 * section lists. Each response rebuilds its spinner with "Select" kept at position 0, so a
 * selected position minus one indexes the fetched list (classSectionModel, hwSubjects or
 * mLessons). Changes to class, section or subject go through getLessonList, which loads or clears
 * lessons. Submit checks every input in order, then updateQuestion builds the answer for the
 * chosen type and sends it; a "Success" result closes the screen.
 */
package com.welnonex.royalkids.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.HWSubject;
import com.welnonex.royalkids.model.Lesson;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddQuestionActivity extends AppCompatActivity {

    /**
     * The adapter fields are kept so that each response can swap its spinner's items through
     * updateList without building a new adapter.
     */
    ClassAdapter classAdapter;
    ClassAdapter sectionAdapter;
    ClassAdapter subjectAdapter;
    ClassAdapter lessonAdapter;
    ClassAdapter questionTypeAdapter;
    /**
     * Placeholder arrays that hold only "Select" until a response replaces them with one entry per
     * fetched item after the placeholder.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    private String[] mSubjectList = {"Select"};
    private String[] mLessonList = {"Select"};

    /**
     * The order matters: updateQuestion sends position minus one as the type, so "Multi choice" is
     * sent as "0", "True or False" as "1", "Fill Up" as "2" and "Question and Answer" as "3".
     */
    private String[] questionTypeList = {"Select", "Multi choice", "True or False", "Fill Up", "Question and Answer"};

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.subject_spinner)
    Spinner subjectSpinner;
    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.lesson_spinner)
    Spinner lessonSpinner;
    /**
     * Stays null until the class and section response arrives; only the non-student paths read it.
     */
    private ClassSectionModel classSectionModel;
    /**
     * Null until the subject list arrives; getLessonDetails checks for null before indexing it.
     */
    private ArrayList<HWSubject> hwSubjects;
    /**
     * Filled by the lesson response and indexed by lesson position minus one in updateQuestion.
     */
    private ArrayList<Lesson> mLessons;
    private ApiService restService;

    @BindView(R.id.question)
    EditText question;
    @BindView(R.id.answer)
    EditText answer;
    @BindView(R.id.questionType)
    Spinner questionType;

    @BindView(R.id.choice1)
    CheckBox choice1;
    @BindView(R.id.choice2)
    CheckBox choice2;
    @BindView(R.id.choice3)
    CheckBox choice3;
    @BindView(R.id.choice4)
    CheckBox choice4;

    @BindView(R.id.choice1Text)
    EditText choice1Text;
    @BindView(R.id.choice2Text)
    EditText choice2Text;
    @BindView(R.id.choice3Text)
    EditText choice3Text;
    @BindView(R.id.choice4Text)
    EditText choice4Text;

    @BindView(R.id.subLesson)
    EditText subLesson;
    @BindView(R.id.classSectionlayout)
    LinearLayout classSectionlayout;

    @BindView(R.id.singleChoice)
    RadioGroup singleChoice;
    @BindView(R.id.multiChoice)
    LinearLayout multiChoice;
    @BindView(R.id.trueValue)
    RadioButton trueValue;
    @BindView(R.id.falseValue)
    RadioButton falseValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        // Binding must follow setContentView and come before any bound view is used below.
        ButterKnife.bind(this);
        setupWindowAnimations();

        // The client must exist before getClassSectionDetails, getLessonDetails and
        // getSubjectDetails are called further down.
        restService = ((MainApplication) this.getApplication()).getClientInterface();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle("");
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the back arrow white so it shows against the toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.material_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Every spinner starts with the one-item placeholder arrays; a later response replaces the
        // items.
        classAdapter = new ClassAdapter(mClassList, this);
        classSpinner.setAdapter(classAdapter);
        sectionAdapter = new ClassAdapter(mSectionList, this);
        sectionSpinner.setAdapter(sectionAdapter);
        subjectAdapter = new ClassAdapter(mSubjectList, this);
        subjectSpinner.setAdapter(subjectAdapter);
        lessonAdapter = new ClassAdapter(mLessonList, this);
        lessonSpinner.setAdapter(lessonAdapter);

        questionTypeAdapter = new ClassAdapter(questionTypeList, this);
        questionType.setAdapter(questionTypeAdapter);

        // Both answer panels stay hidden until a question type is picked, leaving only the
        // free-text answer.
        singleChoice.setVisibility(View.GONE);
        multiChoice.setVisibility(View.GONE);

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each class change re-checks all three selections, so moving back to "Select"
                // also empties the lesson spinner.
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with class, a section change runs getLessonList.
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A subject change is the step that loads lessons for students, whose class and
                // section are not picked here.
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        questionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Select
                if (position == 0) {
                    // With no type picked, the free-text answer is shown and both choice panels
                    // are hidden.
                    singleChoice.setVisibility(View.GONE);
                    multiChoice.setVisibility(View.GONE);
                    answer.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    // Multi choice
                    singleChoice.setVisibility(View.GONE);
                    // Four checkboxes with text fields replace the single answer field.
                    multiChoice.setVisibility(View.VISIBLE);
                    answer.setVisibility(View.GONE);

                } else if (position == 2) {
                    // True or False
                    singleChoice.setVisibility(View.VISIBLE);
                    multiChoice.setVisibility(View.GONE);
                    answer.setVisibility(View.GONE);

                } else {
                    singleChoice.setVisibility(View.GONE);
                    multiChoice.setVisibility(View.GONE);
                    answer.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Students have a stored class and section, so the class and section pickers are hidden;
        // their lessons load once a subject is chosen.
        if ("student".equalsIgnoreCase(Utils.getType(this))) {
            classSectionlayout.setVisibility(View.GONE);
            // hwSubjects is still null at this point, so this call returns at once; it makes no
            // request.
            getLessonDetails();
        } else {
            classSectionlayout.setVisibility(View.VISIBLE);
            getClassSectionDetails();
        }

        // Subjects are needed by every user type, since both the lesson request and submit index
        // hwSubjects.
        getSubjectDetails();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and the first one that fails shows its message and stops;
                // only users who are not students must pick class and section.
                if (!"student".equalsIgnoreCase(Utils.getType(AddQuestionActivity.this)) && (classSpinner.getSelectedItemPosition() == 0 || sectionSpinner.getSelectedItemPosition() == 0)) {
                    Toast.makeText(AddQuestionActivity.this, "Please select class section", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (subjectSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddQuestionActivity.this, "Please select subject", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (lessonSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddQuestionActivity.this, "Please select lesson", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (questionType.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddQuestionActivity.this, "Please select question type", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (subLesson.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddQuestionActivity.this, "Please enter sub lesson", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(question.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddQuestionActivity.this, "Please enter question", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A multi choice question needs all four option texts filled in; this check does
                // not look at which boxes are ticked.
                if (questionType.getSelectedItemPosition() == 1 && (choice1Text.getText().toString().trim().isEmpty() || choice2Text.getText().toString().trim().isEmpty()
                        || choice3Text.getText().toString().trim().isEmpty() || choice4Text.getText().toString().trim().isEmpty())) {
                    Toast.makeText(AddQuestionActivity.this, "Please enter option", Toast.LENGTH_SHORT).show();
                    return;
                }

                // True or False needs one radio ticked; Fill Up and Question and Answer need
                // answer text, and multi choice skips this check.
                if (questionType.getSelectedItemPosition() == 2) {
                    if (!trueValue.isChecked() && !falseValue.isChecked()) {
                        Toast.makeText(AddQuestionActivity.this, "Please select true or false", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (questionType.getSelectedItemPosition() != 1) {
                    if (answer.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AddQuestionActivity.this, "Please enter answer", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Reached only when every check above passed, so the position-minus-one lookups in
                // updateQuestion all see positions of at least 1.
                updateQuestion();
            }
        });
    }

    private void updateQuestion() {

        // The progress wheel stays visible until either callback of the request below hides it.
        showDialog();
        String subId, lessonId, classId, secId, sublesson, quesType, ques, ans, option1, option2, option3, option4;

        // Submit has already checked that subject and lesson positions are at least 1, so position
        // minus one is a valid index, such as position 2 giving hwSubjects item 1.
        subId = hwSubjects.get(subjectSpinner.getSelectedItemPosition() - 1).getSubj_id().trim();
        lessonId = mLessons.get(lessonSpinner.getSelectedItemPosition() - 1).getId().trim();

        // Students send their stored class and section ids, while other users send the ids of the
        // picked spinner entries.
        if ("student".equalsIgnoreCase(Utils.getType(AddQuestionActivity.this))) {
            classId = Utils.getClassId(this);
            secId = Utils.getSectionId(this);
        } else {
            classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            secId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
        }

        sublesson = subLesson.getText().toString().trim();
        // The type is the spinner position minus one; for example "Fill Up" at position 3 is sent
        // as "2".
        quesType = String.valueOf(questionType.getSelectedItemPosition() - 1);
        ques = question.getText().toString().trim();


        if (questionType.getSelectedItemPosition() == 1) {
            //Multi choice
            option1 = choice1Text.getText().toString().trim();
            option2 = choice2Text.getText().toString().trim();
            option3 = choice3Text.getText().toString().trim();
            option4 = choice4Text.getText().toString().trim();

            // The answer is made of the checked choices: each is appended after a comma, so choices
            // 1 and 3 with texts "A" and "C" give "A,C".
            ans = "";

            if (choice1.isChecked())
                ans = choice1Text.getText().toString().trim();

            if (choice2.isChecked()) {
                if (!ans.isEmpty())
                    ans += ",";
                ans += choice2Text.getText().toString().trim();
            }

            if (choice3.isChecked()) {
                if (!ans.isEmpty())
                    ans += ",";
                ans += choice3Text.getText().toString().trim();
            }

            if (choice4.isChecked()) {
                if (!ans.isEmpty())
                    ans += ",";
                ans += choice4Text.getText().toString().trim();
            }

        } else if (questionType.getSelectedItemPosition() == 2) {
            // True or False
            option1 = "True";
            option2 = "False";
            option3 = option4 = "";
            // Validation made sure one of the two radios is ticked, so an unticked trueValue means
            // false was chosen.
            if (trueValue.isChecked())
                ans = "True";
            else ans = "False";
        } else {
            // Free-text types send all four options empty.
            option1 = option2 = option3 = option4 = "";
            // Fill Up or Question and Answer
            ans = answer.getText().toString().trim();
        }


        // The empty string is passed in the eighth argument position as it stands; the other
        // values are the ones built above.
        restService.addQuestions("questionbankentry", Utils.getAcademicYear(this), classId,
                secId, subId, lessonId, sublesson, "", quesType, ques,
                ans, option1, option2, option3, option4).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                hideDialog();
                // Only a body whose result equals "Success", in any case, counts; in every other
                // case the screen stays open with its inputs kept so the user can try again.
                if (response.body() != null && "Success".equalsIgnoreCase(response.body().getResult())) {
                    Toast.makeText(AddQuestionActivity.this, "Question Added Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(AddQuestionActivity.this, "Unable to add, try again!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                hideDialog();
                Toast.makeText(AddQuestionActivity.this, "Unable to add, try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupWindowAnimations() {
        // Plays the entry transition when the screen opens.
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen with the reverse transition, the same as the back
        // key.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
        }
        // The superclass still gets the item after the screen is closed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so that it applies to this screen's
        // exit.
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }


    /**
     * Fetches lessons only when class, section (a student's own are stored) and subject all hold
     * real selections. Otherwise it resets the lesson spinner to only "Select", which also clears a
     * lesson list that no longer matches the selections.
     */
    private void getLessonList() {
        // Since && binds tighter than ||, this reads as (student, or class and section both
        // picked) and subject picked.
        if (("student".equalsIgnoreCase(Utils.getType(this)) || classSpinner.getSelectedItemPosition() > 0 &&
                sectionSpinner.getSelectedItemPosition() > 0) &&
                subjectSpinner.getSelectedItemPosition() > 0) {
            getLessonDetails();
        } else {
            String[] emptyList = {"Select"};
            // Going back to the one-item list leaves the lesson spinner showing only "Select".
            lessonAdapter.updateList(emptyList);
        }
    }

    private void showDialog() {
        // The progress wheel is the only busy indicator, and only updateQuestion shows and hides
        // it.
        progressWheel.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
    }


    private void getClassSectionDetails() {
        // The "classec" request for the current academic year returns classes and sections as two
        // separate lists.
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(this))
                .enqueue(new Callback<ClassSectionModel>() {
                    @Override
                    public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                        // The body is null for an unsuccessful response: the spinners keep their
                        // lists, as on a failure.
                        if (response.body() == null) {
                            Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        classSectionModel = response.body();

                        // The array is one longer than the list so "Select" can sit at 0; for
                        // three classes the length is 4 and class i-1 lands at index i.
                        mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                        mClassList[0] = "Select";
                        for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                            mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                        }
                        classAdapter.updateList(mClassList);


                        // Sections are listed in full from the response and do not depend on which
                        // class is picked.
                        mSectionList = new String[classSectionModel.getSection().size() + 1];
                        mSectionList[0] = "Select";
                        for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                            mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                        }
                        sectionAdapter.updateList(mSectionList);

                    }

                    @Override
                    public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                        Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests lessons for the current subject, class and section, then rebuilds the lesson
     * spinner from the reply.
     */
    private void getLessonDetails() {
        // subjects may not be loaded or chosen yet
        if (hwSubjects == null || subjectSpinner.getSelectedItemPosition() < 1)
            return;
        // The subject position is at least 1 here, so position minus one is in range.
        String subjId = hwSubjects.get(subjectSpinner.getSelectedItemPosition() - 1).getSubj_id().trim();

        String classId, sectionId;

        if ("student".equalsIgnoreCase(Utils.getType(AddQuestionActivity.this))) {
            classId = Utils.getClassId(this);
            sectionId = Utils.getSectionId(this);
        } else {
            // For users who are not students, this runs only from getLessonList after it has
            // checked that class and section are past "Select", so both indexes are in range.
            classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            sectionId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
        }
        restService.getLessonList("lessonlist", Utils.getAcademicYear(this),
                classId,
                sectionId, subjId).enqueue(new Callback<ArrayList<Lesson>>() {
            @Override
            public void onResponse(Call<ArrayList<Lesson>> call, Response<ArrayList<Lesson>> response) {
                // Kept so that, on submit, the selected lesson position minus one indexes straight
                // into this list. An error status has no body: the lessons shown stay, as on a
                // failure.
                if (response.body() == null) {
                    Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLessons = response.body();

                // Built like the class list, with "Select" at 0 and lesson i-1 at index i.
                mLessonList = new String[Objects.requireNonNull(mLessons).size() + 1];
                mLessonList[0] = "Select";
                for (int i = 1; i <= mLessons.size(); i++) {
                    mLessonList[i] = mLessons.get(i - 1).getName();
                }
                lessonAdapter.updateList(mLessonList);

            }

            @Override
            public void onFailure(Call<ArrayList<Lesson>> call, Throwable t) {
                Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSubjectDetails() {
        // Subjects are requested without the academic year or class, so every user type gets the
        // same list.
        restService.getHWSubjectDetails("subjectlist")
                .enqueue(new Callback<ArrayList<HWSubject>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HWSubject>> call, Response<ArrayList<HWSubject>> response) {
                        // Kept so that the subject spinner position minus one indexes this list
                        // both on submit and in the lesson request. An error status has no body: the
                        // subjects shown stay, as on a failure.
                        if (response.body() == null) {
                            Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        hwSubjects = response.body();

                        // Built the same way, with "Select" at index 0 and subject i-1 at index i.
                        mSubjectList = new String[Objects.requireNonNull(hwSubjects).size() + 1];
                        mSubjectList[0] = "Select";
                        for (int i = 1; i <= hwSubjects.size(); i++) {
                            mSubjectList[i] = hwSubjects.get(i - 1).getSubj_name();
                        }
                        // Refreshing the subject list does not request lessons here; they load
                        // through the subject spinner listener.
                        subjectAdapter.updateList(mSubjectList);

                    }

                    @Override
                    public void onFailure(Call<ArrayList<HWSubject>> call, Throwable t) {
                        Toast.makeText(AddQuestionActivity.this, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
