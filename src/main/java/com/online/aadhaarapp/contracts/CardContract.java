/*
 * Interfaces that a card panel and its host implement. Both are nested in a class, so each is
 * declared public to be visible outside this package. The panel is handed a host through bindHost
 * and takes widgets and form values in its other methods. The host shows toasts or text messages
 * and returns two activities.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customcardlibrary.AadhaarCardView;

public class CardContract {
    public interface CardPanel {

        /**
         * aadhaarNo through bankUrl are five adjacent Strings, so a swapped pair still compiles;
         * keep callers in this order.
         */
        void onCardResult(int requestCode, int resultCode, Intent data, AadhaarCardView cardView, EditText mobileInput, String aadhaarNo, String maskedAadhaarNo, String bankId, String bankName, String bankUrl, int deviceType, TextView deviceNameText, String deviceName, String macAddress);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(CardHost host);
        void validateInput(String aadhaarNumber, String unused, EditText name, EditText mobileNumber, String bankId, boolean validNumber, int deviceType, Button proceed, int serviceType);
    }

    public interface CardHost {

        void showToast(Toast aToast);

        void showMessage(String message);

        Activity getActivity();

        Activity getViewActivity();
    }
}
