/*
 * Lets the user switch Bluetooth on, pick a remote device on a discovery screen, pair it if
 * needed, connect it through the application object, and choose one of three modes; the chosen
 * name and MAC are then saved to encrypted preferences and the screen closes. Control runs as a
 * chain: scan button, EnableBluetoothTask, the discovery activity, onActivityResult, then
 * PairDeviceTask or ConnectDeviceTask, the mode dialog, and for the second mode BaudChangeTask
 * before saveDeviceAndFinish. Each slow step runs in an AsyncTask and reports back on the main
 * thread. Static fields hold the adapter, the chosen device, the SDK session and licence manager,
 * the mode flag and one progress dialog, so other classes can read them.
 */
package com.online.aadhaarapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.device.BluetoothBondHelper;
import com.online.aadhaarapp.device.DeviceSettings;
import com.telrino.sdk.DeviceLicenseManager;
import com.telrino.sdk.DeviceSession;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

import java.util.Hashtable;

public class MorphoDevice_Main_Activity extends AppCompatActivity {
    public static ProgressDialog progressDialog = null;
    /**
     * Read once when the class loads; it is null on hardware without Bluetooth, which onCreate
     * checks before using it.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public static BluetoothDevice remoteDevice = null;
    static DeviceSession deviceSession = null;
    static DeviceLicenseManager deviceManager = null;
    /**
     * The mode dialog sets this to false for the first option and true for the second, while the
     * third option leaves it as it was.
     */
    public static boolean useAlternateMode = false;

    private AppHolder app = null;

    private TextView deviceInfoText = null;
    private TextView messageText = null;

    private LinearLayout deviceControls = null;
    private Button pairButton = null;
    private Button connectButton = null;

    /**
     * Filled from the discovery result under the keys NAME, MAC, COD, RSSI, DEVICE_TYPE and BOND;
     * Hashtable refuses null values, so a missing extra throws at put.
     */
    private Hashtable<String, String> deviceInfo = new Hashtable<String, String>();

    /**
     * Written by bondReceiver on the main thread and polled by pairDevice on the background thread
     * to end its wait loop.
     */
    private boolean bonded = false;

    /**
     * Starts as the adapter state when the activity is built and is refreshed by
     * EnableBluetoothTask just before it turns Bluetooth on; onDestroy turns the adapter off only
     * when this is false.
     */
    private boolean wasBluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    private Button scanButton;
    private AadhaarAppUtils utils;
    final Context context = this;
    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    private PermissionHelper permissionHelper;

    ScrollView mainScrollView;
    private final int requestCode = 1;
    Dialog baudDialog;
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_morpho_device_main);
        // The callback is empty; the helper is restored from savedInstanceState and later fed by
        // onSaveInstanceState, onRequestPermissionsResult and request code 11.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });
        Bundle extras = getIntent().getExtras();

        // All three launch keys copy the same nine extras; the (int) casts unbox Integer values,
        // so a missing ServiceType or KEY_DEVICE_TYPE throws NullPointerException.
        if (null != extras) {
            if (extras.containsKey("FromBalanceInquiry")) {
                adhaarNo = (String) extras.get("UserAdhaarNo");
                mobileNo = (String) extras.get("UserMobileNo");
                maskedAdhaarNo = (String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                bankId=(String) extras.get("SelectedBankId");
                serviceType=(int) extras.get("ServiceType");
                bankName=(String) extras.get("SelectedBankName");
                bankUrl=(String) extras.get("SelectedBankUrl");
                deviceType = (int) extras.get("KEY_DEVICE_TYPE");


            }

            if (extras.containsKey("FromDepositMoney")) {
                adhaarNo = (String) extras.get("UserAdhaarNo");
                mobileNo = (String) extras.get("UserMobileNo");
                maskedAdhaarNo = (String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                bankId=(String) extras.get("SelectedBankId");
                serviceType=(int) extras.get("ServiceType");
                bankName=(String) extras.get("SelectedBankName");
                bankUrl=(String) extras.get("SelectedBankUrl");
                deviceType = (int) extras.get("KEY_DEVICE_TYPE");

            }
            if (extras.containsKey("FromWithdrawMoney")) {
                adhaarNo = (String) extras.get("UserAdhaarNo");
                mobileNo = (String) extras.get("UserMobileNo");
                maskedAdhaarNo = (String) extras.get("UserMaskedAdhaarNo");
                amount=(String) extras.get("UserAmount");
                bankId=(String) extras.get("SelectedBankId");
                serviceType=(int) extras.get("ServiceType");
                bankName=(String) extras.get("SelectedBankName");
                bankUrl=(String) extras.get("SelectedBankUrl");
                deviceType = (int) extras.get("KEY_DEVICE_TYPE");

            }
        }
        // A relaunch that only brings this screen to the front closes it at once, and none of the
        // views below are looked up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            mainScrollView=(ScrollView) findViewById(R.id.mainlay);
            // finish() only schedules the close, so the setup below still runs when the adapter is
            // missing.
            if (null == bluetoothAdapter) {
                Toast.makeText(this, "Bluetooth module not found", Toast.LENGTH_LONG).show();
                finish();
            }
            deviceInfoText = (TextView) findViewById(R.id.actMain_tv_device_info);
            deviceControls = (LinearLayout) findViewById(R.id.actMain_ll_device_ctrl);
            pairButton = (Button) findViewById(R.id.actMain_btn_pair);
            connectButton = (Button) findViewById(R.id.actMain_btn_conn);

            utils = new AadhaarAppUtils();
            // Any licence activation error is swallowed, so deviceManager may exist but be
            // unactivated when BaudChangeTask later builds a session from it.
            try {
                deviceManager = new DeviceLicenseManager();
                deviceManager.activateFromResource(context, R.raw.licence_full);
            } catch (Exception ex) {
            }
            // The application class must be AppHolder, or this cast throws ClassCastException.
            app = (AppHolder) getApplicationContext();
            scanButton = (Button) findViewById(R.id.scanbt_but);
            scanButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The string argument is passed through but enableBluetooth never reads it.
                    new EnableBluetoothTask().execute("");
                }
            });
        }
    }
    @Override

    protected void onDestroy() {
        super.onDestroy();
        ((AppHolder) getApplicationContext()).disconnect();
        if (null != bluetoothAdapter) {
            // Bluetooth is turned off only if it was off before this screen or its enable task
            // turned it on.
            if (wasBluetoothEnabled == false) {
                bluetoothAdapter.disable();
            }
        }
    }
    private void launchDeviceDiscovery() {
        Intent intent = new Intent(this, Act_BTDiscovery.class);
        // Request code 1 selects the discovery branch in onActivityResult.
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The layout is made visible on every result, whatever the request code.
        mainScrollView.setVisibility(ScrollView.VISIBLE);
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                deviceControls.setVisibility(LinearLayout.VISIBLE);
                this.deviceInfo.put("NAME", data.getStringExtra("NAME"));
                this.deviceInfo.put("MAC", data.getStringExtra("MAC"));
                this.deviceInfo.put("COD", data.getStringExtra("COD"));
                this.deviceInfo.put("RSSI", data.getStringExtra("RSSI"));
                this.deviceInfo.put("DEVICE_TYPE", data.getStringExtra("DEVICE_TYPE"));
                this.deviceInfo.put("BOND", data.getStringExtra("BOND"));
                showDeviceInfo();
                deviceName=data.getStringExtra("NAME");
                deviceMac=data.getStringExtra("MAC");

                // The bond text is compared with a localized string resource, so the discovery
                // screen must send exactly that text for an unbonded device; any other value is
                // treated as bonded and goes straight to connect.
                if (deviceInfo.get("BOND").equals(getString(R.string.actDiscovery_bond_nothing))) {
                    pairButton.setVisibility(Button.VISIBLE);
                    connectButton.setVisibility(Button.GONE);
                } else {
                    // remoteDevice must be set here because onClickBtnConn reads its address.
                    remoteDevice=bluetoothAdapter.getRemoteDevice(deviceInfo.get("MAC"));

                    pairButton.setVisibility(Button.GONE);
                    connectButton.setVisibility(Button.VISIBLE);
                }
            } else if (RESULT_CANCELED == resultCode) {
                // Cancelling discovery also closes this screen.
                this.finish();
            }
        } else if (requestCode == 3) {
            this.finish();
        }else if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        }
    }
    @SuppressLint("StringFormatMatches")
    private void showDeviceInfo() {
        // The format resource must take six arguments in this order: name, MAC, COD, RSSI, device
        // type and bond state.
        String info = String.format(getString(R.string.actMain_device_info),
                this.deviceInfo.get("NAME"),this.deviceInfo.get("MAC"),
                this.deviceInfo.get("COD"), this.deviceInfo.get("RSSI"),
                this.deviceInfo.get("DEVICE_TYPE"), this.deviceInfo.get("BOND")
        );
        deviceInfoText.setText(info);
    }
    private void showUuidNotSupported() {
        // The message is shown only below API 15, the level named ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            messageText.setText(getString(R.string.actMain_msg_does_not_support_uuid_service));
        }
    }

    public void onClickBtnPair(View v) {
        new PairDeviceTask().execute(deviceInfo.get("MAC"));
        // The button stays disabled while pairing runs; showPairResult re-enables it only on
        // failure.
        pairButton.setEnabled(false);
    }
    public void onClickBtnConn(View v) {
        // remoteDevice comes from onActivityResult for a bonded device or from pairDevice after
        // pairing.
        new ConnectDeviceTask().execute(remoteDevice.getAddress());
    }
    // Bluetooth bond state receive.
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Pairing requests reach this receiver too but are ignored; only bond state changes
            // set the flag, and they do so for any device, not only the one being paired.
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice btdev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btdev.getBondState() == BluetoothDevice.BOND_BONDED) {
                    bonded = true;
                } else {
                    bonded = false;
                }
            }
        }
    };

    // Bluetooth. Pair device
    private class PairDeviceTask extends AsyncTask<String, Void, Integer> {
        protected Integer doInBackground(String... params) {
            return pairDevice(params);
        }

        public void onPostExecute(Integer result) {
            showPairResult(result);
        }

        public void onPreExecute() {
            Toast.makeText(MorphoDevice_Main_Activity.this, getString(R.string.actMain_msg_bluetooth_Bonding), Toast.LENGTH_SHORT).show();
            // The receiver is registered before the background work starts, so a bond event that
            // arrives quickly is not missed.
            registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
            registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }

        protected Integer pairDevice(String... params) {
            // With 150 ms steps the loop polls at most 100 times before giving up.
            int timeout = 15000; /*Timeout 15000 ms*/
            try {
                remoteDevice = bluetoothAdapter.getRemoteDevice(params[0]);
                BluetoothBondHelper.createBond(remoteDevice);
                // The flag is cleared after createBond so the loop waits for a BOND_BONDED event
                // from this attempt.
                bonded = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }

            // For example, if the bond event comes after 3 s, 20 steps have taken timeout from
            // 15000 to 12000, which is above zero, so the method returns 0.
            while ((bonded == false) && (timeout > 0)) {
                SystemClock.sleep(150);
                timeout = timeout - 150;
            }

            // 0 means bonded; 1 covers both a timeout and an exception from getRemoteDevice or
            // createBond.
            if (timeout <= 0) {
                return 1;
            } else {
                return 0;
            }
        }

        public void showPairResult(Integer result) {
            try{
                // Unregistering is guarded so that an error there does not stop the result from
                // being shown.
                unregisterReceiver(bondReceiver);
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            if (result == 0) {
                Toast.makeText(MorphoDevice_Main_Activity.this, getString(R.string.actMain_msg_bluetooth_Bond_Success), Toast.LENGTH_SHORT).show();
                pairButton.setVisibility(Button.GONE);
                connectButton.setVisibility(Button.VISIBLE);

                //give Bonded to device.
                deviceInfo.put("BOND", getString(R.string.actDiscovery_bond_bonded));
                showDeviceInfo();
                showUuidNotSupported();
            } else {
                // On failure the partial bond is removed and the pair button is re-enabled, yet a
                // connect attempt is still made to the same address.
                Toast.makeText(MorphoDevice_Main_Activity.this, getString(R.string.actMain_msg_bluetooth_Bond_fail), Toast.LENGTH_LONG).show();
                try {
                    BluetoothBondHelper.removeBond(remoteDevice);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                pairButton.setEnabled(true);
                try {
                    // If remoteDevice is still null here, the resulting exception is caught and
                    // only printed.
                    new ConnectDeviceTask().execute(remoteDevice.getAddress());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    // Bluetooth enable module.
    private class EnableBluetoothTask extends AsyncTask<String, Void, Integer> {
        /**
         * This dialog hides the static progressDialog of the outer class, so the two never
         * interfere.
         */
        private ProgressDialog progressDialog = null;
        protected Integer doInBackground(String... params) {
            return enableBluetooth(params);
        }

        public void onPostExecute(Integer result) {
            showEnableResult(result);
        }

        public void onPreExecute() {
            progressDialog = new ProgressDialog(MorphoDevice_Main_Activity.this);
            progressDialog.setMessage(getString(R.string.actDiscovery_msg_starting_device));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Recording the state here lets onDestroy turn Bluetooth off again only when this task
            // was the one that turned it on.
            wasBluetoothEnabled = bluetoothAdapter.isEnabled();
        }

        protected Integer enableBluetooth(String... params) {
            int timeout = 15000; //Timeout 15000 ms
            // When Bluetooth is already on, the method skips the wait and returns 1 at once.
            if (!(bluetoothAdapter.isEnabled())) {
                bluetoothAdapter.enable();
                while ((timeout > 0) && (!bluetoothAdapter.isEnabled())){
                    timeout = timeout - 150;
                    SystemClock.sleep(150);
                }
                // The loop stops when timeout reaches 0 or below, so the check on isEnabled
                // decides failure; 4 means Bluetooth did not come on within 15 s.
                if ((timeout < 0) || (!bluetoothAdapter.isEnabled())) {
                    return 4;
                }
            }
            return 1;
        }

        public void showEnableResult(Integer result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (4 == result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MorphoDevice_Main_Activity.this);
                builder.setTitle( getString(R.string.dialog_title_sys_err));
                builder.setMessage("" + getString(R.string.actDiscovery_msg_start_bluetooth_fail));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirming the error turns the adapter off and closes the
                                // screen.
                                bluetoothAdapter.disable();
                                finish();
                            }
                        }
                );

                builder.create().show();
            } else if (1 == result) {
                launchDeviceDiscovery();
            }
        }
    }

    private class ConnectDeviceTask extends AsyncTask<String, Void, Integer> {
        private ProgressDialog progressDialog = null;
        protected Integer doInBackground(String... params) {
            return connectToDevice(params);
        }

        public void onPostExecute(Integer result) {
            showConnectResult(result);
        }

        public void onPreExecute() {
            progressDialog = new ProgressDialog(MorphoDevice_Main_Activity.this);
            progressDialog.setMessage(getString(R.string.actMain_msg_device_connecting));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected Integer connectToDevice(String... params) {
            // app.connect blocks, which is why it runs in doInBackground; true maps to 2 and false
            // to 1.
            boolean result = app.connect(params[0]);
            if (result) {
                return 2;
            } else {
                return 1;
            }
        }

        public void showConnectResult(Integer result) {
            progressDialog.dismiss();
            // On success the connect button is hidden and the mode dialog opens; on failure the
            // button stays so the user can try again.
            if (2 == result) {
                connectButton.setVisibility(Button.GONE);
                showBaudRateDialog();
            } else {
                Toast.makeText(MorphoDevice_Main_Activity.this, getString(R.string.actMain_msg_device_connect_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void showBaudRateDialog(){
        baudDialog = new Dialog(this);
        // The dialog cannot be cancelled, so it closes only when one of its three options is
        // picked, and each option dismisses it.
        baudDialog.setCancelable(false);
        baudDialog.setTitle("AEPS Application");
        baudDialog.setContentView(R.layout.dlg_bardchange);
        RadioButton s_radio = (RadioButton) baudDialog.findViewById(R.id.first_radio);
        s_radio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MorphoDevice_Main_Activity.useAlternateMode = false;
                baudDialog.dismiss();
                saveDeviceAndFinish();
            }
        });

        RadioButton dash_radio = (RadioButton) baudDialog.findViewById(R.id.second_radio);

        dash_radio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MorphoDevice_Main_Activity.useAlternateMode = true;
                baudDialog.dismiss();
                // The integer argument is passed through but changeBaudRate never reads it.
                new BaudChangeTask().execute(0);
            }
        });

        RadioButton ibc_radio = (RadioButton) baudDialog.findViewById(R.id.ibc_radio);

        ibc_radio.setOnClickListener(new View.OnClickListener() {
            // This option saves without changing useAlternateMode, so the flag keeps its earlier
            // value.
            public void onClick(View v) {
                baudDialog.dismiss();
                saveDeviceAndFinish();
            }
        });
        baudDialog.show();
    }

    public class BaudChangeTask extends AsyncTask<Integer, Void, Integer> {
        protected Integer doInBackground(Integer... params) {
            return changeBaudRate(params);
        }

        protected void onPostExecute(Integer result) {
            showBaudResult(result);
        }

        protected void onPreExecute() {
            // The static helper stores its dialog in the outer static progressDialog, which
            // showBaudResult later dismisses.
            MorphoDevice_Main_Activity.showProgressDialog(MorphoDevice_Main_Activity.this, "Please Wait ...");
            super.onPreExecute();
        }

        protected Integer changeBaudRate(Integer... params) {
            try {
                // A new session replaces any earlier one in the static field, built from the
                // licence manager and the shared DeviceSettings values.
                deviceSession = new DeviceSession(deviceManager, DeviceSettings.baudRate,
                        DeviceSettings.portConfig);

                baudStatus = deviceSession.applyBaudRate();

                // Only status 10 leads to the reconnect steps and a result of 2; any other status,
                // or an exception, gives 1.
                if (baudStatus == 10) {
                    // The app's connection references are cleared and its Bluetooth service
                    // stopped, then restarted only if idle, with 3 s pauses before and after, so
                    // this path takes at least 6 s on the background thread.
                    app.activeConnection = null;
                    app.activeDevice = null;
                    app.bluetoothService.stop();

                    if (MorphoDevice_Main_Activity.bluetoothAdapter != null) {
                        MorphoDevice_Main_Activity.bluetoothAdapter.cancelDiscovery();
                    }

                    android.os.SystemClock.sleep(3000L);
                    if ((app.bluetoothService.isIdle())) {
                        app.bluetoothService.start();
                    }
                    android.os.SystemClock.sleep(3000L);
                    // The session is reconnected with the same baud rate and port settings used to
                    // build it.
                    deviceSession.reconnect(DeviceSettings.baudRate,
                            DeviceSettings.portConfig);
                    return 2;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            return 1;
        }

        protected void showBaudResult(Integer result) {

            // No progressDialog field is declared in this task, so this dismisses the static
            // dialog set in onPreExecute.
            progressDialog.dismiss();
            if (2 == result) {
                // A toast outlives the screen, which closes at once.
                Toast.makeText(MorphoDevice_Main_Activity.this, "Baud Change Successful", Toast.LENGTH_SHORT).show();
                saveDeviceAndFinish();
            } else if (result == 3) {
                // Failure texts go through messageHandler with what set to 1, which is the only
                // case it turns into a status dialog.
                messageHandler.obtainMessage(1, "Please connect to Bluetooth and chagne baudrate").sendToTarget();
            } else {
                messageHandler.obtainMessage(1, "Baud Change FAIL").sendToTarget();
            }
        }
    }

    public static void showProgressDialog(Context context, String message) {
        // Each call replaces the static reference, so only the most recent dialog can be dismissed
        // through it.
        progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String resp = (String) msg.obj;
                    showStatusDialog(resp);
                    break;
            }
        }
    };
    /**
     * The dialog cannot be cancelled and closes only through its OK button.
     */
    public void showStatusDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Status");
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /*
* Key Listener
* */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * These values are copied from the launch extras in onCreate.
     */
    private int deviceType;
    private int baudStatus;
    private String amount,adhaarNo,mobileNo,bankId,bankName,bankUrl,maskedAdhaarNo;
    private int serviceType;
    /**
     * Set from the discovery result in onActivityResult and written out by saveDeviceAndFinish.
     */
    private String deviceName,deviceMac;
    /* Home & Setting Menu */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            // Home is handled here; every other menu item goes to the superclass.
            utils.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveDeviceAndFinish() {
        // The key from the utility class is the password for the encrypted store named
        // KeyLoginDetails, where both keys and values are encrypted.
        String prefsKey = utils.getPrefsKey(this);

        prefs = new SecurePreferencesBuilder().withContext( AppHolder.getAppContext()).withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails").withPassword(prefsKey).build();
        prefsEditor = prefs.edit();
        prefsEditor.putString("DeviceName", deviceName);
        prefsEditor.putString("MacAddress", deviceMac);
        // commit writes synchronously, so the name and MAC are stored before finish closes the
        // screen.
        prefsEditor.commit();
        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper saves its state before the superclass so that both end up in the same bundle.
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
