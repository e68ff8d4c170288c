/*
 * Holds one trial flag for a plans request, which is false until set.
 */
package com.dratelio.model.Request;

public class GetPlansRequest {
    private boolean IsTrial;

    public boolean isTrial() {
        return IsTrial;
    }

    public void setIsTrial(boolean isTrial) {
        IsTrial = isTrial;
    }
}
