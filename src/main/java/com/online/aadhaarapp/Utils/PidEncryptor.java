package com.online.aadhaarapp.Utils;

/**
 * The PID options the Precision readers' RD service is asked to capture with: one finger print
 * (FMR), the PID block in XML (format "0"), or in protobuf (format "1") for provider type "3", as
 * the capture screens ask the other readers.
 */
public class PidEncryptor {

    public String getPidOptions(String providerType) {
        String format = "3".equals(providerType) ? "1" : "0";
        return "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\""
                + format + "\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\"/></PidOptions>";
    }
}
