/*
 * Holds one promo code string, which is null until set and never trimmed or checked.
 */
package com.dratelio.model.Request;

public class RedeemPromocodeModel {
    private String PromoCode;

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }
}
