/*
 * Builds its checkbox dialog from the stored "|"-joined value and writes a new joined value when
 * the dialog is confirmed. The checked array carries the choices between the two steps.
 */
package com.belrorix.shot.prefs;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list preference whose dialog lets several entries be checked. Its value is the checked values
 * joined with "|", e.g. "1|3|5".
 */
public class MultiSelectListPreference extends ListPreference {

	public static final String SEPARATOR = "|";
	boolean[] checked;

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiSelectListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(Builder builder) {
		CharSequence[] values = getEntryValues();
		List<CharSequence> selected = Arrays.asList(getCheckedValues());
		// Rebuilt on every open from the stored value, so choices from a cancelled dialog do not
		// carry over.
		checked = new boolean[values.length];
		for (int i = 0; i < values.length; i++)
			checked[i] = selected.contains(values[i]);
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancelling keeps the stored value.
		if (!positiveResult) return;
		String value = "";
		CharSequence[] values = getEntryValues();
		for (int i = 0; i < values.length; i++)
			if (checked[i]) value += (value.length() > 0 ? SEPARATOR : "") + values[i];
		if (callChangeListener(value)) setValue(value);
	}

	/**
	 * The checked values, in the order of the entry values.
	 */
	public CharSequence[] getCheckedValues() {
		// The separator is escaped because split takes a regex, in which a bare | matches the
		// empty string.
		List<String> stored = Arrays.asList((getValue() == null ? "" : getValue()).split("\\" + SEPARATOR));
		List<CharSequence> out = new ArrayList<CharSequence>();
		// Output follows entry order, and stored values that are not entry values are dropped.
		for (CharSequence value : getEntryValues())
			if (stored.contains(value.toString())) out.add(value);
		return out.toArray(new CharSequence[out.size()]);
	}
}
