/*
 * Lists a class's exam result, one StudentMarkModel per row with registration number, name and
 * total. updateMarksList swaps the list and redraws at once.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StudentMarkModel;

import java.util.ArrayList;
import java.util.List;

/** A class's marks in an exam: one row per student (registration number, name, total). */
public class MarksAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<StudentMarkModel> marks = new ArrayList<>();

    public MarksAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateMarksList(List<StudentMarkModel> marks) {
        // Keeps the caller's list itself, so later changes to it show on the next redraw.
        this.marks = marks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; all three fields are overwritten each time.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.marks_item, parent, false);
        // The total is shown as the model's own string; no sum is computed here.
        StudentMarkModel student = marks.get(position);
        ((TextView) view.findViewById(R.id.reg_no)).setText(student.getStudentRegNo());
        ((TextView) view.findViewById(R.id.name)).setText(student.getStudentName());
        ((TextView) view.findViewById(R.id.total)).setText(student.getStudentTotal());
        return view;
    }
}
