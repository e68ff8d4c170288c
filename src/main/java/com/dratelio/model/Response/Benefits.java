/*
 * Holds one title string; its field has package access, not private.
 */
package com.dratelio.model.Response;

public class Benefits {

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
