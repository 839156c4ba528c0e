/*
 * Shows one day's attendance list, either for students of a chosen class and section or for staff,
 * depending on the id that Utils.getFragmentId returns (1 for students, 4 or 5 for staff).
 * onCreateView binds the views, picks up any sticky date, displays it and calls decideType, which
 * starts the first request; onDateSet makes the same choice again for each newly picked date.
 * Replies that arrive while the fragment is visible replace staffAttendanceModelList and hand it
 * to the adapter. The three sort labels reorder that list in place, and tapping a row stores its
 * id and posts 14 on the default EventBus. One lazily built progress dialog is shown before
 * requests and dismissed by their callbacks.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import butterknife.OnClick;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.ProfessionResultAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.DateSelectionModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StaffAttendanceModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the picker's date callback and the list's row click itself, so both lead back into
 * the methods below.
 */
public class AttendanceTeachingFragment extends Fragment implements DatePickerDialog.OnDateSetListener,AdapterView.OnItemClickListener {

    View view;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.student_layout)
    LinearLayout studentLayout;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.date_selection)
    TextView dateSelection;
    @BindView(R.id.details_list_view)
    ListView detailsListView;
    /**
     * Class and section lists from the last successful reply; null until then, and
     * getStudentAttendance maps spinner positions back into it.
     */
    private ClassSectionModel classSectionModel;
    /**
     * Created once by showDialog and reused for every request.
     */
    private ProgressDialog mDialog;
    /**
     * Date sent with each attendance request, set by onEvent or onDateSet; null until one of them
     * runs.
     */
    private String selectedDate;
    ClassAdapter classAdapter;
    ClassAdapter sectionAdapter;
    /**
     * Each spinner starts with just the placeholder, so it shows one entry before the class and
     * section reply arrives; index 0 stays the placeholder afterwards too.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    @BindView(R.id.sortIn)
    TextView sortIn;
    @BindView(R.id.sortOut)
    TextView sortOut;
    @BindView(R.id.sortReg)
    TextView sortReg;
    private ProfessionResultAdapter adapter;
    private ApiService restService;
    /**
     * Both bus fields hold the same default EventBus instance; bus is used to post, mEventBus to
     * register.
     */
    EventBus bus = EventBus.getDefault();
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Last list received; the sort labels reorder it and onItemClick reads rows from it by list
     * position.
     */
    private List<StaffAttendanceModel> staffAttendanceModelList;

    public AttendanceTeachingFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_profession_date_selection, container, false);
        ButterKnife.bind(this,view);
        // Sticky registration delivers a DateSelectionModel posted before this view existed
        // straight to onEvent, so selectedDate is set before it is read below. The guard is needed
        // because registering the same subscriber twice throws: the fragment stays registered
        // until onDestroy, so a view made again keeps the date picked on it.
        if (!mEventBus.isRegistered(this))
            mEventBus.registerSticky(this);
        // Adapters start from the one-entry arrays; updateList later swaps in the full ones.
        classAdapter = new ClassAdapter(mClassList, getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        sectionSpinner.setAdapter(sectionAdapter);

        adapter = new ProfessionResultAdapter(getActivity());
        detailsListView.setAdapter(adapter);
        detailsListView.setOnItemClickListener(this);

        // The Retrofit service is shared through the application object, so the cast throws unless
        // the activity's application is a MainApplication.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();

        //Set the default value to current date
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // If selectedDate is empty or fails to parse, the calendar keeps the current date, and
        // that is what gets shown.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                calendar.setTime(timeFormat.parse(selectedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, which is what getSelectedMonth expects.
        showSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        decideType();
        sortIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before data arrives, or after an empty reply, does nothing.
                if (staffAttendanceModelList != null && staffAttendanceModelList.size() > 0) {
                    Collections.sort(staffAttendanceModelList, new Comparator<StaffAttendanceModel>() {
                        @Override
                        public int compare(StaffAttendanceModel m1, StaffAttendanceModel m2) {
                            // The arguments are swapped, giving descending order by in-time.
                            return m2.getIntime().compareTo(m1.getIntime());
                        }
                    });
                    // Sorting changes the list in place, so the adapter is only told to redraw.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sortOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (staffAttendanceModelList != null && staffAttendanceModelList.size() > 0) {
                    Collections.sort(staffAttendanceModelList, new Comparator<StaffAttendanceModel>() {
                        @Override
                        public int compare(StaffAttendanceModel m1, StaffAttendanceModel m2) {
                            // Descending by out-time, like sortIn.
                            return m2.getOuttime().compareTo(m1.getOuttime());
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sortReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (staffAttendanceModelList != null && staffAttendanceModelList.size() > 0) {
                    Collections.sort(staffAttendanceModelList, new Comparator<StaffAttendanceModel>() {
                        @Override
                        public int compare(StaffAttendanceModel m1, StaffAttendanceModel m2) {
                            // Unlike the two time sorts, id order is ascending.
                            return m1.getId().compareTo(m2.getId());
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Shows the one shared dialog; a call while it is already showing does nothing.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage("Please wait.");
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Chooses the mode from Utils.getFragmentId: 1 loads the class and section lists and shows the
     * spinners, 4 and 5 load staff attendance for selectedDate with that number sent to the server
     * and hide the spinners, and any other id starts no request and returns 0.
     */
    private int decideType() {
        showDialog();
        mDialog.show();

        switch (Utils.getFragmentId(getActivity())) {
            case 1://Students view
                getClassSectionDetails();
                studentLayout.setVisibility(View.VISIBLE);
                return 1;
            case 4:
                getStaffAttendance(4);
                studentLayout.setVisibility(View.GONE);
                return 4;
            case 5:
                getStaffAttendance(5);
                studentLayout.setVisibility(View.GONE);
                return 5;
        }
        return 0;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * EventBus delivers DateSelectionModel posts here by the onEvent method name; only the date is
     * stored and nothing is reloaded.
     */
    public void onEvent(DateSelectionModel models) {
        selectedDate = models.getSeletedDate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @OnClick(R.id.date_selection)
    public void showCalenderView() {

        // The picker opens on today, and setMaxDate blocks later days, so no future date can be
        // picked.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setMaxDate(now);
        dpd.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "Hello");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerSticky call made when the first view was created.
        mEventBus.unregister(this);
        super.onDestroy();
    }

    private void getClassSectionDetails() {
        // Fetches class and section names for the academic year that Utils returns.
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {

            @Override
            public void onResponse(Call<ClassSectionModel> call, final Response<ClassSectionModel> response) {
                dismissDialog();
                // The reply can arrive after the user has left, so it is applied only while the
                // fragment is attached, visible and not being removed.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // A reply without a body, e.g. an error status, keeps the "Select" lists.
                    if (response.body() == null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    classSectionModel = response.body();
                    // One extra slot keeps "Select" at index 0, so spinner position p maps to list
                    // item p - 1; three classes give an array of four.
                    mClassList = new String[classSectionModel.getClasses().size() + 1];
                    mClassList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                        mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                    }
                    classAdapter.updateList(mClassList);

                    // Sections follow the same placeholder-first layout as classes.
                    mSectionList = new String[classSectionModel.getSection().size() + 1];
                    mSectionList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                        mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                    }
                    sectionAdapter.updateList(mSectionList);
                }
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                dismissDialog();
                // After the fragment was left there is no activity to tell.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    private void getStaffAttendance(final int type) {
        // type is 4 or 5, as passed by decideType or onDateSet, and is sent along with the date.
        restService.getTeachersAttendance("staffattend", Utils.getAcademicYear(getActivity()), selectedDate, type).enqueue(new Callback<List<StaffAttendanceModel>>() {

            @Override
            public void onResponse(Call<List<StaffAttendanceModel>> call, Response<List<StaffAttendanceModel>> response) {
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    staffAttendanceModelList = response.body();
                    adapter.updateResult(staffAttendanceModelList);
                }
                // Unlike the other two callbacks, this one dismisses after the guard, but it still
                // dismisses whether or not the guard passes.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<List<StaffAttendanceModel>> call, Throwable t) {
                dismissDialog();
                // After the fragment was left there is no activity to tell.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Subtracting 1 skips the "Select" slot. Both spinners must be past position 0, which they can
     * only be once classSectionModel is loaded; until then a picked date loads nothing.
     */
    private void getStudentAttendance() {
        // Position 0 is the placeholder, so nothing is sent and the dialog opened by onDateSet is
        // closed instead.
        if (classSpinner.getSelectedItemPosition() == 0 || sectionSpinner.getSelectedItemPosition() == 0) {
            dismissDialog();
            return;
        }
        restService.getStudentsAttendance("studattend", Utils.getAcademicYear(getActivity()),
                selectedDate, classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid()).enqueue(new Callback<List<StaffAttendanceModel>>() {
            @Override
            public void onResponse(Call<List<StaffAttendanceModel>> call, Response<List<StaffAttendanceModel>> response) {
                dismissDialog();
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    staffAttendanceModelList = response.body();
                    adapter.updateResult(staffAttendanceModelList);
                }
            }

            @Override
            public void onFailure(Call<List<StaffAttendanceModel>> call, Throwable t) {
                dismissDialog();
                // After the fragment was left there is no activity to tell.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The stored month is one-based: monthOfYear 2 and dayOfMonth 7 give a string ending in
        // -3-7, with no zero padding.
        int month = monthOfYear + 1;
        selectedDate = year + "-" + month + "-" + dayOfMonth;
        showDialog();
        // Same mode choice as decideType, but students use the spinners' current picks instead of
        // loading the lists again.
        switch (Utils.getFragmentId(getActivity())) {
            case 1://Students view
                getStudentAttendance();
                break;
            case 4:
                getStaffAttendance(4);
                break;
            case 5:
                getStaffAttendance(5);
                break;
        }
        // getSelectedMonth expects a zero-based month
        showSelectedDate(year, monthOfYear, dayOfMonth);
    }

    private void showSelectedDate(int year, int month, int dayOfMonth) {
        // Reads as day, month abbreviation and year: day 7 with month index 2 gives "7 Mar"
        // followed by the year.
        StringBuilder date = new StringBuilder("" + dayOfMonth)
                .append(" " + getSelectedMonth(month) + " " + year);
        dateSelection.setText(date.toString());
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row position i indexes staffAttendanceModelList directly; the id is stored for whatever
        // handles the posted 14.
        Utils.setSelectedId(getActivity(), staffAttendanceModelList.get(i).getId());
        bus.post(14);
    }
    /**
     * Maps a zero-based month to its three-letter English name; values outside 0 to 11 get a fixed
     * placeholder.
     */
    private String getSelectedMonth(int position) {
        switch (position) {
            case 0:
                return "Jan";
            case 1:
                return "Feb";
            case 2:
                return "Mar";
            case 3:
                return "Apr";
            case 4:
                return "May";
            case 5:
                return "Jun";
            case 6:
                return "Jul";
            case 7:
                return "Aug";
            case 8:
                return "Sep";
            case 9:
                return "Oct";
            case 10:
                return "Nov";
            case 11:
                return "Dec";
        }
        return "YYY";
    }
}
