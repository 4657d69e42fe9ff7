/*
 * A payment panel that is bound to its host through bindHost, and a host that shows toasts and
 * supplies a Context.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public interface PaymentContract {
    interface PaymentPanel {
        /**
         * Three Strings come before paybank_et and seven follow fab, so a swapped pair still
         * compiles; keep callers in this order.
         */
        void submitPayment(Activity ct, String payemail_et, String payphone_et, String payamount_et, EditText paybank_et, Button fab, String paymentactivevalue, String paymentactivevalue2, String paymentactivevalue3, String paymentactivevalue4, String paymentactivevalue5, String paymentactivevalue6, String payphone, boolean b);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(PaymentHost host);
    }

    interface PaymentHost {

        void showToast(Toast toast);

        Context getContext();
    }
}
