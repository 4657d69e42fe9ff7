package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.online.aadhaarapp.Pojo.CheckAgentStatusResponseBean;
import com.online.aadhaarapp.Pojo.CheckAgentStatus_SubBean;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.contracts.SummaryContract;

import java.lang.ref.WeakReference;

/**
 * Presenter of the registration status screen. It asks the server for the registration status of
 * the logged-in member on a worker thread and shows the server's status message and the member's
 * BCID (the MemberNo stored at login, or the BC_ID the registration reply stored).
 */
public class AgentRegistrationPresenterImpl implements SummaryContract.SummaryPanel {

    private static final String SERVER_DOWN = "The server is temporarily unable to process your request. Try again later.";

    //MVP Pattern Implementation
    private WeakReference<SummaryContract.SummaryHost> viewRef;
    private AadhaarAppUtils helper;
    private Dialog progressDialog = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AgentRegistrationPresenterImpl(SummaryContract.SummaryHost viewHost) {
        // A 'weak reference' to the view is stored here
        viewRef = new WeakReference<SummaryContract.SummaryHost>(viewHost);
        helper = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(SummaryContract.SummaryHost viewHost) {
        viewRef = new WeakReference<SummaryContract.SummaryHost>(viewHost);
    }

    /**
     * Sends the status query under the member's session key (reqTmpSession), mobile number and
     * member id; Status and PaymentStatus, the things asked for, go empty.
     */
    @Override
    public void fillSummary(final TextView statusView, final TextView bcidView, final Activity activity) {
        if (!helper.isNetworkAvailable(activity)) {
            helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
            return;
        }
        final String mobileNo = helper.getMobileAndPin(activity)[0];
        final String sessionKey = helper.getNewFreshnessKey(activity);
        final String memberId = helper.getMemberId(activity);

        progressDialog = helper.createProgressDialog("Wait", "Processing your request...", activity);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final CheckAgentStatusResponseBean response =
                        ApiService.checkAgentStatus(sessionKey, mobileNo, "", mobileNo, memberId, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showStatus(response, statusView, bcidView, activity);
                    }
                });
            }
        }).start();
    }

    /**
     * STCODE 0 stores the rotated session keys and fills both fields; -2 is an expired session,
     * 77 the server being down, any other code shows the server's message.
     */
    private void showStatus(CheckAgentStatusResponseBean response, TextView statusView, TextView bcidView, Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        CheckAgentStatus_SubBean status = response == null ? null : response.getAgentStatusResponseSubBean();
        if (status == null || status.getSTCODE() == null) {
            helper.showServerDownDialog(SERVER_DOWN, activity);
            return;
        }
        switch (status.getSTCODE()) {
            case "0":
                helper.saveFreshnessKeys(activity, status.getOldSessionKey(), status.getNewSessionKey());
                statusView.setText(status.getSTMSG());
                bcidView.setText(helper.dashIfEmpty(helper.getMemberNo(activity)));
                break;
            case "-2":
                helper.showDeleteAndLoginDialog("Session Expired", "", status.getSTMSG(), activity, R.drawable.session_expired_icon);
                break;
            case "77":
                helper.showServerDownDialog(SERVER_DOWN, activity);
                break;
            default:
                helper.showStatusDialog(status.getSTMSG(), activity);
                break;
        }
    }
}
