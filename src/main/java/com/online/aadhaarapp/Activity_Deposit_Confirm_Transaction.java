package com.online.aadhaarapp;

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

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirmation screen for a cash deposit, opened by the fingerprint capture with
 * FromDepositBioMetric; the twin of Activity_Withdraw_Confirm_Transaction. Submit posts the
 * customer's PID block to the DynamicURL the registration gave (ConfirmTransactionRequest); status 0
 * with a receipt opens the receipt (Activity_Withdraw_Success, ServiceType 2).
 */
public class Activity_Deposit_Confirm_Transaction extends AppCompatActivity {

    private static final String SERVER_DOWN = "The server is temporarily unable to process your request. Try again later.";

    private AadhaarAppUtils utils;
    private PermissionHelper permissionHelper;
    private Button submitButton;
    private Dialog progressDialog;
    private long lastClickTime = 0;
    private int deviceType;
    private SecugenResponseBean secugenBean;
    private String adhaarNo = "", maskedAdhaarNo = "", amount = "", bankId = "", bankName = "", bankUrl = "", trnId = "",
            timeStamp = "", requestId = "", dynamicUrl = "", deviceInfo = "", deviceName = "", macAddress = "",
            mobileNo = "", smsPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__withdraw__confirm__transaction);
        utils = new AadhaarAppUtils();
        submitButton = (Button) findViewById(R.id.btnSubmitForm);
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                String[] mobileAndPin = utils.getMobileAndPin(Activity_Deposit_Confirm_Transaction.this);
                mobileNo = mobileAndPin[0];
                smsPassword = mobileAndPin[1];
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("FromDepositBioMetric")) {
            adhaarNo = extras.getString("UserAdhaarNo");
            maskedAdhaarNo = extras.getString("UserMaskedAdhaarNo");
            amount = extras.getString("UserAmount");
            bankId = extras.getString("SelectedBankId");
            deviceInfo = extras.getString("SecugenDeviceInfo");
            bankName = extras.getString("SelectedBankName");
            bankUrl = extras.getString("SelectedBankUrl");
            trnId = extras.getString("TrnId");
            timeStamp = extras.getString("KEY_TimeStamp");
            requestId = extras.getString("KEY_RequestID");
            dynamicUrl = extras.getString("KEY_DynamicURL");
            deviceType = extras.getInt("KEY_DEVICE_TYPE");
            deviceName = extras.getString("DeviceName");
            macAddress = extras.getString("MacAddress");
            secugenBean = (SecugenResponseBean) extras.getSerializable("SecugenBean");
            String orderId = extras.getString("KeyOrderID");
            boolean yesBank = utils.getProviderType(this).equals("3");

            ((TextView) findViewById(R.id.tvUserAdharNo)).setText(maskedAdhaarNo);
            ((TextView) findViewById(R.id.tvServiceType)).setText(yesBank ? R.string.deposit_money_yes_bank : R.string.deposit_money);
            ((TextView) findViewById(R.id.tvUserAmount)).setText(amount);
            ((TextView) findViewById(R.id.tvBankName)).setText(bankName);
            // provider type "3" shows the order id when one was given
            ((TextView) findViewById(R.id.tvTrnId)).setText(yesBank && orderId != null && !orderId.isEmpty() ? orderId : trnId);
            ((TextView) findViewById(R.id.tvTrnDate)).setText(timeStamp);
        }

        findViewById(R.id.btnCancelTrn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                utils.showConfirmHomeDialog(Activity_Deposit_Confirm_Transaction.this, "Status", "Are you sure you want to cancel Transaction ?");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (utils.isNetworkAvailable(Activity_Deposit_Confirm_Transaction.this)) {
                    submitButton.setEnabled(false);
                    confirmTransaction();
                } else {
                    utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Deposit_Confirm_Transaction.this);
                }
            }
        });
    }

    private void confirmTransaction() {
        Uri uri = Uri.parse(dynamicUrl);
        PostValidateTransaction service = ValidateRetrofitClient.getClient(uri.getScheme() + "://" + uri.getAuthority())
                .create(PostValidateTransaction.class);

        ConfirmTransactionRequest request = new ConfirmTransactionRequest();
        request.setDeviceCertificateMc(secugenBean.getDeviceInfo_mc());
        request.setDeviceInfoDc(secugenBean.getDeviceInfo_dc());
        request.setDeviceInfoDpId(secugenBean.getDeviceInfo_dpId());
        request.setDeviceInfoMi(secugenBean.getDeviceInfo_mi());
        request.setDeviceInfoRdsId(secugenBean.getDeviceInfo_rdsId());
        request.setDeviceInfoRdsVer(secugenBean.getDeviceInfo_rdsVer());
        request.setSkey(secugenBean.getSkeyVal());
        request.setSkeyCi(secugenBean.getSkey_ci());
        request.setHmac(secugenBean.getHmac());
        request.setPIDData(secugenBean.getDataval());
        request.setPIDDataType(secugenBean.getData_type());
        request.setErrCode(secugenBean.getResp_ErrorCode());
        request.setErrInfo(secugenBean.getResp_ErrorInfo());
        request.setNmPoints(secugenBean.getResp_NMPoints());
        request.setqScore(secugenBean.getResp_QScore());
        request.setSrno(secugenBean.getResp_SrNo());
        request.setDeviceID(utils.getAndroidId(this));
        request.setIMEINo(utils.getDeviceSerialsJoined(this));
        request.setAadharNo(adhaarNo);
        request.setAgentID(utils.getMemberNo(this));
        request.setIINNo(Integer.valueOf(bankId));
        request.setOPRefNo(Integer.valueOf(requestId));
        request.setTrnNo(Integer.valueOf(trnId));
        request.setTimeStamp(timeStamp);
        request.setMobileNo(mobileNo);
        request.setSMSPWD(smsPassword);
        request.setFreshnessKey(utils.getNewFreshnessKey(this));

        ValidateTransactionRequestBean body = new ValidateTransactionRequestBean();
        try {
            body.setConfirmTransactionRequest(new ResponseDecoder().encode(new Gson().toJson(request)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        body.setAuthenticationKey(utils.getFbAuthKey(this));

        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", this);
        progressDialog.show();
        service.ValidateTransactionRequestPost(uri.getPath(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                if (response.code() != 200) {
                    utils.showServerDownDialog(SERVER_DOWN, Activity_Deposit_Confirm_Transaction.this);
                    return;
                }
                try {
                    handleReply(new JSONObject(response.body().string()).getString("ConfirmTransactionResult"));
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.showHomeDialog(SERVER_DOWN, Activity_Deposit_Confirm_Transaction.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                utils.showHomeDialog(SERVER_DOWN, Activity_Deposit_Confirm_Transaction.this);
            }
        });
    }

    /** The server's answer: "Error:..." as it is, else the encoded ConfirmTransactionResponse. */
    private void handleReply(String result) throws Exception {
        if (result.startsWith("Error:")) {
            utils.showHomeDialog(result, this);
            return;
        }
        ConfirmTransactionResponse reply = new Gson().fromJson(new ResponseDecoder().decode(result), ConfirmTransactionResponse.class);
        if (!utils.getNewFreshnessKey(this).equalsIgnoreCase(reply.getOldFreshnessKey())) {
            utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", this, R.drawable.access_denied_icon);
            return;
        }
        utils.saveFreshnessKeys(this, reply.getOldFreshnessKey(), reply.getNewFreshnessKey());
        int statusCode = reply.getStatusCode();
        if (statusCode == 0 && reply.getIsShowReceipt() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("UserAdhaarNo", adhaarNo);
            bundle.putString("UserMaskedAdhaarNo", maskedAdhaarNo);
            bundle.putString("UserAmount", amount);
            bundle.putString("SelectedBankId", bankId);
            bundle.putInt("ServiceType", 2);
            bundle.putString("SecugenDeviceInfo", deviceInfo);
            bundle.putString("SelectedBankName", bankName);
            bundle.putString("TrnDate", reply.getTimeStamp());
            bundle.putString("TrnId", trnId);
            bundle.putString("SelectedBankUrl", bankUrl);
            bundle.putString("ResponseCode", reply.getResponseCode());
            bundle.putString("ResponseMessage", reply.getResponseMessage());
            bundle.putString("KEY_STAN", reply.getSTAN());
            bundle.putString("KEY_RRN", reply.getRRN());
            bundle.putString("KEY_UIDAIAUTHCODE", reply.getUIDAIAuthCode());
            bundle.putString("KEY_ACC_BALANCE", String.valueOf(reply.getACCBalance()));
            bundle.putString("KEY_MATMREQID", reply.getMATMReqID());
            bundle.putString("KEY_BCName", reply.getBCName());
            bundle.putString("KEY_BCLocation", reply.getBCLocation());
            bundle.putString("KEY_AgentID", reply.getAgentID());
            bundle.putString("KEY_TerminalID", reply.getTerminalID());
            bundle.putInt("KEY_DEVICE_TYPE", deviceType);
            bundle.putString("DeviceName", deviceName);
            bundle.putString("MacAddress", macAddress);
            bundle.putString("FromDepositConfirm", "true");
            startActivity(new Intent(this, Activity_Withdraw_Success.class).putExtras(bundle));
            finish();
        } else if (statusCode == -2) {
            utils.showDeleteAndLoginDialog("Session Expired", "", reply.getStatusMsg(), this, R.drawable.session_expired_icon);
        } else if (statusCode == 77) {
            utils.showServerDownDialog(SERVER_DOWN, this);
        } else {
            utils.showHomeDialog(reply.getStatusMsg(), this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            utils.showConfirmHomeDialog(this, "Status", "Pressing back would cancel your current transaction. Proceed to Cancel ?");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
