/*
 * Groups four public String fields that start as empty strings, not null.
 */
package com.online.aadhaarapp.Pojo;

public class RDServiceInfo {

    public String status = "";
    public String info = "";
    public String CapturePath = "";
    public String DeviceInfopath = "";
}
