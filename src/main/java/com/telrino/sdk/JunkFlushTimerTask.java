package com.telrino.sdk;

import java.util.TimerTask;

/**
 * Ends the flushing of stale bytes from the reader's input before a mode change, once the
 * manager's junk wait has passed.
 */
final class JunkFlushTimerTask extends TimerTask {

    private final DeviceLicenseManager manager;

    JunkFlushTimerTask(DeviceLicenseManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.junkFlushed = true;
    }
}
