/*
 * Holds one plan price option and makes it Parcelable: payment detail and plan IDs, amount,
 * discount, amount after discount, a day count, integer trial and deleted flags, an enable value
 * as a String, two dates and a detail name. Each amount is set independently, and nothing here
 * computes AmountAfterDiscount from Amount and Discount. writeToParcel and the Parcel constructor
 * must list all twelve fields in the same order and with the same types.
 */
package com.dratelio.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanSubDetailsModel implements Parcelable {
    private int PaymentDetailID;
    private int PlanID;
    /**
     * Amount, Discount and AmountAfterDiscount are ints, so they hold whole numbers only; any
     * fraction has to be dropped before a setter is called.
     */
    private int Amount;
    private int Discount;
    private int NoOfDays;
    /**
     * IsTrial and IsDeleted are raw ints, and their getters return the number as stored, with no
     * boolean conversion.
     */
    private int IsTrial;
    private int IsDeleted;
    private int AmountAfterDiscount;
    private String IsEnable;
    private String CreatedDate;
    private String ModifiedDate;
    private String PlanDetailName;

    public int getPaymentDetailID() {
        return PaymentDetailID;
    }

    public void setPaymentDetailID(int paymentDetailID) {
        PaymentDetailID = paymentDetailID;
    }

    public int getPlanID() {
        return PlanID;
    }

    public void setPlanID(int planID) {
        PlanID = planID;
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

    public int getNoOfDays() {
        return NoOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        NoOfDays = noOfDays;
    }

    public int getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(int isTrial) {
        IsTrial = isTrial;
    }

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        IsDeleted = isDeleted;
    }

    public int getAmountAfterDiscount() {
        return AmountAfterDiscount;
    }

    public void setAmountAfterDiscount(int amountAfterDiscount) {
        AmountAfterDiscount = amountAfterDiscount;
    }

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

    public String getPlanDetailName() {
        return PlanDetailName;
    }

    public void setPlanDetailName(String planDetailName) {
        PlanDetailName = planDetailName;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight ints are written first, then four Strings; the constructor below reads eight ints
        // and then four Strings in the same sequence, so a new field must be added at the same
        // position in both places.
        dest.writeInt(this.PaymentDetailID);
        dest.writeInt(this.PlanID);
        dest.writeInt(this.Amount);
        dest.writeInt(this.Discount);
        dest.writeInt(this.NoOfDays);
        dest.writeInt(this.IsTrial);
        dest.writeInt(this.IsDeleted);
        dest.writeInt(this.AmountAfterDiscount);
        dest.writeString(this.IsEnable);
        dest.writeString(this.CreatedDate);
        dest.writeString(this.ModifiedDate);
        dest.writeString(this.PlanDetailName);
    }

    public PlanSubDetailsModel() {
    }

    /**
     * Reading in any order other than writeToParcel's would shift values, for example putting
     * Amount into PlanID.
     */
    protected PlanSubDetailsModel(Parcel in) {
        this.PaymentDetailID = in.readInt();
        this.PlanID = in.readInt();
        this.Amount = in.readInt();
        this.Discount = in.readInt();
        this.NoOfDays = in.readInt();
        this.IsTrial = in.readInt();
        this.IsDeleted = in.readInt();
        this.AmountAfterDiscount = in.readInt();
        this.IsEnable = in.readString();
        this.CreatedDate = in.readString();
        this.ModifiedDate = in.readString();
        this.PlanDetailName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * array of the requested size, filled with nulls.
     */
    public static final Parcelable.Creator<PlanSubDetailsModel> CREATOR = new Parcelable.Creator<PlanSubDetailsModel>() {
        @Override
        public PlanSubDetailsModel createFromParcel(Parcel source) {
            return new PlanSubDetailsModel(source);
        }

        @Override
        public PlanSubDetailsModel[] newArray(int size) {
            return new PlanSubDetailsModel[size];
        }
    };
}
