/*
 * Gson model that unpacks the object under the JSON key BTRESP into a ReceiptDetail_SubBean; if
 * the key is absent, the getter returns null.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiptDetailResponseBean implements Serializable {

    @SerializedName("BTRESP")
    @Expose
    private ReceiptDetail_SubBean bTRESP;

    public ReceiptDetail_SubBean getReceiptDetailResponseSubBean() {
        return bTRESP;
    }

    public void setReceiptDetailResponseSubBean(ReceiptDetail_SubBean bTRESP) {
        this.bTRESP = bTRESP;
    }
}
