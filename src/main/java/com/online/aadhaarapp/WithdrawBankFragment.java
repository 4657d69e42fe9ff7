/*
 * Moves an entered amount from the member's wallet to one of their saved bank accounts. When the
 * page becomes visible, a worker thread fetches the account list and sessionHandler loads it into
 * the spinner; picking an entry copies that account's fields into shared strings. Submitting
 * validates the form, gets a fresh balance from SessionStore through onBalanceResult, and compares
 * amount with balance in checkBalanceAndWithdraw. A second worker thread then sends the request,
 * and withdrawHandler turns its reply into a success screen or a message. The list reply, the
 * withdraw reply and a successful balance reply are each used only after their old freshness key
 * matches the stored one.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.AppConstants;
import com.online.aadhaarapp.Utils.ResultListener;
import com.online.aadhaarapp.Utils.SessionStore;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the ResultListener that SessionStore calls back, so the balance check during submission
 * returns through onBalanceResult on this instance.
 */
public class WithdrawBankFragment extends Fragment implements ResultListener {

    private TextView noRecordView, branchNameView, accountNoView, ifscView;
    private EditText amountInput, remarksInput;
    private FlexboxLayout bankChipLayout;
    private LinearLayout bankLayout;
    private Spinner bankSpinner;
    private Button addBankButton, submitButton;
    /**
     * Raw reply of the bank list request. The worker thread writes it and sessionHandler reads it
     * after message 2, first as a status map and then as the account list.
     */
    private String bankListXml = "";
    /**
     * Status fields parsed from bankListXml. It is set to null when the parse yields nothing,
     * which showBankList treats as a connection problem.
     */
    private HashMap<String, String> sessionResponse = null;
    private List<MemberBankListUserData> bankList = null;
    private MemberBankListUserData selectedBank = null;
    /**
     * selectedAutoNo gates submission: empty means no valid spinner entry and triggers "Please
     * select bank." The two saved login fields are declared here but not read.
     */
    private String selectedAutoNo = "", savedLoginId = "", savedLoginPin = "";
    private String loginId = "", loginPin = "";
    /**
     * Reused for both messages a list load sends; the worker thread creates a new instance before
     * each send, so a Message is never sent twice.
     */
    private Message loadMessage;
    private String walletBalance = "";
    private String amountText = "";
    /**
     * Hold the last SessionStore result between onBalanceResult and handleSessionResult.
     */
    private boolean sessionSuccess = false;
    private HashMap<String, String> sessionData = null;
    private AadhaarAppUtils utils;
    /**
     * The withdraw worker thread and the messages it posts to withdrawHandler.
     */
    private Thread submitThread;
    private Message submitMessage;
    /**
     * Wait dialog for bank list loads, created fresh on each message 1 and dismissed on message 2.
     */
    private Dialog waitDialog;
    /**
     * Reply map from the withdraw request. The worker thread assigns it before sending message 2,
     * so withdrawHandler reads it only after the assignment.
     */
    private HashMap<String, String> withdrawResponse = null;
    /**
     * Shared by the whole submit chain: the submit click shows it, and each later failure path or
     * the withdraw reply dismisses it.
     */
    private Dialog progressDialog = null;
    /**
     * Snapshot of the selected account and the click time. The request and the success summary
     * both read these fields, not the views.
     */
    private String transactionDate = "", bankName = "", branchName = "", accountNumber = "", ifscCode = "", autoNo = "";
    private String remarksText = "";
    /**
     * Shared by both buttons, so a tap on either within 1000 ms of the last accepted tap on either
     * is dropped. For example, Add Bank at 5000 ms followed by Submit at 5600 ms gives 600 < 1000,
     * and Submit is ignored.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and reads the login id and pin once; every balance check made from this
        // view uses these two values.
        View result = inflater.inflate(R.layout.fragment_withdraw_bank, container, false);
        noRecordView = (TextView) result.findViewById(R.id.tvNoRecord);
        bankLayout = (LinearLayout) result.findViewById(R.id.linearBank);
        bankSpinner = (Spinner) result.findViewById(R.id.spBankList);
        addBankButton = (Button) result.findViewById(R.id.btnAddBank);
        branchNameView = (TextView) result.findViewById(R.id.tvBranchName);
        accountNoView = (TextView) result.findViewById(R.id.tvAccountNo);
        ifscView = (TextView) result.findViewById(R.id.tvIfscCode);
        amountInput = (EditText) result.findViewById(R.id.etAmount);
        remarksInput = (EditText) result.findViewById(R.id.etRemarks);
        submitButton = (Button) result.findViewById(R.id.btnSubmitToBank);
        bankChipLayout = (FlexboxLayout) result.findViewById(R.id.flexbox_drawable_bank);
        submitButton.setEnabled(true);
        utils = new AadhaarAppUtils();
        String[] sessionLogin = utils.getMobileAndPin(getActivity());
        loginId = sessionLogin[0];
        loginPin = sessionLogin[1];

        // Single-select chips show the preset amounts; checked chips use the primary colour,
        // unchecked ones grey.
        ChipCloudBuilder builder = new ChipCloudBuilder()
                .selectMode(ChipCloud.ChipSelectMode.single)
                .checkedChipColor(getResources().getColor(R.color.colorPrimary))
                .checkedTextColor(getResources().getColor(R.color.colorWhite))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .uncheckedTextColor(getResources().getColor(R.color.colorPrimary));
        // initialize chip cloud
        ChipCloud chipCloud = new ChipCloud(getActivity(), bankChipLayout, builder);
        // set chip text after initialization
        chipCloud.addChips(AppConstants.AMOUNT_OPTIONS);
        // Only a user tap copies the chip's text into the amount field, so programmatic check
        // changes leave typed input alone. The index maps back into the same AMOUNT_OPTIONS array
        // the chips were built from.
        chipCloud.setListener(new ChipSelectListener() {
            @Override
            public void onChipCheckedChange(int index, boolean checked, boolean fromUser) {
                if (fromUser) {
                    String s = AppConstants.AMOUNT_OPTIONS[index];
                    amountInput.setText(s);
                }

            }
        });
        // Copies the chosen account into the shared fields and shows its branch, account number
        // and IFSC. A position outside the loaded list clears selectedAutoNo so that submit
        // refuses to proceed.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (bankList != null && bankList.size() > 0 && position < bankList.size()) {
                    selectedBank = bankList.get(position);
                    selectedAutoNo = selectedBank.getAutoNo();
                    bankName = selectedBank.getBankName();
                    branchName = selectedBank.getBranchName();
                    accountNumber = selectedBank.getAccountNo();
                    ifscCode = selectedBank.getIfsccode();
                    // autoNo carries the same value as selectedAutoNo but is the one sent with the
                    // request.
                    autoNo = selectedBank.getAutoNo();
                    branchNameView.setText(branchName);
                    accountNoView.setText(accountNumber);
                    ifscView.setText(ifscCode);
                } else {
                    selectedAutoNo = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opens the add-account screen with origin code 3; the list reloads the next time this
        // page becomes visible.
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent addBankIntent = new Intent(getActivity(), Activity_Add_Self_Bank.class);
                addBankIntent.putExtra("addSelfBankFrom", 3);
                startActivity(addBankIntent);
            }
        });

        // Validates in a fixed order: bank chosen, amount present, remark present, amount not
        // below the configured minimum, then network. The first failure shows a message and leaves
        // the button enabled.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                amountText = amountInput.getText().toString().trim();
                remarksText = remarksInput.getText().toString().trim();
                String minimumWithdrawAmount = utils.getMinimumWithdrawAmount(getActivity());
                // The timestamp is taken at the click, before any network work, and appears later
                // as the "Date" row of the success summary.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                transactionDate = sdf.format(new Date());
                if (!(selectedAutoNo.equals("")) && !(selectedAutoNo.isEmpty())) {
                    if (amountText.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Enter Amount", Toast.LENGTH_SHORT).show();
                    } else if ((remarksText.equals("")) || (remarksText.isEmpty())) {
                        Toast.makeText(getActivity(), "Enter Remark.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Example: minimum "1" and amount "0.5" gives 0.5 < 1, so a toast is
                            // shown and the method returns. If either string is not a number, the
                            // exception is caught and the flow continues; checkBalanceAndWithdraw
                            // parses the amount again.
                            if (Double.parseDouble(amountText) < Double.parseDouble(minimumWithdrawAmount)) {
                                Toast.makeText(getActivity(), "Amount cannot be less than Rs.1.00", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean isConnected = utils.isNetworkAvailable(getActivity());
                        if (isConnected) {
                            // Disabling here blocks a second submission while the balance check
                            // and the request are in flight.
                            submitButton.setEnabled(false);
                            progressDialog = utils.createProgressDialog("Wait", "Processing your request...", getActivity());
                            progressDialog.show();
                            // SessionStore reports back through onBalanceResult, which continues the flow
                            // in handleSessionResult.
                            new SessionStore(getActivity(), WithdrawBankFragment.this, false).execute(loginId, loginPin);
                        } else {
                            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", getActivity());
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select bank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A page the pager marked visible before its view existed loads its list now.
        if (getUserVisibleHint() && savedInstanceState == null) {
            // Nothing loads here when state is being restored; the list then waits for the next
            // visibility change.
            loadBankList();
        }
        return result;
    }

    /**
     * Reloads the bank list each time the fragment becomes visible once its view exists; a page
     * shown before that loads it in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getView() is null before onCreateView, so a hint that arrives earlier defers loading to
        // onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            loadBankList();
        }
    }

    /**
     * Runs the list request off the UI thread. Messages 1 and 2 tell sessionHandler to show the
     * wait dialog and then to process bankListXml, so the reply is read only after the request
     * returns.
     */
    private void loadBankList() {
        boolean isOnline = utils.isNetworkAvailable(getActivity());
        if (isOnline) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadMessage = new Message();
                    loadMessage.what = 1;
                    sessionHandler.sendMessage(loadMessage);
                    String[] mobileAndPin = utils
                            .getMobileAndPin(getActivity());
                    String mobileNo = mobileAndPin[0];
                    String smsPin = mobileAndPin[1];
                    utils.getOldFreshnessKey(getActivity());
                    // The key read here goes with this request; its reply must echo it as
                    // OldSessionKey for sessionHandler to accept the response.
                    String freshnessKey = utils.getNewFreshnessKey(getActivity());
                    bankListXml = ApiService.getMemberBankList(mobileNo, smsPin,
                            "0", freshnessKey);
                    loadMessage = new Message();
                    loadMessage.what = 2;
                    sessionHandler.sendMessage(loadMessage);
                }
            }).start();
        } else {
            // With no network nothing is sent, so the spinner keeps whatever it held before.
            utils.showStatusDialog(
                    "Your internet connection might be slow. Please connect to working internet connection.",
                    getActivity());
        }
    }

    /**
     * Maps the status code to the screen: 0 shows the account section and fills the spinner, 1 and
     * unknown codes show the server message, -2 also asks for a fresh login, and 77 reports the
     * server as unavailable. A null map means no usable reply.
     */
    private void showBankList() {
        if (sessionResponse != null) {
            int statuscode = Integer
                    .parseInt(sessionResponse.get("STCODE"));
            String statusMesg = sessionResponse.get("STMSG");
            if (statuscode == 0) {
                try {
                    noRecordView.setText("");
                    noRecordView.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.VISIBLE);
                    // The same XML that supplied STCODE is parsed again, this time into account
                    // rows.
                    bankList = MemberBankListSAXXMLParser
                            .parse(new ByteArrayInputStream(bankListXml
                                    .getBytes("UTF-8")), 4);
                    // An empty parse leaves the spinner's previous adapter, and with it the
                    // previous selection, in place.
                    if (bankList != null && bankList.size() > 0 && !bankList.isEmpty()) {
                        ArrayAdapter<MemberBankListUserData> adapter = new ArrayAdapter<MemberBankListUserData>(getActivity(), R.layout.spinner_layout, bankList);
                        adapter.setDropDownViewResource(R.layout.spinner_layout);
                        bankSpinner.setAdapter(adapter);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (statuscode == 1) {
                noRecordView.setText(statusMesg);
                noRecordView.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
            } else if (statuscode == -2) {
                noRecordView.setText(statusMesg);
                noRecordView.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
                utils.showLoginDialog("Session Expired", statusMesg, getActivity());
            } else if (statuscode == 77) {
                utils.showStatusDialog("The server is temporarily unable to process your request. Try again later.", getActivity());
                noRecordView.setText("The server is temporarily unable to process your request. Try again later.");
                noRecordView.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
            } else {
                noRecordView.setText(statusMesg);
                noRecordView.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);
            }
        } else {
            noRecordView.setText("Your internet connection might be slow. Please connect to working internet connection.");
            bankLayout.setVisibility(View.GONE);
            noRecordView.setVisibility(View.VISIBLE);
            utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", getActivity());
        }
    }

    @Override
    public void onBalanceResult(boolean result, HashMap<String, String> data) {
        // Stores the result in fields and continues at once on the same call, so
        // handleSessionResult sees this call's data.
        sessionSuccess = result;
        sessionData = data;
        handleSessionResult();
    }

    /**
     * Decides which wallet balance to compare against. Code 0 uses the AEPSWallet value just
     * returned and saves both balances. Code 1, unknown codes and a failed session fall back to
     * the locally stored AEPS balance. Code -2, code 77 and a key mismatch end the submission and
     * re-enable the button.
     */
    private void handleSessionResult() {
        if (sessionSuccess) {
            String OldFreshnessKey = sessionData.get("OldSessionKey");
            String NewFreshnessKey = sessionData.get("NewSessionKey");
            String storedKey = utils.getNewFreshnessKey(getActivity());


            // The reply counts only when its OldSessionKey equals the stored new key, ignoring
            // case; the returned pair is then saved before any field is read.
            if (storedKey.equalsIgnoreCase(OldFreshnessKey)) {
                utils.saveFreshnessKeys(getActivity(), OldFreshnessKey, NewFreshnessKey);
                int statuscode = Integer.parseInt(sessionData.get("STCODE"));
                String session_status_msg = sessionData.get("STMSG");
                if (statuscode == 0) {
                    walletBalance = sessionData.get("AEPSWallet");
                    String dmtWallet = sessionData.get("BAL");
                    utils.saveWalletBalances(dmtWallet, walletBalance, getActivity());
                    checkBalanceAndWithdraw();
                } else if (statuscode == 1) {
                    walletBalance = utils.getAepsWalletBalance(getActivity());
                    checkBalanceAndWithdraw();
                } else if (statuscode == -2) {
                    progressDialog.dismiss();
                    utils.showLoginDialog("Session Expired", session_status_msg, getActivity());
                    submitButton.setEnabled(true);
                } else if (statuscode == 77) {
                    progressDialog.dismiss();
                    utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getActivity());
                    submitButton.setEnabled(true);
                } else {
                    walletBalance = utils.getAepsWalletBalance(getActivity());
                    checkBalanceAndWithdraw();
                }
            } else {
                progressDialog.dismiss();
                utils.showLoginDialog("Error", "Authnetication Failed!!!",
                        getActivity());
                submitButton.setEnabled(true);
            }
        } else {
            walletBalance = utils.getAepsWalletBalance(getActivity());
            checkBalanceAndWithdraw();
        }

    }

    /**
     * Compares the parsed amount with the parsed balance. For example, amount "500" against
     * balance "450.75" gives 500 > 450.75, so a toast is shown and the button re-enabled. A
     * non-numeric amount or balance raises an exception that is caught; it dismisses the dialog
     * and re-enables the button without a message.
     */
    public void checkBalanceAndWithdraw() {

        try {
            Double withdrawbankAmount = Double.parseDouble(amountText);
            Double aepsWalletBalance = Double.parseDouble(walletBalance);

            if (withdrawbankAmount != null && aepsWalletBalance != null) {
                // An amount equal to the balance passes, so the whole wallet can be withdrawn.
                if (withdrawbankAmount > aepsWalletBalance) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Amount exceeds for Settlement.", Toast.LENGTH_LONG).show();
                    submitButton.setEnabled(true);
                } else {
                    submitWithdraw();
                }
            } else {
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                Toast.makeText(getActivity(), "Invalid Amount", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            progressDialog.dismiss();
            submitButton.setEnabled(true);
            ex.printStackTrace();
            ex.getMessage();
        }


    }

    /**
     * Reads the device id, member number and current freshness key on the calling thread before
     * starting the worker, which then sends them with the account fields captured at selection.
     */
    private void submitWithdraw() {
        boolean isOnline = utils.isNetworkAvailable(getActivity());
        if (isOnline) {
            try {
                submitButton.setEnabled(false);
                final String androidId = utils.getAndroidId(getActivity());
                final String memberNo = utils.getMemberNo(AppHolder.getAppContext());
                final String freshnessKey = utils.getNewFreshnessKey(getActivity());

                submitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submitMessage = new Message();
                        submitMessage.what = 1;
                        // Message 1 reshows the progress dialog only if it has been closed.
                        // Message 2 is sent after withdrawResponse is assigned, so the handler
                        // reads the finished reply.
                        withdrawHandler.sendMessage(submitMessage);
                        withdrawResponse = ApiService.requestNeft(
                                loginId, loginPin, androidId, memberNo, amountText, bankName, branchName,
                                accountNumber, ifscCode, autoNo, remarksText, freshnessKey);
                        submitMessage = new Message();
                        submitMessage.what = 2;
                        withdrawHandler.sendMessage(submitMessage);
                    }
                });
                submitThread.start();
            } catch (Exception ex) {
                progressDialog.dismiss();
                ex.printStackTrace();
                submitButton.setEnabled(true);
            }
        } else {
            // With no network the chain stops here: the dialog from the click is closed and the
            // form unlocked.
            progressDialog.dismiss();
            submitButton.setEnabled(true);
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", getActivity());
        }
    }


    /**
     * Builds the ten title/description rows of the success screen in display order, from the
     * status message and reference number of the reply and the fields captured during submission.
     */
    private ArrayList<WithdrawBankSuccessBean> buildSuccessDetails(String msg, String trnRefNo) {

        String transferType = "Withdraw To Bank";

        ArrayList<WithdrawBankSuccessBean> successList = new ArrayList<>();

        WithdrawBankSuccessBean dateData =
                new WithdrawBankSuccessBean();
        dateData.setTitle("Date");
        dateData.setDescription(transactionDate);
        successList.add(dateData);

        WithdrawBankSuccessBean statusData =
                new WithdrawBankSuccessBean();
        statusData.setTitle("Status");
        statusData.setDescription(msg);
        successList.add(statusData);

        WithdrawBankSuccessBean trnNoData =
                new WithdrawBankSuccessBean();
        trnNoData.setTitle("TrnNo");
        trnNoData.setDescription(trnRefNo);
        successList.add(trnNoData);

        WithdrawBankSuccessBean amountData =
                new WithdrawBankSuccessBean();
        amountData.setTitle("Amount");
        amountData.setDescription(amountText);
        successList.add(amountData);

        WithdrawBankSuccessBean transferTyprData =
                new WithdrawBankSuccessBean();
        transferTyprData.setTitle("ServiceType");
        transferTyprData.setDescription(transferType);
        successList.add(transferTyprData);

        WithdrawBankSuccessBean bankNameData =
                new WithdrawBankSuccessBean();
        bankNameData.setTitle("BankName");
        bankNameData.setDescription(bankName);
        successList.add(bankNameData);

        WithdrawBankSuccessBean branchNameData =
                new WithdrawBankSuccessBean();
        branchNameData.setTitle("BranchName");
        branchNameData.setDescription(branchName);
        successList.add(branchNameData);

        WithdrawBankSuccessBean accountNumberData =
                new WithdrawBankSuccessBean();
        accountNumberData.setTitle("Account No");
        accountNumberData.setDescription(accountNumber);
        successList.add(accountNumberData);

        WithdrawBankSuccessBean ifscData =
                new WithdrawBankSuccessBean();
        ifscData.setTitle("IFSCCode");
        ifscData.setDescription(ifscCode);
        successList.add(ifscData);

        WithdrawBankSuccessBean remarksData =
                new WithdrawBankSuccessBean();
        remarksData.setTitle("Remarks");
        remarksData.setDescription(remarksText);
        successList.add(remarksData);

        return successList;
    }

    /**
     * A Handler built with no looper binds to the looper of the thread that creates the fragment,
     * so handleMessage runs there and can touch the views.
     */
    private Handler sessionHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // A new dialog is created on each load, so only the latest one is kept in
                // waitDialog and dismissed on message 2.
                waitDialog = utils.createProgressDialog("Wait",
                        "Processing your request...", getActivity());
                if (!waitDialog.isShowing())
                    waitDialog.show();
            }
            if (msg.what == 2) {
                if (waitDialog != null && waitDialog.isShowing())
                    waitDialog.dismiss();

                sessionResponse = utils
                        .parseResponseMap(bankListXml);
                // A failed request parses to no fields: showBankList reports the connection.
                if (sessionResponse == null || sessionResponse.isEmpty()) {
                    sessionResponse = null;
                    showBankList();
                    return;
                }
                String OldFreshnessKey = sessionResponse.get("OldSessionKey");
                String NewFreshnessKey = sessionResponse.get("NewSessionKey");
                String storedKey = utils.getNewFreshnessKey(getActivity());

                // The same key check as the balance reply: on a mismatch the list is not shown and
                // only the login dialog appears.
                if (storedKey.equalsIgnoreCase(OldFreshnessKey)) {
                    utils.saveFreshnessKeys(getActivity(), OldFreshnessKey, NewFreshnessKey);
                    showBankList();
                } else {
                    utils.showLoginDialog("Error", "Authnetication Failed!!!",
                            getActivity());
                }
            }
        }
    };

    /**
     * Finishes the withdraw request. Message 1 keeps the progress dialog up; message 2 checks the
     * key and then the status code.
     */
    private Handler withdrawHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            if (msg.what == 2) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // withdrawResponse is the map the worker assigned just before sending message 2.
                String OldFreshnessKey = withdrawResponse.get("OldSessionKey");
                String NewFreshnessKey = withdrawResponse.get("NewSessionKey");
                String storedKey = utils.getNewFreshnessKey(getActivity());

                if (storedKey.equalsIgnoreCase(OldFreshnessKey)) {
                    utils.saveFreshnessKeys(getActivity(), OldFreshnessKey, NewFreshnessKey);
                    int statuscode = Integer.parseInt(withdrawResponse.get("STCODE"));
                    String statusmsg = withdrawResponse.get("STMSG");
                    // Code 0 passes the summary rows, the server message and a "true" marker to
                    // the success screen, then finishes the host activity so this form is no
                    // longer on the back stack.
                    if (statuscode == 0) {
                        String trnNo = withdrawResponse.get("TrnRefNo");
                        ArrayList<WithdrawBankSuccessBean> list = buildSuccessDetails(statusmsg, trnNo);
                        Bundle successBundle = new Bundle();
                        successBundle.putSerializable("SuccessDetailList", list);
                        successBundle.putString("ResponseMessage", statusmsg);
                        successBundle.putString("FromWithdrawToBank", "true");
                        Intent successIntent = new Intent(getActivity(), Activity_Withdraw_Bank_Success.class);
                        successIntent.putExtras(successBundle);
                        getActivity().startActivity(successIntent);
                        getActivity().finish();

                    } else if (statuscode == 1) {
                        utils.showStatusDialog(statusmsg, getActivity());
                        submitButton.setEnabled(true);
                    } else if (statuscode == 77) {
                        utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getActivity());
                        submitButton.setEnabled(true);
                    } else {
                        utils.showStatusDialog(statusmsg, getActivity());
                        submitButton.setEnabled(true);
                    }
                } else {
                    // After a key mismatch the request's outcome is not reported; the user only
                    // sees the authentication error and can submit again.
                    utils.showLoginDialog("Error", "Authnetication Failed!!!",
                            getActivity());
                    submitButton.setEnabled(true);
                }
            }
        }
    };
}
