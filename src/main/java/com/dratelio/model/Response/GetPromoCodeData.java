/*
 * Carries a promo code string together with two integer IDs, a promo code type ID and a user ID,
 * each kept in its own field behind a plain getter and setter with no checks.
 */
package com.dratelio.model.Response;

public class GetPromoCodeData {
    private String PromoCode;
    private int PromoCodeTypeID;
    private int UserID;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }

    public int getPromoCodeTypeID() {
        return PromoCodeTypeID;
    }

    public void setPromoCodeTypeID(int promoCodeTypeID) {
        PromoCodeTypeID = promoCodeTypeID;
    }
}
