/*
 * The host calls bindHost after recreation, selectSpinnerItem to load the banks, then verifyIfsc
 * and submitForm. The last two read the bank from the spinner and list stored by the load, so
 * until it succeeds no bank is selected: verify sends bank id "0" and submit stops at "Select
 * Bank.". Each server call runs on a new Thread and posts its reply to the main looper, where the
 * progress dialog is dismissed and the button enabled before the reply is checked. acceptKeys
 * always runs before statusOk, so the session keys are checked and stored before STCODE is acted
 * on.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Activity_View_Self_Bank_List;
import com.online.aadhaarapp.Activity_Withdraw_To_Bank;
import com.online.aadhaarapp.AppHolder;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Pojo.MemberBankListSAXXMLParser;
import com.online.aadhaarapp.Pojo.MemberBankListUserData;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.contracts.SpinnerFormContract;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the own-bank form (layout activity_add_self_bank) that Activity_Add_Self_Bank and
 * Activity_Update_Self_Bank share: the bank spinner (GetAllBank), the IFSC check that fills the
 * branch (ValidateIFSC) and the save (AddSelfBank; with the entry's AutoNo it updates that entry).
 * Every reply must echo the stored session key as OldSessionKey; the key pair is then saved.
 */
public class BankPresenterImpl implements SpinnerFormContract.SpinnerFormPanel {

    private static final String SLOW_CONNECTION = "Your internet connection might be slow. Please connect to working internet connection.";
    private static final String SERVER_BUSY = "The server is temporarily unable to process your request. Try again later.";

    /**
     * Held directly, not weakly; bindHost replaces it after the screen is recreated.
     */
    private SpinnerFormContract.SpinnerFormHost host;
    private final AadhaarAppUtils utils = new AadhaarAppUtils();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by selectSpinnerItem; selectedBank reads its position as an index into banks.
     */
    private Spinner bankSpinner;
    /**
     * Starts empty so selectedBank returns null until the list arrives; each successful load
     * replaces it.
     */
    private List<MemberBankListUserData> banks = new ArrayList<>();
    /**
     * One field shared by all three requests; showProgress dismisses a dialog that is still
     * showing before it makes a new one.
     */
    private Dialog progressDialog;

    public BankPresenterImpl(SpinnerFormContract.SpinnerFormHost host) {
        this.host = host;
    }

    @Override
    public void bindHost(SpinnerFormContract.SpinnerFormHost host) {
        this.host = host;
    }

    private Activity getActivity() {
        return (Activity) host.getContext();
    }

    /** Fills the spinner with the banks the server offers and selects the one named bank, if any. */
    @Override
    public void selectSpinnerItem(final Spinner spinner, final String bank) {
        bankSpinner = spinner;
        final Activity activity = getActivity();
        if (!utils.isNetworkAvailable(activity)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
            return;
        }
        showProgress(activity);
        // Read on the main thread and captured for the worker; login[0] and login[1] are passed as
        // getMobileAndPin returns them.
        final String[] login = utils.getMobileAndPin(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is raw XML, read twice below: once as a map for the status and keys,
                // once by the SAX parser for the bank list.
                final String reply = ApiService.getAllBanks(login[0], login[1], "0");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // No reply text at all is treated as a slow connection.
                        if (reply == null || reply.equals("")) {
                            utils.showStatusDialog(SLOW_CONNECTION, activity);
                            return;
                        }
                        HashMap<String, String> status = utils.parseResponseMap(reply);
                        if (!acceptKeys(status, activity) || !statusOk(status, activity)) {
                            return;
                        }
                        banks = MemberBankListSAXXMLParser.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)), 2);
                        ArrayAdapter<MemberBankListUserData> adapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, banks);
                        adapter.setDropDownViewResource(R.layout.spinner_layout);
                        spinner.setAdapter(adapter);
                        // The loop does not stop at a match, so if two names match ignoring case
                        // the later one stays selected; a null bank matches nothing and leaves the
                        // default selection.
                        for (int i = 0; i < banks.size(); i++) {
                            if (banks.get(i).getBankName().equalsIgnoreCase(bank)) {
                                spinner.setSelection(i);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Verify: checks the IFSC with the server and fills the branch name it belongs to. */
    @Override
    public void verifyIfsc(final EditText ifscEdit, final EditText branchEdit, final TextView branchText, final Button verifyButton) {
        final Activity activity = getActivity();
        // Upper-cased before sending, so "abcd0123456" goes out as "ABCD0123456".
        final String ifsc = ifscEdit.getText().toString().trim().toUpperCase();
        if (ifsc.equals("")) {
            Toast.makeText(activity, "Enter IFSC Code.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!utils.isNetworkAvailable(activity)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
            return;
        }
        // Disabled until the reply is handled, so a second check cannot start while one is
        // running.
        verifyButton.setEnabled(false);
        showProgress(activity);
        final String[] login = utils.getMobileAndPin(activity);
        // With no bank selected the check goes out with bank id "0".
        final String bankId = selectedBank() == null ? "0" : selectedBank().getBankID();
        // The branch text already typed is sent along with the IFSC.
        final String branch = branchEdit.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> reply = ApiService.validateIfsc(login[0], login[1], ifsc, bankId, branch);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Enabled again before the reply is checked, so the user can retry after
                        // any outcome.
                        verifyButton.setEnabled(true);
                        if (acceptKeys(reply, activity) && statusOk(reply, activity)) {
                            // The branch name fills both the editable field and the label, which
                            // is shown only after a passing check.
                            branchEdit.setText(reply.get("BRANCHNAME"));
                            branchText.setText(reply.get("BRANCHNAME"));
                            branchText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the account: a new one when autoNo is empty (add screen), else the saved entry autoNo
     * (update screen). On success the screen that lists the accounts opens again.
     */
    @Override
    public void submitForm(String branchName, String holderName, String accountNo, String ifsc, final String autoNo, final Button submitButton) {
        final Activity activity = getActivity();
        final MemberBankListUserData bank = selectedBank();
        // Fields are trimmed first, so spaces alone fail the empty checks below.
        final String branch = branchName.trim(), holder = holderName.trim(), account = accountNo.trim();
        final String ifscCode = ifsc.trim().toUpperCase();
        // Each failed check shows one toast and leaves the button enabled; only a passing form
        // reaches the server.
        if (bank == null) {
            Toast.makeText(activity, "Select Bank.", Toast.LENGTH_SHORT).show();
        } else if (holder.equals("")) {
            Toast.makeText(activity, "Enter Account Holder Name.", Toast.LENGTH_SHORT).show();
        } else if (account.equals("")) {
            Toast.makeText(activity, "Enter Account No.", Toast.LENGTH_SHORT).show();
        } else if (ifscCode.equals("")) {
            Toast.makeText(activity, "Enter IFSC Code.", Toast.LENGTH_SHORT).show();
        } else if (branch.equals("")) {
            Toast.makeText(activity, "Enter Branch Name.", Toast.LENGTH_SHORT).show();
        } else if (!utils.isNetworkAvailable(activity)) {
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
        } else {
            submitButton.setEnabled(false);
            showProgress(activity);
            final String[] login = utils.getMobileAndPin(activity);
            final String androidId = utils.getAndroidId(AppHolder.getAppContext());
            // Sent with the request; acceptKeys later compares the reply's OldSessionKey with the
            // key stored at that time.
            final String freshnessKey = utils.getNewFreshnessKey(activity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both calls put the account number last; only the update call passes autoNo,
                    // right before it.
                    final HashMap<String, String> reply = autoNo == null || autoNo.equals("")
                            ? ApiService.addSelfBankWithDetails(login[0], login[1], bank.getBankID(), holder, ifscCode, freshnessKey, androidId, branch, account)
                            : ApiService.addSelfBank(login[0], login[1], bank.getBankID(), holder, ifscCode, freshnessKey, androidId, branch, autoNo, account);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            submitButton.setEnabled(true);
                            if (acceptKeys(reply, activity) && statusOk(reply, activity)) {
                                // The toast shows the server's own message before the screen
                                // closes.
                                Toast.makeText(activity, reply.get("STMSG"), Toast.LENGTH_LONG).show();
                                openBankList(activity, autoNo);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /** The add screen started from withdraw-to-bank ("addSelfBankFrom" 3) returns there; the rest to the saved-account list. */
    private void openBankList(Activity activity, String autoNo) {
        // Example: the add screen opened with addSelfBankFrom 3 returns to
        // Activity_Withdraw_To_Bank; the update screen, whose autoNo is set, always returns to the
        // list.
        boolean fromWithdraw = (autoNo == null || autoNo.equals("")) && activity.getIntent().getIntExtra("addSelfBankFrom", 0) == 3;
        Intent intent = new Intent(activity, fromWithdraw ? Activity_Withdraw_To_Bank.class : Activity_View_Self_Bank_List.class);
        // CLEAR_TOP closes any activities above the target if it is already in the back stack, and
        // finish closes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private MemberBankListUserData selectedBank() {
        // Covers no spinner yet, no selection (position -1) and a position past a list that was
        // replaced by a shorter one.
        if (bankSpinner == null || bankSpinner.getSelectedItemPosition() < 0 || bankSpinner.getSelectedItemPosition() >= banks.size()) {
            return null;
        }
        return banks.get(bankSpinner.getSelectedItemPosition());
    }

    /**
     * A reply without session keys is the connection message of ApiService; otherwise the reply
     * must echo the stored key, and the new pair is saved.
     */
    private boolean acceptKeys(HashMap<String, String> reply, Activity activity) {
        // A reply without OldSessionKey shows its STMSG, or the slow connection text when that is
        // missing as well.
        if (reply.get("OldSessionKey") == null) {
            utils.showStatusDialog(reply.get("STMSG") == null ? SLOW_CONNECTION : reply.get("STMSG"), activity);
            return false;
        }
        // The comparison ignores case; on a mismatch the keys are not stored and the user is sent
        // to log in.
        if (!utils.getNewFreshnessKey(activity).equalsIgnoreCase(reply.get("OldSessionKey"))) {
            utils.showLoginDialog("Error", "Authnetication Failed!!!", activity);
            return false;
        }
        // Stored before STCODE is read, so a -2 or error reply that carries keys still rotates
        // them.
        utils.saveFreshnessKeys(activity, reply.get("OldSessionKey"), reply.get("NewSessionKey"));
        return true;
    }

    /** STCODE 0 goes on; -2 (session expired), 77 (server busy) and the rest show their message. */
    private boolean statusOk(HashMap<String, String> reply, Activity activity) {
        String code = reply.get("STCODE");
        // A missing STCODE does not throw; it falls to the last branch and shows STMSG.
        if ("0".equals(code)) {
            return true;
        } else if ("-2".equals(code)) {
            utils.showLoginDialog("Session Expired", reply.get("STMSG"), activity);
        } else if ("77".equals(code)) {
            utils.showServerDownDialog(SERVER_BUSY, activity);
        } else {
            utils.showStatusDialog(reply.get("STMSG"), activity);
        }
        return false;
    }

    private void showProgress(Activity activity) {
        // Dismissed first so a dialog that is still showing is not lost when the field is
        // overwritten.
        dismissProgress();
        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", activity);
        progressDialog.show();
    }

    private void dismissProgress() {
        // The isShowing check lets dismiss run again for a dialog already closed without calling
        // dismiss twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
