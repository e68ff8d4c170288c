/*
 * Holds a target ID and a free-form type string for a like request, and neither value is checked.
 */
package com.dratelio.model.Request;

public class AddLikeRequest {
    private int ID;
    private String Type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
