/*
 * Gson target for the district asset file; getDistrictList returns the parsed list, or null when
 * the DistrictList key is missing.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole of assets/District.json:
 * {"DistrictList": [{"DistrictID": 1, "DistrictName": "...", "StateID": 1}, ...]}.
 */
public class DistrictBean {
    @SerializedName("DistrictList")
    @Expose
    private List<DistrictList> districtList;

    public List<DistrictList> getDistrictList() {
        return districtList;
    }
}
