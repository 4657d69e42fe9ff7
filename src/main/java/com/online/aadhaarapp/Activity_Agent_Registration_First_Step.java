/*
 * Collects an agent's contact details as the first registration step and hands them to a presenter
 * for submission. onCreate binds the views, then gets the presenter from a retained store, reusing
 * and rebinding a stored one when present. Only after that does it build the permission helper,
 * whose grant callback has the presenter fill the state and district spinners. The birth-date
 * field is filled from a date picker as dd/MM/yyyy, and the Next button passes every field to the
 * presenter at most once per second. Permission results, activity results and saved state are
 * routed to the helper.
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
import com.online.aadhaarapp.Utils.SearchableSpinner;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.contracts.SearchContract;
import com.online.aadhaarapp.presenter.AgentContactPresenterImpl;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class Activity_Agent_Registration_First_Step extends AppCompatActivity implements SearchContract.SearchHost {

    /**
     * Keyed by this class's name; it holds the presenter under the simple name of
     * SearchContract.SearchPanel so loadPresenter can find it again.
     */
    private final RetainedStore presenterStore;
    private EditText firstNameField;
    private EditText middleNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText mobileNoField;
    private EditText phoneNoField;
    private EditText birthDateField;
    private SearchableSpinner stateSpinner;
    private SearchableSpinner districtSpinner;
    private Button nextButton;
    private PermissionHelper permissionHelper;
    private SearchContract.SearchPanel presenter;
    private AadhaarAppUtils utils;
    /**
     * Time of the last accepted Next tap on the elapsedRealtime clock; it starts at 0, so the
     * first tap is compared against zero.
     */
    private long lastClickTime = 0;
    /**
     * Last date chosen in the picker, kept in the same text form written into birthDateField.
     */
    private String birthDateText = "";

    @Override
    public Context getAppContext() {
        // getActivity returns this activity itself, so the presenter receives the activity as its
        // context.
        return getActivity();
    }

    //constructor method
    public Activity_Agent_Registration_First_Step() {
        // The store is created once per activity instance; initPresenter later decides whether it
        // already holds a presenter.
        this.presenterStore = new RetainedStore(getFragmentManager(), Activity_Agent_Registration_First_Step.class.getName());

    }

    // Called when the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_registration_first_step);
        // Views and presenter are set up before the permission helper, so the grant callback below
        // finds both spinners and the presenter assigned.
        initViews();
        initPresenter();
        // Set up the state and district spinners when the helper calls back
        permissionHelper = new PermissionHelper(this, savedInstanceState, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // This activity is passed as the host along with both spinners.
                presenter.setupSpinners(stateSpinner, districtSpinner, Activity_Agent_Registration_First_Step.this);

            }
        });

        // Show a date picker for the birth date
        birthDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on today's year, month and day; Calendar.MONTH is 0-based, like
                // the month the listener later receives.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(new BirthDateListener(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                // The dialog is dismissed when the activity pauses.
                dpd.dismissOnPause(true);
                dpd.showYearPickerFirst(false);
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                dpd.setTitle("Select Birth Date");

                // Dates one week apart, from six weeks before to six weeks after today
                Calendar[] dates = new Calendar[13];
                for (int i = -6; i <= 6; i++) {
                    Calendar week = Calendar.getInstance();
                    week.add(Calendar.WEEK_OF_YEAR, i);
                    // Index i + 6 maps -6..6 onto 0..12, so i = -6 fills dates[0] and i = 6 fills
                    // dates[12].
                    dates[i + 6] = week;
                }
                dpd.setHighlightedDays(dates);
                dpd.show(getFragmentManager(), "DatePicker");
            }
        });


        // Register click listener for Button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap less than 1000 ms after the last accepted one is dropped; e.g. accepted at
                // 5000 ms, a tap at 5600 ms returns here, and one at 6100 ms goes through and
                // becomes the new reference.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The presenter gets the views themselves rather than their text, plus the button
                // and this host, so reading and checking the input happens there.
                presenter.submitContactDetails(firstNameField, middleNameField, lastNameField, emailField, mobileNoField, phoneNoField, birthDateField, nextButton, Activity_Agent_Registration_First_Step.this);

            }
        });
    }

    // initialize all component
    private void initViews() {
        utils = new AadhaarAppUtils();
        firstNameField = (EditText) findViewById(R.id.etFirstName);
        middleNameField = (EditText) findViewById(R.id.etMiddleName);
        lastNameField = (EditText) findViewById(R.id.etLastName);
        emailField = (EditText) findViewById(R.id.etEmail);
        mobileNoField = (EditText) findViewById(R.id.etMobileNo);
        phoneNoField = (EditText) findViewById(R.id.etPhoneNo);
        birthDateField = (EditText) findViewById(R.id.etBirthDate);
        stateSpinner = (SearchableSpinner) findViewById(R.id.searchSpnState);
        districtSpinner = (SearchableSpinner) findViewById(R.id.searchSpnDistrict);
        nextButton = (Button) findViewById(R.id.btnNext);
    }

    // Pad single-digit day/month values with a leading zero
    private String padTwoDigits(int n) {
        // For day and month numbers from 1 to 31 the result has two digits, e.g. 7 gives "07" and
        // 12 gives "12".
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    // Date Picker for Get Birth Date
    class BirthDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Note: monthOfYear is 0-indexed
            String dateofbirth = padTwoDigits(dayOfMonth) + "/" + padTwoDigits(monthOfYear + 1) + "/" + year;
            birthDateText = dateofbirth;
            birthDateField.setText(birthDateText);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void initPresenter() {
        try {
            // When attach() returns true a new presenter is made and stored; otherwise the stored
            // one is looked up.
            if (presenterStore.attach()) {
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

    private void createPresenter(SearchContract.SearchHost host) throws InstantiationException, IllegalAccessException {
        presenter = new AgentContactPresenterImpl(host);
        // Stored under the key "SearchPanel", the interface's simple name, which is the same key
        // loadPresenter reads.
        presenterStore.putValue(SearchContract.SearchPanel.class.getSimpleName(), this.presenter);
    }

    private void loadPresenter(SearchContract.SearchHost host) throws InstantiationException, IllegalAccessException {
        presenter = presenterStore.getValue(SearchContract.SearchPanel.class.getSimpleName());
        // Nothing is stored under the key, so a new presenter is created and stored instead.
        if (presenter == null) {
            createPresenter(host);
        } else {
            // A reused presenter is given this activity as its host through bindHost.
            this.presenter.bindHost(host);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back opens the login screen and finishes this one. super.onKeyDown still runs
        // afterwards for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Activity_Login.class);
            // These flags clear the existing task, so the login screen starts in a fresh task with
            // no registration screen beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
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
        // The helper's state goes into the same bundle that onCreate hands back to the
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
