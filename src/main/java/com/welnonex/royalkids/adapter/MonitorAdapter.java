/*
 * Lists a student's monitoring entries for one day, one MonitorView per row, showing its
 * mona_name, monm_name and value in that order. updateResult replaces the list and redraws.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.MonitorView;

import java.util.ArrayList;
import java.util.List;

/** A student's monitoring entries of one day: activity, its category, and the value entered. */
public class MonitorAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount works before the first update.
     */
    private List<MonitorView> entries = new ArrayList<>();

    public MonitorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateResult(List<MonitorView> entries) {
        this.entries = entries;
        // Redraws right away, so the new entries show without a further call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public MonitorView getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a monitor_item row only when no recycled one is offered; all three texts are
        // set on each bind.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.monitor_item, parent, false);
        MonitorView entry = entries.get(position);
        ((TextView) row.findViewById(R.id.activity)).setText(entry.getMona_name());
        ((TextView) row.findViewById(R.id.category)).setText(entry.getMonm_name());
        ((TextView) row.findViewById(R.id.value)).setText(entry.getValue());
        return row;
    }
}
