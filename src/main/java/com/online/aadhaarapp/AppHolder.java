package com.online.aadhaarapp;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.online.aadhaarapp.device.BluetoothService;

/**
 * The application object. It keeps itself in a static field so that code without a Context of
 * its own (ApiService, the presenters, the encrypted preference files) can reach the
 * application context.
 */
public class AppHolder extends Application {

    private static AppHolder instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /* ---------------- device ---------------- */

    /** The serial link to the Bluetooth reader, and the socket and device of the open connection. */
    public BluetoothService bluetoothService = new BluetoothService();
    public BluetoothSocket activeConnection;
    public BluetoothDevice activeDevice;

    /** Opens the link to the Bluetooth device with this address; false when it cannot be reached. */
    public boolean connect(String macAddress) {
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
            activeConnection = bluetoothService.connect(device);
            activeDevice = device;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void disconnect() {
        bluetoothService.stop();
        activeConnection = null;
        activeDevice = null;
    }
}
