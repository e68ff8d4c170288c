/*
 * Holds the fields of a Paytm payment result as strings: status, bank name, order and transaction
 * IDs, amount, response code, payment mode, bank transaction ID and gateway name. It also holds
 * two app flags. No value is parsed, derived or checked, so each accessor returns exactly what was
 * set.
 */
package com.dratelio.model.Request;

public class PaytmModel {
    /**
     * The all-caps names are kept as they are, and each value is stored and returned unchanged,
     * null until set.
     */
    private String STATUS;
    private String BANKNAME;
    private String ORDERID;
    /**
     * The amount stays a string, so no rounding or number format is applied here.
     */
    private String TXNAMOUNT;
    private String TXNID;
    private String RESPCODE;
    private String PAYMENTMODE;
    private String BANKTXNID;
    private String GATEWAYNAME;
    /**
     * The two app flags differ in type. IsApp is an int with no boolean mapping, while IsPaidApp
     * is a boolean whose accessors drop the Is prefix (isPaidApp and setPaidApp).
     */
    private int IsApp;
    private boolean IsPaidApp;

    public boolean isPaidApp() {
        return IsPaidApp;
    }

    public void setPaidApp(boolean paidApp) {
        IsPaidApp = paidApp;
    }

    public int getIsApp() {
        return IsApp;
    }

    public void setIsApp(int isApp) {
        IsApp = isApp;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }
}
