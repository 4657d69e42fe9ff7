/*
 * A registration panel that bindHost links to a host, which supplies a Context through
 * getAppContext.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public interface RegisterContract {
    interface RegisterPanel {

        /**
         * Nine EditTexts are followed by nine adjacent Strings, firstName through districtId, so a
         * swapped pair of either kind still compiles; keep callers in this order.
         */
        void fillRegistration(EditText inputAddress, EditText inputBlock, EditText inputCity, EditText inputLandmark, EditText inputLocation, EditText inputMohhalla, EditText inputPanNo, EditText inputPinCode, EditText inputShopName, String firstName, String middleName, String lastName, String emailId, String mobileNo, String phoneNo, String birthDate, String stateId, String districtId, Button submitButton, Activity activity);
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
