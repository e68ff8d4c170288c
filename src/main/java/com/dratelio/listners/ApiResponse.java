/*
 * Reports a network call's outcome to its caller, keyed by request code: a JSON result, a network
 * failure or a response error.
 */
package com.dratelio.listners;

import com.google.gson.JsonObject;

public interface ApiResponse {
    void NetworkRequestCompleted(final int requestCode, final JsonObject response);
    void networkError(final int requestCode,final String error);
    void responseError(final int requestCode,final String error);
}
