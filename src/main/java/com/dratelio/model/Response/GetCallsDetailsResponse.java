/*
 * Holds one call record: numeric ids and codes, price values kept as strings, display text, and
 * three date strings. Every field is stored and returned unchanged, with no parsing or check. It
 * covers much the same ground as CallDetailResponse but uses different field types, so the two
 * cannot be swapped without conversion.
 */
package com.dratelio.model.Response;

public class GetCallsDetailsResponse
{
    /**
     * CreatedDate, CreatedDateView and UpdatedDate are three separate strings. Nothing derives the
     * view form from CreatedDate, so each one must be set on its own.
     */
    private String CreatedDate;
    private int CallID;
    private int ScriptID;
    /**
     * An int code here, while CallDetailResponse keeps Action as a String.
     */
    private int Action;
    /**
     * StrikePrice, InitiatingPrice, T1, T2 and SL are strings, so a value such as 101.5 keeps its
     * decimal part and its text form. A caller doing arithmetic must parse them first, and an
     * unset value is null rather than 0.
     */
    private String StrikePrice;
    private String  InitiatingPrice;
    private String T1;
    private String T2;
    private String SL;
    private String ResultDescription;
    private int ResultID;
    /**
     * IsOpen and IsHidden are ints, and their getters return them raw. Unlike isEnable in the
     * report classes, no boolean view is offered, so the caller decides which values mean yes.
     */
    private int IsOpen;
    private String Contract;
    private String SubSection;
    private int IsHidden;
    private String SegmentName;
    private int SegmentID;
    private String Image;
    private String ResultName;
    /**
     * Script and ScriptName are separate strings beside the numeric ScriptID, and the class does
     * not tie any of them together.
     */
    private String Script;
    private String ScriptName;
    private String CreatedDateView;
    private String UpdatedDate;

    public String getScriptName() {
        return ScriptName;
    }

    public void setScriptName(String scriptName) {
        ScriptName = scriptName;
    }

    public String getScript() {
        return Script;
    }

    public void setScript(String script) {
        Script = script;
    }

    public String getCreatedDateView() {
        return CreatedDateView;
    }

    public void setCreatedDateView(String createdDateView) {
        CreatedDateView = createdDateView;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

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

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public String getStrikePrice() {
        return StrikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        StrikePrice = strikePrice;
    }

    public String getInitiatingPrice() {
        return InitiatingPrice;
    }

    public void setInitiatingPrice(String initiatingPrice) {
        InitiatingPrice = initiatingPrice;
    }

    public String getT1() {
        return T1;
    }

    public void setT1(String t1) {
        T1 = t1;
    }

    public String getT2() {
        return T2;
    }

    public void setT2(String t2) {
        T2 = t2;
    }

    public String getSL() {
        return SL;
    }

    /**
     * The parameter has the field's name, so this.SL is needed for the assignment to reach the
     * field.
     */
    public void setSL(String SL) {
        this.SL = SL;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }

    public int getResultID() {
        return ResultID;
    }

    public void setResultID(int resultID) {
        ResultID = resultID;
    }

    public int getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(int isOpen) {
        IsOpen = isOpen;
    }

    public String getContract() {
        return Contract;
    }

    public void setContract(String contract) {
        Contract = contract;
    }

    public String getSubSection() {
        return SubSection;
    }

    public void setSubSection(String subSection) {
        SubSection = subSection;
    }

    public int getIsHidden() {
        return IsHidden;
    }

    public void setIsHidden(int isHidden) {
        IsHidden = isHidden;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String segmentName) {
        SegmentName = segmentName;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getResultName() {
        return ResultName;
    }

    public void setResultName(String resultName) {
        ResultName = resultName;
    }
}
