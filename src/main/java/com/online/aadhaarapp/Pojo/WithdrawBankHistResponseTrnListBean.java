package com.online.aadhaarapp.Pojo;

/**
 * One row of the AEPSNeftRequestList reply. Nothing in the app reads a row's fields.
 */
public class WithdrawBankHistResponseTrnListBean {
}
