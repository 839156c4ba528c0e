/*
 * Shows a weekly teaching timetable as a grid of six day rows with twelve period cells each, plus
 * a count of free periods per day. For a user whose stored type is "staff", onCreate loads that
 * user's own timetable directly. For other users it first fetches the teaching staff list into a
 * spinner and loads the timetable of whichever staff member is picked. Both loads are asynchronous
 * REST calls that run only when the network check passes. Each response that has a timetable goes
 * through updateUI, which fills every cell and shows or hides the Saturday column.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import me.grantland.widget.AutofitTextView;
import com.welnonex.royalkids.model.StaffTimeTableModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.rest.UtilService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the staff names and ids in two parallel arrays that the network callback replaces and the
 * spinner listener reads. The grid views are bound by ButterKnife, so none of them may be touched
 * before onCreate has run ButterKnife.bind.
 */
public class StaffTimeTableActivity extends AppCompatActivity {

    /**
     * Lists staff names for non-staff users; its adapter reads mStaffList and its selection index
     * is looked up in mStaffId.
     */
    @BindView(R.id.staffSpinner)
    Spinner staffSpinner;

    /**
     * Holds the staff picker; hidden for staff users, who can only see their own timetable.
     */
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;

    @BindView(R.id.dividerLine)
    View dividerLine;

    /**
     * Monday cells for periods one to twelve; the Tuesday to Saturday groups below follow the same
     * numbering, and updateUI fills them by matching number.
     */
    @BindView(R.id.mon1)
    AutofitTextView mMon1;
    @BindView(R.id.mon2)
    AutofitTextView mMon2;
    @BindView(R.id.mon3)
    AutofitTextView mMon3;
    @BindView(R.id.mon4)
    AutofitTextView mMon4;
    @BindView(R.id.mon5)
    AutofitTextView mMon5;
    @BindView(R.id.mon6)
    AutofitTextView mMon6;
    @BindView(R.id.mon7)
    AutofitTextView mMon7;
    @BindView(R.id.mon8)
    AutofitTextView mMon8;
    @BindView(R.id.mon9)
    AutofitTextView mMon9;
    @BindView(R.id.mon10)
    AutofitTextView mMon10;
    @BindView(R.id.mon11)
    AutofitTextView mMon11;
    @BindView(R.id.mon12)
    AutofitTextView mMon12;

    @BindView(R.id.tue1)
    AutofitTextView mTue1;
    @BindView(R.id.tue2)
    AutofitTextView mTue2;
    @BindView(R.id.tue3)
    AutofitTextView mTue3;
    @BindView(R.id.tue4)
    AutofitTextView mTue4;
    @BindView(R.id.tue5)
    AutofitTextView mTue5;
    @BindView(R.id.tue6)
    AutofitTextView mTue6;
    @BindView(R.id.tue7)
    AutofitTextView mTue7;
    @BindView(R.id.tue8)
    AutofitTextView mTue8;
    @BindView(R.id.tue9)
    AutofitTextView mTue9;
    @BindView(R.id.tue10)
    AutofitTextView mTue10;
    @BindView(R.id.tue11)
    AutofitTextView mTue11;
    @BindView(R.id.tue12)
    AutofitTextView mTue12;

    @BindView(R.id.wed1)
    AutofitTextView mWed1;
    @BindView(R.id.wed2)
    AutofitTextView mWed2;
    @BindView(R.id.wed3)
    AutofitTextView mWed3;
    @BindView(R.id.wed4)
    AutofitTextView mWed4;
    @BindView(R.id.wed5)
    AutofitTextView mWed5;
    @BindView(R.id.wed6)
    AutofitTextView mWed6;
    @BindView(R.id.wed7)
    AutofitTextView mWed7;
    @BindView(R.id.wed8)
    AutofitTextView mWed8;
    @BindView(R.id.wed9)
    AutofitTextView mWed9;
    @BindView(R.id.wed10)
    AutofitTextView mWed10;
    @BindView(R.id.wed11)
    AutofitTextView mWed11;
    @BindView(R.id.wed12)
    AutofitTextView mWed12;

    @BindView(R.id.thu1)
    AutofitTextView mThu1;
    @BindView(R.id.thu2)
    AutofitTextView mThu2;
    @BindView(R.id.thu3)
    AutofitTextView mThu3;
    @BindView(R.id.thu4)
    AutofitTextView mThu4;
    @BindView(R.id.thu5)
    AutofitTextView mThu5;
    @BindView(R.id.thu6)
    AutofitTextView mThu6;
    @BindView(R.id.thu7)
    AutofitTextView mThu7;
    @BindView(R.id.thu8)
    AutofitTextView mThu8;
    @BindView(R.id.thu9)
    AutofitTextView mThu9;
    @BindView(R.id.thu10)
    AutofitTextView mThu10;
    @BindView(R.id.thu11)
    AutofitTextView mThu11;
    @BindView(R.id.thu12)
    AutofitTextView mThu12;

    @BindView(R.id.fri1)
    AutofitTextView mFri1;
    @BindView(R.id.fri2)
    AutofitTextView mFri2;
    @BindView(R.id.fri3)
    AutofitTextView mFri3;
    @BindView(R.id.fri4)
    AutofitTextView mFri4;
    @BindView(R.id.fri5)
    AutofitTextView mFri5;
    @BindView(R.id.fri6)
    AutofitTextView mFri6;
    @BindView(R.id.fri7)
    AutofitTextView mFri7;
    @BindView(R.id.fri8)
    AutofitTextView mFri8;
    @BindView(R.id.fri9)
    AutofitTextView mFri9;
    @BindView(R.id.fri10)
    AutofitTextView mFri10;
    @BindView(R.id.fri11)
    AutofitTextView mFri11;
    @BindView(R.id.fri12)
    AutofitTextView mFri12;

    @BindView(R.id.sat1)
    AutofitTextView mSat1;
    @BindView(R.id.sat2)
    AutofitTextView mSat2;
    @BindView(R.id.sat3)
    AutofitTextView mSat3;
    @BindView(R.id.sat4)
    AutofitTextView mSat4;
    @BindView(R.id.sat5)
    AutofitTextView mSat5;
    @BindView(R.id.sat6)
    AutofitTextView mSat6;
    @BindView(R.id.sat7)
    AutofitTextView mSat7;
    @BindView(R.id.sat8)
    AutofitTextView mSat8;
    @BindView(R.id.sat9)
    AutofitTextView mSat9;
    @BindView(R.id.sat10)
    AutofitTextView mSat10;
    @BindView(R.id.sat11)
    AutofitTextView mSat11;
    @BindView(R.id.sat12)
    AutofitTextView mSat12;

    /**
     * Starts hidden in onCreate and is shown only when a loaded timetable reports six working
     * days.
     */
    @BindView(R.id.satuday_linear)
    LinearLayout mSaturdayHeader;

    @BindView(R.id.nine)
    TextView period9;

    /**
     * Each label shows the number of free periods for its day, as counted in updateUI; fSat1 is
     * only shown or hidden together with fSat and never gets text here.
     */
    @BindView(R.id.fMon) TextView fMon;
    @BindView(R.id.fTue) TextView fTue;
    @BindView(R.id.fWed) TextView fWed;
    @BindView(R.id.fThu) TextView fThu;
    @BindView(R.id.fFri) TextView fFri;
    @BindView(R.id.fSat) TextView fSat;
    @BindView(R.id.fSat1) TextView fSat1;

    /**
     * Display names for the spinner, index-aligned with mStaffId; both start empty and are
     * replaced together when the staff list arrives.
     */
    private String[] mStaffList;
    /**
     * Staff ids sent to the timetable request; entry i belongs to the name at mStaffList[i].
     */
    private String[] mStaffId;

    /**
     * Created only on the non-staff path, so it stays null for staff users, whose code never
     * reaches the spinner.
     */
    private ClassAdapter staffAdapter;
    /**
     * REST client taken from the application object; both fetch methods depend on it being set in
     * onCreate before they run.
     */
    ApiService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrays are set to empty before anything else so the adapter built below gets a
        // non-null, zero-length list, and the spinner shows nothing until the staff call returns.
        mStaffList = new String[0];
        mStaffId = new String[0];
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_timetable);
        // Must follow setContentView, because binding looks up each annotated id in the layout
        // just inflated; earlier, every bound field would stay null.
        ButterKnife.bind(this);
        setupWindowAnimations();
        // Casts the application to MainApplication, so the activity only works inside an app whose
        // application class is MainApplication.
        restService = ((MainApplication)getApplication()).getClientInterface();

        // The on-screen back control finishes the activity with the same exit animation as the
        // system back key in onBackPressed.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied after finish so the closing transition uses these animations instead of
                // the defaults.
                overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
            }
        });
        // Hidden up front so a five-day layout is shown until updateUI learns the real number of
        // days.
        mSaturdayHeader.setVisibility(View.GONE);

        // The comparison ignores case, so "Staff" or "STAFF" also take this branch; a null type
        // falls to the else branch, because the call is made on the literal.
        if ("staff".equalsIgnoreCase(Utils.getType(StaffTimeTableActivity.this))) {
            nameLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.INVISIBLE);
            // Staff users load their own timetable at once using the stored user id, with no
            // picker involved.
            getStaffTimeTable(Utils.getUserId(this));
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            // The adapter is given the empty array first and is updated in place once
            // getTeachingStaffDetails receives data.
            staffAdapter = new ClassAdapter(mStaffList, StaffTimeTableActivity.this);
            staffSpinner.setAdapter(staffAdapter);
            // The staff request is started before the listener is attached, but its result arrives
            // later on the callback, so the listener is in place by then.
            getTeachingStaffDetails();
            staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Relies on mStaffId having the same order and length as the list the adapter
                    // shows. Both arrays are rebuilt in the same loop, so position 2, for example,
                    // is the third staff member in both.
                    getStaffTimeTable(mStaffId[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Sets the entry transition for this activity, paired with the exit animations used on back.
     */
    private void setupWindowAnimations() {
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the exit transition of the finishing activity is
        // replaced.
        overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
    }

    /**
     * Fills the spinner with teaching staff. When the network check fails, it only shows a toast,
     * and the spinner stays empty.
     */
    private void getTeachingStaffDetails() {
        if (new UtilService().isNetworkAvailable(getBaseContext())) {
            // The request is identified by the action string "teachstaffdata"; each returned
            // StudentModel supplies one name and one id.
            Call<List<StudentModel>> call = restService.getTeachersDetails("teachstaffdata");
            call.enqueue(new Callback<List<StudentModel>>() {
                @Override
                public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                    // A null or empty body is treated the same way: a "Nothing to show." toast,
                    // with the previous arrays left unchanged.
                    if (response.body() != null && response.body().size() > 0) {
                        // New arrays sized to the response replace the old ones rather than
                        // growing them, so a list of 4 staff gives two arrays of exactly 4
                        // entries.
                        mStaffList = new String[response.body().size()];
                        mStaffId = new String[response.body().size()];

                        for (int i = 0; i < response.body().size(); i++) {
                            mStaffList[i] = response.body().get(i).getName();
                            mStaffId[i] = response.body().get(i).getId();
                        }

                        // The adapter gets the new name array and is then told to redraw; the
                        // spinner listener reads mStaffId, which was replaced in the same
                        // callback.
                        staffAdapter.updateList(mStaffList);
                        staffAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(StaffTimeTableActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }

                // On a failed call nothing is shown or changed, so the spinner keeps whatever list
                // it had.
                @Override
                public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                }
            });
        } else {
            // Uses the activity as context so the toast is tied to this screen.
            Toast.makeText(StaffTimeTableActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the timetable for one staff id in the current academic year and hands the first result
     * to updateUI. Each call is independent, so picking staff quickly can leave several calls in
     * flight, and whichever response arrives last fills the grid.
     */
    private void getStaffTimeTable(String staffId) {
        if (new UtilService().isNetworkAvailable(getBaseContext())) {
            // Sends the action "stafftimetable" with the academic year read from Utils and the
            // given id as the request parameters.
            Call<List<StaffTimeTableModel>> call = restService.getStaffTimeTable("stafftimetable", Utils.getAcademicYear(StaffTimeTableActivity.this), staffId);
            call.enqueue(new Callback<List<StaffTimeTableModel>>() {
                @Override
                public void onResponse(Call<List<StaffTimeTableModel>> call, Response<List<StaffTimeTableModel>> response) {
                    if (response.body() != null && response.body().size() > 0) {
                        // Only the first timetable in the list is shown; any further entries are
                        // ignored.
                        updateUI(response.body().get(0));
                    } else {
                        // Leaves the grid showing the previous staff member's timetable, since
                        // nothing is cleared before the request.
                        Toast.makeText(StaffTimeTableActivity.this, "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed request changes nothing on screen and shows no message.
                @Override
                public void onFailure(Call<List<StaffTimeTableModel>> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills all seventy-two cells and six count labels from one model. Each day sits in its own
     * try block, so an exception on one day, such as a null period value being trimmed, is logged
     * and the remaining days still fill. Cells are set before their day's count, so a failing day
     * still shows its cells but keeps the old count text.
     */
    private void updateUI(StaffTimeTableModel model) {

        // The value must not be null, since it is trimmed outside any try block. After trimming it
        // must equal "6": " 6 " shows the Saturday column, while "5" or "06" hide it.
        if (model.getMaximumdays().trim().equalsIgnoreCase("6")) {
            mSaturdayHeader.setVisibility(View.VISIBLE);
            fSat.setVisibility(View.VISIBLE);
            fSat1.setVisibility(View.VISIBLE);
        } else {
            mSaturdayHeader.setVisibility(View.GONE);
            fSat.setVisibility(View.GONE);
            fSat1.setVisibility(View.GONE);
        }


        // The setText calls come before the counting, so the Monday cells are already filled if a
        // later trim throws.
        try {
            mMon1.setText(model.getMondayone());
            mMon2.setText(model.getMondaytwo());

            mMon3.setText(model.getMondaythr());
            mMon4.setText(model.getMondayfour());
            mMon5.setText(model.getMondayfive());
            mMon6.setText(model.getMondaysix());
            mMon7.setText(model.getMondayseven());
            mMon8.setText(model.getMondayeight());
            mMon9.setText(model.getMondaynine());
            mMon10.setText(model.getMondayten());
            mMon11.setText(model.getMondayelev());
            mMon12.setText(model.getMondaytwel());
            // A period marked "-" or left blank counts as free
            int freePeriods = 0;
            // Each of the twelve checks adds one when the trimmed value is "-" or empty. For
            // example, with period 2 set to "-", period 5 to "", period 9 to "  " and the rest
            // naming subjects, freePeriods ends at 3.
            if (model.getMondayone().trim().equalsIgnoreCase("-") || model.getMondayone().trim().isEmpty())
                freePeriods++;
            if (model.getMondaytwo().trim().equalsIgnoreCase("-") || model.getMondaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getMondaythr().trim().equalsIgnoreCase("-") || model.getMondaythr().trim().isEmpty())
                freePeriods++;
            if (model.getMondayfour().trim().equalsIgnoreCase("-") || model.getMondayfour().trim().isEmpty())
                freePeriods++;
            if (model.getMondayfive().trim().equalsIgnoreCase("-") || model.getMondayfive().trim().isEmpty())
                freePeriods++;
            if (model.getMondaysix().trim().equalsIgnoreCase("-") || model.getMondaysix().trim().isEmpty())
                freePeriods++;
            if (model.getMondayseven().trim().equalsIgnoreCase("-") || model.getMondayseven().trim().isEmpty())
                freePeriods++;
            if (model.getMondayeight().trim().equalsIgnoreCase("-") || model.getMondayeight().trim().isEmpty())
                freePeriods++;
            if (model.getMondaynine().trim().equalsIgnoreCase("-") || model.getMondaynine().trim().isEmpty())
                freePeriods++;
            if (model.getMondayten().trim().equalsIgnoreCase("-") || model.getMondayten().trim().isEmpty())
                freePeriods++;
            if (model.getMondayelev().trim().equalsIgnoreCase("-") || model.getMondayelev().trim().isEmpty())
                freePeriods++;
            if (model.getMondaytwel().trim().equalsIgnoreCase("-") || model.getMondaytwel().trim().isEmpty())
                freePeriods++;
            // The count always falls between 0 and 12, because each of the twelve periods can add
            // at most one.
            fMon.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tuesday repeats the Monday pattern with the Tueday getters: fill the cells, then count
        // the "-" or blank periods into fTue.
        try {
            mTue1.setText(model.getTuedayone());
            mTue2.setText(model.getTuedaytwo());
            mTue3.setText(model.getTuedaythr());
            mTue4.setText(model.getTuedayfour());
            mTue5.setText(model.getTuedayfive());
            mTue6.setText(model.getTuedaysix());
            mTue7.setText(model.getTuedayseven());
            mTue8.setText(model.getTuedayeight());
            mTue9.setText(model.getTuedaynine());
            mTue10.setText(model.getTuedayten());
            mTue11.setText(model.getTuedayelev());
            mTue12.setText(model.getTuedaytwel());

            int freePeriods = 0;
            if (model.getTuedayone().trim().equalsIgnoreCase("-") || model.getTuedayone().trim().isEmpty())
                freePeriods++;
            if (model.getTuedaytwo().trim().equalsIgnoreCase("-") || model.getTuedaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getTuedaythr().trim().equalsIgnoreCase("-") || model.getTuedaythr().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayfour().trim().equalsIgnoreCase("-") || model.getTuedayfour().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayfive().trim().equalsIgnoreCase("-") || model.getTuedayfive().trim().isEmpty())
                freePeriods++;
            if (model.getTuedaysix().trim().equalsIgnoreCase("-") || model.getTuedaysix().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayseven().trim().equalsIgnoreCase("-") || model.getTuedayseven().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayeight().trim().equalsIgnoreCase("-") || model.getTuedayeight().trim().isEmpty())
                freePeriods++;
            if (model.getTuedaynine().trim().equalsIgnoreCase("-") || model.getTuedaynine().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayten().trim().equalsIgnoreCase("-") || model.getTuedayten().trim().isEmpty())
                freePeriods++;
            if (model.getTuedayelev().trim().equalsIgnoreCase("-") || model.getTuedayelev().trim().isEmpty())
                freePeriods++;
            if (model.getTuedaytwel().trim().equalsIgnoreCase("-") || model.getTuedaytwel().trim().isEmpty())
                freePeriods++;

            // Written only if every Tuesday value was non-null, since any trim on a null value
            // jumps to the catch first.
            fTue.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wednesday uses the Wedday getters and the same fill-then-count steps.
        try {
            mWed1.setText(model.getWeddayone());
            mWed2.setText(model.getWeddaytwo());
            mWed3.setText(model.getWeddaythr());
            mWed4.setText(model.getWeddayfour());
            mWed5.setText(model.getWeddayfive());
            mWed6.setText(model.getWeddaysix());
            mWed7.setText(model.getWeddayseven());
            mWed8.setText(model.getWeddayeight());
            mWed9.setText(model.getWeddaynine());
            mWed10.setText(model.getWeddayten());
            mWed11.setText(model.getWeddayelev());
            mWed12.setText(model.getWeddaytwel());
            int freePeriods = 0;
            if (model.getWeddayone().trim().equalsIgnoreCase("-") || model.getWeddayone().trim().isEmpty())
                freePeriods++;
            if (model.getWeddaytwo().trim().equalsIgnoreCase("-") || model.getWeddaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getWeddaythr().trim().equalsIgnoreCase("-") || model.getWeddaythr().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayfour().trim().equalsIgnoreCase("-") || model.getWeddayfour().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayfive().trim().equalsIgnoreCase("-") || model.getWeddayfive().trim().isEmpty())
                freePeriods++;
            if (model.getWeddaysix().trim().equalsIgnoreCase("-") || model.getWeddaysix().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayseven().trim().equalsIgnoreCase("-") || model.getWeddayseven().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayeight().trim().equalsIgnoreCase("-") || model.getWeddayeight().trim().isEmpty())
                freePeriods++;
            if (model.getWeddaynine().trim().equalsIgnoreCase("-") || model.getWeddaynine().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayten().trim().equalsIgnoreCase("-") || model.getWeddayten().trim().isEmpty())
                freePeriods++;
            if (model.getWeddayelev().trim().equalsIgnoreCase("-") || model.getWeddayelev().trim().isEmpty())
                freePeriods++;
            if (model.getWeddaytwel().trim().equalsIgnoreCase("-") || model.getWeddaytwel().trim().isEmpty())
                freePeriods++;

            // As with the other days, the count is from 0 to 12, and a failure leaves fWed as it
            // was.
            fWed.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Thursday uses the Thuday getters and the same fill-then-count steps.
        try {
            mThu1.setText(model.getThudayone());
            mThu2.setText(model.getThudaytwo());
            mThu3.setText(model.getThudaythr());
            mThu4.setText(model.getThudayfour());
            mThu5.setText(model.getThudayfive());
            mThu6.setText(model.getThudaysix());
            mThu7.setText(model.getThudayseven());
            mThu8.setText(model.getThudayeight());
            mThu9.setText(model.getThudaynine());
            mThu10.setText(model.getThudayten());
            mThu11.setText(model.getThudayelev());
            mThu12.setText(model.getThudaytwel());
            int freePeriods = 0;
            if (model.getThudayone().trim().equalsIgnoreCase("-") || model.getThudayone().trim().isEmpty())
                freePeriods++;
            if (model.getThudaytwo().trim().equalsIgnoreCase("-") || model.getThudaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getThudaythr().trim().equalsIgnoreCase("-") || model.getThudaythr().trim().isEmpty())
                freePeriods++;
            if (model.getThudayfour().trim().equalsIgnoreCase("-") || model.getThudayfour().trim().isEmpty())
                freePeriods++;
            if (model.getThudayfive().trim().equalsIgnoreCase("-") || model.getThudayfive().trim().isEmpty())
                freePeriods++;
            if (model.getThudaysix().trim().equalsIgnoreCase("-") || model.getThudaysix().trim().isEmpty())
                freePeriods++;
            if (model.getThudayseven().trim().equalsIgnoreCase("-") || model.getThudayseven().trim().isEmpty())
                freePeriods++;
            if (model.getThudayeight().trim().equalsIgnoreCase("-") || model.getThudayeight().trim().isEmpty())
                freePeriods++;
            if (model.getThudaynine().trim().equalsIgnoreCase("-") || model.getThudaynine().trim().isEmpty())
                freePeriods++;
            if (model.getThudayten().trim().equalsIgnoreCase("-") || model.getThudayten().trim().isEmpty())
                freePeriods++;
            if (model.getThudayelev().trim().equalsIgnoreCase("-") || model.getThudayelev().trim().isEmpty())
                freePeriods++;
            if (model.getThudaytwel().trim().equalsIgnoreCase("-") || model.getThudaytwel().trim().isEmpty())
                freePeriods++;

            // Thursday's free count; as on the other days, it is left unchanged if any Thursday
            // value is null.
            fThu.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Friday row is filled from the getSaturday getters, and the Saturday row below is
        // filled from the separate getSatday getters, so the two rows read different model fields.
        try {
            mFri1.setText(model.getSaturdayone());
            mFri2.setText(model.getSaturdaytwo());
            mFri3.setText(model.getSaturdaythr());
            mFri4.setText(model.getSaturdayfour());
            mFri5.setText(model.getSaturdayfive());
            mFri6.setText(model.getSaturdaysix());
            mFri7.setText(model.getSaturdayseven());
            mFri8.setText(model.getSaturdayeight());
            mFri9.setText(model.getSaturdaynine());
            mFri10.setText(model.getSaturdayten());
            mFri11.setText(model.getSaturdayelev());
            mFri12.setText(model.getSaturdaytwel());
            int freePeriods = 0;
            // Counts Friday's free periods from the same getSaturday values shown in the Friday
            // cells, so the count always matches what the row displays.
            if (model.getSaturdayone().trim().equalsIgnoreCase("-") || model.getSaturdayone().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdaytwo().trim().equalsIgnoreCase("-") || model.getSaturdaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdaythr().trim().equalsIgnoreCase("-") || model.getSaturdaythr().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayfour().trim().equalsIgnoreCase("-") || model.getSaturdayfour().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayfive().trim().equalsIgnoreCase("-") || model.getSaturdayfive().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdaysix().trim().equalsIgnoreCase("-") || model.getSaturdaysix().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayseven().trim().equalsIgnoreCase("-") || model.getSaturdayseven().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayeight().trim().equalsIgnoreCase("-") || model.getSaturdayeight().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdaynine().trim().equalsIgnoreCase("-") || model.getSaturdaynine().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayten().trim().equalsIgnoreCase("-") || model.getSaturdayten().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdayelev().trim().equalsIgnoreCase("-") || model.getSaturdayelev().trim().isEmpty())
                freePeriods++;
            if (model.getSaturdaytwel().trim().equalsIgnoreCase("-") || model.getSaturdaytwel().trim().isEmpty())
                freePeriods++;

            // Written only if all twelve getSaturday values were non-null.
            fFri.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Saturday cells are filled whether or not the Saturday column is visible; only the
        // header, fSat and fSat1 are toggled above.
        try {
            mSat1.setText(model.getSatdayone());
            mSat2.setText(model.getSatdaytwo());
            mSat3.setText(model.getSatdaythr());
            mSat4.setText(model.getSatdayfour());
            mSat5.setText(model.getSatdayfive());
            mSat6.setText(model.getSatdaysix());
            mSat7.setText(model.getSatdayseven());
            mSat8.setText(model.getSatdayeight());
            mSat9.setText(model.getSatdaynine());
            mSat10.setText(model.getSatdayten());
            mSat11.setText(model.getSatdayelev());
            mSat12.setText(model.getSatdaytwel());
            int freePeriods = 0;
            if (model.getSatdayone().trim().equalsIgnoreCase("-") || model.getSatdayone().trim().isEmpty())
                freePeriods++;
            if (model.getSatdaytwo().trim().equalsIgnoreCase("-") || model.getSatdaytwo().trim().isEmpty())
                freePeriods++;
            if (model.getSatdaythr().trim().equalsIgnoreCase("-") || model.getSatdaythr().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayfour().trim().equalsIgnoreCase("-") || model.getSatdayfour().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayfive().trim().equalsIgnoreCase("-") || model.getSatdayfive().trim().isEmpty())
                freePeriods++;
            if (model.getSatdaysix().trim().equalsIgnoreCase("-") || model.getSatdaysix().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayseven().trim().equalsIgnoreCase("-") || model.getSatdayseven().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayeight().trim().equalsIgnoreCase("-") || model.getSatdayeight().trim().isEmpty())
                freePeriods++;
            if (model.getSatdaynine().trim().equalsIgnoreCase("-") || model.getSatdaynine().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayten().trim().equalsIgnoreCase("-") || model.getSatdayten().trim().isEmpty())
                freePeriods++;
            if (model.getSatdayelev().trim().equalsIgnoreCase("-") || model.getSatdayelev().trim().isEmpty())
                freePeriods++;
            if (model.getSatdaytwel().trim().equalsIgnoreCase("-") || model.getSatdaytwel().trim().isEmpty())
                freePeriods++;

            // Only fSat gets the Saturday count; fSat1 receives no text in this method.
            fSat.setText(String.valueOf(freePeriods));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks each cell to be measured and laid out again, so the cell sizes follow the text just
        // set. This runs after all the try blocks, so it happens even when some days failed to
        // fill.
        mMon1.requestLayout();
        mMon2.requestLayout();
        mMon3.requestLayout();
        mMon4.requestLayout();
        mMon5.requestLayout();
        mMon6.requestLayout();
        mMon7.requestLayout();
        mMon8.requestLayout();
        mMon9.requestLayout();
        mMon10.requestLayout();
        mMon11.requestLayout();
        mMon12.requestLayout();
        mTue1.requestLayout();
        mTue2.requestLayout();
        mTue3.requestLayout();
        mTue4.requestLayout();
        mTue5.requestLayout();
        mTue6.requestLayout();
        mTue7.requestLayout();
        mTue8.requestLayout();
        mTue9.requestLayout();
        mTue10.requestLayout();
        mTue11.requestLayout();
        mTue12.requestLayout();
        mWed1.requestLayout();
        mWed2.requestLayout();
        mWed3.requestLayout();
        mWed4.requestLayout();
        mWed5.requestLayout();
        mWed6.requestLayout();
        mWed7.requestLayout();
        mWed8.requestLayout();
        mWed9.requestLayout();
        mWed10.requestLayout();
        mWed11.requestLayout();
        mWed12.requestLayout();
        mThu1.requestLayout();
        mThu2.requestLayout();
        mThu3.requestLayout();
        mThu4.requestLayout();
        mThu5.requestLayout();
        mThu6.requestLayout();
        mThu7.requestLayout();
        mThu8.requestLayout();
        mThu9.requestLayout();
        mThu10.requestLayout();
        mThu11.requestLayout();
        mThu12.requestLayout();
        mFri1.requestLayout();
        mFri2.requestLayout();
        mFri3.requestLayout();
        mFri4.requestLayout();
        mFri5.requestLayout();
        mFri6.requestLayout();
        mFri7.requestLayout();
        mFri8.requestLayout();
        mFri9.requestLayout();
        mFri10.requestLayout();
        mFri11.requestLayout();
        mFri12.requestLayout();
        mSat1.requestLayout();
        mSat2.requestLayout();
        mSat3.requestLayout();
        mSat4.requestLayout();
        mSat5.requestLayout();
        mSat6.requestLayout();
        mSat7.requestLayout();
        mSat8.requestLayout();
        mSat9.requestLayout();
        mSat10.requestLayout();
        mSat11.requestLayout();
        mSat12.requestLayout();
    }
}
