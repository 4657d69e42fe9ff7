/*
 * A validation panel and its host, both nested in a class and so declared public to be visible
 * outside the package. The host shows toasts and messages and returns two activities.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ValidationContract {
    public interface ValidationPanel {
        /**
         * validNumber and isInquiry are both booleans, so a swapped pair still compiles.
         */
        void validateInput(String aadhaarNumber, String bankId, boolean validNumber, EditText name, EditText mobileNumber, int deviceType, Button proceed, boolean isInquiry);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ValidationHost host);
    }

    public interface ValidationHost {

        void showToast(Toast aToast);

        void showMessage(String message);

        Activity getActivity();

        Activity getViewActivity();
    }
}
