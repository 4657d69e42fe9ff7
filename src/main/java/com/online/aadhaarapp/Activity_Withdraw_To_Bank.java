/*
 * Lets a member choose one of their saved bank accounts, enter an amount and a remark, and send a
 * settlement request to the server. Once permissions are granted, a worker thread fetches the
 * member's bank list and a main-thread Handler fills the spinner. Selecting a bank copies its
 * details into fields that the later request and the receipt read. Each server reply carries an
 * old and a new session key, and the old one must match the locally stored key before its status
 * code is acted on; the stored keys are then rotated. Worker threads hand results to the UI
 * through Handler messages: what 1 shows a progress dialog and what 2 processes a response left in
 * a shared field.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.online.ChipCloudUtils.ChipCloud;
import com.online.ChipCloudUtils.ChipCloudBuilder;
import com.online.ChipCloudUtils.ChipSelectListener;
import com.online.aadhaarapp.Pojo.MemberBankListSAXXMLParser;
import com.online.aadhaarapp.Pojo.MemberBankListUserData;
import com.online.aadhaarapp.Pojo.WithdrawBankSuccessBean;
import com.online.aadhaarapp.Utils.AppConstants;
import com.online.aadhaarapp.Utils.SessionStore;
import com.online.aadhaarapp.Utils.ResultListener;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for moving a withdrawal to one of the member's saved bank accounts. A submit goes through
 * these steps in order: a session/status check (SessionStore), then onBalanceResult, then a
 * balance check in validateAmount, then the transfer request in submitSettlement, and finally
 * submitHandler.
 */
public class Activity_Withdraw_To_Bank extends AppCompatActivity implements ResultListener {

    private Spinner bankSpinner;
    private Button addBankButton, submitButton;
    private EditText amountEdit, remarksEdit;
    private FlexboxLayout chipLayout;
    private Dialog progressDialog;
    private AadhaarAppUtils appUtils;
    /**
     * Raw bank-list reply, written by the fetch worker thread before it posts message 2, then read
     * by that handler and parsed again by showBankList.
     */
    private String responseXml = "";
    /**
     * Key/value view of responseXml; showBankList reads STCODE and STMSG from it and treats null
     * as a failed fetch.
     */
    private HashMap<String, String> statusMap = null;
    private Message workerMessage;
    private List<MemberBankListUserData> bankList = null;
    /**
     * Spinner item last chosen; its fields are copied into the plain String fields below, which
     * are what the request and the receipt actually use.
     */
    private MemberBankListUserData selectedBank = null;
    private PermissionHelper permissionHelper;
    private TextView noRecordText, branchNameText, accountNoText, ifscCodeText, holderNameText;
    private LinearLayout bankLayout;
    /**
     * An empty selectedBankId means no bank is chosen, and the submit handler refuses with "Please
     * select bank.".
     */
    private String selectedBankId = "", statusText = "", messageText = "";
    /**
     * mobileNo and smsPin come from the permission callback; walletBalance is filled by
     * handleSettlementStatus, and amountText is captured on each submit tap.
     */
    private String mobileNo = "", smsPin = "", walletBalance = "", amountText = "";
    private boolean statusSuccess = false;
    /**
     * statusResponse holds the reply given to onBalanceResult; submitResponse is written by the
     * submit worker thread and read by submitHandler on message 2.
     */
    private HashMap<String, String> statusResponse = null, submitResponse = null;
    private Thread submitThread;
    private Message submitMessage;
    /**
     * Created on each accepted submit tap and dismissed by whichever later step ends the attempt,
     * so the steps after a tap assume it is non-null.
     */
    private Dialog submitDialog = null;
    /**
     * transactionDate is stamped on the submit tap; the bank fields are set when a spinner item is
     * selected.
     */
    private String transactionDate = "", bankName = "", branchName = "", accountNo = "", ifscCode = "";
    private String bankRecordId = "", remarks = "", accountHolderName = "";
    /**
     * Shared by both buttons, so a tap on either one within 1000 ms of the last accepted tap on
     * either is ignored.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before PermissionHelper is built, because the permission callback and
        // every listener use appUtils, which initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_to_bank);
        initViews();

        // The bank list is fetched only from this callback, so nothing loads until permissions are
        // granted; the credentials read here are reused later by the submit flow.
        permissionHelper = new PermissionHelper(Activity_Withdraw_To_Bank.this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                final String[] loginData = appUtils.getMobileAndPin(Activity_Withdraw_To_Bank.this);
                mobileNo = loginData[0];
                smsPin = loginData[1];
                fetchSessionData();
            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The bounds check keeps a position from a stale or empty list from indexing past
                // bankList; any such position falls through to the reset branch.
                if (bankList != null && bankList.size() > 0 && position < bankList.size()) {
                    selectedBank = bankList.get(position);
                    selectedBankId = selectedBank.getAutoNo();
                    bankName = selectedBank.getBankName();
                    branchName = selectedBank.getBranchName();
                    accountNo = selectedBank.getAccountNo();
                    ifscCode = selectedBank.getIfsccode();
                    // bankRecordId and selectedBankId both take the record's AutoNo; the first
                    // goes into the request and the second only gates the submit.
                    bankRecordId = selectedBank.getAutoNo();
                    accountHolderName = selectedBank.getAccountHolderName();

                    branchNameText.setText(branchName);
                    accountNoText.setText(accountNo);
                    ifscCodeText.setText(ifscCode);
                    holderNameText.setText(accountHolderName);
                } else {
                    // Clearing the id makes the next submit stop at "Please select bank.", while
                    // the labels show " -" placeholders.
                    selectedBankId = "";
                    branchNameText.setText(" -");
                    accountNoText.setText(" -");
                    ifscCodeText.setText(" -");
                    holderNameText.setText(" -");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentClickTime - lastClickTime;

                // Debounce: with a previous accepted tap at 5000 ms, a tap at 5600 ms gives 600
                // and is dropped, and a tap at 6100 ms gives 1100 and opens the screen.
                if (elapsedTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent addBankIntent = new Intent(getApplicationContext(), Activity_Add_Self_Bank.class);
                    addBankIntent.putExtra("addSelfBankFrom", 3);
                    startActivity(addBankIntent);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentClickTime - lastClickTime;

                // Same 1000 ms debounce, sharing lastClickTime with the add-bank button.
                if (elapsedTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    amountText = amountEdit.getText().toString().trim();
                    remarks = remarksEdit.getText().toString().trim();
                    String minBalance = appUtils.getMinimumWithdrawAmount(Activity_Withdraw_To_Bank.this);

                    // The date is taken at tap time, before any validation, and is reused
                    // unchanged as the receipt's Date row.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    transactionDate = dateFormat.format(new Date());

                    // Checks run in order: bank chosen, then amount present, then remark present,
                    // then minimum amount, then network.
                    if (!selectedBankId.equals("") && !selectedBankId.isEmpty()) {
                        if (amountText.equalsIgnoreCase("")) {
                            Toast.makeText(Activity_Withdraw_To_Bank.this, "Enter Amount", Toast.LENGTH_SHORT).show();
                        } else if (!remarks.equals("") && !remarks.isEmpty()) {
                            try {
                                // With a minimum of "1" and an amount of "0.50", 0.5 < 1, so the
                                // toast is shown and the tap ends. If either string fails to
                                // parse, the exception is only logged and the flow continues to
                                // the network check.
                                double settleAmount = Double.parseDouble(amountText), minimum = Double.parseDouble(minBalance);
                                if (settleAmount < minimum) {
                                    Toast.makeText(Activity_Withdraw_To_Bank.this, "Amount cannot be less than Rs.1.00", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (appUtils.isNetworkAvailable(Activity_Withdraw_To_Bank.this)) {
                                // The button stays disabled and the dialog stays up until a later
                                // step re-enables or dismisses them.
                                submitButton.setEnabled(false);
                                submitDialog = appUtils.createProgressDialog("Wait", "Processing your request...", Activity_Withdraw_To_Bank.this);
                                submitDialog.show();
                                SessionStore sessionStore = new SessionStore(Activity_Withdraw_To_Bank.this, Activity_Withdraw_To_Bank.this, false);
                                // The result arrives through onBalanceResult, which this activity
                                // implements as the ResultListener.
                                sessionStore.execute(mobileNo, smsPin);
                            } else {
                                appUtils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Withdraw_To_Bank.this);
                            }

                        } else {
                            Toast.makeText(Activity_Withdraw_To_Bank.this, "Enter Remark.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Activity_Withdraw_To_Bank.this, "Please select bank.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Binds all views, creates the shared appUtils, and builds the preset-amount chips; it must
     * run before anything that touches these fields.
     */
    private void initViews() {
        noRecordText = (TextView) findViewById(R.id.tvNoRecord);
        bankLayout = (LinearLayout) findViewById(R.id.linearBank);
        bankSpinner = (Spinner) findViewById(R.id.spBankList);
        addBankButton = (Button) findViewById(R.id.btnAddBank);
        branchNameText = (TextView) findViewById(R.id.tvBranchName);
        accountNoText = (TextView) findViewById(R.id.tvAccountNo);
        ifscCodeText = (TextView) findViewById(R.id.tvIfscCode);
        holderNameText = (TextView) findViewById(R.id.tvAccountHolderName);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        remarksEdit = (EditText) findViewById(R.id.etRemarks);
        submitButton = (Button) findViewById(R.id.btnSubmitToBank);
        // Starts enabled; the submit flow toggles it off while a request is in flight and back on
        // for every failure outcome.
        submitButton.setEnabled(true);
        chipLayout = (FlexboxLayout) findViewById(R.id.flexbox_drawable_bank);
        appUtils = new AadhaarAppUtils();

        // Single-select mode lets only one preset chip be checked at a time.
        ChipCloudBuilder builder = new ChipCloudBuilder()
                .selectMode(ChipCloud.ChipSelectMode.single)
                .checkedChipColor(getResources().getColor(R.color.colorPrimary))
                .checkedTextColor(getResources().getColor(R.color.colorWhite))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .uncheckedTextColor(getResources().getColor(R.color.colorPrimary));

        ChipCloud chipCloud = new ChipCloud(this, chipLayout, builder);
        chipCloud.addChips(AppConstants.AMOUNT_OPTIONS);

        // Tapping a preset amount chip fills the amount field
        chipCloud.setListener(new ChipSelectListener() {
            @Override
            public void onChipCheckedChange(int index, boolean selected, boolean userClick) {
                if (userClick) {
                    // The index refers to the same AMOUNT_OPTIONS array the chips were built from.
                    // userClick filters out changes made by code, so only a real tap overwrites
                    // the amount field.
                    String chipText = AppConstants.AMOUNT_OPTIONS[index];
                    amountEdit.setText(chipText);
                }
            }
        });
    }

    @Override
    public void onBalanceResult(boolean statusSuccess, HashMap<String, String> response) {
        this.statusSuccess = statusSuccess;
        this.statusResponse = response;
        handleSettlementStatus();
    }

    /**
     * Runs the bank-list fetch on a worker thread and handles the reply in a Handler. Without a
     * network, only a status dialog is shown and the spinner stays empty.
     */
    private void fetchSessionData() {
        if (appUtils.isNetworkAvailable(this)) {
            // A Handler built with no Looper argument binds to the Looper of the thread that calls
            // fetchSessionData, and its messages are processed there.
            final Handler fetchHandler = new Handler() {
                @Override
                @SuppressLint("NewApi")
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // Message 1 creates a fresh dialog on each fetch and assigns it to
                        // progressDialog, which message 2 then dismisses.
                        progressDialog = appUtils.createProgressDialog("Wait", "Processing your request...", Activity_Withdraw_To_Bank.this);
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    if (msg.what == 2) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A null or empty reply is reported as a slow connection, and the bank
                        // layout is left untouched.
                        if (responseXml != null && !responseXml.equalsIgnoreCase("")) {
                            statusMap = appUtils.parseResponseMap(responseXml);
                            String oldKey = statusMap.get("OldSessionKey");
                            String newKey = statusMap.get("NewSessionKey");
                            String retrievedKey = appUtils.getNewFreshnessKey(Activity_Withdraw_To_Bank.this);

                            // With a stored key K1 and a reply carrying OldSessionKey K1 and
                            // NewSessionKey K2, the keys match (case-insensitively), K1/K2 are
                            // saved and the list is shown. If the reply carries K0, an
                            // authentication-failed dialog appears instead.
                            if (retrievedKey.equalsIgnoreCase(oldKey)) {
                                appUtils.saveFreshnessKeys(Activity_Withdraw_To_Bank.this, oldKey, newKey);
                                showBankList();

                            } else {
                                appUtils.showLoginDialog("Error", "Authnetication Failed!!!", Activity_Withdraw_To_Bank.this);
                            }
                        } else {
                            appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Withdraw_To_Bank.this);
                        }
                    }
                }
            };
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new Message is built for each send, because a Message that has been queued
                    // cannot be sent again.
                    workerMessage = new Message();
                    workerMessage.what = 1;
                    fetchHandler.sendMessage(workerMessage);

                    String[] loginData = appUtils.getMobileAndPin(Activity_Withdraw_To_Bank.this);
                    String loginId = loginData[0];
                    String pin = loginData[1];
                    appUtils.getOldFreshnessKey(Activity_Withdraw_To_Bank.this);
                    String freshnessKey = appUtils.getNewFreshnessKey(Activity_Withdraw_To_Bank.this);

                    // Blocking network call; its result is assigned to the shared field before
                    // message 2 is posted, so the handler sees it when that message runs.
                    responseXml = ApiService.getMemberBankList(loginId, pin, "0", freshnessKey);

                    workerMessage = new Message();
                    workerMessage.what = 2;
                    fetchHandler.sendMessage(workerMessage);
                }
            });
            thread.start();
        } else {
            appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Withdraw_To_Bank.this);
        }
    }

    /**
     * Chooses the screen state from STCODE: 0 shows the bank layout and fills the spinner, and 1,
     * -2, 77 or any other code hide it behind noRecordText.
     */
    private void showBankList() {
        if (statusMap != null) {
            String statusCode = statusMap.get("STCODE");
            String statusMessage = statusMap.get("STMSG");
            // Integer.parseInt throws NumberFormatException if STCODE is missing (null) or not
            // numeric.
            int statusCodeInt = Integer.parseInt(statusCode);

            if (statusCodeInt == 0) {
                try {
                    noRecordText.setText("");
                    noRecordText.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.VISIBLE);

                    // The same XML that produced statusMap is parsed again, this time into bank
                    // records for the spinner.
                    bankList = MemberBankListSAXXMLParser.parse(new ByteArrayInputStream(responseXml.getBytes("UTF-8")), 4);

                    // If the parsed list is empty, no adapter is set, so the layout is visible but
                    // the spinner keeps whatever it had before.
                    if (bankList != null && bankList.size() > 0 && !bankList.isEmpty()) {
                        ArrayAdapter<MemberBankListUserData> adapter = new ArrayAdapter<MemberBankListUserData>(this, R.layout.spinner_layout, bankList);
                        adapter.setDropDownViewResource(R.layout.spinner_layout);
                        bankSpinner.setAdapter(adapter);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (statusCodeInt == 1) {
                noRecordText.setText(statusMessage);
                noRecordText.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);

            } else if (statusCodeInt == -2) {
                noRecordText.setText(statusMessage);
                noRecordText.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
                appUtils.showLoginDialog("Session Expired", statusMessage, Activity_Withdraw_To_Bank.this);

            } else if (statusCodeInt == 77) {
                appUtils.showStatusDialog("The server is temporarily unable to process your request. Try again later.", Activity_Withdraw_To_Bank.this);
                noRecordText.setText("The server is temporarily unable to process your request. Try again later.");
                noRecordText.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);

            } else {
                noRecordText.setText(statusMessage);
                noRecordText.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
            }

        } else {
            noRecordText.setText("Your internet connection might be slow. Please connect to working internet connection.");
            bankLayout.setVisibility(View.GONE);
            noRecordText.setVisibility(View.VISIBLE);
            appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Withdraw_To_Bank.this);

        }
    }

    /**
     * Decides from the status reply whether to go on to the balance check, and with which balance.
     * Each path that stops here dismisses submitDialog and re-enables the submit button.
     */
    private void handleSettlementStatus() {
        if (statusSuccess) {
            if (statusResponse != null) {
                String oldSession = statusResponse.get("OldSessionKey");
                String newSession = statusResponse.get("NewSessionKey");
                String retrievedKey = appUtils.getNewFreshnessKey(Activity_Withdraw_To_Bank.this);

                // Same key-rotation check as the bank-list fetch; a mismatch aborts the submit
                // with an authentication-failed dialog.
                if (retrievedKey.equalsIgnoreCase(oldSession)) {
                    appUtils.saveFreshnessKeys(Activity_Withdraw_To_Bank.this, oldSession, newSession);
                    int statusCode = Integer.parseInt(statusResponse.get("STCODE"));
                    String statusMessage = statusResponse.get("STMSG");

                    // Code 0 takes the fresh balances from the reply and saves them. Codes 1 and
                    // other unlisted codes fall back to the AEPS wallet balance stored on the
                    // device.
                    if (statusCode == 0) {
                        walletBalance = statusResponse.get("AEPSWallet");
                        String balance = statusResponse.get("BAL");
                        appUtils.saveWalletBalances(balance, walletBalance, Activity_Withdraw_To_Bank.this);
                        validateAmount();

                    } else if (statusCode == 1) {
                        walletBalance = appUtils.getAepsWalletBalance(Activity_Withdraw_To_Bank.this);
                        validateAmount();

                    } else if (statusCode == -2) {
                        // Code -2 stops the submit here, so no transfer request is sent.
                        submitDialog.dismiss();
                        submitButton.setEnabled(true);
                        appUtils.showLoginDialog("Session Expired", statusMessage, Activity_Withdraw_To_Bank.this);

                    } else if (statusCode == 77) {
                        submitDialog.dismiss();
                        appUtils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", Activity_Withdraw_To_Bank.this);
                        submitButton.setEnabled(true);

                    } else {
                        walletBalance = appUtils.getAepsWalletBalance(Activity_Withdraw_To_Bank.this);
                        validateAmount();
                    }
                } else {
                    submitDialog.dismiss();
                    appUtils.showLoginDialog("Error", "Authnetication Failed!!!", Activity_Withdraw_To_Bank.this);
                    submitButton.setEnabled(true);
                }
            } else {
                submitDialog.dismiss();
                appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Withdraw_To_Bank.this);
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(true);
            walletBalance = appUtils.getAepsWalletBalance(Activity_Withdraw_To_Bank.this);
            validateAmount();
        }
    }

    /**
     * Compares the typed amount with walletBalance, then either rejects with a toast or hands off
     * to submitSettlement. An amount of "500" against a balance of "300.50" gives 500 > 300.5 and
     * is rejected, while "300" passes.
     */
    public void validateAmount() {
        try {
            Double amount = Double.parseDouble(amountText);
            Double balance = Double.parseDouble(walletBalance);

            if (amount != null && balance != null) {
                if (amount > balance) {
                    submitDialog.dismiss();
                    Toast.makeText(Activity_Withdraw_To_Bank.this, "Amount exceeds for Settlement.", Toast.LENGTH_LONG).show();
                    submitButton.setEnabled(true);
                } else {
                    submitSettlement();
                }
            } else {
                submitDialog.dismiss();
                Toast.makeText(Activity_Withdraw_To_Bank.this, "Invalid Amount", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
            }
        } catch (Exception ex) {
            submitDialog.dismiss();
            submitButton.setEnabled(true);
            ex.printStackTrace();
            ex.getMessage();
        }
    }

    /**
     * Sends the transfer request on a worker thread; the outcome is handled by submitHandler.
     */
    private void submitSettlement() {
        if (appUtils.isNetworkAvailable(this)) {
            try {
                submitButton.setEnabled(false);
                // The device id, member number and current freshness key are read on the calling
                // thread and captured as finals for the worker.
                final String androidId = appUtils.getAndroidId(Activity_Withdraw_To_Bank.this), memberNo = appUtils.getMemberNo(AppHolder.getAppContext());
                final String freshnessKey = appUtils.getNewFreshnessKey(Activity_Withdraw_To_Bank.this);

                submitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submitMessage = new Message();
                        submitMessage.what = 1;
                        submitHandler.sendMessage(submitMessage);

                        // Uses the bank fields copied at spinner selection, together with the
                        // amount and remark captured at the submit tap.
                        submitResponse = ApiService.requestNeft(mobileNo, smsPin, androidId, memberNo, amountText, bankName, branchName, accountNo, ifscCode, bankRecordId, remarks, freshnessKey);

                        submitMessage = new Message();
                        submitMessage.what = 2;
                        submitHandler.sendMessage(submitMessage);
                    }
                });
                submitThread.start();
            } catch (Exception e) {
                submitDialog.dismiss();
                e.printStackTrace();
                submitButton.setEnabled(true);
            }
        } else {
            submitDialog.dismiss();
            submitButton.setEnabled(true);
            appUtils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", Activity_Withdraw_To_Bank.this);
        }
    }

    /**
     * Initialised as a field during construction, so it binds to the Looper of the thread that
     * creates the activity and handles the submit worker's messages there.
     */
    private Handler submitHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // submitDialog is already showing from the submit tap, so message 1 usually
                // changes nothing.
                if (!submitDialog.isShowing()) {
                    submitDialog.show();
                }
            }

            if (msg.what == 2) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
                if (submitResponse != null) {
                    String oldKey = submitResponse.get("OldSessionKey");
                    String newKey = submitResponse.get("NewSessionKey");
                    String retrievedKey = appUtils.getNewFreshnessKey(Activity_Withdraw_To_Bank.this);

                    // The transfer reply goes through the same key-rotation check as the other
                    // replies before its status code is trusted.
                    if (retrievedKey.equalsIgnoreCase(oldKey)) {
                        appUtils.saveFreshnessKeys(Activity_Withdraw_To_Bank.this, oldKey, newKey);
                        int statusCode = Integer.parseInt(submitResponse.get("STCODE"));
                        String statusMessage = submitResponse.get("STMSG");

                        // On success the receipt rows and the message are passed to the success
                        // screen, and this activity finishes, so Back does not return to the
                        // filled-in form.
                        if (statusCode == 0) {
                            String transactionNo = submitResponse.get("TrnRefNo");
                            ArrayList<WithdrawBankSuccessBean> successBeanList = buildReceiptList(statusMessage, transactionNo);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SuccessDetailList", successBeanList);
                            bundle.putString("ResponseMessage", statusMessage);
                            bundle.putString("FromWithdrawToBank", "true");
                            final Intent successIntent = new Intent(getApplicationContext(), Activity_Withdraw_Bank_Success.class);
                            successIntent.putExtras(bundle);
                            startActivity(successIntent);
                            finish();

                        } else if (statusCode == 1) {
                            appUtils.showStatusDialog(statusMessage, Activity_Withdraw_To_Bank.this);
                            submitButton.setEnabled(true);

                        } else if (statusCode == 77) {
                            appUtils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", Activity_Withdraw_To_Bank.this);
                            submitButton.setEnabled(true);

                        } else {
                            appUtils.showStatusDialog(statusMessage, Activity_Withdraw_To_Bank.this);
                            submitButton.setEnabled(true);
                        }

                    } else {
                        appUtils.showLoginDialog("Error", "Authnetication Failed!!!", Activity_Withdraw_To_Bank.this);
                        submitButton.setEnabled(true);
                    }
                } else {
                    appUtils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", Activity_Withdraw_To_Bank.this);
                    submitButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Builds the ten title/description rows for the success screen in a fixed order. Only the
     * status message and the transaction number come from the reply; every other value is taken
     * from fields captured at selection or on the submit tap.
     */
    private ArrayList<WithdrawBankSuccessBean> buildReceiptList(String statusMessage, String transactionNo) {
        final ArrayList<WithdrawBankSuccessBean> rows = new ArrayList<WithdrawBankSuccessBean>();

        WithdrawBankSuccessBean successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("Date");
        successBean.setDescription(transactionDate);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("Status");
        successBean.setDescription(statusMessage);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("TrnNo");
        successBean.setDescription(transactionNo);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("Amount");
        successBean.setDescription(amountText);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("ServiceType");
        successBean.setDescription("Settlement");
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("BankName");
        successBean.setDescription(bankName);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("BranchName");
        successBean.setDescription(branchName);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("Account No");
        successBean.setDescription(accountNo);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("IFSCCode");
        successBean.setDescription(ifscCode);
        rows.add(successBean);

        successBean = new WithdrawBankSuccessBean();
        successBean.setTitle("Remarks");
        successBean.setDescription(remarks);
        rows.add(successBean);

        return rows;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appUtils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_home:
                appUtils.goToHome(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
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
