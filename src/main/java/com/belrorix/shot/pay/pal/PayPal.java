/*
 * Wraps the PayPal SDK: start launches its service with the application's PayPal configuration,
 * stop ends it, and makePayment opens the SDK's payment screen for a single sale.
 */
package com.belrorix.shot.pay.pal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.belrorix.shot.core.Application;

import java.math.BigDecimal;

public class PayPal {

    /**
     * Shared by all callers; stop uses the intent from the most recent start and does nothing if
     * start was never called.
     */
    static Intent payPalServiceIntent;

    public static void start(Context context) {
        payPalServiceIntent = new Intent(context, PayPalService.class);
        payPalServiceIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Application.inst().getPayPalConfiguration());
        context.startService(payPalServiceIntent);
    }

    public static void stop(Context context) {
        if (payPalServiceIntent != null) {
            context.stopService(payPalServiceIntent);
        }
    }

    public void makePayment(Activity activity, String itemName, String currencyUnit, BigDecimal itemTotal) {
        PayPalPayment payment = new PayPalPayment(itemTotal, currencyUnit, itemName, PayPalPayment.PAYMENT_INTENT_SALE);

        Intent paymentIntent = new Intent(activity, PaymentActivity.class);

        paymentIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // The result comes back to the activity's onActivityResult with request code 0.
        activity.startActivityForResult(paymentIntent, 0);

    }
}
