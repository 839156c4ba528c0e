/*
 * Shows one month of a student's or staff member's attendance on a child calendar, colouring each
 * day by the status the server returns and opening a detail dialog when a day is tapped.
 * onActivityCreated attaches the calendar and its listener. A month change stores the shown year
 * and month in fields and calls decideType, which starts the student or staff request. A reply
 * that still matches the shown month is kept in attendanceModel and painted by updateView. Tapping
 * a day reads that same model to show in and out times, or fetches holiday details for a holiday
 * day.
 */
package com.welnonex.royalkids;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.caldroid.CaldroidFragment;
import com.welnonex.royalkids.caldroid.CaldroidListener;
import com.welnonex.royalkids.model.Attendance;
import com.welnonex.royalkids.model.AttendanceModel;
import com.welnonex.royalkids.model.HolidayModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceMonthlyFragment extends Fragment {
    View view;
    EventBus bus = EventBus.getDefault();
    /**
     * Container that the calendar fragment is placed into in onActivityCreated; bound by
     * ButterKnife in onCreateView.
     */
    @BindView(R.id.calendar1)
    LinearLayout calendar1;

    /**
     * Spinner shown while a month is loading; hidden by a reply for the shown month or by any
     * failure.
     */
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;

    /**
     * Reply for the month now shown; null until the first accepted reply, and null again after a
     * reply without a body. onSelectDate and the attendance dialog read it, so it has to stay in
     * step with currentYear and currentMonth.
     */
    private AttendanceModel attendanceModel;
    /**
     * Holds the most recently opened dialog of either kind; each new dialog replaces the
     * reference.
     */
    private Dialog showDetailsDialog;
    private ApiService restService;
    /**
     * Month (1 to 12, not Calendar's 0-based value) and year on screen; set at creation and on
     * every month change, and compared by the request callbacks to drop stale replies.
     */
    private int currentMonth, currentYear;
    private CaldroidFragment caldroidFragment;
    /**
     * Read once in onCreateView for the starting month and year.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Taken when the fragment is constructed and never refreshed; updateView uses it as today to
     * decide which days may show attendance colours.
     */
    private Calendar now = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached to container here; the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(R.layout.monthly_attendance_fragment, container,
                false);
        ButterKnife.bind(this, view);
        // The REST client is held by the application object; requireNonNull throws if the fragment
        // has no activity.
        MainApplication mainApplication = (MainApplication) Objects.requireNonNull(getActivity()).getApplication();

        restService = mainApplication.getClientInterface();
        // Calendar.MONTH is 0-based, so adding 1 gives the 1 to 12 month that the requests and
        // callbacks use, for example MONTH 2 becomes 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        return view;

    }

    /**
     * Starts the fetch for the shown month on the student or staff endpoint. A stored fragment id
     * takes precedence: 1 means student, 4 or 5 staff, and any other id fetches nothing. With id
     * -1 the user type decides, compared without case; a type that is neither also fetches nothing
     * and leaves the progress wheel as it was.
     */
    private void decideType() {
        int id = Utils.getFragmentId(getActivity());
        if (id != -1) {
            switch (id) {
                case 1: {
                    getStudentAttendanceDetails(currentYear, currentMonth);
                    break;
                }
                case 4:
                case 5:
                    getStaffAttendanceDetails(currentYear, currentMonth);
                    break;
            }
        } else {
            if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
                getStudentAttendanceDetails(currentYear, currentMonth);
            } else if ("staff".equalsIgnoreCase(Utils.getType(getActivity()))) {
                getStaffAttendanceDetails(currentYear, currentMonth);
            }
        }
    }

    /**
     * Show attendance details in dialog
     */
    private void showAttendanceDetailsInDialog(Attendance attendance) {
        // Shows the name and id from the loaded model with the in and out times of the tapped day;
        // requireNonNull throws if the fragment has left its activity.
        showDetailsDialog = new Dialog(Objects.requireNonNull(getActivity()));
        showDetailsDialog.setTitle("");
        // requestWindowFeature has to run before setContentView, since Android throws once content
        // has been added.
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        // The visible display frame leaves out the area covered by system bars such as the status
        // bar, so the dialog is sized against the usable area.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.attendance_details_show_dialog, null);

        // Minimum size is 90% of the visible width and 30% of its height; a 1080 by 1920 frame
        // gives at least 972 by 576 pixels.
        popupView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        popupView.setMinimumHeight((int) (displayRectangle.height() * 0.3f));

        showDetailsDialog.setContentView(popupView);
        showDetailsDialog.show();

        // Dialog.findViewById searches the content set above, so these lookups rely on
        // setContentView having run.
        TextView name = showDetailsDialog.findViewById(R.id.name);
        TextView rollNo = showDetailsDialog.findViewById(R.id.roll_no);
        TextView inTime = showDetailsDialog.findViewById(R.id.in_time);
        TextView outTime = showDetailsDialog.findViewById(R.id.out_time);

        name.setText(attendanceModel.getName());
        rollNo.setText(attendanceModel.getId());
        inTime.setText(attendance.getIntime());
        outTime.setText(attendance.getOuttime());

        // OK only dismisses the dialog; nothing else is kept.
        showDetailsDialog.findViewById(R.id.ok).setOnClickListener(v -> showDetailsDialog.dismiss());
    }

    /**
     * Get staff attendance details
     */
    private void getStaffAttendanceDetails(int currentYear, int currentMonth) {
        // The spinner stays visible until one of the callbacks below hides it.
        progressWheel.setVisibility(View.VISIBLE);
        String id;
        // A staff user gets their own record; for any other user type the id stored as the
        // selected one is sent.
        if ("staff".equalsIgnoreCase(Utils.getType(getActivity()))) {
            id = Utils.getUserId(getActivity());
        } else {
            id = Utils.getSelectedId(getActivity());
        }
        // The call runs asynchronously; Retrofit on Android delivers the callback on the main
        // thread, where the views may be touched.
        restService.getStaffMonthlyAttendance("staffmonthatt", Utils.getAcademicYear(getActivity()), currentYear, currentMonth, id).enqueue(new Callback<AttendanceModel>() {
            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {

                // The reply can arrive after the fragment has left the screen, and touching its
                // views then would fail, so the result is dropped, as is the reply of a month that
                // is no longer shown (the parameters keep the month it was asked for).
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()
                        && currentYear == AttendanceMonthlyFragment.this.currentYear && currentMonth == AttendanceMonthlyFragment.this.currentMonth) {
                    attendanceModel = response.body();
                    // A response without a body, for example an error status, colours nothing and
                    // is told as a failed call is.
                    if (attendanceModel != null)
                        updateView(attendanceModel);
                    else
                        Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                    // Reached only for a reply that matches the shown month; a stale reply leaves
                    // the spinner for the newer request's reply to hide.
                    progressWheel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {

                // Unlike onResponse, a failure is reported without checking which month it was
                // for.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Get student attendance details
     */
    private void getStudentAttendanceDetails(int currentYear, int currentMonth) {
        // Same flow as the staff request: the user's own id when the user is a student, otherwise
        // the selected id.
        progressWheel.setVisibility(View.VISIBLE);
        String id;
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            id = Utils.getUserId(getActivity());
        } else {
            id = Utils.getSelectedId(getActivity());
        }
        restService.getStudentMonthAttendance("studentmonthatt", Utils.getAcademicYear(getActivity()), currentYear, currentMonth, id).enqueue(new Callback<AttendanceModel>() {

            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {

                // Same visibility and month check as the staff reply, so a late or stale reply is
                // ignored.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()
                        && currentYear == AttendanceMonthlyFragment.this.currentYear && currentMonth == AttendanceMonthlyFragment.this.currentMonth) {
                    attendanceModel = response.body();
                    if (attendanceModel != null)
                        updateView(attendanceModel);
                    else
                        Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                    progressWheel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {

                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fill attendance view
     */
    private void updateView(AttendanceModel model) {
        // Builds one background colour and one text colour per entry of the reply, then hands both
        // maps to the calendar.
        HashMap<Date, Drawable> colorCode = new HashMap<>();
        // Values here are colour resource ids, while colorCode holds drawables with resolved
        // colours.
        HashMap<Date, Integer> cellText = new HashMap<>();
        for (int i = 0; i < model.getAttendance().size(); i++) {
            Attendance attendance = model.getAttendance().get(i);
            // A fresh instance per entry starts at the current time of day, so each key Date
            // carries that time as well as the day.
            Calendar calendarUpdate = Calendar.getInstance();
            // The entry's date must be a day number such as 05 or 5; Integer.parseInt throws
            // NumberFormatException for anything else, which ends the whole update.
            calendarUpdate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(attendance.getDate()));
            // Back to Calendar's 0-based month: currentMonth 3 becomes 2.
            calendarUpdate.set(Calendar.MONTH, currentMonth - 1);
            calendarUpdate.set(Calendar.YEAR, currentYear);
            // Days up to today get every status colour, later days only the holiday colours
            if (calendarUpdate.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                // Status codes in getIntime: h gives grey, ph and sh their own colours, a gives
                // red with white text, and any other value light green with black text.
                if (attendance.getIntime().equalsIgnoreCase("h")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                } else if (attendance.getIntime().equalsIgnoreCase("a")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.material_red)));
                    cellText.put(calendarUpdate.getTime(), R.color.white);
                } else {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.light_green)));
                    cellText.put(calendarUpdate.getTime(), R.color.caldroid_black);
                }
            } else if (calendarUpdate.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                // Same year: every earlier month gets all status colours.
                if (calendarUpdate.get(Calendar.MONTH) < now.get(Calendar.MONTH)) {

                    if (attendance.getIntime().equalsIgnoreCase("h")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    } else if (attendance.getIntime().equalsIgnoreCase("a")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.material_red)));
                        cellText.put(calendarUpdate.getTime(), R.color.white);
                    } else {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.light_green)));
                        cellText.put(calendarUpdate.getTime(), R.color.caldroid_black);
                    }
                } else if (calendarUpdate.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    // Worked case: with today the 15th of the shown month, day 15 marked a turns
                    // red, day 20 marked a gets no entry, and day 20 marked h still turns grey.
                    if (calendarUpdate.get(Calendar.DAY_OF_MONTH) <= now.get(Calendar.DAY_OF_MONTH)) {

                        if (attendance.getIntime().equalsIgnoreCase("h")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        } else if (attendance.getIntime().equalsIgnoreCase("a")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.material_red)));
                            cellText.put(calendarUpdate.getTime(), R.color.white);
                        } else {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.light_green)));
                            cellText.put(calendarUpdate.getTime(), R.color.caldroid_black);
                        }
                    } else {
                        // Later days of this month: only the three holiday codes are coloured; any
                        // other code adds nothing to either map.
                        if (attendance.getIntime().equalsIgnoreCase("h")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                            colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                            cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                        }
                    }
                } else {
                    // A later month of this year is handled like future days: only holiday codes.
                    if (attendance.getIntime().equalsIgnoreCase("h")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                        colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                        cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                    }
                }
            } else {

                // A later year: only holiday codes.
                if (attendance.getIntime().equalsIgnoreCase("h")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.fab_material_grey_500)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                } else if (attendance.getIntime().equalsIgnoreCase("ph")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_one)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                } else if (attendance.getIntime().equalsIgnoreCase("sh")) {
                    colorCode.put(calendarUpdate.getTime(), new ColorDrawable(getResources().getColor(R.color.color_two)));
                    cellText.put(calendarUpdate.getTime(), R.color.fab_material_black);
                }
            }
        }
        // Both maps are set before refreshView, so the grid is redrawn once with colours and text
        // colours together.
        caldroidFragment.setBackgroundDrawableForDates(colorCode);
        caldroidFragment.setTextColorForDates(cellText);
        caldroidFragment.refreshView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so restService, progressWheel and the calendar1 container are
        // already set before the listener can start a fetch.
        super.onActivityCreated(savedInstanceState);
        caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();

        // The calendar opens on today's month, passed 1-based like currentMonth.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);


        // cal is moved back seven days only after its month and year went into the arguments, so
        // the opening month stays today's.
        cal.add(Calendar.DATE, -7);
        Date weekBefore = cal.getTime();

        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.DATE, 7);
        Date weekAfter = cal1.getTime();

        if (caldroidFragment != null) {
            // The days a week before and a week after today get fixed green and violet backgrounds
            // with white text before the calendar is shown.
            caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.material_green)), weekBefore);
            caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.violet_medium)), weekAfter);
            caldroidFragment.setTextColorForDate(R.color.white, weekBefore);
            caldroidFragment.setTextColorForDate(R.color.white, weekAfter);
        }

        // Attach the calendar to its container
        @SuppressLint("CommitTransaction") FragmentTransaction t = getChildFragmentManager()
                .beginTransaction();
        // Puts the calendar into calendar1; commit is asynchronous, so the child fragment is added
        // on a later pass of the main thread.
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        // The spinner stays until a month's reply or a failure hides it.
        progressWheel.setVisibility(View.VISIBLE);
        // Month changes and taps reach this fragment only through this listener.
        caldroidFragment.setCaldroidListener(listener);

    }

    private void getHolidayDetails(Date date) {
        // The tapped date is sent as yyyy-MM-dd; for example day 5 of month 3 is sent as the year
        // followed by -03-05.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strDate = df.format(date);
        restService.getHolidayDetails("holidaydate", Utils.getAcademicYear(getActivity()), strDate).enqueue(new Callback<ArrayList<HolidayModel>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<HolidayModel>> call, @NonNull Response<ArrayList<HolidayModel>> response) {
                // A reply that comes after the fragment was left is dropped.
                if (!isAdded())
                    return;
                // Only the first holiday in the list is shown; an empty list or a missing body
                // gives the same toast as a failure.
                if (response.body() != null && response.body().size() > 0) {
                    showHolidayDialog(response.body().get(0));
                } else {
                    Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<HolidayModel>> call, @NonNull Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Show Holidays details in dialog
     */
    private void showHolidayDialog(HolidayModel holidayModel) {
        // Same construction and sizing as the attendance dialog, filled with the holiday's date
        // and reason.
        showDetailsDialog = new Dialog(Objects.requireNonNull(getActivity()));
        showDetailsDialog.setTitle("");
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.holiday_show_dialog, null);

        popupView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        popupView.setMinimumHeight((int) (displayRectangle.height() * 0.3f));

        showDetailsDialog.setContentView(popupView);
        showDetailsDialog.show();

        TextView date = showDetailsDialog.findViewById(R.id.date);
        TextView reason = showDetailsDialog.findViewById(R.id.reason);

        date.setText(holidayModel.getDate());
        reason.setText(holidayModel.getReason());

        showDetailsDialog.findViewById(R.id.ok).setOnClickListener(v -> showDetailsDialog.dismiss());
    }

    /**
     * Links calendar events to the fragment: a tap opens details, a month change refetches, and
     * long presses and view creation do nothing.
     */
    private final CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            // A tap before any reply has been kept, or with no attendance list, does nothing.
            if (attendanceModel != null && attendanceModel.getAttendance() != null)
                for (int i = 0; i < attendanceModel.getAttendance().size(); i++) {
                    // Attendance dates are two-digit day strings
                    if (("" + date.getDate()).length() == 1) {
                        // Single-digit days are padded, so day 5 becomes 05; an entry written as 5
                        // is coloured by updateView but can't be selected.
                        if (("0" + date.getDate()).equals(attendanceModel.getAttendance().get(i).getDate())) {
                            // An absent day opens nothing; holiday codes fetch holiday details and
                            // any other code shows the in and out times. Each matching entry is
                            // handled, so two entries for one day open two dialogs or requests.
                            if (!attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("a")) {
                                if (attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("h") || attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("ph") || attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("sh")) {
                                    getHolidayDetails(date);
                                } else {
                                    showAttendanceDetailsInDialog(attendanceModel.getAttendance().get(i));
                                }
                            }
                        }

                    } else {
                        // Days 10 to 31 are compared as they are.
                        if (("" + date.getDate()).equals(attendanceModel.getAttendance().get(i).getDate())) {
                            if (!attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("a")) {
                                if (attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("h") || attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("ph") || attendanceModel.getAttendance().get(i).getIntime().equalsIgnoreCase("sh")) {
                                    getHolidayDetails(date);
                                } else {
                                    showAttendanceDetailsInDialog(attendanceModel.getAttendance().get(i));
                                }
                            }
                        }
                    }


                }

        }

        @Override
        public void onChangeMonth(int month, int year) {
            // Stored before decideType so that the request and the stale-reply check both see the
            // new month.
            currentYear = year;
            currentMonth = month;
            decideType();
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }

    };

}
