/*
 * Shows a delivery report for a chosen class, section and date range. onCreateView binds the
 * views, fills both spinners with a lone "Select" entry, writes today's date into both date fields
 * and starts loading the class and section lists from the server. Picking a spinner item or a date
 * calls getDeliveryReport. It sends a request only once both spinners point past "Select", using
 * ids from the stored ClassSectionModel and the two date texts. Each non-empty reply replaces the
 * list's adapter with a new DeliveryReportAdapter.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.os.Bundle;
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
import com.welnonex.royalkids.adapter.DeliveryReportAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.DeliveryModel;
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

/**
 * The fragment itself listens for selection on both spinners, so a single onItemSelected serves
 * class and section alike.
 */
public class DeliveryReportFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    View view;
    @BindView(R.id.class_spinner)
    Spinner mClassSpinner;
    @BindView(R.id.section_spinner)
    Spinner mSectionSpinner;
    @BindView(R.id.fromDate)
    TextView fromDate;
    @BindView(R.id.toDate)
    TextView toDate;

    ApiService restService;
    @BindView(R.id.homework_list)
    ListView mHomeworkList;
    /**
     * Index 0 of each array is the "Select" placeholder, so spinner position n maps to entry n - 1
     * of the matching list in classSectionModel.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};

    /**
     * Set by the first non-null class and section reply. getDeliveryReport reads its lists, and it
     * can only get that far once the spinners hold more than the placeholder.
     */
    private ClassSectionModel classSectionModel;
    private ClassAdapter classAdapter;
    private ClassAdapter sectionAdapter;

    private DeliveryReportAdapter adapter;
    private ArrayList<DeliveryModel> deliveryModels;
    /**
     * Shared by both date pickers. Each field's click replaces it with the current time, so the
     * dialog opens on today rather than on the last picked date.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Fixed to the English locale so the text stays the same whatever the device locale. The same
     * text is later sent as the from and to parameters.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Tells the shared onDateSetListener which field the open dialog belongs to. Each field's
     * click handler sets it just before showing its dialog.
     */
    boolean isFromDate = false;


    public DeliveryReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.deliver_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        classAdapter = new ClassAdapter(mClassList, getActivity());
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        mClassSpinner.setAdapter(classAdapter);
        mSectionSpinner.setAdapter(sectionAdapter);
        mClassSpinner.setOnItemSelectedListener(this);
        mSectionSpinner.setOnItemSelectedListener(this);
        // Assumes the hosting activity's application is MainApplication; the cast fails otherwise.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();


        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = true;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(),
                        onDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = false;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(),
                        onDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Both fields start at today's date, so the first report covers a single day until a date
        // is picked.
        fromDate.setText(sdf.format(myCalendar.getTime()));
        toDate.setText(sdf.format(myCalendar.getTime()));

        // Only starts the request. The spinners stay at the placeholder until the reply updates
        // both adapters.
        getClassSectionDetails();
        return view;
    }

    /**
     * Writes the picked date into myCalendar, shows it in whichever field isFromDate names, then
     * reloads the report with both field texts. The reload does nothing while either spinner is at
     * the placeholder.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker,
                              int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (isFromDate)
                fromDate.setText(sdf.format(myCalendar.getTime()));
            else
                toDate.setText(sdf.format(myCalendar.getTime()));
            getDeliveryReport();
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Fetches classes and sections for the current academic year in one request and rebuilds both
     * spinner arrays from the reply.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec",
                Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids touching a missing context.
                if (getActivity() == null) return;
                // A null response body, as on an error status, keeps both spinner lists as they are.
                if (response.body() == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                classSectionModel = response.body();
                // One slot larger than the server list to hold the placeholder. Three classes give
                // a four-entry array: "Select" followed by the three class names in server order.
                mClassList = new String[Objects.requireNonNull(classSectionModel).getClasses().size() + 1];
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

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Called for both spinners, including the initial selection of the placeholder, which
     * getDeliveryReport ignores.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        getDeliveryReport();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private void getDeliveryReport() {
        // Position 0 of each spinner is the "Select" placeholder
        if (mClassSpinner.getSelectedItemPosition() == 0 || mSectionSpinner.getSelectedItemPosition() == 0)
            return;
        // Shifts past the placeholder: spinner position 3 reads class index 2 from
        // classSectionModel.
        int classSelectedPosition = mClassSpinner.getSelectedItemPosition() - 1;
        String classid = classSectionModel.getClasses().get(classSelectedPosition).getClassid();
        int secSelectedPosition = mSectionSpinner.getSelectedItemPosition() - 1;
        String secid = classSectionModel.getSection().get(secSelectedPosition).getSecid();
        // The date texts are trimmed and sent in the yyyy-MM-dd form the fields display.
        restService.getDeliveryReport("noticeboardlist", Utils.getAcademicYear(getActivity()), classid, secid,
                fromDate.getText().toString().trim(), toDate.getText().toString().trim())
                .enqueue(new Callback<ArrayList<DeliveryModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<DeliveryModel>> call, Response<ArrayList<DeliveryModel>> response) {
                        if (getActivity() == null) return;
                        deliveryModels = response.body();
                        // An empty or null list keeps the previous adapter, so rows from the last
                        // successful query stay visible beside the toast.
                        if (deliveryModels != null && deliveryModels.size() > 0) {
                            adapter = new DeliveryReportAdapter(getActivity(), deliveryModels);
                            mHomeworkList.setAdapter(adapter);
                        } else {
                            Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<DeliveryModel>> call, Throwable t) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
