package com.online.aadhaarapp.Utils;

/**
 * Constants shared by several screens.
 */
public class AppConstants {

    /** Key and IV of the request/reply payload cipher (ResponseDecoder); the server uses the same. */
    public static final String AES_KEY = "4d2b8a61c97e3f05";
    public static final String AES_IV = "b1e6097c3a5d2f84";

    /**
     * Quick-amount chips under the amount field. A chip's text is copied into the amount field
     * as it is, so each entry is a plain number.
     */
    public static final String[] AMOUNT_OPTIONS = {"100", "500", "1000", "2000", "5000"};

    /**
     * Stands in for a reply when a request fails with an exception. It has the reply format,
     * so it goes through the same parsing as a server reply and reads as a slow connection.
     */
    public static final String ERROR_RESPONSE = "<BTRESP><RESPTYPE>BTRESP</RESPTYPE><STCODE>9</STCODE>"
            + "<STMSG>Your internet connection might be slow. Please connect to working internet connection.</STMSG></BTRESP>";
}
