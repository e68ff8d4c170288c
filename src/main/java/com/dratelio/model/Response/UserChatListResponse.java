/*
 * Wraps the chat list as UserChatResponse entries; the list stays null until setUserList is
 * called.
 */
package com.dratelio.model.Response;

import java.util.List;

public class UserChatListResponse {

    private List<UserChatResponse> UserList;

    public List<UserChatResponse> getUserList() {
        return UserList;
    }

    public void setUserList(List<UserChatResponse> userList) {
        UserList = userList;
    }
}
