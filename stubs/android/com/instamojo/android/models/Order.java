// Stand-in for the Instamojo payment SDK: an order to be created (Serializable, since the app passes it in an
// intent). The app sets no redirect URL, so only the transaction ID and the webhook can be invalid.
package com.instamojo.android.models;

import java.io.Serializable;

public class Order implements Serializable {

    private final String transactionID;
    private String webhook;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail, String buyerPhone,
                 String amount, String description) {
        this.transactionID = transactionID;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public boolean isValid() {
        return isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }

    public boolean isValidTransactionID() {
        return transactionID != null && !transactionID.trim().isEmpty();
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return webhook == null || webhook.startsWith("http://") || webhook.startsWith("https://");
    }
}
