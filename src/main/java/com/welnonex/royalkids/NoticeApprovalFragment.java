/*
 * Loads the notices waiting for approval into a list and lets the principal act on each one.
 * Approve sends at once, while Reject first asks for a reason in a dialog. Both go through
 * decided, which shows the wheel, sends the call and, on Success, loads the whole list again. A
 * decided notice disappears because the server no longer returns it, not because it is removed
 * here. The adapter reads the notices field directly, so replacing that list and notifying the
 * adapter is how the screen updates.
 */
package com.welnonex.royalkids;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.welnonex.royalkids.model.NoticeApproveModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The principal's notice approval (GO_TO 20): the notices waiting for approval, each with Approve,
 * and Reject with a reason. A decided notice leaves the list.
 */
public class NoticeApprovalFragment extends Fragment {

    ListView noticeList;
    ProgressWheel progressWheel;
    /**
     * Replaced whole by each load and never edited in place. The adapter reads whichever list is
     * stored here at the moment.
     */
    ArrayList<NoticeApproveModel> notices = new ArrayList<>();
    /**
     * An inner adapter, so it can read notices and call this fragment's approve and reject.
     */
    NoticeAdapter adapter = new NoticeAdapter();
    private ApiService restService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_approval, container, false);
        // The shared client, so the calls carry the login's session cookies.
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        noticeList = view.findViewById(R.id.noticeList);
        progressWheel = view.findViewById(R.id.progress_wheel);
        noticeList.setAdapter(adapter);
        getNotices();
        return view;
    }

    private void getNotices() {
        progressWheel.setVisibility(View.VISIBLE);
        restService.getNoticeApproval("noticeapprovallist", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ArrayList<NoticeApproveModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NoticeApproveModel>> call, Response<ArrayList<NoticeApproveModel>> response) {
                progressWheel.setVisibility(View.GONE);
                // A missing body becomes an empty list, so the adapter never sees null.
                notices = response.body() == null ? new ArrayList<NoticeApproveModel>() : response.body();
                // Must come after the assignment: the adapter keeps no copy of its own, and the
                // list view redraws only after this call.
                adapter.notifyDataSetChanged();
                if (notices.isEmpty()) {
                    Toast.makeText(getActivity(), "Nothing to show.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NoticeApproveModel>> call, Throwable t) {
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void approve(NoticeApproveModel notice) {
        // Approval needs no confirmation and no input beyond the notice id.
        decided(restService.setNoticeApproval("noticeapprove", Utils.getAcademicYear(getActivity()), notice.getNotid()), "Notice approved");
    }

    private void reject(final NoticeApproveModel notice) {
        final EditText reason = new EditText(getActivity());
        // With an id, the box saves its typed text as part of the view state.
        reason.setId(R.id.reason);
        reason.setHint("Reason");
        new AlertDialog.Builder(getActivity())
                .setTitle("Reject notice")
                .setView(reason)
                .setPositiveButton("Reject", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on any button tap, so an empty reason only shows a
                        // message and the dialog has to be opened again.
                        if (reason.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), "Please enter the reason", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The trimmed reason is sent along with the notice id.
                        decided(restService.setNoticeReject("noticereject", Utils.getAcademicYear(getActivity()), notice.getNotid(),
                                reason.getText().toString().trim()), "Notice rejected");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Sends a decision; on success the list is loaded again. */
    private void decided(Call<ProfileResponse> call, final String done) {
        progressWheel.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                progressWheel.setVisibility(View.GONE);
                // The same rule holds for both decisions: only a Success result, in any letter
                // case, counts, and otherwise the list is left as it is.
                if (response.body() == null || !"Success".equalsIgnoreCase(response.body().getResult())) {
                    Toast.makeText(getActivity(), "Unable to update, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), done, Toast.LENGTH_SHORT).show();
                // Reloads from the server instead of removing the row, so the list also picks up
                // any other changes made in the meantime.
                getNotices();
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A waiting notice: sender, date, to whom, subject, message, Approve and Reject. */
    class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public NoticeApproveModel getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids shift when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Every text and both listeners are set again below, so nothing from
            // a previous notice remains.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_approve_item, parent, false);
            final NoticeApproveModel notice = getItem(position);
            ((TextView) view.findViewById(R.id.sender)).setText(notice.getSender());
            ((TextView) view.findViewById(R.id.date)).setText(notice.getDate());
            ((TextView) view.findViewById(R.id.sentto)).setText("To: " + notice.getSentto());
            ((TextView) view.findViewById(R.id.subject)).setText(notice.getSubject());
            ((TextView) view.findViewById(R.id.message)).setText(notice.getMessage());
            // Each listener captures this row's notice, so a reused row acts on the notice it now
            // shows.
            view.findViewById(R.id.approve).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approve(notice);
                }
            });
            view.findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reject(notice);
                }
            });
            return view;
        }
    }
}
