/*
 * Records one stretch of sleep as a SleepType and a length in minutes, and turns it into
 * ContentValues that hold the type's integer code next to a session id supplied by the caller.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SleepDataPoint implements Serializable{
    private SleepType sleepType;
    private int durationMinutes;

    public static String FIELD_ID = "id";
    public static String FIELD_SLEEP_TYPE = "sleepType";
    public static String FIELD_DURATION_MINUTES = "durationInMinutes";
    public static String FIELD_SLEEP_SESSION_ID = "sleepSessionId";

    public enum SleepType {
        None(-1), Awake(0), Light(1), Deep(2);

        /**
         * Filled once when the enum class initialises, mapping each code from -1 to 2 to its
         * constant so lookups need no scan of values().
         */
        private static Map<Integer, SleepType> cache = new HashMap<>();
        static {
            for (SleepType type : SleepType.values()) {
                cache.put(type.getValue(), type);
            }
        }

        private int value;

        SleepType(int value) {
            this.value = value;
        }

        public int getValue() {
           return this.value;
        }

        /**
         * Returns null for any code with no constant, such as 3, so callers have to check the
         * result before using it.
         */
        public static SleepType getSleepTypeForValue(int value) {
            return cache.get(value);
        }
    };

    public SleepDataPoint(SleepType i_sleepType, int i_durationMinutes) {
        this.sleepType = i_sleepType;
        this.durationMinutes = i_durationMinutes;
    }

    public int getDurationMinutes() {
        return this.durationMinutes;
    }

    public SleepType getSleepType() {
        return this.sleepType;
    }

    /**
     * Stores the numeric code from getValue rather than the enum name; a null sleepType throws
     * NullPointerException at getValue.
     */
    public ContentValues getValuesToInsert(long sleepSessionDataId) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(FIELD_SLEEP_SESSION_ID, sleepSessionDataId);
        contentValue.put(FIELD_SLEEP_TYPE, getSleepType().getValue());
        contentValue.put(FIELD_DURATION_MINUTES, getDurationMinutes());
        return contentValue;
    }

    @Override
    public String toString() {
        return "Sleep Type: " + this.sleepType + "; Duration in Minutes: " + this.durationMinutes + "\n";
    }
}
