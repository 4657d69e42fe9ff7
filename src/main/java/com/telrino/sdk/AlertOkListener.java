package com.telrino.sdk;

import android.content.DialogInterface;

/** OK of the manager's licence alert: closes the alert. */
final class AlertOkListener implements DialogInterface.OnClickListener {

    AlertOkListener(DeviceLicenseManager manager) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
