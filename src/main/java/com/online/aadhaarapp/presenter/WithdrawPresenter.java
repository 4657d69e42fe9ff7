/*
 * Withdrawal input handling from form to fingerprint capture. submitDetails stores the form values
 * and the agent credentials, runs its checks and, when they all pass, calls startBiometricCapture.
 * That method opens the host's dialog and starts the RD service app for the chosen device type
 * with a request code for that type. A session result arriving in onBalanceResult is checked
 * against the stored freshness key and may update the stored balances before checkAmount leads
 * into the same capture. Host access goes through a weak reference that bindHost replaces and
 * unbindHost clears.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ResultListener;
import com.online.aadhaarapp.Utils.SessionStore;
import com.online.aadhaarapp.contracts.DetailContract.DetailFooter;
import com.online.aadhaarapp.contracts.DetailContract.DetailForm;
import com.online.aadhaarapp.contracts.DetailContract.DetailHost;
import com.online.aadhaarapp.contracts.DetailContract.DetailPanel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the withdrawal form, checks it in a fixed order and, once it passes, starts fingerprint
 * capture through the RD service app for the chosen device type. It also takes the session result
 * through onBalanceResult.
 */
public class WithdrawPresenter implements ResultListener,
        DetailForm, DetailFooter {
    /**
     * Once unbindHost sets this to null, getView throws NullPointerException and getActivity and
     * getHostActivity return null.
     */
    private WeakReference<DetailHost> view;
    /**
     * Device names compared with the result of findUsbDeviceType when the device type is 2.
     */
    private String pb510Device = "PB510";
    private String pbabas400Device = "PBABAS400";
    private String agentMobileNo = "";
    private String agentPin = "";
    /**
     * Wallet balance as text, taken from the response or the stored value; checkAmount parses it.
     */
    private String balance = "";
    /**
     * Trimmed amount text from the form, kept as a string and parsed wherever a limit or balance
     * check needs it.
     */
    private String amount = "";
    private String aadhaarNumber = "";
    /**
     * Chooses the RD service app in startBiometricCapture: 1 to 6 each have a branch, and any
     * other value shows a no-device toast.
     */
    private int deviceType;
    // Only the Precision (device type 2) branch keeps its intent here
    private Intent intent;
    private Button submitButton;
    private AadhaarAppUtils utils;
    private SessionStore sessionStore = null;
    /**
     * Set together with response by onBalanceResult and read right away by handleSessionResponse.
     */
    private boolean authenticated = false;
    private HashMap<String, String> response = null;
    private DetailPanel listener;

    public WithdrawPresenter(DetailHost view) {
        this.view = new WeakReference<DetailHost>(view);
        utils = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(DetailHost view) {
        this.view = new WeakReference<DetailHost>(view);
    }

    private DetailHost getView() throws NullPointerException {
        if (view == null) {
            throw new NullPointerException("View is unavailable");
        }
        return view.get();
    }

    @Override
    public void unbindHost(DetailHost view) {
        // Clears the reference no matter which host is passed in.
        this.view = null;
    }

    public void setHelper(DetailPanel listener) {
        this.listener = listener;
    }

    /**
     * Builds the toast without showing it; the host's showToast displays it.
     */
    private Toast makeToast(String message) {
        return Toast.makeText(getView().getActivity(), message, Toast.LENGTH_SHORT);
    }

    /**
     * getActivity asks the host for its activity, and getHostActivity asks for its context typed
     * as Activity; both return null when the host is missing.
     */
    public Activity getActivity() {
        Activity activity = null;
        try {
            activity = getView().getActivity();
        } catch (NullPointerException e) {
        }
        return activity;
    }

    public Activity getHostActivity() {
        Activity activity = null;
        try {
            activity = getView().getContext();
        } catch (NullPointerException e) {
        }
        return activity;
    }

    /**
     * State is stored before any check runs, so the amount, Aadhaar number, device type and
     * the agent's mobile and PIN are set even when validation fails. getMinimumWithdrawAmount and getMobileAndPin also run
     * on every call. Only the first failing check shows a toast, and it stops the submit.
     */
    @Override
    public void submitDetails(String aadhaarNumber,
                              EditText name,
                              EditText amount,
                              EditText mobileNumber,
                              String bankId,
                              boolean validateNumber,
                              int deviceType,
                              Button submit_btn,
                              boolean isEnable) {
        // Stored so that the session and capture paths can re-enable it later.
        submitButton = submit_btn;
        this.aadhaarNumber = aadhaarNumber;
        this.amount = amount.getText().toString().trim();
        String mobile = mobileNumber.getText().toString().trim();
        utils.getMinimumWithdrawAmount(getHostActivity());
        this.deviceType = deviceType;
        // Index 0 is read as the mobile number and index 1 as the PIN, so the array needs at least two
        // entries.
        String[] mobileAndPin = utils.getMobileAndPin(getView().getActivity());
        agentMobileNo = mobileAndPin[0];
        agentPin = mobileAndPin[1];
        String customerName = name.getText().toString();
        try {
            // Checks run in order: bank availability, Aadhaar presence, length and validity, name,
            // mobile, amount text, numeric limits and bank choice. For example, an 11-digit
            // Aadhaar number stops at the length check even if the name is also empty.
            if (!isEnable) {
                String notAvailable = getHostActivity().getString(R.string.Withdraw) + " not available for this bank";
                getView().showToast(makeToast(notAvailable));
            } else if (aadhaarNumber == null || aadhaarNumber.equals("null") || aadhaarNumber.equalsIgnoreCase("")) {
                getView().showToast(makeToast("Enter Aadhaar Number"));
            } else if (aadhaarNumber.length() < 12) {
                getView().showToast(makeToast("AadhaarNo cannot be less than 12 digits."));
            } else if (!validateNumber) {
                getView().showToast(makeToast("Invalid Aadhaar Number"));
            } else if (customerName.trim().equals("")) {
                // Only the two name checks re-enable the submit button.
                submitButton.setEnabled(true);
                getView().showToast(makeToast("Enter Customer Name"));
            } else if (customerName.trim().length() < 5) {
                submitButton.setEnabled(true);
                getView().showToast(makeToast("Customer Name cannot be less than 5 characters."));
            } else if (mobile.equalsIgnoreCase("")) {
                getView().showToast(makeToast("Enter Mobile Number"));
            } else if (mobile.length() < 10) {
                getView().showToast(makeToast("MobileNo cannot be less than 10 digits."));
            } else if (this.amount.equalsIgnoreCase("")) {
                getView().showToast(makeToast("Enter Amount"));
            } else {
                try {
                    // The minimum is exclusive. Provider type "3" needs more than 100, so 100
                    // fails and 100.5 passes; other types need more than 0, so 0 fails.
                    int limitMin = 0;
                    String apptype = utils.getProviderType(getActivity());
                    if (apptype.equals("3")) {
                        limitMin = 100;
                    } else {
                        limitMin = 0;
                    }
                    if (Double.parseDouble(this.amount) <= limitMin) {
                        getView().showToast(makeToast("Amount cannot be less than or equal to Rs." + limitMin + ".00"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    getView().showToast(makeToast("Invalid Amount"));
                    return;
                }
                try {
                    // An amount above the stored default limit is rejected, while an amount equal
                    // to it passes. With a limit of 10000, 10000.01 shows "Maximum Transaction
                    // Limit 10000.00". An error while reading the limit is caught, and the submit
                    // goes on.
                    if (Double.valueOf(Double.parseDouble(this.amount)) > (utils.getDefaultLimit(getView().getActivity()))) {
                        getView().showToast(makeToast("Maximum Transaction Limit " + String.format("%.2f", (utils.getDefaultLimit(getView().getActivity())))));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bank choice is checked last, and passing it goes straight to capture with no
                // balance step.
                if (bankId.equalsIgnoreCase("")) {
                    getView().showToast(makeToast("Select Bank"));
                } else {
                    startBiometricCapture();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBalanceResult(boolean authenticated, HashMap<String, String> response) {
        this.authenticated = authenticated;
        this.response = response;
        handleSessionResponse();
    }

    /**
     * When authenticated, the stored new key must equal the response's OldSessionKey; then both
     * keys are saved and STCODE decides. Code 0 saves AEPSWallet and BAL as balances, -2 and 77
     * show dialogs and stop, and 1 or any other code falls back to the stored wallet balance. An
     * unauthenticated result also uses the stored balance. A non-numeric STCODE throws
     * NumberFormatException out of this method.
     */
    private void handleSessionResponse() {
        if (authenticated) {
            String oldkey = response.get("OldSessionKey");
            String newkey = response.get("NewSessionKey");
            if (utils.getNewFreshnessKey(getActivity()).equalsIgnoreCase(oldkey)) {
                utils.saveFreshnessKeys(getActivity(), oldkey, newkey);
                int STCODE = Integer.parseInt(response.get("STCODE"));
                String STMSG = response.get("STMSG");
                if (STCODE == 0) {
                    balance = response.get("AEPSWallet");
                    String clientBalance = response.get("BAL");
                    utils.saveWalletBalances(clientBalance, balance, getHostActivity());
                    checkAmount();
                } else if (STCODE == 1) {
                    submitButton.setEnabled(true);
                    balance = utils.getAepsWalletBalance(getActivity());
                    checkAmount();
                } else if (STCODE == -2) {
                    submitButton.setEnabled(true);
                    utils.showLoginDialog("Session Expired", STMSG, getActivity());
                } else if (STCODE == 77) {
                    submitButton.setEnabled(true);
                    utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getActivity());
                } else {
                    submitButton.setEnabled(true);
                    balance = utils.getAepsWalletBalance(getActivity());
                    checkAmount();
                }
            } else {
                submitButton.setEnabled(true);
                utils.showLoginDialog("Error", "Authnetication Failed!!!", getActivity());
            }
        } else {
            submitButton.setEnabled(true);
            balance = utils.getAepsWalletBalance(getActivity());
            checkAmount();
        }
    }

    /**
     * Both the balance and the amount must parse as numbers. A failure, such as an empty balance,
     * is caught, re-enables the button and stops; otherwise capture starts.
     */
    public void checkAmount() {
        try {
            Double bal = Double.parseDouble(balance);
            Double amt = Double.parseDouble(amount);
            if (amt == null || bal == null) {
                submitButton.setEnabled(true);
                Toast.makeText(getActivity(), "Invalid Amount", Toast.LENGTH_SHORT).show();
            } else {
                startBiometricCapture();
            }
        } catch (Exception e) {
            submitButton.setEnabled(true);
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Each branch aims the RD service INFO action at one package and checks with
     * queryIntentActivities that some activity handles it. If one does, it is started for a result
     * with that branch's request code: 1, 510, 2, 4, 6 and 7 for types 1 to 6. The host activity's
     * onActivityResult gets these codes back. If none does, an install dialog is shown.
     */
    private void startBiometricCapture() {
        // Enabled at the start, so the button is enabled whichever branch below runs.
        submitButton.setEnabled(true);
        // The host dialog is requested before any lookup, so it is shown even when no app or
        // device is found.
        getView().showDialog(aadhaarNumber, amount);
        if (deviceType == 1) {
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
            intent.setPackage("com.secugen.rdservice");
            List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size > 0) {
                getView().getActivity().startActivityForResult(intent, 1);
            } else {
                submitButton.setEnabled(true);
                utils.showRdServiceInstallDialog("Install Secugen RDService app to proceed further.", getView().getActivity());
            }
        } else if (deviceType == 2) {
            // For type 2, the connected USB device name picks one of two packages. A null, empty
            // or unknown name shows the not-connected dialog and returns.
            String biodevice = utils.findUsbDeviceType(getView().getActivity());
            String packageName = getView().getActivity().getPackageName();
            if (biodevice == null || biodevice.isEmpty()) {
                submitButton.setEnabled(true);
                utils.showStatusDialog("Biometric Device Not Connected", getView().getActivity());
            } else {
                if (biodevice.equals(pb510Device)) {
                    intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage("com.precision.pb510.rdservice");
                    // packageName follows the chosen package, so the store dialog at the end can
                    // point to that app.
                    packageName = "com.precision.pb510.rdservice";
                } else if (biodevice.equals(pbabas400Device)) {
                    intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage("com.precision.tcs1s.rdservice");
                    packageName = "com.precision.tcs1s.rdservice";
                } else {
                    packageName = getView().getActivity().getPackageName();
                    submitButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", getView().getActivity());
                    return;
                }
                // Resolves the intent field set by whichever device branch matched.
                List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, 0);
                int size = list.size();
                if (size > 0) {
                    getView().getActivity().startActivityForResult(intent, 510);
                } else {
                    submitButton.setEnabled(true);
                    utils.showPlayStoreDialog("Install Precision RDService app to proceed further.", getView().getActivity(), packageName);
                }
            }
        }
        else if (deviceType == 3) {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
            intent.setPackage("com.evolute.rdservice");
            // Only this branch passes MATCH_DEFAULT_ONLY, so it counts only activities that accept
            // the default category.
            List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int size = list.size();
            if (size > 0) {
                getView().getActivity().startActivityForResult(intent, 2);
            } else {
                submitButton.setEnabled(true);
                utils.showRdServiceInstallDialog("Install Evolute RDService app to proceed further.", getView().getActivity());
            }
        } else if (deviceType == 4) {
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
            intent.setPackage("com.mantra.rdservice");
            List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size > 0) {
                getView().getActivity().startActivityForResult(intent, 4);
            } else {
                submitButton.setEnabled(true);
                utils.showRdServiceInstallDialog("Install Mantra RDService app to proceed further.", getView().getActivity());
            }
        } else if (deviceType == 5) {
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
            intent.setPackage("com.acpl.registersdk");
            List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size > 0) {
                getView().getActivity().startActivityForResult(intent, 6);
            } else {
                submitButton.setEnabled(true);
                utils.showRdServiceInstallDialog("Install Startek RDService app to proceed further.", getView().getActivity());
            }
        } else if (deviceType == 6) {
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
            intent.setPackage("com.scl.rdservice");
            List<ResolveInfo> list = getView().getActivity().getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size > 0) {
                getView().getActivity().startActivityForResult(intent, 7);
            } else {
                submitButton.setEnabled(true);
                utils.showRdServiceInstallDialog("Install Morpho RDService app to proceed further.", getView().getActivity());
            }
        } else {
            // Any device type outside 1 to 6 ends here with a toast, after the host dialog has
            // already been requested.
            submitButton.setEnabled(true);
            Toast.makeText(getHostActivity(), "No Device Selected", Toast.LENGTH_SHORT).show();
        }
    }
}
