/*
 * Shows students' leave requests and lets the user decide the pending ones. Each row binds one
 * LeaveListModel. Its Approve and Reject buttons call updateStatus, which sends the decision
 * through ApiService.applyLeaveStatus with the current academic year and the leave's id. Only a
 * reply whose result is Success refreshes the list; every other outcome just shows a toast.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonex.royalkids.LeaveStatusFragment;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.LeaveListModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Students' leave requests; a pending one offers Approve and Reject, and after a decision the
 * shown LeaveStatusFragment reloads through its refreshCallback.
 */
public class LeaveListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<LeaveListModel> list;
    /**
     * Used only by updateStatus to send the decision.
     */
    private final ApiService restService;

    public LeaveListAdapter(Context context, ArrayList<LeaveListModel> list, ApiService restService) {
        this.context = context;
        this.list = list;
        this.restService = restService;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LeaveListModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.leave_list_item, parent, false);
        final LeaveListModel leave = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(leave.getName());
        ((TextView) view.findViewById(R.id.leave_type)).setText(leave.getLeave_type());
        ((TextView) view.findViewById(R.id.dates)).setText(leave.getFromdate() + " to " + leave.getTodate());
        ((TextView) view.findViewById(R.id.reason)).setText(leave.getReason());
        ((TextView) view.findViewById(R.id.status)).setText(leave.getStatus());
        // The buttons show only when the trimmed status equals "Pending" in any case, e.g. "
        // pending " shows them and "Approved" hides them. Visibility is set on each bind because a
        // recycled row may come from a pending leave.
        view.findViewById(R.id.buttons).setVisibility("Pending".equalsIgnoreCase(leave.getStatus().trim()) ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind, so a recycled row acts on the leave it now shows,
        // captured as final.
        view.findViewById(R.id.approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(leave, "Approved");
            }
        });
        view.findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(leave, "Rejected");
            }
        });
        return view;
    }

    /**
     * Sends the decision asynchronously. The local list is not changed here; fresh data comes only
     * when the fragment reloads after a success.
     */
    private void updateStatus(LeaveListModel leave, String status) {
        restService.applyLeaveStatus("applyleavestatus", Utils.getAcademicYear(context), leave.getId(), status)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                        // A missing body, or any result other than "Success" with case ignored,
                        // counts as failure: the leave stays as it was and no refresh is sent.
                        if (response.body() == null || !"Success".equalsIgnoreCase(response.body().getResult())) {
                            Toast.makeText(context, "Unable to update, try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // For example, status "Approved" gives the toast "Leave approved".
                        Toast.makeText(context, "Leave " + status.toLowerCase(), Toast.LENGTH_SHORT).show();
                        // The Handler is built on the calling thread's looper, and Retrofit on
                        // Android calls back on the main thread, so the empty message reaches the
                        // fragment's callback there.
                        new Handler(LeaveStatusFragment.refreshCallback).sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        // Network and conversion errors land here; nothing is retried.
                        Toast.makeText(context, "Please check the internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
