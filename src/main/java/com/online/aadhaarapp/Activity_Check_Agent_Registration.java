package com.online.aadhaarapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.contracts.SummaryContract;
import com.online.aadhaarapp.presenter.AgentRegistrationPresenterImpl;

/**
 * Screen showing the agent's registration status and BCID. It acts as the SummaryHost the
 * presenter reports back to.
 */
public class Activity_Check_Agent_Registration
        extends AppCompatActivity
        implements SummaryContract.SummaryHost {

    private PermissionHelper permissionHelper;
    private TextView statusText;
    private TextView bcidText;
    private AadhaarAppUtils utils;
    private ImageView refreshImage;

    private SummaryContract.SummaryPanel presenter;
    /**
     * The store is named after this class. Each presenter is kept in it under its contract's
     * simple name, so create and restore must use the same key.
     */
    private final RetainedStore presenterStore = new RetainedStore(getFragmentManager(), Activity_Check_Agent_Registration.class.getName());

    private long lastClickTime = 0;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_agent_registration);

        initViews();
        // The presenter must exist before the PermissionHelper is built, because that helper's
        // onPermissionsGranted callback calls it.
        initPresenter();

        // The summary is filled only once onPermissionsGranted fires, not directly from onCreate.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                presenter.fillSummary(statusText, bcidText, Activity_Check_Agent_Registration.this);
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                presenter.fillSummary(statusText, bcidText, Activity_Check_Agent_Registration.this);
            }
        });

    }

    private void initViews() {
        utils = new AadhaarAppUtils();
        statusText = (TextView) findViewById(R.id.tvStatus);
        bcidText = (TextView) findViewById(R.id.tvBCID);
        refreshImage = (ImageView) findViewById(R.id.ivRefreshStatus);
    }

    public Activity getActivity() {
        return this;
    }

    // Creates the presenter on first start, otherwise reattaches the retained one
    public void initPresenter() {
        try {
            // The checked reflection exceptions are rethrown unchecked, so a failure here ends
            // onCreate.
            if(presenterStore.attach())
                createPresenter(this);
            else
                restorePresenter(this);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void createPresenter(SummaryContract.SummaryHost host) throws InstantiationException, IllegalAccessException {
        presenter = new AgentRegistrationPresenterImpl(host);
        presenterStore.putValue(SummaryContract.SummaryPanel.class.getSimpleName(), presenter);
    }

    private void restorePresenter(SummaryContract.SummaryHost host) throws InstantiationException, IllegalAccessException {
        // If nothing is stored under the key, a new presenter is created. Otherwise the retained
        // one is bound to this instance so its callbacks reach the current screen.
        presenter = presenterStore.getValue(SummaryContract.SummaryPanel.class.getSimpleName());
        if(presenter==null)
            createPresenter(host);
        else
            presenter.bindHost(host);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The exit dialog is shown and the key is consumed, so the screen stays until it is answered.
                utils.showExitConfirmDialog("Logout", "", "Do You Really Want To Exit ?", this, R.drawable.ic_grey_logout_icon);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 is forwarded to the helper.
        if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // Helper state goes into the bundle before super saves the rest.
        permissionHelper.saveInstanceState(outstate);
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
