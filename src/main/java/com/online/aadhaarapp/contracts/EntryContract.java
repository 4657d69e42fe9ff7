/*
 * An entry panel takes two EditTexts, a name, a Button, a service int and an Activity in
 * saveEntry, and its host arrives through bindHost; the host interface has no methods.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

public interface EntryContract {
    interface EntryPanel {

        void saveEntry(EditText mphone_et, EditText mpin_et, String name, Button submit, int service, Activity activity);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(EntryHost host);
    }

    interface EntryHost {

    }
}
