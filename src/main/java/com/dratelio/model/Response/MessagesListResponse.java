/*
 * Groups a list of MessageConversationReponse items with a chat name and a chat image URL for one
 * conversation.
 */
package com.dratelio.model.Response;

import java.util.List;

public class MessagesListResponse {
    private List<MessageConversationReponse> ChatList;
    private String ChatName;
    private String ChatImageUrl;

    /**
     * getMessageList and setMessageList read and write the field named ChatList; no field called
     * MessageList exists.
     */
    public List<MessageConversationReponse> getMessageList() {
        return ChatList;
    }

    public void setMessageList(List<MessageConversationReponse> chatList) {
        ChatList = chatList;
    }

    public String getChatName() {
        return ChatName;
    }

    public void setChatName(String chatName) {
        ChatName = chatName;
    }

    public String getChatImageUrl() {
        return ChatImageUrl;
    }

    public void setChatImageUrl(String chatImageUrl) {
        ChatImageUrl = chatImageUrl;
    }
}
