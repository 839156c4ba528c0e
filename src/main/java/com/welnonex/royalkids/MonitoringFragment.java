/*
 * Lets a user pick a class, section, monitor category and activity, type remarks for students, and
 * post them to the server. On creation it wires four spinners, each starting with a single
 * "Select" entry, and starts two requests that fill the class, section and category spinners from
 * the REST service. Once both a class and a section are chosen, the student list loads into the
 * list adapter. Choosing a category loads its activities, and changing the category or the
 * activity clears any remarks already typed. The submit button checks the selections in order and,
 * if at least one student has a remark, sends them in one request and finishes the host activity
 * on success. Every reply handler returns early when the fragment is no longer added.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.MonitorEntryAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.MonitorActivityModule;
import com.welnonex.royalkids.model.MonitorCategory;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonitoringFragment extends Fragment {
    @BindView(R.id.details_list_view)
    ListView detailsListView;
    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.category_spinner)
    Spinner categorySpinner;
    @BindView(R.id.activity_spinner)
    Spinner activitySpinner;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.activity_text)
    TextView activityText;
    @BindView(R.id.student_layout)
    LinearLayout studentLayout;
    View view;
    /**
     * Supplies the retrofit2 calls used by every request method here, so it must be set before
     * getClassSectionDetails and getCategoryList run at the end of onCreateView.
     */
    private ApiService restService;
    /**
     * Null until the class/section reply arrives; the listeners and submit only index it at
     * spinner positions above 0, which exist only after that reply has filled the spinners.
     */
    private ClassSectionModel classSectionModel;
    /**
     * Students of the chosen class and section, empty until a non-empty student reply replaces it;
     * its remarks are what the clearing loops reset and what submit reads.
     */
    private List<StudentModel> studentModelList = new ArrayList<>();
    private MonitorEntryAdapter adapter;
    /**
     * Labels shown by the spinners: index 0 is always the "Select" placeholder and index i names
     * model item i - 1, so a spinner position p maps to model index p - 1.
     */
    private String[] mClassList = {"Select"};
    private String[] mSectionList = {"Select"};
    private String[] mCategoryList = {"Select"};
    private String[] mActivityList = {"Select"};
    /**
     * Both stay null until their first reply; monitorActivities is replaced on each category
     * change and is what submit checks and posts from.
     */
    private List<MonitorCategory> monitorCategories;
    private List<MonitorActivityModule> monitorActivities;
    ClassAdapter classAdapter, sectionAdapter, categoryAdapter, activityAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitoring, container, false);
        // Fills the @BindView fields from the inflated layout; every later line that touches a
        // view depends on this having run first.
        ButterKnife.bind(this, view);
        // Each spinner starts over a one-entry "Select" array; the replies later pass full arrays
        // through updateList.
        classAdapter = new ClassAdapter(mClassList, getActivity());
        classSpinner.setAdapter(classAdapter);
        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        sectionSpinner.setAdapter(sectionAdapter);
        categoryAdapter = new ClassAdapter(mCategoryList, getActivity());
        categorySpinner.setAdapter(categoryAdapter);
        activityAdapter = new ClassAdapter(mActivityList, getActivity());
        activitySpinner.setAdapter(activityAdapter);
        adapter = new MonitorEntryAdapter(getActivity());
        detailsListView.setAdapter(adapter);
        // requireNonNull throws if the fragment has no activity here; the service must exist
        // before the two requests at the end of this method.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).
                getApplication()).getClientInterface();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Students load only when class and section are both past the placeholder, so
                // changing either afterwards reloads the list. Example: class position 2 and
                // section position 1 request classes item 1 with section item 0.
                if (classSpinner.getSelectedItemPosition() != 0 && sectionSpinner.getSelectedItemPosition() != 0) {
                    getStudentDetails(classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                            classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same check as the class listener, so the order in which class and section are
                // chosen does not matter.
                if (classSpinner.getSelectedItemPosition() != 0 && sectionSpinner.getSelectedItemPosition() != 0) {
                    getStudentDetails(classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid(),
                            classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real category fetches its activities. Position 0, which a Spinner also reports
                // after its first layout, resets the activity spinner to just "Select" and shows
                // it again in case a single-activity category had hidden it.
                if (position != 0)
                    getActivityList(monitorCategories.get(position - 1).getMonm_id());
                else {
                    activitySpinner.setVisibility(View.VISIBLE);
                    activityText.setVisibility(View.GONE);
                    mActivityList = new String[1];
                    mActivityList[0] = "Select";
                    activityAdapter.updateList(mActivityList);
                }
                // Remarks were entered for the previous category or activity, so they are blanked.
                try {
                    for (StudentModel item : studentModelList)
                        item.setRemarks("");
                    // Redraws the list with the blanked remarks; any exception here is only
                    // printed, so selection handling carries on.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the chosen activity's trimmed mona_type and the activity itself to the
                // entry adapter; position 0 passes "-1" and null instead.
                if (position != 0)
                    adapter.updateResult(monitorActivities.get(position - 1).getMona_type().trim(), monitorActivities.get(position - 1));
                else
                    adapter.updateResult("-1", null);
                // As in the category listener, remarks typed under another activity are blanked.
                try {
                    for (StudentModel item : studentModelList)
                        item.setRemarks("");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: class and section, category,
                // a loaded non-empty activity list, then an activity choice. That last choice is
                // required only with two or more activities, because a single activity is shown as
                // text with the spinner hidden.
                if (classSpinner.getSelectedItemPosition() == 0 || sectionSpinner.getSelectedItemPosition() == 0)
                    Toast.makeText(getActivity(), "Please select class/section", Toast.LENGTH_SHORT).show();
                else if (categorySpinner.getSelectedItemPosition() == 0)
                    Toast.makeText(getActivity(), "Please select monitor category", Toast.LENGTH_SHORT).show();
                else if (monitorActivities == null || monitorActivities.size() == 0)
                    Toast.makeText(getActivity(), "No activities found", Toast.LENGTH_SHORT).show();
                else if (monitorActivities.size() > 1 && activitySpinner.getSelectedItemPosition() == 0)
                    Toast.makeText(getActivity(), "Please select monitor activity", Toast.LENGTH_SHORT).show();
                else {
                    // At least one student needs a non-empty remark; students without one are left
                    // out of the request.
                    boolean isFilled = false;
                    for (StudentModel studentModel : studentModelList) {
                        if (!studentModel.getRemarks().isEmpty()) {
                            isFilled = true;
                            break;
                        }
                    }
                    if (isFilled)
                        submitMonitoringData();
                    else
                        Toast.makeText(getActivity(), "Please enter remarks", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Both requests run at once and their replies fill the spinners independently; activities
        // are fetched only after a category is picked.
        getClassSectionDetails();
        getCategoryList();
        return view;
    }

    /**
     * Builds a flat form map from the current selections and posts it. Callers must have passed
     * the submit checks, because every index below assumes positions above 0.
     */
    private void submitMonitoringData() {
        // Hides the submit button while the request is in flight so it cannot be pressed twice;
        // both reply paths restore it.
        showDialog();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("academic_year", Utils.getAcademicYear(getActivity()));
        postData.put("request", "monitoringcreate");
        postData.put("class", classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid());
        postData.put("section", classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid());
        postData.put("category", monitorCategories.get(categorySpinner.getSelectedItemPosition() - 1).getMonm_id());
        // With one activity the spinner is hidden and still at 0, so item 0 is taken directly;
        // otherwise spinner position p picks item p - 1.
        if (monitorActivities.size() == 1)
            postData.put("activity", monitorActivities.get(0).getMona_id());
        else
            postData.put("activity", monitorActivities.get(activitySpinner.getSelectedItemPosition() - 1).getMona_id());
        // Today's date in the device's default time zone, in the yyyy-MM-dd pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        postData.put("dates", simpleDateFormat.format(new Date()));
        postData.put("android", "1");
        postData.put("deviceid", Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(), Settings.Secure.ANDROID_ID));
        // Only students with a remark go in. Each becomes an object with student_id, value (the
        // remark) and mona_type from getType_id, and the array is sent as one JSON string.
        // Example: three students with a remark only on the second give a one-element array.
        final JSONArray jsonArray = new JSONArray();
        for (StudentModel studentModel : studentModelList) {
            if (!studentModel.getRemarks().isEmpty()) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("student_id", studentModel.getId());
                    jsonObject.put("value", studentModel.getRemarks());
                    jsonObject.put("mona_type", studentModel.getType_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        postData.put("itemdatas", jsonArray.toString());
        restService.submitMonitoringData(postData).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // A reply that comes after the fragment was left is dropped: its activity is gone.
                if (!isAdded())
                    return;
                // A successful HTTP status finishes the host activity; any other status keeps the
                // form as it is for another try.
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "Updated successfully", Toast.LENGTH_SHORT).show();
                    Objects.requireNonNull(getActivity()).finish();
                } else
                    Toast.makeText(getActivity(), "Unable to submit, try again!", Toast.LENGTH_SHORT).show();
                hideDialog();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                // On a network or conversion failure the entered remarks stay, so the user can
                // submit again.
                Toast.makeText(getActivity(), "Unable to submit, try again!", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        });
    }

    /**
     * Swaps the submit button for the progress wheel; hideDialog is the exact reverse.
     */
    private void showDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
    }

    private void hideDialog() {
        progressWheel.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * This and the next two lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getCategoryList() {
        restService.getMonitorCategory("monitorcategory", Utils.getAcademicYear(getActivity())).enqueue(new Callback<List<MonitorCategory>>() {
            @Override
            public void onResponse(Call<List<MonitorCategory>> call, Response<List<MonitorCategory>> response) {
                // Replies are dropped unless the fragment is added, visible and not being removed,
                // since they update views. The failure path below checks only isAdded because it
                // just shows a toast.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;
                // A reply without a body, e.g. an error status, keeps what is shown.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                monitorCategories = response.body();
                // One extra slot holds the placeholder: three categories give a four-entry array,
                // "Select" followed by the three names.
                mCategoryList = new String[monitorCategories.size() + 1];
                mCategoryList[0] = "Select";
                for (int i = 1; i <= monitorCategories.size(); i++)
                    mCategoryList[i] = monitorCategories.get(i - 1).getMonm_name();
                categoryAdapter.updateList(mCategoryList);

            }

            @Override
            public void onFailure(Call<List<MonitorCategory>> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getActivityList(String categoryId) {
        restService.getMonitorActivity("monitoractivity", Utils.getAcademicYear(getActivity())
                , categoryId).enqueue(new Callback<List<MonitorActivityModule>>() {
            @Override
            public void onResponse(Call<List<MonitorActivityModule>> call, Response<List<MonitorActivityModule>> response) {
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;
                // A reply without a body, e.g. an error status, keeps what is shown.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                monitorActivities = response.body();
                // A single activity needs no choice. The spinner is hidden, the activity's name is
                // shown as text, and the entry adapter is set here because no selection event will
                // do it.
                if (monitorActivities.size() == 1) {
                    activitySpinner.setVisibility(View.GONE);
                    activityText.setVisibility(View.VISIBLE);
                    activityText.setText(monitorActivities.get(0).getMona_name());
                    adapter.updateResult(monitorActivities.get(0).getMona_type().trim(), monitorActivities.get(0));
                } else {
                    activitySpinner.setVisibility(View.VISIBLE);
                    activityText.setVisibility(View.GONE);
                    mActivityList = new String[monitorActivities.size() + 1];
                    mActivityList[0] = "Select";
                    for (int i = 1; i <= monitorActivities.size(); i++)
                        mActivityList[i] = monitorActivities.get(i - 1).getMona_name();
                    activityAdapter.updateList(mActivityList);
                    // Resets the spinner to the placeholder so a choice made under the previous
                    // category cannot carry over.
                    activitySpinner.setSelection(0);
                }
            }

            @Override
            public void onFailure(Call<List<MonitorActivityModule>> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;
                // A reply without a body, e.g. an error status, keeps what is shown.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Classes and sections come from the same reply as two separate lists, so the
                // section spinner does not depend on the chosen class.
                classSectionModel = response.body();
                mClassList = new String[classSectionModel.getClasses().size() + 1];
                mClassList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getClasses().size(); i++)
                    mClassList[i] = classSectionModel.getClasses().get(i - 1).getClassname();
                classAdapter.updateList(mClassList);
                mSectionList = new String[classSectionModel.getSection().size() + 1];
                mSectionList[0] = "Select";
                for (int i = 1; i <= classSectionModel.getSection().size(); i++)
                    mSectionList[i] = classSectionModel.getSection().get(i - 1).getSecname();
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

    private void getStudentDetails(String classId, String sectionId) {
        restService.getStudentDetails("stdsecstudent", Utils.getAcademicYear(getActivity()),
                classId, sectionId).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;
                // A null or empty body keeps the previous students on screen and only shows a
                // toast. A non-empty one replaces the list that the remark loops and submit read,
                // and hands it to the adapter.
                if (response.body() != null && response.body().size() > 0) {
                    studentModelList = response.body();
                    adapter.updateResult(studentModelList);
                } else
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
