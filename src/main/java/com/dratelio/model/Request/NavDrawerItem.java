package com.dratelio.model.Request;

/**
 * One drawer row. The id is the row's index in the drawer's string-array.
 */
public class NavDrawerItem {

    private int id;
    private String title;
    private int icon;

    public NavDrawerItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
