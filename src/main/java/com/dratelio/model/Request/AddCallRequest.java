/*
 * Serializable holder for one call record: segment and script identity, initiating price, the T1,
 * T2 and SL values, an action code, result details, open and hidden flags, a created date and
 * three integer ID lists. Nothing is computed except getIsOpen, which turns the stored int into a
 * boolean. Every other accessor reads or writes its field unchanged.
 */
package com.dratelio.model.Request;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a member changes it, and instances serialized earlier will then fail to load.
 */
public class AddCallRequest implements Serializable {

    private int SegmentID;

    private int CallID;
    private String ScriptName;

    /**
     * The price and the T1, T2 and SL values are strings, so they pass through exactly as set,
     * with no parsing, rounding or range check.
     */
    private String InitiatingPrice;
    private String Image;

    private String T1;
    private String T2;
    private String SL;
    private int Action;

    private int ResultID;
    private String ResultDescription;
    /**
     * Kept as a raw int, and only getIsOpen interprets it.
     */
    private int IsOpen;

    private String Script;
    private String SegmentName;
    private String Contract;
    private String StrikePrice;
    private String SubSection;

    private int ScriptID;
    /**
     * Unlike IsOpen, this flag is read back as the raw int.
     */
    private int IsHidden;
    /**
     * The date is kept as text, with no parsing or format applied.
     */
    private String CreatedDate;
    private String ResultName;


    /**
     * The lists are stored by reference as handed in, so later edits to the caller's list show
     * through here, and each list is null until set.
     */
    private List<Integer> PostTypes;
    private List<Integer> GroupList;
    private List<Integer> PlanList;


    public int getCallID() {

        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public String getInitiatingPrice() {
        return InitiatingPrice;
    }

    public void setInitiatingPrice(String initiatingPrice) {
        InitiatingPrice = initiatingPrice;
    }

    public int getScriptID() {
        return ScriptID;
    }

    public void setScriptID(int scriptID) {
        ScriptID = scriptID;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }


    public String getSL() {
        return SL;
    }

    public void setSL(String SL) {
        this.SL = SL;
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getScriptName() {
        return ScriptName;
    }

    public void setScriptName(String scriptName) {
        ScriptName = scriptName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Only a stored 1 reads as true, while 0, 2 or -1 all read false. The setter takes the raw
     * int, so the getter and setter types differ.
     */
    public boolean getIsOpen() {
        return IsOpen == 1;
    }

    public void setIsOpen(int isOpen) {
        IsOpen = isOpen;
    }

    public int getResultID() {
        return ResultID;
    }

    public void setResultID(int resultID) {
        ResultID = resultID;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }

    public String getResultName() {
        return ResultName;
    }

    public void setResultName(String resultName) {
        ResultName = resultName;
    }

    public String getScript() {
        return Script;
    }

    public void setScript(String script) {
        Script = script;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String segmentName) {
        SegmentName = segmentName;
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

    public String getStrikePrice() {
        return StrikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        StrikePrice = strikePrice;
    }

    public List<Integer> getPostTypes() {
        return PostTypes;
    }

    public void setPostTypes(List<Integer> postTypes) {
        PostTypes = postTypes;
    }

    public List<Integer> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<Integer> groupList) {
        GroupList = groupList;
    }

    public List<Integer> getPlanList() {
        return PlanList;
    }

    public void setPlanList(List<Integer> planList) {
        PlanList = planList;
    }
}
