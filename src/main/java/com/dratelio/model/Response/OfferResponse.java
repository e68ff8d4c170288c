/*
 * Holds an on/off offer flag and a daily offer discount kept as a String, so no numeric parsing or
 * range check happens here.
 */
package com.dratelio.model.Response;

public class OfferResponse {
    private boolean IsOfferEnable;
    private String DailyOfferDiscount;

    public boolean isOfferEnable() {
        return IsOfferEnable;
    }

    public void setOfferEnable(boolean offerEnable) {
        IsOfferEnable = offerEnable;
    }

    public String getDailyOfferDiscount() {
        return DailyOfferDiscount;
    }

    public void setDailyOfferDiscount(String dailyOfferDiscount) {
        DailyOfferDiscount = dailyOfferDiscount;
    }
}
