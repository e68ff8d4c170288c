/*
 * Pairs a referral code string with an integer count named SoFarInvited; both fields are read and
 * written only through plain accessors, with no validation or range checks.
 */
package com.dratelio.model.Response;

public class GetSoFarInvitedResponse {
    private String ReferralCode;
    private int SoFarInvited;

    public String getReferralCode() {
        return ReferralCode;
    }

    public void setReferralCode(String referralCode) {
        ReferralCode = referralCode;
    }

    public int getSoFarInvited() {
        return SoFarInvited;
    }

    public void setSoFarInvited(int soFarInvited) {
        SoFarInvited = soFarInvited;
    }
}
