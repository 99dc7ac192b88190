/*
 * Pairs one heart-rate reading with its Joda DateTime, provides an ordering by value, and turns a
 * reading into ContentValues that carry a session id supplied by the caller.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Comparator;

import org.joda.time.DateTime;

public class RestingHRDataPoint implements Serializable{

    public DateTime timestamp;
    public int hr;

    public static String FIELD_ID = "id";
    public static String FIELD_HR = "hr";
    public static String FIELD_YEAR = "year";
    public static String FIELD_MONTH = "month";
    public static String FIELD_DAY = "day";
    public static String FIELD_HOUR = "hour";
    public static String FIELD_MINUTE = "minute";
    public static String FIELD_SECOND = "second";
    public static String FIELD_SLEEP_SESSION_ID = "sleepSessionId";

    public RestingHRDataPoint(DateTime i_timestamp, int i_hr) {
        this.timestamp = i_timestamp;
        this.hr = i_hr;
    }

    public int getHr() {
        return this.hr;
    }

    public DateTime getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns lhs hr minus rhs hr, so sorting with it puts the lowest hr first: readings 60, 52,
     * 58 become 52, 58, 60.
     */
    public static final Comparator<RestingHRDataPoint> DescendingHRComparator = (RestingHRDataPoint lhs, RestingHRDataPoint rhs) -> {
        return lhs.getHr() - rhs.getHr();
    };

    /**
     * Splits the timestamp into six integer columns in the DateTime's own time zone and adds the
     * given id under sleepSessionId; a null timestamp throws NullPointerException here.
     */
    public ContentValues getValuesToInsert(long sleepSessionDataId) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(FIELD_SLEEP_SESSION_ID, sleepSessionDataId);
        contentValue.put(FIELD_HR, getHr());
        contentValue.put(FIELD_YEAR, getTimestamp().getYear());
        contentValue.put(FIELD_MONTH, getTimestamp().getMonthOfYear());
        contentValue.put(FIELD_DAY, getTimestamp().getDayOfMonth());
        contentValue.put(FIELD_HOUR, getTimestamp().getHourOfDay());
        contentValue.put(FIELD_MINUTE, getTimestamp().getMinuteOfHour());
        contentValue.put(FIELD_SECOND, getTimestamp().getSecondOfMinute());
        return contentValue;
    }

    @Override
    public String toString() {
        return "Timestamp: " + this.timestamp.toString() + "; HR: " + this.hr + "\n";
    }
}
