/*
 * SimpleDateFormat fixed to the pattern "EE HH:mm", a short weekday and 24-hour time such as "Mon
 * 14:05", in the default locale.
 */
package com.belrorix.shot.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class CommonDateFormat extends SimpleDateFormat{

	
	private static final long serialVersionUID = 1L;
	@SuppressLint("SimpleDateFormat")
	public CommonDateFormat(){
		super("EE HH:mm");
	}

}
