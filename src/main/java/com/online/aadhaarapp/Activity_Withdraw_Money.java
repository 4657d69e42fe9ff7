package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.customcardlibrary.AadhaarCardView;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayout;
import com.online.ChipCloudUtils.ChipCloud;
import com.online.ChipCloudUtils.ChipCloudBuilder;
import com.online.ChipCloudUtils.ChipSelectListener;
import com.online.aadhaarapp.Pojo.Barcode_Bean;
import com.online.aadhaarapp.Pojo.DeviceResponseBean;
import com.online.aadhaarapp.Pojo.RDServiceInfo;
import com.online.aadhaarapp.QRCodeScanner.BarcodeCaptureActivity;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.AppConstants;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.RdServiceParser;
import com.online.aadhaarapp.contracts.DetailContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.WithdrawPresenter;

import java.util.HashMap;

/**
 * Acts as the DetailHost for the presenter: getContext, getActivity, showToast and showDialog are
 * the callbacks it exposes, all running against this activity instance.
 */
public class Activity_Withdraw_Money extends AppCompatActivity implements DetailContract.DetailHost {

    /**
     * Refreshed from the card view on each accepted proceed click and forwarded as
     * UserMaskedAdhaarNo on success.
     */
    private String maskedAadhaarNo = "";
    private EditText amountField;
    private EditText mobileField;
    private EditText customerNameField;
    private AadhaarCardView aadhaarCardView;
    private FlexboxLayout chipLayout;
    private Button proceedButton;
    private DeviceUtils deviceUtils;
    private AadhaarAppUtils helper;
    /**
     * Reassigned to a new thread on each submitWithdrawal call; only the latest thread is
     * referenced.
     */
    private Thread worker;
    /**
     * elapsedRealtime of the last accepted proceed click, used for the one-second click guard.
     */
    private long lastClickTime = 0;
    private ImageButton scanButton;
    /**
     * Written only by showDialog; sent to registerTransaction and forwarded as UserAdhaarNo.
     */
    private String aadhaarNumber = "";
    /**
     * Holds the amount as formatted by helper.formatTwoDecimals in showDialog, forwarded as
     * UserAmount.
     */
    private String amountInWords = "";
    /**
     * Bank id, name and logo URL stay empty unless the launching intent carries FromSelectBank.
     */
    private String bankId = "";
    private String bankName = "";
    private String bankUrl = "";
    /**
     * Reassigned by the worker thread before each send to responseHandler.
     */
    private Message message;
    /**
     * Read from default shared preferences; only the first true flag in the fixed check order
     * decides deviceType.
     */
    private Boolean secugenEnabled, precisionEnabled, evoluteEnabled, mantraEnabled, startekEnabled, morphoEnabled;
    private TextView selectDeviceView;
    private ImageView bankIcon, settingsIcon;
    private TextView bankNameView;
    /**
     * Extra keys under which device results carry the device info and the RD service info strings.
     */
    private String deviceInfoExtraKey = "DEVICE_INFO";
    private String rdServiceInfoExtraKey = "RD_SERVICE_INFO";
    /**
     * Starts at 0 and becomes 1 to 6 from the first enabled preference flag; it is sent to the
     * server as a string and forwarded as KEY_DEVICE_TYPE.
     */
    private int deviceType;
    private TextView serviceUnavailableView;
    private PermissionHelper permissionHelper;

    /**
     * Keeps the presenter under DetailForm's simple name so initPresenter can take it back on a
     * later creation instead of building a new one.
     */
    private final RetainedStore retainedStore = new RetainedStore(getFragmentManager(),
            Activity_Withdraw_Money.class.getName());
    /**
     * Written by the worker thread and read by responseHandler on what 2; null before any reply.
     */
    private HashMap<String, String> responseMap = null;
    /**
     * Created on what 1 and dismissed on what 2 if it is still showing.
     */
    private Dialog progressDialog = null;
    /**
     * These strings are filled on the worker thread just before the server call.
     */
    String pendingFieldN = "", amountText = "", pendingFieldP = "", androidId = "";
    String deviceModel = "", deviceSerials = "", mobileNo = "", smsPin = "";
    private SharedPreferences preferences;
    String mobileText = "", customerNameText = "", deviceInfo = "";
    /**
     * additionalInfoSrno is set by the device checks in onActivityResult; deviceName and
     * macAddress are read once in initViews and forwarded on success.
     */
    private String additionalInfoSrno = "", deviceName = "", macAddress = "";
    /**
     * Defaults to true and is replaced by the IsWithdraw extra; it toggles the unavailable notice
     * and is passed to the presenter.
     */
    private boolean isWithdraw = true;
    private DetailContract.DetailForm presenter;
    /**
     * Built in initViews, which runs before onCreate places it in the notice view.
     */
    private String notAvailableMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);

        // The saved state is handed over so the helper can restore its own state;
        // onSaveInstanceState, onRequestPermissionsResult and request code 11 delegate to it, and
        // its grant callback does nothing.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {

            }
        });


        // initViews must come first because the device labels, bank views, notice text and
        // listeners below all use the views and helper it creates.
        initViews();
        initPresenter();

        // Each flag defaults to false when the preference has never been written.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = preferences.getBoolean("prefSecugen", false);
        precisionEnabled = preferences.getBoolean("prefPrecision", false);
        evoluteEnabled = preferences.getBoolean("prefEvolute", false);
        mantraEnabled = preferences.getBoolean("prefMantra", false);
        startekEnabled = preferences.getBoolean("prefStartek", false);
        morphoEnabled = preferences.getBoolean("prefMorpho", false);

        // With no device flag set, the selection screen opens with request code 4 and deviceType
        // stays 0 until its result comes back.
        if (!secugenEnabled && !precisionEnabled && !evoluteEnabled && !mantraEnabled && !startekEnabled && !morphoEnabled) {
            startActivityForResult(new Intent(this, Activity_SelectDevice.class),
                    4);
        } else {
            // With several flags true the earliest in this chain wins; for example the fourth and
            // sixth flags both true give deviceType 4.
            if (secugenEnabled) {
                selectDeviceView.setText("Secugen");
                deviceType = 1;
            } else if (precisionEnabled) {
                selectDeviceView.setText("Precision");
                deviceType = 2;
            } else if (evoluteEnabled) {
                selectDeviceView.setText("Evolute");
                deviceType = 3;
            } else if (mantraEnabled) {
                selectDeviceView.setText("Mantra");
                deviceType = 4;
            } else if (startekEnabled) {
                selectDeviceView.setText("Startek");
                deviceType = 5;
            } else if (morphoEnabled) {
                selectDeviceView.setText("Morpho");
                deviceType = 6;
            } else {
                selectDeviceView.setText(R.string.select_device);
            }
        }

        // Without extras, or without FromSelectBank, the bank fields, logo and notice keep their
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("FromSelectBank")) {
                bankId = (String) bundle.get("SelectedBankId");
                bankName = (String) bundle.get("SelectedBankName");
                bankUrl = (String) bundle.get("SelectedBankUrl");

                bankNameView.setText(bankName);
                // A missing IsWithdraw extra counts as true, so the notice stays hidden.
                isWithdraw = bundle.getBoolean("IsWithdraw", true);

                if (isWithdraw)
                {
                    serviceUnavailableView.setVisibility(View.GONE);
                    serviceUnavailableView.setText("");
                }
                else
                {
                    // For a bank without withdrawal, the notice shows the message built in
                    // initViews.
                    serviceUnavailableView.setVisibility(View.VISIBLE);
                    serviceUnavailableView.setText(notAvailableMessage);
                }

                // The logo loads only for a URL that is non-empty and not the text "null"; every
                // other value falls back to the default drawable.
                if (!bankUrl.equalsIgnoreCase("") && bankUrl != null && !bankUrl.equalsIgnoreCase("null") && !bankUrl.isEmpty()) {
                    try {

                        // Picasso loads asynchronously and shows the placeholder until the image
                        // arrives; the callbacks are empty, so neither outcome changes the screen.
                        Picasso.with(this)
                                .load(bankUrl)
                                .fit()
                                .placeholder(R.drawable.sbi1)
                                .into(bankIcon, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    } catch (Exception e) {
                        // Only exceptions thrown while the request is set up reach here; the
                        // default drawable is then set as the background.
                        e.printStackTrace();
                        bankIcon.setBackgroundResource(R.drawable.sbi1);
                    }
                } else {
                    bankIcon.setBackgroundResource(R.drawable.sbi1);
                }
            }
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click less than 1000 ms after the last accepted one is dropped without
                // updating lastClickTime; with an accepted click at 5000 ms, one at 5600 ms is
                // ignored and the next accepted one must come at 6000 ms or later.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // customerNameText is captured here on the main thread because the worker thread
                // later sends it trimmed.
                String aadhaarCardNumber = aadhaarCardView.getCardNumber();
                final boolean isAadhaarNumberValid = aadhaarCardView.isValidNumber();
                maskedAadhaarNo = aadhaarCardView.getMaskedAadhaarNo();
                customerNameText = customerNameField.getText().toString();
                // The views themselves, not their text, go to the presenter, so it reads the
                // current contents and can act on the proceed button.
                presenter.submitDetails(aadhaarCardNumber, customerNameField, amountField, mobileField,
                        bankId, isAadhaarNumberValid, deviceType, proceedButton, isWithdraw);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner result comes back under request code 9001.
                Intent scanIntent = new Intent(Activity_Withdraw_Money.this, BarcodeCaptureActivity.class);
                startActivityForResult(scanIntent, 9001);
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses request code 4, so a result with data runs the device check and a result
                // without data reloads the saved device choice.
                Intent settingsIntent = new Intent(Activity_Withdraw_Money.this, Activity_SelectDevice.class);
                startActivityForResult(settingsIntent, 4);
            }
        });
    }

    /**
     * attach() returning true leads to a fresh presenter, otherwise the stored one is reused; the
     * checked reflection exceptions are rethrown unchecked so onCreate need not declare them.
     */
    public void initPresenter() {
        try {
            if (retainedStore.attach())
                createPresenter(this);
            else
                restorePresenter(this);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a WithdrawPresenter bound to the given host and stores it so a later creation can
     * reuse it.
     */
    private void createPresenter(DetailContract.DetailHost view) throws java.lang.InstantiationException,
            IllegalAccessException {
        presenter = new WithdrawPresenter(view);
        retainedStore.putValue(DetailContract.DetailForm.class.getSimpleName(), presenter);
    }

    /**
     * Falls back to creating a presenter when the store holds none; otherwise rebinds the stored
     * presenter to the new host so its callbacks reach the current views.
     */
    private void restorePresenter(DetailContract.DetailHost view) throws java.lang.InstantiationException,
            IllegalAccessException {
        presenter = retainedStore
                .getValue(DetailContract.DetailForm.class.getSimpleName());
        if (presenter == null)
            createPresenter(view);
        else
            presenter.bindHost(view);
    }

    /**
     * Branches are tested in order: 1, 510, 9001, 2, 4 with data, 6, 7, then 4 without data, 11,
     * and anything else goes to super. Each device branch needs both parsed device fields and the
     * additional serial value non-empty before it calls submitWithdrawal, and every failure shows
     * a status dialog and re-enables proceedButton.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A non-OK result for code 1 does nothing.
        if (requestCode == 1 && intent != null) {
            if (resultCode == RESULT_OK) {

                // Kept in a field because the success handler forwards it in the bundle.
                deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                DeviceResponseBean resbean = new DeviceResponseBean();
                resbean = helper.parseDeviceInfo(deviceInfo);

                String mi = resbean.getDeviceInfo_mc();
                String dpId = resbean.getDeviceInfo_dc();

                // Both parsed device fields must be present; a null, or an empty string for either
                // one, means no device answered.
                if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                        dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                    proceedButton.setEnabled(true);
                    helper.showStatusDialog("Biometric Device Not Connected", this);
                } else {
                    // The value must also not be the literal text "null"; it is sent to the server
                    // and forwarded as AdditionalInfoSRNO.
                    additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        proceedButton.setEnabled(true);
                        helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                    } else {
                        submitWithdrawal();
                    }
                }
            }
        }
        else if (requestCode == 510 && intent != null) {
            if (resultCode == RESULT_OK) {
                // For code 510 the mere presence of the DNC extra means failure, checked before
                // DNR, and only when both are absent is the RD service info read.
                String errorCodeExtra = "DNC";
                String devNotRegisterExtra = "DNR";
                String errorCode = intent.getStringExtra(errorCodeExtra);
                String devNotRegistered = intent.getStringExtra(devNotRegisterExtra);
                deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                String rdServiceInfo = intent.getStringExtra(rdServiceInfoExtraKey);

                if (errorCode != null) {
                    proceedButton.setEnabled(true);
                    helper
                            .showStatusDialog("Biometric Device Not Connected", this);
                } else if (devNotRegistered != null) {
                    proceedButton.setEnabled(true);
                    helper
                            .showStatusDialog("Attach Registered Device", this);
                } else {
                    // An empty or absent RD service string stops here with its own dialog.
                    if ((rdServiceInfo != null) && !rdServiceInfo.isEmpty()) {
                        RdServiceParser parser = new RdServiceParser();
                        RDServiceInfo serviceInfo = parser.parse(rdServiceInfo);
                        if (serviceInfo != null) {
                            // The device proceeds only when the parsed status equals "Ready"
                            // ignoring case; any other status shows "Device not Ready".
                            if (serviceInfo.status.equalsIgnoreCase("Ready")) {
                                DeviceResponseBean resbean = new DeviceResponseBean();
                                resbean = helper.parseDeviceInfo(deviceInfo);
                                String mi = resbean.getDeviceInfo_mc();
                                String dpId = resbean.getDeviceInfo_dc();

                                if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                                        dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                                    proceedButton.setEnabled(true);
                                    helper
                                            .showStatusDialog("Biometric Device Not Connected", this);
                                } else {
                                    additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                                        proceedButton.setEnabled(true);
                                        helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                                    } else {
                                        submitWithdrawal();
                                    }
                                }

                            } else {
                                proceedButton.setEnabled(true);
                                helper
                                        .showStatusDialog("Device not Ready", this);
                            }
                        }
                    } else {
                        proceedButton.setEnabled(true);
                        helper
                                .showStatusDialog("RD Service information empty", this);
                    }
                }
            }
        }
        else if (requestCode == 9001) {
            // The scanner result is compared with CommonStatusCodes.SUCCESS, which is 0, rather
            // than RESULT_OK.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (intent != null) {
                    // The barcode is read from the "Barcode" extra and its raw value parsed into a
                    // bean.
                    com.google.android.gms.vision.barcode.Barcode barcode =
                            intent.getParcelableExtra("Barcode");
                    Barcode_Bean barcodeBean = helper.parseAadhaarBarcode(barcode.rawValue);

                    if (barcodeBean != null) {
                        String uid = barcodeBean.getUid();
                        uid.replace(" ", "%20").trim();
                        // The UID from the bean fills the card view, and the user still has to
                        // press proceed.
                        aadhaarCardView.setCardNumber(uid);
                    } else {
                        Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "No barcode captured, intent data is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 2 && intent != null) {
            // Code 2 parses with the Bluetooth parser and its no-device message points to
            // Bluetooth connectivity; the other checks match code 1.
            if (resultCode == RESULT_OK) {

                deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                DeviceResponseBean resbean = new DeviceResponseBean();
                resbean = helper.parseBluetoothDeviceInfo(deviceInfo);

                String mi = resbean.getDeviceInfo_mc();
                String dpId = resbean.getDeviceInfo_dc();

                if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                        dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                    proceedButton.setEnabled(true);
                    helper.showStatusDialog("Biometric Device not detected. Check bluetooth connectivity.", this);
                } else {
                    additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        proceedButton.setEnabled(true);
                        helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                    } else {
                        submitWithdrawal();
                    }
                }
            }
        }
        else if (requestCode == 4 && intent != null) {
            // Code 4 with data runs the same checks as code 1.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                    DeviceResponseBean resbean = new DeviceResponseBean();
                    resbean = helper.parseDeviceInfo(deviceInfo);

                    String mi = resbean.getDeviceInfo_mc();
                    String dpId = resbean.getDeviceInfo_dc();

                    if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                            dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                        proceedButton.setEnabled(true);
                        helper
                                .showStatusDialog("Biometric Device Not Connected", this);
                    } else {
                        additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                        if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                            proceedButton.setEnabled(true);
                            helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                        } else {
                            submitWithdrawal();
                        }
                    }

                }
            }
        }
        else if (requestCode == 6 && intent != null) {
            // Code 6 runs the same checks as code 1.
            if (resultCode == RESULT_OK) {

                deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                DeviceResponseBean resbean = new DeviceResponseBean();
                resbean = helper.parseDeviceInfo(deviceInfo);

                String mi = resbean.getDeviceInfo_mc();
                String dpId = resbean.getDeviceInfo_dc();

                if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                        dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                    proceedButton.setEnabled(true);
                    helper
                            .showStatusDialog("Biometric Device Not Connected", this);
                } else {
                    additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        proceedButton.setEnabled(true);
                        helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                    } else {
                        submitWithdrawal();
                    }
                }
            }

        }
        else if (requestCode == 7 && intent != null) {
            // Code 7 applies the DNC and DNR checks like code 510 but skips the RD service status
            // check.
            if (resultCode == RESULT_OK) {

                deviceInfo = intent.getStringExtra(deviceInfoExtraKey);
                intent.getStringExtra(rdServiceInfoExtraKey);
                String errorCodeExtra = "DNC";
                String devNotRegisterExtra = "DNR";
                String errorCode = intent.getStringExtra(errorCodeExtra);
                String devNotRegistered = intent.getStringExtra(devNotRegisterExtra);

                if (errorCode != null) {
                    proceedButton.setEnabled(true);
                    helper
                            .showStatusDialog("Biometric Device Not Connected", this);
                } else if (devNotRegistered != null) {
                    proceedButton.setEnabled(true);
                    helper
                            .showStatusDialog("Attach Registered Device", this);
                } else {
                    DeviceResponseBean resbean = new DeviceResponseBean();
                    resbean = helper.parseDeviceInfo(deviceInfo);
                    String mi = resbean.getDeviceInfo_mc();
                    String dpId = resbean.getDeviceInfo_dc();
                    if (mi == null || mi.equalsIgnoreCase("") || mi.isEmpty() ||
                            dpId == null || dpId.equalsIgnoreCase("") || dpId.isEmpty()) {
                        proceedButton.setEnabled(true);
                        helper
                                .showStatusDialog("Biometric Device Not Connected", this);
                    } else {
                        additionalInfoSrno = resbean.getAdditionalInfoSrnoValue();
                        if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                            proceedButton.setEnabled(true);
                            helper.showStatusDialog("Biometric Device Not Connected properly.", this);
                        } else {
                            submitWithdrawal();
                        }
                    }
                }
            }
        }
        else if (requestCode == 4) {
            // Device selection screen returned without data: reload the stored choice
            refreshDeviceSelection();
        } else if (requestCode == 11) {
            // Code 11 makes the permission helper check its permissions again.
            permissionHelper.recheckPermissions();
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Without a network the status dialog is the only effect and no thread starts.
     */
    private void submitWithdrawal() {
        if (helper.isNetworkAvailable(this)) {

            try {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh Message is built for every send because a queued Message cannot
                        // be sent again.
                        message = new Message();
                        message.what = 1;
                        responseHandler.sendMessage(message);
                        String[] mobileAndPin = helper.getMobileAndPin(Activity_Withdraw_Money.this);
                        // getMobileAndPin must return at least two entries. Index 0 and index 1 are
                        // sent as the mobile number and the SMS PIN.
                        mobileNo = mobileAndPin[0];
                        smsPin = mobileAndPin[1];
                        // Device identifiers are gathered on the worker thread just before the
                        // request.
                        androidId = helper.getAndroidId(Activity_Withdraw_Money.this);
                        deviceModel = DeviceUtils.getDeviceModel(Activity_Withdraw_Money.this);
                        deviceSerials = helper.getDeviceSerialsJoined(Activity_Withdraw_Money.this);
                        amountText = amountField.getText().toString();
                        mobileText = mobileField.getText().toString();

                        helper.getProviderType(Activity_Withdraw_Money.this);
                        // The stored key read here is what the handler later compares against the
                        // OldSessionKey in the reply.
                        String freshnessKeyAPI = helper.getNewFreshnessKey(Activity_Withdraw_Money.this);
                        String providerType = helper.getProviderType(Activity_Withdraw_Money.this);
                        int serviceCode;
                        // A provider type of "3" sends service code 10, and every other provider
                        // type sends 3. The value goes to the server as a string together with deviceType.
                        if (providerType.equals("3")) {
                            serviceCode = 10;
                        } else {
                            serviceCode = 3;
                        }

                        // Blocks until the server answers; the result map, or null, is left in
                        // responseMap for the handler.
                        responseMap = ApiService.registerTransaction(mobileNo, smsPin, aadhaarNumber,
                                customerNameText.trim(), amountText, bankId, androidId, deviceModel,
                                deviceSerials, mobileText, String.valueOf(serviceCode), String.valueOf(deviceType), additionalInfoSrno, freshnessKeyAPI);
                        // Sent only after responseMap is assigned, so the handler reads this
                        // request's result.
                        message = new Message();
                        message.what = 2;
                        responseHandler.sendMessage(message);
                    }
                });
                // The thread runs freely, and the handler is the only path back to the UI.
                worker.start();
            } catch (Exception e) {
            }

        } else {
            helper
                    .showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
        }

    }

    // what == 1 shows the progress dialog, what == 2 handles the server response
    private Handler responseHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // getContext returns this activity, so the dialog belongs to this screen.
                progressDialog = helper.createProgressDialog("Wait",
                        "Processing your request...", getContext());
                progressDialog.show();
            }

            if (msg.what == 2) {
                // Dismissed only if it exists and is still showing, so a what 2 without a prior
                // what 1 is harmless.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // A null responseMap, or one without OldSessionKey, means the request got no usable reply. It is
                // reported as a slow connection, and the proceed button is re-enabled so the user
                // can try again.
                if (responseMap != null && responseMap.containsKey("OldSessionKey")) {
                    String oldSessionKey = responseMap.get("OldSessionKey");
                    final String newSessionKey = responseMap.get("NewSessionKey");
                    // The stored key must equal the reply's OldSessionKey ignoring case, for
                    // example stored "abc" and reply "ABC" match; any mismatch leads to the
                    // authentication failed dialog below.
                    String oldSessionKeyInside = helper.getNewFreshnessKey(Activity_Withdraw_Money.this);

                    if (oldSessionKeyInside.equalsIgnoreCase(oldSessionKey)) {

                        // Both keys are saved only after the match, so the next request reads a
                        // stored key the server is expected to accept.
                        helper.saveFreshnessKeys(Activity_Withdraw_Money.this,
                                oldSessionKey, newSessionKey);

                        // A missing or non-numeric STCODE makes Integer.parseInt throw
                        // NumberFormatException on the main thread.
                        int valueSTCODE = (Integer.parseInt(responseMap.get("STCODE")));
                        String valueSTMSG = responseMap.get("STMSG");

                        // Status 0 opens the biometric screen; 1 and any unknown code show STMSG,
                        // -2 shows the session expired dialog and 77 the server down dialog, each
                        // with proceed re-enabled.
                        if (valueSTCODE == 0) {

                            String valueTRNID = responseMap.get("TRNID");
                            String valueKeyTimeStamp = responseMap.get("TimeStamp");
                            String valueSTAN = responseMap.get("Stan");
                            String valueKeyRequestID = responseMap.get("RequestID");
                            String valueKeyDynamicURL = responseMap.get("DynamicURL");
                            String orderId = responseMap.get("OrderID");

                            // The bundle carries the customer, bank, device and server fields the
                            // biometric screen expects; ServiceType is always 3 here, even when
                            // serviceCode 10 was sent.
                            Bundle transDetailsBundle = new Bundle();
                            transDetailsBundle.putString("UserAdhaarNo", aadhaarNumber);
                            transDetailsBundle.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
                            transDetailsBundle.putString("UserAmount", amountInWords);
                            transDetailsBundle.putString("SelectedBankId", bankId);
                            transDetailsBundle.putInt("ServiceType", 3);
                            transDetailsBundle.putString("SecugenDeviceInfo", deviceInfo);
                            transDetailsBundle.putString("SelectedBankName", bankName);
                            transDetailsBundle.putString("SelectedBankUrl", bankUrl);
                            transDetailsBundle.putString("TrnId", valueTRNID);
                            transDetailsBundle.putString("KEY_TimeStamp", valueKeyTimeStamp);
                            transDetailsBundle.putString("KEY_STAN", valueSTAN);
                            transDetailsBundle.putString("KEY_RequestID", valueKeyRequestID);
                            transDetailsBundle.putString("KEY_DynamicURL", valueKeyDynamicURL);
                            transDetailsBundle.putInt("KEY_DEVICE_TYPE", deviceType);
                            transDetailsBundle.putString("DeviceName", deviceName);
                            transDetailsBundle.putString("MacAddress", macAddress);
                            transDetailsBundle.putString("AdditionalInfoSRNO", additionalInfoSrno);

                            // A missing OrderID is forwarded as an empty string.
                            if (orderId == null)
                                transDetailsBundle.putString("KeyOrderID", "");
                            else
                                transDetailsBundle.putString("KeyOrderID", orderId);

                            // Stored as the string "true", not as a boolean.
                            transDetailsBundle.putString("FromWithdrawMoney", "true");

                            Intent transactionIntent = new Intent(Activity_Withdraw_Money.this,
                                    Activity_Biometric_Main.class);
                            transactionIntent.putExtras(transDetailsBundle);
                            // This activity is not finished, so it stays on the back stack under
                            // the biometric screen.
                            startActivity(transactionIntent);


                        } else if (valueSTCODE == 1) {
                            proceedButton.setEnabled(true);
                            helper
                                    .showStatusDialog(valueSTMSG, Activity_Withdraw_Money.this.getContext());

                        } else if (valueSTCODE == -2) {
                            proceedButton.setEnabled(true);
                            helper
                                    .showDeleteAndLoginDialog("Session Expired", "", valueSTMSG, Activity_Withdraw_Money.this.getContext(),
                                            R.drawable.session_expired_icon);

                        } else if (valueSTCODE == 77) {
                            proceedButton.setEnabled(true);
                            helper
                                    .showServerDownDialog("The server is temporarily unable to process your request. Try again later.",
                                            Activity_Withdraw_Money.this.getContext());
                        }
                        else {
                            proceedButton.setEnabled(true);
                            helper
                                    .showStatusDialog(valueSTMSG, Activity_Withdraw_Money.this.getContext());
                        }

                    } else {
                        // Reached when the session keys differ; no keys are saved.
                        proceedButton.setEnabled(true);
                        helper
                                .showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", Activity_Withdraw_Money.this,
                                        R.drawable.access_denied_icon);
                    }

                } else {
                    // A null map, or one without OldSessionKey, ends up here, with proceed
                    // re-enabled.
                    helper.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.",
                            Activity_Withdraw_Money.this.getContext());
                    proceedButton.setEnabled(true);
                    }
            }
        }
    };

    private void initViews() {

        // The helper is created first because later lines use it for the device name, MAC address
        // and provider type.
        deviceUtils = new DeviceUtils();
        helper = new AadhaarAppUtils();

        scanButton = findViewById(R.id.ibScan);
        aadhaarCardView = findViewById(R.id.withdrawAdhaar);
        amountField = findViewById(R.id.etAmount);
        mobileField = findViewById(R.id.etUserMobile);

        // The two arguments allow a sign and a decimal point besides digits.
        amountField.setKeyListener(DigitsKeyListener.getInstance(true, true));
        proceedButton = (Button) findViewById(R.id.btnProceedScan);
        proceedButton.setEnabled(true);
        chipLayout = findViewById(R.id.flexbox_drawable);
        bankIcon = findViewById(R.id.icBank);
        bankNameView = findViewById(R.id.tvBankName);
        selectDeviceView = findViewById(R.id.tvSelectDevice);
        settingsIcon = findViewById(R.id.ivSetting);
        serviceUnavailableView = findViewById(R.id.tvServiceNotAvailable);

        // Uses the resource text for withdrawal followed by a fixed suffix.
        notAvailableMessage = getString(R.string.Withdraw) + " not available for this bank";

        // Single select mode keeps at most one amount chip checked.
        ChipCloud chipCloud = new ChipCloud(this, chipLayout, new ChipCloudBuilder()
                .selectMode(ChipCloud.ChipSelectMode.single)
                .checkedChipColor(getResources().getColor(R.color.colorPrimary))
                .checkedTextColor(getResources().getColor(R.color.colorWhite))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .uncheckedTextColor(getResources().getColor(R.color.colorPrimary)));

        // Chips are added in AMOUNT_OPTIONS order, so a chip index maps straight back to that
        // array.
        chipCloud.addChips(AppConstants.AMOUNT_OPTIONS);

        chipCloud.setListener(new ChipSelectListener() {
            @Override
            public void onChipCheckedChange(int index, boolean checked, boolean userClick) {
                // Only user clicks copy the option text into the amount field, and they do so
                // whether the chip was checked or unchecked.
                if (userClick) {
                    String selectedText = AppConstants.AMOUNT_OPTIONS[index];
                    amountField.setText(selectedText);
                }
            }
        });

        // Read once here and forwarded in the success bundle.
        deviceName = helper.getDeviceName(this);
        macAddress = helper.getMacAddress(this);
        customerNameField = findViewById(R.id.etCustomerName);

        TextView tvTitle = findViewById(R.id.tvTitle);

        // Uses the same provider type "3" check as the service code in submitWithdrawal.
        if (helper.getProviderType(this).equals("3"))
        {
            // A provider type of "3" replaces the title with its own string resource.
            tvTitle.setText(R.string.withdraw_money_yes_bank);
        }
    }

    @Override
    public Activity getContext() {
        // Returns this activity, used by the handler and the presenter for dialogs.
        return this;
    }

    @Override
    public Activity getActivity() {
        // Returns this activity as well.
        return this;
    }

    @Override
    public void showToast(Toast toast) {
        // Shows the toast the presenter built.
        toast.show();
    }

    @Override
    public void showDialog(String aadhaarNo, String amount) {
        // Shows nothing: it stores the Aadhaar number and the amount formatted by
        // helper.formatTwoDecimals for the later request and bundle.
        aadhaarNumber = aadhaarNo;
        amountInWords = helper.formatTwoDecimals(amount);
    }

    /**
     * Rereads the preferences after the selection screen returns without data, with the same
     * priority chain as onCreate; when no flag is set it shows the prompt and leaves deviceType
     * unchanged.
     */
    private void refreshDeviceSelection() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = preferences.getBoolean("prefSecugen", false);
        precisionEnabled = preferences.getBoolean("prefPrecision", false);
        evoluteEnabled = preferences.getBoolean("prefEvolute", false);
        mantraEnabled = preferences.getBoolean("prefMantra", false);
        startekEnabled = preferences.getBoolean("prefStartek", false);
        morphoEnabled = preferences.getBoolean("prefMorpho", false);

        if (secugenEnabled) {
            selectDeviceView.setText("Secugen");
            deviceType = 1;
        } else if (precisionEnabled) {
            selectDeviceView.setText("Precision");
            deviceType = 2;
        } else if (evoluteEnabled) {
            selectDeviceView.setText("Evolute");
            deviceType = 3;
        } else if (mantraEnabled) {
            selectDeviceView.setText("Mantra");
            deviceType = 4;
        } else if (startekEnabled) {
            selectDeviceView.setText("Startek");
            deviceType = 5;
        } else if (morphoEnabled) {
            selectDeviceView.setText("Morpho");
            deviceType = 6;
        } else {
            selectDeviceView.setText(R.string.select_device);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to home through the helper, and the key is still passed to super.onKeyDown,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            helper.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared home settings menu.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home action is handled here; other items go to super.
        if (item.getItemId() == R.id.action_home) {
            helper.goToHome(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state is written before super so it is in the same bundle that onCreate
        // later passes back to it.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results go straight to the permission helper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
