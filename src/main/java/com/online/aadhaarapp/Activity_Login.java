package com.online.aadhaarapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.adapter.FingerprintLogin;
import com.online.aadhaarapp.contracts.LoginContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.LoginPresenter;

import encrypted.preferences.lib.core.builder.SecurePreferencesBuilder;

/**
 * The launcher: password login through LoginPresenter, and fingerprint login through
 * FingerprintLogin where the device has an enrolled sensor.
 */
public class Activity_Login extends AppCompatActivity implements LoginContract.LoginHost {

    private EditText userNameInput, passwordInput;
    private Button loginButton;
    private ProgressBar progressBar;
    private TextView versionText;
    private CheckBox rememberMe;
    private LoginContract.LoginPanel presenter;
    private final RetainedStore presenterStore =
            new RetainedStore(getFragmentManager(), Activity_Login.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameInput = (EditText) findViewById(R.id.etUserName);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        progressBar = (ProgressBar) findViewById(R.id.pbLogin);
        versionText = (TextView) findViewById(R.id.tvVersion);
        rememberMe = (CheckBox) findViewById(R.id.cbRememberMe);
        initPresenter();
        fillRememberedLogin();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.login(userNameInput, passwordInput, loginButton, progressBar,
                        Activity_Login.this, versionText, rememberMe);
            }
        });
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            new FingerprintLogin(this).startAuth(fingerprintManager, null);
        }
    }

    // Creates a new presenter or rebinds the one kept in the retained store
    private void initPresenter() {
        if (presenterStore.attach()) {
            presenter = new LoginPresenter(this);
            presenterStore.putValue(LoginContract.LoginPanel.class.getSimpleName(), presenter);
        } else {
            presenter = presenterStore.getValue(LoginContract.LoginPanel.class.getSimpleName());
            if (presenter == null) {
                presenter = new LoginPresenter(this);
                presenterStore.putValue(LoginContract.LoginPanel.class.getSimpleName(), presenter);
            } else {
                presenter.bindHost(this);
            }
        }
    }

    // Fills the fields from the "loginPrefs" that LoginPresenter writes when "remember me" is checked
    private void fillRememberedLogin() {
        SharedPreferences loginPrefs = new SecurePreferencesBuilder().withContext(this)
                .withKeyEncryption(true).withValueEncryption(true).withName("loginPrefs")
                .withPassword(AadhaarAppUtils.getPrefsKey(this)).build();
        if (loginPrefs.getBoolean("saveLogin", false)) {
            userNameInput.setText(loginPrefs.getString("LOGINUSERNAME", ""));
            passwordInput.setText(loginPrefs.getString("LOGINPASSWORD", ""));
            rememberMe.setChecked(true);
        }
    }

    @Override
    public void showToast(Toast toast) {
        toast.show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getAppContext() {
        return this;
    }
}
