/*
 * A confirm panel and the host it is bound to through bindHost; the host shows toasts and titled
 * dialogs and returns two activities.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public interface ConfirmContract {

    interface ConfirmPanel {
        /**
         * mode and paymentactivity are both Strings, and isDMT and hasEnvelope are both booleans,
         * so a swapped pair still compiles.
         */
        void confirmDetails(String mode, EditText amount, EditText bank, EditText reference, String paymentactivity, boolean isDMT, int paymentNo, Button fab, boolean hasEnvelope);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ConfirmHost host);
    }

    interface ConfirmHost {

        void showToast(Toast toast);

        void showDialog(String dialogTitle, String dialogMessage);

        Activity getActivity();

        Activity getViewActivity();

    }
}
