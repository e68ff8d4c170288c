/*
 * Wraps one list of PaymentHistoryResponse rows behind a plain getter and setter; the field stays
 * null until set.
 */
package com.dratelio.model.Response;

import java.util.List;

public class PaymentListResponse {
    private List<PaymentHistoryResponse> PaymentHistory;

    public List<PaymentHistoryResponse> getPaymentHistory() {
        return PaymentHistory;
    }

    public void setPaymentHistory(List<PaymentHistoryResponse> paymentHistory) {
        PaymentHistory = paymentHistory;
    }
}
