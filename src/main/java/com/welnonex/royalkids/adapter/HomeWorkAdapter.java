/*
 * Backs a list of one day's homework entries, binding each HomeWorkResponse's subject and homework
 * text into a row. Until updateHomeworkResponse is called, the list is empty and no rows show.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.HomeWorkResponse;

import java.util.ArrayList;
import java.util.List;

/** The homework of a day in two columns, subject and homework; rows come through updateHomeworkResponse. */
public class HomeWorkAdapter extends BaseAdapter {

    private final Context context;
    private List<HomeWorkResponse> list = new ArrayList<>();

    public HomeWorkAdapter(Context context) {
        this.context = context;
    }

    public void updateHomeworkResponse(List<HomeWorkResponse> list) {
        // A null reply becomes an empty list, so getCount never fails. This method does not notify
        // the view itself, so new rows appear only after the caller calls notifyDataSetChanged.
        this.list = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomeWorkResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a home_work_item row only when no recycled one is given; both texts are
        // overwritten on every bind.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.home_work_item, parent, false);
        HomeWorkResponse item = list.get(position);
        ((TextView) row.findViewById(R.id.subject)).setText(item.getSubject());
        ((TextView) row.findViewById(R.id.homework)).setText(item.getHomework());
        return row;
    }
}
