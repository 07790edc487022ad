package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * STAND-IN for the PayPal payments SDK (a billing service, not rebuilt here): the settings that
 * the app hands to PayPalService.
 */
public class PayPalConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	String environment;
	String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}
}
