/*
 * The host calls bindHost after it is recreated and validateInput when the user proceeds. The
 * presenter keeps the last proceed button, so every refusal, including those in requestDeviceInfo
 * and startInfo, can enable it again. Validation stops at the first rule that fails, so the user
 * sees one message per attempt. Each vendor's RD service app is first looked up through
 * PackageManager, and an app that is not installed becomes an install prompt instead of a failed
 * launch. The RD reply itself is read by the host, not here.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.ValidationContract.ValidationHost;
import com.online.aadhaarapp.contracts.ValidationContract.ValidationPanel;

import java.lang.ref.WeakReference;

/**
 * Checks the balance inquiry form in a fixed order and, once it passes, hands the Aadhaar number
 * to the host (showMessage) and asks the reader's RD service app for its device info. The host
 * gets the reply in onActivityResult under the request code of the device type: 1 gives 1, 2
 * gives 510, 3 gives 2, 4 gives 4, 5 gives 6 and 6 gives 7.
 */
public class BalanceInquiryPresenter implements ValidationPanel {

    /**
     * The RD service INFO action; setPackage aims it at one vendor's app so no other app answers.
     */
    private static final String INFO = "in.gov.uidai.rdservice.fp.INFO";

    /**
     * Used through view.get() with no null check, so a host must be bound whenever validateInput
     * runs.
     */
    private WeakReference<ValidationHost> view;
    private AadhaarAppUtils utils;
    /**
     * Stored by validateInput so that the device request paths can enable it again after a
     * refusal.
     */
    private Button proceedButton;

    public BalanceInquiryPresenter(ValidationHost view) {
        this.view = new WeakReference<ValidationHost>(view);
        utils = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(ValidationHost host) {
        this.view = new WeakReference<ValidationHost>(host);
    }

    /**
     * The host disables its button before calling; every refusal enables it again. It stays
     * disabled while the RD service app answers.
     */
    @Override
    public void validateInput(String aadhaarNumber, String bankId, boolean validNumber, EditText name, EditText mobileNumber,
                              int deviceType, Button proceed, boolean isInquiry) {
        proceedButton = proceed;
        Activity activity = view.get().getActivity();
        // Both fields are trimmed, so input of only spaces counts as empty.
        String customerName = name.getText().toString().trim();
        String mobile = mobileNumber.getText().toString().trim();
        String refusal = null;
        // The checks run in this order and the first match wins; example: Aadhaar "12345" gives
        // the 12-digit message before validNumber is looked at. Lengths are minimums only, so
        // longer input moves on to the next check.
        if (!isInquiry) {
            refusal = activity.getString(R.string.balance_inquiry) + " not available for this bank";
        } else if (aadhaarNumber == null || aadhaarNumber.equals("null") || aadhaarNumber.equals("")) {
            refusal = "Enter Aadhaar Number";
        } else if (aadhaarNumber.length() < 12) {
            refusal = "AadhaarNo cannot be less than 12 digits.";
        } else if (!validNumber) {
            refusal = "Invalid Aadhaar Number";
        } else if (customerName.equals("")) {
            refusal = "Enter Customer Name";
        } else if (customerName.length() < 5) {
            refusal = "Customer Name cannot be less than 5 characters.";
        } else if (mobile.equals("")) {
            refusal = "Enter Mobile Number";
        } else if (mobile.length() < 10) {
            refusal = "MobileNo cannot be less than 10 digits.";
        } else if (bankId == null || bankId.equals("")) {
            refusal = "Select Bank";
        }
        if (refusal != null) {
            proceedButton.setEnabled(true);
            view.get().showToast(Toast.makeText(activity, refusal, Toast.LENGTH_SHORT));
            return;
        }
        // The host gets the Aadhaar number before the RD app is asked, so it holds it when the
        // reply arrives.
        view.get().showMessage(aadhaarNumber);
        requestDeviceInfo(activity, deviceType);
    }

    private void requestDeviceInfo(Activity activity, int deviceType) {
        // Device types 1, 3, 4, 5 and 6 each map to one fixed package and request code; type 2
        // depends on the USB reader.
        if (deviceType == 1) {
            startInfo(activity, "com.secugen.rdservice", 0, 1, "Install Secugen RDService app to proceed further.");
        } else if (deviceType == 2) {
            // The connected USB reader decides which Precision package answers.
            String model = utils.findUsbDeviceType(activity);
            String packageName;
            // The constant goes first, so a null model falls through to the not-connected dialog
            // instead of throwing.
            if ("PB510".equals(model)) {
                packageName = "com.precision.pb510.rdservice";
            } else if ("PBABAS400".equals(model)) {
                packageName = "com.precision.tcs1s.rdservice";
            } else {
                proceedButton.setEnabled(true);
                utils.showStatusDialog("Biometric Device Not Connected", activity);
                return;
            }
            Intent intent = new Intent(INFO).setPackage(packageName);
            // Both Precision models reply under request code 510, and a missing app offers the
            // Play Store page for that exact package.
            if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                activity.startActivityForResult(intent, 510);
            } else {
                proceedButton.setEnabled(true);
                utils.showPlayStoreDialog("Install Precision RDService app to proceed further.", activity, packageName);
            }
        } else if (deviceType == 3) {
            // Only the Evolute lookup uses MATCH_DEFAULT_ONLY, so only its activities that accept
            // the default category count.
            startInfo(activity, "com.evolute.rdservice", PackageManager.MATCH_DEFAULT_ONLY, 2, "Install Evolute RDService app to proceed further.");
        } else if (deviceType == 4) {
            startInfo(activity, "com.mantra.rdservice", 0, 4, "Install Mantra RDService app to proceed further.");
        } else if (deviceType == 5) {
            startInfo(activity, "com.acpl.registersdk", 0, 6, "Install Startek RDService app to proceed further.");
        } else if (deviceType == 6) {
            startInfo(activity, "com.scl.rdservice", 0, 7, "Install Morpho RDService app to proceed further.");
        } else {
            // Any device type outside 1 to 6 ends here without a request.
            proceedButton.setEnabled(true);
            view.get().showToast(Toast.makeText(activity, "No Device Selected", Toast.LENGTH_SHORT));
        }
    }

    /** Starts the INFO request when an app of that package answers it; otherwise offers the install. */
    private void startInfo(Activity activity, String packageName, int flags, int requestCode, String installMessage) {
        Intent intent = new Intent(INFO).setPackage(packageName);
        // An empty match list means no app of that package handles INFO, so the install dialog is
        // shown and the button comes back.
        if (activity.getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            proceedButton.setEnabled(true);
            utils.showRdServiceInstallDialog(installMessage, activity);
        }
    }
}
