/*
 * Loads the agent's wallet balance and then submits an instant settlement of that whole balance to
 * a server. fetchWalletBalance starts a SessionStore task with this presenter as listener. Its
 * onBalanceResult checks the returned freshness key, saves the key pair and fills amount and the
 * balance label. settleWallet then looks at amount: an empty, zero or positive value decides
 * between a toast and sendSettlementRequest, which builds an encoded request that
 * enqueueSettlement posts asynchronously. The balance must therefore arrive before settleWallet is
 * called, and submitButton, amount and progressDialog are shared between the request code and the
 * Retrofit callbacks.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.online.aadhaarapp.Activity_Confirm_OrderSettlement;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ApiUtils.PostValidateInstantSettlement;
import com.online.aadhaarapp.ApiUtils.ValidateRetrofitClient;
import com.online.aadhaarapp.Pojo.InstantSettlementRequest;
import com.online.aadhaarapp.Pojo.InstantSettlementRequestBean;
import com.online.aadhaarapp.Pojo.InstantSettlementResult;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ResultListener;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.Utils.SessionStore;
import com.online.aadhaarapp.contracts.ChangeContract;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InstantSettlementPresenter implements ResultListener, ChangeContract.ChangePanel {
    /**
     * Set by settleWallet, then sent with the request and again as an extra to the confirmation
     * screen.
     */
    private String trnType = "";
    /**
     * This value, trnNo and isWeb are sent as they stand, since no method here changes them.
     */
    private String actionType = "1";
    private Integer trnNo = 0;
    private Integer isWeb = 0;
    private String mobileNo = "";
    private String smsPassword = "";
    /**
     * Stays empty until a balance reply with STCODE 0 fills it from "AEPSWallet". settleWallet
     * reads the empty string as a failed fetch, and this exact string is sent as the settlement
     * amount.
     */
    private String amount = "";
    private String imeiNo = "";
    private String deviceId = "";
    private String agentId = "";
    private String walletBalance = "";
    /**
     * Created in enqueueSettlement and dismissed by whichever Retrofit callback runs.
     */
    private Dialog progressDialog = null;
    private boolean success = false;
    private HashMap<String, String> balanceResponse = null;
    private Button submitButton;
    private TextView balanceView;
    /**
     * Weak, so the presenter does not keep a destroyed host alive; once the host is collected,
     * getHost returns null and getContext yields null.
     */
    private WeakReference<ChangeContract.ChangeHost> view;
    private AadhaarAppUtils util;

    /**
     * Credentials are read at construction through the host's context cast to Activity, so the
     * host must already supply a Context. Element 0 becomes mobileNo and element 1 becomes
     * smsPassword, and both are reused by the balance task and the settlement request.
     */
    public InstantSettlementPresenter(ChangeContract.ChangeHost host) {
        this.view = new WeakReference<>(host);
        this.util = new AadhaarAppUtils();
        String [] credentials = util.getMobileAndPin((Activity) getContext());
        this.mobileNo = credentials[0];
        this.smsPassword = credentials[1];
    }

    @Override
    public void bindHost(ChangeContract.ChangeHost view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void fetchWalletBalance(TextView balanceView) {
        this.balanceView = balanceView;
        SessionStore sessionStore;
        try {
            if (util.isNetworkAvailable(getContext())) {
                // The presenter passes itself as the ResultListener; the mobile number and SMS
                // password are the task's arguments.
                sessionStore = new SessionStore(getContext(), this,true);
                sessionStore.execute(mobileNo, smsPassword);
            } else
                util.showStatusDialog(
                        "Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getContext());
        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Stores the flag and map in fields first, because handleBalanceResult reads them from there.
     */
    @Override
    public void onBalanceResult(boolean success, HashMap<String, String> response){
        this.success = success;
        this.balanceResponse = response;
        handleBalanceResult();
    }

    /**
     * The reply is accepted only when its OldSessionKey equals, ignoring case, the key from
     * getNewFreshnessKey. For a stored key "k1", a reply carrying "K1" passes; anything else shows
     * an authentication-failed login dialog and leaves amount untouched.
     */
    private void handleBalanceResult(){
        if (success) {
            if (balanceResponse != null) {
                String old_session_key = balanceResponse.get("OldSessionKey");
                String new_session_key = balanceResponse.get("NewSessionKey");
                String freshnessKey = util.getNewFreshnessKey((Activity) getContext());
                if (freshnessKey.equalsIgnoreCase(old_session_key)) {
                    util.saveFreshnessKeys((Activity) getContext(), old_session_key, new_session_key);
                    // STCODE must hold an integer string. 0 shows the balance, 1 and any unlisted
                    // code show STMSG, -2 opens a session-expired login dialog and 77 a
                    // server-down dialog.
                    int stcode = Integer.parseInt(balanceResponse.get("STCODE"));
                    String stmsg = balanceResponse.get("STMSG");
                    if (stcode == 0) {
                        // amount and walletBalance both take "AEPSWallet". An empty value is shown
                        // as "-" but still leaves amount empty, which settleWallet later reports
                        // as a failed fetch.
                        amount = balanceResponse.get("AEPSWallet");
                        walletBalance = balanceResponse.get("AEPSWallet");
                        String bal = balanceResponse.get("BAL");
                        balanceView.setText(getContext().getString(R.string.apeps_wallet_bal_text) + " "
                                + ((amount.equalsIgnoreCase("")) ? "-" : amount));
                        util.saveWalletBalances(bal,walletBalance,(Activity)getContext());
                    } else if (stcode == 1) {
                        util.showStatusDialog(stmsg, (Activity) getContext());
                    } else if (stcode == -2) {
                        util.showLoginDialog("Session Expired", stmsg, (Activity) getContext());
                    } else if (stcode == 77) {
                        util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", (Activity) getContext());
                    } else {
                        util.showStatusDialog(stmsg, (Activity) getContext());
                    }
                }else{
                    util.showLoginDialog("Error", "Authnetication Failed!!!", (Activity) getContext());
                }

            } else {
                // Reached when the task reports success but hands back no map.
                util.showStatusDialog( "Your internet connection might be slow. Please connect to working internet connection.", (Activity) getContext());
            }
        } else {
            // Clearing amount makes settleWallet report that the balance could not be fetched.
            amount = "";
        }
    }


    @Override
    public void settleWallet(String trnType,Button settleButton,Activity activity) {
        this.trnType = trnType;
        this.submitButton = settleButton;
        try {
            if (amount.equalsIgnoreCase("")) {
                getHost().showToast(makeToast("Could Not Fetch Wallet Balance"));
            } else if (Double.parseDouble(amount) > 0) {
                validateAndSettle();
            } else {
                getHost().showToast(makeToast("Insufficient Balance"));
            }
        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * The button is disabled before the request goes out so that a second tap cannot send it
     * again. Every failure path in sendSettlementRequest and enqueueSettlement enables it again,
     * and only status 0 leaves it off because the activity then finishes.
     */
    private void validateAndSettle(){
        if (util.isNetworkAvailable(getContext())) {
            submitButton.setEnabled(false);
            sendSettlementRequest();
        } else {
            util.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getContext());
        }
    }

    private void sendSettlementRequest(){
        imeiNo = util.getDeviceSerialsJoined(getContext());
        deviceId = util.getAndroidId(getContext());
        agentId = util.getMemberNo(getContext());
        String Url = null;
        String savedUrl = util.getInstantUrl(getContext());
        if (!savedUrl.isEmpty() && !savedUrl.equalsIgnoreCase("null")) {
            Url = savedUrl;
            Uri savedUri = Uri.parse(Url);
            Uri newUri = Uri.parse(savedUri.getScheme() + "://" + savedUri.getAuthority());
            Retrofit retrofit = ValidateRetrofitClient.getClient(newUri.toString());
            util.getOldFreshnessKey((Activity) getContext());
            // The freshness key sent here is the same one that handleBalanceResult compares
            // against the server's OldSessionKey.
            String newFreshnessKey = util.getNewFreshnessKey((Activity) getContext());
            PostValidateInstantSettlement postValidateInstantSettlement = retrofit.create(PostValidateInstantSettlement.class);
            InstantSettlementRequestBean requestBean = new InstantSettlementRequestBean();
            InstantSettlementRequest settlementRequest = new InstantSettlementRequest();
            settlementRequest.setIMEINo(imeiNo);
            settlementRequest.setDeviceID(deviceId);
            settlementRequest.setMobileNo(mobileNo);
            settlementRequest.setSMSPWD(smsPassword);
            settlementRequest.setAgentID(agentId);
            settlementRequest.setFreshnessKey(newFreshnessKey);
            settlementRequest.setActionType(actionType);
            settlementRequest.setTrnType(trnType);
            settlementRequest.setAmount(amount);
            settlementRequest.setTrnNo(trnNo);
            settlementRequest.setIsWeb(isWeb);
            // The request is serialised with Gson and passed through ResponseDecoder.encode. If
            // that throws, the bean is still sent with only the authentication key set.
            try {
                String jsonData = new Gson().toJson(settlementRequest);
                ResponseDecoder responseDecoder = new ResponseDecoder();
                String encryptedRequest = responseDecoder.encode(jsonData);
                requestBean.setInstantSettlementRequest(encryptedRequest);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            requestBean.setAuthenticationKey(util.getFbAuthKey(getContext()));
            enqueueSettlement(postValidateInstantSettlement,requestBean,(Activity)getContext());
        } else {
            submitButton.setEnabled(true);
            util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", (Activity) getContext());

        }

    }

    /**
     * Reads the instant URL again and posts the bean to its path. The progress dialog stays up
     * until one of the callbacks runs on completion.
     */
    private void enqueueSettlement(PostValidateInstantSettlement postValidateInstantSettlement,InstantSettlementRequestBean requestBean,final Activity activity){

        String Url = null;
        String originUrl = util.getInstantUrl(activity);
        if (originUrl != null && !originUrl.isEmpty() && !originUrl.equals("") && !originUrl.equals("null")) {
            Url = originUrl;
            Uri originUri = Uri.parse(Url);
            String originPath = originUri.getPath();
            Call<ResponseBody> call = postValidateInstantSettlement.InstantSettlementRequestPost(originPath,requestBean);
            progressDialog = util.createProgressDialog("Wait", "Processing your request...",
                    activity);
            progressDialog.show();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // Only HTTP 200 is parsed, and the body must be JSON with an
                    // "InstantSettlementResult" string. A value starting with "Error:" is shown as
                    // it stands; anything else is decoded and read into InstantSettlementResult.
                    if(response.code() == 200) {
                        try {
                            String responseString = response.body().string();
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                            String settlementReply = jsonObject.getString("InstantSettlementResult");
                            if (settlementReply.startsWith("Error:")) {
                                submitButton.setEnabled(true);
                                util.showStatusDialog(settlementReply, activity);
                            } else {
                                ResponseDecoder responseDecoder = new ResponseDecoder();
                                String decodedReply = responseDecoder.decode(settlementReply);
                                Gson gson = new Gson();
                                InstantSettlementResult settlementResult = gson.fromJson(decodedReply, InstantSettlementResult.class);
                                int statusCode = settlementResult.getStatusCode();
                                String onScreenMsg = settlementResult.getStatusMsg();
                                String oldFreshnessKey = settlementResult.getOldSessionKey();
                                String newFreshnessKey = settlementResult.getNewSessionKey();
                                // The returned key pair is saved before the status branch, so it
                                // is stored for every decoded reply whatever its status.
                                util.saveFreshnessKeys(activity, oldFreshnessKey, newFreshnessKey);
                                 // On 0 the confirmation screen receives the requested amount,
                                 // which is the whole fetched wallet balance. It also gets the
                                 // actual amount, transaction number and charge from the server,
                                 // and this activity finishes so the user cannot return to it.
                                 if (statusCode == 0) {
                                    Intent i = new Intent(getContext(), Activity_Confirm_OrderSettlement.class);
                                    i.putExtra("TrnType",trnType);
                                    i.putExtra("SettleAmount",amount);
                                    i.putExtra("ActualSettleAmount",settlementResult.getActualAmount());
                                    i.putExtra("TrnNo",settlementResult.getTrnNo());
                                    i.putExtra("Charge",settlementResult.getCharge());
                                    getContext().startActivity(i);
                                    activity.finish();
                                } else if (statusCode == 1) {
                                    submitButton.setEnabled(true);
                                    util.showStatusDialog(onScreenMsg, activity);
                                } else if (statusCode == -2) {
                                    submitButton.setEnabled(true);
                                    util.showDeleteAndLoginDialog("Session Expired", "", onScreenMsg, activity, R.drawable.session_expired_icon);
                                } else if (statusCode == 77) {
                                    submitButton.setEnabled(true);
                                    util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                                } else {
                                    submitButton.setEnabled(true);
                                    util.showStatusDialog(onScreenMsg, activity);
                                }
                            }
                        } catch (Exception e) {
                            submitButton.setEnabled(true);
                            util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
                            e.printStackTrace();
                        }
                    }else{
                        submitButton.setEnabled(true);
                        util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                    }
                }


                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called for network failures and for errors raised while building the
                    // request; non-200 replies go to onResponse instead.
                    progressDialog.dismiss();
                    submitButton.setEnabled(true);
                    util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);

                }
            });
        } else {
            submitButton.setEnabled(true);
            util.showStatusDialog("Service Unavailable.", activity);
        }
    }

    /**
     * Throws only when the field itself is null. A host that has been garbage collected yields
     * null instead, so callers such as makeToast fail on the returned value.
     */
    private ChangeContract.ChangeHost getHost() throws NullPointerException {
        if(view == null)
            throw new NullPointerException("View is unavailable");
        else
            return view.get();
    }

    /**
     * Catches the NullPointerException raised by getHost or by a collected host and returns null,
     * so callers that cast the result to Activity get null rather than an exception.
     */
    public Context getContext(){
        Context ct = null;
        try{
            ct = getHost().getContext();
        }catch(NullPointerException e){}
        return ct;
    }

    /**
     * Uses the application context from the host. A collected host makes this throw, and
     * settleWallet catches that.
     */
    private Toast makeToast(String msg) {
        return Toast.makeText(getHost().getAppContext(),msg,Toast.LENGTH_SHORT);
    }
}
