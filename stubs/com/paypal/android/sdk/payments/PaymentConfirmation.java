package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the PayPal payments SDK's proof of a completed payment. PaymentActivity never makes
 * one; only a test's own call does.
 */
public class PaymentConfirmation implements Parcelable {

	String paymentId;

	public PaymentConfirmation(String paymentId) {
		this.paymentId = paymentId;
	}

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("id", paymentId).put("state", "approved");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString());
		}

		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
