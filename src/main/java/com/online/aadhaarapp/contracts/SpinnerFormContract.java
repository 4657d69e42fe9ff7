/*
 * A form panel takes IFSC and branch widgets in verifyIfsc, a Spinner with a bank name in
 * selectSpinnerItem, and account values in submitForm. Its host supplies a Context.
 */
package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public interface SpinnerFormContract {
    interface SpinnerFormPanel {

        void verifyIfsc(EditText ifscEdit, EditText branchEdit, TextView branchText, Button verifyButton);
        void selectSpinnerItem(Spinner spinner, String bank);
        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SpinnerFormHost host);

        /**
         * These are five adjacent Strings, so a swapped pair still compiles.
         */
        void submitForm(String branchName, String holderName, String accountNo, String ifsc, String autoNo, Button submitButton);

    }

    interface SpinnerFormHost {

        Context getContext();

    }
}
