package com.obtenia.libs.base.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date-tool
 */
public class DateUtils {

	/**
	 * Shared across callers. The pattern gives a 14-digit timestamp with no separators. All these
	 * formatters use the default time zone and locale.
	 */
	public final static DateFormat AGO_FULL_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");
	public final static DateFormat AGO_FULL_DATE_FORMATTER_EX = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final DateFormat AGO_FULL_DATE_FORMATTER_EX1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * MMMM spells out the month name in the default locale, so the output text changes with the
	 * device language.
	 */
	public static final DateFormat DATE_FORMATTER_EX = new SimpleDateFormat("MMMM dd, yyyy");
	public static final DateFormat DATE_FORMATTER_EX1 = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");


	/*
	  * Convert a string in "yyyy-mm-dd" to normal date format with year month date only.
	  */
	public static String getStringDateFormat(String dateStr) {

		// Parsing starts at index 0 and stops at the first character that does not fit, so
		// trailing text is ignored.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(dateStr, pos);
		if (strtodate == null) {
			return "";
		}
		// format receives the millis as a Long, which DateFormat.format(Object) accepts as a
		// Number.
		return DATE_FORMATTER_EX.format(strtodate.getTime());
	}


	/*
	    * Pass date, month and year, convert into converted date format, return it as String
	    */
	public static String getFormattedDate(int day, int month, int year, String requiredDateFormat) {

		// Month and day are not zero-padded in passedDate, but Joda still parses one-digit fields.
		// An out-of-range value makes parseDateTime throw IllegalArgumentException. The result is
		// midnight in the default zone.
		DateTimeFormatter passedDateTimeFormatter = DateTimeFormat.forPattern("yyyy/MM/dd");
		String passedDate = year + "/" + month + "/" + day;
		DateTime passedDateTime = passedDateTimeFormatter.parseDateTime(passedDate);

		DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(requiredDateFormat);

		return dateTimeFormatter.print(passedDateTime);
	}


	/*
   * Current time in long date format with time
   */
public static String getStringDateFormatEx() {

	return DATE_FORMATTER_EX1.format(Calendar.getInstance().getTime());
}


	/*
   * timestamp yyyyMMddHHmmss Now + string
   */
public static String getNowDate() {
	return AGO_FULL_DATE_FORMATTER.format(Calendar.getInstance().getTime());
}

	public static String getNowDateEx() {
		return AGO_FULL_DATE_FORMATTER_EX.format(Calendar.getInstance().getTime());
	}


	/**
   * Convert a string in a "yyyy-mm-dd" time to date
   */
public static Date strToDateLong(String strDate) {
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	ParsePosition pos = new ParsePosition(0);
	// The ParsePosition form does not throw, so null is returned when strDate does not start with
	// a parsable date.
	Date strtodate = formatter.parse(strDate, pos);
	return strtodate;
}

/**
 * Get the current date time
 */
public static long getNowTime() {
	return Calendar.getInstance().getTime().getTime();
}

/**
 * Get the date as a yyyyMMdd number
 */
public static int getCalendarByInt(long mm) {

	// Zero is returned for mm <= 0, including the epoch itself.
	int time = 0;
	if (mm > 0) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(mm);

		int y = calDate.get(Calendar.YEAR);
		int m = calDate.get(Calendar.MONTH) + 1;
		int d = calDate.get(Calendar.DATE);

		// Padding keeps month and day two digits wide, so month 3, day 5 of year Y gives Y*10000 +
		// 305.
		String digits = Integer.toString(y);

		if (m < 10) {
			digits += "0" + m;
		} else {
			digits += m;
		}
		if (d < 10) {
			digits += "0" + d;
		} else {
			digits += d;
		}
		time = Integer.parseInt(digits);
	}
	return time;
}

/**
 * Get the date with hours and minutes as a string
 */
public static String getCalendarByStr(long mmm) {

	// Empty for mmm <= 0. Minutes are not padded, so 9:05 prints as "9:5".
	String time = "";
	if (mmm > 0) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(mmm);

		int y = calDate.get(Calendar.YEAR);
		int m = calDate.get(Calendar.MONTH) + 1;
		int d = calDate.get(Calendar.DATE);
		// Hours
		int h = calDate.get(Calendar.HOUR_OF_DAY);
		// Minutes
		int mm = calDate.get(Calendar.MINUTE);
		time = y + "\ufffd\ufffd" + m + "\ufffd\ufffd" + d + "\ufffd\ufffd  " + h + ":" + mm;
	}

	return time;
}

/**
 * Date format returns the string
 */
public static String getCalendar() {
	// Get the time
	Calendar c = Calendar.getInstance();

	int mYear = c.get(Calendar.YEAR); // Get the current year
	int mMonth = c.get(Calendar.MONTH) + 1; // Get the current month
	int mDay = c.get(Calendar.DAY_OF_MONTH);// Obtain the current day of the
	// month
	// Hours
	int mHour = c.get(Calendar.HOUR_OF_DAY);
	// Minutes
	int mMinute = c.get(Calendar.MINUTE);
	String date = mYear + "\ufffd\ufffd" + mMonth + "\ufffd\ufffd" + mDay
			+ "\ufffd\ufffd";
	return date;
}

/**
 * Get the week
 */
public static String getWeek() {
	Calendar calendar = Calendar.getInstance();
	int mWeek = calendar.get(Calendar.DAY_OF_WEEK);
	String weekName = "";
	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). weekName stays empty if nothing matches.
	switch (mWeek) {
		case 1:
			weekName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			break;
		case 2:
			weekName = "\ufffd\ufffd\ufffd\ufffd\u04bb";
			break;
		case 3:
			weekName = "\ufffd\ufffd\ufffd\u06b6\ufffd";
			break;
		case 4:
			weekName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			break;
		case 5:
			weekName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			break;
		case 6:
			weekName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			break;
		case 7:
			weekName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			break;
	}
	return weekName;
}

/**
 * Obtain the current week
 */
public static int getCurWeek() {
	Calendar calendar = Calendar.getInstance();
	int mWeek = calendar.get(Calendar.DAY_OF_WEEK);
	int retWeek = 0;
	// Remaps Calendar's Sunday-first 1..7 to Monday = 1 through Sunday = 7.
	switch (mWeek) {
		case 1:
			retWeek = 7;
			break;
		case 2:
			retWeek = 1;
			break;
		case 3:
			retWeek = 2;
			break;
		case 4:
			retWeek = 3;
			break;
		case 5:
			retWeek = 4;
			break;
		case 6:
			retWeek = 5;
			break;
		case 7:
			retWeek = 6;
			break;
	}
	return retWeek;
}

/**
 * Gets the current year
 */
public static int getCurYear() {
	Calendar calendar = Calendar.getInstance();
	int mYear = calendar.get(Calendar.YEAR);

	return mYear;
}

/**
 * Obtain the current month
 */
public static int getCurMonth() {
	Calendar calendar = Calendar.getInstance();
	int mMonth = calendar.get(Calendar.MONTH) + 1; // Get the current month

	return mMonth;
}

/**
 * Day of the current date
 */
public static int getCurDay() {
	Calendar calendar = Calendar.getInstance();
	int mDay = calendar.get(Calendar.DAY_OF_MONTH);// Obtain the current day of
	// the month

	return mDay;
}

/**
 * Removing years
 */
public static int getYear(long mm) {

	int year = 0;
	if (mm > 0) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(mm);

		year = calDate.get(Calendar.YEAR);

	}

	return year;
}

/**
 * Take month
 */
public static int getMonth(long mm) {
	int month = 0;
	if (mm > 0) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(mm);
		// This is the zero-based month (0 = January), unlike getCurMonth, which adds 1. The same 0
		// is also returned for mm <= 0.
		month = calDate.get(Calendar.MONTH);

	}

	return month;
}

/**
 * Take a day
 */
public static int getDay(long mm) {
	int day = 0;
	if (mm > 0) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(mm);
		day = calDate.get(Calendar.DATE);

	}

	return day;
}

/**
 * Date calculation process as yyyy-MM-dd
 */
public static int getTwoDay(String day1, String day2) {
	int days = 0;
	try {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date d1 = sdf.parse(day1);
		java.util.Date d2 = sdf.parse(day2);
		// Rounds to the nearest whole day, so a 23- or 25-hour day still counts as 1. If day1 is
		// earlier than day2 the count is negative. A parse failure leaves 0.
		days = (int) Math.round((d1.getTime() - d2.getTime()) / (24.0 * 60 * 60 * 1000));
	} catch (ParseException e) {
		e.printStackTrace();
	}

	return days;
}

/**
 * Time calculation process as yyyy-MM-dd HH:mm:ss
 */
public static int getTwoHour(String day1, String day2) {

	int sign = 0;

	try {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = sdf.parse(day1);
		Date d2 = sdf.parse(day2);
		// Only the sign is returned, not a count of hours. It is 1 when day1 is later, -1 when
		// earlier, and 0 when equal or when either string fails to parse.
		long between = (d1.getTime() - d2.getTime()) / 1000;

		if (between == 0) {
			sign = 0;
		} else if (between > 0) {
			sign = 1;
		} else {
			sign = -1;
		}
	} catch (ParseException e) {
		e.printStackTrace();
	}

	return sign;
}

}
