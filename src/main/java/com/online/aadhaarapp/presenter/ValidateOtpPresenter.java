/*
 * Checks an OTP or SMS PIN with the server and, when it is accepted, stores the login session and
 * opens the home screen. validateOtp rejects empty input and a missing network, disables the
 * submit button and hands over to submitValidateRequest. That method builds and encodes a
 * ValidateOTPRequest with the current freshness key, and sendValidateOtpRequest posts it and
 * handles the reply asynchronously. On status 0 the cached bank list file is deleted and the
 * session ID, device list and balance are written to encrypted preferences; every other outcome
 * re-enables the button and shows a dialog. The submit button and progress dialog are held in
 * fields so the Retrofit callbacks can reach them.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.online.aadhaarapp.Activity_Home;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.ApiUtils.PostValidateOTP;
import com.online.aadhaarapp.ApiUtils.ValidateRetrofitClient;
import com.online.aadhaarapp.Pojo.ValidateOTPRequest;
import com.online.aadhaarapp.Pojo.ValidateOTPRequestBean;
import com.online.aadhaarapp.Pojo.ValidateOTPResult;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.contracts.ProfileContract;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ValidateOtpPresenter implements ProfileContract.ProfilePanel {
    /**
     * Built only when validation succeeds, as encrypted preferences named "KeyLoginDetails".
     */
    private SharedPreferences prefs;
    /**
     * Name of the cached bank list file under AadhaarNewFiles that a successful validation
     * deletes.
     */
    private static String bankListFileName = "BaseBankList.json";
    private SharedPreferences.Editor prefsEditor;
    /**
     * JSON form of the device list from the reply, stored under "DeviceTypeList".
     */
    private String deviceListJson = "";
    private Dialog progressDialog = null;
    private Button submitButton;
    /**
     * Weak so the presenter does not keep the host alive; bindHost replaces it when the host is
     * recreated.
     */
    private WeakReference<ProfileContract.ProfileHost> view;
    private AadhaarAppUtils util;

    public ValidateOtpPresenter(ProfileContract.ProfileHost view) {
        this.view = new WeakReference<>(view);
        this.util = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(ProfileContract.ProfileHost view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Throws only when the field is null. After the host is collected it returns null, which
     * getActivity turns into a null Activity.
     */
    private ProfileContract.ProfileHost getView() throws NullPointerException {
        if(view == null)
            throw new NullPointerException("View is unavailable");
        else
            return view.get();
    }

    @Override
    public void validateOtp(String mobileNo,String smspwd,String agentId, String otp,String deviceId,String imeiNo,Boolean smsPin,Activity activity,Button submitButton) {
        this.submitButton = submitButton;
        if (smsPin) {
            if (otp.equals("")) {
                Toast.makeText(getActivity(), "Enter SMS Pin.", Toast.LENGTH_SHORT).show();
            } else {
                if (util.isNetworkAvailable(activity)) {
                    // Disabled so a second tap cannot send another request while this one is
                    // pending; every failure path below enables it again.
                    submitButton.setEnabled(false);
                    submitValidateRequest(mobileNo,smspwd,agentId,otp,deviceId,imeiNo,activity);
                } else {
                    util.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
                }
            }
        }else{
            if (otp.equals("")) {
                Toast.makeText(getActivity(), "Enter OTP ", Toast.LENGTH_SHORT).show();
            } else {
                if (util.isNetworkAvailable(activity)) {
                    submitButton.setEnabled(false);
                    submitValidateRequest(mobileNo,smspwd,agentId,otp,deviceId,imeiNo,activity);
                } else {
                    util.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
                }
            }
        }

    }
    private void submitValidateRequest(String mobileNo,String smspwd,String agentId, String otp,String deviceId,String imeiNo,Activity activity){
        String Url = null;
        String savedUrl = util.getInstantUrl(AppHolder.getAppContext());
        if (!savedUrl.isEmpty() && !savedUrl.equalsIgnoreCase("null")) {
            Url = savedUrl;
            Uri savedUri = Uri.parse(Url);
            Uri newUri = null;
            newUri = Uri.parse(savedUri.getScheme() + "://" + savedUri.getAuthority());
            Retrofit retrofit = ValidateRetrofitClient.getClient(newUri.toString());
            util.getOldFreshnessKey(activity);
            // The freshness key stored from the last exchange goes into the request. The server
            // returns a new pair, which is saved once the reply is decoded.
            String newFreshnessKey = util.getNewFreshnessKey(activity);
            PostValidateOTP postValidateOTP = retrofit.create(PostValidateOTP.class);
            ValidateOTPRequestBean requestBean = new ValidateOTPRequestBean();
            ValidateOTPRequest otpRequest = new ValidateOTPRequest();
            otpRequest.setAgentID(agentId);
            otpRequest.setDeviceID(deviceId);
            otpRequest.setMobileNo(mobileNo);
            otpRequest.setSMSPWD(smspwd);
            otpRequest.setIMEINo(imeiNo);
            otpRequest.setOTP(otp);
            otpRequest.setFreshnessKey(newFreshnessKey);
            // Serialised with Gson and passed through ResponseDecoder.encode. If that throws, the
            // bean still goes out holding only the authentication key.
            try {
                String jsonData = new Gson().toJson(otpRequest);
                ResponseDecoder responseDecoder = new ResponseDecoder();
                String encryptedRequest = responseDecoder.encode(jsonData);
                requestBean.setValidateOTPRequest(encryptedRequest);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            requestBean.setAuthenticationKey(util.getFbAuthKey(activity));
            sendValidateOtpRequest(postValidateOTP,requestBean,activity);
        } else {
            submitButton.setEnabled(true);
            util.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
        }

    }

    /**
     * Re-reads the URL, posts the bean to its path and keeps a progress dialog up until a callback
     * runs.
     */
    private void sendValidateOtpRequest(PostValidateOTP postValidateOTP,ValidateOTPRequestBean requestBean, final Activity activity){
        String Url = null;
        String originUrl = util.getInstantUrl(AppHolder.getAppContext());
        if (originUrl != null && !originUrl.isEmpty() && !originUrl.equals("") && !originUrl.equals("null")) {
            Url = originUrl;
            Uri originUri = Uri.parse(Url);
            String originPath = originUri.getPath();
            Call<ResponseBody> call = postValidateOTP.ValidateOTPRequestPost(originPath,requestBean);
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
                    // Only HTTP 200 is parsed. The body's "ValidateOTPResult" string is shown as
                    // it stands when it starts with "Error:"; otherwise it is decoded and read
                    // into ValidateOTPResult.
                    if(response.code() == 200) {
                        try {
                            String responseString = response.body().string();
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                            String validateOTPResult = jsonObject.getString("ValidateOTPResult");
                            if (validateOTPResult.startsWith("Error:")) {
                                submitButton.setEnabled(true);
                                util.showStatusDialog(validateOTPResult, activity);
                            } else {
                                ResponseDecoder responseDecoder = new ResponseDecoder();
                                String decodedValidateOTPResult = responseDecoder.decode(validateOTPResult);
                                Gson gson = new Gson();
                                ValidateOTPResult otpResult = gson.fromJson(decodedValidateOTPResult, ValidateOTPResult.class);
                                int statusCode = otpResult.getStatusCode();
                                String statusMsg = otpResult.getStatusMsg();
                                String oldFreshnessKey = otpResult.getOldFreshnessKey();
                                String newFreshnessKey = otpResult.getNewFreshnessKey();
                                // Saved before the status branch, so the returned keys are stored
                                // whatever the status code.
                                util.saveFreshnessKeys(activity, oldFreshnessKey, newFreshnessKey);
                                // 0 means accepted. 1 and any unlisted code show the server
                                // message, -2 opens a session-expired dialog and 77 a server-down
                                // dialog.
                                if (statusCode == 0) {
                                    // Remove the cached bank list file
                                    try {
                                        File mediaStorageDir = new File(
                                                Environment.getExternalStorageDirectory(),
                                                "AadhaarNewFiles");
                                        File bankListFile = new File(mediaStorageDir,
                                                bankListFileName);
                                        if (bankListFile.exists()) {
                                            util.deleteRecursive(bankListFile);
                                        }
                                    } catch (Exception e) {
                                        // A failure to delete the file is only printed, so the
                                        // login still continues.
                                        e.printStackTrace();
                                    }
                                    String userSessionId = otpResult.getSessionID();
                                    Double aepsBalance = otpResult.getAEPSBalance();
                                    Gson importDeviceGson = new Gson();
                                    deviceListJson = importDeviceGson.toJson(otpResult.getDeviceList());
                                    // The preferences password comes from the host's activity,
                                    // while the preferences themselves are built on the
                                    // application context with both key and value encryption.
                                    String prefsPassword = util.getPrefsKey(getActivity());
                                    encrypted.preferences.lib.core.builder.SecurePreferencesBuilder encPrefs = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder();

                                    prefs = encPrefs.withContext(AppHolder.getAppContext()).withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails").withPassword(prefsPassword).build();
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putString("UserSessionID", userSessionId);
                                    prefsEditor.putString("DeviceTypeList", deviceListJson);
                                    // A null AEPSBalance goes to String.valueOf(Object) and is
                                    // stored as the text "null"; a balance of 1250.5 is stored as
                                    // "1250.5".
                                    prefsEditor.putString("ServerBalance", String.valueOf(aepsBalance));
                                    // commit writes synchronously, so the session ID, device list
                                    // and balance are saved before the home screen starts and this
                                    // activity finishes.
                                    prefsEditor.commit();
                                    Intent i = new Intent(activity, Activity_Home.class);
                                    activity.startActivity(i);
                                    activity.finish();
                                } else if (statusCode == 1) {
                                    submitButton.setEnabled(true);
                                    util.showStatusDialog(statusMsg, activity);
                                } else if (statusCode == -2) {
                                    submitButton.setEnabled(true);
                                    util.showDeleteAndLoginDialog("Session Expired", "", statusMsg, activity, R.drawable.session_expired_icon);
                                } else if (statusCode == 77) {
                                    submitButton.setEnabled(true);
                                    util.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                                } else {
                                    submitButton.setEnabled(true);
                                    util.showStatusDialog(statusMsg, activity);
                                }
                            }
                        } catch (Exception e) {
                            // Covers a missing body, malformed JSON, a failed decode or a missing
                            // field, and reports each as a server problem.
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
                    // Network failures and errors while building the request land here; non-200
                    // replies go to onResponse instead.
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
     * Returns null when the host is gone, so the toasts in validateOtp are then given a null
     * context.
     */
    public Activity getActivity(){
        Activity ac = null;
        try {
            ac = getView().getActivity();
        }catch (NullPointerException e){}
        return ac;
    }
}
