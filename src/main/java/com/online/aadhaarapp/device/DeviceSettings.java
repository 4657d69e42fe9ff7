package com.online.aadhaarapp.device;

/**
 * Serial settings of the link to the Bluetooth reader, which MorphoDevice_Main_Activity's
 * baud-rate change hands to the reader's session.
 */
public class DeviceSettings {

    public static int baudRate = 115200;
    /** Data bits, parity and stop bits. */
    public static String portConfig = "8N1";
}
