/*
 * Lists sent notices from a DeliveryModel list fixed at construction. A tap passes the tapped
 * notice to DeliveryStatusActivity through that activity's static MODEL field, then starts the
 * activity.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.DeliveryStatusActivity;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.DeliveryModel;

import java.util.ArrayList;

/** The notices of the delivery report; a tap opens the notice's recipients in DeliveryStatusActivity. */
public class DeliveryReportAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DeliveryModel> list;

    public DeliveryReportAdapter(Context context, ArrayList<DeliveryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; getCount does not check it.
        return list.size();
    }

    @Override
    public DeliveryModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.delivery_report_item, parent, false);
        final DeliveryModel notice = getItem(position);
        ((TextView) view.findViewById(R.id.subject)).setText(notice.getSubject());
        ((TextView) view.findViewById(R.id.date)).setText(notice.getDate());
        ((TextView) view.findViewById(R.id.sentto)).setText(notice.getSentto());
        ((TextView) view.findViewById(R.id.counts)).setText(String.format("Delivered %s of %s, read %s",
                notice.getDelivered(), notice.getTotal(), notice.getRead()));
        // The listener is rebound on each bind, so a recycled row opens the notice it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice travels by a static field rather than the Intent, so MODEL must be
                // set before startActivity, and a later tap overwrites it.
                DeliveryStatusActivity.MODEL = notice;
                context.startActivity(new Intent(context, DeliveryStatusActivity.class));
            }
        });
        return view;
    }
}
