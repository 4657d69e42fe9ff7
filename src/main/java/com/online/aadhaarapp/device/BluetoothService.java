package com.online.aadhaarapp.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * The serial (SPP) link to the Bluetooth reader: an RFCOMM socket to the paired device. stop()
 * closes it; start() opens it again to the device it last reached, as after a baud-rate change.
 */
public class BluetoothService {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device;
    private BluetoothSocket socket;

    public synchronized BluetoothSocket connect(BluetoothDevice target) throws IOException {
        stop();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        BluetoothSocket opened = target.createRfcommSocketToServiceRecord(SERIAL_PORT);
        opened.connect();
        device = target;
        socket = opened;
        return socket;
    }

    public synchronized void start() {
        if (device != null && socket == null) {
            try {
                connect(device);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /** True while no link is open. */
    public synchronized boolean isIdle() {
        return socket == null;
    }
}
