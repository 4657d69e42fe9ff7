/*
 * An item panel takes field widgets, an amount String, a service int and an Activity in
 * renderItem, and receives through bindHost a host that declares no methods.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

public interface ItemContract {
    interface ItemPanel {

        void renderItem(EditText accno_et, EditText amount_et, String amount, EditText lcc_mphone_et, Button submit, int service, Activity activity);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ItemHost host);
    }

    interface ItemHost {

    }
}
