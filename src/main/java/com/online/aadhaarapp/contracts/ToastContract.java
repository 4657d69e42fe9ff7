/*
 * A toast view takes text, a title, a key, a count and a Button in showToast. Its host receives a
 * Toast through setToast and supplies two Contexts.
 */
package com.online.aadhaarapp.contracts;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

public interface ToastContract {

    interface ToastView {

        void showToast(String toastText, String toastTitle, String toastKey, int count, Button fab);

        void bindHost(ToastHost host);
    }

    interface ToastHost {

        Context getContext();

        void setToast(Toast toast);

        Context getAppContext();

    }
}
