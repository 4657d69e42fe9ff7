package com.online.aadhaarapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.customcardlibrary.AadhaarCardView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.squareup.picasso.Picasso;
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
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.RdServiceParser;
import com.online.aadhaarapp.contracts.DetailContract;
import com.online.aadhaarapp.presenter.WithdrawPresenter;

import java.util.HashMap;

/**
 * The Aadhaar cash deposit form, opened by the bank picker for ServiceType 2; the twin of
 * Activity_Withdraw_Money. The form is checked, and the reader's RD service asked for its device
 * info, by the form presenter (WithdrawPresenter); the deposit is then registered with the server
 * (TransactionRegister, service code "2") and the fingerprint capture (Activity_Biometric_Main)
 * opened with FromDepositMoney and ServiceType 2.
 */
public class Activity_DepositMoney extends AppCompatActivity implements DetailContract.DetailHost {

    private static final String[] DEVICE_PREFS = {"prefSecugen", "prefPrecision", "prefEvolute", "prefMantra", "prefStartek", "prefMorpho"};
    private static final String[] DEVICE_NAMES = {"Secugen", "Precision", "Evolute", "Mantra", "Startek", "Morpho"};

    private AadhaarAppUtils helper;
    private PermissionHelper permissionHelper;
    private DetailContract.DetailForm presenter;
    private AadhaarCardView aadhaarCardView;
    private EditText amountField, mobileField, customerNameField;
    private Button proceedButton;
    private TextView selectDeviceView;
    private Dialog progressDialog;
    private long lastClickTime = 0;
    private int deviceType;
    private boolean isDeposit = true;
    private String bankId = "", bankName = "", bankUrl = "", aadhaarNumber = "", maskedAadhaarNo = "", amountText = "";
    private String deviceInfo = "", additionalInfoSrno = "", deviceName = "", macAddress = "", notAvailableMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });
        helper = new AadhaarAppUtils();
        presenter = new WithdrawPresenter(this);
        aadhaarCardView = (AadhaarCardView) findViewById(R.id.withdrawAdhaar);
        amountField = (EditText) findViewById(R.id.etAmount);
        amountField.setKeyListener(DigitsKeyListener.getInstance(false, true));
        mobileField = (EditText) findViewById(R.id.etUserMobile);
        customerNameField = (EditText) findViewById(R.id.etCustomerName);
        proceedButton = (Button) findViewById(R.id.btnProceedScan);
        selectDeviceView = (TextView) findViewById(R.id.tvSelectDevice);
        deviceName = helper.getDeviceName(this);
        macAddress = helper.getMacAddress(this);
        boolean yesBank = helper.getProviderType(this).equals("3");
        ((TextView) findViewById(R.id.tvTitle)).setText(yesBank ? R.string.deposit_money_yes_bank : R.string.deposit_money);
        notAvailableMessage = getString(R.string.Deposit) + " not available for this bank";

        ChipCloud chipCloud = new ChipCloud(this, (FlexboxLayout) findViewById(R.id.flexbox_drawable), new ChipCloudBuilder()
                .selectMode(ChipCloud.ChipSelectMode.single)
                .checkedChipColor(getResources().getColor(R.color.colorPrimary))
                .checkedTextColor(getResources().getColor(R.color.colorWhite))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .uncheckedTextColor(getResources().getColor(R.color.colorPrimary)));
        chipCloud.addChips(AppConstants.AMOUNT_OPTIONS);
        chipCloud.setListener(new ChipSelectListener() {
            @Override
            public void onChipCheckedChange(int index, boolean checked, boolean userClick) {
                if (userClick) {
                    amountField.setText(AppConstants.AMOUNT_OPTIONS[index]);
                }
            }
        });

        if (!refreshDeviceSelection()) {
            startActivityForResult(new Intent(this, Activity_SelectDevice.class), 4);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("FromSelectBank")) {
            bankId = bundle.getString("SelectedBankId");
            bankName = bundle.getString("SelectedBankName");
            bankUrl = bundle.getString("SelectedBankUrl");
            isDeposit = bundle.getBoolean("IsDeposit", true);
            ((TextView) findViewById(R.id.tvBankName)).setText(bankName);
            TextView serviceUnavailableView = (TextView) findViewById(R.id.tvServiceNotAvailable);
            serviceUnavailableView.setVisibility(isDeposit ? View.GONE : View.VISIBLE);
            serviceUnavailableView.setText(isDeposit ? "" : notAvailableMessage);
        }
        ImageView bankIcon = (ImageView) findViewById(R.id.icBank);
        if (bankUrl == null || bankUrl.isEmpty() || bankUrl.equalsIgnoreCase("null")) {
            bankIcon.setBackgroundResource(R.drawable.sbi1);
        } else {
            Picasso.with(this).load(bankUrl).fit().placeholder(R.drawable.sbi1).into(bankIcon);
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                maskedAadhaarNo = aadhaarCardView.getMaskedAadhaarNo();
                if (!isDeposit) {
                    showToast(Toast.makeText(Activity_DepositMoney.this, notAvailableMessage, Toast.LENGTH_SHORT));
                } else {
                    presenter.submitDetails(aadhaarCardView.getCardNumber(), customerNameField, amountField, mobileField,
                            bankId, aadhaarCardView.isValidNumber(), deviceType, proceedButton, true);
                }
            }
        });
        findViewById(R.id.ibScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_DepositMoney.this, BarcodeCaptureActivity.class), 9001);
            }
        });
        findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Activity_DepositMoney.this, Activity_SelectDevice.class), 4);
            }
        });
    }

    /** Shows the stored reader (the first flag set, in the withdraw screen's order); false when none is. */
    private boolean refreshDeviceSelection() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < DEVICE_PREFS.length; i++) {
            if (preferences.getBoolean(DEVICE_PREFS[i], false)) {
                selectDeviceView.setText(DEVICE_NAMES[i]);
                deviceType = i + 1;
                return true;
            }
        }
        selectDeviceView.setText(R.string.select_device);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean rdService = requestCode == 1 || requestCode == 2 || requestCode == 4 || requestCode == 6 || requestCode == 7 || requestCode == 510;
        if (rdService && intent != null) {
            if (resultCode == RESULT_OK) {
                checkDevice(requestCode, intent);
            }
        } else if (requestCode == 9001) {
            if (resultCode == CommonStatusCodes.SUCCESS && intent != null) {
                com.google.android.gms.vision.barcode.Barcode barcode = intent.getParcelableExtra("Barcode");
                Barcode_Bean barcodeBean = helper.parseAadhaarBarcode(barcode.rawValue);
                if (barcodeBean != null) {
                    aadhaarCardView.setCardNumber(barcodeBean.getUid());
                } else {
                    Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Error reading barcode", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {
            refreshDeviceSelection();
        } else if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The RD service's device info, with the withdraw screen's checks per request code: 7 and 510
     * report an unplugged (DNC) or unregistered (DNR) reader, 510 also needs the RD service Ready,
     * 2 is a Bluetooth reader; every reader must give mc, dc and its serial number.
     */
    private void checkDevice(int requestCode, Intent data) {
        deviceInfo = data.getStringExtra("DEVICE_INFO");
        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
        String failure = null;
        if ((requestCode == 7 || requestCode == 510) && data.getStringExtra("DNC") != null) {
            failure = "Biometric Device Not Connected";
        } else if ((requestCode == 7 || requestCode == 510) && data.getStringExtra("DNR") != null) {
            failure = "Attach Registered Device";
        } else if (requestCode == 510 && (rdServiceInfo == null || rdServiceInfo.isEmpty())) {
            failure = "RD Service information empty";
        } else {
            RDServiceInfo serviceInfo = requestCode == 510 ? new RdServiceParser().parse(rdServiceInfo) : null;
            DeviceResponseBean bean = requestCode == 2 ? helper.parseBluetoothDeviceInfo(deviceInfo) : helper.parseDeviceInfo(deviceInfo);
            additionalInfoSrno = bean.getAdditionalInfoSrnoValue();
            if (serviceInfo != null && !serviceInfo.status.equalsIgnoreCase("Ready")) {
                failure = "Device not Ready";
            } else if (isEmpty(bean.getDeviceInfo_mc()) || isEmpty(bean.getDeviceInfo_dc())) {
                failure = requestCode == 2 ? "Biometric Device not detected. Check bluetooth connectivity." : "Biometric Device Not Connected";
            } else if (isEmpty(additionalInfoSrno) || additionalInfoSrno.equals("null")) {
                failure = "Biometric Device Not Connected properly.";
            }
        }
        if (failure == null) {
            submitDeposit();
        } else {
            proceedButton.setEnabled(true);
            helper.showStatusDialog(failure, this);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Registers the deposit with the server (TransactionRegister) on a worker thread. */
    private void submitDeposit() {
        if (!helper.isNetworkAvailable(this)) {
            helper.showStatusDialog("Not Connected to Internet. Please Check Internet Connectivity.", this);
            return;
        }
        progressDialog = helper.createProgressDialog("Wait", "Processing your request...", this);
        progressDialog.show();
        final String[] login = helper.getMobileAndPin(this);
        final String customerName = customerNameField.getText().toString().trim();
        final String amount = amountField.getText().toString();
        final String customerMobile = mobileField.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> reply = ApiService.registerTransaction(login[0], login[1], aadhaarNumber,
                        customerName, amount, bankId, helper.getAndroidId(Activity_DepositMoney.this),
                        DeviceUtils.getDeviceModel(Activity_DepositMoney.this), helper.getDeviceSerialsJoined(Activity_DepositMoney.this),
                        customerMobile, "2", String.valueOf(deviceType), additionalInfoSrno, helper.getNewFreshnessKey(Activity_DepositMoney.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRegistration(reply);
                    }
                });
            }
        }).start();
    }

    private void handleRegistration(HashMap<String, String> reply) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        proceedButton.setEnabled(true);
        if (reply == null || !reply.containsKey("OldSessionKey")) {
            helper.showStatusDialog(reply == null ? "Your internet connection might be slow. Please connect to working internet connection."
                    : reply.get("STMSG"), this);
            return;
        }
        String oldSessionKey = reply.get("OldSessionKey");
        if (!helper.getNewFreshnessKey(this).equalsIgnoreCase(oldSessionKey)) {
            helper.showDeleteAndLoginDialog("Error", "", "Authnetication Failed!!!", this, R.drawable.access_denied_icon);
            return;
        }
        helper.saveFreshnessKeys(this, oldSessionKey, reply.get("NewSessionKey"));
        int statusCode = Integer.parseInt(reply.get("STCODE"));
        if (statusCode == 0) {
            Bundle details = new Bundle();
            details.putString("UserAdhaarNo", aadhaarNumber);
            details.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
            details.putString("UserAmount", amountText);
            details.putString("SelectedBankId", bankId);
            details.putInt("ServiceType", 2);
            details.putString("SecugenDeviceInfo", deviceInfo);
            details.putString("SelectedBankName", bankName);
            details.putString("SelectedBankUrl", bankUrl);
            details.putString("TrnId", reply.get("TRNID"));
            details.putString("KEY_TimeStamp", reply.get("TimeStamp"));
            details.putString("KEY_STAN", reply.get("Stan"));
            details.putString("KEY_RequestID", reply.get("RequestID"));
            details.putString("KEY_DynamicURL", reply.get("DynamicURL"));
            details.putInt("KEY_DEVICE_TYPE", deviceType);
            details.putString("DeviceName", deviceName);
            details.putString("MacAddress", macAddress);
            details.putString("AdditionalInfoSRNO", additionalInfoSrno);
            details.putString("KeyOrderID", reply.get("OrderID") == null ? "" : reply.get("OrderID"));
            details.putString("FromDepositMoney", "true");
            startActivity(new Intent(this, Activity_Biometric_Main.class).putExtras(details));
        } else if (statusCode == -2) {
            helper.showDeleteAndLoginDialog("Session Expired", "", reply.get("STMSG"), this, R.drawable.session_expired_icon);
        } else if (statusCode == 77) {
            helper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", this);
        } else {
            helper.showStatusDialog(reply.get("STMSG"), this);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showToast(Toast toast) {
        toast.show();
    }

    /** The presenter hands over the checked Aadhaar number and amount before it asks the reader. */
    @Override
    public void showDialog(String aadhaarNo, String amount) {
        aadhaarNumber = aadhaarNo;
        amountText = helper.formatTwoDecimals(amount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            helper.goToHome(this);
            return true;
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
        if (item.getItemId() == R.id.action_home) {
            helper.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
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
