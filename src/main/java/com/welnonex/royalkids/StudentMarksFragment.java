package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.MarkSingleStudentAdapter;
import com.welnonex.royalkids.model.ExamModel;
import com.welnonex.royalkids.model.StudentMarkModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the student pick an exam of the current academic year and shows that exam's marks with the
 * student's total.
 */
public class StudentMarksFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    @BindView(R.id.exam_spinner)
    Spinner mExamSpinner;
    @BindView(R.id.marks_list)
    ListView mMarksList;
    View view;
    /**
     * Starts with only the placeholder so the spinner has an entry before the exam list arrives.
     */
    private String [] examList = {"Select"};
    private ClassAdapter examAdapter;
    private MarkSingleStudentAdapter mAdapter;
    private ApiService restService;
    private List<ExamModel> mExamModelList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.marks_single_student, container, false);
        ButterKnife.bind(this, view);
        // Both adapters are attached before any request, so responses only replace their data.
        mAdapter = new MarkSingleStudentAdapter(getActivity());
        examAdapter = new ClassAdapter(examList, getActivity());
        mExamSpinner.setAdapter(examAdapter);
        mMarksList.setAdapter(mAdapter);
        // Position 0 is the placeholder, so a selection there is ignored in onItemSelected.
        mExamSpinner.setOnItemSelectedListener(this);

        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();

        getExamDetails();

        return view;
    }



    private void getMarkDetails()
    {
        // The spinner's first entry is the "Select" placeholder, so exam entries are shifted by one
        Call<List<StudentMarkModel>> call =restService.getStudentMarkDetails("exammarksstudent", Utils.getAcademicYear(getActivity()), mExamModelList.get(mExamSpinner.getSelectedItemPosition()-1).getExamId());
        final int examPosition = mExamSpinner.getSelectedItemPosition();

        call.enqueue(new Callback<List<StudentMarkModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StudentMarkModel>> call, @NonNull Response<List<StudentMarkModel>> response) {

                // Drops the reply if the fragment is no longer added and visible, since it may
                // arrive after the view is gone, or if another exam was picked since it was asked
                // for, so a late reply does not replace or clear that exam's marks.
                if (!isAdded() || isDetached() || !isVisible()
                        || isRemoving() || mExamSpinner.getSelectedItemPosition() != examPosition) {
                    return;
                }
                // Only the first element of the body is used. Its marks must be non-null and
                // non-empty, otherwise the list is emptied, so no other exam's marks stay under
                // this exam, and the toast is shown.
                if(response.body()!=null && response.body().size() >0 && response.body().get(0).getMarks() !=null &&
                        response.body().get(0).getMarks().size() > 0)
                {

                    // Concatenating with "" turns the total into a String whatever its type.
                    mAdapter.updateMarks(response.body().get(0).getMarks(), ""+response.body().get(0).getStudentTotal());
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    mAdapter.updateMarks(new ArrayList<>(), "");
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "No marks to show", Toast.LENGTH_SHORT).show();
                }

            }

            // A failed marks request leaves the previously shown marks in place.
            @Override
            public void onFailure(@NonNull Call<List<StudentMarkModel>> call, @NonNull Throwable t) {

            }
        });
    }


    private void getExamDetails() {

        Call<List<ExamModel>> call =restService.getExamDetails("exam", Utils.getAcademicYear(getActivity()));

        call.enqueue(new Callback<List<ExamModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ExamModel>> call, @NonNull final Response<List<ExamModel>> response) {
                // A null body (an error status) leaves the spinner as it is, as a failed call does.
                if (!isAdded() || isDetached() || !isVisible()
                        || isRemoving() || response.body() == null) {
                    return;
                }

                // The list is kept so that getMarkDetails can map a spinner position back to an
                // exam id.
                mExamModelList = response.body();

                // The array is one longer than the exam list so that index 0 stays "Select". For
                // example, 3 exams give 4 entries, and exam i sits at index i+1.
                examList = new String[Objects.requireNonNull(mExamModelList).size()+1];
                examList[0] = "Select";
                for(int i =0;i<mExamModelList.size();i++)
                {
                    examList[i+1] = mExamModelList.get(i).getExamName();
                }

                examAdapter.updateList(examList);
            }

            @Override
            public void onFailure(@NonNull Call<List<ExamModel>> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only real exams trigger a request. Position p maps to mExamModelList index p-1.
        if(position > 0)
            getMarkDetails();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
