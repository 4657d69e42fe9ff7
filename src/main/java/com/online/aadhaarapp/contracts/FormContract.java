/*
 * A form panel takes two EditTexts and a Button in validateForm and is bound to a host that shows
 * toasts and returns two activities.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public interface FormContract {
    interface FormPanel {
        void validateForm(EditText myText, EditText myText2, Button submitBtnn);
        void bindHost(FormHost host);
    }

    interface FormHost {
        void showToast(Toast toast);

        Activity getContext();

        Activity getActivity();
    }
}
