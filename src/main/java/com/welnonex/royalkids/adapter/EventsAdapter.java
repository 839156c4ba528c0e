/*
 * Backs the events list. The screen replaces the list with updateEventAdapter, and each row shows
 * one EventModel's start date and name.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.EventModel;

import java.util.ArrayList;
import java.util.List;

/** The events: row i is event i of the list (start date, name). */
public class EventsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty rather than null, so getCount works before the first update.
     */
    private List<EventModel> events = new ArrayList<>();

    public EventsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateEventAdapter(List<EventModel> events) {
        // Only swaps the reference; the list view shows the new events after the caller notifies
        // it or it redraws. getCount has no null check, so null must not be passed.
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are fully overwritten, so no stale date or name remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.event_item, parent, false);
        EventModel event = events.get(position);
        ((TextView) view.findViewById(R.id.event_date)).setText(event.getStartdate());
        ((TextView) view.findViewById(R.id.event)).setText(event.getName());
        return view;
    }
}
