/*
 * Holds the fields inside the BTRESP object of an agent status reply, each read by Gson from the
 * JSON key in its @SerializedName.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAgentStatus_SubBean {
    @SerializedName("RESPTYPE")
    @Expose
    private String rESPTYPE;
    @SerializedName("STCODE")
    @Expose
    private String sTCODE;
    @SerializedName("STMSG")
    @Expose
    private String sTMSG;
    /**
     * Unlike AgentRegistrationResult, status and error code are kept as strings here, so callers
     * compare text, and a reply missing the key leaves null.
     */
    @SerializedName("AgentStatus")
    @Expose
    private String agentStatus;
    /**
     * Old and new session keys are kept as plain strings with no checks.
     */
    @SerializedName("OldSessionKey")
    @Expose
    private String oldSessionKey;
    @SerializedName("NewSessionKey")
    @Expose
    private String newSessionKey;
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;

    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getNewSessionKey() {
        return newSessionKey;
    }

    public void setNewSessionKey(String newSessionKey) {
        this.newSessionKey = newSessionKey;
    }

    public String getOldSessionKey() {
        return oldSessionKey;
    }

    public void setOldSessionKey(String oldSessionKey) {
        this.oldSessionKey = oldSessionKey;
    }

    /**
     * Accessor names follow the upper-case JSON keys RESPTYPE, STCODE and STMSG, not the
     * lower-first field names.
     */
    public String getRESPTYPE() {
        return rESPTYPE;
    }

    public void setRESPTYPE(String rESPTYPE) {
        this.rESPTYPE = rESPTYPE;
    }

    public String getSTCODE() {
        return sTCODE;
    }

    public void setSTCODE(String sTCODE) {
        this.sTCODE = sTCODE;
    }

    public String getSTMSG() {
        return sTMSG;
    }

    public void setSTMSG(String sTMSG) {
        this.sTMSG = sTMSG;
    }
}
