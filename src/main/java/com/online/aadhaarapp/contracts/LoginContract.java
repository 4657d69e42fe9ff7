/*
 * A login panel and its host. login takes the username and password fields, a button, a progress
 * bar, the Activity, a version TextView and a remember-me CheckBox. The host shows toasts and
 * returns two Contexts.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public interface LoginContract {
    interface LoginPanel {
        void login(EditText userNameInput, EditText passwordInput, Button button, ProgressBar progressBar, Activity activity, TextView versionText, CheckBox rememberMe);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(LoginHost host);
    }

    interface LoginHost {

        void showToast(Toast toast);

        Context getContext();

        Context getAppContext();
    }
}
