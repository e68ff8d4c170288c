/*
 * Describes one sharing medium by ID and name and ties it to a promo code type through
 * PromoCodeTypeID. It implements Serializable with no declared serialVersionUID, so the runtime
 * derives one from the shape of the class.
 */
package com.dratelio.model.Response;

import java.io.Serializable;

public class SharingTypeResponse implements Serializable {

    private String SharingMediumID;
    private String SharingMedium;
    private String PromoCodeTypeID;

    public String getSharingMediumID() {
        return SharingMediumID;
    }

    public void setSharingMediumID(String sharingMediumID) {
        SharingMediumID = sharingMediumID;
    }

    public String getSharingMedium() {
        return SharingMedium;
    }

    public void setSharingMedium(String sharingMedium) {
        SharingMedium = sharingMedium;
    }

    public String getPromoCodeTypeID() {
        return PromoCodeTypeID;
    }

    public void setPromoCodeTypeID(String promoCodeTypeID) {
        PromoCodeTypeID = promoCodeTypeID;
    }
}
