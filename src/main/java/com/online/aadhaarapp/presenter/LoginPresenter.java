/*
 * Checks a login form, tests a locally stored license before any network call, and turns the
 * server's reply into stored session data and a choice of next screen. login reads the inputs and
 * the encrypted "DetailPref" store, runs checkExpiry, then starts a worker thread that calls
 * ApiService.validateLogin. The worker posts message 1 and then message 2 to a main-thread
 * Handler, which shows a progress dialog and then reads the reply the worker left in the shared
 * response field. On a success code the handler checks session keys, deletes several preference
 * files, writes the reply into encrypted stores, may remember the credentials, and picks an
 * activity from PortalAllowed, ProviderType and AgentStatus. The host view is held only weakly and
 * is reached through getView and getContext.
 */
package com.online.aadhaarapp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Activity_Agent_Registration_First_Step;
import com.online.aadhaarapp.Activity_Check_Agent_Registration;
import com.online.aadhaarapp.Activity_Login_OTP;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.AppConfig;
import com.online.aadhaarapp.contracts.LoginContract;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * Presenter for the login screen; all of its UI work runs on the looper of the thread that builds
 * it, through the handler field.
 */
public class LoginPresenter implements LoginContract.LoginPanel {

    /**
     * Weak so the presenter does not keep the host alive; get() returns null once the host has
     * been collected.
     */
    private WeakReference<LoginContract.LoginHost> viewRef;
    private com.online.aadhaarapp.Utils.AadhaarAppUtils dialogHelper;
    private com.online.aadhaarapp.Utils.DeviceUtils configHelper;

    /**
     * Builds the two helpers once; every later dialog, device id and preference key comes from
     * them.
     */
    public LoginPresenter(LoginContract.LoginHost view){
        viewRef = new WeakReference<LoginContract.LoginHost>(view);
        dialogHelper = new com.online.aadhaarapp.Utils.AadhaarAppUtils();
        configHelper = new com.online.aadhaarapp.Utils.DeviceUtils();
    }

    /**
     * Replaces the weak reference, so later getView and getContext calls reach the new host.
     */
    @Override
    public void bindHost(LoginContract.LoginHost view) {
        viewRef = new WeakReference(view);
    }

    /**
     * Throws only when no reference was ever set; if the referenced host has been collected, this
     * returns null instead.
     */
    private LoginContract.LoginHost getView() throws NullPointerException {
        if(viewRef == null){
            throw new NullPointerException("View is unavailable");
        }
        return viewRef.get();
    }

    /**
     * Returns null when getView throws. The handler casts this value to Activity, so the host's
     * getAppContext must return the Activity that can start and finish screens.
     */
    public Context getContext(){
        Context context = null;
        try{
            context = getView().getAppContext();
        }catch (NullPointerException e){}
        return context;
    }

    /**
     * License state read from DetailPref on each login; licenseExpired is changed only by
     * checkExpiry and otherwise keeps its value from the last call.
     */
    private String licenseType = "";
    private boolean licenseExpired = false;
    /**
     * Left unchanged when SERVICEIDFOUND is neither "true" nor "false", so an empty value keeps
     * the previous result, which starts as false.
     */
    private Boolean serviceFound = false;

    private String expireDate = "";
    private String tempValue = "";
    private String deviceId = "";
    private Dialog progressDialog;
    private SharedPreferences keyLoginPrefs;
    private SharedPreferences.Editor keyLoginEditor;
    private String loginPrefsName = "loginPrefs";
    private SharedPreferences rememberPrefs;
    private SharedPreferences.Editor rememberEditor;
    private EditText userNameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;
    private String firmName = "";
    /**
     * Worker thread for the network call; a new one is started for each login attempt that passes
     * the checks.
     */
    private Thread loginThread;
    /**
     * Written by the worker thread and read by the handler only after message 2 arrives, so it
     * holds the latest reply; null means no reply.
     */
    private HashMap<String, String> response = null;
    /**
     * Reassigned before each send, because a Message that is already queued cannot be sent a
     * second time.
     */
    private Message message;
    private Button loginButton;
    private String userName = "";
    private String password = "";

    private String logoUrl = "";
    private String serviceIdFound = "";
    private String hashString = "";

    @Override
    public void login(final EditText userNameInput,
                      final EditText passwordInput, final Button button, final ProgressBar progressBar, Activity context,
                      TextView versionText, CheckBox rememberMe){
        // Kept so the handler can read or clear these widgets after the request ends.
        userNameField = userNameInput;
        passwordField = passwordInput;
        rememberCheckBox = rememberMe;

        // Trimmed values drive the empty checks and are what KeyLoginDetails stores; the worker
        // reads the untrimmed text again for the request.
        userName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        loginButton = button;

        // Device id is sent with the login request from inside the worker thread.
        deviceId = dialogHelper.getAndroidId(context);
        try{
            // Password for the encrypted store comes from the helper, and the same key is used
            // later to write KeyLoginDetails, FreshnessPref and loginPrefs.
            String cxacty = dialogHelper.getPrefsKey(context);
            SharedPreferences sharedPrefs = new SecurePreferencesBuilder()
                    .withContext(AppHolder.getAppContext())
                    .withKeyEncryption(true)
                    .withValueEncryption(true)
                    .withName("DetailPref")
                    .withPassword(cxacty)
                    .build();
            firmName = sharedPrefs.getString("FirmName", "").toString();
            logoUrl = sharedPrefs.getString("LOGOURL", "");
            expireDate = sharedPrefs.getString("EXPIREDATE", "");
            serviceIdFound = sharedPrefs.getString("SERVICEIDFOUND", "");
            licenseType = sharedPrefs.getString("LICENSETYPE", "");
            hashString = sharedPrefs.getString("HASHSTRING", "");

        }catch (Exception e){
            firmName = "";
            expireDate = "";
            logoUrl = "";
            serviceIdFound = "";
            licenseType = "";
            hashString = "";
            e.printStackTrace();
        }


        // Matching ignores case, so "TRUE" sets true and "False" sets false; any other text leaves
        // serviceFound as it was.
        if (serviceIdFound.equalsIgnoreCase("true")) {
            serviceFound = true;
        } else {
            if (serviceIdFound.equalsIgnoreCase("false")) {
                serviceFound = false;
            }
        }

        // Sets the static context that ApiService uses, before the worker thread starts the
        // request.
        com.online.aadhaarapp.Utils.ApiService.context = context.getApplicationContext();

        // The user name is checked before the password, so only the first missing field gets a
        // toast and no request is made.
        if(userName.isEmpty()){
            getView().showToast(makeToast("Enter User Name"));
        }else if(password.isEmpty()){
            getView().showToast(makeToast("Enter Password"));
        }else{


            // Must run before licenseExpired is read, since it updates that field from expireDate.
            checkExpiry();
            if(licenseExpired){
                if (serviceFound) {
                    // An expired license whose type is not one of these three shows nothing, makes
                    // no request and leaves the button enabled.
                    if (licenseType.equalsIgnoreCase("Fullmode") || licenseType.equalsIgnoreCase("Disablemode")) {
                        dialogHelper.showClearDataDialog("Warning", "Your LicenseKey has expired."
                                + "" + "Please contact your service provider to renew it.", context);

                    } else if (licenseType.equalsIgnoreCase("Demomode")) {
                        dialogHelper.showClearDataDialog("Warning", "Your Trial License has Expired." + "" +
                                " To continue using this service, get a valid user License.", context);
                    }
                } else if (!serviceFound) {
                    dialogHelper.showClearDataDialog("Warning", "You don't have authentication to use this service.", context);
                }
            }else{
                try {
                    // Blocks repeated taps while the request runs; every failure branch in the
                    // handler enables it again.
                    button.setEnabled(false);
                    loginThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Message 1 is sent before the network call so the progress dialog
                            // appears while the call blocks this thread.
                            message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            String newUserName = userNameInput.getText().toString();
                            String newPassword = passwordInput.getText().toString();
                            // Blocking call that runs off the main thread; the handler treats a
                            // null result as a connection problem.
                            response = ApiService.validateLogin(newUserName, newPassword, deviceId, "4",hashString,"nigoLetadilaV");
                            // Message 2 is queued after response is assigned, so the handler never
                            // reads a reply from an earlier attempt when this one ends.
                            message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    });
                    loginThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    // what == 1: show the progress dialog; what == 2: handle the login response
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new dialog is created for each message 1 and kept in the field; message 2
                // dismisses it, and messages from one thread arrive in the order they were sent.
                progressDialog = dialogHelper.createProgressDialog("Wait", "Processing your request...", (Activity) getContext());
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.show();
            }
            if (msg.what == 2) {
                progressDialog.dismiss();

                // A null reply skips the status switch and goes to the connection message at the
                // end.
                if (response != null) {

                    // STCODE must be a whole number; if it is missing or not numeric,
                    // Integer.parseInt throws NumberFormatException here.
                    switch (Integer.parseInt(response.get("STCODE"))) {

                        case 0:
                            String sharedPrefPath = null;

                            String oldSessionKey = response.get("OldSessionKey");
                            String formSessionId = response.get("FormSessionId");

                            // A success code still fails unless both session keys are present and
                            // equal; break leaves the status switch, so nothing below is stored.
                            if (oldSessionKey == null || formSessionId == null) {

                                loginButton.setEnabled(true);
                                dialogHelper.showStatusDialog("Authnetication Failed!!!", (Activity) getContext());
                                break;

                            } else {

                                if (!(oldSessionKey.equals(formSessionId))) {

                                    loginButton.setEnabled(true);
                                    dialogHelper.showStatusDialog("Authnetication Failed!!!", (Activity) getContext());
                                    break;

                                }

                            }

                            // Remove preference files left over from a previous session
                            sharedPrefPath = "/data/data/"
                                    + getContext().getApplicationContext().getPackageName()
                                    + "/shared_prefs/DistNewsTicketPref.xml";

                            File dnt = new File(sharedPrefPath);

                            if (dnt.exists()) {

                                dnt.delete();

                            }

                            sharedPrefPath = "/data/data/"
                                    + getContext().getApplicationContext().getPackageName()
                                    + "/shared_prefs/CustNewsTicketPref.xml";

                            File cnt = new File(sharedPrefPath);

                            if (cnt.exists()) {

                                cnt.delete();

                            }

                            sharedPrefPath = "/data/data/"
                                    + getContext().getPackageName()
                                    + "/shared_prefs/FreshnessPref.xml";
                            File fresh = new File(sharedPrefPath);

                            if (fresh.exists()) {

                                fresh.delete();

                            }

                            // Collects a few reply values for ApiService, which receives the
                            // object once all the stores are written.
                            AppConfig appConfig = new AppConfig();
                            appConfig.setMobileNumber(response.get("MOBNO"));
                            appConfig.setSmsPassword(response.get("SMSPWD"));
                            appConfig.setBalance(response.get("BAL"));
                            appConfig.setDiscount(response.get("DISC"));
                            appConfig.setFirstName(response.get("FirstName"));

                            // Each key read with toString must be present in a success reply; a
                            // missing one throws NullPointerException here on the main thread.
                            String mobNo = response.get("MOBNO").toString();
                            String smsPassword = response.get("SMSPWD").toString();
                            String discriptionPattern = response
                                    .get("DISCPATTERNTYPE").toString();
                            String firstNamee = response.get("FirstName")
                                    .toString();
                            String middelname = response.get("MiddleName")
                                    .toString();
                            String lastname = response.get("LastName")
                                    .toString();
                            String firmNamee = response.get("FirmName")
                                    .toString();
                            String memebertype = response.get("MemberType")
                                    .toString();
                            String memberid = response.get("MemberID")
                                    .toString();
                            String clientbal = response.get("BAL")
                                    .toString();

                            String urllineid = response.get("URL").toString();
                            String instanturl = response.get("InstantURL").toString();
                            String expiredtime = response.get("ExpiredTime").toString();
                            String memberNo = response.get("MemberNo").toString();
                            String minBal = response.get("MinBal").toString();
                            String balInqAmt = response.get("BalInquiryAmt").toString();
                            String email = response.get("Email").toString();
                            String autoNeftBit = response.get("AutoNeftBit").toString();
                            String noOfDays = response.get("NeftNoOfDays").toString();
                            String neftStatus = response.get("NEFTStatus").toString();
                            String neftTime = response.get("NeftTime").toString();
                            String neftClientNo = response.get("NeftAutoNoClient").toString();
                            String autoCardNo = response.get("AutoCardNo").toString();
                            // A missing ProviderType becomes "2", and the next line also maps
                            // blank text to "2"; for example null gives "2", three spaces give
                            // "2", and "4" stays "4".
                            String providerType = response.get("ProviderType") == null ? "2" : response.get("ProviderType");

                            providerType = (providerType.trim().equals("") || TextUtils.isEmpty(providerType.trim())) == true ? "2" : providerType;

                            String agentStatus = response.get("AgentStatus").toString();
                            String agetRegUrl = response.get("AgentRegistrationURl").toString();

                            String isOTP = response.get("IsOTP").toString();

                            // Deleting the old file first means apply, which only adds or replaces
                            // keys, cannot leave values from an earlier login in the rebuilt
                            // store.
                            sharedPrefPath = "/data/data/"
                                    + getContext().getApplicationContext().getPackageName()
                                    + "/shared_prefs/KeyLoginDetails.xml";
                            File keylogin = new File(sharedPrefPath);
                            if (keylogin.exists()) {

                                keylogin.delete();

                            }
                            String prefsPassword = dialogHelper.getPrefsKey(getContext());
                            keyLoginPrefs = new SecurePreferencesBuilder()
                                    .withContext(AppHolder.getAppContext()).withKeyEncryption(true)
                                    .withValueEncryption(true)
                                    .withName("KeyLoginDetails")
                                    .withPassword(prefsPassword)
                                    .build();
                            keyLoginEditor = keyLoginPrefs.edit();
                            keyLoginEditor.putString("MOBILENO", mobNo);
                            keyLoginEditor.putString("SMSPIN", smsPassword);
                            keyLoginEditor.putString("FIRSTNAME", firstNamee);
                            // Stores the trimmed password and user name taken when login was
                            // called, not the field text read after the reply.
                            keyLoginEditor.putString("LOGINPASSWORD", password);
                            keyLoginEditor.putString("LOGINUSERNAME", userName);
                            keyLoginEditor.putString("DISCOUNTPATTERNTYPE",
                                    discriptionPattern);
                            keyLoginEditor.putString("MEMBERTYPE", memebertype);
                            keyLoginEditor.putString("MEMBERID", memberid);
                            keyLoginEditor.putString("ClientBalance", clientbal);
                            keyLoginEditor.putString("MIDDLENAME", middelname);
                            keyLoginEditor.putString("LASTNAME", lastname);
                            keyLoginEditor.putString("FirmName", firmNamee);
                            keyLoginEditor.putString("URL", urllineid);
                            keyLoginEditor.putString("ExpiredTime", expiredtime);
                            keyLoginEditor.putString("MemberNo", memberNo);
                            keyLoginEditor.putString("MinBal", minBal);
                            keyLoginEditor.putString("BalInquiryAmt", balInqAmt);
                            keyLoginEditor.putString("Email", email);
                            // Normalises to a flag: null, empty or "0" give "0", and any other
                            // value, for example "5", gives "1".
                            autoNeftBit = ((autoNeftBit != null) && !autoNeftBit.equals("") && !autoNeftBit.isEmpty() && !autoNeftBit.equalsIgnoreCase("0")) == true ? "1" : "0";
                            keyLoginEditor.putString("AutoNeftBit", autoNeftBit);
                            keyLoginEditor.putString("NeftNoOfDays", noOfDays);
                            keyLoginEditor.putString("NEFTStatus", neftStatus);
                            keyLoginEditor.putString("NeftTime", neftTime);
                            keyLoginEditor.putString("NeftAutoNoClient", neftClientNo);
                            keyLoginEditor.putString("AutoCardNo", autoCardNo);
                            keyLoginEditor.putString("InstantURL", instanturl);
                            keyLoginEditor.putString("ProviderType", providerType);
                            keyLoginEditor.putString("AgentStatus", agentStatus);
                            keyLoginEditor.putString("AgentRegistrationURl", agetRegUrl);
                            // An empty IsOTP is stored as "1"; any other value is kept as it is.
                            isOTP = ((isOTP != null) && !isOTP.equals("") && !isOTP.isEmpty()) == true ? isOTP : "1";
                            keyLoginEditor.putString("IsOTP", isOTP);
                            // apply writes in the background, so the next screen can read these
                            // values in memory without waiting for the disk write.
                            keyLoginEditor.apply();

                            // FreshnessPref was deleted above, so the rebuilt store holds only
                            // these two keys from this reply.
                            String oldFreshnessKey = response.get("OldSessionKey");
                            String newFreshnessKey = response.get("NewSessionKey");

                            SharedPreferences sp_freshnessKey = new SecurePreferencesBuilder().withContext(AppHolder.getAppContext()).withKeyEncryption(true)
                                    .withValueEncryption(true).withName("FreshnessPref").withPassword(prefsPassword)
                                    .build();
                            SharedPreferences.Editor ed_freshnessKey = sp_freshnessKey
                                    .edit();
                            ed_freshnessKey.putString("OldFreshnessKey",
                                    oldFreshnessKey);
                            ed_freshnessKey.putString("NewFreshnessKey",
                                    newFreshnessKey);
                            ed_freshnessKey.apply();

                            // Published through a static field, so later code sees this login's
                            // config until the next successful login replaces it.
                            ApiService.appConfig = appConfig;

                            // Reads the current field text, untrimmed, which can differ from the
                            // trimmed values stored in KeyLoginDetails.
                            String userNme = userNameField.getText().toString();
                            String pswrd = passwordField.getText().toString();


                            // When checked, saveLogin and the credentials go into the encrypted
                            // loginPrefs store; when not, both fields are cleared and that store
                            // is left untouched.
                            if (rememberCheckBox.isChecked()) {
                                String rememberPrefsPassword = dialogHelper.getPrefsKey(getContext());
                                rememberPrefs = new SecurePreferencesBuilder()
                                        .withContext(AppHolder.getAppContext())
                                        .withKeyEncryption(true)
                                        .withValueEncryption(true)
                                        .withName(loginPrefsName)
                                        .withPassword(rememberPrefsPassword)
                                        .build();
                                rememberEditor = rememberPrefs.edit();

                                rememberEditor.putBoolean("saveLogin", true);
                                rememberEditor.putString("LOGINUSERNAME",
                                        userNme);
                                rememberEditor.putString("LOGINPASSWORD",
                                        pswrd);
                                rememberEditor.apply();
                            } else {
                                userNameField.setText("");
                                passwordField.setText("");
                            }

                            // Missing or blank PortalAllowed becomes "0", which is treated as
                            // denied; for example "" gives "0" and the access dialog.
                            String PortalAllowed = response.get("PortalAllowed");
                            PortalAllowed = (PortalAllowed == null || PortalAllowed.trim().equals("") || TextUtils.isEmpty(PortalAllowed.trim())) == true ? "0" : PortalAllowed;

                            // The string switch needs a non-null value, which the default on the
                            // line above ensures.
                            switch (PortalAllowed) {

                                case "0":
                                case "2":
                                    loginButton.setEnabled(true);
                                    dialogHelper.showStatusDialog("You are not authorised to use this app. Please contact your Admin.", (Activity) getContext());
                                    break;

                                case "1":
                                case "3":

                                    // Provider types "1", "2" and "3" all open the OTP screen and
                                    // finish this activity; only "4" depends on AgentStatus.
                                    if (providerType.equalsIgnoreCase("1")) {

                                        Intent agentLoginOtp = new Intent(getContext(),
                                                Activity_Login_OTP.class);
                                        getContext().startActivity(agentLoginOtp);
                                        ((Activity) getContext()).finish();

                                    } else if (providerType.equalsIgnoreCase("2")) {

                                        Intent intent = new Intent(getContext(), Activity_Login_OTP.class);
                                        getContext().startActivity(intent);
                                        ((Activity) getContext()).finish();
                                    } else if (providerType.equalsIgnoreCase("3")) {

                                        Intent intent = new Intent(getContext(), Activity_Login_OTP.class);
                                        getContext().startActivity(intent);
                                        ((Activity) getContext()).finish();
                                    } else if (providerType.equalsIgnoreCase("4")) {

                                        // Agent status "0" or "9" starts first-step registration,
                                        // "4" opens the registration check, "1" opens OTP, and any
                                        // other value shows the access dialog.
                                        if (agentStatus.equalsIgnoreCase("0") || agentStatus.equalsIgnoreCase("9")) {

                                            Intent intent = new Intent(getContext(), Activity_Agent_Registration_First_Step.class);
                                            getContext().startActivity(intent);
                                            ((Activity) getContext()).finish();

                                        } else if (agentStatus.equalsIgnoreCase("4")) {

                                            Intent intent = new Intent(getContext(), Activity_Check_Agent_Registration.class);
                                            getContext().startActivity(intent);
                                            ((Activity) getContext()).finish();

                                        } else if (agentStatus.equalsIgnoreCase("1")) {

                                            Intent intent = new Intent(getContext(), Activity_Login_OTP.class);
                                            getContext().startActivity(intent);
                                            ((Activity) getContext()).finish();
                                        } else {
                                            loginButton.setEnabled(true);
                                            dialogHelper.showStatusDialog("You don't have authentication to use this service. Please connect to your Admin.", (Activity) getContext());
                                        }
                                    } else {

                                        loginButton.setEnabled(true);
                                        dialogHelper.showStatusDialog("You don't have authentication to use this service. Please connect to your Admin.", (Activity) getContext());
                                    }
                                    break;

                                // Any other PortalAllowed value, for example "5", shows the
                                // server's STMSG; the session data above has already been stored.
                                default:
                                    loginButton.setEnabled(true);
                                    dialogHelper.showStatusDialog(response.get("STMSG"), (Activity) getContext());
                                    break;
                            }
                            // Ends the success case; the stores written above stay in place even
                            // when access is then refused.
                            break;

                        // Status 1 shows the server's own message text.
                        case 1:
                            loginButton.setEnabled(true);
                            String msgg = response.get("STMSG");
                            dialogHelper.showStatusDialog(msgg, (Activity) getContext());
                            break;

                        // Status 77 shows a fixed retry message instead of STMSG.
                        case 77:
                            loginButton.setEnabled(true);
                            dialogHelper
                                    .showStatusDialog(
                                            "The server is temporarily unable to process your request. Try again later.",
                                            (Activity) getContext());
                            break;

                        // Any other code shows STMSG, which may be null when the server sent none.
                        default:
                            loginButton.setEnabled(true);
                            String statusMsg = response.get("STMSG");
                            dialogHelper
                                    .showStatusDialog(statusMsg, (Activity) getContext());
                            break;
                    }
                } else {
                    loginButton.setEnabled(true);
                    dialogHelper
                            .showStatusDialog(
                                    "Your internet connection might be slow. Please connect to working internet connection.",
                                    (Activity) getContext());
                }
            }
        }
    };

    /**
     * Uses the host's getContext, not getAppContext, and throws from getView only when no host
     * reference was ever set.
     */
    private Toast makeToast(String msg){
        return Toast.makeText(getView().getContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Expects expireDate in the form "yyyy-MM-ddThh:mm:ss" and keeps only the part before "T".
     * With no "T", indexOf gives -1, substring throws, the catch absorbs it, and licenseExpired is
     * unchanged.
     */
    private void checkExpiry() {
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            int dayPosition = expireDate.indexOf("T");

            Date expired = myFormat.parse(expireDate
                    .substring(0, dayPosition));
            // Formats and re-parses today's date so the time of day is dropped and the comparison
            // is by calendar day.
            Date currentDate = myFormat.parse(myFormat.format(Calendar.getInstance().getTime()));
            // If today equals the expiry day, neither branch runs, so licenseExpired keeps its
            // earlier value, which starts as false.
            if (currentDate.compareTo(expired) < 0) {
                licenseExpired = false;
            }
            if (currentDate.compareTo(expired) > 0) {
                licenseExpired = true;
            }

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

}
