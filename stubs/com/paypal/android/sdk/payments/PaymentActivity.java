package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the PayPal payments SDK's payment screen. No payment can be made here: it always
 * answers unpaid (RESULT_CANCELED).
 */
public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
