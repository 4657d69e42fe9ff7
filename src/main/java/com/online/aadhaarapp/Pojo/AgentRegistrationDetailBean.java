/*
 * Maps the agent-detail reply for Gson: the outer bean wraps one SubBean, which carries the status
 * code and message, the old and new session keys, and the agent's salt key, secret key, ids, email
 * and phone. Only getters exist, so values come solely from deserialization, and any key the reply
 * lacks reads back as null.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The GetAgentRegistrationDetail reply: {"BTRESP": {...}} with the agent's keys for the AEPS SDK.
 */
public class AgentRegistrationDetailBean {

    @SerializedName("BTRESP")
    @Expose
    private SubBean agentDetailResponseSubBean;

    /**
     * Null when the reply lacks BTRESP, so callers must check it before reading any field.
     */
    public SubBean getAgentDetailResponseSubBean() {
        return agentDetailResponseSubBean;
    }

    public static class SubBean {

        /**
         * Read as text; Gson's string adapter also accepts a JSON number here and turns it into
         * its string form.
         */
        @SerializedName("STCODE")
        @Expose
        private String sTCODE;

        @SerializedName("STMSG")
        @Expose
        private String sTMSG;

        @SerializedName("OldSessionKey")
        @Expose
        private String oldSessionKey;

        @SerializedName("NewSessionKey")
        @Expose
        private String newSessionKey;

        @SerializedName("SaltKey")
        @Expose
        private String saltKey;

        @SerializedName("SecretKey")
        @Expose
        private String secretKey;

        @SerializedName("BcId")
        @Expose
        private String bcId;

        @SerializedName("UserId")
        @Expose
        private String userId;

        @SerializedName("BcEmailId")
        @Expose
        private String bcEmailId;

        @SerializedName("Phone1")
        @Expose
        private String phone1;

        public String getSTCODE() {
            return sTCODE;
        }

        public String getSTMSG() {
            return sTMSG;
        }

        public String getOldSessionKey() {
            return oldSessionKey;
        }

        public String getNewSessionKey() {
            return newSessionKey;
        }

        public String getSaltKey() {
            return saltKey;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getBcId() {
            return bcId;
        }

        public String getUserId() {
            return userId;
        }

        public String getBcEmailId() {
            return bcEmailId;
        }

        public String getPhone1() {
            return phone1;
        }
    }
}
