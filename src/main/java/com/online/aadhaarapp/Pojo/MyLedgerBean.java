/*
 * Ledger row holding a transaction date, a total, particulars, and optional credit and debit
 * amounts, all as strings. It is Serializable and also extends the Android Application class.
 */
package com.online.aadhaarapp.Pojo;

import android.app.Application;

import java.io.Serializable;

public class MyLedgerBean extends Application implements Serializable {
    /**
     * Fields have package access, so classes in this package can read them without getters.
     */
    String ledgertransdate;
    String ledgertotalamnt;
    String ledgerperticulars ;
    String creditamt;
    String debitamt;

    /**
     * The three-argument form leaves creditamt and debitamt null, so callers reading them must
     * expect null.
     */
    public MyLedgerBean(String ledgertransdate, String ledgertotalamnt, String ledgerperticulars) {
        this.ledgertransdate = ledgertransdate;
        this.ledgertotalamnt = ledgertotalamnt;
        this.ledgerperticulars = ledgerperticulars;
    }


    /**
     * The five-argument form fills every field; the amounts are kept as text and never parsed
     * here.
     */
    public MyLedgerBean(String ledgertransdate, String ledgertotalamnt, String ledgerperticulars, String creditamt, String debitamt) {
        this.ledgertransdate = ledgertransdate;
        this.ledgertotalamnt = ledgertotalamnt;
        this.ledgerperticulars = ledgerperticulars;
        this.creditamt = creditamt;
        this.debitamt = debitamt;
    }

    /**
     * The no-argument constructor leaves all fields null until setters run.
     */
    public MyLedgerBean() {
    }

    public String getCreditamt() {
        return creditamt;
    }

    public void setCreditamt(String creditamt) {
        this.creditamt = creditamt;
    }

    public String getDebitamt() {
        return debitamt;
    }

    public void setDebitamt(String debitamt) {
        this.debitamt = debitamt;
    }

    public String getLedgertransdate() {
        return ledgertransdate;
    }

    public void setLedgertransdate(String ledgertransdate) {
        this.ledgertransdate = ledgertransdate;
    }

    public String getLedgertotalamnt() {
        return ledgertotalamnt;
    }

    public void setLedgertotalamnt(String ledgertotalamnt) {
        this.ledgertotalamnt = ledgertotalamnt;
    }

    public String getLedgerperticulars() {
        return ledgerperticulars;
    }

    public void setLedgerperticulars(String ledgerperticulars) {
        this.ledgerperticulars = ledgerperticulars;
    }
}
