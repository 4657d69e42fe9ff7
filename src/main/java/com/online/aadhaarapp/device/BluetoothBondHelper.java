package com.online.aadhaarapp.device;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs with a Bluetooth device and removes the pairing. removeBond is hidden from apps, so both
 * are called through reflection; the system reports the outcome with ACTION_BOND_STATE_CHANGED.
 */
public class BluetoothBondHelper {

    public static boolean createBond(BluetoothDevice device) throws Exception {
        return invoke(device, "createBond");
    }

    public static boolean removeBond(BluetoothDevice device) throws Exception {
        return invoke(device, "removeBond");
    }

    private static boolean invoke(BluetoothDevice device, String name) throws Exception {
        Method method = BluetoothDevice.class.getMethod(name);
        return (Boolean) method.invoke(device);
    }
}
