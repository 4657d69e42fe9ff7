/*
 * Firebase Realtime Database model for a firm's license record, mapped through its getters and
 * setters. @IgnoreExtraProperties makes the mapper skip stored keys that have no matching
 * property. A missing licensed value stays false.
 */
package com.online.aadhaarapp.Pojo;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class FirebaseLicense {

    private String firmName;
    private String uniqueId;
    private boolean isLicensed;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isLicensed() {
        return isLicensed;
    }

    public void setLicensed(boolean licensed) {
        isLicensed = licensed;
    }
}
