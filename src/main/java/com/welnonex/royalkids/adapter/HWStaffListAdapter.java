/*
 * Feeds a list view the homework status of each student in the given list, one HWListModel per
 * row. The list passed in is held as it is, not copied, so changes the caller makes to it show
 * once the view redraws.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.HWListModel;

import java.util.ArrayList;

/** Homework of a class, section and date, one row per student: who, which homework, done or not. */
public class HWStaffListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HWListModel> list;

    public HWStaffListAdapter(Context context, ArrayList<HWListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public HWListModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view offers one; every field is set on each bind so
        // nothing from an earlier student stays.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.hw_staff_list_item, parent, false);
        // The status reads "Done" only for the exact string "1"; any other value, null included,
        // reads "Not done".
        HWListModel item = list.get(position);
        ((TextView) row.findViewById(R.id.student)).setText(item.getStud_name());
        ((TextView) row.findViewById(R.id.status)).setText("1".equals(item.getStatus()) ? "Done" : "Not done");
        ((TextView) row.findViewById(R.id.subject)).setText(item.getSubject());
        ((TextView) row.findViewById(R.id.message)).setText(item.getMessage());
        return row;
    }
}
