package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One state of assets/state.json. The id is a primitive int, so ids compare by value.
 */
public class StateList {
    @SerializedName("StateID")
    @Expose
    private int stateID;
    @SerializedName("StateName")
    @Expose
    private String stateName;

    public int getStateID() {
        return stateID;
    }

    public String getStateName() {
        return stateName;
    }
}
