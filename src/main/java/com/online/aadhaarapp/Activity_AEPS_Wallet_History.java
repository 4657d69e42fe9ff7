package com.online.aadhaarapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.MyTransactionBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.contracts.ReceiptContract;
import com.online.aadhaarapp.presenter.TransactionListPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The AEPS wallet history ("my transactions") with complaints: loads the first page of the date
 * range (one week back to today when opened) from GetMyTransV1 and hands it to
 * TransactionListPresenter, which shows the rows, the page buttons and the search.
 */
public class Activity_AEPS_Wallet_History extends AppCompatActivity implements ReceiptContract.ReceiptHost {

    private EditText fromDateField;
    private EditText toDateField;
    private EditText searchField;
    private ListView historyList;
    private LinearLayout pageLayout;
    private TextView emptyView;
    private AadhaarAppUtils utils;
    private ReceiptContract.ReceiptPanel presenter;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_wallet_history);
        utils = new AadhaarAppUtils();
        presenter = new TransactionListPresenter(this);
        fromDateField = (EditText) findViewById(R.id.etWalletFromDate);
        toDateField = (EditText) findViewById(R.id.etWalletToDate);
        searchField = (EditText) findViewById(R.id.etWalletSearch);
        historyList = (ListView) findViewById(R.id.lvWalletHistory);
        pageLayout = (LinearLayout) findViewById(R.id.llWalletPages);
        emptyView = (TextView) findViewById(R.id.tvWalletEmpty);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        fromDateField.setText(format.format(weekAgo.getTime()));
        toDateField.setText(format.format(Calendar.getInstance().getTime()));

        findViewById(R.id.btnWalletSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        loadFirstPage();
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void loadFirstPage() {
        final String fromDate = fromDateField.getText().toString();
        final String toDate = toDateField.getText().toString();
        if (!utils.validateDateRange(this, fromDate, toDate) || !utils.isDateRangeValid(this, fromDate, toDate, "dd/MM/yyyy")) {
            return;
        }
        if (!utils.isNetworkAvailable(this)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
            return;
        }
        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", this);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] mobileAndPin = utils.getMobileAndPin(Activity_AEPS_Wallet_History.this);
                final List<MyTransactionBean> reply = ApiService.getMyTransactions(mobileAndPin[0], mobileAndPin[1],
                        TransactionListPresenter.ROW_LIMIT, "1", "0", "", fromDate, toDate);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFirstPage(reply, fromDate, toDate);
                    }
                });
            }
        }).start();
    }

    /** The reply's first entry carries the status and the session keys; the rows follow it. */
    private void showFirstPage(List<MyTransactionBean> reply, String fromDate, String toDate) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (reply == null || reply.isEmpty()) {
            utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", this);
            return;
        }
        MyTransactionBean header = reply.get(0);
        if (!utils.getNewFreshnessKey(this).equalsIgnoreCase(header.getOldFreshnessKey())) {
            utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", this, R.drawable.access_denied_icon);
            return;
        }
        utils.saveFreshnessKeys(this, header.getOldFreshnessKey(), header.getNewFreshnessKey());
        if ("0".equals(header.getSTCODE())) {
            // false: the presenter drops the header entry and lists the rows
            presenter.showTransactions(false, fromDate, toDate, "", header.getTotalPages(), historyList, searchField,
                    pageLayout, emptyView, reply);
        } else if ("-2".equals(header.getSTCODE())) {
            utils.showDeleteAndLoginDialog("Session Expired", "", header.getSTMSG(), this, R.drawable.session_expired_icon);
        } else if ("77".equals(header.getSTCODE())) {
            utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", this);
        } else {
            historyList.setAdapter(null);
            historyList.setEmptyView(emptyView);
            emptyView.setText(getString(R.string.no_record_found));
            pageLayout.setVisibility(View.GONE);
        }
    }
}
