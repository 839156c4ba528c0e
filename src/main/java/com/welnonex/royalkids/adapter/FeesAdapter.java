/*
 * Backs the fees screen's student list. updateStudents replaces the list, and each row shows a
 * StudentModel's name and register number; the adapter itself handles no taps.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

/** The fees screen's students of a class and section: name and register number; taps go to the list's listener. */
public class FeesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Empty at start, so the list can be shown before any data arrives.
     */
    private List<StudentModel> students = new ArrayList<>();

    public FeesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateStudents(List<StudentModel> students) {
        // Swaps the reference only, so the caller has to notify the list for the rows to change.
        // Null is allowed and shows no rows, because getCount checks for it.
        this.students = students;
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public StudentModel getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.fees_student_row, parent, false);
        StudentModel student = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(student.getName());
        ((TextView) row.findViewById(R.id.roll_no)).setText(student.getRegno());
        return row;
    }
}
