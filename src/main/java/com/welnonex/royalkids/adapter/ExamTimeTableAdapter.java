/*
 * Backs the exam timetable list. updateExamTimeTable hands in the rows, and getView writes each
 * ExamTimeTableModel's four fields into exam_time_table_item, reusing recycled views.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.ExamTimeTableModel;

import java.util.ArrayList;
import java.util.List;

/** An exam timetable: one row per paper (exam, date, subject, time). */
public class ExamTimeTableAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Empty at start, so an adapter set before any data shows zero rows instead of failing.
     */
    private List<ExamTimeTableModel> rows = new ArrayList<>();

    public ExamTimeTableAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateExamTimeTable(List<ExamTimeTableModel> rows) {
        // Replaces the reference only, with no notify, so the new rows appear once the caller
        // notifies the list or it redraws. A null list would fail in getCount.
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.exam_time_table_item, parent, false);
        // Every field is set on each bind, so a reused view drops the previous paper's text.
        ExamTimeTableModel row = rows.get(position);
        ((TextView) view.findViewById(R.id.exam_name)).setText(row.getExamname());
        ((TextView) view.findViewById(R.id.exam_date)).setText(row.getExamdate());
        ((TextView) view.findViewById(R.id.subject)).setText(row.getSubject());
        ((TextView) view.findViewById(R.id.exam_time)).setText(row.getExamtime());
        return view;
    }
}
