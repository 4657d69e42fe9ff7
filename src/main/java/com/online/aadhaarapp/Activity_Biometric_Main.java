/*
 * Collects one fingerprint capture from an external RD service app and forwards the result to a
 * confirmation screen for one of three transaction flows. onCreate copies the transaction context
 * from the intent extras into fields. The scan button's handler then picks a capture intent and
 * request code based on deviceType. onActivityResult maps each request code back, parses the
 * returned PID XML into a SecugenResponseBean, and on errCode "0" calls startConfirmActivity,
 * which chooses the next activity by serviceType and copies every field plus pidData and
 * responseBean into its extras. pidData, responseBean and the fingerprint image are set per
 * capture and reset on each failed capture.
 */
package com.online.aadhaarapp;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.online.aadhaarapp.Pojo.SecugenResponseBean;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.DeviceUtils;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.Utils.PidEncryptor;
import com.online.aadhaarapp.Utils.ResponseParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the whole capture flow in one screen; the fields below are filled once in onCreate and
 * then read by the click handlers, the result handler and startConfirmActivity.
 */
public class Activity_Biometric_Main extends AppCompatActivity
{
    /**
     * Starts grey from bindViews, switches to static_fingerprint only when a parsed capture has
     * errCode "0", and is reset to grey on the failure paths so the user can see that no valid
     * capture is held.
     */
    private ImageView fingerprintImage;
    /**
     * Hidden by bindViews, yet onCreate still gives it a listener that launches the RD service
     * INFO action with request code 1.
     */
    private Button deviceInfoButton;
    private Button scanButton;
    private Button adharAuthButton;
    /**
     * Compared by exact equality with the model reported by findUsbDeviceType.
     */
    private String pb510Model = "PB510";
    /**
     * Matched by exact equality against the USB model; a match sends the capture to the tcs1s
     * package instead of the pb510 one.
     */
    private String pbabas400Model = "PBABAS400";
    /**
     * Extra key under which the capture apps return the PID XML; onActivityResult reads it for
     * request codes 2 to 7.
     */
    private String pidDataExtraKey = "PID_DATA";
    /**
     * Extra key for the PID options string passed with each capture intent, whether plain,
     * encrypted or custom.
     */
    private String pidOptionsExtraKey = "PID_OPTIONS";
    /**
     * Built only in the deviceType 2 branch, where the chosen package is set on it before the
     * resolve check.
     */
    private Intent captureIntent;
    /**
     * Taken from the ServiceType extra; startConfirmActivity handles only 1, 2 and 3, and any
     * other value, including the default 0, starts no activity.
     */
    private int serviceType;
    /**
     * Each starts as "", but bundle.get returns null for a key that is absent under a matching
     * From* key, so these can hold null after onCreate.
     */
    private String adhaarNumber = "", amount = "", selectedBankId = "", selectedBankName = "", userMobile = "", selectedBankUrl = "", userAddress = "", userName = "", maskedAdhaarNumber = "", userRefNo = "", timeStamp = "", stan = "", requestId = "", dynamicUrl = "", keyOrderId = "";
    private String secugenDeviceInfo = "";
    /**
     * Set only when a capture parses with errCode "0"; forwarded as the SecugenBean serializable
     * extra.
     */
    private SecugenResponseBean responseBean = null;
    /**
     * Raw PID XML from the capture app; forwarded as KEY_PIDBLOCK and cleared to "" on failure so
     * a stale block cannot be sent with a later transaction.
     */
    private String pidData = "";
    private String trnId = "";
    /**
     * True only when appMode is "3"; read only by buildCustomPidOptions to choose the format
     * attribute.
     */
    private boolean formatFlag = false;
    private boolean isEnabled = true;
    private boolean isReady = true;
    /**
     * Inserted as fCount in the custom PID options; nothing in this class changes it from "1".
     */
    private String fingerCount = "1";
    private AadhaarAppUtils utils;
    private DeviceUtils deviceUtils;
    /**
     * Cleared and refilled from PidEncryptor on every deviceType 2 tap, so options are never
     * reused between taps.
     */
    private String encryptedPidOptions = "";
    /**
     * elapsedRealtime of the last accepted scan tap; starting at 0 means the first tap is always
     * accepted once the device has been up for at least a second.
     */
    private long lastClickTime = 0;
    /**
     * Package name of the chosen capture app, passed to showPlayStoreDialog when that package has
     * no matching activity.
     */
    private String selectedPackage = "";
    /**
     * From KEY_DEVICE_TYPE; values 1 to 6 each select a scan branch, and any other value, such as
     * the default 0 when no extras arrived, makes a tap do nothing beyond recording its time.
     */
    private int deviceType;
    /**
     * Written into the CustOpts Param of buildCustomPidOptions as its name and value attributes,
     * and forwarded unchanged to the confirmation screen.
     */
    private String deviceName = "", macAddress = "";
    private PermissionHelper permissionHelper;
    /**
     * additionalInfoSrNo comes from the extras and is stamped onto each parsed bean through
     * setResp_SrNo; appMode is the provider type read through utils in onCreate.
     */
    private String additionalInfoSrNo = "", appMode = "";

    /**
     * Runs the setup in a fixed order: permission helper, views and helpers, app mode, extras,
     * then click listeners that depend on all of these.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_main);

        // Receives savedInstanceState so its state survives recreation; the granted callback is
        // empty, so a grant triggers no action here.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback()
        {
            @Override
            public void onPermissionsGranted()
            {
            }
        });

        bindViews();

        // bindViews has to run before this line because it creates utils; reordering these
        // two calls makes this call hit a null helper.
        appMode = utils.getProviderType(this);

        // Example: appMode "3" gives formatFlag true, so buildCustomPidOptions writes format="1";
        // any other value gives format="0", matching the choice made in buildCaptureOptions.
        if (appMode.equals("3"))
        {
            formatFlag = true;
        } else
        {
            formatFlag = false;
        }

        // The three From* keys are checked in this order and the first one present wins; every
        // branch reads the same keys into the same fields, and with none present the fields keep
        // their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("FromDepositMoney"))
            {
                adhaarNumber = (String) bundle.get("UserAdhaarNo");
                maskedAdhaarNumber = (String) bundle.get("UserMaskedAdhaarNo");
                amount = (String) bundle.get("UserAmount");
                selectedBankId = (String) bundle.get("SelectedBankId");
                secugenDeviceInfo = (String) bundle.get("SecugenDeviceInfo");

                // The caller must store ServiceType as an int, because the cast unboxes an Integer
                // from the Object that bundle.get returns.
                serviceType = (int) bundle.get("ServiceType");

                selectedBankName = (String) bundle.get("SelectedBankName");
                selectedBankUrl = (String) bundle.get("SelectedBankUrl");
                trnId = (String) bundle.get("TrnId");

                timeStamp = (String) bundle.get("KEY_TimeStamp");
                stan = (String) bundle.get("KEY_STAN");
                requestId = (String) bundle.get("KEY_RequestID");
                dynamicUrl = (String) bundle.get("KEY_DynamicURL");
                // KEY_DEVICE_TYPE has the same requirement as ServiceType: it must be stored as an
                // int for the unboxing cast to succeed.
                deviceType = (int) bundle.get("KEY_DEVICE_TYPE");
                deviceName = (String) bundle.get("DeviceName");
                macAddress = (String) bundle.get("MacAddress");
                additionalInfoSrNo = (String) bundle.get("AdditionalInfoSRNO");
                keyOrderId = (String) bundle.get("KeyOrderID");

            } else if (bundle.containsKey("FromWithdrawMoney"))
            {
                // Reads the identical key set to the deposit branch; only the presence of
                // FromWithdrawMoney decides that this branch runs.
                adhaarNumber = (String) bundle.get("UserAdhaarNo");
                maskedAdhaarNumber = (String) bundle.get("UserMaskedAdhaarNo");
                amount = (String) bundle.get("UserAmount");
                selectedBankId = (String) bundle.get("SelectedBankId");
                secugenDeviceInfo = (String) bundle.get("SecugenDeviceInfo");

                serviceType = (int) bundle.get("ServiceType");

                selectedBankName = (String) bundle.get("SelectedBankName");
                selectedBankUrl = (String) bundle.get("SelectedBankUrl");
                trnId = (String) bundle.get("TrnId");

                timeStamp = (String) bundle.get("KEY_TimeStamp");
                stan = (String) bundle.get("KEY_STAN");
                requestId = (String) bundle.get("KEY_RequestID");
                dynamicUrl = (String) bundle.get("KEY_DynamicURL");
                deviceType = (int) bundle.get("KEY_DEVICE_TYPE");
                deviceName = (String) bundle.get("DeviceName");
                macAddress = (String) bundle.get("MacAddress");
                additionalInfoSrNo = (String) bundle.get("AdditionalInfoSRNO");
                keyOrderId = (String) bundle.get("KeyOrderID");

            } else if (bundle.containsKey("FromBalanceInquiry"))
            {
                // UserAmount is read here as well, even though this branch is reached by the
                // balance inquiry key.
                adhaarNumber = (String) bundle.get("UserAdhaarNo");
                maskedAdhaarNumber = (String) bundle.get("UserMaskedAdhaarNo");
                amount = (String) bundle.get("UserAmount");
                selectedBankId = (String) bundle.get("SelectedBankId");
                secugenDeviceInfo = (String) bundle.get("SecugenDeviceInfo");

                serviceType = (int) bundle.get("ServiceType");

                selectedBankName = (String) bundle.get("SelectedBankName");
                selectedBankUrl = (String) bundle.get("SelectedBankUrl");
                trnId = (String) bundle.get("TrnId");

                timeStamp = (String) bundle.get("KEY_TimeStamp");
                stan = (String) bundle.get("KEY_STAN");
                requestId = (String) bundle.get("KEY_RequestID");
                dynamicUrl = (String) bundle.get("KEY_DynamicURL");
                deviceType = (int) bundle.get("KEY_DEVICE_TYPE");
                deviceName = (String) bundle.get("DeviceName");
                macAddress = (String) bundle.get("MacAddress");
                additionalInfoSrNo = (String) bundle.get("AdditionalInfoSRNO");
                keyOrderId = (String) bundle.get("KeyOrderID");
            }
        }

        // Checks for a resolving activity before launching, because startActivityForResult with no
        // handler throws ActivityNotFoundException; the result comes back under request code 1.
        deviceInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.INFO");

                PackageManager pm = Activity_Biometric_Main.this.getPackageManager();
                if (pm.queryIntentActivities(intent, 0).size() > 0)
                {
                    startActivityForResult(intent, 1);
                } else
                {
                    utils.showRdServiceInstallDialog("Install Secugen RDService app to proceed further.", Activity_Biometric_Main.this);
                }
            }
        });

        // Dispatches by deviceType, pairing each value with its own request code: 1 uses 2, 2 uses
        // 5, 3 uses 3, 4 uses 4, 5 uses 6 and 6 uses 7. onActivityResult relies on exactly this
        // pairing.
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                // The time is recorded before dispatch, so even a branch that only shows a message
                // blocks taps for a second. Example: an accepted tap at 5000 ms makes a tap at
                // 5600 ms return early (600 < 1000), while a tap at 6100 ms is accepted.
                lastClickTime = SystemClock.elapsedRealtime();

                // Sends the implicit capture action with no package set, so any installed app that
                // handles it may answer; the options come from buildCaptureOptions.
                if (deviceType == 1)
                {
                    Intent intent = new Intent();

                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.putExtra(pidOptionsExtraKey, buildCaptureOptions());
                    PackageManager packageManager = getPackageManager();

                    if (packageManager.queryIntentActivities(intent, 0).size() > 0)
                    {
                        startActivityForResult(intent, 2);
                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Secugen RDService app to proceed further.", Activity_Biometric_Main.this);
                    }
                } else if (deviceType == 2)
                {
                    // When PidEncryptor returns null or an empty string, this branch ends silently
                    // with no dialog and no capture.
                    encryptedPidOptions = "";
                    PidEncryptor pidEncryptor = new PidEncryptor();

                    encryptedPidOptions = pidEncryptor.getPidOptions(appMode);
                    if (encryptedPidOptions != null && !encryptedPidOptions.isEmpty())
                    {
                        // The model string alone decides the target package: only exact matches on
                        // the two model fields build an intent, and a null, empty or other value
                        // shows the not-connected dialog.
                        String connectedDevice = utils.findUsbDeviceType(Activity_Biometric_Main.this);
                        if (connectedDevice != null && !connectedDevice.isEmpty())
                        {
                            if (connectedDevice.equals(pb510Model))
                            {
                                captureIntent = new Intent();
                                captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                captureIntent.setPackage("com.precision.pb510.rdservice");
                                captureIntent.putExtra(pidOptionsExtraKey, encryptedPidOptions);
                                selectedPackage = "com.precision.pb510.rdservice";
                            } else if (connectedDevice.equals(pbabas400Model))
                            {
                                captureIntent = new Intent();
                                captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                captureIntent.setPackage("com.precision.tcs1s.rdservice");
                                captureIntent.putExtra(pidOptionsExtraKey, encryptedPidOptions);
                                selectedPackage = "com.precision.tcs1s.rdservice";
                            } else
                            {
                                // Returns before the package query, so captureIntent is not
                                // launched for an unrecognised model.
                                utils.showStatusDialog("Biometric Device Not Connected", Activity_Biometric_Main.this);
                                return;
                            }
                            // With a package set, the query matches only activities inside that
                            // package, so a missing package routes to the store dialog rather than
                            // to another RD app.
                            PackageManager manager = getPackageManager();
                            if (manager.queryIntentActivities(captureIntent, 0).size() > 0)
                            {
                                startActivityForResult(captureIntent, 5);
                            } else
                            {
                                utils.showPlayStoreDialog("Install Precision RDService app to proceed further.", Activity_Biometric_Main.this, selectedPackage);
                            }
                        } else
                        {
                            utils.showStatusDialog("Biometric Device Not Connected", Activity_Biometric_Main.this);
                        }
                    }
                } else if (deviceType == 3)
                {

                    // A null adapter means the device has no Bluetooth hardware; a disabled
                    // adapter only produces a toast, with no request to turn it on.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null)
                    {
                        Toast.makeText(Activity_Biometric_Main.this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        if (!mBluetoothAdapter.isEnabled())
                        {
                            Toast.makeText(Activity_Biometric_Main.this, "Bluetooth is not enable", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            try
                            {
                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                PackageManager packageManager = getPackageManager();
                                // MATCH_DEFAULT_ONLY limits the check to activities that accept
                                // the default category, which an implicit startActivity requires;
                                // the custom options are built only after a match is found.
                                if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
                                {
                                    intent.putExtra(pidOptionsExtraKey, buildCustomPidOptions());
                                    startActivityForResult(intent, 3);
                                } else
                                {
                                    utils.showRdServiceInstallDialog("Install Evolute RDService app to proceed further.", Activity_Biometric_Main.this);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                } else if (deviceType == 4)
                {
                    // Same implicit intent and options as deviceType 1, but returns under request
                    // code 4 with a different install message.
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.putExtra(pidOptionsExtraKey, buildCaptureOptions());
                    PackageManager pm = Activity_Biometric_Main.this.getPackageManager();
                    if (pm.queryIntentActivities(intent, 0).size() > 0)
                    {
                        startActivityForResult(intent, 4);
                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Mantra RDService app to proceed further.", Activity_Biometric_Main.this);
                    }
                } else if (deviceType == 5)
                {
                    // Same implicit intent and options as deviceType 1, returning under request
                    // code 6.
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.putExtra(pidOptionsExtraKey, buildCaptureOptions());
                    PackageManager pm = Activity_Biometric_Main.this.getPackageManager();
                    if (pm.queryIntentActivities(intent, 0).size() > 0)
                    {
                        startActivityForResult(intent, 6);
                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Startek RDService app to proceed further.", Activity_Biometric_Main.this);
                    }
                } else if (deviceType == 6)
                {
                    // Restricted to the com.scl.rdservice package, so only that app can answer;
                    // the result returns under request code 7.
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.setPackage("com.scl.rdservice");
                    intent.putExtra(pidOptionsExtraKey, buildCaptureOptions());
                    PackageManager pm = Activity_Biometric_Main.this.getPackageManager();
                    if (pm.queryIntentActivities(intent, 0).size() > 0)
                    {
                        startActivityForResult(intent, 7);
                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Morpho RDService app to proceed further.", Activity_Biometric_Main.this);
                    }
                }
            }
        });
    }

    /**
     * The two strings differ only in format, "1" when appMode is "3" and "0" otherwise; both fix
     * one finger, fType 0 and a 10000 timeout.
     */
    private String buildCaptureOptions()
    {
        if (appMode.equals("3"))
        {
            return "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"1\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/></PidOptions>";
        }
        return "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/></PidOptions>";
    }

    /**
     * Adds an XML declaration, an empty Demo element and a CustOpts block on top of the plain
     * options. Example: formatFlag false, deviceName "D1" and macAddress "AA:BB" give fCount="1"
     * format="0" and a Param with name="D1" value="AA:BB", followed by Connection="Y".
     */
    private String buildCustomPidOptions()
    {
        String format = formatFlag ? "1" : "0";
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"" + fingerCount + "\" fType=\"0\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"0\" format=\"" + format + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" + "<Demo></Demo>" + "<CustOpts><Param name=\"" + deviceName + "\" value=\"" + macAddress + "\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>");
    }

    /**
     * Each branch builds the same key set and differs only in the ServiceType value, the
     * From*BioMetric flag key and the target activity. additionalInfoSrNo is not put in the
     * bundle; it travels only inside responseBean through setResp_SrNo.
     */
    private void startConfirmActivity()
    {
        if (serviceType == 2)
        {
            Bundle bundle = new Bundle();
            bundle.putString("UserAdhaarNo", adhaarNumber);
            bundle.putString("UserMaskedAdhaarNo", maskedAdhaarNumber);
            bundle.putString("UserAmount", amount);
            bundle.putString("SelectedBankId", selectedBankId);
            bundle.putInt("ServiceType", 2);
            bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
            bundle.putString("SelectedBankName", selectedBankName);
            bundle.putString("SelectedBankUrl", selectedBankUrl);
            bundle.putString("TrnId", trnId);
            bundle.putString("KEY_PIDBLOCK", pidData);
            bundle.putSerializable("SecugenBean", responseBean);
            bundle.putString("KEY_TimeStamp", timeStamp);
            bundle.putString("KEY_STAN", stan);
            bundle.putString("KEY_RequestID", requestId);
            bundle.putString("KEY_DynamicURL", dynamicUrl);
            bundle.putInt("KEY_DEVICE_TYPE", deviceType);
            bundle.putString("DeviceName", deviceName);
            bundle.putString("MacAddress", macAddress);
            bundle.putString("KeyOrderID", keyOrderId);
            // The flag is stored as the string "true" rather than a boolean, so the receiver has
            // to read it with getString.
            bundle.putString("FromDepositBioMetric", "true");
            // Deposit flows (serviceType 2) go to the deposit confirmation screen.
            Intent intent = new Intent(this, Activity_Deposit_Confirm_Transaction.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (serviceType == 3)
        {
            Bundle bundle = new Bundle();
            bundle.putString("UserAdhaarNo", adhaarNumber);
            bundle.putString("UserMaskedAdhaarNo", maskedAdhaarNumber);
            bundle.putString("UserAmount", amount);
            bundle.putString("SelectedBankId", selectedBankId);
            bundle.putInt("ServiceType", 3);
            bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
            bundle.putString("SelectedBankName", selectedBankName);
            bundle.putString("SelectedBankUrl", selectedBankUrl);
            bundle.putString("TrnId", trnId);
            bundle.putString("KEY_PIDBLOCK", pidData);
            bundle.putSerializable("SecugenBean", responseBean);
            bundle.putString("KEY_TimeStamp", timeStamp);
            bundle.putString("KEY_STAN", stan);
            bundle.putString("KEY_RequestID", requestId);
            bundle.putString("KEY_DynamicURL", dynamicUrl);
            bundle.putInt("KEY_DEVICE_TYPE", deviceType);
            bundle.putString("DeviceName", deviceName);
            bundle.putString("MacAddress", macAddress);
            // Withdraw flows (serviceType 3) are marked with their own flag key, so the receiver
            // can tell its caller apart.
            bundle.putString("FromWithdrawBioMetric", "true");
            bundle.putString("KeyOrderID", keyOrderId);
            // Withdraw flows go to the withdraw confirmation screen.
            Intent intent = new Intent(this, Activity_Withdraw_Confirm_Transaction.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (serviceType == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString("UserAdhaarNo", adhaarNumber);
            bundle.putString("UserMaskedAdhaarNo", maskedAdhaarNumber);
            bundle.putString("UserAmount", amount);
            bundle.putString("SelectedBankId", selectedBankId);
            bundle.putInt("ServiceType", 1);
            bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
            bundle.putString("SelectedBankUrl", selectedBankUrl);
            bundle.putString("SelectedBankName", selectedBankName);
            bundle.putString("TrnId", trnId);
            bundle.putString("KEY_PIDBLOCK", pidData);
            bundle.putSerializable("SecugenBean", responseBean);
            bundle.putString("KEY_TimeStamp", timeStamp);
            bundle.putString("KEY_STAN", stan);
            bundle.putString("KEY_RequestID", requestId);
            bundle.putString("KEY_DynamicURL", dynamicUrl);
            bundle.putInt("KEY_DEVICE_TYPE", deviceType);
            bundle.putString("DeviceName", deviceName);
            bundle.putString("MacAddress", macAddress);
            // Balance inquiry flows (serviceType 1) carry their own flag key in the same way.
            bundle.putString("FromBalInquiryBioMetric", "true");
            bundle.putString("KeyOrderID", keyOrderId);
            // Balance inquiry flows go to their own confirmation screen; no other serviceType
            // value reaches any branch.
            Intent intent = new Intent(this, Activity_BalInquiry_Confirm_Transaction.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Besides the views, this creates utils and deviceUtils, so it must run before
     * anything that calls them. Both extra buttons start hidden and the fingerprint image starts
     * grey.
     */
    private void bindViews()
    {
        deviceInfoButton = (Button) findViewById(R.id.btnDeviceInfo);
        scanButton = (Button) findViewById(R.id.btnScan);
        fingerprintImage = (ImageView) findViewById(R.id.ivFingerPrint);
        adharAuthButton = (Button) findViewById(R.id.btnAdharAuth);
        deviceInfoButton.setVisibility(View.GONE);
        utils = new AadhaarAppUtils();
        deviceUtils = new DeviceUtils();
        adharAuthButton.setVisibility(View.GONE);
        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
    }

    /**
     * Codes 2, 4, 5, 6 and 7 share one path through parseSecugenResponse. Code 3 parses with
     * utils.parsePidData and checks that the PID extra exists. Code 1 shows device info. Code 11
     * rechecks permissions. Any other code clears pidData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SecugenResponseBean secugenResponse;

        AlertDialog.Builder builder;
        AlertDialog alert;

        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                // With RESULT_OK, data is used directly, so the INFO app must return an intent.
                final String device_info = data.getStringExtra("DEVICE_INFO");

                builder = new AlertDialog.Builder(Activity_Biometric_Main.this);
                alert = builder.create();
                alert.setTitle("Return from RD");
                alert.setMessage(device_info);
                // OK dismisses the dialog first and then opens the share chooser with the device
                // info text prefixed by "Device Info :".
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        shareResponse("Device Info :" + device_info);
                    }
                });
                alert.show();
            }
        } else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                // Stored before parsing because startConfirmActivity forwards this field; a later
                // failure branch clears it again.
                pidData = data.getStringExtra(pidDataExtraKey);

                secugenResponse = parseSecugenResponse(pidData);

                if (secugenResponse != null)
                {
                    String errorCode = secugenResponse.getResp_ErrorCode();
                    String errorInfo = secugenResponse.getResp_ErrorInfo();

                    // Success is only the exact string "0"; a missing errCode attribute reads as
                    // "" from DOM getAttribute and takes the error branch with errInfo.
                    if (errorCode.equals("0"))
                    {

                        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                        responseBean = secugenResponse;
                        String srnoValue = responseBean.getAdditionalInfoSrnoValue();

                        // responseBean and pidData must both be assigned before this call, because
                        // startConfirmActivity reads these fields when it builds the bundle.
                        startConfirmActivity();
                    } else
                    {
                        // Shows the capture app's own errInfo text and drops the PID block, so the
                        // next successful tap starts from a clean state.
                        utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    // A null bean means the XML held no PidData element or parsing threw before
                    // the bean was created.
                    Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                }
            } else
            {
                // Cancelled or failed result from the capture app: nothing is parsed and the image
                // returns to grey.
                pidData = "";
                fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

            }
        } else if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                // Same handling as code 2, for the USB capture started with an explicit package.
                pidData = data.getStringExtra(pidDataExtraKey);

                secugenResponse = parseSecugenResponse(pidData);

                if (secugenResponse != null)
                {
                    String errorCode = secugenResponse.getResp_ErrorCode();
                    String errorInfo = secugenResponse.getResp_ErrorInfo();

                    if (errorCode.equals("0"))
                    {
                        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                        responseBean = secugenResponse;
                        String srnoValue = responseBean.getAdditionalInfoSrnoValue();
                        startConfirmActivity();
                    } else
                    {
                        utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
                }
            } else
            {
                pidData = "";
                fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
            }

        } else if (requestCode == 3)
        {
            String device_info = "";
            // Unlike the other capture codes, a non-OK result here leaves pidData and the image
            // unchanged, because there is no else branch.
            if (resultCode == RESULT_OK)
            {
                device_info = data.getStringExtra("DEVICE_INFO");

                // The capture app may return RESULT_OK without a PID extra; in that case the
                // capture is treated as failed.
                if (data.hasExtra(pidDataExtraKey))
                {
                    pidData = data.getStringExtra(pidDataExtraKey);

                    // This path parses with utils.parsePidData instead of the local
                    // parseSecugenResponse.
                    secugenResponse = utils.parsePidData(pidData);

                    if (secugenResponse != null)
                    {
                        String errorCode = secugenResponse.getResp_ErrorCode();
                        String errorInfo = secugenResponse.getResp_ErrorInfo();

                        // The success rule is the same as in the parseSecugenResponse paths: only
                        // errorCode "0" forwards the capture.
                        if (errorCode.equals("0"))
                        {

                            fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                            responseBean = secugenResponse;

                            responseBean.getAdditionalInfoSrnoValue();
                            startConfirmActivity();
                        } else
                        {
                            utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                            pidData = "";
                            fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                        }
                    } else
                    {
                        Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    // No PID extra in the result: the same reset as a failed parse, but without
                    // any toast.
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
                }
            }
        } else if (requestCode == 4)
        {
            // Same handling as code 2, for deviceType 4.
            if (resultCode == RESULT_OK)
            {
                pidData = data.getStringExtra(pidDataExtraKey);

                secugenResponse = parseSecugenResponse(pidData);

                if (secugenResponse != null)
                {
                    String errorCode = secugenResponse.getResp_ErrorCode();
                    String errorInfo = secugenResponse.getResp_ErrorInfo();

                    if (errorCode.equals("0"))
                    {

                        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                        responseBean = secugenResponse;
                        String srnoValue = responseBean.getAdditionalInfoSrnoValue();
                        startConfirmActivity();
                    } else
                    {
                        utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                }
            } else
            {
                pidData = "";
                fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

            }
        } else if (requestCode == 6)
        {
            // Same handling as code 2, for deviceType 5.
            if (resultCode == RESULT_OK)
            {
                pidData = data.getStringExtra(pidDataExtraKey);

                secugenResponse = parseSecugenResponse(pidData);

                if (secugenResponse != null)
                {
                    String errorCode = secugenResponse.getResp_ErrorCode();
                    String errorInfo = secugenResponse.getResp_ErrorInfo();

                    if (errorCode.equals("0"))
                    {
                        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                        responseBean = secugenResponse;
                        String srnoValue = responseBean.getAdditionalInfoSrnoValue();
                        startConfirmActivity();
                    } else
                    {
                        utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                }
            } else
            {
                pidData = "";
                fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

            }
        } else if (requestCode == 7)
        {
            // Same handling as code 2, for the package-restricted deviceType 6 capture.
            if (resultCode == RESULT_OK)
            {
                pidData = data.getStringExtra(pidDataExtraKey);

                secugenResponse = parseSecugenResponse(pidData);

                if (secugenResponse != null)
                {
                    String errorCode = secugenResponse.getResp_ErrorCode();
                    String errorInfo = secugenResponse.getResp_ErrorInfo();

                    if (errorCode.equals("0"))
                    {
                        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
                        responseBean = secugenResponse;
                        String srnoValue = responseBean.getAdditionalInfoSrnoValue();
                        startConfirmActivity();
                    } else
                    {
                        utils.showStatusDialog(errorInfo, Activity_Biometric_Main.this);
                        pidData = "";
                        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                    }
                } else
                {
                    Toast.makeText(Activity_Biometric_Main.this, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
                    pidData = "";
                    fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

                }
            } else
            {
                pidData = "";
                fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);

            }
        } else if (requestCode == 11)
        {
            // The result code and data are ignored; the helper re-runs its own permission check.
            permissionHelper.recheckPermissions();
        } else
        {
            // Unrecognised request codes still clear any held PID block and grey the image.
            pidData = "";
            fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
        }
    }

    /**
     * Returns null when there is no PidData element. When errCode is not "0", it returns a bean
     * holding only the Resp fields and the serial number from the extras. On "0" it also fills the
     * device, key, Hmac and data fields. A caught exception returns whatever bean exists at that
     * point.
     */
    private SecugenResponseBean parseSecugenResponse(String responseXml)
    {

        ResponseParser parser = new ResponseParser();
        SecugenResponseBean secugenResponse = null;

        try
        {
            // The static parser turns the whole XML string into a DOM Document; a malformed string
            // throws here and lands in the catch.
            Document doc = ResponseParser.parseXml(responseXml);

            NodeList pidDataNodes = doc.getElementsByTagName("PidData");

            if (pidDataNodes.getLength() > 0)
            {
                // Get the first PidData element
                Element pidDataElem = (Element) pidDataNodes.item(0);

                // Extract Skey block
                String skeyEncrypted = ResponseParser.getElementValue(pidDataElem, "Skey");

                // Extract Hmac
                String hmacValue = ResponseParser.getElementValue(pidDataElem, "Hmac");

                // Extract Data block
                String dataValue = ResponseParser.getElementValue(pidDataElem, "Data");

                // Get the Resp element
                Element respElement = (Element) pidDataElem.getElementsByTagName("Resp").item(0);

                // Extract Resp attributes
                String errCode = respElement.getAttribute("errCode");
                // DOM getAttribute returns "" rather than null for an absent attribute, so these
                // values are never null.
                String errInfo = respElement.getAttribute("errInfo");
                String fCount = respElement.getAttribute("fCount");
                String nmPoints = respElement.getAttribute("nmPoints");
                String qScore = respElement.getAttribute("qScore");

                secugenResponse = new SecugenResponseBean();
                secugenResponse.setResp_ErrorCode(errCode);
                secugenResponse.setResp_ErrorInfo(errInfo);
                secugenResponse.setResp_FCount(fCount);
                secugenResponse.setResp_NMPoints(nmPoints);
                secugenResponse.setResp_QScore(qScore);
                // The serial number comes from the intent extras, not from the XML.
                secugenResponse.setResp_SrNo(additionalInfoSrNo);

                // Device info, Param, Skey and Data are read only on success, so an error response
                // needs none of these elements.
                if (errCode.equals("0"))
                {
                    // Extract DeviceInfo attributes
                    Element deviceInfoElem = (Element) pidDataElem.getElementsByTagName("DeviceInfo").item(0);
                    String dpId = deviceInfoElem.getAttribute("dpId");
                    String rdsId = deviceInfoElem.getAttribute("rdsId");
                    String rdsVer = deviceInfoElem.getAttribute("rdsVer");
                    String mi = deviceInfoElem.getAttribute("mi");
                    String mc = deviceInfoElem.getAttribute("mc");
                    String dc = deviceInfoElem.getAttribute("dc");

                    // The search runs over the whole document, not only under pidDataElem; names
                    // match case-insensitively, and a later duplicate srno or pass overwrites an
                    // earlier one.
                    NodeList paramNodes = doc.getElementsByTagName("Param");

                    for (int i = 0; i < paramNodes.getLength(); i++)
                    {
                        Node paramNode = paramNodes.item(i);
                        if (paramNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element paramElem = (Element) paramNode;

                            String name = paramElem.getAttribute("name");
                            String value = paramElem.getAttribute("value");

                            if (name.equalsIgnoreCase("srno"))
                            {
                                secugenResponse.setAdditionalInfoSrnoValue(value);
                            } else if (name.equalsIgnoreCase("pass"))
                            {
                                secugenResponse.setAdditionalInfoPassValue(value);
                            }
                        }
                    }

                    // Skey attributes
                    Element skeyElem = (Element) pidDataElem.getElementsByTagName("Skey").item(0);
                    String skeyCi = skeyElem.getAttribute("ci");

                    // Data attributes
                    Element dataElem = (Element) pidDataElem.getElementsByTagName("Data").item(0);
                    String dataType = dataElem.getAttribute("type");

                    // The extracted values are copied onto the bean only after every element
                    // lookup above has completed.
                    secugenResponse.setDeviceInfo_dpId(dpId);
                    secugenResponse.setDeviceInfo_rdsId(rdsId);
                    secugenResponse.setDeviceInfo_rdsVer(rdsVer);
                    secugenResponse.setDeviceInfo_dc(dc);
                    secugenResponse.setDeviceInfo_mi(mi);
                    secugenResponse.setDeviceInfo_mc(mc);

                    secugenResponse.setSkey_ci(skeyCi);
                    secugenResponse.setSkeyVal(skeyEncrypted);
                    secugenResponse.setHmac(hmacValue);
                    secugenResponse.setData_type(dataType);
                    secugenResponse.setDataval(dataValue);
                }
            } else
            {
                return null;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached on success, on a non-zero errCode and after a caught exception; only a missing
        // PidData element exits early.
        return secugenResponse;
    }

    /**
     * Uses a plain-text ACTION_SEND through a chooser so the user picks the target app; it is
     * called only from the device info dialog.
     */
    private void shareResponse(String text)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Share Response"));

    }

    /**
     * The helper writes its state into outState before super runs, so that state comes back in the
     * savedInstanceState that onCreate passes to the new helper.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Forwards the permission results to the helper, which owns the permission flow and its
     * callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
