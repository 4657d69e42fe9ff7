package com.online.aadhaarapp.Pojo;

/** What the app reads from a scanned Aadhaar QR code: the Aadhaar number (uid). */
public class Barcode_Bean {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
