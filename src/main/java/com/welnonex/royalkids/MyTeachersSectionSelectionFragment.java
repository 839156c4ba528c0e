/*
 * Shows the teachers of one class and section, with the class teacher's name and a phone number
 * that can be tapped. For a student login, the class and section come from Utils.getClassId and
 * Utils.getSectionId, so the teachers load at once and the class and section picker is hidden. For
 * other logins, the class and section lists are fetched first and filled into two spinners with
 * "Select" at index 0. Teachers then load only once both spinners point past that entry.
 * getTeachers reads classSectionModel by spinner position minus one, so it depends on
 * getClassSectionDetails having stored that model first.
 */
package com.welnonex.royalkids;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.MyTeachersAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.TeachersModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment listens to both spinners itself, so one onItemSelected handles a change of class
 * and a change of section alike.
 */
public class MyTeachersSectionSelectionFragment extends Fragment implements
        AdapterView.OnItemSelectedListener {
    View view;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.student_layout)
    LinearLayout studentLayout;
    @BindView(R.id.teachers_list_view)
    ListView teachersListView;
    @BindView(R.id.class_teacher_name)
    TextView mClassTeacherName;
    @BindView(R.id.class_teacher_no)
    TextView mClassTeacherNo;
    /**
     * These one-entry arrays are the first contents of the two spinner adapters. Later lists reach
     * the adapters through updateList, not through these fields.
     */
    String[] classList = {"Select"};
    String[] sectionList = {"Select"};
    ApiService restService;
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;
    private ClassSectionModel classSectionModel;
    private MyTeachersAdapter teachersAdapter;
    /**
     * Each class and section response replaces these with arrays that hold "Select" at index 0 and
     * then the names in server order, so spinner position p maps to list index p - 1.
     */
    private String mClassList[] = {"Select"}, mSectionList[] = {"Select"};
    /**
     * Holds the last teachers response that had at least one staff entry. The phone-number click
     * reads the class teacher number from it.
     */
    private TeachersModel mTeachersModel;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myteachers_section_selection, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        teachersAdapter = new MyTeachersAdapter(getActivity());
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setAdapter(sectionAdapter);
        teachersListView.setAdapter(teachersAdapter);
        // This must be set before either request below is issued, since both requests go through
        // it.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        // The user type picks the flow: students get their own class teachers straight away and
        // never see the spinners.
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            getTeachers();
            studentLayout.setVisibility(View.GONE);
        } else {
            getClassSectionDetails();
            mClassTeacherNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing until a teachers response with a number has arrived.
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission to
                    // be granted; without it the dialer opens with the number.
                    if (mTeachersModel != null && mTeachersModel.getClasteacherno() != null) {
                        Intent intent = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mTeachersModel.getClasteacherno()));
                        startActivity(intent);
                    }
                }
            });
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This fires for either spinner. position > 0 skips the "Select" entry of the spinner that
        // changed, and both spinners must be past it because getTeachers needs an id from each.
        // For example, class 2 with section 0 sends nothing; choosing section 1 then requests
        // classes[1] and sections[0].
        if (position > 0 && classSpinner.getSelectedItemPosition() > 0 && sectionSpinner.getSelectedItemPosition() > 0) {
            getTeachers();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private void getTeachers() {
        String classId = "";
        String sectionId = "";
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            classId = Utils.getClassId(getActivity());
            sectionId = Utils.getSectionId(getActivity());
        } else {
            // Position minus one steps past "Select": a class spinner at 3 picks
            // getClasses().get(2). The guard in onItemSelected keeps both positions above zero
            // here.
            classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            sectionId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
        }
        // Only the first element of the returned list is used.
        restService.getClassTeachers("myteachers", Utils.getAcademicYear(getActivity()), classId, sectionId).enqueue(new Callback<List<TeachersModel>>() {
            @Override
            public void onResponse(Call<List<TeachersModel>> call, Response<List<TeachersModel>> response) {
                // The response is ignored unless the fragment is still added and visible, so no
                // views are touched for a screen that has gone away.
                if (MyTeachersSectionSelectionFragment.this.isAdded() && !MyTeachersSectionSelectionFragment.this.isDetached() && MyTeachersSectionSelectionFragment.this.isVisible() && !MyTeachersSectionSelectionFragment.this.isRemoving()) {
                    if (response.body() != null && response.body().size() > 0) {
                        TeachersModel teachersModel = response.body().get(0);
                        if (teachersModel.getStaffs() != null && teachersModel.getStaffs().size() > 0) {
                            teachersAdapter.updateTeachersModel(teachersModel);
                            // mTeachersModel is set together with the adapter update, so the phone
                            // click dials the teacher now on screen.
                            mTeachersModel = teachersModel;
                            teachersAdapter.notifyDataSetChanged();
                            mClassTeacherName.setText(teachersModel.getClassteach());
                            // When no number comes back, the previous text stays, though
                            // mTeachersModel already points at the new model.
                            if (teachersModel.getClasteacherno() != null) {
                                mClassTeacherNo.setText(teachersModel.getClasteacherno());
                            }
                        } else {
                            // An empty staff list and an empty or missing body give the same
                            // message, and the previous list stays on screen.
                            Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TeachersModel>> call, Throwable t) {
                // Unlike onResponse, this path only checks that the fragment is still attached.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getClassSectionDetails() {
        Call<ClassSectionModel> call = restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity()));
        call.enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                if (!isAdded())
                    return;
                // Retrofit gives a null body for a non-2xx response: the spinners stay as they are
                // and the user is told, as a failed call does.
                if (response.body() == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // The array is one longer than the list: 4 classes give 5 entries with "Select" at 0.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                mClassList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(mClassList);
                // Sections are listed on their own, not per class: the same section list is
                // offered whatever class is picked.
                mSectionList = new String[classSectionModel.getSection().size() + 1];
                mSectionList[0] = "Select";
                for (int j = 1; j <= classSectionModel.getSection().size(); j++) {
                    mSectionList[j] = classSectionModel.getSection().get(j - 1).getSecname();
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


}
