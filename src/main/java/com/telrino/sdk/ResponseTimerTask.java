package com.telrino.sdk;

import java.util.TimerTask;

/**
 * Fires when the reader has not answered a command in time: the manager's wait loops stop on the
 * flag it sets.
 */
final class ResponseTimerTask extends TimerTask {

    ResponseTimerTask(DeviceLicenseManager manager) {
    }

    @Override
    public void run() {
        DeviceLicenseManager.responseTimedOut = true;
    }
}
