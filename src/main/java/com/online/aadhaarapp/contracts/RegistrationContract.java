package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public interface RegistrationContract {
    interface AgentSubmitPresenter {

        /**
         * attachView
         * binds a recreated view to the retained presenter
         */
        void attachView(AgentSubmitView view);

        /**
         * The fields of the three steps in the order the first two screens gather them, then the
         * four spinner codes and the four Base64 images. A swapped pair still compiles, so every
         * call must keep this exact order.
         */
        void sendRequest(String firstName, String middleName, String lastName, String emailId,
                         String phone1, String phone2, String birthDate, String stateId,
                         String districtId, String address, String block, String city,
                         String landmark, String location, String mohhalla, String panNo,
                         String pinCode, String shopName, String shopType, String qualificationType,
                         String populationType, String locationType, String identityProofImage,
                         String addressProofImage, String shopImage, String passportImage,
                         Button submitButton, Activity activity);
    }

    interface AgentSubmitView {

        /** The host Activity; the presenter casts it to Activity. */
        Context getAppContext();
    }
}
