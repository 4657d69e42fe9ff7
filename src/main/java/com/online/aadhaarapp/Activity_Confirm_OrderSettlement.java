package com.online.aadhaarapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.contracts.OtpContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.SettlementPresenterImpl;

/**
 * Confirmation screen for a settlement. It shows details passed in the intent extras and asks the
 * presenter to send an OTP when the user settles.
 */
public class Activity_Confirm_OrderSettlement extends AppCompatActivity implements OtpContract.OtpHost {

    private PermissionHelper permissionHelper;
    private AadhaarAppUtils utils;
    private Integer trnNo;
    private String trnType = "";
    private String charge = "";
    private String settleAmount = "";
    private String actualSettleAmount = "";

    private TextView amountText;
    private TextView chargeText;
    private TextView settleAmountText;
    private TextView transactionNoText;
    private TextView trnTypeText;
    private Button settleNowButton;
    private Button cancelButton;

    private OtpContract.OtpPanel presenter;
    private final RetainedStore presenterStore = new RetainedStore(getFragmentManager(), Activity_Confirm_OrderSettlement.class.getName());
    private long lastClickTime = 0;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_ordersettlement);

        // Nothing here waits for onPermissionsGranted, so the callback is empty.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });
        initViews();
        initPresenter();

        // Charge and ActualSettleAmount arrive as doubles and are shown through String.valueOf.
        // For example, 12.5 shows as "12.5" and 100 as "100.0". An absent double key gives 0.0, so
        // those two fields show "0.0" rather than "-".
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            trnNo = extras.getInt("TrnNo");
            trnType = extras.getString("TrnType");
            charge = String.valueOf(extras.getDouble("Charge"));
            settleAmount = extras.getString("SettleAmount");
            actualSettleAmount = String.valueOf(extras.getDouble("ActualSettleAmount"));
        }

        // An empty value is replaced by "-".
        transactionNoText.setText(trnNo.toString().equalsIgnoreCase("") ? "-" : trnNo.toString());
        chargeText.setText(charge.equalsIgnoreCase("") ? "-" : charge);
        // settleAmountText shows ActualSettleAmount, while amountText shows SettleAmount.
        settleAmountText.setText(actualSettleAmount.equalsIgnoreCase("") ? "-" : actualSettleAmount);
        amountText.setText(settleAmount.equalsIgnoreCase("") ? "-" : settleAmount);

        // TrnType "1" selects the B2B label. Any other value shows the self-bank label.
        if(trnType.equalsIgnoreCase("1")){
            trnTypeText.setText(getString(R.string.B2B_Type));
        }else{
            trnTypeText.setText(getString(R.string.SelfBank_Type));
        }

        settleNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The request carries the SettleAmount string as received, not ActualSettleAmount.
                presenter.sendOtp(trnType, trnNo, settleAmount, settleNowButton, Activity_Confirm_OrderSettlement.this);

            }
        });

        // This button shares lastClickTime with the settle button, so a tap on either blocks both
        // for one second.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Display dialog
                utils.showConfirmHomeDialog(Activity_Confirm_OrderSettlement.this,  "Status", "Are you sure you want to cancel Settlement ?");
            }
        });

    }

    private void initViews() {
        utils = new AadhaarAppUtils();
        transactionNoText = (TextView)findViewById(R.id.tvTransactionNo);
        trnTypeText = (TextView)findViewById(R.id.tvTrnType);
        chargeText = (TextView)findViewById(R.id.tvCharge);
        settleAmountText = (TextView)findViewById(R.id.tvSettleAmount);
        amountText = (TextView)findViewById(R.id.tvAmount);
        settleNowButton = (Button)findViewById(R.id.btnSettleNow);
        cancelButton = (Button)findViewById(R.id.btnCancel);
    }

    public Activity getActivity() {
        return this;
    }

    // Creates the presenter on first start, otherwise reattaches the retained one
    public void initPresenter() {
        try {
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

    private void createPresenter(OtpContract.OtpHost host) throws InstantiationException, IllegalAccessException {
        presenter = new SettlementPresenterImpl(host);
        presenterStore.putValue(OtpContract.OtpPanel.class.getSimpleName(), presenter);
    }

    private void restorePresenter(OtpContract.OtpHost host) throws InstantiationException, IllegalAccessException {
        // If nothing is stored under the key, a new presenter is created. Otherwise the retained
        // one is bound to this instance.
        presenter = presenterStore.getValue(OtpContract.OtpPanel.class.getSimpleName());
        if(presenter==null)
            createPresenter(host);
        else
            presenter.bindHost(host);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back goes straight home without the confirmation the cancel button shows, and
                // the key is still passed to super.
                utils.goToHome(this);
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 11) {
            permissionHelper.recheckPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
