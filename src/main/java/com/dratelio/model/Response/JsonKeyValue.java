package com.dratelio.model.Response;

/**
 * One lookup entry (action, segment or script) as the server sends it: {"Key":..,"Value":..,
 * "ParentID":..}. ParentID is the segment a script belongs to. toString gives the Value, which is
 * what the spinners and the script dropdown show.
 */
public class JsonKeyValue {

    private int Key;
    private String Value;
    private int ParentID;

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getParentid() {
        return ParentID;
    }

    public void setParentid(int parentid) {
        ParentID = parentid;
    }

    @Override
    public String toString() {
        return Value;
    }
}
