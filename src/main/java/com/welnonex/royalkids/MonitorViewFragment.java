/*
 * Lets the user choose a day and, for staff, a student, then opens the monitoring screen for that
 * student and day. Both values are handed over through static fields on the target activity, set
 * just before it starts. In student mode the pickers are hidden, and the student's own record is
 * found by loading the class list and matching the logged-in user id. In staff mode the class and
 * section lists load first, and choosing both loads that class's students. The date text shown in
 * the field is the value passed on.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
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
 * Monitor view (GO_TO 29 and 30): picks a student and a date, then shows that day's monitoring in
 * MonitorActivity (staff and principal pick class, section and student) or MonitorStudentActivity
 * (a student sees the own).
 */
public class MonitorViewFragment extends Fragment {

    /**
     * Key for the mode in the fragment's arguments, which are kept when the fragment is recreated.
     */
    private static final String STUDENT = "STUDENT";

    Spinner classSpinner, sectionSpinner, studentSpinner;
    TextView studentName, date;
    Button viewButton;
    private boolean student;
    private ApiService restService;
    private ClassSectionModel classSectionModel;
    /**
     * Matches the student spinner shifted by one: spinner position p holds students.get(p - 1),
     * because position 0 is the Select prompt.
     */
    private List<StudentModel> students = new ArrayList<>();
    /**
     * The logged-in student's own record. It stays null until loadStudents finds it, and openDay
     * needs it in student mode.
     */
    private StudentModel me;
    private ClassAdapter classAdapter, sectionAdapter, studentAdapter;
    /**
     * The chosen day. It starts as now and changes only through the date picker.
     */
    private final Calendar day = Calendar.getInstance();

    /** The screen for a student (the logged-in one) or for staff (who pick the student). */
    public static MonitorViewFragment newInstance(boolean student) {
        MonitorViewFragment fragment = new MonitorViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(STUDENT, student);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_view, container, false);
        // Missing arguments mean staff mode.
        student = getArguments() != null && getArguments().getBoolean(STUDENT);
        restService = ((MainApplication) requireActivity().getApplication()).getClientInterface();
        classSpinner = view.findViewById(R.id.class_spinner);
        sectionSpinner = view.findViewById(R.id.section_spinner);
        studentSpinner = view.findViewById(R.id.student_spinner);
        studentName = view.findViewById(R.id.student_name);
        date = view.findViewById(R.id.date);
        viewButton = view.findViewById(R.id.view_button);

        showDate();
        // The picker opens on the day already chosen, so reopening it keeps the last choice.
        date.setOnClickListener(v -> new DatePickerDialog(requireActivity(), (DatePicker picker, int y, int m, int d) -> {
            day.set(y, m, d);
            showDate();
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show());
        viewButton.setOnClickListener(v -> openDay());

        // Student mode takes class and section from the stored profile, so no spinner is needed.
        if (student) {
            view.findViewById(R.id.pick_layout).setVisibility(View.GONE);
            studentName.setText(Utils.getName(requireActivity()));
            loadStudents(Utils.getClassId(requireActivity()), Utils.getSectionId(requireActivity()));
        } else {
            studentName.setVisibility(View.GONE);
            classAdapter = new ClassAdapter(new String[]{"Select"}, requireActivity());
            sectionAdapter = new ClassAdapter(new String[]{"Select"}, requireActivity());
            studentAdapter = new ClassAdapter(new String[]{"Select"}, requireActivity());
            classSpinner.setAdapter(classAdapter);
            sectionSpinner.setAdapter(sectionAdapter);
            studentSpinner.setAdapter(studentAdapter);
            // Shared by both spinners. A spinner also reports its first selection after the
            // adapter is set; that lands on position 0 and loads nothing.
            AdapterView.OnItemSelectedListener classOrSection = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Cleared first so that openDay cannot pair an old student with the new class
                    // while the new list loads.
                    students = new ArrayList<>();
                    studentAdapter.updateList(new String[]{"Select"});
                    studentSpinner.setSelection(0);
                    // Positions are shifted by one for the prompt, so class position 2 means
                    // getClasses().get(1).
                    if (classSpinner.getSelectedItemPosition() != 0 && sectionSpinner.getSelectedItemPosition() != 0)
                        loadStudents(classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
            classSpinner.setOnItemSelectedListener(classOrSection);
            sectionSpinner.setOnItemSelectedListener(classOrSection);
            loadClassSections();
        }
        return view;
    }

    private void showDate() {
        // The shown text is what openDay passes on, so this pattern is the date format the
        // monitoring screens receive.
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
    }

    private void openDay() {
        if (student) {
            // The own record may still be loading, or its load may have failed. The tap starts the
            // lookup again so that a later tap can go on.
            if (me == null) {
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                loadStudents(Utils.getClassId(requireActivity()), Utils.getSectionId(requireActivity()));
                return;
            }
            // State goes over in static fields rather than the intent, so both must be set before
            // startActivity.
            MonitorStudentActivity.MODEL = me;
            MonitorStudentActivity.DATE_STRING = date.getText().toString();
            startActivity(new Intent(getActivity(), MonitorStudentActivity.class));
        } else if (classSpinner.getSelectedItemPosition() == 0 || sectionSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getActivity(), "Please select class/section", Toast.LENGTH_SHORT).show();
        } else if (studentSpinner.getSelectedItemPosition() <= 0 || students.isEmpty()) {
            Toast.makeText(getActivity(), "Please select student", Toast.LENGTH_SHORT).show();
        } else {
            // Minus one skips the prompt: spinner position 1 is students.get(0).
            MonitorActivity.MODEL = students.get(studentSpinner.getSelectedItemPosition() - 1);
            MonitorActivity.DATE_STRING = date.getText().toString();
            startActivity(new Intent(getActivity(), MonitorActivity.class));
        }
    }

    private void loadClassSections() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // The reply may arrive after the screen has gone; isAdded stops it from touching
                // detached views.
                if (!isAdded() || response.body() == null) return;
                classSectionModel = response.body();
                // One extra slot holds the Select prompt: three classes give a four-entry array
                // with names at 1 to 3.
                String[] classes = new String[classSectionModel.getClasses().size() + 1];
                classes[0] = "Select";
                for (int i = 1; i < classes.length; i++)
                    classes[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                classAdapter.updateList(classes);
                String[] sections = new String[classSectionModel.getSection().size() + 1];
                sections[0] = "Select";
                for (int i = 1; i < sections.length; i++)
                    sections[i] = classSectionModel.getSection().get(i - 1).getSecname();
                sectionAdapter.updateList(sections);
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Staff: the class's students for the student spinner. A student: the own entry among them. */
    private void loadStudents(String classId, String sectionId) {
        restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(getActivity()), classId, sectionId).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                if (!isAdded()) return;
                // A missing body is treated as no students.
                List<StudentModel> body = response.body() == null ? new ArrayList<>() : response.body();
                if (student) {
                    for (StudentModel s : body)
                        if (Utils.getUserId(requireActivity()).equals(s.getId())) me = s;
                    return;
                }
                if (body.isEmpty()) {
                    // Staff are told the class is empty, and the student spinner keeps only the
                    // prompt.
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    return;
                }
                students = body;
                String[] names = new String[students.size() + 1];
                names[0] = "Select";
                for (int i = 1; i < names.length; i++) names[i] = students.get(i - 1).getName();
                studentAdapter.updateList(names);
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
