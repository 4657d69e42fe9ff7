/*
 * Collects the inputs for a withdrawal against the bank passed in the fragment arguments: the card
 * number (typed or filled from a scanned barcode), an amount (typed or picked from chips), a
 * mobile number and a customer name. The proceed button hands these to a presenter set up by
 * setupPresenter, which calls back showDialog to store the card number and formatted amount.
 * Results for several request codes then reach onActivityResult, which checks the returned device
 * info and, when it passes, runs startBiometricThread. That worker calls
 * ApiService.registerTransaction off the main thread and posts to responseHandler. On status 0,
 * responseHandler opens Activity_Biometric_Main with the inputs and the server fields.
 */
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
import android.support.v4.app.Fragment;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.online.aadhaarapp.Utils.AppConstants;
import com.online.aadhaarapp.Utils.ApiService;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.RdServiceParser;
import com.online.aadhaarapp.contracts.DetailContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.interactor.FragmentHelper;
import com.online.aadhaarapp.presenter.WithdrawPresenter;

import java.util.HashMap;

/**
 * Acts as the DetailHost that the presenter calls back through getContext, showToast and
 * showDialog, while this class owns the views, the device checks and the network round trip.
 */
public class WithdrawMoneyFragment extends Fragment implements DetailContract.DetailHost {

    /**
     * Assigned in setupPresenter, which runs before the proceed listener is attached, so a click
     * always finds it set.
     */
    private DetailContract.DetailForm presenter;

    private com.online.aadhaarapp.Utils.DeviceUtils deviceUtils;
    private com.online.aadhaarapp.Utils.AadhaarAppUtils utilHelper;

    private LinearLayout headerLayout;
    private ImageButton scanButton;
    private AadhaarCardView aadhaarCardView;
    private EditText amountEdit, mobileEdit, customerNameEdit;
    private Button proceedButton;
    private FlexboxLayout bankChipsLayout;
    private ImageView bankIcon;
    private TextView bankNameText, selectDeviceText;
    private ImageView settingIcon;

    private SharedPreferences prefs;
    /**
     * Boxed flags read from default shared preferences; the first one that is true, in the fixed
     * order used below, decides deviceType and the label.
     */
    private Boolean secugenSelected, precisionSelected, eveluteSelected, mantraSelected, startekSelected;
    /**
     * Ranges 1 to 5 by the selected device flag, and stays 0 if no flag is set; it is sent both to
     * the server and to the next screen.
     */
    private int deviceType;
    private TextView serviceUnavailableText;

    /**
     * aadhaarNo and userAmount are filled only by showDialog, and the bank fields only from the
     * arguments read in onCreate; otherwise they stay empty strings.
     */
    private String aadhaarNo = "", userAmount = "", selectedBankId = "", selectedBankName = "", selectedBankUrl = "";
    /**
     * Extra keys that the 510 result branch reads, next to the "DNC" and "DNR" extras.
     */
    private String deviceInfoKey = "DEVICE_INFO";
    private String rdServiceInfoKey = "RD_SERVICE_INFO";

    private long lastClickTime = 0; // Used to ignore repeated clicks within one second

    /**
     * A fresh Message is built for each send, because a Message that is already queued may not be
     * sent again.
     */
    private Thread workerThread;
    private Message workerMessage;
    private RetainedStore presenterStore = null;
    /**
     * Written by the worker thread just before it posts what=2, and read only in that branch of
     * responseHandler.
     */
    private HashMap<String, String> responseMap = null;
    /**
     * Created when what=1 arrives and dismissed when what=2 arrives, if it is still showing.
     */
    private Dialog progressDialog = null;

    /**
     * Package-private fields that the worker fills before it makes the request; these values are
     * kept after the request ends.
     */
    String sessionToken = "", amountText = "", stanValue = "", androidId = "",
            macId = "", deviceSerials = "", mobileNo = "", smsPin = "",
            mobileText = "", customerName = "", secugenDeviceInfo = "";

    /**
     * Captured on each proceed click and forwarded to the next screen as UserMaskedAdhaarNo.
     */
    private String maskedAadhaarNo = "";

    /**
     * Taken from the parsed device info. It must be non-null, non-empty and not the literal text
     * "null" before the worker may start, and it is sent both to the server and to the next
     * screen.
     */
    private String additionalInfoSrno = "";
    private String deviceName = "";
    private String macAddress = "";
    /**
     * Defaults to true. When it is false, a not-available message is shown, and the value is still
     * passed to the presenter on every click.
     */
    private boolean isWithdraw = true;
    private String notAvailableMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The bank fields and the mode are read only when the arguments carry the "FromSelectBank"
        // key; without that key they keep their defaults.
        if (bundle != null) {
            if (bundle.containsKey("FromSelectBank")) {
                selectedBankId = (String) bundle.get("SelectedBankId");
                selectedBankName = (String) bundle.get("SelectedBankName");
                selectedBankUrl = (String) bundle.get("SelectedBankUrl");
                isWithdraw = bundle.getBoolean("IsWithdraw", true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresh helper instances are made each time the view is created, so they do not outlive
        // it.
        View view = inflater.inflate(R.layout.activity_withdraw_money, container, false);
        this.deviceUtils = new DeviceUtils();
        this.utilHelper = new AadhaarAppUtils();

        // presenterStore is null when there is no activity, which selects the unretained branch in
        // setupPresenter.
        if (getActivity() != null) {
            this.presenterStore = new RetainedStore(getActivity().getFragmentManager(), "Fragment");
        } else {
            this.presenterStore = null;
        }

        this.scanButton = ((ImageButton) view.findViewById(R.id.ibScan));
        this.headerLayout = ((LinearLayout) view.findViewById(R.id.headerLinear));
        this.headerLayout.setVisibility(View.GONE);

        this.aadhaarCardView = ((AadhaarCardView) view.findViewById(R.id.withdrawAdhaar));
        this.amountEdit = ((EditText) view.findViewById(R.id.etAmount));
        this.mobileEdit = ((EditText) view.findViewById(R.id.etUserMobile));
        this.customerNameEdit = ((EditText) view.findViewById(R.id.etCustomerName));
        // DigitsKeyListener.getInstance(true, true) allows a sign and a decimal point, so input
        // such as "250.50" can be typed.
        this.amountEdit.setKeyListener(DigitsKeyListener.getInstance(true, true));

        this.proceedButton = ((Button) view.findViewById(R.id.btnProceedScan));
        // The button starts enabled, and each failure branch in onActivityResult and
        // responseHandler sets it enabled again.
        this.proceedButton.setEnabled(true);
        this.bankChipsLayout = ((FlexboxLayout) view.findViewById(R.id.flexbox_drawable));
        this.bankIcon = ((ImageView) view.findViewById(R.id.icBank));
        this.bankNameText = ((TextView) view.findViewById(R.id.tvBankName));
        this.selectDeviceText = ((TextView) view.findViewById(R.id.tvSelectDevice));
        this.settingIcon = ((ImageView) view.findViewById(R.id.ivSetting));
        this.serviceUnavailableText = ((TextView) view.findViewById(R.id.tvServiceNotAvailable));
        this.bankNameText.setText(this.selectedBankName);
        this.notAvailableMessage = getString(R.string.Withdraw) + " not available for this bank";

        // In single-select mode only one amount chip can be checked at a time, so the chosen
        // amount shows in the primary colour.
        ChipCloudBuilder builder = new ChipCloudBuilder().selectMode(ChipCloud.ChipSelectMode.single).checkedChipColor(this.getResources().getColor(R.color.colorPrimary)).
                checkedTextColor(this.getResources().getColor(R.color.colorWhite)).uncheckedChipColor(Color.parseColor("#e0e0e0")).uncheckedTextColor(this.getResources().getColor(R.color.colorPrimary));
        ChipCloud chipCloud = new ChipCloud(this.getActivity(), this.bankChipsLayout, builder);

        // The chip labels and the text written back both come from AMOUNT_OPTIONS at the same
        // index; for example, tapping the third chip puts AMOUNT_OPTIONS[2] into the amount field.
        chipCloud.addChips(AppConstants.AMOUNT_OPTIONS);
        chipCloud.setListener(new ChipSelectListener() {
            @Override
            public void onChipCheckedChange(int index, boolean checked, boolean userClick) {
                // Changes not made by a user tap leave the amount field untouched.
                if (userClick) {
                    WithdrawMoneyFragment.this.amountEdit.setText(AppConstants.AMOUNT_OPTIONS[index]);
                }
            }
        });

        // These two values are used only in the success bundle, as DeviceName and MacAddress.
        this.deviceName = this.utilHelper.getDeviceName(this.getActivity());
        this.macAddress = this.utilHelper.getMacAddress(this.getActivity());

        // Shows the not-available message only when the arguments turned the withdraw mode off,
        // and clears it otherwise.
        if (this.isWithdraw) {
            this.serviceUnavailableText.setVisibility(View.GONE);
            this.serviceUnavailableText.setText("");
        } else {
            this.serviceUnavailableText.setVisibility(View.VISIBLE);
            this.serviceUnavailableText.setText(this.notAvailableMessage);
        }

        // An empty URL or the literal text "null" gets the default bank drawable. Any other URL is
        // loaded by Picasso with that same drawable as the placeholder.
        if (selectedBankUrl.equalsIgnoreCase("") || selectedBankUrl == null || selectedBankUrl.equalsIgnoreCase("null") || selectedBankUrl.isEmpty()) {
            bankIcon.setBackgroundResource(R.drawable.sbi1);
        } else {
            try {
                Picasso.with(getActivity()).load(selectedBankUrl).fit().placeholder(R.drawable.sbi1).into(bankIcon, new com.squareup.picasso.Callback() {
                    // Both callbacks are left empty, so a load result causes no further action.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                bankIcon.setBackgroundResource(R.drawable.sbi1);
            }
        }

        // presenterStore must be assigned above before this call, because it decides which branch
        // setupPresenter takes.
        setupPresenter();

        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.secugenSelected = this.prefs.getBoolean("prefSecugen", false);
        this.precisionSelected = this.prefs.getBoolean("prefPrecision", false);
        this.eveluteSelected = this.prefs.getBoolean("prefEvolute", false);
        this.mantraSelected = this.prefs.getBoolean("prefMantra", false);
        this.startekSelected = this.prefs.getBoolean("prefStartek", false);

        // If any device flag is set, the first true one sets the label and deviceType. If none is
        // set, the device selection screen is opened with request code 4, and its result goes to
        // the code-4 branches of onActivityResult.
        if ((this.secugenSelected || this.precisionSelected || this.eveluteSelected || this.mantraSelected || this.startekSelected)) {
            if (this.secugenSelected) {
                this.selectDeviceText.setText("Secugen");
                this.deviceType = 1;
            } else if (this.precisionSelected) {
                this.selectDeviceText.setText("Precision");
                this.deviceType = 2;
            } else if (this.eveluteSelected) {
                this.selectDeviceText.setText("Evolute");
                this.deviceType = 3;
            } else if (this.mantraSelected) {
                this.selectDeviceText.setText("Mantra");
                this.deviceType = 4;
            } else if (this.startekSelected) {
                this.selectDeviceText.setText("Startek");
                this.deviceType = 5;
            } else {
                this.selectDeviceText.setText(R.string.select_device);
            }
        } else {
            Intent selectDeviceIntent = new Intent(this.getActivity(), Activity_SelectDevice.class);
            this.getActivity().startActivityForResult(selectDeviceIntent, 4);
        }

        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // elapsedRealtime is monotonic, so changing the wall clock cannot bypass the gate.
                // For example, a tap at 5000 ms passes, one at 5600 ms is dropped, and one at 6000
                // ms passes because the gap of 1000 is not less than 1000.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // This local variable hides the aadhaarNo field. The field that the worker
                    // later sends is set only when the presenter calls showDialog.
                    String aadhaarNo = aadhaarCardView.getCardNumber();
                    boolean isAadhaarValid = aadhaarCardView.isValidNumber();
                    maskedAadhaarNo = aadhaarCardView.getMaskedAadhaarNo();
                    customerName = customerNameEdit.getText().toString();

                    // The presenter is given the edit texts and the button themselves rather than
                    // their text, together with deviceType and the mode.
                    presenter.submitDetails(aadhaarNo, customerNameEdit, amountEdit, mobileEdit, selectedBankId, isAadhaarValid, deviceType, proceedButton, isWithdraw);
                }
            }
        });

        this.scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Started through the activity with request code 9001; the result is handled in
                // the 9001 branch, which fills the card view.
                Intent scanIntent = new Intent(WithdrawMoneyFragment.this.getActivity(), BarcodeCaptureActivity.class);
                WithdrawMoneyFragment.this.getActivity().startActivityForResult(scanIntent, 9001);
            }
        });

        this.settingIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the same device selection screen as the first-run path, under the same
                // request code 4.
                Intent settingsIntent = new Intent(WithdrawMoneyFragment.this.getActivity(), Activity_SelectDevice.class);
                WithdrawMoneyFragment.this.getActivity().startActivityForResult(settingsIntent, 4);
            }
        });

        return view;
    }

    // Reuses the presenter kept in the retained store when one is already there
    private void setupPresenter() {
        // With no store there is nothing to retain, so a new presenter and helper are wired
        // together and bound to this fragment directly.
        if (presenterStore == null) {
            WithdrawPresenter presenter = new WithdrawPresenter(this);
            FragmentHelper helper = new FragmentHelper(presenter);
            presenter.setHelper(helper);
            this.presenter = presenter;
            this.presenter.bindHost(this);
        } else if (presenterStore.attach()) {
            WithdrawPresenter presenter = new WithdrawPresenter(this);
            FragmentHelper helper = new FragmentHelper(presenter);
            presenter.setHelper(helper);
            presenterStore.putByClass(presenter);
            presenterStore.putByClass(helper);
            this.presenter = presenter;
        } else {
            // The retained presenter is looked up by WithdrawPresenter's class name and rebound,
            // so its callbacks reach this fragment instance and not an earlier one.
            presenter = presenterStore.getValue(WithdrawPresenter.class.getName());
            presenter.bindHost(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1, 4 and 6 parse device info with parseDeviceInfo and code 2 with
        // parseBluetoothDeviceInfo; 510 and 9001 read their own extras. On a device result, both
        // mc and dc must be non-empty, then the serial must be valid, before the worker starts.
        // Every failure sets proceed enabled again and shows a status dialog.
        if ((requestCode == 1) && (data != null)) {
            if (resultCode == Activity.RESULT_OK) {

                // The raw device info is kept in secugenDeviceInfo and forwarded unchanged to the
                // next screen.
                this.secugenDeviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean responseBean = new DeviceResponseBean();
                responseBean = WithdrawMoneyFragment.this.utilHelper.parseDeviceInfo(this.secugenDeviceInfo);

                String deviceInfoKeyMC = responseBean.getDeviceInfo_mc();
                String deviceInfoKeyDC = responseBean.getDeviceInfo_dc();

                // If either of mc or dc is empty, the device is treated as not connected, whatever
                // the other one holds.
                if (deviceInfoKeyMC.equalsIgnoreCase("") || deviceInfoKeyMC.isEmpty() || deviceInfoKeyMC == null
                        || deviceInfoKeyDC.equalsIgnoreCase("") || deviceInfoKeyDC.isEmpty() || deviceInfoKeyDC == null) {

                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("Biometric Device Not Connected", this.getActivity());
                } else {
                    this.additionalInfoSrno = responseBean.getAdditionalInfoSrnoValue();

                    // Besides null and empty, the literal text "null" counts as a missing serial,
                    // so the worker does not start.
                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        this.proceedButton.setEnabled(true);
                        this.utilHelper.showStatusDialog("Biometric Device Not Connected properly.", this.getActivity());
                    } else {
                        startBiometricThread();
                    }
                }
            }
        } else if ((requestCode == 510) && (data != null)) {
            // The checks run in a fixed order: any "DNC" extra, then any "DNR" extra (only whether
            // they are present matters), then the parsed RD service info. The device info check
            // runs only after all of these pass.
            if (resultCode == Activity.RESULT_OK) {

                String dncValue = data.getStringExtra("DNC");
                String dnrValue = data.getStringExtra("DNR");
                this.secugenDeviceInfo = data.getStringExtra(this.deviceInfoKey);
                String rdBeanData = data.getStringExtra(this.rdServiceInfoKey);

                if (dncValue != null) {
                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("Biometric Device Not Connected", this.getActivity());
                } else if (dnrValue != null) {
                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("Attach Registered Device", this.getActivity());
                } else if (rdBeanData != null && !rdBeanData.isEmpty()) {
                    RDServiceInfo info = new RdServiceParser().parse(rdBeanData);
                    if (info != null) {
                        // The status is compared without regard to case, so "Ready" and "READY"
                        // both pass; any other status ends with "Device not Ready".
                        if (info.status.equalsIgnoreCase("Ready")) {
                            DeviceResponseBean responseBean = new DeviceResponseBean();
                            responseBean = this.utilHelper.parseDeviceInfo(this.secugenDeviceInfo);
                            String deviceInfoKeyMC = responseBean.getDeviceInfo_mc();
                            String deviceInfoKeyDC = responseBean.getDeviceInfo_dc();
                            if (deviceInfoKeyMC.equalsIgnoreCase("") || deviceInfoKeyMC.isEmpty() || deviceInfoKeyMC == null
                                    || deviceInfoKeyDC.equalsIgnoreCase("") || deviceInfoKeyDC.isEmpty() || deviceInfoKeyDC == null) {
                                this.proceedButton.setEnabled(true);
                                this.utilHelper.showStatusDialog("Biometric Device Not Connected", this.getActivity());
                            } else {
                                this.additionalInfoSrno = responseBean.getAdditionalInfoSrnoValue();
                                if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                                    this.proceedButton.setEnabled(true);
                                    this.utilHelper.showStatusDialog("Biometric Device Not Connected properly.", this.getActivity());
                                } else {
                                    startBiometricThread();
                                }
                            }
                        } else {
                            this.proceedButton.setEnabled(true);
                            this.utilHelper.showStatusDialog("Device not Ready", this.getActivity());
                        }
                    } else {
                        this.proceedButton.setEnabled(true);
                        this.utilHelper.showStatusDialog("RD Service information empty", this.getActivity());
                    }
                } else {
                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("RD Service information empty", this.getActivity());
                }
            }
        } else if ((requestCode == 9001)) {
            // The scanner's result is compared against CommonStatusCodes.SUCCESS rather than
            // Activity.RESULT_OK.
            if ((resultCode == CommonStatusCodes.SUCCESS)) {
                if ((data != null)) {
                    // The Barcode parcelable is read under the "Barcode" extra, and its rawValue
                    // is parsed into a Barcode_Bean; a null bean ends with a toast.
                    com.google.android.gms.vision.barcode.Barcode barcode = data.getParcelableExtra("Barcode");
                    Barcode_Bean barcodedata = this.utilHelper.parseAadhaarBarcode(barcode.rawValue);
                    if (barcodedata != null) {
                        String uid = barcodedata.getUid();
                        uid.replace(" ", "%20").trim();
                        // Filling the card view starts no request; the user still has to tap
                        // proceed.
                        this.aadhaarCardView.setCardNumber(uid);
                    } else {
                        Toast.makeText(this.getActivity(), "Error reading barcode", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.getActivity(), "No barcode captured, intent data is null", Toast.LENGTH_SHORT).show();
                    this.proceedButton.setEnabled(true);
                }
            } else {
                Toast.makeText(this.getActivity(), "Error reading barcode", Toast.LENGTH_SHORT).show();
                this.proceedButton.setEnabled(true);
            }
        } else if ((requestCode == 2) && (data != null)) {
            if (resultCode == Activity.RESULT_OK) {

                this.secugenDeviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean responseBean = new DeviceResponseBean();
                responseBean = this.utilHelper.parseBluetoothDeviceInfo(this.secugenDeviceInfo);
                String deviceInfoKeyMC = responseBean.getDeviceInfo_mc();
                String deviceInfoKeyDC = responseBean.getDeviceInfo_dc();

                if (deviceInfoKeyMC.equalsIgnoreCase("") || deviceInfoKeyMC.isEmpty() || deviceInfoKeyMC == null
                        || deviceInfoKeyDC.equalsIgnoreCase("") || deviceInfoKeyDC.isEmpty() || deviceInfoKeyDC == null) {

                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("Biometric Device not detected. Check bluetooth connectivity.", this.getActivity());
                } else {
                    this.additionalInfoSrno = responseBean.getAdditionalInfoSrnoValue();

                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        this.proceedButton.setEnabled(true);
                        this.utilHelper.showStatusDialog("Biometric Device Not Connected properly.", this.getActivity());
                    } else {
                        startBiometricThread();
                    }
                }
            }
        } else if ((requestCode == 4) && (data != null)) {
            // A device selection that returns device info and RESULT_OK is checked at once and can
            // start the worker directly.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    this.secugenDeviceInfo = data.getStringExtra("DEVICE_INFO");

                    DeviceResponseBean responseBean = new DeviceResponseBean();
                    responseBean = this.utilHelper.parseDeviceInfo(this.secugenDeviceInfo);
                    String deviceInfoKeyMC = responseBean.getDeviceInfo_mc();
                    String deviceInfoKeyDC = responseBean.getDeviceInfo_dc();

                    if (deviceInfoKeyMC.equalsIgnoreCase("") || deviceInfoKeyMC.isEmpty() || deviceInfoKeyMC == null
                            || deviceInfoKeyDC.equalsIgnoreCase("") || deviceInfoKeyDC.isEmpty() || deviceInfoKeyDC == null) {

                        this.proceedButton.setEnabled(true);
                        this.utilHelper.showStatusDialog("Biometric Device Not Connected", this.getActivity());
                    } else {
                        this.additionalInfoSrno = responseBean.getAdditionalInfoSrnoValue();
                        if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                            this.proceedButton.setEnabled(true);
                            this.utilHelper.showStatusDialog("Biometric Device Not Connected properly.", this.getActivity());
                        } else {
                            startBiometricThread();
                        }
                    }
                }
            }
        } else if ((requestCode == 6) && (data != null)) {
            // Code 6 follows the same path as code 1, using parseDeviceInfo and the same messages.
            if (resultCode == Activity.RESULT_OK) {

                this.secugenDeviceInfo = data.getStringExtra("DEVICE_INFO");
                DeviceResponseBean responseBean = new DeviceResponseBean();

                responseBean = this.utilHelper.parseDeviceInfo(this.secugenDeviceInfo);
                String deviceInfoKeyMC = responseBean.getDeviceInfo_mc();
                String deviceInfoKeyDC = responseBean.getDeviceInfo_dc();

                if (deviceInfoKeyMC.equalsIgnoreCase("") || deviceInfoKeyMC.isEmpty() || deviceInfoKeyMC == null
                        || deviceInfoKeyDC.equalsIgnoreCase("") || deviceInfoKeyDC.isEmpty() || deviceInfoKeyDC == null) {

                    this.proceedButton.setEnabled(true);
                    this.utilHelper.showStatusDialog("Biometric Device Not Connected", this.getActivity());
                }
                else {
                    this.additionalInfoSrno = responseBean.getAdditionalInfoSrnoValue();
                    if (additionalInfoSrno == null || additionalInfoSrno.equals("") || additionalInfoSrno.equals("null") || additionalInfoSrno.isEmpty()) {
                        this.proceedButton.setEnabled(true);
                        this.utilHelper.showStatusDialog("Biometric Device Not Connected properly.", this.getActivity());
                    } else {
                        startBiometricThread();
                    }
                }
            }
        } else if (requestCode == 4) {
            restoreDeviceSelection();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The worker first posts what=1 so the progress dialog shows before the blocking
     * registerTransaction call. It then posts what=2 after responseMap is filled, so handleMessage
     * never reads responseMap before it is assigned.
     */
    private void startBiometricThread() {
        try {
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    workerMessage = new Message();
                    workerMessage.what = 1;
                    responseHandler.sendMessage(workerMessage);
                    // The returned array must hold at least two entries: index 0 becomes
                    // mobileNo and index 1 becomes smsPin.
                    String[] mobileAndPin = utilHelper.getMobileAndPin(getActivity());
                    // Each request sends these identifiers together with the stored mobile number
                    // and pin.
                    mobileNo = mobileAndPin[0];
                    smsPin = mobileAndPin[1];
                    androidId = utilHelper.getAndroidId(getActivity());
                    macId = DeviceUtils.getMacId(getActivity());
                    deviceSerials = utilHelper.getDeviceSerialsJoined(getActivity());

                    // The request sends the raw amount text, while the success bundle carries
                    // userAmount, which showDialog set from the formatted amount.
                    amountText = amountEdit.getText().toString();
                    mobileText = mobileEdit.getText().toString();
                    utilHelper.getProviderType(getActivity());
                    // The stored freshness key is read before the call and sent with it;
                    // responseHandler later expects it back as OldSessionKey.
                    String newFreshnessKey = utilHelper.getNewFreshnessKey(getActivity());

                    String providerType = utilHelper.getProviderType(getContext());
                    // The provider type maps to the service code the server receives: "3" is sent
                    // as "10", and any other value is sent as "3".
                    int serviceCode = 3;
                    if (providerType.equals("3")) {
                        serviceCode = 10;
                    } else {
                        serviceCode = 3;
                    }

                    // A blocking call made off the main thread. The map it returns is read for
                    // OldSessionKey, NewSessionKey, STCODE, STMSG and, on success, the transaction
                    // fields.
                    responseMap = ApiService.registerTransaction(mobileNo, smsPin, aadhaarNo, customerName.trim(), amountText,
                            selectedBankId, androidId, macId, deviceSerials, mobileText,
                            String.valueOf(serviceCode), String.valueOf(deviceType), additionalInfoSrno, newFreshnessKey);
                    workerMessage = new Message();
                    workerMessage.what = 2;
                    responseHandler.sendMessage(workerMessage);
                }
            });
            workerThread.start();
        } catch (Exception e) {

        }
    }

    /*Handler to handle background process*/
    private Handler responseHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // Posted first by the worker, so the dialog appears while the request is still
            // running.
            if (msg.what == 1) {
                progressDialog = utilHelper.createProgressDialog("Wait", "Processing your request...", getContext());
                progressDialog.show();
            }

            if (msg.what == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String oldSessionKey = responseMap.get("OldSessionKey");
                String newSessionKey = responseMap.get("NewSessionKey");

                // The key stored on the device must match the server's OldSessionKey, compared
                // without regard to case. For example, if K1 is stored and the server returns
                // Old=K1 and New=K2, saveFreshnessKeys stores K1 and K2; if Old is anything else,
                // the keys are not saved and an error login dialog follows.
                if (utilHelper.getNewFreshnessKey(getActivity()).equalsIgnoreCase(oldSessionKey)) {
                    utilHelper.saveFreshnessKeys(getActivity(), oldSessionKey, newSessionKey);

                    // The status code is read as a decimal integer. Status 0 continues to the
                    // biometric screen, 1 and any unlisted code show STMSG, -2 shows a
                    // session-expired login dialog, and 77 shows a fixed server-down message.
                    int iStatusCode = Integer.parseInt(responseMap.get("STCODE"));
                    String stcodeMessage = responseMap.get("STMSG");

                    if (iStatusCode == 0) {
                        String  trnIdStr = responseMap.get("TRNID");
                        String  timeStampStr = responseMap.get("TimeStamp");
                        String  stanStr = responseMap.get("Stan");
                        String  requestIdStr = responseMap.get("RequestID");
                        String  dynamicUrlStr = responseMap.get("DynamicURL");
                        String  orderIdStr = responseMap.get("OrderID");

                        // ServiceType is always put as 3 here, even when the request sent service
                        // code 10 because the provider type was "3".
                        Bundle bundle = new Bundle();
                        bundle.putString("UserAdhaarNo", aadhaarNo);
                        bundle.putString("UserMaskedAdhaarNo", maskedAadhaarNo);
                        bundle.putString("UserAmount", userAmount);
                        bundle.putString("SelectedBankId", selectedBankId);
                        bundle.putInt("ServiceType", 3);
                        bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
                        bundle.putString("SelectedBankName", selectedBankName);
                        bundle.putString("SelectedBankUrl", selectedBankUrl);
                        bundle.putString("TrnId", trnIdStr);

                        bundle.putString("KEY_TimeStamp", timeStampStr);
                        bundle.putString("KEY_STAN", stanStr);
                        bundle.putString("KEY_RequestID", requestIdStr);
                        bundle.putString("KEY_DynamicURL", dynamicUrlStr);

                        bundle.putInt("KEY_DEVICE_TYPE", deviceType);
                        bundle.putString("DeviceName", deviceName);
                        bundle.putString("MacAddress", macAddress);
                        bundle.putString("AdditionalInfoSRNO", additionalInfoSrno);
                        // A missing OrderID is passed on as an empty string, so the next screen
                        // always gets a non-null value under KeyOrderID.
                        bundle.putString("KeyOrderID", orderIdStr == null ? "" : orderIdStr);
                        // This flag is put as the string "true", not as a boolean.
                        bundle.putString("FromWithdrawMoney", "true");

                        Intent intent = new Intent(getActivity(), Activity_Biometric_Main.class);
                        intent.putExtras(bundle);
                        // Only the failure branches set proceed enabled again; this success path
                        // leaves the button as it was.
                        startActivity(intent);

                    } else if (iStatusCode == 1) {
                        proceedButton.setEnabled(true);
                        utilHelper.showStatusDialog(stcodeMessage, getContext());
                    } else if (iStatusCode == -2) {
                        proceedButton.setEnabled(true);
                        utilHelper.showLoginDialog("Session Expired", stcodeMessage, getActivity());
                    } else if (iStatusCode == 77) {
                        proceedButton.setEnabled(true);
                        utilHelper.showServerDownDialog("The server is temporarily unable to process your request. Try again later.", getContext());
                    } else {
                        proceedButton.setEnabled(true);
                        utilHelper.showStatusDialog(stcodeMessage, getContext());
                    }
                } else {
                    // The keys are left unsaved here, so the stored freshness key is the same one
                    // that was sent.
                    proceedButton.setEnabled(true);
                    utilHelper.showLoginDialog("Error", "Authnetication Failed!!!", getActivity());
                }
            }
        }
    };

    @Override
    public Activity getContext() {
        return this.getActivity();
    }

    @Override
    public void showToast(Toast toast) {
        toast.show();
    }

    @Override
    public void showDialog(String aadhaarNo, String amount) {
        this.aadhaarNo = aadhaarNo;
        this.userAmount = this.utilHelper.formatTwoDecimals(amount);
    }

    /**
     * Reads the flags again and applies the same first-true order as onCreateView. If no flag is
     * set, only the label resets, and deviceType keeps its earlier value.
     */
    private void restoreDeviceSelection() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.secugenSelected = this.prefs.getBoolean("prefSecugen", false);
        this.precisionSelected = this.prefs.getBoolean("prefPrecision", false);
        this.eveluteSelected = this.prefs.getBoolean("prefEvolute", false);
        this.mantraSelected = this.prefs.getBoolean("prefMantra", false);
        this.startekSelected = this.prefs.getBoolean("prefStartek", false);

        if (this.secugenSelected) {
            this.selectDeviceText.setText("Secugen");
            this.deviceType = 1;
        } else if (this.precisionSelected) {
            this.selectDeviceText.setText("Precision");
            this.deviceType = 2;
        } else if (this.eveluteSelected) {
            this.selectDeviceText.setText("Evolute");
            this.deviceType = 3;
        } else if (this.mantraSelected) {
            this.selectDeviceText.setText("Mantra");
            this.deviceType = 4;
        } else if (this.startekSelected) {
            this.selectDeviceText.setText("Startek");
            this.deviceType = 5;
        } else {
            this.selectDeviceText.setText(R.string.select_device);
        }
    }
}
