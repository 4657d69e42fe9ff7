package com.online.aadhaarapp.Pojo;

/**
 * The "Status" object of the licence JSON (LicenseMainBean). Nothing in the app reads its fields.
 */
public class License_StatusBean {
}
