/*
 * Keeps the time in hour and minute and fills them from the persisted or default "h:m" string in
 * onSetInitialValue. It shows them zero-padded as the summary. On Set it reads the picker,
 * persists the new string and refreshes.
 */
package com.belrorix.shot.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A preference whose dialog holds a TimePicker. Its value is "hour:minute", e.g. "7:30".
 */
public class TimePreference extends DialogPreference {

	int hour = 0;
	int minute = 0;
	TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");
	}

	public static int getHour(String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	public static int getMinute(String time) {
		// A string without a colon, such as "730", throws here, since split gives one part.
		return Integer.parseInt(time.split(":")[1]);
	}

	public String getTime() {
		// Unpadded, unlike the summary: 7 and 5 give "7:5" here and "07:05" there.
		return hour + ":" + minute;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	public CharSequence getSummary() {
		return String.format("%02d:%02d", hour, minute);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		// 24-hour mode keeps the picker's hour in 0 to 23, the range the fields and summary use.
		picker.setIs24HourView(true);
		return picker;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) return;
		String time = picker.getCurrentHour() + ":" + picker.getCurrentMinute();
		// A listener that rejects the time leaves the fields and the stored value unchanged.
		if (callChangeListener(time)) {
			hour = getHour(time);
			minute = getMinute(time);
			persistString(time);
			// Makes the new summary show.
			notifyChanged();
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Both paths fall back to "0:0" when nothing is stored or given.
		String time = restorePersistedValue ? getPersistedString("0:0") : (defaultValue == null ? "0:0" : defaultValue.toString());
		hour = getHour(time);
		minute = getMinute(time);
	}
}
