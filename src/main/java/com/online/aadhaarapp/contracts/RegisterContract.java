package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public interface RegisterContract {
    interface RegisterPanel {

        /**
         * Nine Strings follow the EditTexts. A swapped pair still compiles, so every call must
         * keep this exact order.
         */
        void fillRegistration(EditText pmobile_et, EditText first_et, EditText last_et, EditText address_et, EditText business_name_et, EditText ndremitter_et, EditText industrytype_et, EditText email_et, EditText agent_code_et, String handheld_radio_btn1, String handheld_radio_btn2, String cityName, String stateName, String elocation, String handheld_invite_code, String mUniqueId_etxt, String handheld_state_et, String handheld_district_et, Button reg_submit, Activity activity);
        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(RegisterHost host);

    }

    interface RegisterHost {

        Context getAppContext();
    }
}
