/*
 * Holds one plan category record (ID, name, created and modified dates, sort order, and an enable
 * value kept as a String) and makes it Parcelable. writeToParcel and the Parcel constructor must
 * handle the six fields in the same order and with the same types, because a Parcel carries no
 * field names. Android uses CREATOR to rebuild single instances and arrays.
 */
package com.dratelio.model.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanListRevisedModel implements Parcelable {
    private int PlanCategoryID;
    private String CategoryName;
    private String CreatedDate;
    private String ModifiedDate;
    private int SortOrder;
    /**
     * IsEnable is a String written with writeString, so a null value comes back from the parcel as
     * null.
     */
    private String IsEnable;

    public int getPlanCategoryID() {
        return PlanCategoryID;
    }

    public void setPlanCategoryID(int planCategoryID) {
        PlanCategoryID = planCategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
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

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, String, String, String, int, String; the constructor below reads in
        // exactly this order, and swapping two String writes would put, for example, CreatedDate
        // into CategoryName.
        dest.writeInt(this.PlanCategoryID);
        dest.writeString(this.CategoryName);
        dest.writeString(this.CreatedDate);
        dest.writeString(this.ModifiedDate);
        dest.writeInt(this.SortOrder);
        dest.writeString(this.IsEnable);
    }

    /**
     * The no-argument constructor leaves every field at its default, for code that fills it
     * through setters.
     */
    public PlanListRevisedModel() {
    }

    protected PlanListRevisedModel(Parcel in) {
        this.PlanCategoryID = in.readInt();
        this.CategoryName = in.readString();
        this.CreatedDate = in.readString();
        this.ModifiedDate = in.readString();
        this.SortOrder = in.readInt();
        this.IsEnable = in.readString();
    }

    public static final Parcelable.Creator<PlanListRevisedModel> CREATOR = new Parcelable.Creator<PlanListRevisedModel>() {
        @Override
        public PlanListRevisedModel createFromParcel(Parcel source) {
            return new PlanListRevisedModel(source);
        }

        @Override
        public PlanListRevisedModel[] newArray(int size) {
            return new PlanListRevisedModel[size];
        }
    };
}
