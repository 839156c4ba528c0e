/*
 * Lists one student's recorded entries from a list fixed at construction. Each DefaultersDetail
 * row is classed by its default_type, and that class decides both the type label and whether
 * points appear.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.DefaultersDetail;

import java.util.List;

/**
 * A student's recorded entries: header, whether positive or code of conduct (default_type "0"),
 * date, remarks and points. The list may be null (nothing to show).
 */
public class DefaulterDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DefaultersDetail> details;

    public DefaulterDetailAdapter(Context context, List<DefaultersDetail> details, ListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return details == null ? 0 : details.size();
    }

    @Override
    public DefaultersDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.defaulter_detail_row, parent, false);
        DefaultersDetail detail = getItem(position);
        // default_type is turned to text and trimmed before the compare. A number 0 or the text "
        // 0" both count as code of conduct, and anything else, a null included (it becomes
        // "null"), counts as positive.
        boolean conduct = "0".equals(String.valueOf(detail.getDefault_type()).trim());
        ((TextView) row.findViewById(R.id.header)).setText(detail.getDefault_name());
        ((TextView) row.findViewById(R.id.type)).setText(conduct ? "Code of conduct" : "Positive");
        ((TextView) row.findViewById(R.id.date)).setText(detail.getDate());
        ((TextView) row.findViewById(R.id.remarks)).setText(detail.getRemarks());
        ((TextView) row.findViewById(R.id.points)).setText(conduct ? "Points : " + detail.getRempoint() : "");
        return row;
    }
}
