/*
 * Shows a weekly timetable grid of six day rows with twelve period cells each, filled from a
 * server response. On view creation the fragment checks the user type from Utils. A student's
 * stored class and section ids are fetched at once and shown as a fixed label. Any other type gets
 * class and section spinners, a button that opens StaffTimeTableActivity, and a request for the
 * class and section lists. Choosing real entries in both spinners calls getTimeTable, whose
 * callback keeps the first returned model and passes it to updateUI, and each response callback
 * checks that the fragment is still attached before touching views.
 */
package com.welnonex.royalkids;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import me.grantland.widget.AutofitTextView;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Days;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.TimeTableModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the item listener for both spinners, so onItemSelected runs when either one changes
 * and must read both selections itself.
 */
public class TimeTableFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Seventy-two cells, one per day row and period, bound by ButterKnife in onCreateView; they
     * are null until bind runs, so updateUI may only run after that.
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
     * Container of the last day row; updateUI shows it only when the model reports six days.
     */
    @BindView(R.id.satuday_linear)
    LinearLayout mSatudayLinear;
    @BindView(R.id.nine)
    TextView mNine;
    @BindView(R.id.class_section)
    TextView mClassSection;
    @BindView(R.id.class_section_divider)
    LinearLayout mClassSectionDivider;
    /**
     * Retrofit service taken from the application object in onCreateView; both fetch methods use
     * it, so it must be assigned before either is called.
     */
    ApiService restService;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.teacherTimeTable)
    Button teacherTimeTable;
    /**
     * One-item arrays give each spinner only the placeholder at position 0 until the class and
     * section lists arrive.
     */
    private String[] classList = new String[]{"Select"};
    private String[] sectionList = new String[]{"Select"};
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    private TimeTableModel timeTableModel;
    /**
     * Last class and section response; onItemSelected indexes into its lists, relying on the
     * spinner labels being built from the same lists in the same order.
     */
    private ClassSectionModel classSectionModel;
    /**
     * Spinner labels rebuilt from classSectionModel, with the placeholder kept at index 0 so label
     * i maps to list entry i - 1.
     */
    private String[] mClassList = new String[]{"Select"};
    private String[] mSectionList = new String[]{"Select"};
    View view;

    public TimeTableFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_table_activity, container, false);
        // Binding must happen before the adapter, listener and visibility calls below, which all
        // use the bound fields.
        ButterKnife.bind(this, view);

        // Each spinner gets its own adapter so the class and section label arrays can be replaced
        // independently in getClassSectionDetails.
        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);

        // Any callback for position 0, such as the spinner's first selection after the adapter is
        // set, is ignored by onItemSelected.
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        // Assigned before either branch below starts a request, since getTimeTable and
        // getClassSectionDetails both call restService directly.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();

        // Hidden by default; only the non-student branch makes it visible.
        teacherTimeTable.setVisibility(View.GONE);
        // equalsIgnoreCase returns false for a null argument, so a missing type takes the staff
        // branch.
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            // Students skip the spinners: their stored class and section ids are requested
            // directly.
            getTimeTable(Utils.getClassId(getActivity()), Utils.getSectionId(getActivity()));
            // INVISIBLE keeps the spinner row's space in the layout, unlike GONE.
            mClassSectionDivider.setVisibility(View.INVISIBLE);
            mClassSection.setVisibility(View.VISIBLE);
            // Joins the stored names with a hyphen; a class name 5 and section name A display as
            // 5-A.
            mClassSection.setText(String.format("%s-%s", Utils.getClassName(getActivity()), Utils.getSectionName(getActivity())));

        } else {
            mClassSection.setVisibility(View.GONE);
            teacherTimeTable.setVisibility(View.VISIBLE);
            teacherTimeTable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), StaffTimeTableActivity.class));
                }
            });
            // Only the spinners are filled here; no timetable is requested until the user picks
            // both a class and a section.
            getClassSectionDetails();
        }
        return view;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder in both spinners, and both selections are checked, so a
        // request goes out only once each has a real choice, whichever changed last. Example:
        // class at position 3 and section at position 2 send the ids of getClasses().get(2) and
        // getSection().get(1).
        if (position > 0) {
            if (classSpinner.getSelectedItemPosition() > 0) {
                if (sectionSpinner.getSelectedItemPosition() > 0) {
                    getTimeTable(classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(), classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Requests the timetable for the given ids in the academic year stored by Utils; the call runs
     * asynchronously and the grid changes only when onResponse runs.
     */
    private void getTimeTable(String classId, String section) {
        restService.getTimeTable("timetable", Utils.getAcademicYear(getActivity()), classId, section).enqueue(new Callback<List<TimeTableModel>>() {
            @Override
            public void onResponse(Call<List<TimeTableModel>> call, Response<List<TimeTableModel>> response) {
                // The response may arrive after the user has left the screen; these checks keep it
                // from touching views or the activity of a fragment that is no longer shown.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    if (response.body() != null && response.body().size() != 0) {
                        // Only the first model of the list is used; any further entries are
                        // ignored.
                        timeTableModel = response.body().get(0);
                        updateUI();
                    } else {
                        // A null body, which Retrofit gives for an error status, and an empty list
                        // both end here.
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TimeTableModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Writes timeTableModel into the grid. Six day lists from the model each fill one row of
     * twelve cells in the fixed order below, and a list that is null or empty leaves its row with
     * its earlier text.
     */
    private void updateUI() {

        // Any value other than 6, such as 5 or 7, hides the last row.
        if (timeTableModel.getMaximumdays() == 6) {
            mSatudayLinear.setVisibility(View.VISIBLE);
        } else {
            mSatudayLinear.setVisibility(View.GONE);
        }
        List<Days> days = timeTableModel.getSaturday();
        // The first day's list decides whether there is anything to show at all
        if (days != null && days.size() > 0) {
            // A list shorter than twelve throws IndexOutOfBoundsException at the first missing
            // period; the catch keeps the cells set so far and leaves the rest unchanged. Example:
            // eight entries fill cells 1 to 8, get(8) throws, and cells 9 to 12 keep their
            // previous text.
            try {
                mMon1.setText(days.get(0).getSubject());
                mMon2.setText(days.get(1).getSubject());
                mMon3.setText(days.get(2).getSubject());
                mMon4.setText(days.get(3).getSubject());
                mMon5.setText(days.get(4).getSubject());
                mMon6.setText(days.get(5).getSubject());
                mMon7.setText(days.get(6).getSubject());
                mMon8.setText(days.get(7).getSubject());
                mMon9.setText(days.get(8).getSubject());
                mMon10.setText(days.get(9).getSubject());
                mMon11.setText(days.get(10).getSubject());
                mMon12.setText(days.get(11).getSubject());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The days variable is reused for each following row; each row has its own try, so a
            // short list in one row does not stop the rows after it.
            days = timeTableModel.getSunday();
            if (days != null && days.size() > 0) {
                try {

                    mTue1.setText(days.get(0).getSubject());
                    mTue2.setText(days.get(1).getSubject());
                    mTue3.setText(days.get(2).getSubject());
                    mTue4.setText(days.get(3).getSubject());
                    mTue5.setText(days.get(4).getSubject());
                    mTue6.setText(days.get(5).getSubject());
                    mTue7.setText(days.get(6).getSubject());
                    mTue8.setText(days.get(7).getSubject());
                    mTue9.setText(days.get(8).getSubject());
                    mTue10.setText(days.get(9).getSubject());
                    mTue11.setText(days.get(10).getSubject());
                    mTue12.setText(days.get(11).getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            days = timeTableModel.getMonday();
            if (days != null && days.size() > 0) {
                try {
                    mWed1.setText(days.get(0).getSubject());
                    mWed2.setText(days.get(1).getSubject());
                    mWed3.setText(days.get(2).getSubject());
                    mWed4.setText(days.get(3).getSubject());
                    mWed5.setText(days.get(4).getSubject());
                    mWed6.setText(days.get(5).getSubject());
                    mWed7.setText(days.get(6).getSubject());
                    mWed8.setText(days.get(7).getSubject());
                    mWed9.setText(days.get(8).getSubject());
                    mWed10.setText(days.get(9).getSubject());
                    mWed11.setText(days.get(10).getSubject());
                    mWed12.setText(days.get(11).getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            days = timeTableModel.getTuesday();
            if (days != null && days.size() > 0) {
                try {
                    mThu1.setText(days.get(0).getSubject());
                    mThu2.setText(days.get(1).getSubject());
                    mThu3.setText(days.get(2).getSubject());
                    mThu4.setText(days.get(3).getSubject());
                    mThu5.setText(days.get(4).getSubject());
                    mThu6.setText(days.get(5).getSubject());
                    mThu7.setText(days.get(6).getSubject());
                    mThu8.setText(days.get(7).getSubject());
                    mThu9.setText(days.get(8).getSubject());
                    mThu10.setText(days.get(9).getSubject());
                    mThu11.setText(days.get(10).getSubject());
                    mThu12.setText(days.get(11).getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            days = timeTableModel.getWednesday();
            if (days != null && days.size() > 0) {
                try {

                    mFri1.setText(days.get(0).getSubject());
                    mFri2.setText(days.get(1).getSubject());
                    mFri3.setText(days.get(2).getSubject());
                    mFri4.setText(days.get(3).getSubject());
                    mFri5.setText(days.get(4).getSubject());
                    mFri6.setText(days.get(5).getSubject());
                    mFri7.setText(days.get(6).getSubject());
                    mFri8.setText(days.get(7).getSubject());
                    mFri9.setText(days.get(8).getSubject());
                    mFri10.setText(days.get(9).getSubject());
                    mFri11.setText(days.get(10).getSubject());
                    mFri12.setText(days.get(11).getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            days = timeTableModel.getThursday();
            if (days != null && days.size() > 0) {
                try {
                    mSat1.setText(days.get(0).getSubject());
                    mSat2.setText(days.get(1).getSubject());
                    mSat3.setText(days.get(2).getSubject());
                    mSat4.setText(days.get(3).getSubject());
                    mSat5.setText(days.get(4).getSubject());
                    mSat6.setText(days.get(5).getSubject());
                    mSat7.setText(days.get(6).getSubject());
                    mSat8.setText(days.get(7).getSubject());
                    mSat9.setText(days.get(8).getSubject());
                    mSat10.setText(days.get(9).getSubject());
                    mSat11.setText(days.get(10).getSubject());
                    mSat12.setText(days.get(11).getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Asks each of the 72 cells to be measured and laid out again after its text changed,
            // including cells whose text was left as it was.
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
            // Returning here skips the toast below, which is reached only when the first list is
            // null or empty.
            return;
        }
        // The other rows are not filled in this case, even if their lists hold entries.
        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the class and section lists for the stored academic year and rebuilds both spinners'
     * labels from them.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // Same attachment checks as in getTimeTable, so a late response cannot update the
                // spinners of a fragment that has gone.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // A null body (an error status) leaves the spinners untouched and tells the
                    // user, as a failed call does.
                    if (response.body() == null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Kept in a field because onItemSelected later maps spinner positions back to
                    // ids through this object.
                    classSectionModel = response.body();
                    // Labels get one extra slot for the placeholder; with 3 classes the array has
                    // length 4: Select, then the three class names in list order.
                    mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
                    mClassList[0] = "Select";
                    // Loop runs from 1 to size inclusive, so each label i comes from entry i - 1
                    // and the placeholder at index 0 is never overwritten.
                    for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                        com.welnonex.royalkids.model.Class resClass = classSectionModel.getClasses().get(i - 1);
                        mClassList[i] = resClass.getClassname();

                    }

                    // The adapter is handed the new array; after this, spinner position p above 0
                    // refers to getClasses().get(p - 1).
                    classAdapter.updateList(mClassList);
                    // Built the same way as the class labels; with 2 sections the array has length
                    // 3.
                    mSectionList = new String[classSectionModel.getSection().size() + 1];
                    mSectionList[0] = "Select";
                    for (int j = 1; j <= classSectionModel.getSection().size(); j++) {
                        Section resSection = classSectionModel.getSection().get(j - 1);
                        mSectionList[j] = resSection.getSecname();
                    }

                    // Section labels do not depend on the chosen class; the whole section list is
                    // shown for every class.
                    sectionAdapter.updateList(mSectionList);
                }
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                // Only attachment is checked here, since getActivity() supplies the toast's
                // context and is not available once the fragment is detached.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
