/*
 * Shows a per-date attendance summary of present, absent and total counts for teaching staff,
 * non-teaching staff and students, and lets the user open one group's details. The chosen calendar
 * date is kept as a yyyy-MM-dd string. It is set to today on each start and changed by the user,
 * and it is sent with the academic year to the attendance service. The counts in the reply list
 * are copied into the matching text views. Tapping one of the three group rows stores a fragment
 * id through Utils, posts the chosen date as a sticky EventBus event and then posts the integer
 * 13.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.materialcalendarview.CalendarDay;
import com.welnonex.royalkids.materialcalendarview.MaterialCalendarView;
import com.welnonex.royalkids.materialcalendarview.OnDateChangedListener;
import com.welnonex.royalkids.model.DateSelectionModel;
import com.welnonex.royalkids.model.MainAttendanceModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceSectionSelectionFragment extends Fragment implements View.OnClickListener, OnDateChangedListener {
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.teaching_layout)
    LinearLayout teachingLayout;
    @BindView(R.id.non_teaching_layout)
    LinearLayout nonTeachingLayout;
    @BindView(R.id.student_layout)
    LinearLayout studentLayout;
    @BindView(R.id.teacher_present)
    TextView teacherPresent;
    @BindView(R.id.teaching_total)
    TextView teachingTotal;
    @BindView(R.id.non_teaching_present)
    TextView nonTeachingPresent;
    @BindView(R.id.non_teaching_absent)
    TextView nonTeachingAbsent;
    @BindView(R.id.non_teaching_total)
    TextView nonTeachingTotal;
    @BindView(R.id.student_present)
    TextView studentPresent;
    @BindView(R.id.student_absent)
    TextView studentAbsent;
    @BindView(R.id.student_total)
    TextView studentTotal;
    @BindView(R.id.teaching_absent)
    TextView teachingAbsent;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.choose_layout)
    LinearLayout chooseLayout;

    View view;
    FragmentManager manager;
    /**
     * The process-wide default bus, so subscribers elsewhere in the app receive what this fragment
     * posts.
     */
    EventBus bus = EventBus.getDefault();
    /**
     * The date whose counts were last requested, in yyyy-MM-dd form; onClick passes it on with the
     * tap.
     */
    private String selectedDate;
    ApiService restService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attendance_section_selection, container, false);
        // Fills every @BindView field from the inflated layout; the listener calls below would hit
        // still-null fields if they came before this.
        ButterKnife.bind(this, view);
        teachingLayout.setOnClickListener(this);
        nonTeachingLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
        manager = getChildFragmentManager();
        calendarView.setOnDateChangedListener(this);
        // The REST client comes from the application object, so all screens use the one instance
        // it holds.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The selection is reset to today on every start, so a date picked before the fragment
        // left the screen is replaced; the maximum date stops later days being picked.
        calendarView.setSelectedDate(Calendar.getInstance());
        calendarView.setMaximumDate(Calendar.getInstance());
        Date dateObject = new Date();
        // Locale.ENGLISH keeps the four-digit year, two-digit month and two-digit day in ASCII
        // digits whatever the device language is, which the service request relies on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = sdf.format(dateObject);
        selectedDate = date;
        requestMainAttendanceDetails(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the calendar's cached drawing once its view is gone.
        calendarView.destroyDrawingCache();
    }

    @Override
    public void onClick(View v) {
        // Choose which attendance list fragment is shown next
        switch (v.getId()) {
            case R.id.teaching_layout:
                Utils.setFragmentId(getActivity(), 4);
                break;
            case R.id.non_teaching_layout:
                Utils.setFragmentId(getActivity(), 5);
                break;
            case R.id.student_layout:
                Utils.setFragmentId(getActivity(), 1);
                break;
        }
        // The date is posted as a sticky event before the integer event, so whatever reacts to 13
        // can still read it, even from a subscriber that registers afterwards.
        DateSelectionModel dateSelectionModel = new DateSelectionModel();
        dateSelectionModel.setSeletedDate(selectedDate);
        bus.postSticky(dateSelectionModel);
        bus.post(13);
    }

    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dateObject = date.getDate();
        // This local shadows the field; the next line copies it into the field that onClick reads.
        String selectedDate = sdf.format(dateObject);
        this.selectedDate = selectedDate;
        requestMainAttendanceDetails(selectedDate);
    }

    private void requestMainAttendanceDetails(String date) {
        // The wheel stays up until one of the callbacks hides it, and each callback does so only
        // while the fragment is still shown.
        progressWheel.setVisibility(View.VISIBLE);
        String academicId = Utils.getAcademicYear(getActivity());
        // Retrofit on Android runs these callbacks on the main thread, so they may touch views
        // directly. Overlapping requests update the counts in the order their replies arrive.
        restService.getAttendanceMain(academicId, date, "attendmain").enqueue(new Callback<List<MainAttendanceModel>>() {
            @Override
            public void onResponse(Call<List<MainAttendanceModel>> call, Response<List<MainAttendanceModel>> response) {
                // A reply for a fragment that has been removed or hidden is dropped, so views that
                // are no longer on screen are not touched.
                if (isAdded() && isVisible() && !isDetached()) {
                    progressWheel.setVisibility(View.GONE);
                    // A reply without a body, e.g. an error status, keeps the counts shown and is
                    // told as a failed call is.
                    if (response.body() != null)
                        updateList(response.body());
                    else
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<MainAttendanceModel>> call, Throwable t) {
                if (isAdded() && isVisible() && !isDetached()) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    progressWheel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateList(List<MainAttendanceModel> mainAttendanceModelList) {
        // The reply entries are matched to the rows by type text. An empty list changes nothing,
        // and a type that appears twice leaves the values of its last entry.
        for (int i = 0; i < mainAttendanceModelList.size(); i++) {
            switch (mainAttendanceModelList.get(i).getType()) {
                // Matching is exact, spaces included; an entry with any other type is skipped.
                case "Non - Teaching Staff":
                    nonTeachingAbsent.setText(mainAttendanceModelList.get(i).getAbsent());
                    nonTeachingPresent.setText(mainAttendanceModelList.get(i).getPresent());
                    nonTeachingTotal.setText(mainAttendanceModelList.get(i).getTotal());
                    break;
                case "Student":
                    studentAbsent.setText(mainAttendanceModelList.get(i).getAbsent());
                    studentPresent.setText(mainAttendanceModelList.get(i).getPresent());
                    studentTotal.setText(mainAttendanceModelList.get(i).getTotal());
                    break;
                case "Teaching Staff":
                    teachingAbsent.setText(mainAttendanceModelList.get(i).getAbsent());
                    teacherPresent.setText(mainAttendanceModelList.get(i).getPresent());
                    teachingTotal.setText(mainAttendanceModelList.get(i).getTotal());
                    break;
            }
        }
    }
}
