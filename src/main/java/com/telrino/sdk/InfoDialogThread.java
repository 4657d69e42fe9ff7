package com.telrino.sdk;

import android.app.Dialog;
import android.os.SystemClock;

/** Closes the manager's licence information dialog a few seconds after it was shown. */
final class InfoDialogThread extends Thread {

    private static final long SHOW_MILLIS = 5000;

    private final Dialog dialog;

    InfoDialogThread(DeviceLicenseManager manager, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        SystemClock.sleep(SHOW_MILLIS);
        // Dialog.dismiss hands itself to the dialog's own thread when called from another one.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
