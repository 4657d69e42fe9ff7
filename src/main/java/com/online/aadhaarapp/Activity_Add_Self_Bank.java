package com.online.aadhaarapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.contracts.SpinnerFormContract;
import com.online.aadhaarapp.presenter.BankPresenterImpl;

/**
 * Adds a bank account of the agent (the form Activity_Update_Self_Bank edits). Started with
 * "addSelfBankFrom" (3 from withdraw-to-bank, which opens again after the save; otherwise the
 * saved-account list does).
 */
public class Activity_Add_Self_Bank extends AppCompatActivity implements SpinnerFormContract.SpinnerFormHost {

    private EditText branchNameEdit, holderNameEdit, accountNoEdit, ifscEdit;
    private Button addButton, verifyButton;
    private TextView branchNameText;
    private Spinner bankSpinner;
    private SpinnerFormContract.SpinnerFormPanel presenter;
    private final RetainedStore presenterStore =
            new RetainedStore(getFragmentManager(), Activity_Add_Self_Bank.class.getName());
    private AadhaarAppUtils appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_self_bank);
        appHelper = new AadhaarAppUtils();
        bankSpinner = (Spinner) findViewById(R.id.spMemberBanks);
        branchNameEdit = (EditText) findViewById(R.id.etBranchName);
        holderNameEdit = (EditText) findViewById(R.id.etAccountHolder);
        accountNoEdit = (EditText) findViewById(R.id.etAccountNo);
        ifscEdit = (EditText) findViewById(R.id.etIfscCode);
        addButton = (Button) findViewById(R.id.btnAdd);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        branchNameText = (TextView) findViewById(R.id.tvBranchName);

        if (presenterStore.attach() || presenterStore.getValue(SpinnerFormContract.SpinnerFormPanel.class.getSimpleName()) == null) {
            presenter = new BankPresenterImpl(this);
            presenterStore.putValue(SpinnerFormContract.SpinnerFormPanel.class.getSimpleName(), presenter);
        } else {
            presenter = presenterStore.getValue(SpinnerFormContract.SpinnerFormPanel.class.getSimpleName());
            presenter.bindHost(this);
        }
        presenter.selectSpinnerItem(bankSpinner, "");

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.verifyIfsc(ifscEdit, branchNameEdit, branchNameText, verifyButton);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitForm(branchNameEdit.getText().toString(), holderNameEdit.getText().toString(),
                        accountNoEdit.getText().toString(), ifscEdit.getText().toString(), "", addButton);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            appHelper.goToHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
