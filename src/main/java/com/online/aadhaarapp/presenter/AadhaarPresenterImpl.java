/*
 * The presenter reaches its screen only through a weak reference, so attachView must be given the
 * recreated screen before a result comes back after a configuration change. Each result passes a
 * chain of early returns: the info reply, then unknown codes or empty captures, then an unreadable
 * PID block, then a refused capture. Every failed capture resets the fingerprint image to grey.
 * Only a capture that gets past all of them turns the image static and starts a confirm screen,
 * passing every transaction field the host handed in through one Bundle.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.online.aadhaarapp.Activity_BalInquiry_Confirm_Transaction;
import com.online.aadhaarapp.Activity_Deposit_Confirm_Transaction;
import com.online.aadhaarapp.Activity_Withdraw_Confirm_Transaction;
import com.online.aadhaarapp.Pojo.SecugenResponseBean;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.AadhaarPresenterContract;

import java.lang.ref.WeakReference;

/**
 * Reads the RD service replies of the older capture screen (Activity_BiometricMain_Validate):
 * request 1 is the device info, shown as it is; 2, 5, 3 and 4 are the captures of device types 1
 * to 4. An accepted capture (errCode "0") opens the confirm screen of the service type (1 balance
 * inquiry, 2 deposit, 3 withdrawal) with the transaction's data and the parsed PID block.
 */
public class AadhaarPresenterImpl implements AadhaarPresenterContract.Presenter {

    /**
     * Weak so that the retained presenter does not keep a destroyed Activity alive; view.get() is
     * used without a null check, so a view must be attached whenever a result is delivered.
     */
    private WeakReference<AadhaarPresenterContract.View> view;
    private AadhaarAppUtils utils;

    public AadhaarPresenterImpl(AadhaarPresenterContract.View view) {
        this.view = new WeakReference<AadhaarPresenterContract.View>(view);
        utils = new AadhaarAppUtils();
    }

    @Override
    public void attachView(AadhaarPresenterContract.View view) {
        this.view = new WeakReference<AadhaarPresenterContract.View>(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ImageView fingerprintImage, int serviceType,
                                 String aadhaarNumber, String maskedAadhaarNumber, String amount, String bankId,
                                 String secugenDeviceInfo, String bankName, String bankUrl, String timeStamp, String stan,
                                 String requestId, String dynamicUrl, int deviceType, String deviceName, String macAddress,
                                 String trnId) {
        // Read before any branch because the dialog, the toast and the confirm intent all need it;
        // a cleared reference makes this throw a NullPointerException.
        Activity activity = view.get().getActivity();
        // Request 1 only reports device info: the reply text is shown and the fingerprint image is
        // left as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                utils.showMessageDialog("Return from RD", data.getStringExtra("DEVICE_INFO"), activity);
            }
            return;
        }
        // Codes 2, 5, 3 and 4 are the capture requests; any other code is handled like a cancelled
        // capture.
        boolean capture = requestCode == 2 || requestCode == 5 || requestCode == 3 || requestCode == 4;
        // Example: request 3 with RESULT_CANCELED, or RESULT_OK without a PID_DATA extra, both
        // grey the image and stop here.
        if (!capture || resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("PID_DATA")) {
            fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
            return;
        }
        String pidData = data.getStringExtra("PID_DATA");
        // A null bean means the PID XML gave no usable response, so the user is asked to capture
        // again.
        SecugenResponseBean bean = utils.parsePidData(pidData);
        if (bean == null) {
            Toast.makeText(activity, "Fingerprint not detected!Try again", Toast.LENGTH_SHORT).show();
            fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
            return;
        }
        // The error code is compared as text; any value other than "0" shows the RD service's own
        // error info.
        if (!bean.getResp_ErrorCode().equals("0")) {
            utils.showStatusDialog(bean.getResp_ErrorInfo(), activity);
            fingerprintImage.setImageResource(R.drawable.grey_default_fingerprint);
            return;
        }
        fingerprintImage.setImageResource(R.drawable.static_fingerprint);
        // The reader's serial number goes to the server with the capture.
        bean.setResp_SrNo(bean.getAdditionalInfoSrnoValue());
        Intent confirm;
        // Example: serviceType 3 opens Activity_Withdraw_Confirm_Transaction with
        // FromWithdrawBioMetric set to "true".
        if (serviceType == 1) {
            confirm = new Intent(activity, Activity_BalInquiry_Confirm_Transaction.class).putExtra("FromBalInquiryBioMetric", "true");
        } else if (serviceType == 2) {
            confirm = new Intent(activity, Activity_Deposit_Confirm_Transaction.class).putExtra("FromDepositBioMetric", "true");
        } else if (serviceType == 3) {
            confirm = new Intent(activity, Activity_Withdraw_Confirm_Transaction.class).putExtra("FromWithdrawBioMetric", "true");
        } else {
            return;
        }
        // The confirm screens read these keys; the raw PID XML (KEY_PIDBLOCK) and its parsed bean
        // travel together, and KeyOrderID is always sent empty.
        Bundle bundle = new Bundle();
        bundle.putString("UserAdhaarNo", aadhaarNumber);
        bundle.putString("UserMaskedAdhaarNo", maskedAadhaarNumber);
        bundle.putString("UserAmount", amount);
        bundle.putString("SelectedBankId", bankId);
        bundle.putInt("ServiceType", serviceType);
        bundle.putString("SecugenDeviceInfo", secugenDeviceInfo);
        bundle.putString("SelectedBankName", bankName);
        bundle.putString("SelectedBankUrl", bankUrl);
        bundle.putString("TrnId", trnId);
        bundle.putString("KEY_PIDBLOCK", pidData);
        bundle.putSerializable("SecugenBean", bean);
        bundle.putString("KEY_TimeStamp", timeStamp);
        bundle.putString("KEY_STAN", stan);
        bundle.putString("KEY_RequestID", requestId);
        bundle.putString("KEY_DynamicURL", dynamicUrl);
        bundle.putInt("KEY_DEVICE_TYPE", deviceType);
        bundle.putString("DeviceName", deviceName);
        bundle.putString("MacAddress", macAddress);
        bundle.putString("KeyOrderID", "");
        activity.startActivity(confirm.putExtras(bundle));
    }
}
