package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public interface OtpContract {
    interface OtpPanel {
        /**
         * trnNo is an Integer, not an int, so it may be null, and unboxing null throws
         * NullPointerException.
         */
        void sendOtp(String trnType, Integer trnNo, String settleAmount, Button button, Activity activity);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(OtpHost host);
    }

    interface OtpHost {

        Context getContext();

    }
}
