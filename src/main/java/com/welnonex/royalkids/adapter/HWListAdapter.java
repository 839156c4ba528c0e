/*
 * Shows a student's homework list and lets the user mark an item done. A tap on a row's button
 * calls the server's setHWApproval with the academic year and user id from Utils and the item's
 * home id, and shows the shared progress wheel while the call runs. On a "Success" result, the
 * item's status is set to "1" locally and the list redraws, which hides the button. The list
 * belongs to the caller; it is held by reference and changed in place.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.HWListModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A student's homework: date, subject and message; a row not yet done offers "Mark as done", which
 * tells the server (the screen's wheel turns meanwhile), a done row says so.
 */
public class HWListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HWListModel> list;
    private final ApiService restService;
    /**
     * Owned by the screen; the adapter only toggles its visibility around a request.
     */
    private final ProgressWheel progressWheel;

    public HWListAdapter(Context context, ArrayList<HWListModel> list, ApiService restService, ProgressWheel progressWheel) {
        this.context = context;
        this.list = list;
        this.restService = restService;
        this.progressWheel = progressWheel;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HWListModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.hw_list_item, parent, false);
        HWListModel item = list.get(position);
        ((TextView) row.findViewById(R.id.date)).setText(item.getDate());
        ((TextView) row.findViewById(R.id.subject)).setText(item.getSubject());
        ((TextView) row.findViewById(R.id.message)).setText(item.getMessage());
        // Only status "1" counts as done; null or any other value leaves the button shown. Both
        // visibilities are set on every bind, so a recycled row never shows both or neither.
        boolean done = "1".equals(item.getStatus());
        row.findViewById(R.id.done).setVisibility(done ? View.VISIBLE : View.GONE);
        Button markDone = row.findViewById(R.id.markDone);
        markDone.setVisibility(done ? View.GONE : View.VISIBLE);
        // The listener captures this row's item and is rebound on every bind, so a recycled row
        // marks the homework it now shows.
        markDone.setOnClickListener(v -> markDone(item));
        return row;
    }

    private void markDone(HWListModel item) {
        // Shown before the request and hidden in both callbacks, so every outcome turns it off
        // again.
        progressWheel.setVisibility(View.VISIBLE);
        restService.setHWApproval("homeworkapproval", Utils.getAcademicYear(context), Utils.getUserId(context), item.getHomeid())
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                        progressWheel.setVisibility(View.GONE);
                        // Success is matched ignoring case. A null body, as Retrofit gives for an
                        // HTTP error status, or any other result leaves the item unchanged and
                        // asks the user to retry.
                        if (response.body() != null && "Success".equalsIgnoreCase(response.body().getResult())) {
                            // The local status is set by hand instead of reloading the list, so
                            // the row flips to done without another server call.
                            item.setStatus("1");
                            notifyDataSetChanged();
                            Toast.makeText(context, "Marked as done", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Unable to update, try again!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(context, "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
