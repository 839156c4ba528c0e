/*
 * Lists a day's staff attendance, one StaffAttendanceModel per row with its id, name, in time and
 * out time. updateResult swaps the list and redraws at once.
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

import java.util.List;

/** A day's attendance rows: id, name, in time, out time. Shows the list it is given, as it is. */
public class ProfessionResultAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Null until the first updateResult; getCount treats null as empty.
     */
    private List<StaffAttendanceModel> list;

    public ProfessionResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateResult(List<StaffAttendanceModel> list) {
        // The given list is kept as it is, not copied, and shown in the order given.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Reuses a recycled row when one is offered; all four fields are set on each bind, so no
        // earlier values remain.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.profession_result_item, parent, false);
        StaffAttendanceModel model = list.get(position);
        ((TextView) row.findViewById(R.id.roll_no)).setText(model.getId());
        ((TextView) row.findViewById(R.id.name)).setText(model.getName());
        ((TextView) row.findViewById(R.id.in_time)).setText(model.getIntime());
        ((TextView) row.findViewById(R.id.out_time)).setText(model.getOuttime());
        return row;
    }
}
