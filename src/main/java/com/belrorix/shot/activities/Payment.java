/*
 * Buys the upgrade through the PayPal SDK. onCreate starts the PayPal service and opens a 0.99 GBP
 * payment, and the SDK reports back through onActivityResult. A confirmed payment grants the same
 * unlock as the invite reward: the invited flag and the maximum job limit. Every outcome then
 * stops the service and finishes the activity.
 */
package com.belrorix.shot.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.pay.pal.PayPal;

import java.math.BigDecimal;

import org.json.JSONException;

public class Payment extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPal.start(this);
        final PayPal paypal = new PayPal();
        paypal.makePayment(this, "Upgrade Cloudster", "GBP", new BigDecimal("0.99"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The confirmation is read from the SDK's result extra; the upgrade is granted only
            // when it is present.
            PaymentConfirmation confirm =	(PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (confirm != null) {
                try {
                    // The preference writes follow the logging call, so a JSONException from
                    // toString skips the upgrade too.
                    Log.i("paymentExample", confirm.toJSONObject().toString(4));	
                    	Preferences.editPreferences(Preferences.INVITED_FRIENDS, true);
    					Preferences.editPreferences(Preferences.MAX_JOBS,Snapshot.MAX_JOB_LIMIT);                                                      
                } catch (JSONException e) {
                    Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("paymentExample", "The user canceled.");
        } else if (resultCode == 2) {
            Log.i("paymentExample", "An invalid payment was submitted. Please see the docs.");
        }

        // Runs for every result code, so the PayPal service started in onCreate is always stopped
        // before finishing.
        PayPal.stop(this);    
        finish();
    }
}
