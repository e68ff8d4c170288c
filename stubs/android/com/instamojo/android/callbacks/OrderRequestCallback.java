// Stand-in for the Instamojo payment SDK: the result callback of network.Request.
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

public interface OrderRequestCallback {

    void onFinish(Order order, Exception error);
}
