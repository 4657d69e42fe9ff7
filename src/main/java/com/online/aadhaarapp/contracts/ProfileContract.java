package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.widget.Button;

public interface ProfileContract {
    interface ProfilePanel {

        /**
         * aBoolean is a Boolean, not a boolean, so it may be null, and unboxing null throws
         * NullPointerException.
         */
        void saveProfile(String massage, String AppFont, String phone_no, String mUniqueId, String txtmessageuuid, String txtmessagetext, Boolean aBoolean, Activity activity, Button button);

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
