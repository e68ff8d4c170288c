/*
 * Holds one entry of a popup type list: a numeric ID, a name, a count kept as a String, and a
 * selection flag.
 */
package com.dratelio.model.Response;

public class TypeListPopupModel {

    private int TypeID;
    private String TypeName;
    private String Count;
    /**
     * Starts false; isSelected and setSelected follow the usual boolean bean naming, unlike the
     * capitalised fields above.
     */
    private boolean isSelected;

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
