/*
 * Holds one promo code type as an ID and a display text, both kept as strings; SharingTypeResponse
 * points back to it through the same PromoCodeTypeID value.
 */
package com.dratelio.model.Response;

public class PromocodeTypeResponse {

    private String PromoCodeTypeID;
    private String PromoCodeType;

    public String getPromoCodeTypeID() {
        return PromoCodeTypeID;
    }

    public void setPromoCodeTypeID(String promoCodeTypeID) {
        PromoCodeTypeID = promoCodeTypeID;
    }

    public String getPromoCodeType() {
        return PromoCodeType;
    }

    public void setPromoCodeType(String promoCodeType) {
        PromoCodeType = promoCodeType;
    }
}
