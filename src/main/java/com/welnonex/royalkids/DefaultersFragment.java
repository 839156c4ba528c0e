/*
 * Lets a user pick a class and section, lists the students in that pair, and records or shows
 * defaulter entries for a student. onCreateView binds the views and wires both spinners. It then
 * starts two independent requests: one for the class and section names, and one for the defaulter
 * headers, which are split into positive and conduct lists. When both spinners are off their
 * "Select" placeholder, the students are fetched into studentModelList. Two static
 * Handler.Callback fields read a message's what as a student index. One opens the entry dialog and
 * the other fetches that student's history for the details dialog. Spinner positions are one ahead
 * of model indexes because position 0 is the placeholder.
 */
package com.welnonex.royalkids;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.DefaulterDetailAdapter;
import com.welnonex.royalkids.adapter.DefaultersAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Defaulters;
import com.welnonex.royalkids.model.DefaultersDetail;
import com.welnonex.royalkids.model.PaymentResult;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MyCallBack;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultersFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    @BindView(R.id.class_spinner)
    Spinner mClassSpinner;
    @BindView(R.id.second_text)
    TextView mSecondText;
    @BindView(R.id.section_spinner)
    Spinner mSectionSpinner;

    /**
     * Both adapters start with the one-item placeholder arrays. They are refilled through
     * updateList once getClassSectionDetails gets a reply with a body.
     */
    private ClassAdapter classAdapter, sectionAdapter;
    String[] classList = new String[]{"Select"};
    String[] sectionList = new String[]{"Select"};

    /**
     * Set only by a successful class-section reply. getStudentDetails and showEntryDialog index
     * into it with a spinner position minus one.
     */
    private ClassSectionModel classSectionModel;
    private String[] mClassList = new String[]{"Select"};
    private String[] mSectionList = new String[]{"Select"};
    @BindView(R.id.master_layout)
    LinearLayout mMasterLayout;

    /**
     * Holds the last non-empty student reply. Message what values and dialog positions are indexes
     * into this list.
     */
    private DefaultersAdapter studentsAdapter;
    private List<StudentModel> studentModelList;
    @BindView(R.id.students_list)
    ListView mStudentsList;

    ApiService restService;

    View view;
    /**
     * Shared by both dialogs, and each new dialog replaces the reference. The OK and submit
     * handlers read this field when they run, so they act on the most recently created dialog.
     */
    Dialog showDetailsDialog;
    /**
     * Read when the entry dialog opens and again on submit. It chooses between the positive
     * headers and the conduct headers.
     */
    @BindView(R.id.positive)
    RadioButton positive;
    @BindView(R.id.codeOfContuct)
    RadioButton codeOfContuct;

    /**
     * Both lists are filled by getDefaultersHeader. Until that reply arrives they are empty, so
     * the entry dialog offers only "Select".
     */
    private List<Defaulters> defaultersPositiveList = new ArrayList<>();
    private List<Defaulters> defaultersConductList = new ArrayList<>();

    /**
     * Rebuilt by showEntryDialog on every open from whichever header list the radio choice
     * selects.
     */
    String[] defaulterList = new String[]{"Select"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_defaulters, container, false);
        // bind must run before the adapters and listeners are set, because it assigns the
        // @BindView fields those calls use.
        ButterKnife.bind(this, view);

        classAdapter = new ClassAdapter(classList, getActivity());
        sectionAdapter = new ClassAdapter(sectionList, getActivity());
        studentsAdapter = new DefaultersAdapter(getActivity());

        mClassSpinner.setAdapter(classAdapter);
        mSectionSpinner.setAdapter(sectionAdapter);
        mStudentsList.setAdapter(studentsAdapter);

        mClassSpinner.setOnItemSelectedListener(this);
        mSectionSpinner.setOnItemSelectedListener(this);
        mStudentsList.setOnItemClickListener(this);

        // restService has to be set before the requests below are enqueued. requireNonNull throws
        // if the fragment has no activity yet.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        // The two requests run independently. The header lists stay empty until getDefaultersHeader
        // responds, and showEntryDialog reads them.
        getClassSectionDetails();
        getDefaultersHeader();

        // Reads msg.what as an index into studentModelList and opens the entry form for that
        // student. Returning false leaves the message to the Handler's own handling as well.
        callbackName = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                showEntryDialog(msg.what);
                return false;
            }
        };


        // Reads msg.what as a student index and requests that student's defaulter history, which
        // then opens in the details dialog.
        callbackRegno = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getDefaultersDetails(msg.what);
                return false;
            }
        };


        return view;
    }

    /**
     * Fetches the class and section names for the current academic year. Each list is rebuilt with
     * a leading "Select" slot.
     */
    private void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity()))
                .enqueue(new Callback<ClassSectionModel>() {
                    @Override
                    public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                        // Stops once the fragment is detached, since getActivity would then have
                        // no context for the toast or the adapters.
                        if (!isAdded()) return;
                        // A reply without a body, as on an error status, keeps the pickers as
                        // they are.
                        if (response.body() == null) {
                            Toast.makeText(getActivity(),
                                    "Please check the internet connection..",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        classSectionModel = response.body();
                        // One extra slot holds the placeholder. For example, 3 classes give length
                        // 4, with class i-1 at index i.
                        mClassList = new String[classSectionModel.getClasses().size()+1];
                        mClassList[0] = "Select";
                        for (int i = 1; i <= classSectionModel.getClasses().size(); i++)
                            mClassList[i] = classSectionModel.getClasses().get(i-1).getClassname();
                        classAdapter.updateList(mClassList);

                        // Sections use the same layout as classes: "Select" at index 0, then
                        // section i-1 at index i.
                        mSectionList = new String[classSectionModel.getSection().size()+1];
                        mSectionList[0] = "Select";
                        for (int i = 1; i <= classSectionModel.getSection().size(); i++)
                            mSectionList[i] = classSectionModel.getSection().get(i-1).getSecname();
                        sectionAdapter.updateList(mSectionList);
                    }

                    @Override
                    public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(),
                                "Please check the internet connection..",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            if (mClassSpinner.getSelectedItemPosition() > 0 && mSectionSpinner.getSelectedItemPosition() > 0)
                getStudentDetails();
        }
    }

    private void getStudentDetails() {

        // Each spinner position minus one is the model index. For example, class position 3 reads
        // getClasses().get(2).
        restService.getStudentDetails(
                "stdsecstudent",
                Utils.getAcademicYear(getActivity()),
                classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassid(),
                classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecid()
        ).enqueue(new Callback<List<StudentModel>>() {
            @Override
            public void onResponse(Call<List<StudentModel>> call, Response<List<StudentModel>> response) {
                // Stricter than the other guards: the list updates only while the fragment is
                // still visible. A reply that arrives after the fragment is hidden is dropped.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    // A null or empty reply leaves the previous students and studentModelList as
                    // they were, and shows a toast.
                    if (response.body() != null && response.body().size() > 0) {
                        studentModelList = response.body();
                        studentsAdapter.updateStudents(studentModelList);
                        studentsAdapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentModel>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Fetches the defaulter headers for the academic year and sorts them into the conduct list and
     * the positive list.
     */
    private void getDefaultersHeader() {

        restService.getDefaultersHeader(
                "defaulterheaders",
                Utils.getAcademicYear(getActivity())
        ).enqueue(new Callback<List<Defaulters>>() {
            @Override
            public void onResponse(Call<List<Defaulters>> call, Response<List<Defaulters>> response) {
                if (!isAdded()) return;
                List<Defaulters> defaultersList = response.body();
                // A reply without a body, as on an error status, keeps the header lists as they are.
                if (defaultersList == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fresh lists replace the old ones, so a repeated reply never adds the same
                // headers twice.
                defaultersPositiveList = new ArrayList<>();
                defaultersConductList = new ArrayList<>();
                for (Defaulters defaulter : defaultersList) {
                    // A default_type equal to "0", after trimming, goes to conduct. Any other
                    // value, for example "1", goes to positive.
                    if (defaulter.getDefault_type().trim().equalsIgnoreCase("0"))
                        defaultersConductList.add(defaulter);
                    else
                        defaultersPositiveList.add(defaulter);
                }
            }

            @Override
            public void onFailure(Call<List<Defaulters>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * position indexes studentModelList, both for the id sent here and for the name and roll
     * number shown later. The inner callback captures it, so the reply is tied to the student that
     * was asked for.
     */
    private void getDefaultersDetails(final int position) {
        restService.getDefaultersDetails("defaulterstudent",
                Utils.getAcademicYear(getActivity()),
                studentModelList.get(position).getId()
        ).enqueue(new MyCallBack<List<DefaultersDetail>>(position) {
            @Override
            public void onResponse(Call<List<DefaultersDetail>> call, Response<List<DefaultersDetail>> response) {
                if (!isAdded()) return;
                // A reply without a body, as on an error status, opens no history.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDefaulterDetails(response.body(), position);
            }

            @Override
            public void onFailure(Call<List<DefaultersDetail>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a details dialog with the student's name, roll number and history rows. Its minimum
     * size comes from the activity window's visible frame: 90% of the width and 30% of the height.
     * For a 1080 by 1920 frame that is at least 972 by 576.
     */
    private void showDefaulterDetails(List<DefaultersDetail> body, int position) {
        showDetailsDialog = new Dialog(Objects.requireNonNull(getActivity()));
        showDetailsDialog.setTitle("");
        // The no-title feature has to be requested before setContentView; Android throws if it is
        // requested after content is added.
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // Inflated with no parent, so the minimum width and height set below decide the dialog's
        // size.
        View viewNew = inflater.inflate(R.layout.defaulter_details_layout, null);

        viewNew.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        viewNew.setMinimumHeight((int) (displayRectangle.height() * 0.3f));

        TextView name = viewNew.findViewById(R.id.name);
        TextView rollno = viewNew.findViewById(R.id.roll_no);
        ListView defaulterList = viewNew.findViewById(R.id.defaulter_list);

        name.setText(studentModelList.get(position).getName());
        rollno.setText(studentModelList.get(position).getRegno());
        defaulterList.setAdapter(new DefaulterDetailAdapter(getActivity(), body, defaulterList));

        // OK only closes the dialog; nothing is saved from this view.
        viewNew.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailsDialog.dismiss();
            }
        });
        showDetailsDialog.setContentView(viewNew);
        showDetailsDialog.show();

    }

    /**
     * Opens the form for adding one defaulter entry for the student at position. The radio choice
     * at open time decides which header list fills the spinner and whether the rempoint spinner
     * shows.
     */
    private void showEntryDialog(final int position) {
        showDetailsDialog = new Dialog(Objects.requireNonNull(getActivity()));
        showDetailsDialog.setTitle("");
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View viewNew = inflater.inflate(R.layout.defaulters_view, null);

        viewNew.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        viewNew.setMinimumHeight((int) (displayRectangle.height() * 0.3f));
        // The content is set and shown before the lookups below, because the dialog's findViewById
        // searches only content that is already set.
        showDetailsDialog.setContentView(viewNew);
        showDetailsDialog.show();

        ((TextView) showDetailsDialog.findViewById(R.id.name)).setText(studentModelList.get(position).getName());
        ((TextView) showDetailsDialog.findViewById(R.id.roll_no)).setText(studentModelList.get(position).getRegno());

        ((TextView) showDetailsDialog.findViewById(R.id.class_section)).setText(
                classSectionModel.getClasses().get(mClassSpinner.getSelectedItemPosition() - 1).getClassname() + " - " +
                        classSectionModel.getSection().get(mSectionSpinner.getSelectedItemPosition() - 1).getSecname()
        );

        final ProgressWheel progress_wheel = showDetailsDialog.findViewById(R.id.progress_wheel);
        progress_wheel.setVisibility(View.GONE);
        final Spinner headerSpinner = showDetailsDialog.findViewById(R.id.defaulterSpinner);
        final EditText remarks = showDetailsDialog.findViewById(R.id.remarks);
        final Spinner remSpinner = showDetailsDialog.findViewById(R.id.remSpinner);
        // Index 0 is a prompt. On submit, the text at the chosen position is sent as the point, so
        // position 3 sends "5".
        final String[] remList = new String[]{"Select Rempoint", "2", "3", "5", "10"};

        // Positive headers hide the rempoint spinner. Conduct headers show it and make it required
        // on submit. In both cases header i-1 sits at spinner position i.
        if (positive.isChecked()) {
            defaulterList = new String[defaultersPositiveList.size() + 1];
            defaulterList[0] = "Select";
            for (int index = 1; index <= defaultersPositiveList.size(); index++)
                defaulterList[index] = defaultersPositiveList.get(index - 1).getDefault_name();
            remSpinner.setVisibility(View.GONE);
        } else {
            defaulterList = new String[defaultersConductList.size() + 1];
            defaulterList[0] = "Select";
            for (int index = 1; index <= defaultersConductList.size(); index++)
                defaulterList[index] = defaultersConductList.get(index - 1).getDefault_name();
            remSpinner.setVisibility(View.VISIBLE);
        }

        ClassAdapter headerAdapter = new ClassAdapter(defaulterList, getActivity());
        headerAdapter.setGravity(Gravity.START | Gravity.CENTER);
        ClassAdapter remAdapter = new ClassAdapter(remList, getActivity());
        remAdapter.setGravity(Gravity.START | Gravity.CENTER);

        headerSpinner.setAdapter(headerAdapter);
        remSpinner.setAdapter(remAdapter);
        final TextView date = showDetailsDialog.findViewById(R.id.date);
        // The English locale keeps the year-month-day digits in ASCII whatever the device locale
        // is. The shown text is what gets sent on submit.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date.setText(sdf.format(new Date()));


        // Checks run in order: a header, then a rempoint for conduct entries only, then remarks
        // that are not blank. The first one that fails shows a toast and stops.
        showDetailsDialog.findViewById(R.id.payNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Select Defaulters Header", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!positive.isChecked()) {
                    if (remSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(getActivity(), "Please Select Rempoint", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (remarks.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Remarks", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is hidden and the wheel shown while the request runs, so a second
                // submit cannot be sent. Both are restored on any reply or failure.
                showDetailsDialog.findViewById(R.id.payNow).setVisibility(View.GONE);
                progress_wheel.setVisibility(View.VISIBLE);
                String dtype;
                String point;
                // Positive entries always send point "0". Conduct entries send the chosen rempoint
                // text. Both take the header id from spinner position minus one.
                if (positive.isChecked()) {
                    dtype = defaultersPositiveList.get(headerSpinner.getSelectedItemPosition() - 1).getDefault_id();
                    point = "0";
                } else {
                    point = remList[remSpinner.getSelectedItemPosition()];
                    dtype = defaultersConductList.get(headerSpinner.getSelectedItemPosition() - 1).getDefault_id();
                }
                restService.postDefaulters("defaulterscreate",
                        Utils.getAcademicYear(getActivity()),
                        studentModelList.get(position).getId(),
                        dtype,
                        remarks.getText().toString().trim(),
                        date.getText().toString().trim(),
                        point
                ).enqueue(new Callback<PaymentResult>() {
                    @Override
                    public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                        if (!isAdded()) return;
                        // The dialog closes only when the result, trimmed and lower-cased,
                        // contains "success"; "Record Success" would qualify. Any non-null result
                        // is shown as a toast either way.
                        if (response.body() != null && response.body().getResult().trim().toLowerCase().contains("success"))
                            showDetailsDialog.dismiss();
                        if (response.body() != null)
                            Toast.makeText(getActivity(), response.body().getResult(), Toast.LENGTH_SHORT).show();
                        showDetailsDialog.findViewById(R.id.payNow).setVisibility(View.VISIBLE);
                        progress_wheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<PaymentResult> call, Throwable t) {
                        if (!isAdded()) return;
                        showDetailsDialog.findViewById(R.id.payNow).setVisibility(View.VISIBLE);
                        progress_wheel.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Set anew on every onCreateView, so they hold the handlers of the most recently created view
     * and work on that fragment's students.
     */
    public static Handler.Callback callbackName, callbackRegno;
}
