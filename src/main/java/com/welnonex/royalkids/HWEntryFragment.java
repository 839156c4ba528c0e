/*
 * Builds and sends a form for publishing homework. When the view is made, each spinner gets a
 * "Select" placeholder and today becomes the date, and two requests then fill the class, section
 * and subject lists. Each spinner position minus one indexes the loaded lists, so a lookup only
 * happens after validation has ruled out position 0. On submit, the fields are checked in order,
 * the chosen section ids are joined, and one request is sent; a "Success" result resets the form.
 * The date picker and a sticky event both write selectedDate, and the section listener writes
 * SECTIONS.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.DateSelectionModel;
import com.welnonex.royalkids.model.HWSubject;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HWEntryFragment extends Fragment {

    View view;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    MultiSelectSpinner sectionSpinner;
    @BindView(R.id.subject_spinner)
    Spinner subjectSpinner;
    @BindView(R.id.date_selection)
    TextView dateSelection;
    @BindView(R.id.user_spinner)
    Spinner userSpinner;
    @BindView(R.id.with)
    RadioButton with;
    @BindView(R.id.without)
    RadioButton without;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;

    private ApiService restService;
    private ClassSectionModel classSectionModel;
    private ArrayList<HWSubject> hwSubjects;
    /**
     * Index 0 of each of these arrays is the placeholder, so entry i of a loaded list sits at
     * index i + 1.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    private String[] mSubjectList = {"Select"};
    /**
     * The position minus one is sent as the user type, so Dayscholar, Hostel and Common go out as
     * 0, 1 and 2.
     */
    private String[] mUserTypeList = {"Select", "Dayscholar", "Hostel", "Common"};

    ClassAdapter classAdapter;
    ClassAdapter subjectAdapter;
    ClassAdapter userAdapter;
    private EventBus mEventBus = EventBus.getDefault();

    Calendar myCalendar = Calendar.getInstance();
    /**
     * sdf gives the date value sent to the server, and sdf1 gives the text shown on screen.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());


    private String selectedDate;

    /**
     * Holds indices into mSectionList, where 0 is "Select". The spinner listener replaces the
     * whole list, and a successful publish empties it.
     */
    List<Integer> SECTIONS = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_hw_entry, parent, false);
        ButterKnife.bind(this, view);

        // Unregistered in onDestroyView, so it registers again when its view is made again.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.registerSticky(this);
        }

        // Starting with "without" checked means the SMS check in submit fails only if both buttons
        // somehow end up unchecked.
        without.setChecked(true);
        classAdapter = new ClassAdapter(mClassList, getActivity());
        classSpinner.setAdapter(classAdapter);

        sectionSpinner.setItems(mSectionList);
        sectionSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                SECTIONS = indices;
            }

            @Override
            public void selectedStrings(List<String> strings) {

            }
        });
        subjectAdapter = new ClassAdapter(mSubjectList, getActivity());
        subjectSpinner.setAdapter(subjectAdapter);

        userAdapter = new ClassAdapter(mUserTypeList, getActivity());
        userSpinner.setAdapter(userAdapter);
        // Index 3 is "Common", the same default the form returns to after a successful publish.
        userSpinner.setSelection(3);

        // Throws if the fragment has no activity, before any request is made.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        myCalendar = Calendar.getInstance();
        // Both the sent value and the shown text start at today, so submitting without picking a
        // date sends today.
        selectedDate = sdf.format(myCalendar.getTime());
        dateSelection.setText(sdf1.format(myCalendar.getTime()));
        getClassSectionDetails();
        getSubjectDetails();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check shows its message. A section list whose first index
                // is 0 counts as unselected, even if other sections are also ticked.
                if (classSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select Class", Toast.LENGTH_SHORT).show();
                } else if (SECTIONS.size() == 0 || SECTIONS.get(0) == 0) {
                    Toast.makeText(getActivity(), "Please select Section", Toast.LENGTH_SHORT).show();
                } else if (subjectSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select Subject", Toast.LENGTH_SHORT).show();
                } else if (userSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select User type", Toast.LENGTH_SHORT).show();
                } else if (!(with.isChecked() || without.isChecked())) {
                    Toast.makeText(getActivity(), "Please select SMS status", Toast.LENGTH_SHORT).show();
                } else if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
                } else {
                    updateHomework();
                }
            }
        });

        dateSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the calendar here makes the picker always open on today, not on the
                // last date picked.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        return view;
    }

    /**
     * Writes the picked day into myCalendar, then updates the sent value and the shown text
     * together so they stay in step.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = sdf.format(myCalendar.getTime());
            dateSelection.setText(sdf1.format(myCalendar.getTime()));
        }
    };

    private void updateHomework() {
        showDialog();
        // For example, "Common" at position 3 becomes "2".
        String userType = String.valueOf(userSpinner.getSelectedItemPosition() - 1);
        String smsStatus = "";
        if (without.isChecked()) {
            smsStatus = "0";
        } else {
            smsStatus = "1";
        }
        String sectionIds = "";
        // Each chosen index minus one picks a section id, and the ids are joined with commas and
        // no trailing comma; indices [1, 3] give the ids of sections 0 and 2 as "a,b".
        for (int i = 0; i < SECTIONS.size(); i++) {
            sectionIds = sectionIds.isEmpty() ? sectionIds + classSectionModel.getSection().get(SECTIONS.get(i) - 1).getSecid() :
                    sectionIds + "," + classSectionModel.getSection().get(SECTIONS.get(i) - 1).getSecid();
        }
        // The class and subject ids come from the spinner positions minus one, which validation
        // has already shown to be at least 1.
        restService.updateHomeWork("publishhomework", Utils.getAcademicYear(getActivity()),
                classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                sectionIds, selectedDate, userType,
                smsStatus, message.getText().toString().trim(),
                hwSubjects.get(subjectSpinner.getSelectedItemPosition() - 1).getSubj_id())
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                        try {
                            hideDialog();
                            // A missing body counts as a failure. The result is trimmed and
                            // compared case-insensitively, and any exception thrown in this
                            // handler is caught and printed.
                            if (response.body() != null && response.body().getResult().trim().equalsIgnoreCase("Success")) {
                                Toast.makeText(getActivity(), "Home work published successfully", Toast.LENGTH_SHORT).show();
                                // Returns every field to the state onCreateView sets up, including
                                // the "Common" user type and the "without" SMS option.
                                classSpinner.setSelection(0);
                                sectionSpinner.setSelection(0);
                                SECTIONS = new ArrayList<>();
                                subjectSpinner.setSelection(0);
                                userSpinner.setSelection(3);
                                message.setText("");
                                without.setChecked(true);
                            } else {
                                Toast.makeText(getActivity(), "Failed to publish", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        // A failure after the user has left has no screen to tell.
                        if (!isAdded()) return;
                        hideDialog();
                        Toast.makeText(getActivity(), "Failed to publish", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hiding the button while the request is open stops a second submit, and hideDialog brings it
     * back on both success and failure.
     */
    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
    }

    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Because the fragment registers as sticky, the last posted DateSelectionModel arrives on
     * registration. It changes only the date that is sent, not the text shown.
     */
    public void onEvent(DateSelectionModel dateSelectionModel) {
        selectedDate = dateSelectionModel.getSeletedDate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, before super, stops events from reaching a fragment whose view is
        // gone.
        mEventBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Fills the class and section spinners. The loaded model is kept so that submit can map
     * positions back to ids.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // A response that arrives while the fragment is hidden, detached or being removed
                // is dropped, and the lists stay as they were.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {

                    // An error status has no body: the spinners keep their lists, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    classSectionModel = response.body();
                    // Three classes give an array of 4.
                    mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];

                    mClassList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                        mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                    }
                    classAdapter.updateList(mClassList);

                    // Sections follow the same layout as classes: "Select" first, then one entry
                    // per section in server order.
                    mSectionList = new String[classSectionModel.getSection().size() + 1];
                    mSectionList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                        mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                    }
                    sectionSpinner.setItems(mSectionList);
                    sectionSpinner.hasNoneOption(true);
                    // Preselects the "Select" entry, which submit treats as no section chosen.
                    sectionSpinner.setSelection(new int[]{0});
                }
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads subjects into hwSubjects, which submit indexes by subject position minus one.
     */
    private void getSubjectDetails() {
        restService.getHWSubjectDetails("subjectlist").enqueue(new Callback<ArrayList<HWSubject>>() {
            @Override
            public void onResponse(Call<ArrayList<HWSubject>> call, Response<ArrayList<HWSubject>> response) {
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {

                    // An error status has no body: the subjects shown stay, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    hwSubjects = response.body();
                    // Ten subjects give an array of 11, with "Select" at index 0.
                    mSubjectList = new String[Objects.requireNonNull(hwSubjects).size() + 1];

                    mSubjectList[0] = "Select";
                    for (int i = 1; i <= hwSubjects.size(); i++) {
                        mSubjectList[i] = hwSubjects.get(i - 1).getSubj_name();
                    }
                    subjectAdapter.updateList(mSubjectList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HWSubject>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
