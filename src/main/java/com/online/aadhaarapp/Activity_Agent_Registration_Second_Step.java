/*
 * Second agent registration step: collects shop and address details and submits them together with
 * the contact values passed from the first step. onCreate sets up a permission helper with an
 * empty grant callback and binds the nine input fields. It then gets the presenter from a retained
 * store, reusing and rebinding a stored one when present, and reads the first-step values from the
 * launching intent's extras. The Next button, limited to one accepted tap per second, hands every
 * field view and every first-step string to the presenter's fillRegistration. Back finishes the
 * activity, and permission results, activity results and saved state are routed to the helper.
 */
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
import android.widget.EditText;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.PermissionCallback;
import com.online.aadhaarapp.Utils.PermissionHelper;
import com.online.aadhaarapp.contracts.RegisterContract;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.presenter.AgentAddressPresenterImpl;

public class Activity_Agent_Registration_Second_Step extends AppCompatActivity implements RegisterContract.RegisterHost {

    /**
     * Keyed by this class's name; the presenter lives under the simple name of
     * RegisterContract.RegisterPanel, i.e. "RegisterPanel".
     */
    private final RetainedStore presenterStore;
    private EditText shopNameField;
    private EditText addressField;
    private EditText blockField;
    private EditText cityField;
    private EditText landMarkField;
    private EditText locationField;
    private EditText mohhallaField;
    private EditText panNoField;
    private EditText pinCodeField;
    private Button nextButton;
    private PermissionHelper permissionHelper;
    private RegisterContract.RegisterPanel presenter;
    private AadhaarAppUtils utils;
    /**
     * Time of the last accepted Next tap on the elapsedRealtime clock; set to 0 in the
     * constructor.
     */
    private long lastClickTime;
    /**
     * This and the eight strings below hold the first step's values; they keep the "" default when
     * the activity is launched without extras.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String emailId;
    private String mobileNo;
    private String phoneNo;
    private String birthDate;
    private String stateId;
    private String districtId;

    @Override
    public Context getAppContext() {
        return getActivity();
    }

    // Constructor
    public Activity_Agent_Registration_Second_Step() {
        // Every first-step string starts as "", so a launch without extras still passes non-null
        // values to the presenter.
        this.lastClickTime = 0;
        this.firstName = "";
        this.middleName = "";
        this.lastName = "";
        this.emailId = "";
        this.mobileNo = "";
        this.phoneNo = "";
        this.birthDate = "";
        this.stateId = "";
        this.districtId = "";
        this.presenterStore = new RetainedStore(getFragmentManager(), Activity_Agent_Registration_Second_Step.class.getName());
    }

    // Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_registration_second_step);
        // The grant callback does nothing here; the helper is still needed because
        // onActivityResult, onSaveInstanceState and onRequestPermissionsResult all call it.
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
            }
        });
        initViews();
        initPresenter();

        // Values entered in the first registration step
        Bundle extras = getIntent().getExtras();
        // Keys must match the sender's exactly, including "BirthDate", which is mixed case unlike
        // the others. Bundle.getString returns null for an absent key, so when extras exist a
        // missing key replaces the "" default with null.
        if (extras != null) {
            this.firstName = extras.getString("FIRSTNAME");
            this.middleName = extras.getString("MIDDLENAME");
            this.lastName = extras.getString("LASTNAME");
            this.emailId = extras.getString("EMAILID");
            this.mobileNo = extras.getString("MOBILENO");
            this.phoneNo = extras.getString("PHONENO");
            this.birthDate = extras.getString("BirthDate");
            this.stateId = extras.getString("STATEID");
            this.districtId = extras.getString("DISTRICTID");

        }

        // Register click listener for Button
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap less than 1000 ms after the last accepted one is dropped; e.g. accepted at
                // 5000 ms, a tap at 5600 ms returns here, and one at 6100 ms passes and becomes
                // the new reference.
                if (SystemClock.elapsedRealtime() - Activity_Agent_Registration_Second_Step.this.lastClickTime < 1000) {
                    return;
                }
                Activity_Agent_Registration_Second_Step.this.lastClickTime = SystemClock.elapsedRealtime();
                // Argument order: the nine views as address, block, city, landmark, location,
                // mohhalla, PAN, PIN code and shop name, then the nine first-step strings, then
                // the button and this host. The views are passed rather than their text, so
                // reading and checking the input happens in the presenter.
                Activity_Agent_Registration_Second_Step.this.presenter.fillRegistration(Activity_Agent_Registration_Second_Step.this.addressField, Activity_Agent_Registration_Second_Step.this.blockField, Activity_Agent_Registration_Second_Step.this.cityField, Activity_Agent_Registration_Second_Step.this.landMarkField, Activity_Agent_Registration_Second_Step.this.locationField, Activity_Agent_Registration_Second_Step.this.mohhallaField, Activity_Agent_Registration_Second_Step.this.panNoField, Activity_Agent_Registration_Second_Step.this.pinCodeField, Activity_Agent_Registration_Second_Step.this.shopNameField, Activity_Agent_Registration_Second_Step.this.firstName, Activity_Agent_Registration_Second_Step.this.middleName, Activity_Agent_Registration_Second_Step.this.lastName, Activity_Agent_Registration_Second_Step.this.emailId, Activity_Agent_Registration_Second_Step.this.mobileNo, Activity_Agent_Registration_Second_Step.this.phoneNo, Activity_Agent_Registration_Second_Step.this.birthDate, Activity_Agent_Registration_Second_Step.this.stateId, Activity_Agent_Registration_Second_Step.this.districtId, Activity_Agent_Registration_Second_Step.this.nextButton, Activity_Agent_Registration_Second_Step.this);
            }
        });

    }

    // initialize all component
    private void initViews() {
        this.utils = new AadhaarAppUtils();
        this.addressField = (EditText) findViewById(R.id.etAddress);
        this.blockField = (EditText) findViewById(R.id.etBlock);
        this.cityField = (EditText) findViewById(R.id.etCity);
        this.landMarkField = (EditText) findViewById(R.id.etLandMark);
        this.locationField = (EditText) findViewById(R.id.etLocation);
        this.mohhallaField = (EditText) findViewById(R.id.etMohhalla);
        this.panNoField = (EditText) findViewById(R.id.etPanNo);
        this.pinCodeField = (EditText) findViewById(R.id.etPinCode);
        this.shopNameField = (EditText) findViewById(R.id.etShopName);
        this.nextButton = (Button) findViewById(R.id.btnNext);
    }

    public Activity getActivity() {
        return this;
    }

    //init RegisterPanel from fragmentManager
    public void initPresenter() {
        try {
            // When attach() returns true a new presenter is made and stored; otherwise the stored
            // one is looked up.
            if (this.presenterStore.attach()) {
                createPresenter(this);
            } else {
                loadPresenter(this);
            }
        } catch (InstantiationException e) {
            // Both checked exceptions are rethrown unchecked, so a failure here stops onCreate.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Create a new presenter and keep it in the retained store
    private void createPresenter(RegisterContract.RegisterHost host) throws InstantiationException, IllegalAccessException {
        this.presenter = new AgentAddressPresenterImpl(host);
        // Stored under "RegisterPanel", the key loadPresenter reads back.
        this.presenterStore.putValue(RegisterContract.RegisterPanel.class.getSimpleName(), this.presenter);
    }

    private void loadPresenter(RegisterContract.RegisterHost host) throws InstantiationException, IllegalAccessException {
        this.presenter = this.presenterStore.getValue(RegisterContract.RegisterPanel.class.getSimpleName());
        // No presenter is stored under the key, so a fresh one is created and stored.
        if (this.presenter == null) {
            createPresenter(host);
        } else {
            // A reused presenter is given this activity as its host through bindHost.
            this.presenter.bindHost(host);
        }
    }

    // Back key closes this step
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back finishes this step. super.onKeyDown still runs afterwards for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // No other screen is started, so whatever activity lies below in the task is shown.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // call back function after access Permission
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 makes the helper recheck permissions; any other result is handled
        // by super alone.
        if (requestCode == 11) {
            this.permissionHelper.recheckPermissions();
        }
    }

    // save instance if Orientation change
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state goes into the bundle that onCreate passes back to the
        // PermissionHelper constructor after recreation.
        this.permissionHelper.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    // Pass permission request results to the helper
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper receives the results directly; super is not called.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
