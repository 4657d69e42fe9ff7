/*
 * Drives the first agent registration screen: fills two searchable spinners from the bundled
 * state.json and District.json assets, tracks the chosen state and district, and validates the
 * contact fields before opening the second step. setupSpinners must run before
 * submitContactDetails can pass, because only the spinner listeners set stateName and
 * districtName, which start empty. Selecting a state reloads the district file and filters it by
 * that state's ID, and the district listener maps its position back through that filtered list.
 * The host view is held weakly and reached through getContext for assets, adapters, toasts and the
 * Intent.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Activity_Agent_Registration_Second_Step;
import com.online.aadhaarapp.Pojo.DistrictBean;
import com.online.aadhaarapp.Pojo.DistrictList;
import com.online.aadhaarapp.Pojo.StateBean;
import com.online.aadhaarapp.Pojo.StateList;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.SearchableSpinner;
import com.online.aadhaarapp.contracts.SearchContract;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AgentContactPresenterImpl implements SearchContract.SearchPanel {

    /**
     * Contact values are refreshed from the EditTexts on each submit; the state and district
     * fields are written only by the spinner listeners.
     */
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String emailId = "";
    private String mobileNo = "";
    private String phoneNo = "";
    private String birthDate = "";
    private String stateName = "";
    private String districtName = "";
    private String stateId = "";
    private String districtId = "";
    /**
     * stateBean and stateNames share one order, while districtNames is the filtered list currently
     * shown in the district spinner.
     */
    private StateBean stateBean = null;
    private List<String> stateNames = null;
    private DistrictBean districtBean = null;
    private List<String> districtNames = null;
    private SearchableSpinner stateSpinner, districtSpinner;

    //MVP Pattern Implementation
    private WeakReference<SearchContract.SearchHost> viewRef;
    private AadhaarAppUtils helper;

    public AgentContactPresenterImpl(SearchContract.SearchHost viewHost) {
        // A 'weak reference' to the view is stored here
        viewRef = new WeakReference<SearchContract.SearchHost>(viewHost);
        helper = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(SearchContract.SearchHost viewHost) {
        viewRef = new WeakReference<SearchContract.SearchHost>(viewHost);
    }

    @Override
    public void setupSpinners(final SearchableSpinner stateSpinner, final SearchableSpinner districtSpinner, Activity activity) {
        this.stateSpinner = stateSpinner;
        this.districtSpinner = districtSpinner;

        // loadAsset returns null when the asset cannot be read.
        String parseData = loadAsset("state.json");
        Gson gson = new Gson();
        stateBean = gson.fromJson(parseData ,StateBean.class);

        // The state spinner gets an adapter only when the list has entries; otherwise stateName is
        // reset to empty so the submit check still asks for a state.
        if(stateBean.getStateList()!=null &&
                stateBean.getStateList().size()>0 && !stateBean.getStateList().isEmpty()) {
            stateNames = new ArrayList<>();

            for (StateList element : stateBean.getStateList())
                stateNames.add(element.getStateName());

            ArrayAdapter<String> spinnerStateAdapter = new ArrayAdapter<String>(getContext(),
                    R.layout.spinner_list_layout, stateNames);
            spinnerStateAdapter.setDropDownViewResource(R.layout.spinner_list_layout);
            stateSpinner.setAdapter(spinnerStateAdapter);
        }
        else stateName = "";

        // The position indexes stateBean's list directly. This works because stateNames was built
        // from that same list, in the same order.
        this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(stateBean!=null) {

                    // Setting stateName here is what lets submitContactDetails get past the state check.
                    stateName = stateBean.getStateList().get(position).getStateName();
                    // Stored as a string for the Intent extra; the district filter below parses it
                    // back with Integer.valueOf.
                    stateId = String.valueOf(stateBean.getStateList().get(position).getStateID());
                    // A state with no districts selects none, so the last state's district is cleared here.
                    districtName = "";
                    districtId = "";

                    // District.json is parsed again on every state selection and replaces
                    // districtBean, so the district listener always searches the file's full list.
                    String districtData = loadAsset("District.json");
                    Gson gson = new Gson();
                    districtBean = gson.fromJson(districtData, DistrictBean.class);

                    if (districtBean.getDistrictList() != null &&
                            districtBean.getDistrictList().size() > 0 && !districtBean.getDistrictList().isEmpty()) {
                        districtNames = new ArrayList<>();
                        for (DistrictList element : districtBean.getDistrictList()) {

                            // Keeps only districts whose state ID equals the selected one; if none
                            // match, the adapter below is built from an empty list.
                            if(element.getStateID() == Integer.valueOf(stateId))
                                districtNames.add(element.getDistrictName());
                        }
                        ArrayAdapter<String> spinnerDistrictAdapter = new ArrayAdapter<String>(getContext(),
                                R.layout.spinner_list_layout, districtNames);
                        spinnerDistrictAdapter.setDropDownViewResource(R.layout.spinner_list_layout);
                        // Setting a new adapter replaces the previous state's districts in the
                        // spinner.
                        districtSpinner.setAdapter(spinnerDistrictAdapter);
                    } else districtName = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The position indexes the filtered districtNames. The loop walks the full list to recover
        // the district ID for the picked name.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Relies on districtBean and districtNames having been set by a state selection;
                // position indexes districtNames, not the full district list.
                if (districtBean.getDistrictList() != null &&
                    districtBean.getDistrictList().size() > 0 && !districtBean.getDistrictList().isEmpty())
                {
                    for(DistrictList element : districtBean.getDistrictList())
                    {
                        if(element.getDistrictName() == districtNames.get(position))
                        {
                            districtName = element.getDistrictName();
                            districtId = String.valueOf(element.getDistrictID());
                        }
                    }
                } else districtName="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads an asset in one go: is.available() sizes the buffer, a single read fills it, and the
     * bytes are decoded as UTF-8. On IOException the stack trace is printed and null is returned.
     */
    public String loadAsset(String filePath){
        String json = null;
        try
        {
            InputStream is = getContext().getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void submitContactDetails(EditText inputFirstName, EditText inputMiddleName,
                                EditText inputLastName, EditText inputEmailId,
                                EditText inputMobileNo, EditText inputPhoneNo,
                                EditText inputBirthDate, Button nextButton,
                                Activity activity) {

        // All seven fields are read before validation so the Intent carries this call's values.
        firstName = inputFirstName.getText().toString();
        middleName = inputMiddleName.getText().toString();
        lastName = inputLastName.getText().toString();
        emailId = inputEmailId.getText().toString();
        mobileNo = inputMobileNo.getText().toString();
        phoneNo = inputPhoneNo.getText().toString();
        birthDate = inputBirthDate.getText().toString();

        // Checks stop at the first failure with one toast: empty fields in form order, then the
        // state and district selections, then lengths and formats.
        if(firstName.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter First Name.");
        }
        else if(middleName.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Middle Name.");
        }
        else if(lastName.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Last Name.");
        }
        else if(emailId.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Email Address.");
        }
        else if(mobileNo.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Mobile Number");
        }
        else if(phoneNo.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Phone Number");
        }
        else if(birthDate.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Enter Birth Date.");
        }
        else if(stateName.equalsIgnoreCase("")) {
            // Reached while no state has been selected or the state list was empty; each new state
            // selection also empties districtName, so the district check that follows asks again.
            helper.showToast((Activity) getContext(), "Select State");
        }
        else if(districtName.equalsIgnoreCase("")) {
            helper.showToast((Activity) getContext(), "Select District");
        }
        else if(inputFirstName.length() < 3) {
            // Only lengths below 3 are rejected; 'Raj' (3 characters) passes this branch.
            helper.showToast((Activity) getContext(), "FirstName must be between 3 and 20 characters");
        }
        else if(inputMiddleName.length() < 3) {
            helper.showToast((Activity) getContext(), "MiddleName must be between 3 and 20 characters");
        }
        else if(inputLastName.length() < 3) {
            helper.showToast((Activity) getContext(), "LastName must be between 3 and 20 characters");
        }
        else if(!helper.isValidEmail(emailId)) {
            helper.showToast((Activity) getContext(), "Invalid Email Address");
        }
        else if(mobileNo.length() < 10) {
            // Length checks run before the format checks, so '98765' (5 characters) gets the 'less
            // than 10 digits' toast and never reaches isValidMobile.
            helper.showToast((Activity) getContext(), "MobileNo cannot be less than 10 digits.");
        }
        else if(phoneNo.length() < 10) {
            helper.showToast((Activity) getContext(), "PhoneNo cannot be less than 10 digits.");
        }
        else if(!helper.isValidMobile(mobileNo)) {
            helper.showToast((Activity) getContext(), "Enter a Valid Mobile Number.");
        }
        else if(!helper.isValidMobile(phoneNo)) {
            // The phone number goes through the same isValidMobile check as the mobile number.
            helper.showToast((Activity) getContext(), "Enter a Valid Phone Number.");
        }
        else {
            // Only the state and district IDs are forwarded, not their names;
            // AgentAddressPresenterImpl uses these same nine keys again when it builds the Intent
            // for the third step.
            Intent intent = new Intent(getContext(), Activity_Agent_Registration_Second_Step.class);

            intent.putExtra("FIRSTNAME", firstName);
            intent.putExtra("MIDDLENAME", middleName);
            intent.putExtra("LASTNAME", lastName);
            intent.putExtra("EMAILID", emailId);
            intent.putExtra("MOBILENO", mobileNo);
            intent.putExtra("PHONENO", phoneNo);
            intent.putExtra("BirthDate", birthDate);
            intent.putExtra("STATEID", stateId);
            intent.putExtra("DISTRICTID", districtId);

            getContext().startActivity(intent);
        }
    }

    /**
     * Throws only when viewRef itself is null; a collected host yields null instead.
     */
    private SearchContract.SearchHost getView() throws NullPointerException {
        if (viewRef == null)
            throw new NullPointerException("View is unavailable");
        return viewRef.get();
    }

    public Context getContext()
    {
        // Returns null once the host is gone, because the NullPointerException from calling
        // getAppContext on a null host is caught and ignored.
        Context mContext = null;
        try {
            mContext = getView().getAppContext();
        }
        catch(NullPointerException e)
        {
        }
        return mContext;
    }
}
