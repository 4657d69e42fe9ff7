/*
 * Four nested interfaces, two of them empty. DetailForm takes form widgets in submitDetails and
 * has both bindHost and unbindHost for its host. DetailHost returns two activities and shows
 * toasts and titled dialogs.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public interface DetailContract {

    interface DetailPanel {


    }

    interface DetailFooter {


    }

    interface DetailForm {

        /**
         * validateNumber and isEnable are both booleans, so passing them in swapped order still
         * compiles.
         */
        void submitDetails(String aadhaarNumber, EditText name, EditText amount, EditText mobileNumber, String bankId, boolean validateNumber, int deviceType, Button submitButton, boolean isEnable);

        void bindHost(DetailHost host);

        void unbindHost(DetailHost host);
    }

    interface DetailHost {

        Activity getContext();

        Activity getActivity();

        void showToast(Toast toast);

        void showDialog(String dialogTitle, String dialogMessage);
    }
}
