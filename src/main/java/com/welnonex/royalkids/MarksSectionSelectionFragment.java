/*
 * Lets the user pick an academic year, class, section and exam from four spinners, then fetches
 * and lists the students' marks for that choice. Tapping a student shows that student's marks in a
 * dialog. onCreateView gives each spinner a ClassAdapter that holds only a "Select" placeholder,
 * and starts REST calls whose callbacks replace each list with the placeholder followed by the
 * server's names. Every spinner reports to onItemSelected, which maps a position p > 0 to model
 * index p - 1 in the matching list. Marks are requested only once all four spinners are past the
 * placeholder.
 */
package com.welnonex.royalkids;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.MarkSingleStudentAdapter;
import com.welnonex.royalkids.adapter.MarksAdapter;
import com.welnonex.royalkids.model.AcademicYearModel;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.ExamModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StudentMarkModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarksSectionSelectionFragment extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    View view;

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
    ListView studentsList;

    /**
     * Placeholder lists shown until the server replies; index 0 of every list the spinners show is
     * "Select", so spinner positions sit one ahead of the model lists.
     */
    private String[] classList = {"Select"};
    private String[] sectionList = {"Select"};
    private String[] examList = {"Select"};
    private ClassAdapter classAdapter, sectionAdapter, examAdapter;
    private ClassSectionModel classSectionModel;
    private List<ExamModel> examModelList;
    private List<StudentMarkModel> markDetailsModelList;
    private MarksAdapter marksAdapter;
    /**
     * Rebuilt from the class-section reply; entry i + 1 is the name of the class or section at
     * model index i.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    private ApiService restService;
    Dialog showDetailsDialog;
    @BindView(R.id.year_spinner)
    Spinner yearSpinner;
    private ClassAdapter yearsAdapter;
    /**
     * Year models in server order; academicYearList holds the same values shifted one place by the
     * placeholder. academicYearList stays null until the year reply arrives, and getExamDetails
     * uses that as its guard.
     */
    private List<AcademicYearModel> academicYearModelList;
    String[] academicYearList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_marks_selection_section, container, false);
        ButterKnife.bind(this, view);


        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        examAdapter = new ClassAdapter(examList, getActivity());
        // The year spinner starts out on the exam placeholder array, which also holds only
        // "Select".
        yearsAdapter = new ClassAdapter(examList, getActivity());
        marksAdapter = new MarksAdapter(getActivity());
        yearSpinner.setAdapter(yearsAdapter);
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        individualSpinner.setAdapter(examAdapter);

        yearSpinner.setOnItemSelectedListener(this);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        individualSpinner.setOnItemSelectedListener(this);
        studentsList.setAdapter(marksAdapter);
        studentsList.setOnItemClickListener(this);
        // The REST client comes from the application object, so the host activity's application
        // must be a MainApplication.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        // On a first creation academicYearList is still null here, so the exam call sends nothing;
        // exams are first fetched when a year gets selected.
        getAcademicYearDetails();
        getClassSectionDetails();
        getExamDetails();


        return view;
    }


    /**
     * Loads the academic years, fills the year spinner and preselects the year covering today;
     * that selection fires onItemSelected, which goes on to fetch the exams.
     */
    private void getAcademicYearDetails() {
        restService.getAcademicYears("acayear").enqueue(new Callback<List<AcademicYearModel>>() {
            @Override
            public void onResponse(Call<List<AcademicYearModel>> call, Response<List<AcademicYearModel>> response) {
                // A reply with no body (an error status) leaves the spinner as it is, as a failed
                // call does.
                if (response.body() == null)
                    return;
                academicYearModelList = response.body();
                // One slot longer than the model list to hold the placeholder.
                academicYearList = new String[Objects.requireNonNull(academicYearModelList).size() + 1];
                academicYearList[0] = "Select";
                for (int i = 0; i < academicYearModelList.size(); i++) {
                    academicYearList[i + 1] = academicYearModelList.get(i).getValue();
                }
                yearsAdapter.updateList(academicYearList);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                String currentYear;
                // Calendar.MONTH counts from 0, so values above 3 mean May onwards: in month 4 of
                // year Y the label is "Y-(Y+1)", while in month 2 (March) it is "(Y-1)-Y".
                if (calendar.get(Calendar.MONTH) > 3) {
                    currentYear = year + "-" + (year + 1);
                } else {
                    currentYear = (year - 1) + "-" + year;
                }
                // indexOf needs an exact string match, so the preselection only finds a year when
                // the server's labels use the same "start-end" form.
                yearSpinner.setSelection(Arrays.asList(academicYearList).indexOf(currentYear));

            }

            // A failed call is ignored and the spinner keeps its placeholder.
            @Override
            public void onFailure(Call<List<AcademicYearModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches classes and sections in one reply and rebuilds both spinners from it; the year sent
     * is the one Utils.getAcademicYear returns, not the year spinner's choice.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // Stops once the fragment is detached, since getActivity() then gives no context
                // for the toast.
                if (!isAdded())
                    return;
                // A reply with no body (an error status) leaves the spinners as they are and tells
                // the user, as a failed call does.
                if (response.body() == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // Both arrays are one longer than their model lists; three classes give {"Select",
                // c0, c1, c2}, and spinner position 2 maps back to getClasses().get(1).
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                mClassList[0] = "Select";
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
     * Fetches the exams for the year chosen in yearSpinner, indexing academicYearModelList with
     * the selected position minus one; onItemSelected only calls it while that position is above
     * 0.
     */
    private void getExamDetails() {
        if (academicYearList != null) {
            restService.getExamDetails("exam", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId()).enqueue(new Callback<List<ExamModel>>() {
                @Override
                public void onResponse(Call<List<ExamModel>> call, Response<List<ExamModel>> response) {
                    // Replies that arrive after the fragment is hidden or being removed are
                    // dropped, so they never touch the exam spinner.
                    if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                        // A reply with no body (an error status) keeps the exams shown and tells
                        // the user, as a failed call does.
                        if (response.body() == null) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // examModelList and examList stay aligned, so individualSpinner position p
                        // maps to examModelList index p - 1 in getStudentMarkDetails.
                        examModelList = response.body();
                        examList = new String[Objects.requireNonNull(examModelList).size() + 1];
                        examList[0] = "Select";

                        for (int i = 0; i < examModelList.size(); i++) {
                            examList[i + 1] = examModelList.get(i).getExamName();
                        }
                        examAdapter.updateList(examList);
                    }
                }

                @Override
                public void onFailure(Call<List<ExamModel>> call, Throwable t) {
                    if (!isAdded())
                        return;
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Handles selections from all four spinners. It tells them apart only to reset the exam when
     * the year changes, and position 0, the placeholder, is ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        if (position > 0) {
            // The exam chosen belongs to the previous year's list: it is picked again from the
            // new year's exams.
            if (adapterView == yearSpinner)
                individualSpinner.setSelection(0);
            // All four spinners must be past the placeholder, because getStudentMarkDetails
            // subtracts one from each position to index its model list.
            if (yearSpinner.getSelectedItemPosition() > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0 && individualSpinner.getSelectedItemPosition() > 0) {
                getStudentMarkDetails();

            }

            // Exams are reloaded on any real selection while a year is chosen, so picking a class,
            // section or exam refetches the exam list too.
            if (yearSpinner.getSelectedItemPosition() > 0) {
                getExamDetails();
            }
        }

    }

    /**
     * Requests the marks for the chosen year, class, section and exam, taking each id from the
     * model list at spinner position minus one; section position 1 sends
     * getSection().get(0).getSecid().
     */
    private void getStudentMarkDetails() {
        restService.getMarkStudentDetails("exammarks", academicYearModelList.get(yearSpinner.getSelectedItemPosition() - 1).getId(), classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(), examModelList.get(individualSpinner.getSelectedItemPosition() - 1).getExamId()).enqueue(new Callback<List<StudentMarkModel>>() {
            @Override
            public void onResponse(Call<List<StudentMarkModel>> call, Response<List<StudentMarkModel>> response) {
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // An empty or missing reply keeps the students already listed and only shows a
                    // toast.
                    if (response.body() != null && response.body().size() != 0) {
                        markDetailsModelList = response.body();
                        marksAdapter.updateMarksList(markDetailsModelList);
                    } else {
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed call is not reported to the user.
            @Override
            public void onFailure(Call<List<StudentMarkModel>> call, Throwable t) {


            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Opens a dialog with the tapped student's name, register number, marks and total. Position i
     * indexes markDetailsModelList, the list last handed to marksAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        showDetailsDialog = new Dialog(getActivity());
        showDetailsDialog.setTitle("");
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        // The activity window's visible display frame is what sizes the dialog content.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mark_single, null);
        // The minimum size is 90% of the frame's width and 30% of its height; a 1080 by 1920 frame
        // gives 972 by 576.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        layout.setMinimumHeight((int) (displayRectangle.height() * 0.3f));
        showDetailsDialog.setContentView(layout);

        ((TextView) showDetailsDialog.findViewById(R.id.name)).setText(markDetailsModelList.get(i).getStudentName());
        ((TextView) showDetailsDialog.findViewById(R.id.roll_no)).setText(markDetailsModelList.get(i).getStudentRegNo());
        ListView marksList = showDetailsDialog.findViewById(R.id.marks_list);
        MarkSingleStudentAdapter adapter = new MarkSingleStudentAdapter(getActivity());
        marksList.setAdapter(adapter);


        // The dialog is shown only when the student has marks; otherwise it is built but stays
        // hidden and a toast appears instead.
        if (markDetailsModelList.get(i).getMarks() != null && markDetailsModelList.get(i).getMarks().size() > 0) {
            // The total is passed as text, made by appending it to an empty string.
            adapter.updateMarks(markDetailsModelList.get(i).getMarks(), "" + markDetailsModelList.get(i).getStudentTotal());
            adapter.notifyDataSetChanged();
            showDetailsDialog.show();
        } else {
            Toast.makeText(getActivity(), "No Marks to show", Toast.LENGTH_SHORT).show();
        }


        // The OK button only dismisses the dialog; it is wired even when the dialog was not shown.
        showDetailsDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailsDialog.dismiss();
            }
        });


    }
}
