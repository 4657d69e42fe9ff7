/*
 * A spinner panel that takes form widgets, a Spinner selection and result values, and a host
 * supplying an Activity, to which bindHost binds it.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public interface SpinnerContract {
    interface SpinnerPanel {

        void bindFields(EditText aadhaar_et, EditText amount_et, TextView message_tv, Button submit);

        void selectSpinnerItem(Spinner spinner, int selectedItemPosition);

        /**
         * paramValues, mobile, aadhaar and amount are four adjacent Strings, so a swapped pair
         * still compiles.
         */
        void showResult(String paramValues, String mobile, String aadhaar, String amount, Button submit);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SpinnerHost host);
    }

    interface SpinnerHost {

        Activity getActivity();

    }
}
