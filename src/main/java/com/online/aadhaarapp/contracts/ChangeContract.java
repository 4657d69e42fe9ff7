/*
 * A change panel whose fetchWalletBalance takes a TextView and whose settleWallet takes a
 * transaction-type String, a Button and an Activity. Its host shows toasts and supplies two
 * Contexts, and bindHost joins the two.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public interface ChangeContract {
    interface ChangePanel {
        void fetchWalletBalance(TextView balanceView);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ChangeHost host);

        void settleWallet(String trnType, Button settleButton, Activity activity);
    }

    interface ChangeHost {

        void showToast(Toast toast);

        Context getContext();

        Context getAppContext();

    }
}
