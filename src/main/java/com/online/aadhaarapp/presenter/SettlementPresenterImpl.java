/*
 * Runs two rounds against the saved instant-settlement URL. sendOtp stores the transaction type,
 * number and amount in fields, and sendSettlementRequest builds the encoded request from them with
 * action 2. A status-0 reply opens the OTP dialog, whose Submit sends the same fields with action
 * 3 and the typed OTP. Both rounds share one request builder and one reply handler that branch on
 * the action type. The button field points at the button of the round in flight, and every reply
 * or failure re-enables it.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ApiUtils.PostValidateInstantSettlement;
import com.online.aadhaarapp.ApiUtils.ValidateRetrofitClient;
import com.online.aadhaarapp.Pojo.InstantSettlementRequest;
import com.online.aadhaarapp.Pojo.InstantSettlementRequestBean;
import com.online.aadhaarapp.Pojo.InstantSettlementResult;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.contracts.OtpContract;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter of the settlement's OTP step (Activity_Confirm_OrderSettlement). sendOtp asks the
 * server for the OTP of the settlement InstantSettlementPresenter opened (ActionType "2", same
 * request model and InstantURL); the OTP is then typed in a dialog and sent back (ActionType "3"),
 * which settles the wallet. Replies map as in InstantSettlementPresenter.
 */
public class SettlementPresenterImpl implements OtpContract.OtpPanel {
    /**
     * Values of the request's ActionType: the first asks the server for an OTP, the second submits
     * the typed OTP with the same transaction fields.
     */
    private static final String ACTION_SEND_OTP = "2";
    private static final String ACTION_CONFIRM_OTP = "3";
    /**
     * Set in sendOtp and reused unchanged by the confirm round, so both requests describe the same
     * settlement.
     */
    private String trnType = "";
    private Integer trnNo = 0;
    private String amount = "";
    private Dialog progressDialog = null;
    /**
     * Built when the OTP round returns status 0, and dismissed only after a status-0 confirm
     * reply.
     */
    private Dialog otpDialog = null;
    /** The button of the step in progress: Settle Now, then the OTP dialog's Submit. */
    private Button submitButton;
    private WeakReference<OtpContract.OtpHost> view;
    private AadhaarAppUtils util;

    public SettlementPresenterImpl(OtpContract.OtpHost host) {
        this.view = new WeakReference<>(host);
        this.util = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(OtpContract.OtpHost host) {
        this.view = new WeakReference<>(host);
    }

    /**
     * When offline it shows a dialog and leaves the button enabled; when online it disables the
     * button until the reply handler re-enables it.
     */
    @Override
    public void sendOtp(String trnType, Integer trnNo, String settleAmount, Button button, Activity activity) {
        this.trnType = trnType;
        this.trnNo = trnNo;
        this.amount = settleAmount;
        this.submitButton = button;
        if (util.isNetworkAvailable(activity)) {
            submitButton.setEnabled(false);
            sendSettlementRequest(ACTION_SEND_OTP, "", activity);
        } else {
            util.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
        }
    }

    private void showOtpDialog(String message, final Activity activity) {
        // A new dialog is built for each successful OTP round, replacing the one the field held
        // before.
        otpDialog = new Dialog(activity);
        otpDialog.setTitle(R.string.enter_otp);
        otpDialog.setContentView(R.layout.dialog_settlement_otp);
        ((TextView) otpDialog.findViewById(R.id.tvOtpMessage)).setText(message);
        final EditText otpInput = (EditText) otpDialog.findViewById(R.id.etSettlementOtp);
        final Button otpButton = (Button) otpDialog.findViewById(R.id.btnSubmitOtp);
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed OTP is only checked for being non-empty; its length and content are
                // not checked here.
                String otp = otpInput.getText().toString().trim();
                if (otp.equals("")) {
                    Toast.makeText(activity, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (util.isNetworkAvailable(activity)) {
                    // Repoints the shared button field at Submit, so the confirm reply re-enables
                    // Submit rather than Settle Now.
                    submitButton = otpButton;
                    submitButton.setEnabled(false);
                    sendSettlementRequest(ACTION_CONFIRM_OTP, otp, activity);
                } else {
                    util.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
                }
            }
        });
        otpDialog.show();
    }

    private void sendSettlementRequest(final String actionType, String otp, final Activity activity) {
        String savedUrl = util.getInstantUrl(activity);
        // A missing URL can arrive as the text "null", so both forms count as absent; the button
        // is re-enabled because the caller already disabled it.
        if (savedUrl.isEmpty() || savedUrl.equalsIgnoreCase("null")) {
            submitButton.setEnabled(true);
            util.showStatusDialog("Service Unavailable.", activity);
            return;
        }
        // The saved URL is split in two: scheme plus authority becomes the Retrofit base, and its
        // path, such as /a/b, is passed to the post call below.
        Uri savedUri = Uri.parse(savedUrl);
        PostValidateInstantSettlement postValidateInstantSettlement = ValidateRetrofitClient
                .getClient(savedUri.getScheme() + "://" + savedUri.getAuthority())
                .create(PostValidateInstantSettlement.class);
        String[] credentials = util.getMobileAndPin(activity);
        InstantSettlementRequest settlementRequest = new InstantSettlementRequest();
        settlementRequest.setIMEINo(util.getDeviceSerialsJoined(activity));
        settlementRequest.setDeviceID(util.getAndroidId(activity));
        settlementRequest.setMobileNo(credentials[0]);
        settlementRequest.setSMSPWD(credentials[1]);
        settlementRequest.setAgentID(util.getMemberNo(activity));
        settlementRequest.setFreshnessKey(util.getNewFreshnessKey(activity));
        settlementRequest.setActionType(actionType);
        settlementRequest.setTrnType(trnType);
        settlementRequest.setAmount(amount);
        settlementRequest.setTrnNo(trnNo);
        settlementRequest.setIsWeb(0);
        // Empty for the OTP request round; it carries the typed code only in the confirm round.
        settlementRequest.setOTP(otp);
        InstantSettlementRequestBean requestBean = new InstantSettlementRequestBean();
        try {
            // The request's JSON is encoded by ResponseDecoder and sent as a single string field,
            // next to the authentication key.
            requestBean.setInstantSettlementRequest(ResponseDecoder.encode(new Gson().toJson(settlementRequest)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBean.setAuthenticationKey(AadhaarAppUtils.getFbAuthKey(activity));
        Call<ResponseBody> call = postValidateInstantSettlement.InstantSettlementRequestPost(savedUri.getPath(), requestBean);
        // Shown after the call is built and before enqueue; both callbacks dismiss it first.
        progressDialog = util.createProgressDialog("Wait", "Processing your request...", activity);
        progressDialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Any status other than 200 is treated as the server being down, and the body is
                // not read.
                if (response.code() != 200) {
                    submitButton.setEnabled(true);
                    util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                    return;
                }
                try {
                    // The body is JSON whose InstantSettlementResult string is either plain text
                    // starting with "Error:", shown as it is, or an encoded payload that is
                    // decoded into InstantSettlementResult.
                    String result = new org.json.JSONObject(response.body().string()).getString("InstantSettlementResult");
                    if (result.startsWith("Error:")) {
                        submitButton.setEnabled(true);
                        util.showStatusDialog(result, activity);
                        return;
                    }
                    InstantSettlementResult settlementResult = new Gson().fromJson(ResponseDecoder.decode(result), InstantSettlementResult.class);
                    int statusCode = settlementResult.getStatusCode();
                    String statusMsg = settlementResult.getStatusMsg();
                    // The keys are saved before the status is checked, so every decoded reply
                    // rotates them.
                    util.saveFreshnessKeys(activity, settlementResult.getOldSessionKey(), settlementResult.getNewSessionKey());
                    submitButton.setEnabled(true);
                    // Status 0 moves to the next step. After action 2 the OTP dialog opens with
                    // the server's message; after action 3 that dialog closes and the home dialog
                    // shows.
                    if (statusCode == 0 && actionType.equals(ACTION_SEND_OTP)) {
                        showOtpDialog(statusMsg, activity);
                    } else if (statusCode == 0) {
                        otpDialog.dismiss();
                        util.showHomeDialog(statusMsg, activity);
                    } else if (statusCode == -2) {
                        util.showDeleteAndLoginDialog("Session Expired", "", statusMsg, activity, R.drawable.session_expired_icon);
                    } else if (statusCode == 77) {
                        util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                    } else {
                        util.showStatusDialog(statusMsg, activity);
                    }
                } catch (Exception e) {
                    // Any read, parse or decode failure lands here, re-enabling the button and
                    // showing the generic server message.
                    submitButton.setEnabled(true);
                    util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure gets the same handling as a bad reply: dialog closed, button
                // re-enabled, generic message shown.
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
            }
        });
    }
}
