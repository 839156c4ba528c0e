/*
 * Lets a user pick a class and section, lists that pair's students, and shows a tapped student's
 * fees in a dialog. onCreateView wires the spinners and list and then loads class and section
 * names. Once both spinners are past "Select", getStudentDetails fetches the students, and each
 * reply fills both FeesAdapter and studentModelList. A row tap passes its position to
 * getFeesDetails, which fetches that student's fees. showFeesDetails then builds the dialog from
 * the fee list, the student at that position and the current spinner picks.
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
import android.widget.Button;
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
import com.welnonex.royalkids.adapter.FeesAdapter;
import com.welnonex.royalkids.adapter.FeesListAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.FeesModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeesDetailsFragment extends Fragment
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    ApiService restService;
    /**
     * Held in a field so the OK button's listener can reach the dialog and dismiss it; each fees
     * reply creates a new one.
     */
    Dialog showDetailsDialog;
    private FeesAdapter feesAdapter;
    /**
     * The same list handed to FeesAdapter. getFeesDetails and showFeesDetails index it by tapped
     * row position, and rows appear only after a reply has filled it.
     */
    private List<StudentModel> studentModelList;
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
    String[] classList = {"Select"};
    String[] sectionList = {"Select"};
    private ClassAdapter classAdapter, sectionAdapter;
    /**
     * Last class and section reply. Spinner positions minus one index its class and section lists,
     * both for the student request and for the dialog's class label.
     */
    private ClassSectionModel classSectionModel;
    /**
     * Rebuilt on each reply with "Select" in slot 0, so spinner position p matches list index p -
     * 1.
     */
    private String mClassList[] = {"Select"};
    private String mSectionList[] = {"Select"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fees_selection, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        feesAdapter = new FeesAdapter(getActivity());
        mClassSpinner.setAdapter(classAdapter);
        mSectionSpinner.setAdapter(sectionAdapter);
        mStudentsList.setAdapter(feesAdapter);
        mClassSpinner.setOnItemSelectedListener(this);
        mSectionSpinner.setOnItemSelectedListener(this);
        // Row taps lead to the fees request for that row's student.
        mStudentsList.setOnItemClickListener(this);
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        // Every user loads the class and section pickers here; there is no user-type branch as
        // there is on the exam screen.
        getClassSectionDetails();
        return view;
    }

    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {

            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // After the fragment is removed getActivity can return null, so a late reply is
                // dropped before the toast or adapters use it.
                if (!isAdded()) return;
                // A reply without a body, as on an error status, keeps the pickers as they are.
                if (response.body() == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // One extra slot for "Select", so four classes give a five-element array.
                mClassList = new String[classSectionModel.getClasses().size() + 1];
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
                if (!isAdded()) return;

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
        // position belongs to the spinner that fired, and both spinners must be past 0. For
        // example, class 1 with section 0 sends nothing, and then picking section 2 requests class
        // list index 0 with section list index 1.
        if (position > 0) {
            if (mClassSpinner.getSelectedItemPosition() > 0 && mSectionSpinner.getSelectedItemPosition() > 0) {
                getStudentDetails();
            }
        }
    }


    private void getStudentDetails() {
        // Each spinner position minus one picks the id from classSectionModel; class position 3,
        // for instance, reads getClasses().get(2).getClassid().
        restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(getActivity()), classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecid()).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // A reply that arrives after the fragment is hidden, detached or being removed is
                // dropped before the adapter or activity is touched.
                if (!(FeesDetailsFragment.this.isAdded() && !isDetached() && isVisible() && !isRemoving())) {
                    return;
                }
                // A missing or empty body shows a toast and keeps the students already listed, so
                // studentModelList still matches the rows.
                if (response.body() != null && response.body().size() > 0) {
                    studentModelList = response.body();
                    feesAdapter.updateStudents(response.body());
                    feesAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list row position is used directly as an index into studentModelList.
        getFeesDetails(position);
    }

    /**
     * position is final so the callback can hand it on to showFeesDetails.
     */
    private void getFeesDetails(final int position) {
        // Fees are requested by the id of the student at the tapped row.
        restService.getFeesDetails("feesdetails", Utils.getAcademicYear(getActivity()), studentModelList.get(position).getId()).enqueue(new Callback<List<FeesModel>>() {
            @Override
            public void onResponse(Call<List<FeesModel>> call, Response<List<FeesModel>> response) {
                if (!(FeesDetailsFragment.this.isAdded() && !isDetached() && isVisible() && !isRemoving())) {
                    return;
                }
                // A reply without a body, as on an error status, opens no dialog.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                showFeesDetails(response.body(), position);
            }

            @Override
            public void onFailure(Call<List<FeesModel>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFeesDetails(List<FeesModel> list, int position) {
        // A new dialog is built for each fees reply and stored in the field that the OK button's
        // listener dismisses.
        showDetailsDialog = new Dialog(getActivity());
        showDetailsDialog.setTitle("");
        // Android requires requestWindowFeature to be called before setContentView, or it throws.
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The activity window's visible frame sets the minimum size: 90% of its width and 30% of
        // its height. A 1080 by 1920 frame, for example, gives at least 972 by 576.
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView  = inflater.inflate(R.layout.fees_userview, null);
        dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        dialogView.setMinimumHeight((int) (displayRectangle.height() * 0.3f));

        showDetailsDialog.setContentView(dialogView);
        showDetailsDialog.show();
        // The dialog's findViewById searches the content set above, so these ids must exist in the
        // fees_userview layout.
        TextView name = showDetailsDialog.findViewById(R.id.name);
        name.setText(studentModelList.get(position).getName());
        TextView regno = showDetailsDialog.findViewById(R.id.roll_no);
        regno.setText(studentModelList.get(position).getRegno());
        TextView classAndSection = showDetailsDialog.findViewById(R.id.class_section);
        // The label comes from the current spinner picks rather than from the student record, with
        // class and section names joined by " - ".
        classAndSection.setText(classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassname() + " - " +
                classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecname());

        ListView feesListView = showDetailsDialog.findViewById(R.id.fees_list);
        FeesListAdapter feesListAdapter = new FeesListAdapter(getActivity());
        feesListView.setAdapter(feesListAdapter);
        // Fills the dialog's list with the fee rows from this reply.
        feesListAdapter.updateFeesList(list);
        feesListAdapter.notifyDataSetChanged();
        Button payButton = showDetailsDialog.findViewById(R.id.payNow);
        // The button is relabeled "OK", and its listener only dismisses the dialog.
        payButton.setText("OK");
        showDetailsDialog.findViewById(R.id.payNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailsDialog.dismiss();
            }
        });
    }

}
