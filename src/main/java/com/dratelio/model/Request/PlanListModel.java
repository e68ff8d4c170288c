/*
 * Describes one plan: ID, name, amount, discount, final and discounted amounts, benefits,
 * category, sort order, enable and delete flags, dates, and a list of sub-detail entries. The
 * class computes nothing, so FinalAmount and AmountAfterDiscount are stored as set and need not
 * agree with Amount and Discount. Fields are declared among their accessors, but the declaration
 * order has no effect on access.
 */
package com.dratelio.model.Request;

import com.dratelio.model.Response.PlanSubDetailsModel;

import java.util.ArrayList;

public class PlanListModel {
    /**
     * Kept as the list handed in, so edits made through either reference are shared, and it is
     * null until set.
     */
    private ArrayList<PlanSubDetailsModel> PlanSubDetails;

    public ArrayList<PlanSubDetailsModel> getPlanSubDetails() {
        return PlanSubDetails;
    }

    public void setPlanSubDetails(ArrayList<PlanSubDetailsModel> planSubDetails) {
        PlanSubDetails = planSubDetails;
    }

    public int getAmountAfterDiscount() {
        return AmountAfterDiscount;
    }

    public void setAmountAfterDiscount(int amountAfterDiscount) {
        AmountAfterDiscount = amountAfterDiscount;
    }

    /**
     * IsEnable and IsDeleted are strings, not booleans, so callers must compare text to read them.
     */
    public String getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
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

    public String getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    private String IsDeleted;
    private String CreatedDate;
    private String ModifiedDate;
    private int PlanCategoryID;

    private String IsEnable;

    public int getPlanCategoryID() {
        return PlanCategoryID;
    }

    public void setPlanCategoryID(int planCategoryID) {
        PlanCategoryID = planCategoryID;
    }

    /**
     * Sort order is text, so a comparison of two values orders them as strings, not numbers.
     */
    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    private String SortOrder;

    private int FinalAmount;

    public int getFinalAmount() {
        return FinalAmount;
    }

    public void setFinalAmount(int finalAmount) {
        FinalAmount = finalAmount;
    }

    public int getPlanID() {
        return PlanID;
    }

    public void setPlanID(int planID) {
        PlanID = planID;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    /**
     * Returns the stored array itself, so changes the caller makes alter this plan's benefits.
     */
    public String[] getBenefits() {
        return Benefits;
    }

    public void setBenefits(String[] benefits) {
        Benefits = benefits;
    }

    private int PlanID;
    private String PlanName;
    private int Amount;
    /**
     * Returns a double while the field and setter use int. For example, setDiscount(15) reads back
     * as 15.0, and a fractional discount cannot be stored.
     */
    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    private int Discount;
    private String[] Benefits;
    private int AmountAfterDiscount;

}
