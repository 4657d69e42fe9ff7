package com.online.aadhaarapp.Pojo;

/**
 * The AEPSNeftRequestList reply. Nothing in the app reads it beyond ApiService's mapping.
 */
public class WithdrawBankHistoryResponseBean {
}
