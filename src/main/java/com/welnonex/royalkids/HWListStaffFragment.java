/*
 * Lists homework entries for staff, filtered by a class, a section and a day. onCreateView binds
 * the views, gives both spinners a one-item "Select" list, and queues a class-and-section request.
 * Its reply rebuilds each spinner list with "Select" kept at index 0, so a spinner position minus
 * one indexes the matching list in classSectionModel. Once both spinners are past "Select",
 * choosing an item or a day calls getHWList, which sends the two ids and selectedDate and shows
 * the reply in hWList. A reply that arrives while the fragment is not added and visible leaves the
 * screen as it is.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.HWStaffListAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.HWListModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to both spinners and to the date picker itself, so one onItemSelected serves the class
 * and the section spinner alike.
 */
public class HWListStaffFragment extends Fragment implements AdapterView.OnItemSelectedListener ,DatePickerDialog
        .OnDateSetListener{


    View view;
    @BindView(R.id.hw_list)
    ListView hWList;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.date_selection)
    TextView dateSelection;

    ApiService restService;
    /**
     * Spinner contents are "Select" at index 0, then the class names in server order once the
     * class-and-section reply has come. Until then the placeholder is the only entry, so no
     * position above zero can be chosen.
     */
    private String[] mClassList ={"Select"};
    private String[] mSectionList ={"Select"};

    /**
     * Holds the last class-and-section reply, from which getHWList reads ids by spinner position.
     * A spinner past position zero implies this has been set, because only its reply adds entries
     * beyond the placeholder.
     */
    private ClassSectionModel classSectionModel;
    private ClassAdapter classAdapter, sectionAdapter;

    private HWStaffListAdapter adapter;

    private SimpleDateFormat format;
    /**
     * The day sent to the server, as yyyy-MM-dd digits; it starts as today and changes in
     * onDateSet, while dateSelection shows the same day through format.
     */
    private String selectedDate;

    private  ArrayList<HWListModel> hwListModels;

    public HWListStaffFragment() {
        // The display pattern is a two-digit day, a short month name and a four-digit year, with
        // month names in the device's default language.
        format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hw_staff_list_layout, container, false);
        ButterKnife.bind(HWListStaffFragment.this, view);

        // Casts the application to MainApplication to get the shared REST interface;
        // requireNonNull throws at once if the fragment has no activity.
        restService = ((MainApplication)
                Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        classAdapter = new ClassAdapter(mClassList, getActivity());
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);

        // Posting defers the request to the main thread's queue, so it starts only after
        // onCreateView has returned the bound view.
        hWList.post(new Runnable() {
            @Override
            public void run() {
                getClassSectionDetails();
            }
        });

        dateSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dialog = DatePickerDialog.newInstance
                        (HWListStaffFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                // Days after today cannot be picked.
                dialog.setMaxDate(now);
                dialog.show(Objects.requireNonNull(HWListStaffFragment.this.getActivity()).getSupportFragmentManager(), "Hello");

            }
        });

        // Starts on today: selectedDate gets the server form and the label gets the display form
        // of the same moment.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dateSelection.setText(format.format(new Date()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position>0 rejects the placeholder on whichever spinner fired, and the other two checks
        // need both spinners chosen. For example, with class at 2 and section still at 0 nothing
        // is fetched; setting section to 1 then sends the request.
        if(position>0 && classSpinner.getSelectedItemPosition()>0 && sectionSpinner.getSelectedItemPosition()>0){
            getHWList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




    private void getClassSectionDetails() {

        // The progress wheel shows while the request runs; each callback hides it again.
        progressWheel.setVisibility(View.VISIBLE);
        Call<ClassSectionModel> call = restService.getClassSectionDetails("classec", Utils
                .getAcademicYear(getActivity()));
        call.enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(final Call<ClassSectionModel> call, final Response<ClassSectionModel> response) {
                progressWheel.setVisibility(View.GONE);
                // The views are touched only while the fragment is added and visible and is not
                // being removed or detached.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // An error status has no body: the spinners keep their lists, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    classSectionModel = response.body();
                    // The array has one slot more than the classes, for the placeholder. For
                    // example, classes A and B give {"Select", "A", "B"}, where name i comes from
                    // class i-1.
                    mClassList = new String[Objects.requireNonNull(classSectionModel
                            ).getClasses().size() + 1];
                    mClassList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                        mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                    }
                    // updateList hands the spinner the new array; the section list below follows
                    // the same layout.
                    classAdapter.updateList(mClassList);

                    mSectionList = new String[classSectionModel.getSection().size() + 1];
                    mSectionList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                        mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                    }
                    sectionAdapter.updateList(mSectionList);
                }
            }

            @Override
            public void onFailure(final Call<ClassSectionModel> call, final Throwable t) {
                // A failure after the user has left has no screen to tell.
                if (!isAdded()) return;
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getHWList() {
        // Subtracting one from the spinner position undoes the placeholder offset, so position 2
        // maps to classes.get(1), the second class the server sent.
        String classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition()-1).getClassid();
        String secId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition()-1).getSecid();

        progressWheel.setVisibility(View.VISIBLE);
        // The request uses the two ids with selectedDate as it is now; a later date change sends a
        // new request.
        Call<ArrayList<HWListModel>> call = restService.getHWStaffList("studenthomework", Utils
                .getAcademicYear(getActivity()), classId, secId, selectedDate);
        call.enqueue(new Callback<ArrayList<HWListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<HWListModel>> call, Response<ArrayList<HWListModel>> response) {
                progressWheel.setVisibility(View.GONE);
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    hwListModels = response.body();

                    // A non-empty reply gets a fresh adapter. A null or empty reply gets an empty
                    // adapter, which clears the rows of the previous choice before the toast.
                    if (hwListModels != null && hwListModels.size() > 0) {
                        adapter = new HWStaffListAdapter(getActivity(), hwListModels);
                        hWList.setAdapter(adapter);
                    } else {
                        adapter = new HWStaffListAdapter(getActivity(), new ArrayList<HWListModel>());
                        hWList.setAdapter(adapter);
                        Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();

                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<HWListModel>> call, Throwable t) {
                if (!isAdded()) return;
                progressWheel.setVisibility(View.GONE);
                // A failure shows the same "No data available." text as an empty reply and keeps
                // whatever rows are already shown.
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts from now, so only the year, month and day change. monthOfYear is
        // zero-based like Calendar.MONTH, so no adjustment is made.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
        dateSelection.setText(format.format(cal.getTime()));
        // A new day is fetched only when both spinners are already past "Select"; otherwise it is
        // just stored for the next spinner choice.
        if(classSpinner.getSelectedItemPosition()>0 && sectionSpinner.getSelectedItemPosition()>0){
            getHWList();
        }
    }
}
