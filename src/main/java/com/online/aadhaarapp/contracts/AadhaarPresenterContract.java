package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

/**
 * The fingerprint capture screen of the older balance inquiry flow (Activity_BiometricMain_Validate)
 * and its presenter, which takes every result the screen gets together with the transaction's data.
 */
public class AadhaarPresenterContract {

    public interface View {

        Activity getActivity();
    }

    public interface Presenter {

        void attachView(View view);

        void onActivityResult(int requestCode, int resultCode, Intent data, ImageView fingerprintImage, int serviceType,
                              String aadhaarNumber, String maskedAadhaarNumber, String amount, String bankId,
                              String secugenDeviceInfo, String bankName, String bankUrl, String timeStamp, String stan,
                              String requestId, String dynamicUrl, int deviceType, String deviceName, String macAddress,
                              String trnId);
    }
}
