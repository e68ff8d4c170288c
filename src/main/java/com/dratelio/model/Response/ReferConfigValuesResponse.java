/*
 * Groups the referral settings that arrive together: five int values and two lists, one of sharing
 * mediums and one of promo code types. Each SharingTypeResponse carries a PromoCodeTypeID, so
 * entries in the two lists can be matched by that ID. A setter keeps the list reference it is
 * given, and the getter returns that same list, so a change made through either side shows in this
 * object.
 */
package com.dratelio.model.Response;

import java.util.ArrayList;

public class ReferConfigValuesResponse {

    private int IsUsed;
    private int ReferralPlanDuration;
    private int MinimumReferralCount;
    private int SharingPlanDuration;
    private int SoFarInvited;
    /**
     * Both lists are null until set, since nothing here creates an empty list, so readers should
     * check for null first.
     */
    private ArrayList<SharingTypeResponse> SharingMediums;
    private ArrayList<PromocodeTypeResponse> PromocodeTypes;

    public int getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(int isUsed) {
        IsUsed = isUsed;
    }

    public int getReferralPlanDuration() {
        return ReferralPlanDuration;
    }

    public void setReferralPlanDuration(int referralPlanDuration) {
        ReferralPlanDuration = referralPlanDuration;
    }

    public int getMinimumReferralCount() {
        return MinimumReferralCount;
    }

    public void setMinimumReferralCount(int minimumReferralCount) {
        MinimumReferralCount = minimumReferralCount;
    }

    public int getSharingPlanDuration() {
        return SharingPlanDuration;
    }

    public void setSharingPlanDuration(int sharingPlanDuration) {
        SharingPlanDuration = sharingPlanDuration;
    }

    public int getSoFarInvited() {
        return SoFarInvited;
    }

    public void setSoFarInvited(int soFarInvited) {
        SoFarInvited = soFarInvited;
    }

    public ArrayList<SharingTypeResponse> getSharingMediums() {
        return SharingMediums;
    }

    public void setSharingMediums(ArrayList<SharingTypeResponse> sharingMediums) {
        SharingMediums = sharingMediums;
    }

    public ArrayList<PromocodeTypeResponse> getPromocodeTypes() {
        return PromocodeTypes;
    }

    public void setPromocodeTypes(ArrayList<PromocodeTypeResponse> promocodeTypes) {
        PromocodeTypes = promocodeTypes;
    }
}
