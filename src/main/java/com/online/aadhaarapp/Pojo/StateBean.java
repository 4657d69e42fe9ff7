/*
 * Gson fills this holder from the state list JSON; getStateList returns the parsed list, or null
 * when the StateList key is absent.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole of assets/state.json: {"StateList": [{"StateID": 1, "StateName": "..."}, ...]}.
 */
public class StateBean {
    @SerializedName("StateList")
    @Expose
    private List<StateList> stateList;

    public List<StateList> getStateList() {
        return stateList;
    }
}
