/*
 * Holds one plan: an integer ID, enable and trial flags, amount and discount, plus a name, a day
 * count and two dates as strings. Each field is stored and returned unchanged by a plain getter
 * and setter.
 */
package com.dratelio.model.Response;

public class PlansResponse {

    private int PlanID;
    /**
     * IsEnable and IsTrial are raw ints here, unlike the String IsEnable in PlanSubDetailsModel
     * and PlanListRevisedModel; their getters return the number as stored.
     */
    private int IsEnable;
    private int IsTrial;
    private int Amount;
    private int Discount;
    private String PlanName;
    /**
     * NoOfDays is a String in this class, whereas PlanSubDetailsModel keeps it as an int, so
     * converting between the two needs parsing.
     */
    private String NoOfDays;
    private String CreatedDate;
    private String ModifiedDate;

    public int getPlanID() {
        return PlanID;
    }

    public void setPlanID(int planID) {
        PlanID = planID;
    }

    public int getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    public int getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(int isTrial) {
        IsTrial = isTrial;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getNoOfDays() {
        return NoOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        NoOfDays = noOfDays;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
