/*
 * Lists SMS waiting for approval and decided ones, one SmsModel per row with its approval users,
 * message, status and date. The constructor also sets the ListView's item click listener: a tap
 * puts the tapped SmsModel in SmsApprovalActivity's static smsModel field and then starts that
 * screen.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.SmsApprovalActivity;
import com.welnonex.royalkids.model.SmsModel;
import com.welnonex.royalkids.rest.ApiService;

import java.util.ArrayList;

/** The SMS waiting for approval (and decided ones); a tap opens the SMS in SmsApprovalActivity. */
public class SmsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SmsModel> list;

    /**
     * Replaces any item click listener the list view already had.
     */
    public SmsAdapter(final Context context, ArrayList<SmsModel> list, ListView listView, ApiService restService, ProgressWheel progressWheel) {
        this.context = context;
        this.list = list;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The static field is set before the activity starts, so it already holds the
                // tapped SMS when the new screen opens.
                SmsApprovalActivity.smsModel = getItem(position);
                context.startActivity(new Intent(context, SmsApprovalActivity.class));
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SmsModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; all four fields are set on each bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sms_approval_item, parent, false);
        SmsModel sms = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(sms.getApprovalusers());
        ((TextView) view.findViewById(R.id.message)).setText(sms.getMessage());
        ((TextView) view.findViewById(R.id.status)).setText(sms.getStatus());
        ((TextView) view.findViewById(R.id.date)).setText(sms.getDate());
        return view;
    }
}
