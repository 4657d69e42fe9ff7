package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public interface SpinnerFormContract {
    interface SpinnerFormPanel {

        void bindFields(EditText aadhaar_et, EditText amount_et, TextView message_tv, Button submit);
        /**
         * This selects by a bank String, where SpinnerPanel selects by int position.
         */
        void selectSpinnerItem(Spinner spinner, String bank);
        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SpinnerFormHost host);

        /**
         * Five Strings come in a row, and a swapped pair still compiles, so callers must match
         * this order.
         */
        void submitForm(String aadhaar, String amount, String submitType, String selected_item, String bank_details_param, Button submit);

    }

    interface SpinnerFormHost {

        Context getContext();

    }
}
