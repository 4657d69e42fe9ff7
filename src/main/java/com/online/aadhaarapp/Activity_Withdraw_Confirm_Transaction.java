/*
 * Shows a cash-withdrawal confirmation screen filled from the biometric capture step's intent
 * extras, and on submit posts an encoded confirmation request to a server whose address also
 * arrives in the extras. onCreate fills fields and labels, then wires both buttons. Submit runs
 * confirmTransaction, which builds the request from the capture bean, the stored settings and the
 * permission-supplied mobile data, then hands it to sendValidation, which posts it with Retrofit
 * and handles the reply. A successful reply rotates the stored freshness keys and passes a receipt
 * bundle to Activity_Withdraw_Success; every other reply or call failure re-enables submit and
 * shows a dialog.
 */
package com.online.aadhaarapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.ResponseDecoder;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import android.support.v7.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Withdraw_Confirm_Transaction extends AppCompatActivity
{
    private TextView adhaarNoView, dateView, trnIdView, bankNameView, serviceTypeView, amountView;
    private Button submitButton, cancelButton;
    private int serviceType,deviceType;
    /**
     * Transaction values copied from the intent extras in onCreate and read again later, when the
     * request and the success bundle are built.
     */
    private String adhaarNo = "", amount = "", bankId = "", bankName = "", bankUrl = "", maskedAdhaarNo = "", timeStamp = "", stan = "", requestId = "", dynamicUrl = "", keyOrderId = "";
    private String deviceInfo = "", deviceId = "", trnId = "", fixedId = "", pidData = "", oldFreshnessKey = "", newFreshnessKey = "";
    /**
     * Capture result from the previous screen; confirmTransaction reads device data, session key,
     * hmac and PID data from it, so submit needs it to be non-null.
     */
    private SecugenResponseBean secugenBean = null;
    private String pidBlock = "", mobileNo = "", smsPassword = "", deviceName = "", macAddress = "";

    private AadhaarAppUtils utils;
    private PermissionHelper permissionHelper;
    /**
     * Kept as a field so the asynchronous response callback can dismiss the same dialog that
     * sendValidation showed.
     */
    private Dialog progressDialog = null;
    /**
     * Shared by both buttons: a tap within 1000 ms of the last accepted tap on either one is
     * dropped.
     */
    private long lastClickTime = 0;
    private DeviceUtils deviceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__withdraw__confirm__transaction);
        // initViews must run first because it creates utils, which the permission
        // callback and the extras handling below use.
        initViews();

        //permissions////
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // Fills the mobile number and SMS password sent in the request; if this callback
                // never runs, both go out as empty strings.
                String[] mobileAndPin = utils.getMobileAndPin(Activity_Withdraw_Confirm_Transaction.this);
                mobileNo = mobileAndPin[0];
                smsPassword = mobileAndPin[1];
            }
        });

        //getting data from last activity////
        Bundle extras = getIntent().getExtras();
        // Fields and labels are filled only when the caller marked the intent with
        // FromWithdrawBioMetric; otherwise the labels stay blank from initViews and the fields
        // keep their empty defaults.
        if ((extras != null)) {
            if (extras.containsKey("FromWithdrawBioMetric")) {
                pidBlock = (String)extras.get("KEY_PIDBLOCK");
                adhaarNo = (String) extras.get("UserAdhaarNo");
                maskedAdhaarNo = (String) extras.get("UserMaskedAdhaarNo");
                amount = (String) extras.get("UserAmount");
                bankId = (String) extras.get("SelectedBankId");
                deviceInfo = (String)extras.get("SecugenDeviceInfo");
                // The int casts unbox the stored value, so the caller must supply ServiceType and
                // KEY_DEVICE_TYPE or this line throws.
                serviceType = (int)extras.get("ServiceType");
                bankName = (String)extras.get("SelectedBankName");
                bankUrl= (String)extras.get("SelectedBankUrl");
                trnId= (String)extras.get("TrnId");
                timeStamp = (String)extras.get("KEY_TimeStamp");
                stan = (String)extras.get("KEY_STAN");
                requestId = (String)extras.get("KEY_RequestID");
                dynamicUrl = (String)extras.get("KEY_DynamicURL");
                // The device id comes from the device itself, not from the extras, and is sent as
                // DeviceID in the request.
                deviceId = utils.getAndroidId(this);
                deviceType = (int)extras.get("KEY_DEVICE_TYPE");
                deviceName = (String)extras.get("DeviceName");
                macAddress = (String)extras.get("MacAddress");
                keyOrderId = (String)extras.get("KeyOrderID");
                secugenBean = (SecugenResponseBean)extras.get("SecugenBean");
                // pidData is only a copy; the request reads the PID data straight from secugenBean
                // again.
                if(secugenBean!=null){
                    pidData = secugenBean.getDataval();
                }

                adhaarNoView.setText(maskedAdhaarNo);
                // Only service type 3 sets a label, and the provider-type check picks its wording;
                // any other value leaves the label blank.
                if (serviceType == 3) {
                    if(utils.getProviderType(this).equals("3")){
                        serviceTypeView.setText(R.string.withdraw_money_yes_bank);
                    }else {
                        serviceTypeView.setText(R.string.withdraw_money);
                    }
                }
                amountView.setText(amount);
                bankNameView.setText(bankName);
                trnIdView.setText(trnId);
                // provider type "3" shows the order id when one was given
                if(utils.getProviderType(this).equals("3") && !(keyOrderId.equals(""))){
                    trnIdView.setText(keyOrderId);
                }else {
                    trnIdView.setText(trnId);
                }
                dateView.setText(timeStamp);

            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an accepted tap at 5000 ms and another at 5600 ms gives 600 < 1000, so
                // the second tap does nothing and lastClickTime stays 5000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                utils.showConfirmHomeDialog(Activity_Withdraw_Confirm_Transaction.this,"Status","Are you sure you want to cancel Transaction ?");
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (utils.isNetworkAvailable(Activity_Withdraw_Confirm_Transaction.this)) {
                    // Disabled before the call so a second submit cannot send a duplicate request;
                    // each reply branch that stays on this screen turns it back on.
                    submitButton.setEnabled(false);
                    confirmTransaction();
                } else {
                    utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.",
                            Activity_Withdraw_Confirm_Transaction.this);
                }
            }
        });
    }

    private void confirmTransaction()
    {
        Uri uri = Uri.parse(dynamicUrl);
        String authority = uri.getAuthority();
        String scheme = uri.getScheme();
        String baseUrl = scheme + "://" + authority;
        PostValidateTransaction service = ValidateRetrofitClient.getClient(baseUrl).create(PostValidateTransaction.class);

        String providerType = utils.getProviderType(this);
        // The stored freshness key goes out with the request; the reply's old key must later match
        // the stored key for the reply to be accepted.
        String freshnessKeyNew =  utils.getNewFreshnessKey(this);
        ValidateTransactionRequestBean body = new ValidateTransactionRequestBean();

        ConfirmTransactionRequest request = new ConfirmTransactionRequest();
        // The device, key and score fields come from the capture bean unchanged, so a null bean
        // makes confirmTransaction throw here.
        request.setDeviceCertificateMc (secugenBean.getDeviceInfo_mc());
        request.setDeviceInfoDc(secugenBean.getDeviceInfo_dc());
        request.setDeviceInfoDpId(secugenBean.getDeviceInfo_dpId());
        request.setDeviceInfoMi(secugenBean.getDeviceInfo_mi());
        request.setDeviceInfoRdsId(secugenBean.getDeviceInfo_rdsId());
        request.setDeviceInfoRdsVer(secugenBean.getDeviceInfo_rdsVer());
        request.setSkey(secugenBean.getSkeyVal());

        request.setDeviceID(deviceId);
        request.setAadharNo(adhaarNo);
        request.setAgentID(utils.getMemberNo(this));
        request.setHmac(secugenBean.getHmac());
        // bankId, requestId and trnId must hold decimal integers, because Integer.valueOf throws
        // NumberFormatException on any other text.
        request.setIINNo(Integer.valueOf(bankId));
        // mobileNo and smsPassword come from the permission callback, not from the extras.
        request.setMobileNo(mobileNo);
        request.setOPRefNo(Integer.valueOf(requestId));
        request.setPIDData(secugenBean.getDataval());
        request.setTrnNo(Integer.valueOf(trnId));
        request.setTimeStamp(timeStamp);
        request.setSMSPWD(smsPassword);
        request.setSkeyCi(secugenBean.getSkey_ci());
        request.setPIDDataType(secugenBean.getData_type());
        request.setIMEINo(utils.getDeviceSerialsJoined(this));
        request.setFreshnessKey(freshnessKeyNew);
        request.setErrCode(secugenBean.getResp_ErrorCode());
        request.setErrInfo(secugenBean.getResp_ErrorInfo());
        request.setNmPoints(secugenBean.getResp_NMPoints());
        request.setqScore(secugenBean.getResp_QScore());
        request.setSrno(secugenBean.getResp_SrNo());

        // The request is turned into JSON with Gson and then encoded with ResponseDecoder; if
        // either step throws, the trace is printed and the body is sent without its request field.
        try {
            Gson gson =  new Gson();
            String sendJson = gson.toJson(request);
            String encryptedData = new ResponseDecoder().encode(sendJson);
            body.setConfirmTransactionRequest(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        // The authentication key is set outside the try, so it is sent even when encoding failed.
        body.setAuthenticationKey(utils.getFbAuthKey(this));
        sendValidation(service,body, this);
    }
    private void sendValidation(PostValidateTransaction service, ValidateTransactionRequestBean body, final Activity activity) {
        Call<ResponseBody> call;
        // Only the path of dynamicUrl goes to the service method; the host part was already fixed
        // when the client was built.
        final String requestUrl =  Uri.parse(dynamicUrl).getPath();
        call = service.ValidateTransactionRequestPost(requestUrl, body);
        // The progress dialog is shown before the asynchronous call, and both callbacks close it.
        progressDialog = utils.createProgressDialog("Wait","Processing your request...",activity);
        progressDialog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The null and isShowing checks keep dismiss from running on a dialog that is
                // missing or already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only HTTP 200 is parsed; any other code gets the server-down dialog.
                if (response.code() == 200) {

                    try {
                        String stringValue = response.body().string();
                        JSONObject replyJson = new JSONObject(stringValue);
                        // The payload sits under ConfirmTransactionResult. A missing key, bad JSON
                        // or a body that cannot be read throws into the catch below, which shows
                        // the generic server message.
                        String responseData = replyJson.getString("ConfirmTransactionResult");

                        // AEPS SUCCESS RESPONSE CONDITION
                        if (!(responseData.startsWith("Error:"))) {

                            String decodedJsonString = new ResponseDecoder().decode(responseData);
                            ConfirmTransactionResponse reply = new Gson().fromJson(decodedJsonString, ConfirmTransactionResponse.class);
                            String oldFreshnessKey = reply.getOldFreshnessKey();
                            String newFreshnessKey = reply.getNewFreshnessKey();
                            String existingFreshnessKey =  utils.getNewFreshnessKey(Activity_Withdraw_Confirm_Transaction.this);
                            // Key rotation: if the stored key is K1 and the reply carries old K1
                            // and new K2, the match saves both and K2 is sent next time. A reply
                            // whose old key differs stops here with the authentication-failed
                            // dialog, before the status is read.
                            if(existingFreshnessKey.equalsIgnoreCase(oldFreshnessKey)){
                                utils.saveFreshnessKeys(Activity_Withdraw_Confirm_Transaction.this,oldFreshnessKey,newFreshnessKey);
                            } else {
                                submitButton.setEnabled(true);
                                utils.showDeleteAndLoginDialog("Error","","Authnetication Failed!!!",
                                        Activity_Withdraw_Confirm_Transaction.this,R.drawable.access_denied_icon);
                                return;
                            }
                            //from server
                            int statusCode = reply.getStatusCode();
                            String statusString = reply.getStatusMsg();

                            if (statusCode == 0)
                            {
                                // Even with status 0, the success screen opens only when
                                // IsShowReceipt is 1; otherwise the message is shown and the user
                                // stays here.
                                if (reply.getIsShowReceipt() == 1) {

                                    String responseCode = reply.getResponseCode();
                                    String responseMessage = reply.getResponseMessage();
                                    String aepsStan = reply.getSTAN();
                                    String aepsRRN = reply.getRRN();
                                    String aepsUIDAIAuthCode = reply.getUIDAIAuthCode();
                                    String aepsBcName = reply.getBCName();
                                    String aepsBcLocation = reply.getBCLocation();
                                    String aepsTimeStamp = reply.getTimeStamp();
                                    String aepsMatmReqId = reply.getMATMReqID();
                                    String createdAgentId = reply.getAgentID();
                                    String createdTerminalId = reply.getTerminalID();
                                    Double balance = reply.getACCBalance();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("UserAdhaarNo",adhaarNo);
                                    bundle.putString("UserMaskedAdhaarNo",maskedAdhaarNo);
                                    bundle.putString("UserAmount",amount);
                                    bundle.putString("SelectedBankId",bankId);
                                    // ServiceType is always written as 3 here, whatever value
                                    // arrived in the extras.
                                    bundle.putInt("ServiceType",3);
                                    bundle.putString("SecugenDeviceInfo",deviceInfo);
                                    bundle.putString("SelectedBankName",bankName);
                                    // TrnDate is the server's timestamp, not the one shown on this
                                    // screen, while TrnId keeps the local transaction number.
                                    bundle.putString("TrnDate",aepsTimeStamp);
                                    bundle.putString("TrnId",trnId);
                                    bundle.putString("SelectedBankUrl",bankUrl);
                                    bundle.putString("ResponseCode",responseCode);
                                    bundle.putString("ResponseMessage",responseMessage);
                                    bundle.putString("KEY_STAN",aepsStan);
                                    bundle.putString("KEY_RRN",aepsRRN);
                                    bundle.putString("KEY_UIDAIAUTHCODE",aepsUIDAIAuthCode);
                                    // String.valueOf on a null Double gives the text "null", so
                                    // the next screen gets that text when the balance is missing.
                                    bundle.putString("KEY_ACC_BALANCE",String.valueOf(balance));
                                    bundle.putString("KEY_MATMREQID",aepsMatmReqId);
                                    bundle.putString("KEY_BCName",aepsBcName);
                                    bundle.putString("KEY_BCLocation",aepsBcLocation);
                                    bundle.putString("KEY_AgentID",createdAgentId);
                                    bundle.putString("KEY_TerminalID",createdTerminalId);
                                    bundle.putInt("KEY_DEVICE_TYPE",deviceType);
                                    bundle.putString("DeviceName",deviceName);
                                    bundle.putString("MacAddress",macAddress);
                                    bundle.putString("FromWithdrawConfirm","true");

                                    Intent nextIntent = new Intent(Activity_Withdraw_Confirm_Transaction.this,
                                            Activity_Withdraw_Success.class);
                                    nextIntent.putExtras(bundle);
                                    startActivity(nextIntent);
                                    // finish removes this screen so that back on the success
                                    // screen cannot return to a request that has already been
                                    // confirmed.
                                    finish();
                                } else {
                                    submitButton.setEnabled(true);
                                    utils.showHomeDialog(statusString, Activity_Withdraw_Confirm_Transaction.this);
                                }
                            }
                            else if (statusCode == 1) { //error
                                submitButton.setEnabled(true);
                                utils.showHomeDialog(statusString, activity);
                            }
                            else if (statusCode == 4)
                            {
                                submitButton.setEnabled(true);
                                utils.showHomeDialog(statusString, activity);
                            }
                            else if (statusCode == -2) //session expired
                            {
                                submitButton.setEnabled(true);
                                // The session-expired dialog with the delete-and-login choice is
                                // the only branch here that uses its own icon.
                                utils.showDeleteAndLoginDialog("Session Expired", "", statusString,
                                        activity, R.drawable.session_expired_icon);
                            }else if (statusCode == 77)  //server down
                            {
                                // Status 77 shows the fixed server-down text and ignores the
                                // server's status message.
                                submitButton.setEnabled(true);
                                utils.showServerDownDialog("The server is temporarily unable to process" +
                                        " your request. Try again later.",activity);
                            }
                            else{
                                submitButton.setEnabled(true);
                                utils.showHomeDialog(statusString, activity);
                            }

                        } else {
                            //server returned an error message
                            submitButton.setEnabled(true);
                            utils.showHomeDialog(responseData,activity);
                        }
                    } catch (Exception e) {
                        //server not returning proper response
                        submitButton.setEnabled(true);
                        utils.showHomeDialog("The server is temporarily unable to process" +
                                " your request. Try again later.",activity);
                        e.printStackTrace();
                    }
                } else {
                    // Any HTTP code other than 200 lands here, and the body is never read.
                    submitButton.setEnabled(true);
                    utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.",
                            Activity_Withdraw_Confirm_Transaction.this);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure: the dialog is closed and submit turns back on so
                // the user can try again.
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                utils.showHomeDialog("The server is temporarily unable to process your request. Try again later.",activity);
            }
        });
    }

    private void initViews() {

        adhaarNoView = findViewById(R.id.tvUserAdharNo);
        dateView  = findViewById(R.id.tvTrnDate);
        trnIdView = findViewById(R.id.tvTrnId);
        bankNameView  = findViewById(R.id.tvBankName);
        serviceTypeView = findViewById(R.id.tvServiceType);
        amountView = findViewById(R.id.tvUserAmount);
        submitButton = findViewById(R.id.btnSubmitForm);
        // Starts enabled; it is switched off only for the time a request is in flight.
        submitButton.setEnabled(true);
        cancelButton = findViewById(R.id.btnCancelTrn);
        // utils is created here, and onCreate uses it right after this method returns.
        utils = new AadhaarAppUtils();
        deviceUtils = new DeviceUtils();

        fixedId = "345252352678766";

        // Labels are cleared so that a screen opened without the withdraw extras shows blanks
        // instead of layout text.
        adhaarNoView.setText("");
        dateView.setText("");
        trnIdView.setText("");
        bankNameView.setText("");
        serviceTypeView.setText("");
        amountView.setText("");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel prompt is shown and the key is consumed, so the answer decides.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            utils.showConfirmHomeDialog(this,"Status","Pressing back would cancel your current transaction. Proceed to Cancel ?");
            // Returning true consumes the back key, so the activity is never finished directly;
            // the dialog decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch(requestCode) {
            // Request code 11 comes back from a screen the permission helper opened, so
            // permissions are checked again and the callback can fill the mobile data.
            case 11:
                permissionHelper.recheckPermissions();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state is written before super so that it is part of the bundle handed back
        // to the helper's constructor on recreation.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the helper, which calls onPermissionsGranted when access
        // is granted.
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
