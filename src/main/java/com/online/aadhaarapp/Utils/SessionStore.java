package com.online.aadhaarapp.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Fetches the member's balances and a new session key pair on a worker thread:
 * execute(mobile, pin) calls ApiService.getBalance, and the listener gets
 * (true, reply) when the call completed or (false, null) when it failed. The reply carries
 * STCODE, STMSG, BAL, AEPSWallet, OldSessionKey and NewSessionKey; checking and saving the
 * keys is left to the listener.
 */
public class SessionStore extends AsyncTask<String, Void, HashMap<String, String>> {

    // The balance type sent with GetBalance: all of the member's balances.
    private static final String BALANCE_TYPE = "0";

    private final Context context;
    private final ResultListener listener;
    private final boolean showProgress;
    private boolean success;
    private Dialog progressDialog;

    /**
     * showProgress shows a "Wait" dialog while the request runs, for callers that show none of
     * their own.
     */
    public SessionStore(Context context, ResultListener listener, boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context instanceof Activity) {
            progressDialog = new AadhaarAppUtils().createProgressDialog("Wait", "Processing your request...", (Activity) context);
            progressDialog.show();
        }
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        try {
            HashMap<String, String> reply = ApiService.getBalance(params[0], params[1], BALANCE_TYPE);
            success = true;
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, String> reply) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onBalanceResult(success, reply);
    }
}
