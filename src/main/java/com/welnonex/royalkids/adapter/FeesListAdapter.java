/*
 * Backs one student's fee list. updateFeesList replaces the items, and each row formats a
 * FeesModel's name, due date, amount, paid and balance into labelled text.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.FeesModel;

import java.util.List;

/** One student's fee items: package, amount, paid, balance and due date. The list may be null (nothing to show). */
public class FeesListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Null until the first update, which getCount reads as zero rows.
     */
    private List<FeesModel> fees;

    public FeesListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void updateFeesList(List<FeesModel> fees) {
        // Replaces the reference without notifying, so the caller must trigger the redraw. Passing
        // null empties the list.
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return fees == null ? 0 : fees.size();
    }

    @Override
    public FeesModel getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.fees_row, parent, false);
        FeesModel fee = getItem(position);
        ((TextView) row.findViewById(R.id.feesName)).setText(fee.getFees_name());
        ((TextView) row.findViewById(R.id.dueDate)).setText("Due " + fee.getFees_duedate());
        ((TextView) row.findViewById(R.id.amount)).setText("Amount : " + fee.getFees_amount());
        ((TextView) row.findViewById(R.id.paid)).setText("Paid : " + fee.getFees_paid());
        ((TextView) row.findViewById(R.id.balance)).setText("Balance : " + fee.getFees_balance());
        return row;
    }
}
