/*
 * Backs the defaulters student list. The screen sets the students with updateStudents, and each
 * row shows a name and a register number. Two static DefaultersFragment callbacks receive the
 * taps, with the row position in msg.what, which the screen maps back to its own list.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.DefaultersFragment;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The defaulters screen's students. Tapping a name records an entry for that student
 * (DefaultersFragment.callbackName), tapping the register number shows the student's history
 * (callbackRegno); either gets the row position as msg.what.
 */
public class DefaultersAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<StudentModel> students = new ArrayList<>();

    public DefaultersAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateStudents(List<StudentModel> students) {
        // Only swaps the list; the rows change the next time the list view asks, for example after
        // the caller notifies it. A null list shows nothing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.defaulters_row, parent, false);
        StudentModel student = getItem(position);
        TextView name = row.findViewById(R.id.name);
        TextView regno = row.findViewById(R.id.roll_no);
        name.setText(student.getName());
        regno.setText(student.getRegno());
        // Listeners are set anew on each getView, so a recycled row reports its current position,
        // not the one it was made for. For example, row 3 reused for row 7 sends 7.
        name.setOnClickListener(v -> send(DefaultersFragment.callbackName, position));
        regno.setOnClickListener(v -> send(DefaultersFragment.callbackRegno, position));
        return row;
    }

    /**
     * The callback is read at tap time, not at bind time. There is no null check, so the fragment
     * must have set both callbacks before any tap.
     */
    private static void send(android.os.Handler.Callback callback, int position) {
        Message msg = Message.obtain();
        msg.what = position;
        callback.handleMessage(msg);
    }
}
