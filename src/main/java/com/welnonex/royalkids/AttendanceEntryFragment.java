/*
 * Lets a user pick a class and section, loads that group's attendance rows for a date, shows
 * present and absent counts, and submits the absentees. On view creation it fetches class and
 * section names into two spinners whose first entry is a "Select" placeholder. Choosing a real
 * entry in either spinner fetches rows once both are chosen. Submitting posts the ids of unchecked
 * absent rows; a success reply opens a summary dialog whose confirm button sends a second request
 * and then reloads the rows. The date starts as today and can be replaced by a sticky EventBus
 * DateSelectionModel event.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.AttendanceConfirmAdapter;
import com.welnonex.royalkids.adapter.AttendanceEntryAdapter;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.DateSelectionModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.StaffAttendanceModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceEntryFragment extends Fragment {
    View view;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.student_layout)
    LinearLayout studentLayout;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.details_list_view)
    ListView detailsListView;
    @BindView(R.id.present)
    TextView present;
    @BindView(R.id.absent)
    TextView absent;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.user)
    TextView user;
    @BindView(R.id.sortStatus)
    TextView sortStatus;
    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    /**
     * classAdapter feeds the class spinner and sectionAdapter the section spinner; both get fresh
     * name arrays through updateList once the names arrive.
     */
    ClassAdapter classAdapter, sectionAdapter;
    /**
     * Until names load, each list holds only the placeholder, so a spinner position p greater than
     * 0 maps to index p - 1 of the matching list in classSectionModel.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    /**
     * Rows from the last successful fetch. The counters, the submit handler and the summary dialog
     * all read this list; it starts empty, so counting or submitting before a fetch finds no rows.
     */
    private List<StaffAttendanceModel> staffAttendanceModelList = new ArrayList<>();
    private ApiService restService;
    /**
     * Stays null until the class and section reply arrives; each request that turns spinner
     * positions into ids reads them from here.
     */
    private ClassSectionModel classSectionModel;
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * The summary dialog last shown; its two buttons cancel it through this field.
     */
    private AlertDialog alertDialog;
    private AttendanceEntryAdapter adapter;
    /**
     * Date sent with each fetch, update and confirm request: year-month-day without zero padding,
     * or the string from the last DateSelectionModel event.
     */
    private String selectedDate;

    /**
     * Static so code outside this fragment can reach its count refresh; it is replaced each time a
     * view is created.
     */
    public static Handler.Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attendance_entry, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(mClassList, getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        sectionSpinner.setAdapter(sectionAdapter);
        adapter = new AttendanceEntryAdapter(getActivity());
        detailsListView.setAdapter(adapter);
        // requireNonNull throws if the fragment has no activity, before the application cast is
        // tried.
        MainApplication application = (MainApplication) Objects.requireNonNull(getActivity()).getApplication();
        restService = application.getClientInterface();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; neither month nor day is zero-padded. The
        // request form is year-month-day, while the label built next reads day-month-year.
        selectedDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        String stringDate = (calendar.get(Calendar.DAY_OF_MONTH)) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        date.setText(String.format("Date : %s", stringDate));
        // After today's date is set, so the last posted DateSelectionModel, which sticky
        // registration delivers at once, takes its place. onDestroyView unregisters.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.registerSticky(this);
        }
        user.setText(String.format("User : %s", Utils.getName(getActivity())));
        getClassSectionDetails();
        studentLayout.setVisibility(View.VISIBLE);
        ((FrameLayout) submitButton.getParent()).setVisibility(View.GONE);
        present.setTextColor(Color.parseColor("#217310"));
        absent.setTextColor(Color.RED);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; getStudentAttendance also checks that the other
                // spinner is past its placeholder before fetching.
                if (position != 0) {
                    getStudentAttendance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    getStudentAttendance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects ids of rows that have an empty in-time or an in-time of "a" (any case)
                // and are not checked. Rows present by in-time or by check are skipped. Three such
                // rows with ids 4, 7 and 9 give "4,7,9"; none gives an empty string, which is
                // still sent.
                String selectedIds = "";
                for (StaffAttendanceModel model : staffAttendanceModelList) {
                    if (!TextUtils.isEmpty(model.getIntime()) && !model.getIntime().equalsIgnoreCase("a")) {

                    } else {
                        if (!model.isChecked()) {
                            if (!selectedIds.isEmpty())
                                selectedIds += ",";
                            selectedIds += model.getId();
                        }
                    }
                }

                updateAttendance(selectedIds);
            }
        });
        // A message handled through this callback recounts present and absent from the current
        // rows. Returning false lets the Handler's own handleMessage run as well.
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                setPresentAbsent();
                return false;
            }
        };
        return view;
    }

    /**
     * Posts the absent ids for the chosen class, section and date. A "Success" result, compared
     * after trimming and ignoring case, opens the summary dialog; anything else, or a failure,
     * shows a toast. showDialog swaps the submit button for the progress wheel until the reply
     * comes.
     */
    private void updateAttendance(String selectedIds) {

        showDialog();
        // Spinner positions are shifted down by one to skip the placeholder when picking class and
        // section ids.
        restService.updateAttendanceStatus("attendstatus", Utils.getAcademicYear(getActivity()),
                classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(),
                selectedDate, selectedIds).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // A reply that comes after the fragment was left is dropped.
                if (!isAdded())
                    return;
                try {
                    // Runs first so the button comes back even if reading the result then throws;
                    // such an exception is only logged.
                    hideDialog();
                    if (response.body() != null && response.body().getResult().trim().equalsIgnoreCase("Success")) {
                        showConfirmDialog();
                    } else {
                        Toast.makeText(getActivity(), "Failed to update", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                hideDialog();
                Toast.makeText(getActivity(), "Failed to update", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showConfirmDialog() {
        // Counts rows with the same rule as setPresentAbsent and also gathers the absent rows,
        // which match the rows whose ids the submit handler collected, to list them in the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View alertDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_attendance_confirm, null, false);
        TextView tvPresent = alertDialogView.findViewById(R.id.present);
        TextView tvAbsent = alertDialogView.findViewById(R.id.absent);
        ArrayList<StaffAttendanceModel> absentStudents = new ArrayList<>();
        int present = 0, absent = 0;
        // Of five rows, two with a real in-time, one with an empty in-time but checked, and two
        // empty and unchecked give Present : 3 and Absent : 2, with those two listed.
        for (StaffAttendanceModel model : staffAttendanceModelList) {
            if (!TextUtils.isEmpty(model.getIntime()) && !model.getIntime().equalsIgnoreCase("a"))
                present++;
            else {
                if (!model.isChecked()) {
                    absent++;
                    absentStudents.add(model);
                } else
                    present++;
            }
        }
        tvPresent.setText(String.format("Present : %s", String.valueOf(present)));
        tvAbsent.setText(String.format("Absent : %s", String.valueOf(absent)));
        tvPresent.setTextColor(Color.parseColor("#217310"));
        tvAbsent.setTextColor(Color.RED);
        ListView listView = alertDialogView.findViewById(R.id.details_list_view);
        AttendanceConfirmAdapter adapter = new AttendanceConfirmAdapter(getActivity(), absentStudents);
        listView.setAdapter(adapter);
        alertDialogView.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary is cancelled before the confirm request starts, so the dialog is
                // already gone while it runs.
                alertDialog.cancel();
                confirmAttendance();
            }
        });
        alertDialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertBuilder.setView(alertDialogView);
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends the final confirm for the same class, section and date, without ids. On success it
     * reloads the rows, whose confirm flag then decides whether the submit block stays shown.
     */
    private void confirmAttendance() {
        showDialog();
        restService.confirmAttendanceStatus("confirmattendstatus", Utils.getAcademicYear(getActivity()),
                classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid(),
                selectedDate).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // A reply that comes after the fragment was left is dropped.
                if (!isAdded())
                    return;
                try {
                    hideDialog();
                    if (response.body() != null && response.body().getResult().trim().equalsIgnoreCase("Success")) {
                        Toast.makeText(getActivity(), "Update successfull", Toast.LENGTH_SHORT).show();
                        getStudentAttendance();
                    } else {
                        Toast.makeText(getActivity(), "Failed to confirm", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // hideDialog already ran at the top of the try unless it was what threw;
                    // repeating it only sets the same visibilities.
                    hideDialog();
                    Toast.makeText(getActivity(), "Failed to confirm", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                hideDialog();
                Toast.makeText(getActivity(), "Failed to confirm", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the progress wheel in place of the submit button; no dialog is involved despite the
     * name.
     */
    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Reverses showDialog. The button becomes visible again, though its FrameLayout may still be
     * hidden.
     */
    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores and shows the date. Rows already shown are not reloaded until a spinner selection
     * triggers a fetch.
     */
    public void onEvent(DateSelectionModel event) {
        // The event's string replaces the request date as given and is shown without reformatting,
        // unlike the day-month-year label set at creation.
        selectedDate = event.getSeletedDate();
        date.setText(String.format("Date : %s", selectedDate));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so the bus keeps no reference to a fragment
        // without a view; a recreated view registers again.
        mEventBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Fetches class and section names for the academic year and rebuilds both spinner lists, each
     * with the placeholder first.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // Besides being added, the fragment must be visible and not being removed, or the
                // reply is dropped and both spinners keep only the placeholder.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;

                // A reply without a body, e.g. an error status, keeps the "Select" lists.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // Three classes give a length-4 array: "Select" plus the three names.
                mClassList = new String[classSectionModel.getClasses().size() + 1];
                mClassList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                }
                classAdapter.updateList(mClassList);
                // Sections come as one list beside the classes, not per class, so any section can
                // be paired with any class.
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
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches only when both spinners are past the placeholder, using the current selectedDate; a
     * date change alone does not start a fetch.
     */
    private void getStudentAttendance() {
        if (classSpinner.getSelectedItemPosition() != 0 && sectionSpinner.getSelectedItemPosition() != 0) {
            restService.getStudentsAttendance("studattend", Utils.getAcademicYear(getActivity()),
                    selectedDate,
                    classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                    classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid()).enqueue(new Callback<List<StaffAttendanceModel>>() {
                @Override
                public void onResponse(Call<List<StaffAttendanceModel>> call, Response<List<StaffAttendanceModel>> response) {
                    // A reply that comes after the fragment was hidden or left is dropped, and one
                    // without a body (e.g. an error status) keeps the rows shown.
                    if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                        return;
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The whole list is replaced, so checks made on the previous rows no longer
                    // count toward submitting.
                    staffAttendanceModelList = response.body();
                    adapter.updateResult(staffAttendanceModelList);
                    if (staffAttendanceModelList.size() > 0) {
                        setPresentAbsent();
                        // Only the first row's confirm flag decides: "0" after trimming shows the
                        // submit block, any other value hides it. An empty reply leaves the counts
                        // and the block as they were.
                        if (staffAttendanceModelList.get(0).getConfirm().trim().equalsIgnoreCase("0")) {
                            ((FrameLayout) submitButton.getParent()).setVisibility(View.VISIBLE);
                        } else
                            ((FrameLayout) submitButton.getParent()).setVisibility(View.GONE);
                    } else
                        Toast.makeText(getActivity(), "Nothing to display", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<List<StaffAttendanceModel>> call, Throwable t) {
                    if (!isAdded())
                        return;
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Recounts from the current rows; reached after each non-empty fetch and through the static
     * callback. The local counters shadow the view fields, hence the this. prefix below.
     */
    private void setPresentAbsent() {
        int present = 0, absent = 0;
        for (StaffAttendanceModel model : staffAttendanceModelList) {
            if (!TextUtils.isEmpty(model.getIntime()) && !model.getIntime().equalsIgnoreCase("a"))
                present++;
            else {
                if (!model.isChecked())
                    absent++;
                else
                    present++;
            }
        }
        this.present.setText(String.format("Present : %s", String.valueOf(present)));
        this.absent.setText(String.format("Absent : %s", String.valueOf(absent)));
    }
}
