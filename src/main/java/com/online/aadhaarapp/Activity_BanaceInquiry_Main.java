/*
 * Collects an Aadhaar number, customer name and mobile number for a balance inquiry at a bank
 * chosen on an earlier screen, then checks the fingerprint reader before registering the
 * transaction with the server. The reader type comes from default shared preferences, and pressing
 * proceed passes the input to a retained presenter that implements ValidationPanel. Reader and
 * barcode replies return through onActivityResult; a reply with complete device info calls
 * startBalanceInquiry. That method calls ApiService on a worker thread and sends messages to a
 * main-thread handler, which opens the biometric screen on success. The callbacks share state
 * through fields such as aadhaarNumber, deviceInfo, additionalInfoSrno and responseMap, so each
 * must be set before the later step reads it.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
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
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.online.aadhaarapp.Pojo.Barcode_Bean;
import com.online.aadhaarapp.Pojo.DeviceResponseBean;
import com.online.aadhaarapp.Pojo.RDServiceInfo;
import com.online.aadhaarapp.QRCodeScanner.BarcodeCaptureActivity;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.RdServiceParser;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.contracts.ValidationContract.ValidationHost;
import com.online.aadhaarapp.contracts.ValidationContract.ValidationPanel;
import com.online.aadhaarapp.presenter.BalanceInquiryPresenter;

import java.util.HashMap;

/**
 * The presenter uses four ValidationHost methods: getActivity, getViewActivity, showToast and
 * showMessage. Each is implemented here and gives the presenter this activity, shows a toast, or
 * stores the number.
 */
public class Activity_BanaceInquiry_Main extends AppCompatActivity implements ValidationHost {

    /**
     * Stays empty until the presenter calls showMessage. Its value is sent to registerTransaction
     * and forwarded as UserAdhaarNo, so the inquiry uses whatever showMessage stored last.
     */
    private String aadhaarNumber = "";

    private TextView selectDeviceView;
    private ImageView settingsIcon;
    private ImageButton scanButton;
    private AadhaarCardView cardView;
    private Button proceedButton;
    private EditText mobileInput;
    private EditText customerNameInput;
    private ImageView bankIcon;
    /**
     * These are only filled when the launching intent carries FromSelectBank. Otherwise they stay
     * empty strings, and an empty bankId is what validateInput receives.
     */
    private String bankId = "", bankName = "", bankUrl = "";
    private TextView bankNameView;

    private String deviceInfo;
    /**
     * Extra keys read from the request 510 reply. Requests 1, 2, 4, 6 and 7 read "DEVICE_INFO"
     * directly.
     */
    private String deviceInfoExtraKey = "DEVICE_INFO";
    private String rdServiceInfoExtraKey = "RD_SERVICE_INFO";
    private AadhaarAppUtils utils;
    private DeviceUtils deviceUtils;
    private String maskedAadhaarNo = "";
    /**
     * The worker thread assigns this before it sends message 2, and the handler reads it on the
     * main thread. If the map is null or has no OldSessionKey, the slow-connection branch runs.
     */
    private HashMap<String, String> responseMap = null;
    private Dialog progressDialog = null;
    private String serviceKey = "", serviceValue = "";

    /**
     * These hold the six reader preferences, read in onCreate and refreshDeviceSelection. The
     * first one found true in declaration order sets deviceType.
     */
    private Boolean secugenEnabled, precisionEnabled, evoluteEnabled, mantraEnabled, startekEnabled, morphoEnabled;
    private SharedPreferences prefs;
    /**
     * Stays 0 when no preference is enabled; otherwise it is 1 to 6, following the order of the
     * preference checks. It is sent as a string to registerTransaction and as KEY_DEVICE_TYPE to
     * the biometric screen.
     */
    private int deviceType;
    private PermissionHelper permissionHelper;
    private String androidId = "", deviceIdentifier = "", deviceSerials = "";
    private String mobileNumber = "";
    private String pinCode = "";
    private String customerName = "";
    private String mobileText = "";
    private Thread workerThread;
    private String additionalInfoSrno = "";
    private String deviceName = "";
    private String macAddress = "";

    /**
     * Time of the last accepted proceed tap, on the elapsedRealtime clock, which keeps counting
     * while the device sleeps.
     */
    private long lastClickTime = 0;
    /**
     * Defaults to true, so the unavailable banner stays hidden unless the bank screen passes
     * IsInquiry false.
     */
    private boolean isInquiry = true;
    private String serviceUnavailableText = "";
    private TextView serviceUnavailableView;
    /**
     * A single field reused for both messages. Each send creates a new Message, so the instance
     * sent first is never changed.
     */
    private Message message;

    /**
     * Built while the activity's fields are initialised, keyed by a class name string.
     * initPresenter uses it to create a presenter or look up a stored one.
     */
    private final RetainedStore presenterStore = new RetainedStore(getFragmentManager(), Activity_DepositMoney.class.getName());
    private ValidationPanel presenter;// Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balanceinquiry_main);

        // Receives savedInstanceState so its state can be restored; onSaveInstanceState writes it
        // back. The grant callback does nothing.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });

        // Must run first: the preference branch and the extras branch below write into views that
        // initViews looks up.
        initViews();

        // Binds the presenter to this host before any click listener can call
        // presenter.validateInput.
        initPresenter();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = prefs.getBoolean("prefSecugen", false);
        precisionEnabled = prefs.getBoolean("prefPrecision", false);
        evoluteEnabled = prefs.getBoolean("prefEvolute", false);
        mantraEnabled = prefs.getBoolean("prefMantra", false);
        startekEnabled = prefs.getBoolean("prefStartek", false);
        morphoEnabled = prefs.getBoolean("prefMorpho", false);

        // With no reader enabled, the device picker opens with request 4. Its reply goes through
        // the request 4 branches of onActivityResult.
        if (secugenEnabled == false && precisionEnabled == false && evoluteEnabled == false
                && mantraEnabled == false && startekEnabled == false && morphoEnabled == false) {
            startActivityForResult(new Intent(this, Activity_SelectDevice.class), 4);
        } else {
            // The first enabled preference wins. For example, if prefPrecision and prefMorpho are
            // both true, the label is Precision and deviceType is 2.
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

        Bundle extras = getIntent().getExtras();
        if (extras != null && (extras.containsKey("FromSelectBank"))) {
            bankId = (String) extras.get("SelectedBankId");
            bankName = (String) extras.get("SelectedBankName");
            bankUrl = (String) extras.get("SelectedBankUrl");
            bankNameView.setText(bankName);
            // IsInquiry false shows the "not available for this bank" text built in initViews;
            // true hides and clears it.
            isInquiry = extras.getBoolean("IsInquiry", true);
            if (isInquiry) {
                serviceUnavailableView.setVisibility(View.GONE);
                serviceUnavailableView.setText("");
            } else {
                serviceUnavailableView.setVisibility(View.VISIBLE);
                serviceUnavailableView.setText(serviceUnavailableText);
            }
            // Treats null, empty or the literal text "null" as no URL and shows the default
            // drawable.
            if (bankUrl == null || bankUrl.equalsIgnoreCase("") || bankUrl.equalsIgnoreCase("null") || bankUrl.isEmpty()) {
                bankIcon.setBackgroundResource(R.drawable.sbi1);
            } else {
                try {
                    // fit() scales the image to the view's size, and the placeholder stays visible
                    // while loading. Both callbacks are empty, so a failed load leaves the
                    // placeholder in place.
                    Picasso.with(this).load(bankUrl)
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
                    e.printStackTrace();
                    // Falls back to the same default icon if building the Picasso request throws.
                    bankIcon.setBackgroundResource(R.drawable.sbi1);
                }
            }
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preventing double, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Records the time only for taps that pass the check. Two taps 400 ms apart run
                // once; a third tap 1200 ms after the first runs again.
                lastClickTime = SystemClock.elapsedRealtime();

                String aadhaarText = cardView.getCardNumber();
                boolean aadhaarOK = cardView.isValidNumber();
                // The masked number is read now so the handler can forward it as
                // UserMaskedAdhaarNo after the server replies.
                maskedAadhaarNo = cardView.getMaskedAadhaarNo();
                customerName = customerNameInput.getText().toString();
                mobileText = mobileInput.getText().toString();
                // Disabled until a later step re-enables it: the failure branches in
                // onActivityResult and in the handler, or the presenter, which receives the button
                // as well.
                proceedButton.setEnabled(false);
                // Passes the raw number, the card view's validity flag, both input fields, the
                // reader type and the inquiry flag. The presenter decides what happens next.
                presenter.validateInput(aadhaarText, bankId, aadhaarOK, customerNameInput, mobileInput, deviceType, proceedButton, isInquiry);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result returns to onActivityResult under request 9001, where the
                // scanned UID fills the card view.
                Intent intent = new Intent(Activity_BanaceInquiry_Main.this, BarcodeCaptureActivity.class);
                startActivityForResult(intent, 9001);
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the picker with request 4. A reply without data makes
                // refreshDeviceSelection reread the preferences.
                startActivityForResult(new Intent(Activity_BanaceInquiry_Main.this, Activity_SelectDevice.class), 4);
            }
        });
    }

    /**
     * Ends with presenter assigned in every branch that does not throw. If instantiation throws,
     * the stack trace is printed and presenter stays null.
     */
    public void initPresenter() {
        try {
            if (presenterStore.attach()) {
                createPresenter(this);
            } else {
                loadPresenter(this);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new presenter under the simple name of ValidationPanel, the same key
     * loadPresenter reads.
     */
    private void createPresenter(ValidationHost view) throws InstantiationException, IllegalAccessException {
        presenter = new BalanceInquiryPresenter(view);
        presenterStore.putValue(ValidationPanel.class.getSimpleName(), presenter);
    }

    /**
     * Reuses a stored presenter when one exists and rebinds it to this activity. When none is
     * stored, it falls back to creating one.
     */
    private void loadPresenter(ValidationHost view) throws InstantiationException, IllegalAccessException {
        presenter = (ValidationPanel) presenterStore.getValue(ValidationPanel.class.getSimpleName());
        if (presenter == null) {
            createPresenter(view);
        } else {
            // Points the stored presenter at this host, so its later calls reach the current
            // activity's views.
            presenter.bindHost(view);
        }
    }

    /**
     * Besides looking up views, this caches the device name and MAC address once. The handler
     * forwards both to the biometric screen.
     */
    private void initViews() {
        utils = new AadhaarAppUtils();
        deviceUtils = new DeviceUtils();

        scanButton = (ImageButton) findViewById(R.id.ibScan);
        cardView = (AadhaarCardView) findViewById(R.id.BalanceAdhaar);
        proceedButton = (Button) findViewById(R.id.btnProceedScan);
        proceedButton.setEnabled(true);
        bankIcon = (ImageView) findViewById(R.id.icBank);
        bankNameView = (TextView) findViewById(R.id.tvBankName);
        mobileInput = (EditText) findViewById(R.id.etUserMobile);
        selectDeviceView = (TextView) findViewById(R.id.tvSelectDevice);
        settingsIcon = (ImageView) findViewById(R.id.ivSetting);
        serviceUnavailableView = (TextView) findViewById(R.id.tvServiceNotAvailable);
        // Built once here and reused whenever IsInquiry is false.
        serviceUnavailableText = getString(R.string.balance_inquiry) + " not available for this bank";
        deviceName = utils.getDeviceName(this);
        macAddress = utils.getMacAddress(this);
        customerNameInput = (EditText) findViewById(R.id.etCustomerName);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // When the provider type is "3", the title changes. The same check in startBalanceInquiry
        // picks serviceModel "9".
        if (utils.getProviderType(this).equals("3"))
            tvTitle.setText(R.string.balance_inquiry_yes_bank);
    }

    /**
     * Both accessors return this activity. The handler uses getViewActivity as the context for its
     * dialogs.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    @Override
    public void showToast(Toast toast) {
        toast.show();
    }

    /**
     * Override method from {@link ValidationHost}
     */
    @Override
    public void showMessage(String aadhaarNo) {
        // The presenter hands the Aadhaar number back through this method. startBalanceInquiry
        // reads it later on the worker thread.
        aadhaarNumber = aadhaarNo;
    }

    /**
     * Runs when the picker returns without data. Unlike onCreate, it never reopens the picker. If
     * no preference is true, the label resets but deviceType keeps its previous value; for
     * example, a 4 stays 4.
     */
    private void refreshDeviceSelection() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = prefs.getBoolean("prefSecugen", false);
        precisionEnabled = prefs.getBoolean("prefPrecision", false);
        evoluteEnabled = prefs.getBoolean("prefEvolute", false);
        mantraEnabled = prefs.getBoolean("prefMantra", false);
        startekEnabled = prefs.getBoolean("prefStartek", false);
        morphoEnabled = prefs.getBoolean("prefMorpho", false);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 510, 2, 4, 6 and 7 all return reader information under DEVICE_INFO.
        // Each needs resultCode -1 (RESULT_OK) and non-empty mc and dc codes from the parsed info,
        // plus a serial value, before startBalanceInquiry runs. A reply without RESULT_OK (the user
        // left the RD service) enables the proceed button again, so the user can retry.
        if (resultCode != RESULT_OK) {
            proceedButton.setEnabled(true);
        }
        // Request 1 reply: parseDeviceInfo supplies the mc, dc and serial values checked below.
        if (requestCode == 1 && data != null) {
            if (resultCode == RESULT_OK) {
                deviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                deviceInfoBean = utils.parseDeviceInfo(deviceInfo);
                String mc = deviceInfoBean.getDeviceInfo_mc();
                String dc = deviceInfoBean.getDeviceInfo_dc();
                // A null or empty value in either mc or dc is reported as no device.
                if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                        || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", this);
                } else {
                    additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                    // Request 1 rejects a null or empty serial, but, unlike requests 2, 4, 6 and
                    // 7, not the literal text "null".
                    if (additionalInfoSrno != null && !additionalInfoSrno.equals("") && !additionalInfoSrno.isEmpty()) {
                        startBalanceInquiry();
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Biometric Device Not Connected properly.",this);
                    }
                }
            }
        } else if (requestCode == 510 && data != null) {
            if (resultCode == RESULT_OK) {
                // Only the presence of the DNC and DNR extras is tested, not their values. DNC is
                // checked first, so a reply carrying both shows "Not Connected".
                String notConnected = data.getStringExtra("DNC");
                String notRegistered = data.getStringExtra("DNR");
                deviceInfo = data.getStringExtra(deviceInfoExtraKey);
                String rdServiceInfo = data.getStringExtra(rdServiceInfoExtraKey);

                // Response from RD Service
                if (notConnected != null) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", this);
                } else if (notRegistered != null) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Attach Registered Device", this);
                } else if (rdServiceInfo != null && !rdServiceInfo.isEmpty()) {
                    // The RD service info must parse to a non-null object with status "Ready",
                    // ignoring case, before the device info is examined.
                    RdServiceParser parser = new RdServiceParser();
                    RDServiceInfo serviceInfo = parser.parse(rdServiceInfo);
                    if (serviceInfo != null) {
                        if (serviceInfo.status.equalsIgnoreCase("Ready")) {
                            DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                            deviceInfoBean = utils.parseDeviceInfo(deviceInfo);
                            String mc = deviceInfoBean.getDeviceInfo_mc();
                            String dc = deviceInfoBean.getDeviceInfo_dc();
                            if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                                    || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                                proceedButton.setEnabled(true);
                                utils.showStatusDialog("Biometric Device Not Connected", this);
                            } else {
                                additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                                // Here the serial check covers only null and empty, like request
                                // 1.
                                if (additionalInfoSrno != null && !additionalInfoSrno.isEmpty()) {
                                    startBalanceInquiry();
                                } else {
                                    proceedButton.setEnabled(true);
                                    utils.showStatusDialog("Biometric Device Not Connected properly.", this);
                                }
                            }
                        } else {
                            proceedButton.setEnabled(true);
                            utils.showStatusDialog("Device not Ready", this);
                        }
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Device not Ready", this);
                    }
                } else {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("RD Service information empty", this);
                }
            }
        } else if (requestCode == 9001) {
            // The scanner reports success with CommonStatusCodes.SUCCESS rather than RESULT_OK.
            // Because that differs from RESULT_OK, the earlier check also re-enables proceed after
            // a successful scan.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // The raw QR text is parsed into a Barcode_Bean. A null result shows "Error
                    // reading barcode" instead of filling the card.
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Barcode_Bean barcodeBean = utils.parseAadhaarBarcode(barcode.rawValue);
                    if (barcodeBean != null) {
                        String scannedAadhaarNo = barcodeBean.getUid();
                        scannedAadhaarNo.replace(" ", "%20").trim();
                        cardView.setCardNumber(scannedAadhaarNo);
                    } else {
                        Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "No barcode captured, intent data is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && data != null) {
            if (resultCode == RESULT_OK) {
                deviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                // Request 2 uses the Bluetooth parser for the same mc, dc and serial fields. Its
                // failure text asks the user to check Bluetooth.
                deviceInfoBean = utils.parseBluetoothDeviceInfo(deviceInfo);
                String mc = deviceInfoBean.getDeviceInfo_mc();
                String dc = deviceInfoBean.getDeviceInfo_dc();
                if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                        || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device not detected. Check bluetooth connectivity.", this);
                } else {
                    additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                    // This check also rejects the literal text "null", which the Bluetooth parser
                    // might return as the serial.
                    if (additionalInfoSrno != null && !additionalInfoSrno.equals("") && !additionalInfoSrno.equals("null") && !additionalInfoSrno.isEmpty()) {
                        startBalanceInquiry();
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Biometric Device Not Connected properly.", this);
                    }
                }
            }
        } else if (requestCode == 4 && data != null) {
            // Request 4 with data is treated as a device info reply, parsed like request 1.
            if (resultCode == RESULT_OK && data != null) {
                deviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                deviceInfoBean = utils.parseDeviceInfo(deviceInfo);
                String mc = deviceInfoBean.getDeviceInfo_mc();
                String dc = deviceInfoBean.getDeviceInfo_dc();
                if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                        || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", this);
                } else {
                    additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno != null && !additionalInfoSrno.equals("") && !additionalInfoSrno.equals("null") && !additionalInfoSrno.isEmpty()) {
                        startBalanceInquiry();
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Biometric Device Not Connected properly.", this);
                    }
                }
            }
        } else if (requestCode == 6 && data != null) {
            if (resultCode == RESULT_OK) {
                deviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                deviceInfoBean = utils.parseDeviceInfo(deviceInfo);
                String mc = deviceInfoBean.getDeviceInfo_mc();
                String dc = deviceInfoBean.getDeviceInfo_dc();
                if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                        || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", this);
                } else {
                    additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno != null && !additionalInfoSrno.equals("") && !additionalInfoSrno.equals("null") && !additionalInfoSrno.isEmpty()) {
                        startBalanceInquiry();
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Biometric Device Not Connected properly.", this);
                    }
                }
            }
        } else if (requestCode == 7 && data != null) {
            if (resultCode == RESULT_OK) {
                deviceInfo = data.getStringExtra("DEVICE_INFO");
                data.getStringExtra("RD_SERVICE_INFO");
                String notConnected = data.getStringExtra("DNC");
                String notRegistered = data.getStringExtra("DNR");
                // Request 7 first checks the DNC and DNR markers, then validates the device info
                // like request 4. The RD service status is not checked here.
                if (notConnected != null) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Biometric Device Not Connected", this);
                } else if (notRegistered != null) {
                    proceedButton.setEnabled(true);
                    utils.showStatusDialog("Attach Registered Device", this);
                } else {
                    DeviceResponseBean deviceInfoBean = new DeviceResponseBean();
                    deviceInfoBean = utils.parseDeviceInfo(deviceInfo);
                    String mc = deviceInfoBean.getDeviceInfo_mc();
                    String dc = deviceInfoBean.getDeviceInfo_dc();
                    if (mc == null || mc.equalsIgnoreCase("") || mc.isEmpty()
                            || dc == null || dc.equalsIgnoreCase("") || dc.isEmpty()) {
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog("Biometric Device Not Connected", this);
                    } else {
                        additionalInfoSrno = deviceInfoBean.getAdditionalInfoSrnoValue();
                        if (additionalInfoSrno != null && !additionalInfoSrno.equals("") && !additionalInfoSrno.equals("null") && !additionalInfoSrno.isEmpty()) {
                            startBalanceInquiry();
                        } else {
                            proceedButton.setEnabled(true);
                            utils.showStatusDialog("Biometric Device Not Connected properly.", this);
                        }
                    }
                }
            }
        } else if (requestCode == 4) {
            // Request 4 without data comes from the device picker, so only the label and
            // deviceType are refreshed.
            refreshDeviceSelection();
        } else if (requestCode == 11) {
            // Request 11 lets the permission helper check its permissions again after returning
            // from another screen.
            permissionHelper.recheckPermissions();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only called after a reader reply has passed its checks, so deviceInfo and additionalInfoSrno
     * are set.
     */
    private void startBalanceInquiry() {
        if (utils.isNetworkAvailable(this)) {
            try {
                workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Message 1 shows the progress dialog on the main thread before the
                        // network call blocks this thread.
                        message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        String[] mobileAndPin = utils.getMobileAndPin(Activity_BanaceInquiry_Main.this);
                        // getMobileAndPin returns a pair: index 0 is the mobile number and index 1
                        // is the PIN.
                        mobileNumber = mobileAndPin[0];
                        pinCode = mobileAndPin[1];
                        androidId = utils.getAndroidId(Activity_BanaceInquiry_Main.this);
                        deviceIdentifier = DeviceUtils.getDeviceId(Activity_BanaceInquiry_Main.this);
                        deviceSerials = utils.getDeviceSerialsJoined(Activity_BanaceInquiry_Main.this);
                        utils.getProviderType(Activity_BanaceInquiry_Main.this);
                        // This session key is sent with the request; the handler later requires
                        // the server's OldSessionKey to match the stored key.
                        String sessionKey = utils.getNewFreshnessKey(Activity_BanaceInquiry_Main.this);
                        // Provider type "3" maps to serviceModel "9"; any other type maps to "1".
                        String serviceModel = utils.getProviderType(Activity_BanaceInquiry_Main.this).equals("3") ? "9" : "1";
                        responseMap = ApiService.registerTransaction(mobileNumber, pinCode, aadhaarNumber, customerName.trim(), utils.getUserId(Activity_BanaceInquiry_Main.this), bankId, androidId, deviceIdentifier,
                                deviceSerials, mobileInput.getText().toString(), serviceModel, String.valueOf(deviceType), additionalInfoSrno, sessionKey);
                        // Sent only after registerTransaction returns and responseMap is assigned,
                        // so the handler sees the reply.
                        message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                workerThread.start();
            } catch (Exception ex) {
            }
        } else {
            // Without a network no worker thread starts; the alert is shown and the button enabled again.
            proceedButton.setEnabled(true);
            utils.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
        }
    }

    /**
     * Built on the main thread while the activity is constructed, so messages from the worker
     * thread are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Assigned to a field so message 2 can dismiss the same dialog.
                progressDialog = utils.createProgressDialog("Wait", "Processing your request...", getViewActivity());
                progressDialog.show();
            }
            if (msg.what == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A reply counts as received only when it carries OldSessionKey; otherwise the
                // slow-connection branch runs.
                if (responseMap != null && responseMap.containsKey("OldSessionKey")) {
                    String oldKey = responseMap.get("OldSessionKey");
                    String newKey = responseMap.get("NewSessionKey");
                    // The key stored on the device must equal the server's OldSessionKey, ignoring
                    // case. Only then are the keys saved and the status read; a mismatch shows
                    // "Authnetication Failed".
                    if (utils.getNewFreshnessKey(Activity_BanaceInquiry_Main.this).equalsIgnoreCase(oldKey)) {
                        utils.saveFreshnessKeys(Activity_BanaceInquiry_Main.this, oldKey, newKey);
                        // STCODE must be an integer string; Integer.parseInt throws on null or
                        // non-numeric text.
                        int statusCode = Integer.parseInt(responseMap.get("STCODE"));
                        String statusMessage = responseMap.get("STMSG");
                        // Status 0 forwards the server's transaction fields with the local state
                        // to the biometric screen. The proceed button stays disabled on this path.
                        if (statusCode == 0) {
                            String trnId = responseMap.get("TRNID");
                            String requestTimeStamp = responseMap.get("TimeStamp");
                            String stan = responseMap.get("Stan");
                            String requestId = responseMap.get("RequestID");
                            String dynamicUrl = responseMap.get("DynamicURL");
                            String orderId = responseMap.get("OrderID");
                            Bundle extras = new Bundle();
                            extras.putString("UserAdhaarNo", aadhaarNumber);
                            extras.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
                            // Fixed amount for ServiceType 1, since this screen carries no amount
                            // input.
                            extras.putString("UserAmount", "0.00");
                            extras.putString("SelectedBankId", bankId);
                            extras.putInt("ServiceType", 1);// Balance Inquiry
                            extras.putString("SecugenDeviceInfo", deviceInfo);
                            extras.putString("SelectedBankName", bankName);
                            extras.putString("SelectedBankUrl", bankUrl);
                            extras.putString("TrnId", trnId);
                            extras.putString("KEY_TimeStamp", requestTimeStamp);
                            extras.putString("KEY_STAN", stan);
                            extras.putString("KEY_RequestID", requestId);
                            extras.putString("KEY_DynamicURL", dynamicUrl);
                            extras.putInt("KEY_DEVICE_TYPE", deviceType);
                            extras.putString("DeviceName", deviceName);
                            extras.putString("MacAddress", macAddress);
                            extras.putString("AdditionalInfoSRNO", additionalInfoSrno);
                            // A missing OrderID is sent as an empty string.
                            extras.putString("KeyOrderID", orderId == null ? "" : orderId);
                            extras.putString("FromBalanceInquiry", "true");
                            Intent intent = new Intent(Activity_BanaceInquiry_Main.this, Activity_Biometric_Main.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                        } else if (statusCode == 1) {
                            proceedButton.setEnabled(true);
                            utils.showStatusDialog(statusMessage, getViewActivity());
                        } else if (statusCode == -2) {
                            proceedButton.setEnabled(true);
                            utils.showDeleteAndLoginDialog("Session Expired", "", statusMessage, getViewActivity(), R.drawable.session_expired_icon);
                        } else if (statusCode == 77) {
                            proceedButton.setEnabled(true);
                            utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getViewActivity());
                        } else {
                            proceedButton.setEnabled(true);
                            utils.showStatusDialog(statusMessage, getViewActivity());
                        }
                    } else {
                        proceedButton.setEnabled(true);
                        utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", getViewActivity(), R.drawable.access_denied_icon);
                    }
                } else {
                    // No responseMap, or one without OldSessionKey, means registerTransaction got no reply; this is
                    // reported as a slow connection.
                    utils.showStatusDialog("Your internet connection might be slow. Please connect to working internet connection.", getViewActivity());
                    proceedButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also sends the user home through goToHome, and the event still goes to the default
        // handler afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            utils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Other items go to the superclass and its result is
        // returned.
        boolean handled = false;
        if (item.getItemId() == R.id.action_home) {
            utils.goToHome(this);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state is written into the bundle before the superclass saves.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission replies go straight to the helper; this activity does no handling of its own.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
