/*
 * Shows the signed-in staff member's own leave requests as a list, with counts of pending,
 * approved and rejected requests, and opens LeaveApplyTeacherActivity when the apply button is
 * pressed. onCreateView binds the views, takes the REST client from the application and attaches
 * an empty adapter. onResume asks the server for the list each time the fragment comes back to the
 * front, so the list refreshes after the user returns from the apply screen. A non-empty reply
 * fills the adapter, and setCount tallies the statuses into the three count labels.
 */
package com.welnonex.royalkids;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.LeaveAdapter;
import com.welnonex.royalkids.model.LeaveListModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApplyTeacherFragment extends Fragment {

    ApiService restService;
    View view;
    @BindView(R.id.leavelist)
    ListView leavelist;
    private LeaveAdapter leaveAdapter;
    @BindView(R.id.applyButton)
    Button applyButton;
    @BindView(R.id.applied)
    TextView applied;
    @BindView(R.id.approved)
    TextView approved;
    @BindView(R.id.rejected)
    TextView rejected;

    public LeaveApplyTeacherFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_leave_layout, container, false);
        ButterKnife.bind(this, view);
        // requireNonNull throws if the fragment has no activity yet; the REST client is the one
        // held by MainApplication, not a new instance.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        // The adapter starts empty and gets its rows only from getLeaveStatusList's reply.
        leaveAdapter = new LeaveAdapter(getActivity());
        leavelist.setAdapter(leaveAdapter);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LeaveApplyTeacherActivity.class));
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView reloads the list on every resume, including
        // after LeaveApplyTeacherActivity closes.
        getLeaveStatusList();
    }

    private void getLeaveStatusList() {

        // Requests the "singlestaffleavelist" action for the academic year and user id that Utils
        // reads for the current activity.
        restService.getLeaveStatusTeacherList("singlestaffleavelist", Utils.getAcademicYear(getActivity()),Utils.getUserId(getActivity()))
                .enqueue(new Callback<ArrayList<LeaveListModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LeaveListModel>> call, Response<ArrayList<LeaveListModel>> response) {
                        // The reply arrives asynchronously and may come after the user has left,
                        // so the list and labels are touched only while the fragment is added,
                        // attached, visible and not being removed.
                        if(!(isAdded() && !isDetached() && isVisible() && !isRemoving())) {
                            return;
                        }

                        // A null or empty body only shows a toast; the list and counts keep
                        // whatever they showed before.
                        if (response.body() != null && response.body().size() != 0) {
                            leaveAdapter.updateLeaveList(response.body());
                            leaveAdapter.notifyDataSetChanged();
                            // The body was already checked as non-null above, so requireNonNull
                            // passes it straight to the tally.
                            setCount(Objects.requireNonNull(response.body()));
                        } else {
                            Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<LeaveListModel>> call, Throwable t) {
                        // Unlike onResponse, only isAdded is checked before showing the toast.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Counts each status after trimming and ignoring case, and any status not matched falls into
     * Applied. For example, "Pending", " approve ", "Rejected" and "Cancelled" give Applied 2,
     * Approved 1, Rejected 1.
     */
    private void setCount(ArrayList<LeaveListModel> response) {
        int appliedCount = 0;
        int approvedCount = 0;
        int rejectedCount = 0;
        for (LeaveListModel leaveListModel : response) {
            if (leaveListModel.getStatus().trim().equalsIgnoreCase("Pending")) {
                appliedCount = appliedCount + 1;
            } else if (leaveListModel.getStatus().trim().equalsIgnoreCase("Approved") || leaveListModel.getStatus().trim().equalsIgnoreCase("Approve")) {
                approvedCount = approvedCount + 1;
            } else if (leaveListModel.getStatus().trim().equalsIgnoreCase("Rejected")) {
                rejectedCount = rejectedCount + 1;
            } else {
                appliedCount = appliedCount + 1;
            }


        }
        // The labels are rewritten in full on each call, so counts from an earlier reply are
        // replaced, not added to.
        applied.setText(String.format("Applied : %s", String.valueOf(appliedCount)));
        approved.setText(String.format("Approved : %s", String.valueOf(approvedCount)));
        rejected.setText(String.format("Rejected : %s", String.valueOf(rejectedCount)));
    }
}
