/*
 * Carries the common outcome of a service call: a success flag, an integer error code, a message,
 * a token, and a payload kept as a plain String that callers parse themselves.
 */
package com.dratelio.model.Response;

public class ServiceResponse {

    private boolean IsSuccess;
    /**
     * HTTPWebRequest reads the ErrorCode key of each reply and treats 101 as an expired session.
     */
    private int ErrorCode;
    private String Data;
    private String Message;
    private String Token;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

}
