/*
 * Lists the SMS approval requests between a from date and a to date, which both start as today.
 * Tapping a date opens a picker that starts on the current day. Both fields share one listener,
 * and isFromDate tells it which field to fill. Each date change and each onResume fetches the list
 * again. Every response builds a fresh SmsAdapter over the returned list.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.SmsAdapter;
import com.welnonex.royalkids.model.SmsModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsApprovalFragment extends Fragment {
    ListView smsApprovalList;
    SmsAdapter adapter;
    ArrayList<SmsModel> smsModels = new ArrayList<>();
    View view;
    TextView fromDate, toDate;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These yyyy-MM-dd strings are shown in the date fields and read back from them as request
     * parameters, so display and query always match.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    ProgressWheel progressWheel;
    /**
     * Set by whichever date field was tapped, so the shared picker listener knows which field to
     * update.
     */
    boolean isFromDate = false;
    private ApiService restService;
    /**
     * The picker's monthOfYear is zero-based, like Calendar.MONTH, so it is set without
     * adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (isFromDate) {
                fromDate.setText(sdf.format(myCalendar.getTime()));
            } else {
                toDate.setText(sdf.format(myCalendar.getTime()));
            }
            // Any date change reloads at once with the range as now shown.
            getSmsDetails();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sms_approve, container, false);
        ButterKnife.bind(this, view);
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        smsApprovalList = view.findViewById(R.id.smsApprovalList);
        fromDate = view.findViewById(R.id.fromDate);
        toDate = view.findViewById(R.id.toDate);
        progressWheel = view.findViewById(R.id.progress_wheel);
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = true;
                // A new Calendar makes each picker open on today rather than on the last date
                // picked.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = false;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Both fields start with today's date from the Calendar made at field setup.
        fromDate.setText(sdf.format(myCalendar.getTime()));
        toDate.setText(sdf.format(myCalendar.getTime()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreateView reloads the list each time the fragment resumes.
        getSmsDetails();
    }

    private void getSmsDetails() {
        progressWheel.setVisibility(View.VISIBLE);
        restService.getSmsApproval("smsapprovaldetails", Utils.getAcademicYear(getActivity()), fromDate.getText().toString().trim(), toDate.getText().toString().trim()).enqueue(new Callback<ArrayList<SmsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SmsModel>> call, Response<ArrayList<SmsModel>> response) {
                // Skips the update if the fragment was detached while the request ran.
                if (getActivity() == null) return;
                // A null body becomes an empty list, so the adapter always receives a list.
                smsModels = response.body();
                if (smsModels == null) {
                    smsModels = new ArrayList<>();
                }
                // An empty result still goes to refillStatement, which clears rows from an earlier
                // range.
                if (smsModels.size() == 0) {
                    Toast.makeText(getActivity(), "Nothing to show", Toast.LENGTH_SHORT).show();
                }
                refillStatement();
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<SmsModel>> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    private void refillStatement() {
        try {
            // A new adapter is built per load and gets the list view, API service and progress
            // wheel as well as the data.
            adapter = new SmsAdapter(getActivity(), smsModels, smsApprovalList, restService, progressWheel);
            smsApprovalList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
