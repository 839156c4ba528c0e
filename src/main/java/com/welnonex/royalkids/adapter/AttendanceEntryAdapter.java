/*
 * Backs the attendance entry list. The screen hands in its students through updateResult, and each
 * row shows one of them. A row's check box writes its tick into that StaffAttendanceModel, and
 * every change pings the static AttendanceEntryFragment.callback so the screen can recount. The
 * ticks live in the models, not the views, which is what lets rows be recycled.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnonex.royalkids.AttendanceEntryFragment;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StaffAttendanceModel;

import java.util.List;

/**
 * A class's students for the day: id, name, in time. A student with no in time yet, or marked
 * absent ("a"), gets a check box: ticked means present. Each tick refreshes the screen's counters.
 */
public class AttendanceEntryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<StaffAttendanceModel> list;

    public AttendanceEntryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateResult(List<StaffAttendanceModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until updateResult is first called, the list is null and the view shows no rows.
        return list == null ? 0 : list.size();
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
        View row = convertView != null ? convertView : inflater.inflate(R.layout.attendance_entry_item, parent, false);
        final StaffAttendanceModel model = list.get(position);
        ((TextView) row.findViewById(R.id.roll_no)).setText(model.getId());
        ((TextView) row.findViewById(R.id.name)).setText(model.getName());
        ((TextView) row.findViewById(R.id.in_time)).setText(model.getIntime());
        CheckBox present = row.findViewById(R.id.present_check);
        // Removes the listener left over from the row's earlier student before setChecked below.
        // Without this, restoring the tick would fire the old listener and write the state into
        // the wrong model.
        present.setOnCheckedChangeListener(null);
        // An empty or null in time, or "A" in any case, counts as not yet in. For example, an in
        // time of "09:05" hides the box, but the box keeps its place in the row because it is
        // INVISIBLE, not GONE.
        boolean markable = TextUtils.isEmpty(model.getIntime()) || model.getIntime().equalsIgnoreCase("a");
        present.setVisibility(markable ? View.VISIBLE : View.INVISIBLE);
        present.setChecked(model.isChecked());
        present.setOnCheckedChangeListener((button, checked) -> {
            model.setChecked(checked);
            // The callback is static and may be unset. The message carries no data, so the
            // receiver has to read the ticks from the models itself.
            if (AttendanceEntryFragment.callback != null)
                AttendanceEntryFragment.callback.handleMessage(Message.obtain());
        });
        return row;
    }
}
