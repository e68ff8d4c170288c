// Stand-in for the Instamojo payment SDK: the error types an order request can report.
package com.instamojo.android.models;

public class Errors {

    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    public static class ValidationError extends Exception {
        private final boolean validTransactionID;
        private final boolean validRedirectURL;
        private final boolean validWebhook;

        public ValidationError(boolean validTransactionID, boolean validRedirectURL, boolean validWebhook) {
            super("Invalid order");
            this.validTransactionID = validTransactionID;
            this.validRedirectURL = validRedirectURL;
            this.validWebhook = validWebhook;
        }

        public boolean isValidTransactionID() {
            return validTransactionID;
        }

        public boolean isValidRedirectURL() {
            return validRedirectURL;
        }

        public boolean isValidWebhook() {
            return validWebhook;
        }
    }
}
