/*
 * Shows a fees statement for a date range. On view creation both date labels are set to today, fee
 * records for the academic year and range are fetched, and only on success is the accounts report
 * fetched. Fee records fill a spinner of distinct package names plus "All"; choosing one filters
 * the list and recomputes the cash, other and total labels. Account entries are summed into the
 * Payment, Expense and Advance labels, and tapping a nonzero label hands the matching entries to
 * PaymentDetailsActivity. Picking a date in either dialog reloads both requests.
 */
package com.welnonex.royalkids;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.FeesStatementAdapter;
import com.welnonex.royalkids.model.AccountReport;
import com.welnonex.royalkids.model.FeesStatement;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeesStatementFragment extends Fragment {

    View view;
    FeesStatementAdapter adapter;
    /**
     * Reassigned to the current time each time a date dialog opens, so the dialog always starts on
     * today, not on the date picked before.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The label text in this format is sent as-is to the server as the range bounds, so changing
     * the pattern changes the request.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Tells the shared date listener which label the chosen date belongs to.
     */
    boolean isFromDate = false;
    /**
     * feesStatements holds the latest server list; filterStatements holds the subset currently
     * shown and summed.
     */
    ArrayList<FeesStatement> feesStatements = new ArrayList<>(), filterStatements = new ArrayList<>();
    /**
     * Indexes line up with spinner positions, and index 0 is always "All".
     */
    ArrayList<String> typeList = new ArrayList<>();
    /**
     * Replaced only by a non-empty accounts response; the three click handlers filter it by cash
     * type.
     */
    ArrayList<AccountReport> ACCOUNT_REPORT = new ArrayList<>();
    private ApiService restService;
    @BindView(R.id.fromDate)
    TextView fromDate;

    @BindView(R.id.toDate)
    TextView toDate;

    @BindView(R.id.total)
    TextView total;

    @BindView(R.id.cash)
    TextView cash;

    @BindView(R.id.others)
    TextView others;

    @BindView(R.id.advance)
    TextView advance;

    @BindView(R.id.payment)
    TextView payment;

    @BindView(R.id.expenses)
    TextView expenses;

    @BindView(R.id.typeSpinner)
    Spinner typeSpinner;

    @BindView(R.id.feesList)
    ListView feesList;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fees_statement, container, false);
        // Must run before any bound field is touched below.
        ButterKnife.bind(this, view);
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = true;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromDate = false;
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Both labels must hold a date before getFeesDetails, which reads them, so the first
        // request covers today only.
        fromDate.setText(sdf.format(myCalendar.getTime()));
        toDate.setText(sdf.format(myCalendar.getTime()));
        // The request is asynchronous, so the spinner listener below is attached before any data
        // arrives.
        getFeesDetails();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes typeList; 0 shows every record.
                refillStatement(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zero check compares the label text with the strings getExpensesDetails
                // writes, so changing that label format changes this test.
                if (FeesStatementFragment.this.payment.getText().toString().trim().equalsIgnoreCase("Payments : 0.0") || FeesStatementFragment.this.payment.getText().toString().trim().equalsIgnoreCase("Payments : 0"))
                    Toast.makeText(FeesStatementFragment.this.getActivity(), "No Payments have been made", Toast.LENGTH_SHORT).show();
                else {
                    // Keeps only entries whose trimmed cash type equals "Payment", ignoring case.
                    ArrayList<AccountReport> accountReports = new ArrayList<>();
                    Iterator<AccountReport> iterator = FeesStatementFragment.this.ACCOUNT_REPORT.iterator();
                    while (iterator.hasNext()) {
                        AccountReport accountReport = iterator.next();
                        if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Payment"))
                            accountReports.add(accountReport);
                    }
                    // The activity reads its data from these static fields, so all four must be
                    // set before startActivity.
                    PaymentDetailsActivity.ACCOUNT_REPORT = accountReports;
                    PaymentDetailsActivity.fromDate = FeesStatementFragment.this.fromDate.getText().toString().trim();
                    PaymentDetailsActivity.toDate = FeesStatementFragment.this.toDate.getText().toString().trim();
                    PaymentDetailsActivity.mode = "Payments";
                    FeesStatementFragment.this.startActivity(new Intent(FeesStatementFragment.this.getActivity(), PaymentDetailsActivity.class));
                }
            }
        });


        // Same flow as payments, keeping "Expense" entries and using mode "Expenses".
        this.expenses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FeesStatementFragment.this.expenses.getText().toString().trim().equalsIgnoreCase("Expenses : 0.0") || FeesStatementFragment.this.expenses.getText().toString().trim().equalsIgnoreCase("Expenses : 0"))
                    Toast.makeText(FeesStatementFragment.this.getActivity(), "No Expenses spared", Toast.LENGTH_SHORT).show();
                else {
                    ArrayList<AccountReport> accountReports = new ArrayList<>();
                    Iterator<AccountReport> iterator = FeesStatementFragment.this.ACCOUNT_REPORT.iterator();
                    while (iterator.hasNext()) {
                        AccountReport accountReport = iterator.next();
                        if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Expense"))
                            accountReports.add(accountReport);
                    }
                    PaymentDetailsActivity.ACCOUNT_REPORT = accountReports;
                    PaymentDetailsActivity.fromDate = FeesStatementFragment.this.fromDate.getText().toString().trim();
                    PaymentDetailsActivity.toDate = FeesStatementFragment.this.toDate.getText().toString().trim();
                    PaymentDetailsActivity.mode = "Expenses";
                    FeesStatementFragment.this.startActivity(new Intent(FeesStatementFragment.this.getActivity(), PaymentDetailsActivity.class));
                }
            }
        });

        // Same flow again for "Advance" entries.
        this.advance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FeesStatementFragment.this.advance.getText().toString().trim().equalsIgnoreCase("Advance : 0.0") || FeesStatementFragment.this.advance.getText().toString().trim().equalsIgnoreCase("Advance : 0"))
                    Toast.makeText(FeesStatementFragment.this.getActivity(), "No Advance Amount taken", Toast.LENGTH_SHORT).show();
                else {
                    ArrayList<AccountReport> accountReports = new ArrayList<>();
                    Iterator<AccountReport> iterator = FeesStatementFragment.this.ACCOUNT_REPORT.iterator();
                    while (iterator.hasNext()) {
                        AccountReport accountReport = iterator.next();
                        if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Advance"))
                            accountReports.add(accountReport);
                    }
                    PaymentDetailsActivity.ACCOUNT_REPORT = accountReports;
                    PaymentDetailsActivity.fromDate = FeesStatementFragment.this.fromDate.getText().toString().trim();
                    PaymentDetailsActivity.toDate = FeesStatementFragment.this.toDate.getText().toString().trim();
                    PaymentDetailsActivity.mode = "Advance";
                    FeesStatementFragment.this.startActivity(new Intent(FeesStatementFragment.this.getActivity(), PaymentDetailsActivity.class));
                }
            }
        });

        return view;
    }

    private void refillSpinner() {
        // A fresh list drops package names left over from a previous date range.
        typeList = new ArrayList<>();
        typeList.add("All");
        // If reading a package name throws, the spinner still gets "All" plus the names added
        // before the failure.
        try {
            for (FeesStatement fees : feesStatements) {
                if (!typeList.contains(fees.getFede_packdetails().trim()))
                    typeList.add(fees.getFede_packdetails().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Selects "All" directly so totals and list are shown as soon as the spinner is refilled.
        refillStatement(0);
    }

    private void getFeesDetails() {
        progressWheel.setVisibility(View.VISIBLE);
        // The academic year comes from Utils and the range from the two labels; the progress wheel
        // stays visible until getExpensesDetails finishes.
        restService.getFeesStatement("feesstatement", Utils.getAcademicYear(getActivity()), fromDate.getText().toString().trim(), toDate.getText().toString().trim()).enqueue(new Callback<ArrayList<FeesStatement>>() {
            @Override
            public void onResponse(Call<ArrayList<FeesStatement>> call, Response<ArrayList<FeesStatement>> response) {
                // A response can arrive after the fragment is detached, when getActivity would no
                // longer be usable.
                if (!isAdded()) return;
                feesStatements = response.body();
                // A missing body is treated as an empty list: the spinner holds only "All" and all
                // three totals read 0.0.
                if (feesStatements == null)
                    feesStatements = new ArrayList<>();
                refillSpinner();
                // The accounts request is chained here, so when the fee request fails the payment
                // labels keep their previous values.
                getExpensesDetails();
            }

            @Override
            public void onFailure(Call<ArrayList<FeesStatement>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    private void getExpensesDetails() {
        restService.getExpensesDetails("accountsreport", Utils.getAcademicYear(getActivity()), fromDate.getText().toString().trim(), toDate.getText().toString().trim()).enqueue(new Callback<ArrayList<AccountReport>>() {
            @Override
            public void onResponse(Call<ArrayList<AccountReport>> call, Response<ArrayList<AccountReport>> response) {
                // Labels are reset first so an empty or missing response shows zero, while
                // ACCOUNT_REPORT keeps its previous contents in that case.
                FeesStatementFragment.this.payment.setText("Payments : 0.0");
                FeesStatementFragment.this.expenses.setText("Expenses : 0.0");
                FeesStatementFragment.this.advance.setText("Advance : 0.0");
                if (response.body() != null && response.body().size() > 0) {
                    FeesStatementFragment.this.ACCOUNT_REPORT = response.body();
                    double paymentsTotal = 0.0d;
                    double expenseTotal = 0.0d;
                    double advanceTotal = 0.0d;
                    Iterator<AccountReport> iterator = FeesStatementFragment.this.ACCOUNT_REPORT.iterator();
                    while (iterator.hasNext()) {
                        AccountReport accountReport = iterator.next();
                        if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Payment")) {
                            // Amounts arrive as strings and are parsed; for example Payment "100",
                            // Payment "50.5" and Expense "20" give Payments : 150.5, Expenses :
                            // 20.0, Advance : 0.0. Entries of any other type are skipped.
                            paymentsTotal += Double.valueOf(accountReport.getAcc_amount()).doubleValue();
                        } else if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Expense")) {
                            expenseTotal += Double.valueOf(accountReport.getAcc_amount()).doubleValue();
                        } else if (accountReport.getAcc_cashtype().trim().equalsIgnoreCase("Advance")) {
                            advanceTotal += Double.valueOf(accountReport.getAcc_amount()).doubleValue();
                        }
                    }
                    // %s on a double prints Double.toString, such as 150.5 or 0.0, which is the
                    // form the click handlers test for.
                    FeesStatementFragment.this.payment.setText(String.format("Payments : %s", paymentsTotal));
                    FeesStatementFragment.this.expenses.setText(String.format("Expenses : %s", expenseTotal));
                    FeesStatementFragment.this.advance.setText(String.format("Advance : %s", advanceTotal));
                }
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<AccountReport>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(FeesStatementFragment.this.getActivity().getApplicationContext(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                FeesStatementFragment.this.progressWheel.setVisibility(View.GONE);
            }
        });
    }

    private void refillStatement(int position) {
        filterStatements = new ArrayList<>();
        // "All" uses the full list object itself rather than a copy.
        if (position==0){
            filterStatements = feesStatements;
        }else {
            for (FeesStatement fees : feesStatements) {
                // Matches the selected package name, trimmed and ignoring case.
                if (fees.getFede_packdetails().trim().equalsIgnoreCase(typeList.get(position).trim()))
                    filterStatements.add(fees);
            }
        }
        // Every payment type other than "Cash" counts as Others; for example paid "200" by Cash
        // and "300" by Card give Cash : 200.0, Others : 300.0, Total : 500.0.
        double cashTotal = 0.0d, otherTotal = 0.0d, total = 0.0d;
        for (FeesStatement fees : filterStatements) {
            total += Double.valueOf(fees.getFede_packpaid()).doubleValue();
            if (fees.getFede_paymentype().trim().equalsIgnoreCase("Cash"))
                cashTotal += Double.valueOf(fees.getFede_packpaid()).doubleValue();
            else otherTotal += Double.valueOf(fees.getFede_packpaid()).doubleValue();
        }
        FeesStatementFragment.this.cash.setText(String.format("Cash : %s", cashTotal));
        FeesStatementFragment.this.others.setText(String.format("Others : %s", otherTotal));
        FeesStatementFragment.this.total.setText(String.format("Total : %s", total));
        // A new adapter is built for each filter change instead of updating the old one.
        adapter = new FeesStatementAdapter(getActivity(), filterStatements, feesList);
        feesList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * One listener serves both date labels; isFromDate set by the click handler decides which is
     * written.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Only the date fields are overwritten, and the format drops the time, so the time
            // left from the reset does not matter.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (isFromDate)
                fromDate.setText(sdf.format(myCalendar.getTime()));
            else
                toDate.setText(sdf.format(myCalendar.getTime()));
            // Any date change reloads both requests, and refillSpinner then resets the filter to
            // "All".
            getFeesDetails();
        }

    };

}
