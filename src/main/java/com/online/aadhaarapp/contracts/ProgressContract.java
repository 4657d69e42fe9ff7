/*
 * A progress panel whose updateProgress takes an EditText, an Activity, a Button and a
 * DonutProgress view. Its host shows toasts and supplies two Contexts, and bindHost joins them.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;

public interface ProgressContract {
    interface ProgressPanel {
        void updateProgress(EditText taskname, Activity updater, Button now, DonutProgress donut_progress);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ProgressHost host);
    }

    interface ProgressHost {

        void showToast(Toast toast);

        Context getContext();

        Context getAppContext();
    }
}
