/*
 * A search panel that takes contact input fields in submitContactDetails and two SearchableSpinner
 * views in setupSpinners, plus a host that supplies a Context; bindHost links them.
 */
package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.online.aadhaarapp.Utils.SearchableSpinner;

public interface SearchContract {
    interface SearchPanel {
        /**
         * There are seven EditTexts in a row, so passing two fields in the wrong order still
         * compiles.
         */
        void submitContactDetails(EditText inputFirstName, EditText inputMiddleName, EditText inputLastName, EditText inputEmailId, EditText inputMobileNo, EditText inputPhoneNo,
                        EditText inputBirthDate, Button nextButton, Activity activity);

        void setupSpinners(SearchableSpinner stateSpinner, SearchableSpinner districtSpinner, Activity activity);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SearchHost host);
    }


    interface SearchHost {
        Context getAppContext();
    }

}
