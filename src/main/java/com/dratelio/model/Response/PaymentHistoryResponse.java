/*
 * Holds one payment history row: amount, plan name, reference number, and start, end and payment
 * dates as strings, plus a trial flag, a day count and an isTrailExpire int. Only isTrailExpire
 * has a setter; the other fields are only read here.
 */
package com.dratelio.model.Response;

public class PaymentHistoryResponse {
    private String Amount;
    private String PlanName;
    private int IsTrial;
    private int NoOfDays;
    private int isTrailExpire;

    public int getIsTrailExpire() {
        return isTrailExpire;
    }

    public void setIsTrailExpire(int isTrailExpire) {
        this.isTrailExpire = isTrailExpire;
    }

    public String getAmount() {
        return Amount;
    }

    public String getEndDate() {
        return EndDate;
    }

    public int getNoOfDays() {
        return NoOfDays;
    }

    public String getPlanName() {
        return PlanName;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public String getStartDate() {
        return StartDate;
    }

    private String ReferenceNo;
    private String StartDate;
    private String EndDate;
    private String PaymentDate;

    public String getPaymentDate() {
        return PaymentDate;
    }

    /**
     * Returns true only when IsTrial is exactly 1; 0 or any other value gives false.
     */
    public boolean isTrial() {
        return IsTrial == 1;
    }
}
