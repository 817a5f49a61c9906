package com.apps.utility;

import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: the current time, the date chosen on a picker, and a printable time stamp.
 */
public class GestDate {

	public static long GetCurrentMilliseconds()
	{
		return System.currentTimeMillis();
	}

	// Midnight of the day shown by the picker
	public static long GetMillisecondsFromPicker(DatePicker picker)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return cal.getTimeInMillis();
	}

	public static String getDateTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
