/*
 * Lists the recipients of one notice from a fixed DeliveryStatusModel list. Each row derives a
 * group label and delivered and read texts from the model's fields.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.DeliveryStatusModel;

import java.util.ArrayList;

/** One notice's recipients with whether (and when) it was delivered to them and read. */
public class DeliveryStatusAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DeliveryStatusModel> list;

    public DeliveryStatusAdapter(Context context, ArrayList<DeliveryStatusModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; there is no null check.
        return list.size();
    }

    @Override
    public DeliveryStatusModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.delivery_status_item, parent, false);
        DeliveryStatusModel status = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(status.getName());
        // A recipient with a class name is shown by class and section, for example "5 - B". A null
        // or empty class name shows the designation instead.
        String group = status.getClassname() == null || status.getClassname().isEmpty()
                ? status.getDesignation() : status.getClassname() + " - " + status.getSecname();
        ((TextView) view.findViewById(R.id.group)).setText(group);
        ((TextView) view.findViewById(R.id.delivered)).setText("1".equals(status.getDelivered())
                ? "Delivered " + status.getDeliveredtime() : "Not delivered");
        ((TextView) view.findViewById(R.id.read)).setText("1".equals(status.getReadstatus())
                ? "Read " + status.getReadtime() : "Not read");
        return view;
    }
}
