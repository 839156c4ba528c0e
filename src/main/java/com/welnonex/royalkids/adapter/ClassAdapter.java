/*
 * Feeds a spinner from a String array, each item shown in one spinner_item TextView. The array can
 * be swapped later with updateList, and a text gravity can be forced on every row with setGravity;
 * both redraw at once.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;

/** A spinner's plain text items; the list may arrive later through updateList. */
public class ClassAdapter extends BaseAdapter {

    private String[] list;
    private final LayoutInflater inflater;
    /**
     * -1 means no gravity was chosen, so rows keep the layout's own.
     */
    private int gravity = -1;

    public ClassAdapter(String[] list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateList(String[] list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** The items' text gravity (e.g. Gravity.START | Gravity.CENTER); the row's own until set. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array, as before updateList is called, gives an empty spinner.
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of spinner_item to be a TextView.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.spinner_item, parent, false));
        view.setText(list[position]);
        // A recycled row keeps whatever gravity was set on it earlier, so the set is skipped only
        // while no gravity has ever been chosen.
        if (gravity != -1) view.setGravity(gravity);
        return view;
    }
}
