/*
 * Checks a mobile number and SMS PIN against locally stored values, then asks the server, on a
 * background thread, to start an email-address change. The worker posts message 1 to show a
 * progress dialog, calls the API, then posts message 2. The handler, running on the UI thread,
 * accepts the reply only if its old session key equals the locally stored new freshness key; it
 * then saves both keys and picks a dialog by status code. Status 0 opens a dialog whose OK button
 * leads to the email OTP screen.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;

import java.util.HashMap;

public class Activity_Change_Email_Address extends AppCompatActivity {



    private EditText  mobileNoInput, pinInput;
    private Button submitButton;
    /**
     * A new worker is created for each accepted submit, and the disabled submit button keeps a
     * second one from starting while a request is running.
     */
    private Thread worker;
    /**
     * Reassigned by the worker before each post; the handler reads only the Message it receives,
     * not this field.
     */
    private Message message;
    @SuppressLint("NewApi")
    private AadhaarAppUtils utils;
    /**
     * Written by the worker thread before it posts message 2 and read by the handler after that,
     * so the handler sees the reply of the current request. A null value means no reply.
     */
    private HashMap<String, String> responseMap = null;
    /**
     * Created on message 1 and dismissed on message 2 if it is still showing.
     */
    private Dialog progressDialog = null;
    /**
     * Time of the last accepted submit click on the elapsedRealtime clock; clicks within 1000 ms
     * of it are dropped.
     */
    private long lastClickTime = 0;
    private PermissionHelper permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the main layout of the activity
        setContentView(R.layout.activity_change_email_address);

        permissionManager = new PermissionHelper(this, savedInstanceState,
                new PermissionCallback() {
                    // Nothing waits on the grant; the helper gets its results from
                    // onActivityResult and onRequestPermissionsResult.
                    @Override
                    public void onPermissionsGranted() {

                    }
                });


        bindViews();



        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Example: an accepted click at 2000 ms followed by one at 2400 ms gives 400 <
                // 1000, so the second click is ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Checks run in order and stop at the first failure: empty mobile, empty PIN,
                // mobile shorter than 10 characters, then a PIN mismatch.
                if (mobileNoInput.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Enter Mobile Number", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (pinInput.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Enter SMS Pin.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (mobileNoInput.length() < 10) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "MobileNo cannot be less than 10 digits.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else {
                    // Only element 1 of the returned array, the stored PIN, is compared with what
                    // was typed.
                    String[] mobileAndPin = utils.getMobileAndPin(Activity_Change_Email_Address.this);

                    String storedPin = mobileAndPin[1];

                    if (!(pinInput.getText().toString().equals(storedPin)) ) {

                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Enter Correct Pin Number.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    else {
                        // When offline, the button is never disabled, so the user can retry at
                        // once after the dialog.
                        if (utils.isNetworkAvailable(Activity_Change_Email_Address.this)) {
                            try {
                                // Disabled before the thread starts; every branch of the message 2
                                // handling enables it again.
                                submitButton.setEnabled(false);
                                // The network call runs off the UI thread, and the dialog work is
                                // passed back through the handler.
                                worker = new Thread(new Runnable() {
                                    public void run()
                                    {
                                        message = new Message();
                                        message.what = 1;// for showing progressdialog
                                        handler.sendMessage(message);
                                        String mobileNo = mobileNoInput.getText().toString();
                                        String pin = pinInput.getText().toString();

                                        String oldFreshnessKey=utils.getOldFreshnessKey(Activity_Change_Email_Address.this);

                                        String newFreshnessKey=utils.getNewFreshnessKey(Activity_Change_Email_Address.this);

                                        // Blocks this worker until the server answers; the map it
                                        // returns carries the session keys, STCODE and STMSG read
                                        // below.
                                        responseMap = ApiService.requestEmailChangeOtp(mobileNo, pin,newFreshnessKey);

                                        message = new Message();
                                        message.what = 2;// for close progressdialog

                                        handler.sendMessage(message);
                                    }

                                    // This field is initialized when the Runnable is constructed
                                    // inside onClick on the UI thread. The Handler therefore binds
                                    // to the main looper, and handleMessage can safely touch
                                    // dialogs and the button.
                                    private Handler handler = new Handler() {
                                        @SuppressLint("NewApi")
                                        public void handleMessage(Message msg)
                                        {
                                            if (msg.what == 1) {
                                                progressDialog = utils.createProgressDialog("Wait",
                                                        "Processing your request...",
                                                        Activity_Change_Email_Address.this);
                                                progressDialog.show();
                                            }
                                            if (msg.what == 2) {
                                                if (progressDialog != null) {
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                                // A null map is treated as a slow or broken
                                                // connection rather than a server error.
                                                if (responseMap != null) {

                                                    String oldKey = responseMap.get("OldSessionKey");
                                                    String newKey = responseMap.get("NewSessionKey");

                                                    String previousNewKey = utils.getNewFreshnessKey
                                                            (Activity_Change_Email_Address.this);

                                                    // Example: if the saved new key is K1 and the
                                                    // reply's OldSessionKey is k1, the comparison
                                                    // ignores case and succeeds, so OldSessionKey and
                                                    // NewSessionKey replace the stored pair. Any other
                                                    // value leads to the authentication failure dialog.
                                                    if (previousNewKey.equalsIgnoreCase(oldKey)) {

                                                        // Keys are saved before the status is read, so the
                                                        // next request uses the rotated key even when this
                                                        // one reports an error.
                                                        utils.saveFreshnessKeys(Activity_Change_Email_Address.this, oldKey, newKey);

                                                        // STCODE must be a numeric string; status 0 is
                                                        // success, and 1 and any unlisted code fall to the
                                                        // generic status dialog.
                                                        int status = Integer.parseInt(responseMap.get("STCODE"));

                                                        if (status == 0) {

                                                            submitButton.setEnabled(true);
                                                            // Uses this class's own dialog, whose OK button
                                                            // moves on to the OTP screen; the other statuses
                                                            // keep the user here.
                                                            showStatusDialog(responseMap
                                                                    .get("STMSG"));

                                                        }
                                                        else if (status == 1) {
                                                            submitButton.setEnabled(true);
                                                            String statusMessage = responseMap.get("STMSG");
                                                            utils.showStatusDialog(statusMessage,
                                                                    Activity_Change_Email_Address.this);
                                                        }

                                                        else if (status == -2) {//session key expired
                                                            submitButton.setEnabled(true);
                                                            String statusMessage = responseMap.get("STMSG");

                                                            utils.showDeleteAndLoginDialog("Session Expired", "", statusMessage,
                                                                    Activity_Change_Email_Address.this, R.drawable.session_expired_icon);
                                                        }

                                                        else if (status == 77) {//server down
                                                            submitButton.setEnabled(true);
                                                            utils.showServerDownDialog
                                                                    ("The server is temporarily unable to process your request. Try again later.",
                                                                            Activity_Change_Email_Address.this);
                                                        }

                                                        else {
                                                            submitButton.setEnabled(true);
                                                            String statusMessage = responseMap.get("STMSG");
                                                            utils.showStatusDialog(statusMessage,
                                                                    Activity_Change_Email_Address.this);
                                                        }
                                                    } else {
                                                        // A key mismatch means the reply does not continue
                                                        // the stored session, so the user is sent to the
                                                        // delete-and-login dialog.
                                                        submitButton.setEnabled(true);
                                                        utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!",
                                                                Activity_Change_Email_Address.this, R.drawable.access_denied_icon);

                                                    }
                                                } else {
                                                    submitButton.setEnabled(true);
                                                    utils
                                                            .showStatusDialog(
                                                                    "Your internet connection might be slow. Please connect to working internet connection.",
                                                                    Activity_Change_Email_Address.this);
                                                }
                                            }
                                        }

                                    };
                                });
                                // Starting the thread returns at once; the progress dialog appears
                                // only when the handler processes message 1.
                                worker.start();
                            } catch (Exception e) {
                            }
                        } else {

                            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Change_Email_Address.this);

                        }


                    }

                }

            }
        });
    }


    private void bindViews() {

        mobileNoInput = (EditText) findViewById(R.id.etEnterMobileNo);
        pinInput = (EditText) findViewById(R.id.etEnterPinNo);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setEnabled(true);

        utils=new AadhaarAppUtils();
    }

    /**
     * Unlike the utils dialog, OK here dismisses the dialog and opens Activity_Change_Email_OTP,
     * and this activity stays on the back stack.
     */
    private void showStatusDialog(String text) {
        final lib.dialog.alert.AlertDialogBuilder dialogBuilder = new lib.dialog.alert.AlertDialogBuilder(this);
        dialogBuilder.setTitle("Status");
        dialogBuilder.setMessage(text);
        dialogBuilder.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogBuilder.dismiss();
                Intent intent = new Intent(Activity_Change_Email_Address.this,
                        Activity_Change_Email_OTP.class);
                startActivity(intent);

            }
        });
        dialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is handled here; any other menu item goes to the default handling.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {

            utils.goToHome(this);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen, and the event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the permission helper's request code triggers a recheck; this screen starts no
        // other activity for a result.
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code of the permission helper
        if (requestCode == 11) {
            permissionManager.recheckPermissions();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the permission helper store its state in the bundle it receives again in onCreate.
        permissionManager.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
