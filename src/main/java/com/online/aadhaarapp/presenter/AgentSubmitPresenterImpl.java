/*
 * Submits the finished agent registration: sendRequest stores every form value and the four proof
 * image strings, checks that each image is present and the network is up, then postRegistration
 * builds and encodes the request and enqueueRegistration posts it asynchronously. The registration
 * URL is split so its scheme and authority form the Retrofit base while its path is passed with
 * the call. The server reply is decoded, its session keys are saved, and its status code picks the
 * next dialog or screen. submitButton is disabled while a request is in flight and re-enabled on
 * the failure branches so the agent can retry. The host view is reached through a weak reference,
 * and getContext returns null once it is gone.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.online.aadhaarapp.ApiUtils.PostValidateAgentRegistration;
import com.online.aadhaarapp.ApiUtils.ValidateRetrofitClient;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Activity_Agent_Registration_First_Step;
import com.online.aadhaarapp.Activity_Check_Agent_Registration;
import com.online.aadhaarapp.Activity_Login_OTP;
import com.online.aadhaarapp.Pojo.AgentRegistrationRequest;
import com.online.aadhaarapp.Pojo.AgentRegistrationRequestBean;
import com.online.aadhaarapp.Pojo.AgentRegistrationResult;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ResponseDecoder;
import com.online.aadhaarapp.contracts.RegistrationContract;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AgentSubmitPresenterImpl implements RegistrationContract.AgentSubmitPresenter {

    /**
     * Hold strings passed in by the caller; they are sent as kyc1 to kyc4 with a leading comma
     * prepended.
     */
    private String identityProofImage = "";
    private String addressProofImage = "";
    private String shopImage = "";
    private String passportImage = "";
    private Button submitButton;

    /**
     * mobileNo and smsPassword are filled once in the constructor; imei, deviceId and agentId are
     * refreshed on each sendRequest.
     */
    private String imei = "";
    private String deviceId = "";
    private String agentId = "";
    private String mobileNo ="";
    private String smsPassword = "";
    /**
     * Never changed in this class, so every request sends 0.
     */
    private Integer isWeb= 0;
    /**
     * Kept as a field so the asynchronous callbacks can dismiss the dialog that was shown before
     * the call was enqueued.
     */
    private Dialog progressDialog = null;

    /**
     * Copies of sendRequest's parameters; postRegistration reads only these fields when it builds
     * the request.
     */
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String emailId = "";
    private String phone1 = "";
    private String phone2 = "";
    private String dob = "";
    private String stateId = "";
    private String districtId = "";
    private String address = "";
    private String block = "";
    private String city = "";
    private String landmark = "";
    private String location = "";
    private String mohhalla = "";
    private String panNo = "";
    private String pinCode = "";
    private String shopName = "";
    private String shopType = "";
    private String qualificationType = "";
    private String populationType = "";
    private String locationType = "";

    //MVP Pattern Implementation
    private WeakReference<RegistrationContract.AgentSubmitView> viewRef;
    private AadhaarAppUtils helper;

    public AgentSubmitPresenterImpl(RegistrationContract.AgentSubmitView viewHost) {
        // A 'weak reference' to the view is stored here
        viewRef = new WeakReference<RegistrationContract.AgentSubmitView>(viewHost);
        helper = new AadhaarAppUtils();

        // getting mobile details already stored
        String[] mobileDetails = helper.getMobileAndPin((Activity)getContext());
        // The getMobileAndPin call above works only because viewRef is assigned first, since
        // getContext reads it; index 0 is taken as the mobile number and index 1 as the SMS
        // password.
        mobileNo = mobileDetails[0];
        smsPassword = mobileDetails[1];
    }

    @Override
    public void attachView(RegistrationContract.AgentSubmitView viewHost) {
        // Replaces the weak reference so later getContext calls reach the new host.
        viewRef = new WeakReference<RegistrationContract.AgentSubmitView>(viewHost);
    }

    @Override
    public void sendRequest(String firstName2,
                                 String middleName2,
                                 String lastName2,
                                 String emailId2,
                                 String phone1New,
                                 String phone2New,
                                 String date,
                                 String state_id,
                                 String district_id,
                                 String address_new,
                                 String block_new,
                                 String city_new,
                                 String landmark_new,
                                 String location_new,
                                 String mohhalla_new,
                                 String pan_no,
                                 String pin_code,
                                 String shop_name,
                                 String shopType_new,
                                 String qualificationType_new,
                                 String populationType_new,
                                 String locationType_new,
                                 String identityProofNew,
                                 String addressProofNew,
                                 String shopImageNew,
                                 String passportImageNew,
                                 Button button,
                                 Activity activity) {
        // Stored so postRegistration and the network callbacks can re-enable it later.
        submitButton = button;
        firstName = firstName2;
        middleName = middleName2;
        lastName = lastName2;
        emailId = emailId2;
        phone1 = phone1New;
        phone2 = phone2New;
        dob = date;
        stateId = state_id;
        districtId = district_id;
        address = address_new;
        block = block_new;
        city = city_new;
        landmark = landmark_new;
        location = location_new;
        mohhalla = mohhalla_new;
        panNo = pan_no;
        pinCode = pin_code;
        shopName = shop_name;
        shopType = shopType_new;
        qualificationType = qualificationType_new;
        populationType = populationType_new;
        locationType = locationType_new;
        identityProofImage = identityProofNew;
        addressProofImage = addressProofNew;
        shopImage = shopImageNew;
        passportImage = passportImageNew;

        // Read on every call before validation, so these values are current for the request even
        // if an earlier attempt failed an image check.
        imei = helper.getDeviceSerialsJoined(getContext());
        deviceId = helper.getAndroidId(getContext());
        agentId = helper.getMemberNo(getContext());

        // Images are checked in the order identity, address, shop, passport; the first empty one
        // shows a toast and re-enables the button, and nothing is sent.
        if(identityProofNew.equalsIgnoreCase("")){
            helper.showToast((Activity) getContext(), "Please Upload Identity Proof Image");
            button.setEnabled(true);
        }
        else if(addressProofNew.equalsIgnoreCase("")){
            helper.showToast((Activity) getContext(), "Please Upload Address Proof Image");
            button.setEnabled(true);
        }
        else if(shopImageNew.equalsIgnoreCase("")){
            helper.showToast((Activity) getContext(), "Please Upload Shop Image");
            button.setEnabled(true);
        }
        else if(passportImageNew.equalsIgnoreCase("")){
            helper.showToast((Activity) getContext(), "Please Upload Passport Size Image");
            button.setEnabled(true);
        }
        else
        {
            boolean isNetworkDataEnabled = helper.isNetworkAvailable(getContext());

            if(isNetworkDataEnabled == true)
            {
                // Disabled before posting, so a second tap cannot send another registration while
                // this one is pending.
                button.setEnabled(false);
                postRegistration();
            }
            else
            {
                helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) getContext());
            }
        }
    }

    private void postRegistration()
    {
        // A missing URL can arrive as an empty string or the literal text 'null'; either one stops
        // the submit and re-enables the button.
        String url = helper.getAgentRegistrationUrl(getContext());
        if(url.isEmpty() || url.equalsIgnoreCase("null"))
        {
            submitButton.setEnabled(true);
            helper.showStatusDialog("The server is temporarily unable to process your request. Try again later.",(Activity)getContext());
        }
        else
        {
            // Only scheme and authority form the Retrofit base, e.g. scheme 'https' plus '://'
            // plus the authority; enqueueRegistration takes the path from the same URL and passes
            // it with the call.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();

            scheme = scheme + "://";

            Retrofit retrofitAgentRegistrationClient = ValidateRetrofitClient.getClient(scheme + authority);

            helper.getOldFreshnessKey((Activity)getContext());
            // The new freshness key goes into the request; the keys the server returns are saved
            // in onResponse after a successful decode.
            String newFreshnessKey = helper.getNewFreshnessKey((Activity)getContext());

            PostValidateAgentRegistration postValidateAgentRegistration =
                    retrofitAgentRegistrationClient.create(PostValidateAgentRegistration.class);

            AgentRegistrationRequestBean requestBean = new AgentRegistrationRequestBean();
            AgentRegistrationRequest request = new AgentRegistrationRequest();

            // All identity, contact and address fields go into the inner request, which is
            // serialized to JSON and encoded into a single string.
            request.setAgentID(agentId);
            request.setDeviceID(deviceId);
            request.setFreshnessKey(newFreshnessKey);
            request.setIMEINo(imei);
            request.setMobileNo(mobileNo);
            request.setSMSPWD(smsPassword);
            request.setIsWeb(isWeb);
            request.setFirstName(firstName);
            request.setMiddleName(middleName);
            request.setLastName(lastName);
            request.setEmailid(emailId);
            request.setPhone1(phone1);
            request.setPhone2(phone2);
            request.setDOB(dob);
            request.setStateID(stateId);
            request.setDistrictID(districtId);
            request.setAddress(address);
            request.setBlock(block);
            request.setCity(city);
            request.setLandMark(landmark);
            request.setLocation(location);
            request.setMohhalla(mohhalla);
            request.setPanNo(panNo);
            request.setPinCode(pinCode);
            request.setShopName(shopName);
            request.setShopType(shopType);
            request.setQualificationType(qualificationType);
            request.setPopulationType(populationType);
            request.setLocationType(locationType);

            try {
                Gson gson = new Gson();
                // If serializing or encoding throws, the stack trace is printed and the bean is
                // sent without its AgentRegistrationRequest value set.
                String requestJson = gson.toJson(request);
                requestBean.setAgentRegistrationRequest(new ResponseDecoder().encode(requestJson));
            }
            catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }

            // The authentication key and the four images sit on the outer bean beside the encoded
            // request, not inside it.
            requestBean.setAuthenticationKey(helper.getFbAuthKey(getContext()));
            requestBean.setKyc1(","+identityProofImage);
            requestBean.setKyc2(","+addressProofImage);
            requestBean.setKyc3(","+shopImage);
            requestBean.setKyc4(","+passportImage);

            // The cast requires the host's getAppContext to return an Activity; the same Activity
            // is later used for every dialog.
            enqueueRegistration(postValidateAgentRegistration, requestBean, (Activity)getContext());
        }
    }

    private void enqueueRegistration(PostValidateAgentRegistration registrationApi,
                                     AgentRegistrationRequestBean requestBean,
                                     Activity activity) {

        // The URL is read again; besides the cases checked in postRegistration, this check also
        // covers null.
        String url = helper.getAgentRegistrationUrl(activity);
        if(url == null || url.isEmpty() || url.equals("") || url.equals("null"))
        {
            submitButton.setEnabled(true);
            helper.showStatusDialog("Service Unavailable.", activity);
        }
        else
        {
            Uri uri = Uri.parse(url);
            // This path pairs with the scheme-and-authority base built in postRegistration to form
            // the full request URL.
            String path = uri.getPath();

            Call<ResponseBody> callValidateAgent = registrationApi.AgentRegistrationRequestPost(path,
                                                                                              requestBean);

            //show progress bar
            progressDialog = helper.createProgressDialog("Wait", "Processing your request...", activity);
            // Shown before enqueue so it stays up for the whole request; both callbacks dismiss
            // it.
            progressDialog.show();

            callValidateAgent.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Dismissed before any parsing, so it closes whatever the HTTP status is.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Only HTTP 200 is parsed; any other code re-enables the button and shows the
                    // server-down dialog.
                    if(response.code() == 200)
                    {
                        try {

                            String responseStr = response.body().string();

                            org.json.JSONObject jObject = new org.json.JSONObject(responseStr);
                            // The AgentRegistrationResult string is either plain error text
                            // starting with 'Error:', which is shown as is, or an encoded payload
                            // that ResponseDecoder turns back into JSON.
                            String registrationReply = jObject.getString("AgentRegistrationResult");

                            if(registrationReply.startsWith("Error:"))
                            {
                                submitButton.setEnabled(true);
                                helper.showStatusDialog(registrationReply, activity);
                            }
                            else
                            {
                                String decryptedJson = new ResponseDecoder().decode(registrationReply);
                                Gson gson = new Gson();
                                final AgentRegistrationResult result = gson.fromJson(decryptedJson, AgentRegistrationResult.class);

                                // statusCode picks the branch below: 0 is success, -2 an expired
                                // session, 77 the server-down dialog, and 1 or any other value
                                // shows the server's message.
                                int statusCode = result.getStatusCode();
                                String statusMessage = result.getStatusMsg();
                                String oldSessionKey = result.getOldSessionKey();
                                String newSessionKey = result.getNewSessionKey();

                                // Saved before branching on statusCode, so the session keys are
                                // stored whatever status comes back.
                                helper.saveFreshnessKeys(activity, oldSessionKey, newSessionKey);
                                if (statusCode == 0) {

                                    String memberNo = result.getBCID();

                                    // MemberNo is stored only when BCID is non-empty and not the
                                    // text 'null', and only if the KeyLoginDetails preferences
                                    // file already exists under the app's data directory;
                                    // otherwise the status dialog still appears but nothing is
                                    // saved.
                                    if(memberNo!=null && !memberNo.isEmpty() && !memberNo.equalsIgnoreCase("") && !memberNo.equals("null"))
                                    {
                                        String keyLoginDetailsFilePath = "/data/data/" + activity.getApplicationContext().getPackageName() + "/shared_prefs/KeyLoginDetails.xml";
                                        File keyLoginDetailsFile = new File(keyLoginDetailsFilePath);
                                        if(keyLoginDetailsFile.exists())
                                        {
                                            String encryptKey = helper.getPrefsKey(activity);
                                            SharedPreferences prefMember = new encrypted.preferences.lib.core.builder.SecurePreferencesBuilder().withContext(AppHolder.getAppContext()).withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails").withPassword(encryptKey).build();
                                            SharedPreferences.Editor memberEdit = prefMember.edit();
                                            memberEdit.putString("MemberNo", memberNo);
                                            // commit writes synchronously, so MemberNo is stored
                                            // before the dialog can navigate away.
                                            memberEdit.commit();
                                        }
                                    }

                                    final lib.dialog.alert.AlertDialogBuilder dialogBuilder = new lib.dialog.alert.AlertDialogBuilder(getContext());
                                    dialogBuilder.setTitle("Status");
                                    dialogBuilder.setMessage(statusMessage);
                                    dialogBuilder.setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogBuilder.dismiss();
                                            // Agent status picks the next screen: 1 goes to OTP
                                            // login, 4 to the registration check, 0 or 9 back to
                                            // the first registration step, and any other value
                                            // only closes the dialog. CLEAR_TASK together with
                                            // NEW_TASK empties the current task, so Back cannot
                                            // return to the registration forms.
                                            if(result.getAgentStatus() == 1)
                                            {
                                                Intent intent1 = new Intent(getContext(), Activity_Login_OTP.class);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                getContext().startActivity(intent1);
                                                ((Activity)getContext()).finish();
                                            }
                                            else if(result.getAgentStatus() == 4)
                                            {
                                                Intent intent1 = new Intent(getContext(), Activity_Check_Agent_Registration.class);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                getContext().startActivity(intent1);
                                                ((Activity)getContext()).finish();
                                            }
                                            else if(result.getAgentStatus() == 0 || result.getAgentStatus() == 9)
                                            {
                                                Intent intent1 = new Intent(getContext(), Activity_Agent_Registration_First_Step.class);
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                getContext().startActivity(intent1);
                                                ((Activity)getContext()).finish();
                                            }
                                        }
                                    });
                                    dialogBuilder.show();
                                }
                                else if (statusCode == 1) {
                                    // On failure statuses the button is re-enabled so the agent
                                    // can resubmit after reading the message.
                                    submitButton.setEnabled(true);
                                    helper.showStatusDialog(statusMessage, activity);
                                }
                                else if (statusCode == -2) {
                                    submitButton.setEnabled(true);
                                    // Status -2 is shown as an expired session, with the server's
                                    // message and the session-expired icon.
                                    helper.showDeleteAndLoginDialog("Session Expired", "", statusMessage, activity, R.drawable.session_expired_icon );
                                }
                                else if(statusCode==77)
                                {
                                    submitButton.setEnabled(true);
                                    // Status 77 shows a fixed server-down text instead of the
                                    // server's message.
                                    helper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                                }
                                else {
                                    submitButton.setEnabled(true);
                                    helper.showStatusDialog(statusMessage, activity);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading, parsing or decoding the body lands
                            // here, for example a null body or a reply with no
                            // AgentRegistrationResult key, and it shows the generic retry message.
                            submitButton.setEnabled(true);
                            helper.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        submitButton.setEnabled(true);
                        helper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called when no usable HTTP response arrives; the dialog is closed and the
                    // button re-enabled before the message is shown.
                    progressDialog.dismiss();
                    submitButton.setEnabled(true);
                    helper.showStatusDialog("The server is temporarily unable to process your request. Try again later.", activity);
                }
            });
        }
    }

    /**
     * Throws only when viewRef itself is null; a collected host yields null instead.
     */
    private RegistrationContract.AgentSubmitView getView() throws NullPointerException {
        if (viewRef == null)
            throw new NullPointerException("View is unavailable");
        return viewRef.get();
    }

    public Context getContext()
    {
        // Returns null once the host is gone, because the NullPointerException from calling
        // getAppContext on a null host is caught and ignored.
        Context mContext = null;
        try {
            mContext = getView().getAppContext();
        }
        catch(NullPointerException e)
        {
        }
        return mContext;
    }
}
