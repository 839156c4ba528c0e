/*
 * Shows a list of account entries passed in through static fields, which a caller must fill before
 * starting the screen. onCreate puts mode and the date range in the header and adds every entry's
 * amount into the total line. It then gives the same list to ReportAdapter, which fills one row
 * per entry with its date, description and amount.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.model.AccountReport;

import java.util.ArrayList;

/**
 * The payments, expenses or advances (mode) of the fees statement's date range, as
 * FeesStatementFragment hands them over in the static fields: each entry's date, description and
 * amount, and their total.
 */
public class PaymentDetailsActivity extends AppCompatActivity {

    /**
     * Shared static state that is read once in onCreate. The adapter is built on this same list,
     * so these entries are what the rows show.
     */
    public static ArrayList<AccountReport> ACCOUNT_REPORT = new ArrayList<>();
    public static String fromDate, toDate, mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(mode);
        ((TextView) findViewById(R.id.range)).setText(String.format("%s to %s", fromDate, toDate));
        double sum = 0.0d;
        // Amounts arrive as strings and each one is parsed, so a non-numeric amount throws and
        // stops the screen. For amounts "100" and "50.5" the sum is 150.5, shown as "Total :
        // 150.5". An empty list shows "Total : 0.0".
        for (AccountReport report : ACCOUNT_REPORT) sum += Double.parseDouble(report.getAcc_amount());
        ((TextView) findViewById(R.id.total)).setText(String.format("Total : %s", sum));
        ((ListView) findViewById(R.id.detailsList)).setAdapter(new ReportAdapter(ACCOUNT_REPORT));
    }

    private class ReportAdapter extends ArrayAdapter<AccountReport> {

        ReportAdapter(ArrayList<AccountReport> reports) {
            super(PaymentDetailsActivity.this, R.layout.payment_details_row, reports);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and inflates a new row only when it
            // does not.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.payment_details_row, parent, false);
            AccountReport report = getItem(position);
            ((TextView) row.findViewById(R.id.date)).setText(report.getAcc_date());
            ((TextView) row.findViewById(R.id.description)).setText(report.getAcc_description());
            ((TextView) row.findViewById(R.id.amount)).setText(report.getAcc_amount());
            return row;
        }
    }
}
