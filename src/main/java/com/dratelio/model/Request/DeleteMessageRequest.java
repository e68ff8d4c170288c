/*
 * Carries one chat ID, which stays 0 if left unset.
 */
package com.dratelio.model.Request;

public class DeleteMessageRequest {
    private int ChatID;

    public int getChatID() {
        return ChatID;
    }

    public void setChatID(int chatID) {
        ChatID = chatID;
    }
}
