/*
 * Lists the user's leave requests, one LeaveListModel per row, with the from and to dates joined
 * into a single line. Rows are replaced through updateLeaveList, which keeps the given list
 * itself.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.LeaveListModel;

import java.util.ArrayList;

/** The user's own leave requests: type, dates, reason and status. */
public class LeaveAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<LeaveListModel> list = new ArrayList<>();

    public LeaveAdapter(Context context) {
        this.context = context;
    }

    public void updateLeaveList(ArrayList<LeaveListModel> list) {
        // Keeps the caller's list as it is; the view shows it after the caller calls
        // notifyDataSetChanged.
        this.list = list;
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
        // Reuses a recycled leave_item row when one is offered; all four fields are set on every
        // bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.leave_item, parent, false);
        // The dates line reads "A to B" for fromdate A and todate B; a null date prints as "null"
        // through string concatenation.
        LeaveListModel leave = getItem(position);
        ((TextView) view.findViewById(R.id.leave_type)).setText(leave.getLeave_type());
        ((TextView) view.findViewById(R.id.dates)).setText(leave.getFromdate() + " to " + leave.getTodate());
        ((TextView) view.findViewById(R.id.reason)).setText(leave.getReason());
        ((TextView) view.findViewById(R.id.status)).setText(leave.getStatus());
        return view;
    }
}
