/*
 * Shows a fixed list of StaffAttendanceModel rows, id and name, in a list view. The adapter keeps
 * the caller's list by reference and never changes it.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StaffAttendanceModel;

import java.util.ArrayList;

/** The students about to be marked absent: id and name. */
public class AttendanceConfirmAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes appear after the list view
     * redraws. getCount has no null check, so the list must not be null.
     */
    private final ArrayList<StaffAttendanceModel> list;

    public AttendanceConfirmAdapter(Context context, ArrayList<StaffAttendanceModel> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StaffAttendanceModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view offers one. Both text views are overwritten
        // every time, so no earlier student's text can remain.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.attendance_confirm_item, parent, false);
        ((TextView) row.findViewById(R.id.roll_no)).setText(list.get(position).getId());
        ((TextView) row.findViewById(R.id.name)).setText(list.get(position).getName());
        return row;
    }
}
