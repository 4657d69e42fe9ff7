/*
 * Maps the transaction-history reply for Gson: the outer object holds only the nested Reply, whose
 * getters expose the status, the session keys and the rows. Gson writes the fields by reflection,
 * and no setters exist, so callers can only read what deserialization produced.
 */
package com.online.aadhaarapp.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The AEPSTransactionHistory reply: {"BTRESP": {STCODE, STMSG, the key pair, TrnList}}. TrnList may
 * come as one object or an array; ApiService registers the list adapter for it.
 */
public class AEPSTrnHstResponseBean {

    @SerializedName("BTRESP")
    @Expose
    private Reply reply;

    public Reply getReply() {
        return reply;
    }

    public static class Reply {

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

        /**
         * An array maps row by row, and a lone object becomes a one-element list through
         * SingleElementToListDeserializer; if the key is absent, this stays null.
         */
        @SerializedName("TrnList")
        @Expose
        private List<AEPSTrnHstResponseTrnListBean> trnList;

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

        public List<AEPSTrnHstResponseTrnListBean> getTrnList() {
            return trnList;
        }
    }
}
