package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * STAND-IN for the PayPal payments SDK: one payment that the app asks PaymentActivity to make.
 */
public class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String PAYMENT_INTENT_SALE = "sale";

	BigDecimal amount;
	String currency;
	String item;
	String intent;

	public PayPalPayment(BigDecimal amount, String currency, String item, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.item = item;
		this.intent = intent;
	}
}
