/*
 * Lists fee collections from a FeesStatement list fixed at construction. Each row combines several
 * fields into a receipt line and a paid line.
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
import com.welnonex.royalkids.model.FeesStatement;

import java.util.ArrayList;

/** The fees statement's collections: receipt, date, student, package, amount and payment type. */
public class FeesStatementAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference. A null list shows no rows, because getCount checks for it.
     */
    private final ArrayList<FeesStatement> statements;

    public FeesStatementAdapter(Context context, ArrayList<FeesStatement> statements, ListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.statements = statements;
    }

    @Override
    public int getCount() {
        return statements == null ? 0 : statements.size();
    }

    @Override
    public FeesStatement getItem(int position) {
        return statements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All four texts are rewritten on every bind, so a recycled row keeps nothing of the
        // statement it showed before.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.fees_statement_row, parent, false);
        FeesStatement fees = getItem(position);
        ((TextView) row.findViewById(R.id.receipt)).setText(String.format("Receipt %s, %s", fees.getFede_receiptno(), fees.getFede_date()));
        ((TextView) row.findViewById(R.id.name)).setText(fees.getFede_studname());
        ((TextView) row.findViewById(R.id.packName)).setText(fees.getFede_packdetails());
        ((TextView) row.findViewById(R.id.paid)).setText(String.format("%s (%s)", fees.getFede_packpaid(), fees.getFede_paymentype()));
        return row;
    }
}
