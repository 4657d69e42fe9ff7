package com.online.aadhaarapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bluetooth discovery for MorphoDevice_Main_Activity (request code 1): lists the paired devices
 * and those the scan finds. Tapping one returns RESULT_OK with its NAME, MAC, COD (device class,
 * hex), RSSI ("" for a device the scan did not see), DEVICE_TYPE and BOND (the text of
 * actDiscovery_bond_bonded or actDiscovery_bond_nothing); Back returns RESULT_CANCELED.
 */
public class Act_BTDiscovery extends AppCompatActivity {

    private BluetoothAdapter adapter;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private final HashMap<String, Short> signal = new HashMap<String, Short>();
    private ArrayAdapter<String> rows;
    private TextView statusText;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                signal.put(device.getAddress(), intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                addDevice(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                statusText.setText(getString(R.string.actDiscovery_msg_scan_finished, devices.size()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_discovery);
        statusText = (TextView) findViewById(R.id.tvDiscoveryStatus);
        rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.lvDevices);
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnDevice(devices.get(position));
            }
        });
        adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            addDevice(device);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        adapter.startDiscovery();
        statusText.setText(R.string.actDiscovery_msg_scanning);
    }

    private void addDevice(BluetoothDevice device) {
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        rows.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
    }

    private void returnDevice(BluetoothDevice device) {
        adapter.cancelDiscovery();
        Short rssi = signal.get(device.getAddress());
        Intent result = new Intent();
        result.putExtra("NAME", device.getName() == null ? "" : device.getName());
        result.putExtra("MAC", device.getAddress());
        result.putExtra("COD", device.getBluetoothClass() == null ? "" : Integer.toHexString(device.getBluetoothClass().getDeviceClass()));
        result.putExtra("RSSI", rssi == null ? "" : String.valueOf(rssi));
        result.putExtra("DEVICE_TYPE", deviceType(device.getType()));
        result.putExtra("BOND", getString(device.getBondState() == BluetoothDevice.BOND_BONDED
                ? R.string.actDiscovery_bond_bonded : R.string.actDiscovery_bond_nothing));
        setResult(RESULT_OK, result);
        finish();
    }

    private static String deviceType(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "Classic";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "LE";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "Dual";
            default:
                return "Unknown";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
