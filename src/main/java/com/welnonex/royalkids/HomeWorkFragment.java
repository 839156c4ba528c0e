/*
 * Shows the homework for one day, either for the student's stored class and section or, for other
 * users, for a class and section chosen from two spinners. onCreateView sets today as the day. It
 * then either hides the master layout and fetches at once, or loads the class-and-section lists
 * and installs a static Handler.Callback that reloads when a message reaches it. showSelectedDate
 * keeps the label and selectedDate in step, and getHomeworkDetails reads them together with the
 * spinners to pick ids. A reply is shown only if the day and the spinner positions are still those
 * the request was sent with.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.HomeWorkAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.HomeWorkResponse;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeWorkFragment extends Fragment implements DatePickerDialog.OnDateSetListener,AdapterView
        .OnItemSelectedListener{
    View view;


    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.master_layout)
    LinearLayout mMasterLayout;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.homework_list)
    ListView homeworkList;
    @BindView(R.id.date_selection)
    TextView dateSelection;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;

    /**
     * The initial spinner arrays hold only the placeholder. After the reply, the adapters get
     * mClassList and mSectionList instead, with "Select" kept at index 0.
     */
    String []classList ={"Select"};
    String []sectionList ={"Select"};

    ApiService restService;
    private HomeWorkAdapter homeworkAdapter;
    private ClassAdapter classAdapter, sectionAdapter;

    private String[] mClassList ={"Select"};
    private String[] mSectionList ={"Select"};
    @BindView(R.id.subject_header)
    TextView mSubjectHeader;
    @BindView(R.id.homework_header)
    TextView mHomeworkHeader;

    private ClassSectionModel classSectionModel;
    /**
     * Because it is static, it outlives this instance and is shared by all instances. Each staff
     * view creation replaces it, and student mode leaves whatever value was there.
     */
    public static Handler.Callback callback;
    /**
     * The day sent to the server, in yyyy-MM-dd form; showSelectedDate writes it together with the
     * label.
     */
    private String selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view=inflater.inflate(R.layout.home_work_fragment,container,false);
        ButterKnife.bind(HomeWorkFragment.this,view);

        classAdapter = new ClassAdapter(classList,getActivity());
        sectionAdapter = new ClassAdapter(sectionList,getActivity());
        homeworkAdapter = new HomeWorkAdapter(getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionSpinner.setAdapter(sectionAdapter);
        homeworkList.setAdapter(homeworkAdapter);
        mHomeworkHeader.setTypeface(null, Typeface.BOLD);
        mSubjectHeader.setTypeface(null, Typeface.BOLD);
        classSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);

        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();

        Calendar now = Calendar.getInstance();
        Date date = new Date();
        // Fills selectedDate right away; showSelectedDate on the next line writes the same day
        // again from the calendar fields.
        selectedDate =  new SimpleDateFormat("yyyy-MM-dd").format(date);
        showSelectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // The mode comes from Utils.getType, compared without regard to case. Any value other than
        // "student", including null, takes the staff branch.
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))){
            mMasterLayout.setVisibility(View.GONE);
            getHomeworkDetails();
        }else {
            getClassSectionDetails();
            callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    getHomeworkDetails();
                    // Returning false lets the Handler run its own handleMessage after this
                    // callback.
                    return false;
                }
            };
        }


        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * The binding class wires this to clicks on the date label; days after today cannot be picked.
     */
    @OnClick(R.id.date_selection) public void showCalenderView() {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dialog = DatePickerDialog.newInstance
                    (this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            dialog.setMaxDate(now);
            dialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "Hello");
    }



    private void getClassSectionDetails() {


        Call<ClassSectionModel> call = restService.getClassSectionDetails("classec", Utils
                .getAcademicYear(getActivity()));
        call.enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(final Call<ClassSectionModel> call, final Response<ClassSectionModel> response) {

                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // An error status has no body: the spinners keep their lists, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    classSectionModel = response.body();
                    mClassList = new String[Objects.requireNonNull(classSectionModel
                    ).getClasses().size() + 1];
                    mClassList[0] = "Select";
                    for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                        mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                    }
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
                // The toast uses the application context.
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Same rule as the picker: the spinner that fired and both spinners must be past "Select",
        // and a day must be set, before anything is fetched.
        if(position>0 && classSpinner.getSelectedItemPosition()>0 && sectionSpinner.getSelectedItemPosition()>0 && !TextUtils
                .isEmpty(selectedDate)){
            getHomeworkDetails();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }






    private void getHomeworkDetails() {

        String classId;
        String secId;
        // Students use the ids stored by Utils. Others map the spinner position minus one into
        // classSectionModel, so section position 1 gives getSection().get(0).
        if ("student".equalsIgnoreCase(Utils.getType(getActivity()))){
            classId = Utils.getClassId(getActivity());
            secId = Utils.getSectionId(getActivity());
        }else{
            classId = classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition()-1).getClassid();
            secId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition()-1).getSecid();
        }

        // A reply for a date, class or section that is no longer the chosen one is dropped, so a
        // late reply of an earlier choice does not replace or clear the rows of this one.
        final String requestedDate = selectedDate;
        // These are the positions at send time; onResponse compares them, along with
        // requestedDate, against the current choice.
        final int classPosition = classSpinner.getSelectedItemPosition(), sectionPosition = sectionSpinner.getSelectedItemPosition();
        Call<List<HomeWorkResponse>> call = restService.getHomeworkDetails("homework", Utils
                .getAcademicYear(getActivity()), classId,secId, selectedDate);
        call.enqueue(new Callback<List<HomeWorkResponse>>() {
            @Override
            public void onResponse(Call<List<HomeWorkResponse>> call, Response<List<HomeWorkResponse>> response) {
                // For example, a request for day A is pending and the user picks day B. When A's
                // reply comes, requestedDate A no longer equals selectedDate B, so the reply is
                // dropped and only B's reply fills the list.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving() && requestedDate.equals(selectedDate)
                        && classSpinner.getSelectedItemPosition() == classPosition && sectionSpinner.getSelectedItemPosition() == sectionPosition) {

                    // On an empty or null result the rows of the earlier date or class go, and a
                    // toast says so.
                    if (response.body()!=null && response.body().size()!=0) {
                        homeworkAdapter.updateHomeworkResponse(response.body());
                        homeworkAdapter.notifyDataSetChanged();
                    }
                    else {
                        homeworkAdapter.updateHomeworkResponse(response.body());
                        homeworkAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<HomeWorkResponse>> call, Throwable t) {
                // A failure after leaving is ignored; otherwise a toast shows and the list keeps
                // its rows.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Staff need both spinners chosen before a new day is fetched; students always fetch, since
     * their ids come from storage.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        showSelectedDate(year, monthOfYear, dayOfMonth);

        if(!"student".equalsIgnoreCase(Utils.getType(getActivity()))){
            if(classSpinner.getSelectedItemPosition()>0 && sectionSpinner.getSelectedItemPosition()>0){
                getHomeworkDetails();
            }
        }else{
            getHomeworkDetails();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void showSelectedDate(int year, int monthOfYear, int dayOfMonth) {
        // The label is the day without zero padding, a short English month, then the year. For
        // example, day 5 with monthOfYear 2 gives "5 Mar" followed by the year.
        StringBuilder selectedDateText = new StringBuilder(""+dayOfMonth);
        selectedDateText.append(" "+getSelectedMonth(monthOfYear)+ " "+year);
        dateSelection.setText(selectedDateText.toString());
        // The Date constructor takes years since 1900 and a zero-based month, hence year-1900. The
        // formatter then yields yyyy-MM-dd in the default time zone, the same one the constructor
        // used.
        selectedDate =  new SimpleDateFormat("yyyy-MM-dd").format(new Date(year-1900,monthOfYear,dayOfMonth));
    }

    /**
     * Maps Calendar's zero-based months 0 to 11 to three-letter English names, whatever the device
     * language; any value outside that range gives "YYY".
     */
    private String getSelectedMonth(int monthOfYear) {
        switch (monthOfYear){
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
