package com.online.aadhaarapp.contracts;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customcardlibrary.AadhaarCardView;

/**
 * Like ValidationContract, this is a class, so its nested interfaces need public to be used
 * outside the package.
 */
public class CardContract {
    public interface CardPanel {

        /**
         * The first three parameters match Activity.onActivityResult, so a host can forward its
         * own.
         */
        void onCardResult(int requestCode, int resultCode, Intent data, AadhaarCardView mAadhaarCard, EditText usertypechoosen, String selected_item, String paramValues, String mobile, String aadhaar, String amount, int success, TextView message_tv, String bank_code, String selected_bank_code);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(CardHost host);
        void saveCard(String mobile, String aadhaar, EditText input_amount, EditText inputbank_code, String panelType, boolean isReturn, int transaction_number, Button button, int depositTransactionId);
    }

    /**
     * CardHost declares the same four methods as ValidationHost.
     */
    public interface CardHost {

        void showToast(Toast aToast);

        void showMessage(String message);

        Activity getActivity();

        Activity getViewActivity();
    }
}
