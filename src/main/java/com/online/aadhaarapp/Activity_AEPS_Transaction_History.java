package com.online.aadhaarapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.AEPSTrnHstResponseBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.adapter.TransactionHistoryAdapter;

/**
 * The AEPS transaction history: the latest transactions from AEPSTransactionHistory, each row
 * with its receipt and status buttons (TransactionHistoryAdapter).
 */
public class Activity_AEPS_Transaction_History extends AppCompatActivity {

    // The screen shows the latest ROW_LIMIT transactions, all services.
    private static final String ROW_LIMIT = "50";

    private ListView historyList;
    private TextView emptyView;
    private AadhaarAppUtils utils;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_transaction_history);
        utils = new AadhaarAppUtils();
        historyList = (ListView) findViewById(R.id.lvAepsHistory);
        emptyView = (TextView) findViewById(R.id.tvAepsHistoryEmpty);
        historyList.setEmptyView(emptyView);
        loadHistory();
    }

    private void loadHistory() {
        if (!utils.isNetworkAvailable(this)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
            return;
        }
        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", this);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] mobileAndPin = utils.getMobileAndPin(Activity_AEPS_Transaction_History.this);
                final AEPSTrnHstResponseBean reply = ApiService.getAepsTransactionHistory(mobileAndPin[0], mobileAndPin[1],
                        ROW_LIMIT, "1", "0", "0", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHistory(reply);
                    }
                });
            }
        }).start();
    }

    private void showHistory(AEPSTrnHstResponseBean reply) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (reply == null || reply.getReply() == null) {
            utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", this);
            return;
        }
        AEPSTrnHstResponseBean.Reply status = reply.getReply();
        if (!utils.getNewFreshnessKey(this).equalsIgnoreCase(status.getOldSessionKey())) {
            utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", this, R.drawable.access_denied_icon);
            return;
        }
        utils.saveFreshnessKeys(this, status.getOldSessionKey(), status.getNewSessionKey());
        if ("0".equals(status.getSTCODE()) && status.getTrnList() != null) {
            historyList.setAdapter(new TransactionHistoryAdapter(this, status.getTrnList()));
        } else if ("-2".equals(status.getSTCODE())) {
            utils.showDeleteAndLoginDialog("Session Expired", "", status.getSTMSG(), this, R.drawable.session_expired_icon);
        } else if ("77".equals(status.getSTCODE())) {
            utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", this);
        } else {
            emptyView.setText(getString(R.string.no_record_found));
        }
    }
}
