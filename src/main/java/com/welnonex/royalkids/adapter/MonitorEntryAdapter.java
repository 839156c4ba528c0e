/*
 * Edits one value per student for the monitoring activity chosen on screen. The student list and
 * the chosen activity arrive through the two updateResult overloads, and each one redraws. Each
 * row's EditText is enabled and given an input type from monaType, and its watcher writes straight
 * into the bound StudentModel, so the screen reads the results back from the same student objects
 * it passed in.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.MonitorActivityModule;
import com.welnonex.royalkids.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of a class, each with an entry for the chosen monitoring activity. The entry's input
 * follows the activity's mona_type ("1" text, "2" number; "-1": no activity, no entry). What is typed
 * goes into the student's remarks, and the type into its type_id, which the screen sends.
 */
public class MonitorEntryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<StudentModel> students = new ArrayList<>();
    /**
     * Starts at "-1", so every entry is disabled until an activity is chosen.
     */
    private String monaType = "-1";
    /**
     * Null until an activity is chosen; after that its mona_name becomes the hint.
     */
    private MonitorActivityModule activity;

    public MonitorEntryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateResult(List<StudentModel> students) {
        this.students = students;
        notifyDataSetChanged();
    }

    /**
     * Remarks already typed stay in the students; only enabling, input type and hint change on
     * redraw.
     */
    public void updateResult(String monaType, MonitorActivityModule activity) {
        this.monaType = monaType;
        this.activity = activity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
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
        // The holder and its single TextWatcher are created once per inflated row and kept in the
        // row's tag.
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.monitor_entry_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudentModel student = students.get(position);
        // Detaches the student before setText, because setText fires afterTextChanged. Without
        // this, filling in the new text would overwrite the remarks of the student this recycled
        // row showed before.
        holder.student = null;
        holder.name.setText(student.getName());
        // Any type other than "-1" enables the entry; e.g. "1" gives a capitalised text field and
        // "2" a decimal number field.
        holder.value.setEnabled(!monaType.equals("-1"));
        holder.value.setInputType(monaType.equals("2")
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        holder.value.setHint(activity == null ? "Choose an activity" : activity.getMona_name());
        holder.value.setText(student.getRemarks());
        // Attached last, so only the user's own edits reach the student.
        holder.student = student;
        return convertView;
    }

    private class Holder {
        final TextView name;
        final EditText value;
        StudentModel student;

        Holder(View row) {
            name = row.findViewById(R.id.name);
            value = row.findViewById(R.id.value);
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Null while getView rebinds the row, so text set by the code is ignored.
                    if (student == null) return;
                    student.setRemarks(s.toString().trim());
                    // Records the type in force when the text was typed, e.g. "2" for a number
                    // activity.
                    student.setType_id(monaType);
                }
            });
        }
    }
}
