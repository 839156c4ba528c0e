/*
 * Fills the bus tracking list from StopWrapper items held by ArrayAdapter. The isMorning flag,
 * fixed at construction, picks which of each stop's two times the rows show.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.StopWrapper;

import java.util.ArrayList;

/** The stops of a bus trip: name, the morning or the evening time, and the status. */
public class BusTrackAdapter extends ArrayAdapter<StopWrapper> {

    /**
     * Set once, so showing the other trip's times needs a new adapter.
     */
    private final boolean isMorning;

    public BusTrackAdapter(Context context, ArrayList<StopWrapper> stops, boolean isMorning) {
        super(context, R.layout.bus_track_item, stops);
        this.isMorning = isMorning;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Recycles rows. Every field is rewritten, so a reused row never keeps an earlier stop's
        // text.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.bus_track_item, parent, false);
        StopWrapper stop = getItem(position);
        ((TextView) row.findViewById(R.id.stopName)).setText(stop.getStopName());
        ((TextView) row.findViewById(R.id.stopTime)).setText(isMorning ? stop.getMorningTime() : stop.getEveningTime());
        ((TextView) row.findViewById(R.id.stopStatus)).setText(stop.getStatus());
        return row;
    }
}
