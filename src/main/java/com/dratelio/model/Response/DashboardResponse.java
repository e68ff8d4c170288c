/*
 * Carries an account status: free, paid and trial flags, a count of days left and a buzz flag.
 */
package com.dratelio.model.Response;

public class DashboardResponse {

    /**
     * The three plan flags are stored independently; nothing here keeps exactly one of them true,
     * and all read false until set.
     */
    private boolean IsFree;
    private boolean IsPaid;
    private boolean IsTrial;
    /**
     * Reads 0 until set; the class never derives it from the flags.
     */
    private int NoOfDaysLeft;
    private boolean IsBuzzEnable;

    public boolean isBuzzEnable() {
        return IsBuzzEnable;
    }

    public void setBuzzEnable(boolean buzzEnable) {
        IsBuzzEnable = buzzEnable;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setIsFree(boolean isFree) {
        IsFree = isFree;
    }

    public boolean isPaid() {
        return IsPaid;
    }

    public void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

    public boolean isTrial() {
        return IsTrial;
    }

    public void setIsTrial(boolean isTrial) {
        IsTrial = isTrial;
    }

    public int getNoOfDaysLeft() {
        return NoOfDaysLeft;
    }

    public void setNoOfDaysLeft(int noOfDaysLeft) {
        NoOfDaysLeft = noOfDaysLeft;
    }
}
