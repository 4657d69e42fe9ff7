package com.online.aadhaarapp;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.online.aadhaarapp.contracts.ChangeContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.InstantSettlementPresenter;

/**
 * Order settlement, opened from the home grid: shows the AEPS wallet balance that
 * InstantSettlementPresenter fetches, and settles the whole of it as B2B (TrnType "1") or to the
 * agent's own bank (TrnType "2"); the presenter then opens Activity_Confirm_OrderSettlement.
 */
public class Activity_OrderSettlement extends AppCompatActivity implements ChangeContract.ChangeHost {

    private TextView walletBalanceText;
    private RadioGroup settlementTypeGroup;
    private Button settleButton;
    private ChangeContract.ChangePanel presenter;
    private final RetainedStore presenterStore =
            new RetainedStore(getFragmentManager(), Activity_OrderSettlement.class.getName());
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settlement);
        walletBalanceText = (TextView) findViewById(R.id.tvWalletBalance);
        settlementTypeGroup = (RadioGroup) findViewById(R.id.rgSettlementType);
        settleButton = (Button) findViewById(R.id.btnSettle);
        initPresenter();
        presenter.fetchWalletBalance(walletBalanceText);
        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String trnType = settlementTypeGroup.getCheckedRadioButtonId() == R.id.rbB2B ? "1" : "2";
                presenter.settleWallet(trnType, settleButton, Activity_OrderSettlement.this);
            }
        });
    }

    // Creates a new presenter or rebinds the one kept in the retained store
    private void initPresenter() {
        if (presenterStore.attach()) {
            presenter = new InstantSettlementPresenter(this);
            presenterStore.putValue(ChangeContract.ChangePanel.class.getSimpleName(), presenter);
        } else {
            presenter = presenterStore.getValue(ChangeContract.ChangePanel.class.getSimpleName());
            if (presenter == null) {
                presenter = new InstantSettlementPresenter(this);
                presenterStore.putValue(ChangeContract.ChangePanel.class.getSimpleName(), presenter);
            } else {
                presenter.bindHost(this);
            }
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
        return getApplicationContext();
    }
}
