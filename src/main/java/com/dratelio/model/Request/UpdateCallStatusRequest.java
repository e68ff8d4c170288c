/*
 * Names a call, a result ID and a free-text value for a status update, with every value stored
 * exactly as set.
 */
package com.dratelio.model.Request;

public class UpdateCallStatusRequest {
    private int CallID;
    private int ResultID;
    /**
     * Kept as text rather than a number, so no parsing or format is applied here.
     */
    private String Value;

    public int getCallID() {
        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }

    public int getResultID() {
        return ResultID;
    }

    public void setResultID(int resultID) {
        ResultID = resultID;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
