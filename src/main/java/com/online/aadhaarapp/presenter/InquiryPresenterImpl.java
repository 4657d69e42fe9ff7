/*
 * Takes a balance inquiry from the form to the capture screen in three steps. validateInput checks
 * the fields and launches the chosen reader's RD service for its device info. The host hands the
 * reply back through onCardResult. registerTransaction then posts the inquiry from a worker
 * thread, and onRegistered, back on the main looper, starts the capture screen. The customer name,
 * mobile text and proceed button are kept in fields between these calls, so validateInput must run
 * before the device-info reply is handled, and each refusal or failed step of the inquiry
 * re-enables that button.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customcardlibrary.AadhaarCardView;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.online.aadhaarapp.Activity_BiometricMain_Validate;
import com.online.aadhaarapp.Pojo.Barcode_Bean;
import com.online.aadhaarapp.Pojo.DeviceResponseBean;
import com.online.aadhaarapp.Pojo.RDServiceInfo;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.RdServiceParser;
import com.online.aadhaarapp.contracts.CardContract;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The presenter of the older balance inquiry screen (Activity_BalanceInquiryMain_Validate). validateInput
 * checks the form and asks the reader's RD service app for its device info (device types 1 to 4:
 * request codes 1, 510, 2 and 4). The host forwards every result to onCardResult: the device info
 * registers the transaction with the server and, once it is registered, opens the capture screen
 * Activity_BiometricMain_Validate; a QR scan (9001) fills the card view; the device selection
 * screen (4, no reply data) refreshes the device label.
 */
public class InquiryPresenterImpl implements CardContract.CardPanel {

    /**
     * Intent action sent to every RD service app; the package set in validateInput picks which
     * installed app answers it.
     */
    private static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    /**
     * Reader names indexed by device type minus one, so type 1 reads index 0 and type 4 reads
     * index 3. They are used in the install dialog text and in the preference keys "pref" + name
     * that are read when the device selection screen closes.
     */
    private static final String[] READERS = {"Secugen", "Precision", "Evolute", "Mantra"};

    /**
     * A weak reference does not keep the host activity alive; bindHost swaps in a new host when
     * one attaches.
     */
    private WeakReference<CardContract.CardHost> view;
    private AadhaarAppUtils utils;
    /**
     * Stored by validateInput and re-enabled through enable() wherever a later step stops; null
     * until the first validateInput call.
     */
    private Button proceedButton;
    /**
     * Trimmed form values captured in validateInput and read again by the registration thread,
     * since onCardResult is not given the name.
     */
    private String customerName = "";
    private String mobileText = "";
    /**
     * Opened by registerTransaction and closed by onRegistered on the main thread.
     */
    private Dialog progressDialog;

    public InquiryPresenterImpl(CardContract.CardHost view) {
        this.view = new WeakReference<CardContract.CardHost>(view);
        utils = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(CardContract.CardHost host) {
        this.view = new WeakReference<CardContract.CardHost>(host);
    }

    /** The form's checks, in order; the first refusal re-enables the button the host disabled. */
    @Override
    public void validateInput(String aadhaarNumber, String unused, EditText name, EditText mobileNumber, String bankId,
                         boolean validNumber, int deviceType, Button proceed, int serviceType) {
        // Stored before any check, so every refusal below, and the later result handling,
        // re-enables this same button.
        proceedButton = proceed;
        Activity activity = view.get().getActivity();
        customerName = name.getText().toString().trim();
        mobileText = mobileNumber.getText().toString().trim();
        // Stays null only when every check passes; otherwise it holds the first failing check's
        // message. For example, a valid 12-digit number with a 4-character name stops at the
        // name-length check.
        String refusal = null;
        if (aadhaarNumber == null || aadhaarNumber.equals("")) {
            refusal = "Enter Aadhaar Number";
        } else if (aadhaarNumber.length() < 12) {
            refusal = "AadhaarNo cannot be less than 12 digits.";
        } else if (!validNumber) {
            refusal = "Invalid Aadhaar Number";
        } else if (customerName.equals("")) {
            refusal = "Enter Customer Name";
        } else if (customerName.length() < 5) {
            refusal = "Customer Name cannot be less than 5 characters.";
        } else if (mobileText.equals("")) {
            refusal = "Enter Mobile Number";
        } else if (mobileText.length() < 10) {
            refusal = "MobileNo cannot be less than 10 digits.";
        } else if (bankId == null || bankId.equals("")) {
            refusal = "Select Bank";
        } else if (deviceType < 1 || deviceType > 4) {
            refusal = "No Device Selected";
        }
        if (refusal != null) {
            proceedButton.setEnabled(true);
            view.get().showToast(Toast.makeText(activity, refusal, Toast.LENGTH_SHORT));
            return;
        }
        view.get().showMessage(aadhaarNumber);
        Intent intent = new Intent(INFO);
        int requestCode;
        if (deviceType == 1) {
            intent.setPackage("com.secugen.rdservice");
            requestCode = 1;
        } else if (deviceType == 2) {
            // Type 2 reads the attached USB reader's model first, because two model strings map to
            // two different service packages; any other model stops here without launching
            // anything.
            String model = utils.findUsbDeviceType(activity);
            if (!"PB510".equals(model) && !"PBABAS400".equals(model)) {
                proceedButton.setEnabled(true);
                utils.showStatusDialog("Biometric Device Not Connected", activity);
                return;
            }
            intent.setPackage("PB510".equals(model) ? "com.precision.pb510.rdservice" : "com.precision.tcs1s.rdservice");
            requestCode = 510;
        } else if (deviceType == 3) {
            intent.setPackage("com.evolute.rdservice");
            requestCode = 2;
        } else {
            intent.setPackage("com.mantra.rdservice");
            requestCode = 4;
        }
        // Only type 3 limits the lookup to activities in the default category; the other types
        // match any activity for the intent.
        int flags = deviceType == 3 ? PackageManager.MATCH_DEFAULT_ONLY : 0;
        // Launches only when some installed activity answers the intent; otherwise
        // startActivityForResult would throw ActivityNotFoundException.
        if (activity.getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            proceedButton.setEnabled(true);
            if (deviceType == 2) {
                // Type 2 opens the store page for the package chosen above; the other types get
                // the generic install dialog, e.g. type 3 names READERS[2].
                utils.showPlayStoreDialog("Install Precision RDService app to proceed further.", activity, intent.getPackage());
            } else {
                utils.showRdServiceInstallDialog("Install " + READERS[deviceType - 1] + " RDService app to proceed further.", activity);
            }
        }
    }

    /**
     * Routes every activity result the host receives by request code. The
     * code-4-without-DEVICE_INFO branch must come before the device-info branch: the device
     * selection screen and the type-4 service share request code 4, and only the service reply
     * carries DEVICE_INFO.
     */
    @Override
    public void onCardResult(int requestCode, int resultCode, Intent data, AadhaarCardView cardView, EditText mobileInput,
                             String aadhaarNo, String maskedAadhaarNo, String bankId, String bankName, String bankUrl,
                             int deviceType, TextView deviceNameText, String deviceName, String macAddress) {
        Activity activity = view.get().getActivity();
        if (requestCode == 9001) {
            Barcode barcode = data == null ? null : (Barcode) data.getParcelableExtra("Barcode");
            // Decodes only on a SUCCESS result with a barcode present; every other case falls
            // through to the error toast.
            Barcode_Bean scanned = barcode == null || resultCode != CommonStatusCodes.SUCCESS ? null : utils.parseAadhaarBarcode(barcode.rawValue);
            if (scanned != null) {
                cardView.setCardNumber(scanned.getUid());
            } else {
                view.get().showToast(Toast.makeText(activity, "Error reading barcode", Toast.LENGTH_SHORT));
            }
        } else if (requestCode == 4 && (data == null || !data.hasExtra("DEVICE_INFO"))) {
            // The device selection screen closed: show the reader chosen now.
            enable();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Resets the label, then walks the readers from last to first, so when several
            // preferences are true the earliest in READERS wins. With indexes 1 and 3 both set,
            // index 3 is written first and index 1 last.
            deviceNameText.setText(R.string.select_device);
            for (int i = READERS.length - 1; i >= 0; i--) {
                if (prefs.getBoolean("pref" + READERS[i], false)) {
                    deviceNameText.setText(READERS[i]);
                }
            }
        } else if (requestCode == 1 || requestCode == 510 || requestCode == 2 || requestCode == 4) {
            // A cancelled or empty reply only re-enables the button, with no dialog.
            if (resultCode != Activity.RESULT_OK || data == null) {
                enable();
                return;
            }
            String deviceInfo = data.getStringExtra("DEVICE_INFO");
            String problem = null;
            // Code 2 (device type 3) uses the Bluetooth parser, and every other code uses
            // parseDeviceInfo; the bean's fields are checked only after the reply's flags.
            DeviceResponseBean bean = requestCode == 2 ? utils.parseBluetoothDeviceInfo(deviceInfo) : utils.parseDeviceInfo(deviceInfo);
            // Only the presence of DNC and DNR matters, checked in that order; the RD_SERVICE_INFO
            // readiness check applies to code 510 alone.
            if (data.getStringExtra("DNC") != null) {
                problem = "Biometric Device Not Connected";
            } else if (data.getStringExtra("DNR") != null) {
                problem = "Attach Registered Device";
            } else if (requestCode == 510) {
                RDServiceInfo info = new RdServiceParser().parse(data.getStringExtra("RD_SERVICE_INFO"));
                problem = info == null || !"Ready".equalsIgnoreCase(info.status) ? "Device not Ready" : null;
            }
            // The field checks run only when no earlier problem was found, so just one message is
            // shown; the text "null" counts as empty through isEmpty.
            if (problem == null && (isEmpty(bean.getDeviceInfo_mc()) || isEmpty(bean.getDeviceInfo_dc()))) {
                problem = "Biometric Device Not Connected";
            } else if (problem == null && isEmpty(bean.getAdditionalInfoSrnoValue())) {
                problem = "Biometric Device Not Connected properly.";
            }
            if (problem != null) {
                enable();
                utils.showStatusDialog(problem, activity);
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("UserAdhaarNo", aadhaarNo);
            extras.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
            // A balance inquiry moves no money.
            extras.putString("UserAmount", "0.00");
            extras.putString("SelectedBankId", bankId);
            // Service type is fixed to 1 here; validateInput's serviceType is not carried into
            // this bundle.
            extras.putInt("ServiceType", 1);
            // The raw DEVICE_INFO string goes under this key for every reader type, not only type
            // 1.
            extras.putString("SecugenDeviceInfo", deviceInfo);
            extras.putString("SelectedBankName", bankName);
            extras.putString("SelectedBankUrl", bankUrl);
            extras.putInt("KEY_DEVICE_TYPE", deviceType);
            extras.putString("DeviceName", deviceName);
            extras.putString("MacAddress", macAddress);
            extras.putString("AdditionalInfoSRNO", bean.getAdditionalInfoSrnoValue());
            extras.putString("FromBalanceInquiry", "true");
            // The same bundle gains the server's transaction fields in onRegistered before it
            // becomes the capture screen's extras.
            registerTransaction(activity, extras);
        } else {
            enable();
        }
    }

    /**
     * Registers the inquiry with the server off the main thread and, on status 0, opens the capture
     * screen with the transaction's id, time, STAN, request id and confirmation address.
     */
    private void registerTransaction(final Activity activity, final Bundle extras) {
        // Checked before the progress dialog opens, so being offline leaves no dialog to close.
        if (!utils.isNetworkAvailable(activity)) {
            enable();
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", activity);
            return;
        }
        progressDialog = utils.createProgressDialog("Wait", "Processing your request...", activity);
        progressDialog.show();
        // Posting through a main-looper Handler makes onRegistered, which touches dialogs and
        // starts an activity, run on the UI thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the preference reads and the blocking registration
                // call stay off the main thread.
                String[] mobileAndPin = utils.getMobileAndPin(activity);
                // Provider type "3" sends service model "9"; any other provider type sends "1".
                String serviceModel = utils.getProviderType(activity).equals("3") ? "9" : "1";
                // Sends the name and mobile text captured by validateInput, the reader's serial
                // from the device reply and the current freshness key; a null reply is handled in
                // onRegistered.
                final HashMap<String, String> reply = ApiService.registerTransaction(mobileAndPin[0], mobileAndPin[1],
                        extras.getString("UserAdhaarNo"), customerName, utils.getUserId(activity), extras.getString("SelectedBankId"),
                        utils.getAndroidId(activity), DeviceUtils.getDeviceId(activity), utils.getDeviceSerialsJoined(activity),
                        mobileText, serviceModel, String.valueOf(extras.getInt("KEY_DEVICE_TYPE")),
                        extras.getString("AdditionalInfoSRNO"), utils.getNewFreshnessKey(activity));
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onRegistered(activity, extras, reply);
                    }
                });
            }
        }).start();
    }

    private void onRegistered(Activity activity, Bundle extras, HashMap<String, String> reply) {
        // Closes the dialog registerTransaction opened before any branch, so every outcome below
        // leaves it closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A reply without OldSessionKey counts as failed. Its STMSG is shown when present,
        // otherwise the slow-connection message; a null reply always gets the latter.
        if (reply == null || !reply.containsKey("OldSessionKey")) {
            enable();
            utils.showStatusDialog(reply == null || reply.get("STMSG") == null
                    ? "Your internet connection might be slow. Please connect to working internet connection." : reply.get("STMSG"), activity);
            return;
        }
        String oldKey = reply.get("OldSessionKey");
        // The stored freshness key must equal OldSessionKey, with case ignored; on a mismatch
        // nothing is saved and the delete-and-login dialog opens.
        if (!utils.getNewFreshnessKey(activity).equalsIgnoreCase(oldKey)) {
            enable();
            utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", activity, R.drawable.access_denied_icon);
            return;
        }
        // The new keys are saved before STCODE is read, so they rotate for every status, not only
        // for success.
        utils.saveFreshnessKeys(activity, oldKey, reply.get("NewSessionKey"));
        int statusCode = Integer.parseInt(reply.get("STCODE"));
        // Only status 0 goes on: the five reply fields join the bundle, and the button stays
        // disabled while the capture screen opens.
        if (statusCode == 0) {
            extras.putString("TrnId", reply.get("TRNID"));
            extras.putString("KEY_TimeStamp", reply.get("TimeStamp"));
            extras.putString("KEY_STAN", reply.get("Stan"));
            extras.putString("KEY_RequestID", reply.get("RequestID"));
            extras.putString("KEY_DynamicURL", reply.get("DynamicURL"));
            activity.startActivity(new Intent(activity, Activity_BiometricMain_Validate.class).putExtras(extras));
            return;
        }
        enable();
        // -2 opens the session-expired dialog, 77 the server-down dialog, and any other nonzero
        // code shows the server's STMSG.
        if (statusCode == -2) {
            utils.showDeleteAndLoginDialog("Session Expired", "", reply.get("STMSG"), activity, R.drawable.session_expired_icon);
        } else if (statusCode == 77) {
            utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", activity);
        } else {
            utils.showStatusDialog(reply.get("STMSG"), activity);
        }
    }

    /**
     * The null check covers results that reach this before validateInput has stored a button, such
     * as the device selection screen closing first.
     */
    private void enable() {
        if (proceedButton != null) {
            proceedButton.setEnabled(true);
        }
    }

    /**
     * The literal text "null" also counts as empty: isEmpty("null") is true, while isEmpty(" ") is
     * false.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }
}
