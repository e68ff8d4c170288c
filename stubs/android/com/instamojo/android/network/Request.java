// Stand-in for the Instamojo payment SDK: the order-creation request. Billing is not available, so execute()
// always reports a failure (the order is never created and nothing is paid).
package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallback;
import com.instamojo.android.models.Order;

public class Request {

    private final Order order;
    private final OrderRequestCallback callback;

    public Request(Order order, OrderRequestCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void execute() {
        callback.onFinish(order, new Exception("Online payment is not available"));
    }
}
