/*
 * Lets a user pick an academic year, class, section, exam and subject from five spinners, then
 * shows one row per student with an editable mark and posts all the marks back. Data moves through
 * chained network calls: years, classes with sections, and exams fill the first four spinners;
 * once those four are past their placeholders a subject list is fetched; picking a subject fetches
 * the students with their existing marks, which become rows in studentsList. Every spinner keeps
 * "Select" at position 0, so spinner position p maps to index p - 1 of the matching model list in
 * each request. Submit walks the rows in order and pairs row i with entry i of
 * markDetailsModelList, so the rows must be built from that same list.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.AcademicYearModel;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.ExamModel;
import com.welnonex.royalkids.model.Mark;
import com.welnonex.royalkids.model.MarkEntryModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StudentMarkModel;
import com.welnonex.royalkids.model.Subject;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.InputFilterMinMax;
import com.welnonex.royalkids.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the shared selection listener for the year, class, section and exam spinners; the
 * subject spinner gets its own listener in onCreateView.
 */
public class MarksEntryFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.third_text)
    TextView thirdText;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;
    @BindView(R.id.fourth_text)
    TextView fourthText;
    @BindView(R.id.individual_spinner)
    Spinner individualSpinner;
    @BindView(R.id.exam_layout)
    LinearLayout examLayout;
    @BindView(R.id.students_list)
    LinearLayout studentsList;
    @BindView(R.id.year_spinner)
    Spinner yearSpinner;
    @BindView(R.id.subject_spinner)
    Spinner subSpinner;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.submitButton)
    Button submitButton;
    /**
     * Stays null until the year reply arrives; getExamDetails checks it to tell whether years have
     * been loaded.
     */
    String[] academicYearList;
    private ClassAdapter yearsAdapter;
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;
    private ClassAdapter examAdapter;
    private ClassAdapter subAdapter;
    /**
     * Set by the class and section reply; classSpinner and sectionSpinner positions index its two
     * lists offset by one.
     */
    private ClassSectionModel classSectionModel;
    /**
     * One-element placeholder arrays, so each spinner shows "Select" before its reply arrives.
     */
    private String[] classList = {"Select"};
    private String[] sectionList = {"Select"};
    private String[] examList = {"Select"};
    private String[] subList = {"Select"};
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    /**
     * Filled by the exam reply; individualSpinner position minus one indexes it when the exam id
     * is sent.
     */
    private List<ExamModel> examModelList;
    private List<AcademicYearModel> academicYearModelList;
    private List<Subject> subjectList;
    /**
     * Students from the latest reply; rows in studentsList follow its order, and Submit reads
     * student ids from it by row index.
     */
    private List<StudentMarkModel> markDetailsModelList;
    /**
     * Taken from the application in onCreateView; every request in this class goes through it.
     */
    private ApiService restService;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_marks_entry, container, false);
        ButterKnife.bind(this, view);
        // The adapters start over the placeholder arrays; each reply swaps their contents through
        // updateList instead of making a new adapter.
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        examAdapter = new ClassAdapter(examList, getActivity());
        yearsAdapter = new ClassAdapter(examList, getActivity());
        subAdapter = new ClassAdapter(subList, getActivity());

        yearSpinner.setAdapter(yearsAdapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        individualSpinner.setAdapter(examAdapter);
        subSpinner.setAdapter(subAdapter);

        // The subject spinner is left out here because it only loads students and must not clear
        // rows or reload lists.
        yearSpinner.setOnItemSelectedListener(this);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        individualSpinner.setOnItemSelectedListener(this);

        // Must be set before the loaders below, which all call it.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();

        // These requests run at once and their replies can come back in any order. On a first
        // creation academicYearList is still null here, so getExamDetails does nothing; exams load
        // once a year is selected.
        getAcademicYearDetails();
        getClassSectionDetails();
        getExamDetails();


        subSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so students load only for a real subject, and
                // only while the four choices are past their placeholders too.
                if(i > 0 && yearSpinner.getSelectedItemPosition() > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0 && individualSpinner.getSelectedItemPosition() > 0)
                getStudentMarkDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no student rows, Submit does nothing.
                if(studentsList.getChildCount() > 0) {
                    ArrayList<MarkEntryModel> markDetails = new ArrayList<>();
                    boolean goAhead = true;
                    // Stops at the first empty mark, focuses it and sends nothing. For example,
                    // with three rows and row 1 empty, row 0 is built, the toast names row 1's
                    // student and no post is made.
                    for(int i = 0; i < studentsList.getChildCount(); i++) {
                        View v = studentsList.getChildAt(i);

                        TextView regNo = v.findViewById(R.id.reg_no);
                        TextView name = v.findViewById(R.id.name);
                        EditText mark = v.findViewById(R.id.mark);

                        if(mark.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), "Enter " + name.getText().toString() + "(" +regNo.getText().toString() + ") Mark Detail", Toast.LENGTH_SHORT).show();
                            mark.requestFocus();
                            goAhead = false;
                            break;
                        } else {
                            MarkEntryModel markEntryModel = new MarkEntryModel();
                            // Row i matches list entry i because addToStudentDetails adds the rows
                            // in list order.
                            markEntryModel.setStudent_id(markDetailsModelList.get(i).getStudentId());
                            // The mark goes out as the typed string; the input filter set in
                            // addToStudentDetails has already limited what can be typed.
                            markEntryModel.setMark(mark.getText().toString());
                            markDetails.add(markEntryModel);
                        }
                    }
                    if(goAhead) {
                        Gson gson = new Gson();
                        // Serialises the list as a JSON array of MarkEntryModel objects, sent to
                        // the server as one string parameter.
                        String markDetailsJson = gson.toJsonTree(markDetails, new TypeToken<ArrayList<MarkEntryModel>>() {}.getType()).toString();
                        postMarkDetails(markDetailsJson);

                    }
                }
            }
        });
        // Starts with the submit button shown and the progress wheel hidden.
        hideDialog();
        return view;
    }

    /**
     * Fetches the academic years, puts them behind the placeholder in the year spinner and
     * preselects the current academic year.
     */
    private void getAcademicYearDetails() {
        Call<List<AcademicYearModel>> call = restService.getAcademicYears("acayear");
        call.enqueue(new Callback<List<AcademicYearModel>>() {
            @Override
            public void onResponse(Call<List<AcademicYearModel>> call, Response<List<AcademicYearModel>> response) {
                // A reply with no body (an error status) leaves the spinner as it is, as a failed
                // call does.
                if (response.body() == null)
                    return;
                academicYearModelList = response.body();

                // The array is one slot longer than the list to hold the placeholder. For example,
                // 3 years give a length of 4.
                academicYearList = new String[Objects.requireNonNull(academicYearModelList).size() + 1];
                academicYearList[0] = "Select";
                for (int i = 0; i < academicYearModelList.size(); i++) {
                    academicYearList[i + 1] = academicYearModelList.get(i).getValue();
                }

                yearsAdapter.updateList(academicYearList);
                // Preselect the current academic year
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                String defaultYear;
                // Calendar.MONTH counts from 0, so a value above 3 means May or later. In June of
                // year Y the label is "Y-(Y+1)", and in March it is "(Y-1)-Y". The label must
                // equal a server value exactly, or indexOf gives -1.
                if(calendar.get(Calendar.MONTH) > 3) {
                    int nextYear = year + 1;
                    defaultYear = year + "-" + nextYear;
                } else {
                    int previousYear = year - 1;
                    defaultYear = previousYear + "-" + year;
                }
                // A change of selection reaches onItemSelected, which then loads the exams for
                // that year.
                yearSpinner.setSelection(Arrays.asList(academicYearList).indexOf(defaultYear));
            }

            @Override
            public void onFailure(Call<List<AcademicYearModel>> call, Throwable t) {

            }
        });
    }

    /**
     * The academic year comes from Utils.getAcademicYear, not from the year spinner, and this runs
     * only from onCreateView, so classes and sections are not fetched again when another year is
     * picked.
     */
    private void getClassSectionDetails() {
        String academicYear = Utils.getAcademicYear(getActivity());
        retrofit2.Call<ClassSectionModel> call = restService.getClassSectionDetails("classec", academicYear);
        call.enqueue(new retrofit2.Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // getActivity() returns null once the fragment is detached, which the toast below
                // needs.
                if (!isAdded())
                    return;
                // A reply with no body (an error status) leaves the spinners as they are and tells
                // the user, as a failed call does.
                if (response.body() == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // Classes and sections are two independent lists, and any section can be picked
                // with any class.
                mClassList = new String[(Objects.requireNonNull(classSectionModel).getClasses().size()) + 1];
                mClassList[0] = "Select";
                // Counts from 1 so slot i takes element i - 1, leaving slot 0 for the placeholder.
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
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
                if (!isAdded())
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the id at year position minus one, so a real year must be selected; onItemSelected
     * checks that before calling.
     */
    private void getExamDetails() {
        if(academicYearList != null) {
            Call<List<ExamModel>> call = restService.getExamDetails("exam", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId());
            call.enqueue(new retrofit2.Callback<List<ExamModel>>() {
                @Override
                public void onResponse(Call<List<ExamModel>> call, Response<List<ExamModel>> response) {
                    // The reply can arrive after the fragment has left the screen, or have no body
                    // (an error status). In both cases the spinner is not touched.
                    if(!isAdded() || isDetached() || !isVisible() || isRemoving() || response.body() == null) {
                        return ;
                    }
                    examModelList = response.body();
                    // One slot longer than the exam list, with the placeholder in slot 0, as for
                    // the years.
                    examList = new String[(Objects.requireNonNull(examModelList).size()) + 1];
                    examList[0] = "Select";
                    for (int i = 0; i < examModelList.size(); i++) {
                        examList[i + 1] = examModelList.get(i).getExamName();
                    }
                    examAdapter.updateList(examList);
                }

                @Override
                public void onFailure(Call<List<ExamModel>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the year, class, section and exam spinners. Picking "Select" (position 0) changes
     * nothing, so the rows stay. For example, picking class 3 after year, section and exam are
     * already chosen clears the rows, resets the subject, fetches subjects and fetches the exams
     * for the year again.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            // The rows belong to the previous choice: drop them and ask for the subject again.
            studentsList.removeAllViews();
            subSpinner.setSelection(0);
            // The exam chosen belongs to the previous year's list: it is picked again from the
            // new year's exams.
            if (parent == yearSpinner)
                individualSpinner.setSelection(0);
            // Subjects need all four ids, so they load only when every one of these spinners is
            // past its placeholder.
            if(yearSpinner.getSelectedItemPosition() > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0 && individualSpinner.getSelectedItemPosition() > 0) {
                getSubjectDetails();
            }
            // Exams reload on every real pick from any of the four spinners, not just the year
            // spinner.
            if(yearSpinner.getSelectedItemPosition() > 0)
                getExamDetails();

        }
    }

    /**
     * Each id is the model at spinner position minus one, so all four positions must be above 0
     * and their lists loaded; onItemSelected checks the positions first.
     */
    private void getSubjectDetails() {
        Call<List<Subject>> call = restService.getSubjectDetails("examsubject", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId(), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(), examModelList.get(individualSpinner.getSelectedItemPosition() - 1).getExamId());
        call.enqueue(new retrofit2.Callback<List<Subject>>() {
            @Override
            public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {
                // A reply that comes back after the view has left the screen is ignored.
                if(!isAdded() || isDetached() || !isVisible() || isRemoving()) {
                    return ;
                }
                // An empty or null subject list keeps the previous subjects, in the spinner and in
                // the list that Submit reads, and only shows a toast.
                if(response.body() != null && response.body().size() != 0) {
                    subjectList = response.body();
                    subList = new String[subjectList.size() + 1];
                    subList[0] = "Select";
                    for (int i = 0; i < subjectList.size(); i++) {
                        subList[i + 1] = subjectList.get(i).getSubject_name();
                    }
                    subAdapter.updateList(subList);
                } else {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Subject>> call, Throwable t) {

            }
        });
    }

    private void postMarkDetails(String markStudentsJson) {
        // Hides the submit button while the post is pending, so it cannot be pressed twice. Both
        // callbacks restore it. An error status, or a reply whose result is not Success, is a
        // failure.
        showDialog();
        // Every id is read from the current spinner positions when Submit is pressed, not from
        // when the rows were loaded.
        Call<JsonObject> call = restService.postMarkDetails("exammarksentry", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId(), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(), examModelList.get(individualSpinner.getSelectedItemPosition() - 1).getExamId(), subjectList.get(subSpinner.getSelectedItemPosition() - 1).getSubject_id(), markStudentsJson);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded())
                    return;
                hideDialog();
                JsonObject body = response.body();
                if (!ApiService.isSuccess(body)) {
                    // The button label shows the outcome of the last post.
                    submitButton.setText("Failure");
                    Toast.makeText(getActivity(), "Unable to Update Mark", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitButton.setText("Success");
                Toast.makeText(getActivity(), "Student Mark Updated Successfully", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                hideDialog();
                submitButton.setText("Failure");
                Toast.makeText(getActivity(), "Unable to Update Mark", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The request carries no subject id; each student comes back with marks for all subjects, and
     * addToStudentDetails picks the selected subject's mark.
     */
    private void getStudentMarkDetails() {
        Call<List<StudentMarkModel>> call = restService.getMarkStudentDetails("exammarks", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId(), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(), examModelList.get(individualSpinner.getSelectedItemPosition() - 1).getExamId());
        call.enqueue(new retrofit2.Callback<List<StudentMarkModel>>() {
            @Override
            public void onResponse(Call<List<StudentMarkModel>> call, Response<List<StudentMarkModel>> response) {
                // Also dropped when the subject went back to "Select": the reply is for a dropped choice.
                if(!isAdded() || isDetached() || !isVisible() || isRemoving() || subSpinner.getSelectedItemPosition() == 0) {
                    return ;
                }
                markDetailsModelList = response.body();
                // Rows are rebuilt only for a non-empty list; otherwise only the toast is shown.
                if(markDetailsModelList != null && markDetailsModelList.size() != 0) {
                    addToStudentDetails();
                } else {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentMarkModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds studentsList with one row per student in list order, prefilled with that student's
     * existing mark for the selected subject.
     */
    private void addToStudentDetails() {
        studentsList.removeAllViews();
        for (int i = 0; i < markDetailsModelList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with no parent; addView below attaches it to studentsList.
            View view = inflater.inflate(R.layout.marks_entry_item, null);
            TextView regNo = view.findViewById(R.id.reg_no);
            TextView name = view.findViewById(R.id.name);
            EditText mark = view.findViewById(R.id.mark);
            // Input goes through InputFilterMinMax with bounds 0 and 100.
            mark.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100)});
            if(markDetailsModelList.get(i).getMarks() != null && markDetailsModelList.get(i).getMarks().size() > 0) {
                String subjectName = subjectList.get(subSpinner.getSelectedItemPosition() - 1).getSubject_name();
                for (int j = 0; j < markDetailsModelList.get(i).getMarks().size(); j++) {
                    // Subject names are compared trimmed and ignoring case, so " Maths" matches
                    // "maths"; the first match wins. With no match the field stays empty, and
                    // Submit will reject it until a mark is typed.
                    if (markDetailsModelList.get(i).getMarks().get(j).getSubjectName().trim().equalsIgnoreCase(subjectName.trim())) {
                        mark.setText(markDetailsModelList.get(i).getMarks().get(j).getMarks());
                        break;
                    }
                }
            }
            // Submit reads these two fields back to name a student whose mark is missing.
            regNo.setText(markDetailsModelList.get(i).getStudentRegNo());
            name.setText(markDetailsModelList.get(i).getStudentName());
            studentsList.addView(view);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Swaps the submit button for the progress wheel while a post is pending; hideDialog swaps
     * them back.
     */
    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
    }

    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }
}
