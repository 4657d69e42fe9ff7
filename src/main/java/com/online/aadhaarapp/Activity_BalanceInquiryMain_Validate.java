/*
 * Collects the Aadhaar number, customer name, mobile number, chosen bank and fingerprint device
 * for a balance inquiry, and hands validation to a presenter that is kept in a retained store.
 * onCreate picks the device from saved preferences or opens the device picker, and shows the bank
 * passed in the launching intent. The proceed button disables itself and passes the inputs to the
 * presenter. Results from the scanner and the device picker are also forwarded to the presenter. A
 * message handler either shows a progress dialog or checks the server reply's session keys, then
 * opens the biometric screen with the transaction details or re-enables the button and shows an
 * error dialog.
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
import com.online.aadhaarapp.QRCodeScanner.BarcodeCaptureActivity;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.contracts.CardContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.InquiryPresenterImpl;

import java.util.HashMap;

/**
 * Acts as the CardHost the presenter calls back into: it returns itself as the activity, shows
 * toasts it is handed, and stores the Aadhaar number the presenter reports.
 */
public class Activity_BalanceInquiryMain_Validate extends AppCompatActivity implements CardContract.CardHost {
    /**
     * Aadhaar number reported through showMessage; it is forwarded to presenter.onCardResult and
     * sent as UserAdhaarNo to the biometric screen.
     */
    private String aadhaarNo = "";
    private SharedPreferences sharedPrefs;
    private String secugenDeviceInfo;
    /**
     * Set in onCreate as 1 for Secugen, 2 for Precision, 3 for Evolute and 4 for Mantra; it stays
     * 0 while no device preference is enabled.
     */
    private int deviceType;
    private AadhaarCardView aadhaarCardView;
    private EditText mobileInput;
    private EditText customerNameInput;
    private Button proceedButton;
    private ImageButton scanButton;
    /**
     * Bank id, name and logo URL stay empty strings until an intent carrying FromSelectBank
     * supplies them; they are passed on to the presenter and the biometric screen.
     */
    private String selectedBankId = "";
    private TextView bankNameText;
    private String selectedBankName = "";
    private String selectedBankUrl = "";
    private ImageView bankIconView;
    private String deviceInfoKey = "DEVICE_INFO";
    private AadhaarAppUtils utils;
    private String rdServiceInfoKey = "RD_SERVICE_INFO";
    private DeviceUtils deviceUtils;
    private Boolean secugenEnabled;
    private Boolean precisionEnabled;
    private Boolean evoluteEnabled;
    private Boolean mantraEnabled;
    private TextView deviceNameText;
    private TextView chargesText;
    private ImageView settingsButton;
    /**
     * Holds the presenter under the CardPanel simple name so initPresenter can fetch it again
     * instead of always building a new one.
     */
    private final RetainedStore presenterStore = new RetainedStore(getFragmentManager(), Activity_DepositMoney.class.getName());

    /**
     * Masked form of the card number, captured on each accepted proceed click and sent on to the
     * presenter and the biometric screen.
     */
    private String maskedAadhaarNo = "";
    /**
     * Server reply read by the handler's message-2 branch, keyed by names such as STCODE, STMSG,
     * OldSessionKey and NewSessionKey.
     */
    private HashMap<String, String> responseMap = null;
    /**
     * Created when message 1 is handled and dismissed in the message-2 branch if it is still
     * showing.
     */
    private Dialog progressDialog = null;
    private String extraInfoOne = "";
    private String extraInfoTwo = "";
    private String extraInfoThree = "";
    private String extraInfoFour = "";
    private String extraInfoFive = "";
    private String extraInfoSix = "";
    private String extraInfoSeven = "";
    private String mobileNumber = "";
    private String customerName = "";

    private String additionalInfoSrNo = "";
    private String deviceName = "";
    private String macAddress = "";
    /**
     * Elapsed-realtime time of the last accepted proceed click, used to drop clicks that come less
     * than a second apart.
     */
    private long lastClickTime = 0;
    private PermissionHelper permissionHelper;

    /**
     * Either built fresh or taken from presenterStore by initPresenter; every validation request
     * and activity result goes through it.
     */
    private CardContract.CardPanel presenter;

    /**
     * Views must be bound before the device and bank labels are set below, and the presenter must
     * exist before any click can reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_inquiry_main_validate);

        // The granted callback does nothing; the helper restores its state from savedInstanceState
        // and is rechecked when request code 11 returns.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });

        bindViews();

        initPresenter();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        secugenEnabled = sharedPrefs.getBoolean("prefSecugen", false);
        precisionEnabled = sharedPrefs.getBoolean("prefPrecision", false);
        evoluteEnabled = sharedPrefs.getBoolean("prefEvolute", false);
        mantraEnabled = sharedPrefs.getBoolean("prefMantra", false);

        // With no device enabled, the device picker opens under request code 4 and deviceType
        // stays 0; onActivityResult routes the picker's result to the presenter.
        if (!secugenEnabled && !precisionEnabled && !evoluteEnabled && !mantraEnabled) {
            Intent settingsActivity = new Intent(this, Activity_SelectDevice.class);
            startActivityForResult(settingsActivity, 4);
        } else {
            // When several devices are enabled, the first in the order Secugen, Precision,
            // Evolute, Mantra wins; for example, Precision and Mantra both on gives deviceType 2.
            if (secugenEnabled == true) {
                deviceNameText.setText("Secugen");
                deviceType = 1;
            } else if (precisionEnabled == true) {
                deviceNameText.setText("Precision");
                deviceType = 2;
            } else if (evoluteEnabled == true) {
                deviceNameText.setText("Evolute");
                deviceType = 3;
            } else if (mantraEnabled == true) {
                deviceNameText.setText("Mantra");
                deviceType = 4;
            } else {
                deviceNameText.setText(R.string.select_device);
            }
        }

        Bundle mBundleFromSelectBank = getIntent().getExtras();
        // Bank details are read only when the launching extras carry FromSelectBank; otherwise the
        // bank fields and labels are left as they are.
        if (mBundleFromSelectBank != null && mBundleFromSelectBank.containsKey("FromSelectBank")) {
            selectedBankId = (String) mBundleFromSelectBank.get("SelectedBankId");
            selectedBankName = (String) mBundleFromSelectBank.get("SelectedBankName");
            selectedBankUrl = (String) mBundleFromSelectBank
                    .get("SelectedBankUrl");
            bankNameText.setText(selectedBankName);
            // A null, empty or literal "null" URL shows the bundled sbi1 icon instead of starting
            // a network load.
            if (selectedBankUrl == null || selectedBankUrl.equalsIgnoreCase("") || selectedBankUrl.equalsIgnoreCase("null") || selectedBankUrl.isEmpty()) {
                bankIconView.setBackgroundResource(R.drawable.sbi1);
            } else {
                try {
                    // Picasso shows sbi1 as the placeholder while the logo loads; both load
                    // callbacks do nothing on success or error.
                    Picasso.with(this).load(selectedBankUrl).fit().placeholder(R.drawable.sbi1).into(bankIconView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while setting up the load land here, and they fall
                    // back to the sbi1 background.
                    e.printStackTrace();
                    bankIconView.setBackgroundResource(R.drawable.sbi1);
                }
            }
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click 600 ms after an accepted one (at 5000 and 5600 ms, say) is ignored, and
                // lastClickTime keeps 5000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // mis-clicking prevention, using threshold of 1000 ms
                lastClickTime = SystemClock.elapsedRealtime();

                // Copies the card and contact values into fields so that later activity results
                // and the handler see the values used for this request.
                String strAdhaar = aadhaarCardView.getCardNumber();
                boolean fullCardEntered = aadhaarCardView.isValidNumber();
                maskedAadhaarNo = aadhaarCardView.getMaskedAadhaarNo();
                mobileNumber = mobileInput.getText().toString();
                customerName = customerNameInput.getText().toString();
                // The button stays disabled until the handler's message-2 branch re-enables it on
                // any non-success outcome; on success it stays off while the biometric screen
                // opens.
                proceedButton.setEnabled(false);

                // The presenter receives the live input views and the button itself rather than
                // their text; the empty string and the trailing 1 are passed as they stand.
                presenter.validateInput(strAdhaar, "", customerNameInput, mobileInput, selectedBankId, fullCardEntered, deviceType, proceedButton, 1);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Activity_BalanceInquiryMain_Validate.this, BarcodeCaptureActivity.class);

                // Request code 9001 comes back through onActivityResult, which hands the result to
                // the presenter along with the card view.
                startActivityForResult(i, 9001);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent settingsActivity = new Intent(Activity_BalanceInquiryMain_Validate.this, Activity_SelectDevice.class);
                // Uses the same request code 4 as the automatic prompt in onCreate, so both
                // returns are handled alike.
                startActivityForResult(settingsActivity, 4);
            }
        });


    }

    /**
     * If attach() returns true, a new presenter is created; if it returns false, loadPresenter
     * looks for one already held in the store.
     */
    public void initPresenter() {
        try {
            // the presenter is kept in the retained store so it can be reused
            if (presenterStore.attach()) {
                createPresenter(this);
            } else {
                loadPresenter(this);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create the presenter and put it into the retained store
     *
     * @param host the host the presenter works with
     */
    private void createPresenter(CardContract.CardHost host) throws java.lang.InstantiationException, IllegalAccessException {
        presenter = new InquiryPresenterImpl(host);

        // Stores the presenter under the CardPanel interface's simple name, the same key that
        // loadPresenter reads.
        presenterStore.putValue(CardContract.CardPanel.class.getSimpleName(), presenter);
    }

    /**
     * Load the presenter from the retained store. If it was not found, then create the
     * presenter.
     *
     * @param host the host to bind to the presenter
     */
    private void loadPresenter(CardContract.CardHost host) throws java.lang.InstantiationException, IllegalAccessException {
        presenter = (CardContract.CardPanel) presenterStore
                .getValue(CardContract.CardPanel.class.getSimpleName());

        // A store with no entry falls back to creating a presenter; a presenter that is found is
        // rebound so its callbacks reach this activity instance.
        if (presenter == null) {
            createPresenter(host);
        } else {
            // rebind the host to the presenter
            presenter.bindHost(host);
        }
    }

    /**
     * Creates the utility helpers and looks up all views; it must run before anything touches
     * these fields.
     */
    private void bindViews() {
        utils = new AadhaarAppUtils();
        deviceUtils = new DeviceUtils();
        scanButton = (ImageButton) findViewById(R.id.ibScan);
        aadhaarCardView = (AadhaarCardView) findViewById(R.id.BalanceAdhaar);
        proceedButton = (Button) findViewById(R.id.btnProceedScan);

        // Proceed starts enabled; each accepted click disables it until a reply is handled.
        proceedButton.setEnabled(true);

        bankIconView = (ImageView) findViewById(R.id.icBank);
        bankNameText = (TextView) findViewById(R.id.tvBankName);
        mobileInput = (EditText) findViewById(R.id.etUserMobile);
        deviceNameText = (TextView) findViewById(R.id.tvSelectDevice);
        chargesText = (TextView) findViewById(R.id.tvBalanceInqCharges);

        // The charges note shows whatever amount getBalanceInquiryAmount returns, inserted as text between
        // "Rs " and "/-".
        chargesText.setText("*Effective transaction amount of Rs " + utils.getBalanceInquiryAmount(this) + "/- for balance inquiry will be freezed till settlement.");

        settingsButton = (ImageView) findViewById(R.id.ivSetting);

        // Gets the device name and MAC address of this device
        deviceName = utils.getDeviceName(this);
        // The device name and MAC address are passed with every activity result to the presenter
        // and in the bundle for the biometric screen.
        macAddress = utils.getMacAddress(this);

        customerNameInput = (EditText) findViewById(R.id.etCustomerName);
    }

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
     * Nothing is displayed here: the number is only stored for later activity results and the next
     * screen.
     */
    @Override
    public void showMessage(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    /**
     * Handles the results of the started activities.
     *
     * @param requestCode original request code
     * @param resultCode  result code returned for the sub activity
     * @param data        returned data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 only triggers a permission recheck; every other code, including 4 and
        // 9001, goes to the presenter along with the current inputs.
        if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        } else {

            presenter.onCardResult(requestCode, resultCode, data, aadhaarCardView, mobileInput, aadhaarNo, maskedAadhaarNo, selectedBankId, selectedBankName, selectedBankUrl, deviceType, deviceNameText, deviceName, macAddress);
        }
    }

    // Handle Android soft navigation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user home and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            utils.goToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns true to mark the event as handled; any other item falls through to
        // the superclass.
        int id = item.getItemId();

        boolean retValue;
        if (id == R.id.action_home) {
            utils.goToHome(this);
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the helper's state so the PermissionHelper constructor can restore it from
        // savedInstanceState in onCreate.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers are handed entirely to the helper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Its what field decides the handler's branch; handleMessage reads this field, not the msg it
     * receives.
     */
    private Message pendingMessage;

    /**
     * Handles two steps of a request: what 1 opens the progress dialog, and what 2 processes
     * responseMap.
     */
    private Handler messageHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (pendingMessage.what == 1) {
                progressDialog = utils.createProgressDialog("Wait", "Processing your request...", getViewActivity());
                progressDialog.show();
            }
            if (pendingMessage.what == 2) {

                // The check lets a reply be handled even when no dialog is showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The locally saved freshness key must equal the reply's OldSessionKey, ignoring
                // case; on a match, the old and new keys are stored through saveFreshnessKeys.
                String strOldSessionKey = responseMap.get("OldSessionKey");
                String strNewSessionKey = responseMap.get("NewSessionKey");

                String strSavedFreshnessKey = utils.getNewFreshnessKey(Activity_BalanceInquiryMain_Validate.this);

                boolean blSessionVerified = false;
                if (strSavedFreshnessKey.equalsIgnoreCase(strOldSessionKey)) {
                    utils.saveFreshnessKeys(Activity_BalanceInquiryMain_Validate.this, strOldSessionKey, strNewSessionKey);
                    blSessionVerified = true;
                }

                if (blSessionVerified) {
                    // A missing or non-numeric STCODE makes parseInt throw a NumberFormatException
                    // here.
                    int stCode = Integer.parseInt(responseMap.get("STCODE"));
                    String strMessage = responseMap.get("STMSG");

                    // Code 0 means success, 1 an error message, -2 an expired session and 77 a
                    // server that is down; any other code shows STMSG the same way as code 1.
                    if (stCode == 0) {
                        //Success Response
                        String strTrnId = responseMap.get("TRNID");
                        String strTimestamp = responseMap.get("TimeStamp");
                        String strStan = responseMap.get("Stan");
                        String strRequestId = responseMap.get("RequestID");
                        String strDynamicCallBackUrl = responseMap.get("DynamicURL");

                        // The amount passed to the biometric screen is fixed at 0.00 for this
                        // inquiry.
                        String txnAmount = "0.00";

                        Bundle mBundle = new Bundle();
                        mBundle.putString("UserAdhaarNo", aadhaarNo);
                        mBundle.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
                        mBundle.putString("UserAmount", txnAmount);
                        mBundle.putString("SelectedBankId", selectedBankId);
                        // ServiceType 1 matches the 1 passed to validateInput, and
                        // FromBalanceInquiry is sent as the string "true", not a boolean.
                        mBundle.putInt("ServiceType", 1);
                        mBundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
                        mBundle.putString("SelectedBankName", selectedBankName);
                        mBundle.putString("SelectedBankUrl", selectedBankUrl);
                        mBundle.putString("TrnId", strTrnId);
                        mBundle.putString("KEY_TimeStamp", strTimestamp);
                        mBundle.putString("KEY_STAN", strStan);
                        mBundle.putString("KEY_RequestID", strRequestId);
                        mBundle.putString("KEY_DynamicURL", strDynamicCallBackUrl);
                        mBundle.putInt("KEY_DEVICE_TYPE", deviceType);
                        mBundle.putString("DeviceName", deviceName);
                        mBundle.putString("MacAddress", macAddress);
                        mBundle.putString("AdditionalInfoSRNO", additionalInfoSrNo);
                        mBundle.putString("FromBalanceInquiry", "true");

                        // The proceed button is not re-enabled on this path.
                        Intent intent = new Intent(Activity_BalanceInquiryMain_Validate.this, Activity_BiometricMain_Validate.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else if (stCode == 1) {
                        //Error response
                        proceedButton.setEnabled(true);
                        // Shows the server's STMSG text and lets the user try again.
                        utils.showStatusDialog(strMessage, getViewActivity());

                    } else if (stCode == -2) {
                        //Session Expired
                        proceedButton.setEnabled(true);
                        utils.showDeleteAndLoginDialog("Session Expired", "", strMessage, getViewActivity(), R.drawable.session_expired_icon);
                    } else if (stCode == 77) {
                        //Server unavailable
                        proceedButton.setEnabled(true);
                        utils.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getViewActivity());
                    } else {
                        // Any other status code gets the same treatment as code 1.
                        proceedButton.setEnabled(true);
                        utils.showStatusDialog(strMessage, getViewActivity());
                    }
                } else {
                    // When the keys do not match, the status code is never read and an
                    // authentication-failure dialog is shown instead.
                    proceedButton.setEnabled(true);
                    utils.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", getViewActivity(), R.drawable.access_denied_icon);
                }
            }
        }
    };
}
