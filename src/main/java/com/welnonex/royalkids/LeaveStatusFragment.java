/*
 * Lets the user pick a class, a section and a date range, then lists the student leave requests
 * that match. onCreateView gives both spinners a list holding only the "Select" placeholder, sets
 * both dates to today and fetches the classes and sections, whose reply replaces the placeholder
 * lists. Any spinner selection, any date picked and any message handled by the static
 * refreshCallback calls getLeaveReport, which sends a request only when both spinners are past the
 * placeholder. Spinner position p maps to index p - 1 in classSectionModel's lists, so that model
 * must be loaded before a real class or section can be chosen.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.LeaveListAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.LeaveListModel;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveStatusFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Static and reassigned in each onCreateView, so other code can reload the report of the most
     * recently created fragment by handing a message to this callback.
     */
    public static Handler.Callback refreshCallback;
    View view;
    @BindView(R.id.class_spinner)
    Spinner mClassSpinner;
    @BindView(R.id.section_spinner)
    Spinner mSectionSpinner;
    @BindView(R.id.fromDate)
    TextView fromDate;
    @BindView(R.id.toDate)
    TextView toDate;
    @BindView(R.id.homework_list)
    ListView mLeaveList;
    ApiService restService;
    /**
     * Only the placeholder until the class and section reply arrives, which swaps in longer
     * arrays.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;
    private ClassSectionModel classSectionModel;
    private ArrayList<LeaveListModel> leaveListModels;
    private LeaveListAdapter adapter;
    /**
     * Shared by both date pickers and the set listener; it is reset to today each time a picker
     * opens.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The same yyyy-MM-dd text shown in the date fields is what getLeaveReport sends as the from
     * and to dates.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Tells the shared onDateSetListener which field the chosen date belongs to.
     */
    boolean isFromDate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.deliver_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(mClassList, getActivity());
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        mClassSpinner.setAdapter(classAdapter);
        mSectionSpinner.setAdapter(sectionAdapter);
        // Both spinners report to this fragment; selections that stay on the placeholder reach
        // getLeaveReport but send nothing.
        mClassSpinner.setOnItemSelectedListener(this);
        mSectionSpinner.setOnItemSelectedListener(this);
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = true;
                // The picker opens on today's date, not on the date already shown in the field.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), onDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = false;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), onDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Both fields start on today, so the first report covers a single day until the user
        // changes the range.
        fromDate.setText(sdf.format(myCalendar.getTime()));
        toDate.setText(sdf.format(myCalendar.getTime()));
        getClassSectionDetails();

        // Returning false lets the Handler also run its own handleMessage after the report reload
        // starts.
        refreshCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                getLeaveReport();
                return false;
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity()))
                .enqueue(new Callback<ClassSectionModel>() {
                    @Override
                    public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                        // The reply may arrive after the fragment was removed, so nothing is
                        // touched unless it is still added.
                        if (!isAdded()) return;
                        // A reply without a body, as on an error status, keeps the pickers as
                        // they are.
                        if (response.body() == null) {
                            Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        classSectionModel = response.body();
                        // Arrays are one longer than the lists to hold the placeholder. For
                        // example, 3 classes give an array of 4 with names at 1 to 3.
                        mClassList = new String[classSectionModel.getClasses().size() + 1];
                        mClassList[0] = "Select";
                        // Index i in the array holds class i - 1 from the model, which keeps the
                        // placeholder at 0.
                        for (int i = 1; i <= classSectionModel.getClasses().size(); i++) {
                            mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                        }
                        classAdapter.updateList(mClassList);

                        // Built the same way as the class array, one slot longer for "Select".
                        mSectionList = new String[classSectionModel.getSection().size() + 1];
                        mSectionList[0] = "Select";
                        for (int i = 1; i <= classSectionModel.getSection().size(); i++) {
                            mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
                        }
                        sectionAdapter.updateList(mSectionList);
                    }

                    @Override
                    public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fires for either spinner and for any position, placeholder included; getLeaveReport
        // decides whether to send.
        getLeaveReport();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getLeaveReport() {
        // Both must be past the placeholder. Position 2 in the class spinner, for example, reads
        // class index 1, the second class from the reply.
        if (mClassSpinner.getSelectedItemPosition() != 0 && mSectionSpinner.getSelectedItemPosition() != 0) {
            String classid = classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassid();
            String secid = classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecid();
            // Sends "studentleavelist" with the academic year, the chosen ids and the trimmed date
            // texts exactly as shown.
            restService.getLeaveReport("studentleavelist", Utils.getAcademicYear(getActivity()), classid, secid, fromDate.getText().toString().trim(), toDate.getText().toString().trim())
                    .enqueue(new Callback<ArrayList<LeaveListModel>>() {
                        @Override
                        public void onResponse(Call<ArrayList<LeaveListModel>> call, Response<ArrayList<LeaveListModel>> response) {
                            if (!isAdded()) return;
                            leaveListModels = response.body();
                            if (leaveListModels != null && leaveListModels.size() > 0) {
                                // A new adapter is built for each non-empty reply; an empty or
                                // null reply leaves the previous list on screen and only shows a
                                // toast.
                                adapter = new LeaveListAdapter(getActivity(), leaveListModels, restService);
                                mLeaveList.setAdapter(adapter);
                            } else {
                                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<LeaveListModel>> call, Throwable t) {
                            if (!isAdded()) return;
                            // A failed call shows the same message as an empty result.
                            Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * One listener serves both date fields; isFromDate, set by the field that opened the picker,
     * picks the target.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The month from the picker is zero-based, the same as Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (isFromDate) {
                fromDate.setText(sdf.format(myCalendar.getTime()));
            } else {
                toDate.setText(sdf.format(myCalendar.getTime()));
            }
            // The report reloads after every date change; the order of the from and to dates is
            // not checked here.
            getLeaveReport();
        }
    };
}
