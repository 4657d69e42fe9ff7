/*
 * Validates the agent address form and, when every check passes, opens the third registration step
 * with the values carried from earlier steps plus the address values. fillRegistration reads all
 * nine EditTexts into fields first, then checks them in a fixed order and stops at the first
 * failure with a single toast. The host view is held through a weak reference, and every toast and
 * the final Intent use the Context that getContext asks that host for. bindHost swaps in a new
 * host so the presenter keeps working after the view is recreated.
 */
package com.online.aadhaarapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.online.aadhaarapp.Activity_Agent_Registration_Third_Step;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.RegisterContract;

import java.lang.ref.WeakReference;

public class AgentAddressPresenterImpl implements RegisterContract.RegisterPanel {

    /**
     * Each field holds the text read on the latest fillRegistration call and starts empty; nothing
     * else in this class writes them.
     */
    private String address = "";
    private String block = "";
    private String city = "";
    private String landmark = "";
    private String location = "";
    private String mohhalla = "";
    private String panNo = "";
    private String pinCode = "";
    private String shopName = "";

    //MVP Pattern Implementation
    private WeakReference<RegisterContract.RegisterHost> viewRef;
    private AadhaarAppUtils helper;

    public AgentAddressPresenterImpl(RegisterContract.RegisterHost viewHost) {
        // A 'weak reference' to the view is stored here
        viewRef = new WeakReference<RegisterContract.RegisterHost>(viewHost);
        helper = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(RegisterContract.RegisterHost viewHost) {
        // Replaces the weak reference so later getContext calls reach the new host, and the old
        // host is no longer referenced from here.
        viewRef = new WeakReference<RegisterContract.RegisterHost>(viewHost);
    }

    @Override
    public void fillRegistration(EditText inputAddress,
                                EditText inputBlock,
                                EditText inputCity,
                                EditText inputLandmark,
                                EditText inputLocation,
                                EditText inputMohhalla,
                                EditText inputPanNo,
                                EditText inputPinCode,
                                EditText inputShopName,
                                String firstName,
                                String middleName,
                                String lastName,
                                String emailId,
                                String mobileNo,
                                String phoneNo,
                                String birthDate,
                                String stateId,
                                String districtId,
                                Button submitButton,
                                Activity activity) {

        // All nine fields are read before any check, so the Intent below always carries values
        // from this same call.
        address = inputAddress.getText().toString();
        block = inputBlock.getText().toString();
        city = inputCity.getText().toString();
        landmark = inputLandmark.getText().toString();
        location = inputLocation.getText().toString();
        mohhalla = inputMohhalla.getText().toString();
        panNo = inputPanNo.getText().toString();
        pinCode = inputPinCode.getText().toString();
        shopName = inputShopName.getText().toString();


        // Empty checks come first and run in form order, so with both address and PIN empty only
        // 'Please Enter Address.' is shown. Every cast to Activity requires the host's
        // getAppContext to return an Activity.
        if(address.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Please Enter Address.");
        }
        else if(block.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter Block.");
        }
        else if(city.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter Agent City.");
        }
        else if(landmark.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter LandMark.");
        }
        else if(location.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter Location.");
        }
        else if(mohhalla.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter Mohhalla.");
        }
        else if(panNo.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter PanNo.");
        }
        else if(pinCode.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter PinCode.");
        }
        else if(shopName.equalsIgnoreCase("")) {
            helper.showToast((Activity)getContext(), "Enter Shop Name.");
        }
        else if(inputCity.length() < 3) {
            // Only reached when every field is non-empty; inputCity.length() counts the same text
            // as city, so 'Goa' (3 characters) passes and 'Ab' (2) is rejected.
            helper.showToast((Activity)getContext(), "Agent City must be between 3 and 20 characters");
        }
        else if(!helper.isValidPan(panNo)) {
            // The PAN format check runs before the PIN length check, so a bad PAN is reported even
            // when the PIN is also short.
            helper.showToast((Activity)getContext(), "Enter a Valid PAN Number.");
        }
        else if(pinCode.length() < 6) {
            // A PIN such as '12345' (5 characters) is rejected here; six or more characters pass
            // this branch.
            helper.showToast((Activity)getContext(), "PinCode cannot be less than 6 digits.");
        }
        else if(inputShopName.length() < 3) {
            helper.showToast((Activity)getContext(), "Shop Name must be between 3 and 20 characters");
        }
        else
        {
            // Extras are matched by exact key string, case and spelling included, so the receiving
            // activity must read 'BirthDate' and 'LANDMARRK' exactly as written here; the first
            // nine keys are the same ones AgentContactPresenterImpl puts on its Intent.
            Intent intent = new Intent(getContext(), Activity_Agent_Registration_Third_Step.class);

            intent.putExtra("FIRSTNAME", firstName);
            intent.putExtra("MIDDLENAME", middleName);
            intent.putExtra("LASTNAME", lastName);
            intent.putExtra("EMAILID", emailId);
            intent.putExtra("MOBILENO", mobileNo);
            intent.putExtra("PHONENO", phoneNo);
            intent.putExtra("BirthDate", birthDate);
            intent.putExtra("STATEID", stateId);
            intent.putExtra("DISTRICTID", districtId);
            intent.putExtra("ADDRESS", address);
            intent.putExtra("BLOCK", block);
            intent.putExtra("AGENTCITYNAME", city);
            intent.putExtra("LANDMARRK", landmark);
            intent.putExtra("LOCATION", location);
            intent.putExtra("MOHHALLA", mohhalla);
            intent.putExtra("PANNO", panNo);
            intent.putExtra("PINCODE", pinCode);
            intent.putExtra("SHOPNAME", shopName);

            getContext().startActivity(intent);
        }
    }

    /**
     * Throws only when viewRef itself is null; a host that has been garbage collected yields null
     * here instead of throwing.
     */
    private RegisterContract.RegisterHost getView() throws NullPointerException {
        if (viewRef == null)
            throw new NullPointerException("View is unavailable");
        return viewRef.get();
    }

    public Context getContext()
    {
        // Returns null once the host is gone: viewRef.get() gives null, the getAppContext call
        // then throws NullPointerException, and the empty catch leaves mContext null.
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
