package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public interface OtpContract {
    interface OtpPanel {
        /**
         * country_code is an Integer, not an int, so it may be null, and unboxing null throws
         * NullPointerException.
         */
        void sendOtp(String myText, Integer country_code, String channel, Button bbnn, Activity activity);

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
