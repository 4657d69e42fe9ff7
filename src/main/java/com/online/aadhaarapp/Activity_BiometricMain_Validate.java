/*
 * Collects one fingerprint for a transaction that a deposit, withdrawal or balance-inquiry screen
 * passes in, and hands the capture result to a presenter. onCreate binds the views, attaches a
 * presenter kept in a RetainedStore, and copies the transaction extras into fields. The scan
 * button then launches an RD service capture intent chosen by deviceType, and each device uses its
 * own request code. onActivityResult forwards every result except the permission helper's to the
 * presenter along with those fields, so the fields must be filled before a capture returns.
 */
package com.online.aadhaarapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.online.aadhaarapp.contracts.AadhaarPresenterContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.AadhaarPresenterImpl;

import java.util.List;

public class Activity_BiometricMain_Validate extends AppCompatActivity
        implements AadhaarPresenterContract.View
{

    //region Fields
    private int serviceType;
    /**
     * Chooses the branch in the scan handler: 1, 2, 3 and 4 each launch a different RD service.
     * Any other value makes a scan click do nothing after the debounce check.
     */
    private int deviceType;
    /**
     * Set in setupPresenter before any click can happen, and used only in onActivityResult.
     */
    private AadhaarPresenterContract.Presenter presenter;
    private Button deviceInfoButton;
    private Button scanButton;
    private ImageView fingerprintImage;
    private Button aadhaarAuthButton;
    /**
     * Built only in the Precision branch, and only when the USB type matches one of the two
     * package keys; otherwise that branch returns before reading it.
     */
    private Intent captureIntent;
    /**
     * Holds the presenter under the Presenter interface's simple name, so a recreated activity can
     * fetch the same instance in loadPresenter.
     */
    private final RetainedStore presenterStore =
            new RetainedStore(
                    getFragmentManager(),
                    Activity_DepositMoney.class.getName());

    /**
     * Compared with the string from findUsbDeviceType: PB510 selects the pb510 RD service package
     * and PBABAS400 selects the tcs1s package.
     */
    private String pb510PackageKey = "PB510";
    private String tcs1sPackageKey = "PBABAS400";
    private String pidDataKey = "PID_DATA";
    /**
     * Extra name the Precision and Evolute branches use for the PID options XML; the Secugen and
     * Mantra branches write the same literal key directly.
     */
    private String pidOptionsKey = "PID_OPTIONS";
    private String aadhaarNumber = "";
    private String amount = "";
    private String selectedBankId = "";
    private String selectedBankName = "";
    private String reservedTextC = "";
    private String selectedBankUrl = "";
    private String reservedTextE = "";
    private String reservedTextF = "";
    private String maskedAadhaarNumber = "";
    private String reservedTextH = "";
    private String timeStamp = "";
    private String stanNumber = "";
    private String requestId = "";
    private String dynamicUrl = "";
    private String secugenDeviceInfo = "";
    private SecugenResponseBean secugenResponse = null;
    private String reservedTextS = "";
    private String trnId = "";
    private boolean useFormatOne = false;
    private boolean reservedFlagV = true;
    private boolean reservedFlagW = true;
    /**
     * Together with useFormatOne, fills fCount and format in buildPidOptions; with these defaults
     * the Evolute request asks for one finger in format 0.
     */
    private String fingerCount = "1";
    private String pidOptionsXml = "";
    /**
     * Copied from the extras and written into the Evolute PID options as the name and value of a
     * custom parameter.
     */
    private String deviceName = "";
    private String macAddress = "";
    /**
     * Time of the last accepted scan click, on the elapsedRealtime clock, used to drop clicks that
     * follow it within one second.
     */
    private long lastClickTime = 0;
    /**
     * Remembered so the Play Store dialog can point at the Precision package that was chosen but
     * is not installed.
     */
    private String selectedPackageName = "";
    private PermissionHelper permissionManager;
    private AadhaarAppUtils utils;
    private DeviceUtils deviceInfoHelper;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set the main layout of the activity
        setContentView(R.layout.activity_biometric_main__validate);

        //to check permission are granted
        permissionManager = new PermissionHelper(this, savedInstanceState,
                new PermissionCallback() {
                    // Nothing waits on the grant here; the helper is driven from onActivityResult,
                    // onSaveInstanceState and onRequestPermissionsResult below.
                    @Override
                    public void onPermissionsGranted() {

                    }
                });

        //to find out views
        bindViews();

        //setting up the presenters
        setupPresenter();

        // When there are no extras, every string field keeps its empty default and both int fields
        // stay 0, so scanning does nothing.
        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            // All three source screens send the same keys, so each branch fills the same fields; a
            // bundle carrying none of the three markers leaves the fields at their defaults.
            if (extras.containsKey("FromDepositMoney"))
            {
                aadhaarNumber=(String) extras.get("UserAdhaarNo");
                maskedAadhaarNumber=(String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                selectedBankId=(String) extras.get("SelectedBankId");
                secugenDeviceInfo=(String) extras.get("SecugenDeviceInfo");
                // Unboxing into an int field requires ServiceType, and in the same way
                // KEY_DEVICE_TYPE, to be present as Integer values.
                serviceType=(Integer) extras.get("ServiceType");
                selectedBankName=(String) extras.get("SelectedBankName");
                selectedBankUrl=(String) extras.get("SelectedBankUrl");
                trnId=(String) extras.get("TrnId");

                timeStamp=(String) extras.get("KEY_TimeStamp");
                stanNumber = (String) extras.get("KEY_STAN");
                requestId = (String) extras.get("KEY_RequestID");
                dynamicUrl=(String) extras.get("KEY_DynamicURL");
                deviceType=(Integer) extras.get("KEY_DEVICE_TYPE");
                deviceName = (String) extras.get("DeviceName");
                macAddress = (String) extras.get("MacAddress");
            }

            else if(extras.containsKey("FromWithdrawMoney"))
            {
                aadhaarNumber=(String) extras.get("UserAdhaarNo");
                maskedAadhaarNumber=(String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                selectedBankId=(String) extras.get("SelectedBankId");
                secugenDeviceInfo=(String) extras.get("SecugenDeviceInfo");
                serviceType=(Integer) extras.get("ServiceType");
                selectedBankName=(String) extras.get("SelectedBankName");
                selectedBankUrl=(String) extras.get("SelectedBankUrl");
                trnId=(String) extras.get("TrnId");

                timeStamp=(String) extras.get("KEY_TimeStamp");
                stanNumber = (String) extras.get("KEY_STAN");
                requestId = (String) extras.get("KEY_RequestID");
                dynamicUrl=(String) extras.get("KEY_DynamicURL");
                deviceType=(Integer) extras.get("KEY_DEVICE_TYPE");
                deviceName = (String) extras.get("DeviceName");
                macAddress = (String) extras.get("MacAddress");
            }

            else if(extras.containsKey("FromBalanceInquiry"))
            {
                aadhaarNumber=(String) extras.get("UserAdhaarNo");
                maskedAadhaarNumber=(String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                selectedBankId=(String) extras.get("SelectedBankId");
                secugenDeviceInfo=(String) extras.get("SecugenDeviceInfo");
                serviceType=(Integer) extras.get("ServiceType");
                selectedBankName=(String) extras.get("SelectedBankName");
                selectedBankUrl=(String) extras.get("SelectedBankUrl");
                trnId=(String) extras.get("TrnId");

                timeStamp=(String) extras.get("KEY_TimeStamp");
                stanNumber = (String) extras.get("KEY_STAN");
                requestId = (String) extras.get("KEY_RequestID");
                dynamicUrl=(String) extras.get("KEY_DynamicURL");
                deviceType=(Integer) extras.get("KEY_DEVICE_TYPE");
                deviceName = (String) extras.get("DeviceName");
                macAddress = (String) extras.get("MacAddress");
            }

        }

        //region deviceinformationebutton is clicked
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // Asks the RD service for device information under request code 1, but only if
                // some activity can handle the intent; otherwise an install prompt is shown
                // instead.
                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                if (getPackageManager().queryIntentActivities(intent,0).size() > 0)
                {
                    startActivityForResult(intent, 1);

                } else
                {
                    utils.showRdServiceInstallDialog("Install Secugen RDService app to proceed further.",Activity_BiometricMain_Validate.this);
                }
            }
        });

        //endregion

        //region scanbutton is clicked
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: an accepted click at 5000 ms followed by one at 5600 ms gives 600 <
                // 1000, so the second click is ignored and lastClickTime stays 5000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                //secugen device
                if(deviceType==1)
                {
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    // Secugen uses fixed options: one finger, format 0, a 10000 ms timeout and the
                    // left-thumb position; the result comes back under request code 2.
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\">" +
                            "<Opts env=\"P\" fCount=\"" + "1" + "\" fType=\"0\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" posh=\"LEFT_THUMB\"/>" +
                            "</PidOptions>");
                    if (getPackageManager().queryIntentActivities(intent,0).size() > 0)
                    {
                        startActivityForResult(intent, 2);
                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Secugen RDService app to proceed further.",Activity_BiometricMain_Validate.this);
                    }
                }

                //precision device
                else if (deviceType==2)
                {
                    // If getPidOptions returns null or an empty string, the click ends without any
                    // message.
                    pidOptionsXml = "";
                    PidEncryptor pidEncryptor = new PidEncryptor();
                    pidOptionsXml = pidEncryptor.getPidOptions("2");
                    if(pidOptionsXml!=null&&!pidOptionsXml.isEmpty())
                    {
                        String usbDeviceType = utils.findUsbDeviceType(Activity_BiometricMain_Validate.this);
                        if(usbDeviceType!=null&&!usbDeviceType.isEmpty())
                        {
                            // The USB type picks the RD service package, so the intent is bound to
                            // exactly that app rather than to any capture handler.
                            if (usbDeviceType.equals(pb510PackageKey))
                            {
                                captureIntent = new Intent();
                                captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                captureIntent.setPackage("com.precision.pb510.rdservice");
                                captureIntent.putExtra(pidOptionsKey, pidOptionsXml);
                                selectedPackageName="com.precision.pb510.rdservice";
                            }
                            else  if (usbDeviceType.equals(tcs1sPackageKey))
                            {
                                captureIntent = new Intent();
                                captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                captureIntent.setPackage("com.precision.tcs1s.rdservice");
                                captureIntent.putExtra(pidOptionsKey, pidOptionsXml);
                                selectedPackageName="com.precision.tcs1s.rdservice";
                            }

                            else
                            {
                                utils.showStatusDialog("Biometric Device Not Connected",Activity_BiometricMain_Validate.this);
                                // Returning here is required because captureIntent was not built
                                // for this click and the query below would use a stale or null
                                // intent.
                                return;
                            }

                            // Precision results come back under request code 5; if the bound
                            // package is missing, the user is pointed to that package.
                            if (getPackageManager().queryIntentActivities(captureIntent,0).size() > 0)
                            {
                                startActivityForResult(captureIntent, 5);
                            } else
                            {
                                utils.showPlayStoreDialog("Install Precision RDService app to proceed further.",
                                        Activity_BiometricMain_Validate.this,selectedPackageName);
                            }
                        }else
                        {
                            utils.showStatusDialog("Biometric Device Not Connected",Activity_BiometricMain_Validate.this);
                        }
                    }
                }

                //evolute device
                else if(deviceType==3)
                {
                    // Evolute talks over Bluetooth, so a missing or disabled adapter stops the
                    // scan with a toast before any intent is built.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null)
                    {
                        Toast.makeText(Activity_BiometricMain_Validate.this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
                    }
                    else if (!mBluetoothAdapter.isEnabled())
                    {
                        Toast.makeText(Activity_BiometricMain_Validate.this, "Bluetooth is not enable", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            Intent biomatricCall = new Intent(
                                    "in.gov.uidai.rdservice.fp.CAPTURE");
                            PackageManager packageManager = getPackageManager();
                            // MATCH_DEFAULT_ONLY counts only activities that accept an implicit
                            // intent, which is how this intent will be launched.
                            List<ResolveInfo> list = packageManager
                                    .queryIntentActivities(biomatricCall,
                                            PackageManager.MATCH_DEFAULT_ONLY);
                            if (list.size() > 0) {
                                biomatricCall.putExtra(pidOptionsKey,
                                        buildPidOptions());
                                startActivityForResult(biomatricCall, 3);
                            } else {
                               utils.showRdServiceInstallDialog("Install Evolute RDService app to proceed further.",Activity_BiometricMain_Validate.this);
                            }

                        } catch (Exception e) {
                            // A failure to prepare or start the capture is reported to the user.
                            e.printStackTrace();
                            // Any exception while building or starting the capture ends in this
                            // dialog instead of escaping the click handler.
                            utils.showStatusDialog("Unable to start the fingerprint capture.", Activity_BiometricMain_Validate.this);

                        }
                    }
                }

                //mantra device
                else if (deviceType==4)
                {
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    // Mantra uses one finger with an unknown finger position and returns its
                    // result under request code 4.
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/></PidOptions>");
                    if (getPackageManager().queryIntentActivities( intent,0).size() > 0)
                    {
                        startActivityForResult(intent, 4);

                    } else
                    {
                        utils.showRdServiceInstallDialog("Install Mantra RDService app to proceed further.",Activity_BiometricMain_Validate.this);
                    }

                }

            }
        });

        //endregion
    }

    //region To Build pid options
    private String buildPidOptions()
    {
        // With the defaults and a deviceName of D and a macAddress of M, this gives fCount "1",
        // format "0" and Param name "D" value "M". The values are concatenated without escaping,
        // and a null field would appear as the text null.
        String oPidOptions =
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                        + "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"" + fingerCount
                        + "\" fType=\"0\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"0\" format=\""
                        + (useFormatOne ? "1" : "0")
                        + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>"
                        + "<Demo></Demo><CustOpts><Param name=\"" + deviceName + "\" value=\""
                        + macAddress + "\"/> <Param name=\"Connection\" value=\"Y\"/>"
                        + "</CustOpts></PidOptions>";

        return oPidOptions;
    }
    //endregion

    //region To find out Views
    private void bindViews(){
        // Also creates utils and deviceInfoHelper, which the click handlers call, so this must run
        // before either listener can fire.
        deviceInfoButton = (Button) findViewById(R.id.btnDeviceInfo);
        scanButton = (Button) findViewById(R.id.btnScan);
        fingerprintImage = (ImageView) findViewById(R.id.ivFingerPrint);
        aadhaarAuthButton = (Button)findViewById(R.id.btnAdharAuth);
        // Both the device-info and the Aadhaar auth buttons start hidden, so the device-info
        // listener only runs if something makes the button visible.
        deviceInfoButton.setVisibility(View.GONE);
        utils=new AadhaarAppUtils();
        deviceInfoHelper=new DeviceUtils();

        //to hide it
        aadhaarAuthButton.setVisibility(View.GONE);

        fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
    }
    //endregion

    //region To setup presenter
    public void setupPresenter()
    {
        try
        {
            // When attach() returns true, a new presenter is built; otherwise the stored one is
            // looked up.
            if(presenterStore.attach())
            {
                createPresenter(this);
            }
            else
            {
                loadPresenter(this);
            }
        }catch (InstantiationException e)
        {
            // The checked reflection exceptions declared by the helpers are rethrown unchecked, so
            // onCreate fails fast.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
    //endregion

    //region to create object of presenter
    private void createPresenter(AadhaarPresenterContract.View activity)
            throws InstantiationException, IllegalAccessException
    {
            // The new presenter is stored right away so a later recreation of this activity finds
            // it under the same key.
            presenter = new AadhaarPresenterImpl(activity);
        presenterStore
                .putValue(AadhaarPresenterContract.Presenter.class.getSimpleName(), presenter);
    }
    //endregion

    //region To load presenter
    private void loadPresenter(final AadhaarPresenterContract.View activity)
            throws InstantiationException, IllegalAccessException
    {
        // The stored value can be absent, for example if nothing was put under this key yet, and
        // in that case a fresh presenter is created instead.
        presenter = (AadhaarPresenterContract.Presenter) presenterStore
                .getValue(AadhaarPresenterContract.Presenter.class.getSimpleName());
        if (presenter == null) {
            createPresenter(activity);
            return;
        }
        // Points the retained presenter at this activity instance, so callbacks reach the current
        // views instead of a destroyed activity.
        presenter.attachView(activity);
    }
    //endregion

    //region when we came back from an activity and the method return back with some result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 11 is the request code of the permission helper
        if (requestCode == 11) {
            permissionManager.recheckPermissions();
        } else {
            // Every capture and info result (codes 1 to 5) goes here, along with the image view
            // and every transaction field, so the presenter can show the fingerprint and process
            // the transaction.
            presenter.onActivityResult(requestCode,resultCode,data,fingerprintImage,serviceType,aadhaarNumber,maskedAadhaarNumber,amount,selectedBankId,
                    secugenDeviceInfo, selectedBankName,selectedBankUrl,timeStamp,stanNumber,requestId,dynamicUrl,deviceType,deviceName,macAddress,trnId);
        }
    }


    @Override
    public Activity getActivity() {
        // Gives the presenter an Activity through the View contract, for example to start screens
        // or show dialogs.
        return this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the permission helper store its state in the bundle it later receives in onCreate.
        permissionManager.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission dialog results go straight to the helper, which owns the request codes it
        // issued.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

}
