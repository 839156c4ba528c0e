/*
 * Shows an exam timetable list for a class and section. onCreateView attaches class and section
 * adapters to two spinners and an ExamTimeTableAdapter to the list, then branches on the stored
 * user type. A "student" user gets the picker layout hidden and the timetable fetched at once with
 * the stored class and section ids. Any other user first loads class and section names, and once
 * both spinners hold a real entry each further pick fetches the timetable for that pair. Requests
 * go out through Retrofit enqueue, and their callbacks refill the adapters.
 */
package com.welnonex.royalkids;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.ExamTimeTableAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.ExamTimeTableModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamDetailsFragment extends Fragment
        implements AdapterView.OnItemSelectedListener {

    /**
     * Taken from MainApplication in onCreateView before any request is made, and every call in
     * this class goes through it.
     */
    ApiService restService;
    Dialog showDetailsDialog;
    private ExamTimeTableAdapter examTimeTableAdapter;
    /**
     * Rows of the last non-empty timetable reply; an empty reply leaves both this and the list
     * unchanged.
     */
    private List<ExamTimeTableModel> timeTableModels;
    @BindView(R.id.class_spinner)
    Spinner mClassSpinner;
    @BindView(R.id.second_text)
    TextView mSecondText;
    @BindView(R.id.section_spinner)
    Spinner mSectionSpinner;
    @BindView(R.id.master_layout)
    LinearLayout mMasterLayout;
    @BindView(R.id.students_list)
    ListView mStudentsList;

    View view;
    /**
     * One-entry starting lists, so both spinners show only "Select" until the class and section
     * reply replaces them through updateList.
     */
    String[] classList = {"Select"};
    String[] sectionList = {"Select"};
    private ClassAdapter classAdapter, sectionAdapter;
    /**
     * Last class and section reply. getExamTimeTable maps spinner positions back into its lists,
     * so for non-student users it is read only after a reply has filled it and both spinners are
     * past "Select".
     */
    private ClassSectionModel classSectionModel;
    /**
     * Rebuilt on each reply with "Select" in slot 0 and the names after it in server order, so
     * spinner position p matches list index p - 1.
     */
    private String mClassList[] = {"Select"};
    private String mSectionList[] = {"Select"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam_selection, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        examTimeTableAdapter = new ExamTimeTableAdapter(getActivity());
        mClassSpinner.setAdapter(classAdapter);
        mSectionSpinner.setAdapter(sectionAdapter);
        mStudentsList.setAdapter(examTimeTableAdapter);
        mClassSpinner.setOnItemSelectedListener(this);
        mSectionSpinner.setOnItemSelectedListener(this);
        // The cast requires the activity's application to be MainApplication, or it throws
        // ClassCastException.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        // The comparison ignores case, so "Student" also takes the direct path, and
        // classSectionModel is never loaded for that user.
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            mMasterLayout.setVisibility(View.GONE);
            getExamTimeTable();
        } else {
            getClassSectionDetails();
        }
        return view;
    }

    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {

            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                classSectionModel = response.body();
                // The extra slot holds "Select", so three classes give a four-element array.
                // requireNonNull throws NullPointerException when the reply carries no body.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                mClassList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(mClassList);
                mSectionList = new String[classSectionModel.getSection().size() + 1];
                mSectionList[0] = "Select";
                for (int j = 1; j <= classSectionModel.getSection().size(); j++) {
                    mSectionList[j] = classSectionModel.getSection().get(j - 1).getSecname();
                }
                sectionAdapter.updateList(mSectionList);
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // position belongs to whichever spinner fired, so picking "Select" on either one sends
        // nothing. Both spinners must be past 0. For example, class 2 with section still at 0
        // sends no request, and then picking section 1 requests class list index 1 with section
        // list index 0.
        if (position > 0) {
            if (mClassSpinner.getSelectedItemPosition() > 0 && mSectionSpinner.getSelectedItemPosition() > 0) {
                getExamTimeTable();
            }
        }
    }


    private void getExamTimeTable() {
        String classId, sectionId, type;
        // The student branch reads the class and section ids kept by Utils for the signed-in user
        // and does not touch classSectionModel.
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            classId = Utils.getClassId(getActivity());
            sectionId = Utils.getSectionId(getActivity());
            type = "examtimetabledetails";
        } else {
            // Subtracting 1 skips the "Select" slot, so spinner position 3 reads
            // getClasses().get(2).
            classId = classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassid();
            sectionId = classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecid();
            type = "examtimestudentdetails";
        }
        restService.getExamDetails(type, Utils.getAcademicYear(getActivity()), classId, sectionId).enqueue(new Callback<List<ExamTimeTableModel>>() {
            @Override
            public void onResponse(Call<List<ExamTimeTableModel>> call, Response<List<ExamTimeTableModel>> response) {
                // The reply can arrive after the fragment has left the screen, and it is dropped
                // then, so the adapter and getActivity are not used on a fragment that is no
                // longer shown.
                if (!(ExamDetailsFragment.this.isAdded() && !isDetached() && isVisible() && !isRemoving())) {
                    return;
                }
                // A missing or empty body shows a toast and keeps the rows already in the list.
                if (response.body() != null && response.body().size() > 0) {
                    timeTableModels = response.body();
                    examTimeTableAdapter.updateExamTimeTable(timeTableModels);
                    examTimeTableAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ExamTimeTableModel>> call, Throwable t) {
                Toast.makeText(getActivity(), "Please check the internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
