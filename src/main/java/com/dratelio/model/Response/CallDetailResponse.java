/*
 * Holds one call record: numeric ids, an initiating price and the values T1, T2 and SL as ints,
 * and text for the action, creation date, open state, segment, script and result. Each field is
 * set and read back unchanged, with no checks.
 */
package com.dratelio.model.Response;

public class CallDetailResponse {


    private int CallID;
    private int ScriptID;
    /**
     * The price and the T1, T2 and SL values are ints here, so they cannot hold fractional
     * amounts. GetCallsDetailsResponse keeps the same names as strings instead.
     */
    private int InitiatingPrice;
    private int T1;
    private int T2;
    private int SL;
    private int ResultID;
    private int SegmentID;
    /**
     * Action is a String here but an int in GetCallsDetailsResponse, so values cannot move between
     * the two classes without conversion.
     */
    private String Action;
    private String CreatedDate;
    private String ResultDescription;
    /**
     * IsOpen is held as a String and returned by getIsOpen as is. The class never turns it into a
     * boolean, so callers must compare the text themselves.
     */
    private String IsOpen;
    private String SegmentName;
    private String Script;
    private String ResultName;


    public int getCallID() {
        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }

    public int getScriptID() {
        return ScriptID;
    }

    public void setScriptID(int scriptID) {
        ScriptID = scriptID;
    }

    public int getInitiatingPrice() {
        return InitiatingPrice;
    }

    public void setInitiatingPrice(int initiatingPrice) {
        InitiatingPrice = initiatingPrice;
    }

    public int getT1() {
        return T1;
    }

    public void setT1(int t1) {
        T1 = t1;
    }

    public int getT2() {
        return T2;
    }

    public void setT2(int t2) {
        T2 = t2;
    }

    public int getSL() {
        return SL;
    }

    /**
     * The parameter shares the field's name, so the this prefix is needed for the value to reach
     * the field.
     */
    public void setSL(int SL) {
        this.SL = SL;
    }

    public int getResultID() {
        return ResultID;
    }

    public void setResultID(int resultID) {
        ResultID = resultID;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(String isOpen) {
        IsOpen = isOpen;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String segmentName) {
        SegmentName = segmentName;
    }

    public String getScript() {
        return Script;
    }

    public void setScript(String script) {
        Script = script;
    }

    public String getResultName() {
        return ResultName;
    }

    public void setResultName(String resultName) {
        ResultName = resultName;
    }
}
