/*
 * Wraps the agent status reply: the JSON object under key BTRESP is read into a
 * CheckAgentStatus_SubBean, reached through getAgentStatusResponseSubBean.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAgentStatusResponseBean {
    @SerializedName("BTRESP")
    @Expose
    private CheckAgentStatus_SubBean bTRESP;

    public CheckAgentStatus_SubBean getAgentStatusResponseSubBean() {
        return bTRESP;
    }

    public void setAgentStatusResponseSubBean(CheckAgentStatus_SubBean bTRESP) {
        this.bTRESP = bTRESP;
    }
}
