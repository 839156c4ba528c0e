/*
 * Lists the teachers of a class, one Staff per row with name, subject and phone, taken from a
 * TeachersModel.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.Staff;
import com.welnonex.royalkids.model.TeachersModel;

import java.util.ArrayList;
import java.util.List;

/** The teachers of a class: one row per teacher and subject (name, subject, phone). */
public class MyTeachersAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Staff> staffs = new ArrayList<>();

    public MyTeachersAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateTeachersModel(TeachersModel teachers) {
        // Keeps the model's staff list itself and does not redraw; the view shows it after the
        // caller calls notifyDataSetChanged.
        this.staffs = teachers.getStaffs();
    }

    @Override
    public int getCount() {
        // Counts rows straight from the stored list, which starts empty before the first update.
        return staffs.size();
    }

    @Override
    public Object getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; name, subject and phone are set on every bind.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.my_teachers_item, parent, false);
        Staff staff = staffs.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(staff.getStaff());
        ((TextView) view.findViewById(R.id.subject)).setText(staff.getSubject());
        ((TextView) view.findViewById(R.id.phone)).setText(staff.getPhone());
        return view;
    }
}
