/*
 * Shows a confirmation screen for a balance inquiry whose fingerprint capture was finished on the
 * previous screen, then posts the transaction to a server and routes to a success screen or a
 * dialog. onCreate copies the intent extras into fields, fills the summary views and wires both
 * buttons. Submit leads to submitTransaction, which builds a request from the captured biometric
 * bean and the fields, serializes and encodes it, and hands it to postTransaction. postTransaction
 * sends it asynchronously, decodes the reply, checks the echoed freshness key, stores the new keys
 * and branches on the server status code.
 */
package com.online.aadhaarapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.online.aadhaarapp.ApiUtils.PostValidateTransaction;
import com.online.aadhaarapp.ApiUtils.ValidateRetrofitClient;
import com.online.aadhaarapp.Pojo.ConfirmTransactionRequest;
import com.online.aadhaarapp.Pojo.ConfirmTransactionResponse;
import com.online.aadhaarapp.Pojo.SecugenResponseBean;
import com.online.aadhaarapp.Pojo.ValidateTransactionRequestBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.ResponseDecoder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the transaction data for one confirmation; submitButton stays disabled while a request is
 * in flight and is re-enabled on every outcome except the move to the success screen.
 */
public class Activity_BalInquiry_Confirm_Transaction extends AppCompatActivity {

    private Button cancelButton, submitButton;
    private String adhaarNo = "",amount = "", bankId = "";
    private String bankName = "", bankUrl = "", maskedAdhaarNo = "", timeStamp = "",stan="", requestId = "";
    private AadhaarAppUtils commonUtils;
    private String  secugenDeviceInfo = "",deviceName="",macAddress="";
    private String deviceId = "",trnId="";
    private int serviceType;
    private TextView adhaarNoView, trnDateView, trnIdView, bankNameView, serviceTypeView;
    private String keyOrderId="",pendingText="",fixedKey="",StrOldFreshnessKey="";
    private String  StrNewFreshnessKey="";
    private String dataval="",StrStatus="";
    /**
     * Captured device and PID values; submitTransaction reads every device and biometric request
     * field from this bean, so it must have arrived in the extras before submit is tapped.
     */
    private SecugenResponseBean secugenBean=null;
    /**
     * mobileNo and smsPassword are filled only by the permission callback; until it fires they
     * keep their empty defaults and are sent that way.
     */
    private String pidBlock="",mobileNo="",smsPassword="";
    /**
     * Shared by both buttons, so a tap on either one within one second of a tap on the other is
     * ignored as well.
     */
    private long lastClickTime = 0;
    private Dialog progressDialog=null;
    private String dynamicUrl="";
    private int deviceType;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balinquiry_confirm_transaction);
        // Must run first, because it creates commonUtils, which the permission callback and the
        // extras handling below both use.
        initViews();

        // The callback may fire now or later, after the user grants access; each time it fires, it
        // overwrites the mobile number and SMS password used by the next submit.
        permissionHelper=new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                String[] mobileAndPin=commonUtils.getMobileAndPin(Activity_BalInquiry_Confirm_Transaction.this);
                mobileNo=mobileAndPin[0];
                smsPassword=mobileAndPin[1];
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
        {
            // Fields are loaded only when this marker key is present; otherwise the views stay
            // blank from initViews and secugenBean stays null.
            if (bundle.containsKey("FromBalInquiryBioMetric")){
                pidBlock=(String)bundle.get("KEY_PIDBLOCK");
                adhaarNo = (String)bundle.get("UserAdhaarNo");
                maskedAdhaarNo = (String)bundle.get("UserMaskedAdhaarNo");
                amount = (String)bundle.get("UserAmount");
                bankId = (String)bundle.get("SelectedBankId");
                secugenDeviceInfo=(String)bundle.get("SecugenDeviceInfo");
                // The cast unboxes the stored value, so the caller must put ServiceType as an int;
                // a missing value would throw here.
                serviceType = (int)bundle.get("ServiceType");
                bankUrl = (String)bundle.get("SelectedBankUrl");
                bankName = (String)bundle.get("SelectedBankName");
                trnId = (String)bundle.get("TrnId");
                secugenBean = (SecugenResponseBean) bundle.get("SecugenBean");
                timeStamp = (String)bundle.get("KEY_TimeStamp");
                stan = (String)bundle.get("KEY_STAN");
                requestId = (String)bundle.get("KEY_RequestID");
                dynamicUrl = (String)bundle.get("KEY_DynamicURL");
                // Same unboxing rule as ServiceType: KEY_DEVICE_TYPE must be present as an int.
                deviceType=(int) bundle.get("KEY_DEVICE_TYPE");
                // The device id is read from the device itself, not from the extras.
                deviceId=commonUtils.getAndroidId(this);
                deviceName=(String)bundle.get("DeviceName");
                macAddress=(String)bundle.get("MacAddress");
                keyOrderId=(String)bundle.get("KeyOrderID");

                if (secugenBean!=null)
                {
                    dataval=secugenBean.getDataval();
                }

                adhaarNoView.setText(maskedAdhaarNo);
                // Only service type 1 gets a label; any other value leaves the service type view
                // empty. Provider type "3" picks its own label string.
                if (serviceType == 1) {
                    if (commonUtils.getProviderType(this).equals("3")){
                        serviceTypeView.setText(R.string.balance_inquiry_yes_bank);
                    }else {
                        serviceTypeView.setText(R.string.balance_inquiry);
                    }
                }

                bankNameView.setText(bankName);
                // For provider type "3", a non-empty key order id is shown in place of the
                // transaction id; in every other case trnId is shown.
                if (commonUtils.getProviderType(Activity_BalInquiry_Confirm_Transaction.this).equals("3") && !keyOrderId.equals("")){
                    trnIdView.setText(keyOrderId);
                }else {
                    trnIdView.setText(trnId);
                }
                trnDateView.setText(timeStamp);
            }
        }


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The dialog utility handles the user's answer; this screen only asks.
                commonUtils.showConfirmHomeDialog(Activity_BalInquiry_Confirm_Transaction.this,"Status","Are you sure you want to cancel Transaction ?");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same one-second guard as cancel: with a last tap at 5000 ms, a tap at 5600 ms
                // gives 600 < 1000 and is dropped, while a tap at 6000 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (commonUtils.isNetworkAvailable(Activity_BalInquiry_Confirm_Transaction.this)) {
                    // Disabled before sending to block a second submission; the response and
                    // failure handlers re-enable it.
                    submitButton.setEnabled(false);
                    submitTransaction();
                }
                else {
                    // Without a network, nothing is sent and the button stays enabled for a retry.
                    commonUtils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.",Activity_BalInquiry_Confirm_Transaction.this);
                }
            }
        });
    }

    private void submitTransaction() {
        Uri uri = Uri.parse(dynamicUrl);

        PostValidateTransaction apiService = ValidateRetrofitClient.getClient(uri.getScheme()+"://"+uri.getAuthority()).create(PostValidateTransaction.class);

        commonUtils.getOldFreshnessKey(Activity_BalInquiry_Confirm_Transaction.this);
        // This key travels with the request and is compared later against the old key the server
        // echoes back.
        String newFreshnessKey=commonUtils.getNewFreshnessKey(Activity_BalInquiry_Confirm_Transaction.this);

        ValidateTransactionRequestBean validateTransactionRequestBean=new ValidateTransactionRequestBean();

        ConfirmTransactionRequest confirmTransactionRequest=new ConfirmTransactionRequest();

        confirmTransactionRequest.setDeviceCertificateMc(secugenBean.getDeviceInfo_mc());
        confirmTransactionRequest.setDeviceInfoDc(secugenBean.getDeviceInfo_dc());
        confirmTransactionRequest.setDeviceInfoDpId(secugenBean.getDeviceInfo_dpId());
        confirmTransactionRequest.setDeviceInfoMi(secugenBean.getDeviceInfo_mi());
        confirmTransactionRequest.setDeviceInfoRdsId(secugenBean.getDeviceInfo_rdsId());
        confirmTransactionRequest.setDeviceInfoRdsVer(secugenBean.getDeviceInfo_rdsVer());
        confirmTransactionRequest.setSkey(secugenBean.getSkeyVal());
        confirmTransactionRequest.setDeviceID(deviceId);
        confirmTransactionRequest.setAadharNo(adhaarNo);
        confirmTransactionRequest.setAgentID(commonUtils.getMemberNo(this));
        confirmTransactionRequest.setHmac(secugenBean.getHmac());
        // bankId, requestId and trnId must hold integer text; Integer.valueOf throws
        // NumberFormatException otherwise, and these lines sit outside the try block, so the
        // exception leaves the click handler.
        confirmTransactionRequest.setIINNo(Integer.valueOf(bankId));
        confirmTransactionRequest.setMobileNo(mobileNo);
        confirmTransactionRequest.setOPRefNo(Integer.valueOf(requestId));
        confirmTransactionRequest.setPIDData(secugenBean.getDataval());
        confirmTransactionRequest.setTrnNo(Integer.valueOf(trnId));
        confirmTransactionRequest.setTimeStamp(timeStamp);
        confirmTransactionRequest.setSMSPWD(smsPassword);
        confirmTransactionRequest.setSkeyCi(secugenBean.getSkey_ci());
        confirmTransactionRequest.setPIDDataType(secugenBean.getData_type());
        confirmTransactionRequest          .setIMEINo(commonUtils.getDeviceSerialsJoined(this));
        confirmTransactionRequest.setFreshnessKey(newFreshnessKey);
        confirmTransactionRequest.setErrCode(secugenBean.getResp_ErrorCode());
        confirmTransactionRequest.setErrInfo(secugenBean.getResp_ErrorInfo());
        confirmTransactionRequest.setNmPoints(secugenBean.getResp_NMPoints());
        confirmTransactionRequest.setqScore(secugenBean.getResp_QScore());
        confirmTransactionRequest.setSrno(secugenBean.getResp_SrNo());



        // The request is turned into JSON, then passed through ResponseDecoder.encode, and only
        // the encoded string is placed in the outer bean.
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(confirmTransactionRequest);

            ResponseDecoder responseDecoder=new ResponseDecoder();
            json=responseDecoder.encode(json);


            validateTransactionRequestBean.setConfirmTransactionRequest(json);
        }
        catch (Exception e){
            e.printStackTrace();
            json = e.getMessage();
        }
        // The authentication key is attached whether or not encoding succeeded.
        validateTransactionRequestBean.setAuthenticationKey(AadhaarAppUtils.getFbAuthKey(this));


        postTransaction(apiService, validateTransactionRequestBean, Activity_BalInquiry_Confirm_Transaction.this);
    }

    /**
     * Sends the prepared bean and handles every reply on the callback; activity is used as the
     * owner of the dialogs shown from the callbacks.
     */
    private void postTransaction(PostValidateTransaction apiService, ValidateTransactionRequestBean validateTransactionRequestBean, final Activity activity) {

        Uri uridynamic = Uri.parse(dynamicUrl);

        // The endpoint path comes from the same dynamic URL whose scheme and authority built the
        // client, so one URL defines the whole target.
        Call<ResponseBody> call = apiService.ValidateTransactionRequestPost(uridynamic.getPath(),validateTransactionRequestBean);

        // Kept in a field so both asynchronous callbacks can dismiss it.
        progressDialog = commonUtils.createProgressDialog("Wait", "Processing your request...",activity);

        progressDialog.show();

        // enqueue runs the call off the main thread; on Android, Retrofit delivers these callbacks
        // on the main thread, so the view and dialog calls inside them are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Only HTTP 200 is parsed; any other code skips parsing and shows the fixed
                // server-down message.
                switch (response.code()){
                    case 200:
                        try {
                            String jsonStr = response.body().string();
                            org.json.JSONObject jsonObj = new org.json.JSONObject(jsonStr);
                            // The result field is a string: text starting with "Error:" is shown
                            // as is, and anything else is an encoded JSON payload decoded below.
                            String responseString = jsonObj.getString("ConfirmTransactionResult");
                            if (responseString.startsWith("Error:")){
                                submitButton.setEnabled(true);
                                commonUtils.showHomeDialog(responseString,activity);
                            }
                            else {
                                ResponseDecoder responseDecoder=new ResponseDecoder();
                                String jsonConfirm=responseDecoder.decode(responseString);

                                Gson gson = new Gson();
                                ConfirmTransactionResponse confirmTransactionResponse = gson.fromJson(jsonConfirm, ConfirmTransactionResponse.class);
                                String oldFreshnessKey=confirmTransactionResponse.getOldFreshnessKey();
                                String newFreshnessKey=confirmTransactionResponse.getNewFreshnessKey();
                                // the server must echo back the freshness key that was sent
                                if (commonUtils.getNewFreshnessKey(Activity_BalInquiry_Confirm_Transaction.this).equalsIgnoreCase(oldFreshnessKey)){

                                    // Keys are stored only after the echo matches, so a mismatched
                                    // reply leaves the saved freshness keys unchanged.
                                    commonUtils.saveFreshnessKeys(Activity_BalInquiry_Confirm_Transaction.this,oldFreshnessKey,newFreshnessKey);

                                    int statusCodeFromServer = confirmTransactionResponse.getStatusCode();
                                    String statusMessage = confirmTransactionResponse.getStatusMsg();

                                    // Status 0 means the server processed the request; a receipt
                                    // is then shown only when isShowReceipt is 1, otherwise the
                                    // status message is displayed.
                                    if (statusCodeFromServer == 0) {

                                        int isShowReceipt=confirmTransactionResponse.getIsShowReceipt();
                                        if (isShowReceipt==1){

                                            String resCode = confirmTransactionResponse.getResponseCode();
                                            String resMsg = confirmTransactionResponse.getResponseMessage();
                                            String stanResp= confirmTransactionResponse.getSTAN();
                                            String rrn = confirmTransactionResponse.getRRN();
                                            String uidai = confirmTransactionResponse.getUIDAIAuthCode();
                                            String bcName = confirmTransactionResponse.getBCName();

                                            String bcLoc = confirmTransactionResponse.getBCLocation();
                                            String trdate = confirmTransactionResponse.getTimeStamp();

                                            String matmreqid = confirmTransactionResponse.getMATMReqID();
                                            String agentid = confirmTransactionResponse.getAgentID();
                                            String tid = confirmTransactionResponse.getTerminalID();
                                            // String.valueOf turns the balance into text for the
                                            // bundle, which carries strings and ints only.
                                            String  accbal =String.valueOf(confirmTransactionResponse.getACCBalance());


                                            // These keys must match what
                                            // Activity_BalInquiry_Success reads; ServiceType is
                                            // always 1 here, whatever value arrived in the extras.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("UserAdhaarNo", adhaarNo);
                                            bundle.putString("UserMaskedAdhaarNo", maskedAdhaarNo);
                                            bundle.putString("UserAmount", amount);
                                            bundle.putString("SelectedBankId", bankId);
                                            bundle.putInt("ServiceType", 1);
                                            bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
                                            bundle.putString("SelectedBankName", bankName);
                                            bundle.putString("TrnDate", trdate);
                                            bundle.putString("TrnId", trnId);
                                            bundle.putString("SelectedBankUrl", bankUrl);
                                            bundle.putString("ResponseCode", resCode);
                                            bundle.putString("ResponseMessage", resMsg);
                                            bundle.putString("KEY_STAN", stanResp);
                                            bundle.putString("KEY_RRN", rrn);
                                            bundle.putString("KEY_UIDAIAUTHCODE", uidai);
                                            bundle.putString("KEY_ACC_BALANCE", accbal);
                                            bundle.putString("KEY_MATMREQID", matmreqid);
                                            bundle.putString("KEY_BCName", bcName);
                                            bundle.putString("KEY_BCLocation", bcLoc);
                                            bundle.putString("KEY_AgentID", agentid);
                                            bundle.putString("KEY_TerminalID", tid);
                                            bundle.putInt("KEY_DEVICE_TYPE",deviceType);
                                            bundle.putString("DeviceName",deviceName);
                                            bundle.putString("MacAddress",macAddress);
                                            bundle.putString("FromBalInquiryConfirm", "true");

                                            Intent intent = new Intent(Activity_BalInquiry_Confirm_Transaction.this, Activity_BalInquiry_Success.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            // finish removes this screen, so back from the success
                                            // screen does not return to a confirm page; the submit
                                            // button is left disabled on this path.
                                            finish();


                                        }
                                        else {
                                            submitButton.setEnabled(true);
                                            commonUtils.showHomeDialog(statusMessage, Activity_BalInquiry_Confirm_Transaction.this);
                                        }

                                    }
                                    else if (statusCodeFromServer == 1) {
                                        // Status 1 and status 4 show the server's own message and
                                        // allow a retry, the same as the final else branch.
                                        submitButton.setEnabled(true);

                                        commonUtils.showHomeDialog(statusMessage,activity);

                                    } else if (statusCodeFromServer == 4) {
                                        submitButton.setEnabled(true);
                                        commonUtils.showHomeDialog(statusMessage,activity);

                                    } else if (statusCodeFromServer == -2) {
                                        submitButton.setEnabled(true);
                                        // Status -2 is treated as an expired session and uses the
                                        // delete-and-login dialog with the session icon.
                                        commonUtils.showDeleteAndLoginDialog("Session Expired", "", statusMessage,activity, R.drawable.session_expired_icon);

                                    } else if (statusCodeFromServer == 77) {
                                        submitButton.setEnabled(true);
                                        // Status 77 ignores the server message and shows a fixed
                                        // server-down text.
                                        commonUtils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.",activity);

                                    } else {
                                        submitButton.setEnabled(true);
                                        commonUtils.showHomeDialog(statusMessage,activity);
                                    }
                                }
                                else {
                                    // Reached when the echoed old key differs from the stored new
                                    // key, compared ignoring case; the reply is rejected without
                                    // reading its status.
                                    submitButton.setEnabled(true);
                                    commonUtils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", Activity_BalInquiry_Confirm_Transaction.this, R.drawable.access_denied_icon);
                                }
                            }

                        } catch (Exception e) {
                            // Any failure while reading the body, parsing JSON, decoding or
                            // mapping lands here, including a missing ConfirmTransactionResult
                            // field.
                            submitButton.setEnabled(true);
                            commonUtils.showHomeDialog("The server is temporarily unable to process your request. Try again later.",activity);

                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Covers every non-200 HTTP code.
                        submitButton.setEnabled(true);
                        commonUtils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.",Activity_BalInquiry_Confirm_Transaction.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called for network errors or a request that could not be executed; the button is
                // re-enabled for a retry.
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                commonUtils.showHomeDialog("The server is temporarily unable to process your request. Try again later.",activity);
            }
        });
    }


    /**
     * Finds the views, creates the shared utility object and clears every summary field, so a
     * launch without the biometric extras shows a blank summary.
     */
    private void initViews() {
        adhaarNoView = (TextView) findViewById(R.id.tvUserAdharNo);
        trnDateView = (TextView) findViewById(R.id.tvTrnDate);
        trnIdView = (TextView) findViewById(R.id.tvTrnId);
        bankNameView = (TextView) findViewById(R.id.tvBankName);
        serviceTypeView = (TextView) findViewById(R.id.tvServiceType);
        submitButton = (Button) findViewById(R.id.btnSubmitForm);
        // Starts enabled; submitting is the only step that disables it.
        submitButton.setEnabled(true);
        cancelButton = (Button) findViewById(R.id.btnCancelTrn);
        commonUtils = new AadhaarAppUtils();
        fixedKey="345252352678766";

        // Blanked so that the layout's placeholder text never shows when no extras are loaded.
        adhaarNoView.setText("");
        trnDateView.setText("");
        trnIdView.setText("");
        bankNameView.setText("");
        serviceTypeView.setText("");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel prompt is shown and the key is consumed, so the answer decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            commonUtils.showConfirmHomeDialog(Activity_BalInquiry_Confirm_Transaction.this, "Status", "Pressing back would cancel your current transaction. Proceed to Cancel ?");
            return true;
        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 11 comes back, the helper checks permissions again,
        // which can fire the granted callback set up in onCreate.
        if (requestCode == 11){
            permissionHelper.recheckPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper state is written before super so it is part of the saved bundle and reaches
        // the helper constructor through savedInstanceState on recreation.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the helper, which decides whether the granted callback runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
