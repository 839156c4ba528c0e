/*
 * Lists one student's marks, one row per subject, and adds a bold Total row at the end.
 * updateMarks swaps in the marks and the total, and the view shows them once the caller notifies
 * it. The row count, getItem and getView all rely on the total sitting at index marks.size().
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.Mark;

import java.util.ArrayList;
import java.util.List;

/** One student's marks in an exam: a row per subject, then the total as the last row. */
public class MarkSingleStudentAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Mark> marks = new ArrayList<>();
    private String total;

    public MarkSingleStudentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateMarks(List<Mark> marks, String total) {
        this.marks = marks;
        this.total = total;
    }

    @Override
    public int getCount() {
        // With no marks there are no rows at all, not even a total. Otherwise there is one extra
        // row, e.g. 5 subjects give 6 rows with the total at position 5.
        return marks.isEmpty() ? 0 : marks.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns a Mark for subject rows and the total String for the last row, so callers must
        // check the type.
        return position < marks.size() ? marks.get(position) : total;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.mark_single_item, parent, false);
        TextView subject = view.findViewById(R.id.subject);
        TextView mark = view.findViewById(R.id.marks);
        // Only the position equal to marks.size() is the total row.
        boolean totalRow = position == marks.size();
        subject.setText(totalRow ? "Total" : marks.get(position).getSubjectName());
        mark.setText(totalRow ? total : marks.get(position).getMarks());
        // The typeface is set back to normal on subject rows because a recycled total row would
        // otherwise stay bold.
        subject.setTypeface(null, totalRow ? Typeface.BOLD : Typeface.NORMAL);
        mark.setTypeface(null, totalRow ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
