package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;

public interface ProfileContract {
    interface ProfilePanel {

        /**
         * smsPin is a Boolean, not a boolean, so it may be null, and unboxing null throws
         * NullPointerException.
         */
        void validateOtp(String mobileNo, String smspwd, String agentId, String otp, String deviceId, String imeiNo, Boolean smsPin, Activity activity, Button submitButton);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ProfileHost host);
    }

    interface ProfileHost {

        Activity getActivity();

    }
}
