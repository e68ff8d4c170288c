// Stand-in for the Instamojo payment SDK's payment screen: billing is not available, so it closes at once as
// cancelled, with no transaction or payment ID (the app then reports the payment as cancelled).
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
