// Stand-in for AadhaarCardView of the card-input library com.customcardlibrary, which is not served:
// a text field for a 12-digit Aadhaar number that tells whether the number is valid (12 digits,
// not starting with 0 or 1, Verhoeff check digit) and gives it masked for display.
package com.customcardlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

public class AadhaarCardView extends AppCompatEditText {

    private static final int[][] MULTIPLY = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] PERMUTE = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    public AadhaarCardView(Context context) {
        this(context, null);
    }

    public AadhaarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        if (getHint() == null) {
            setHint("Aadhaar Number");
        }
    }

    /** The digits typed, without spaces. */
    public String getCardNumber() {
        return getText().toString().replace(" ", "").trim();
    }

    public void setCardNumber(String number) {
        setText(number == null ? "" : number.replace(" ", ""));
    }

    public boolean isValidNumber() {
        String number = getCardNumber();
        if (!number.matches("[2-9][0-9]{11}")) {
            return false;
        }
        int check = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            check = MULTIPLY[check][PERMUTE[i % 8][digit]];
        }
        return check == 0;
    }

    /** "XXXX XXXX 1234": all but the last four digits hidden. */
    public String getMaskedAadhaarNo() {
        String number = getCardNumber();
        if (number.length() <= 4) {
            return number;
        }
        return "XXXX XXXX " + number.substring(number.length() - 4);
    }
}
