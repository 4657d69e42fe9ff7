package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;

import java.util.Arrays;
import java.util.HashMap;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * Edits the member's full name, address and e-mail (ChangeMemberDetail through
 * updateMemberDetail). Opened from View Profile's edit icon with "FromViewProfile" = "true", to
 * which it returns after a successful update so the profile is shown afresh.
 */
public class Activity_RUpdate_Profile extends AppCompatActivity {

    private EditText fullNameInput, addressInput, emailInput;
    private Button submitButton;
    private AadhaarAppUtils utils;
    private HashMap<String, String> responseMap = null;
    private Dialog progressDialog = null;
    private boolean fromViewProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rupdate_profile);
        utils = new AadhaarAppUtils();
        fromViewProfile = "true".equals(getIntent().getStringExtra("FromViewProfile"));

        fullNameInput = (EditText) findViewById(R.id.etFullName);
        addressInput = (EditText) findViewById(R.id.etAddress);
        emailInput = (EditText) findViewById(R.id.etEmail);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        // The current details as the login stored them
        SharedPreferences sh = loginDetails();
        fullNameInput.setText((sh.getString("FIRSTNAME", "") + " " + sh.getString("MIDDLENAME", "") + " "
                + sh.getString("LASTNAME", "")).replaceAll("\\s+", " ").trim());
        emailInput.setText(sh.getString("Email", ""));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullNameInput.getText().toString().trim().equals("")) {
                    toast("Enter Full Name");
                } else if (addressInput.getText().toString().trim().equals("")) {
                    toast("Enter Address");
                } else if (!utils.isValidEmail(emailInput.getText().toString())) {
                    toast("Invalid Email Address");
                } else if (utils.isNetworkAvailable(Activity_RUpdate_Profile.this)) {
                    submitButton.setEnabled(false);
                    final String fullName = fullNameInput.getText().toString().trim();
                    final String address = addressInput.getText().toString().trim();
                    final String email = emailInput.getText().toString().trim();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                            String[] mobileAndPin = utils.getMobileAndPin(Activity_RUpdate_Profile.this);
                            String newFreshnessKey = utils.getNewFreshnessKey(Activity_RUpdate_Profile.this);
                            responseMap = ApiService.updateMemberDetail(mobileAndPin[0], mobileAndPin[1], fullName, address, email, newFreshnessKey);
                            Message message = handler.obtainMessage(2, new String[]{fullName, email});
                            handler.sendMessage(message);
                        }
                    }).start();
                } else {
                    utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_RUpdate_Profile.this);
                }
            }
        });
    }

    private SharedPreferences loginDetails() {
        return new SecurePreferencesBuilder().withContext(AppHolder.getAppContext()).withKeyEncryption(true)
                .withValueEncryption(true).withName("KeyLoginDetails").withPassword(AadhaarAppUtils.getPrefsKey(this)).build();
    }

    private void toast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Message 1 shows the progress dialog; message 2 handles the reply, as the other account screens do
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog = utils.createProgressDialog("Wait", "Processing your request...", Activity_RUpdate_Profile.this);
                progressDialog.show();
            }
            if (msg.what == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                submitButton.setEnabled(true);
                if (responseMap == null) {
                    utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_RUpdate_Profile.this);
                    return;
                }
                String oldKey = responseMap.get("OldSessionKey");
                String newKey = responseMap.get("NewSessionKey");
                // The reply must echo the stored new freshness key; only then are the keys rotated
                if (!utils.getNewFreshnessKey(Activity_RUpdate_Profile.this).equalsIgnoreCase(oldKey)) {
                    utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", Activity_RUpdate_Profile.this, R.drawable.access_denied_icon);
                    return;
                }
                utils.saveFreshnessKeys(Activity_RUpdate_Profile.this, oldKey, newKey);
                int status = Integer.parseInt(responseMap.get("STCODE"));
                if (status == 0) {
                    // The form and View Profile read the details the login stored, so they follow the update,
                    // the full name split as the login's first, middle and last names
                    String[] saved = (String[]) msg.obj;
                    String[] names = saved[0].split("\\s+");
                    loginDetails().edit().putString("FIRSTNAME", names[0])
                            .putString("MIDDLENAME", names.length > 2 ? TextUtils.join(" ", Arrays.copyOfRange(names, 1, names.length - 1)) : "")
                            .putString("LASTNAME", names.length > 1 ? names[names.length - 1] : "")
                            .putString("Email", saved[1]).commit();
                    showSuccessDialog(responseMap.get("STMSG"));
                } else if (status == -2) {
                    utils.showDeleteAndLoginDialog("Session Expired", "", responseMap.get("STMSG"), Activity_RUpdate_Profile.this, R.drawable.session_expired_icon);
                } else if (status == 77) {
                    utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", Activity_RUpdate_Profile.this);
                } else {
                    utils.showStatusDialog(responseMap.get("STMSG"), Activity_RUpdate_Profile.this);
                }
            }
        }
    };

    /**
     * OK returns to View Profile, which loads the updated details, when this screen was opened from
     * it; otherwise it just closes this screen.
     */
    private void showSuccessDialog(String text) {
        final lib.dialog.alert.AlertDialogBuilder dialogBuilder = new lib.dialog.alert.AlertDialogBuilder(this);
        dialogBuilder.setTitle("Status");
        dialogBuilder.setMessage(text);
        dialogBuilder.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                if (fromViewProfile) {
                    Intent intent = new Intent(Activity_RUpdate_Profile.this, Activity_ViewProfile.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            utils.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
