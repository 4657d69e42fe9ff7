package com.online.aadhaarapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.ProfileContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.ValidateOtpPresenter;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * The login's second step: the OTP the server sent, or the SMS PIN where the login's IsOTP is not
 * "1", checked by ValidateOtpPresenter, which opens Activity_Home.
 */
public class Activity_Login_OTP extends AppCompatActivity implements ProfileContract.ProfileHost {

    private EditText otpInput;
    private Button submitButton;
    private boolean smsPin;
    private ProfileContract.ProfilePanel presenter;
    private final RetainedStore presenterStore =
            new RetainedStore(getFragmentManager(), Activity_Login_OTP.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp);
        otpInput = (EditText) findViewById(R.id.etOtp);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        final AadhaarAppUtils utils = new AadhaarAppUtils();
        SharedPreferences loginDetails = new SecurePreferencesBuilder().withContext(this)
                .withKeyEncryption(true).withValueEncryption(true).withName("KeyLoginDetails")
                .withPassword(AadhaarAppUtils.getPrefsKey(this)).build();
        smsPin = !loginDetails.getString("IsOTP", "1").equals("1");
        otpInput.setHint(smsPin ? R.string.enter_sms_pin : R.string.enter_otp);
        initPresenter();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mobileAndPin = utils.getMobileAndPin(Activity_Login_OTP.this);
                String entered = otpInput.getText().toString().trim();
                presenter.validateOtp(mobileAndPin[0], smsPin ? entered : mobileAndPin[1],
                        utils.getMemberNo(Activity_Login_OTP.this), entered,
                        utils.getAndroidId(Activity_Login_OTP.this),
                        utils.getDeviceSerialsJoined(Activity_Login_OTP.this), smsPin,
                        Activity_Login_OTP.this, submitButton);
            }
        });
    }

    // Creates a new presenter or rebinds the one kept in the retained store
    private void initPresenter() {
        if (presenterStore.attach()) {
            presenter = new ValidateOtpPresenter(this);
            presenterStore.putValue(ProfileContract.ProfilePanel.class.getSimpleName(), presenter);
        } else {
            presenter = presenterStore.getValue(ProfileContract.ProfilePanel.class.getSimpleName());
            if (presenter == null) {
                presenter = new ValidateOtpPresenter(this);
                presenterStore.putValue(ProfileContract.ProfilePanel.class.getSimpleName(), presenter);
            } else {
                presenter.bindHost(this);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
