/*
 * Collects a mobile number and the SMS pin, checks them on the device, and then asks the server on
 * a background thread for a mobile-change OTP. The worker thread stores the reply in the shared
 * responseData field. Around the call it posts message 1 and then message 2 to a Handler that runs
 * on the main thread. When message 2 arrives, the handler rotates the stored freshness keys only
 * if the reply's old key matches the stored one, then picks a dialog from the status code. Status
 * 0 leads, after OK, to the OTP screen. Permission results, saved state and activity results are
 * all forwarded to a PermissionHelper.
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

import lib.dialog.alert.AlertDialogBuilder;

import java.util.HashMap;

public class Activity_Change_Mobile_Number extends AppCompatActivity
{
    private EditText mobileNumberInput, pinInput;
    private Button submitButton;
    @SuppressLint("NewApi")
    private AadhaarAppUtils helper;
    private PermissionHelper permissionHelper;
    /**
     * Written by the worker thread and read by the handler after message 2. A null value means the
     * call returned nothing, which the handler reports as a slow connection. It keeps the previous
     * reply until the next request overwrites it.
     */
    private HashMap<String,String> responseData = null;
    /**
     * Created when message 1 is handled, and dismissed either on message 2 or in onDestroy.
     */
    private Dialog waitDialog = null;
    private Thread worker;
    private Message pendingMessage;
    /**
     * Elapsed-realtime milliseconds of the last accepted click. The initial 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__change__mobile__number);
        // The grant callback is empty, so granting permissions starts nothing on this screen.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }});
        // Must run before the listener is set, because it assigns submitButton and helper, and
        // both the listener and the handler use them.
        initViews();
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            // Created once per listener on the main thread inside onCreate, so one handler serves
            // every request made from this screen.
            private Handler responseHandler = new Handler()
            {
                @Override
                @SuppressLint("NewApi")
                public void handleMessage(Message message)
                {
                    // This handler is created on the main thread, so both messages from the worker
                    // are handled on the UI thread. What 1 shows the wait dialog and what 2
                    // handles the reply. A screen closed or recreated (rotated) meanwhile has no
                    // window for dialogs: it only keeps the keys the reply rotated.
                    boolean closed = isFinishing() || isDestroyed();
                    if (message.what == 1 && !closed)
                    {
                        waitDialog = helper.createProgressDialog("Wait", "Processing your request...", Activity_Change_Mobile_Number.this);
                        waitDialog.show();
                    }
                    // On an open screen every branch under what 2 re-enables the submit button,
                    // which was disabled before the worker started. This keeps it to one request
                    // at a time.
                    if(message.what == 2)
                    {
                        if(waitDialog != null && waitDialog.isShowing())
                        {
                            waitDialog.dismiss();
                        }
                        if (responseData != null)
                        {
                            // The reply carries the key it was checked against (OldSessionKey) and
                            // the key to use next (NewSessionKey).
                            String oldSessionKey = responseData.get("OldSessionKey");
                            String newSessionKey = responseData.get("NewSessionKey");
                            String freshnessKeyStored = helper.getNewFreshnessKey(Activity_Change_Mobile_Number.this);
                            // The reply is accepted only if the key stored on the device matches
                            // OldSessionKey, ignoring case. A mismatch goes to the
                            // authentication-failed dialog, and the stored keys stay unchanged.
                            if(freshnessKeyStored.equalsIgnoreCase(oldSessionKey))
                            {
                                // Saved even when the screen is closed, so the next request from
                                // any screen sends the rotated key.
                                helper.saveFreshnessKeys(Activity_Change_Mobile_Number.this, oldSessionKey, newSessionKey);
                                if (closed)
                                {
                                    return;
                                }
                                int statusCode = Integer.parseInt(responseData.get("STCODE"));
                                // 0 is shown through showStatus, which then opens the OTP screen.
                                // -2 offers the delete-and-login dialog, and 77 shows the
                                // server-down dialog. Code 1 and every other value show STMSG in a
                                // plain status dialog.
                                if(statusCode == 0)
                                {
                                    submitButton.setEnabled(true);
                                    showStatus(responseData.get("STMSG"));
                                }
                                else if(statusCode == 1)
                                {
                                    submitButton.setEnabled(true);
                                    String statusMessage = responseData.get("STMSG");
                                    helper.showStatusDialog(statusMessage, Activity_Change_Mobile_Number.this);

                                }
                                else if(statusCode == -2)
                                {
                                    submitButton.setEnabled(true);
                                    String statusMessage = responseData.get("STMSG");
                                    helper.showDeleteAndLoginDialog("Session Expired",
                                            "", statusMessage, Activity_Change_Mobile_Number.this, R.drawable.session_expired_icon);
                                }
                                else if(statusCode == 77)
                                {
                                    submitButton.setEnabled(true);
                                    helper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.",
                                            Activity_Change_Mobile_Number.this);
                                }
                                else
                                {
                                    submitButton.setEnabled(true);
                                    String statusMessage = responseData.get("STMSG");
                                    helper.showStatusDialog(statusMessage, Activity_Change_Mobile_Number.this);
                                }
                            }
                            else if (!closed)
                            {
                                submitButton.setEnabled(true);
                                helper.showDeleteAndLoginDialog("Error",
                                        "", "Authnetication Failed!!!", Activity_Change_Mobile_Number.this, R.drawable.access_denied_icon);
                            }
                        }
                        else if (!closed)
                        {
                            submitButton.setEnabled(true);
                            helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.",
                                    Activity_Change_Mobile_Number.this);
                        }
                    }
                }
            };

            @Override
            public void onClick(View view)
            {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }else{
                    lastClickTime = SystemClock.elapsedRealtime();
                }

                // The checks run in a fixed order: empty number, empty pin, fewer than 10
                // characters, wrong pin. Only the first one that fails shows its centered toast.
                // The length check counts characters only and sets no upper limit.
                if(mobileNumberInput.getText().toString().equals("")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if(pinInput.getText().toString().equals("")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter SMS Pin.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (mobileNumberInput.length()<10)
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "MobileNo cannot be less than 10 digits.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    // The typed pin must equal, exactly, the pin stored at index 1 of the helper's
                    // array.
                    String[] mobileAndPin = helper.getMobileAndPin(Activity_Change_Mobile_Number.this);
                    String pinNumber = mobileAndPin[1];
                    if (!pinInput.getText().toString().equals(pinNumber))
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "Enter Correct Pin Number.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else
                    {
                        if (helper.isNetworkAvailable(Activity_Change_Mobile_Number.this))
                        {
                            try
                            {
                                // Disabled before the worker starts. Only the handler's message-2
                                // branches enable it again.
                                submitButton.setEnabled(false);
                                worker = new Thread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // Sent before the network call, so the wait dialog is on
                                        // screen while the call blocks.
                                        pendingMessage = new Message();
                                        pendingMessage.what = 1;
                                        responseHandler.sendMessage(pendingMessage);
                                        // The inputs are read when the worker runs, not at the
                                        // moment of the click.
                                        String mobileNumber = mobileNumberInput.getText().toString();
                                        String pin = pinInput.getText().toString();
                                        helper.getOldFreshnessKey(Activity_Change_Mobile_Number.this);
                                        String newFreshnessKey = helper.getNewFreshnessKey(Activity_Change_Mobile_Number.this);
                                        // A blocking call made on the worker thread. Its result
                                        // replaces responseData before message 2 is posted, so the
                                        // handler sees the new reply.
                                        responseData = ApiService.requestMobileChangeOtp(mobileNumber, pin, newFreshnessKey);
                                        pendingMessage = new Message();
                                        pendingMessage.what = 2;
                                        responseHandler.sendMessage(pendingMessage);
                                    }
                                });
                                worker.start();
                            }catch(Exception e)
                            {}
                        }
                        else
                        {
                            // With no network the button was never disabled, so it stays usable
                            // for another try.
                            helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Change_Mobile_Number.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The wait dialog of a request still running goes with the screen.
        if (waitDialog != null && waitDialog.isShowing())
        {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews()
    {
        mobileNumberInput = findViewById(R.id.etEnterMobileNo);
        pinInput = findViewById(R.id.etEnterPinNo);
        submitButton = findViewById(R.id.btnSubmit);
        // The button starts enabled, so the first request can be made.
        submitButton.setEnabled(true);
        // One helper instance serves validation, dialogs, stored keys and navigation for the life
        // of the screen.
        helper = new AadhaarAppUtils();
    }

    /**
     * Used only for status 0. The OK button is the only path from this screen to the OTP screen.
     */
    private void showStatus(String message)
    {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle("Status");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OK", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog is dismissed before the OTP screen starts. This activity is not
                // finished, so going back from the OTP screen returns here.
                dialogBuilder.dismiss();
                Intent intent = new Intent(Activity_Change_Mobile_Number.this, Activity_Change_Mobile_OTP.class);
                startActivity(intent);
            }
        });
        dialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        // The home item is handled here through the helper. Every other item falls to the default
        // handling.
        if(item.getItemId() == R.id.action_home)
        {
            helper.goToHome(this);
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back finishes the activity, and the event is still passed on to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The activity is finished here, while its wait dialog, if any, is closed in
            // onDestroy.
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 triggers a new permission check. Results for any other code get
        // only the default handling.
        if(requestCode == 11)
        {
            permissionHelper.recheckPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The helper writes its state into the bundle that onCreate later passes back to the
        // PermissionHelper constructor.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Every permission result goes only to the helper, and the superclass method is not
        // called.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
