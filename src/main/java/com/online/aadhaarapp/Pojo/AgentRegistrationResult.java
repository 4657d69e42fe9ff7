/*
 * Holds the fields of an agent registration reply as Gson reads them from JSON, each field filled
 * from the key named in its @SerializedName, with getters and setters that pass values through
 * unchecked.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentRegistrationResult {

    /**
     * JSON key BC_ID maps to this field, whose accessors are named getBCID and setBCID.
     */
    @SerializedName("BC_ID")
    @Expose
    private String bCID;

    /**
     * Boxed Integer, like every numeric field here, so a reply without this key leaves it null,
     * and unboxing that to int throws NullPointerException.
     */
    @SerializedName("AgentStatus")
    @Expose
    private Integer agentStatus;

    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("ErrorCode")
    @Expose
    private Integer errorCode;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;
    @SerializedName("IsShowReceipt")
    @Expose
    private Integer isShowReceipt;
    /**
     * Both session keys are stored as the strings read, and nothing in this class links or
     * compares them.
     */
    @SerializedName("OldSessionKey")
    @Expose
    private String oldSessionKey;
    @SerializedName("NewSessionKey")
    @Expose
    private String newSessionKey;

    public String getBCID() {
        return bCID;
    }

    public void setBCID(String bCID) {
        this.bCID = bCID;
    }

    public Integer getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(Integer agentStatus) {
        this.agentStatus = agentStatus;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public Integer getIsShowReceipt() {
        return isShowReceipt;
    }

    public void setIsShowReceipt(Integer isShowReceipt) {
        this.isShowReceipt = isShowReceipt;
    }

    public String getOldSessionKey() {
        return oldSessionKey;
    }

    public void setOldSessionKey(String oldSessionKey) {
        this.oldSessionKey = oldSessionKey;
    }

    public String getNewSessionKey() {
        return newSessionKey;
    }

    public void setNewSessionKey(String newSessionKey) {
        this.newSessionKey = newSessionKey;
    }

}
