package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;

import java.util.HashMap;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * The auto-NEFT settings the login stored (KeyLoginDetails: AutoNeftBit, NeftNoOfDays, NEFTStatus,
 * NeftTime, NeftAutoNoClient, AutoCardNo). "Get OTP" asks the server for an OTP (GetOTP, act 5);
 * Submit sends the settings with that OTP through ApiService.proceedAutoNeft and, when the server
 * accepts them, keeps them as the login's values.
 */
public class Activity_AutoNeft extends AppCompatActivity {

    private CheckBox autoNeftCheck;
    private EditText noOfDaysInput, statusInput, timeInput, clientNoInput, cardNoInput, otpInput;
    private Button getOtpButton, submitButton;
    private SharedPreferences loginDetails;
    private AadhaarAppUtils utils;
    private Dialog progressDialog = null;
    private HashMap<String, String> responseMap = null;
    // The settings as the login stores them, in the order sentSettings holds the submitted values
    private static final String[] SETTINGS = {"AutoNeftBit", "NeftNoOfDays", "NEFTStatus", "NeftTime",
            "NeftAutoNoClient", "AutoCardNo"};
    private String[] sentSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_neft);
        utils = new AadhaarAppUtils();
        autoNeftCheck = (CheckBox) findViewById(R.id.cbAutoNeft);
        noOfDaysInput = (EditText) findViewById(R.id.etNeftNoOfDays);
        statusInput = (EditText) findViewById(R.id.etNeftStatus);
        timeInput = (EditText) findViewById(R.id.etNeftTime);
        clientNoInput = (EditText) findViewById(R.id.etNeftAutoNoClient);
        cardNoInput = (EditText) findViewById(R.id.etAutoCardNo);
        otpInput = (EditText) findViewById(R.id.etOtp);
        getOtpButton = (Button) findViewById(R.id.btnGetOtp);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        loginDetails = new SecurePreferencesBuilder().withContext(this).withKeyEncryption(true)
                .withValueEncryption(true).withName("KeyLoginDetails")
                .withPassword(AadhaarAppUtils.getPrefsKey(this)).build();
        autoNeftCheck.setChecked(loginDetails.getString("AutoNeftBit", "0").equals("1"));
        noOfDaysInput.setText(loginDetails.getString("NeftNoOfDays", ""));
        statusInput.setText(loginDetails.getString("NEFTStatus", ""));
        timeInput.setText(loginDetails.getString("NeftTime", ""));
        clientNoInput.setText(loginDetails.getString("NeftAutoNoClient", ""));
        cardNoInput.setText(loginDetails.getString("AutoCardNo", ""));

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(false);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(true);
            }
        });
    }

    // Message 1 shows the progress dialog, message 2 handles the reply of the worker thread
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog = utils.createProgressDialog("Wait", "Processing your request...", Activity_AutoNeft.this);
                progressDialog.show();
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            getOtpButton.setEnabled(true);
            submitButton.setEnabled(true);
            if (responseMap == null) {
                utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_AutoNeft.this);
                return;
            }
            String oldKey = responseMap.get("OldSessionKey");
            if (!utils.getNewFreshnessKey(Activity_AutoNeft.this).equalsIgnoreCase(oldKey)) {
                utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!",
                        Activity_AutoNeft.this, R.drawable.access_denied_icon);
                return;
            }
            utils.saveFreshnessKeys(Activity_AutoNeft.this, oldKey, responseMap.get("NewSessionKey"));
            int status = Integer.parseInt(responseMap.get("STCODE"));
            if (status == 0 && sentSettings != null) {
                SharedPreferences.Editor editor = loginDetails.edit();
                for (int i = 0; i < SETTINGS.length; i++) {
                    editor.putString(SETTINGS[i], sentSettings[i]);
                }
                editor.commit();
                otpInput.setText("");
            }
            if (status == -2) {
                utils.showDeleteAndLoginDialog("Session Expired", "", responseMap.get("STMSG"),
                        Activity_AutoNeft.this, R.drawable.session_expired_icon);
            } else if (status == 77) {
                utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.",
                        Activity_AutoNeft.this);
            } else {
                utils.showStatusDialog(responseMap.get("STMSG"), Activity_AutoNeft.this);
            }
        }
    };

    // Get OTP (submit false) or the settings with the OTP (submit true), on a worker thread
    private void send(final boolean submit) {
        if (!utils.isNetworkAvailable(this)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
            return;
        }
        getOtpButton.setEnabled(false);
        submitButton.setEnabled(false);
        final String[] mobileAndPin = utils.getMobileAndPin(this);
        final String androidId = utils.getAndroidId(this);
        final String[] settings = {autoNeftCheck.isChecked() ? "1" : "0", noOfDaysInput.getText().toString(),
                statusInput.getText().toString(), timeInput.getText().toString(),
                clientNoInput.getText().toString(), cardNoInput.getText().toString()};
        final String otp = otpInput.getText().toString().trim();
        sentSettings = submit ? settings : null;
        new Thread(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(1);
                if (submit) {
                    // bankCode carries NeftAutoNoClient; the date, amount and day count have no stored setting
                    responseMap = ApiService.proceedAutoNeft(mobileAndPin[0], mobileAndPin[1], settings[4], settings[5], "",
                            settings[0], otp, "", "", settings[3], settings[2], settings[1]);
                } else {
                    responseMap = ApiService.requestAutoNeftOtp(mobileAndPin[0], mobileAndPin[1], androidId);
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }
}
