// Stand-in for DeviceSession of the Bluetooth reader's SDK (com.telrino.sdk), which cannot be had:
// the session over the reader's serial link that MorphoDevice_Main_Activity's baud-rate change
// uses. There is no reader to send commands to; it keeps the SDK's licence gate: the baud rate is
// changed only when the licence manager has been activated and enables the reader's
// printer/command mode, as DeviceLicenseManager.changeMode requires.
package com.telrino.sdk;

public class DeviceSession {

    /** The SDK's status codes: done, failed, and "the licence does not enable this". */
    static final int DONE = 10;
    static final int FAILED = -1;
    static final int NOT_LICENSED = -52;

    private final DeviceLicenseManager manager;
    private int baudRate;
    private String portConfig;

    public DeviceSession(DeviceLicenseManager manager, int baudRate, String portConfig) {
        this.manager = manager;
        this.baudRate = baudRate;
        this.portConfig = portConfig;
    }

    /** Asks the reader to switch to the session's baud rate; DONE (10) means the link must be rebuilt. */
    public int applyBaudRate() {
        if (manager == null || !manager.getInitialized()) {
            return FAILED;
        }
        if (!manager.getPrinterMagEnabled()) {
            return NOT_LICENSED;
        }
        System.out.println("[stand-in reader] baud rate " + baudRate + " " + portConfig);
        return DONE;
    }

    /** Opens the session again over the rebuilt link with these settings. */
    public int reconnect(int baudRate, String portConfig) {
        this.baudRate = baudRate;
        this.portConfig = portConfig;
        return applyBaudRate();
    }
}
