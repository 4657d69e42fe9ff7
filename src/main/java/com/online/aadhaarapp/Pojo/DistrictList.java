package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One district of assets/District.json, with the id of its state. The ids are primitive ints, so
 * they compare by value with the state id the first step picked.
 */
public class DistrictList {
    @SerializedName("DistrictID")
    @Expose
    private int districtID;
    @SerializedName("DistrictName")
    @Expose
    private String districtName;
    @SerializedName("StateID")
    @Expose
    private int stateID;

    public int getDistrictID() {
        return districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public int getStateID() {
        return stateID;
    }
}
