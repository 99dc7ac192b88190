// Part of the stand-in for the band SDK (com.renvolix.android.ble.sdk): one simulated band, read
// from the bands file, holding in memory what the app sets on it and the records it stores.
//
// The bands file (system property miogo.bands, default stubs/data/bands.json under the working
// directory) is JSON:
//
// { "bands": [ {
//     "name": "MIO FUSE",              advertised name (SetDeviceName_MIO changes it)
//     "kind": "FUSE",                  LINK, VELO, FUSE, ALPHA or ALPHA2
//     "address": "C4:7C:8D:6A:00:03",  MAC address
//     "uid": "00F30003",               UID the scan reports
//     "firmware": "1.19.2",            firmware version (a DFU replaces it)
//     "battery": 76,                   percent
//     "rssi": -58,                     dBm, reported by scans and, while connected, once a second
//     "heartRates": [72, 75, 81],      bpm, reported one a second in turn while connected; a negative
//                                      value means the band's heart-rate sensor is off; none: not measuring, no reports
//     "speeds": [24.5, 26.0],          optional: km/h, one a second while bike notifications are on
//     "cadences": [84, 88],            optional: rpm, likewise
//     "bike": "BIKE1",                 optional BikeNum: the bike the band reports (default BIKE1)
//     "bikeSensors": [ {"deviceId": 41021, "deviceType": 121, "transferType": 3} ],
//                                      optional: sensors found when pairing (transferType 1 speed,
//                                      2 cadence, 3 speed and cadence, 4 power)
//     "latestFirmware": "1.19.2",      optional: newest firmware the band knows of (default: its own)
//     "updateRequirement": "OPTIONAL", optional: OPTIONAL, MANDATORY or CRITICAL; when set,
//                                      checkFirmwareVersionUpdate_MIO reports no update possible
//     "today": { MioUserSetting.ADLTodayData fields },
//     "daily": [ { MioUserSetting.ADLDailyData fields } ],
//     "workouts": [ { MioUserSetting.WorkoutRecord fields } ],     bands other than the Alpha 2
//     "exercises": [ { MioUserSetting.ExerciseRecord fields } ],   the Alpha 2's workouts
//     "sleep": [ {"start": "22:40", "minutes": "0111122221110", "hr": [54, 52]} ]
//   } ] }
//
// Records use the field names of the MioUserSetting classes. Years are calendar years. Instead of
// a date, a daily record, workout, exercise or night may give "daysAgo": N (days before today),
// which fills the date of the daily record, of workoutRecordSummary.time, of
// exerciseSummary.startTime or of the night. A night starts at "start" on its date; each character
// of "minutes" is one minute: 0 awake, 1 light sleep, 2 deep sleep, '-' not in sleep mode; "hr"
// gives, in turn, the resting heart rate of each sleeping minute.
package com.renvolix.android.ble.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

class SimBand {

    enum Kind {
        LINK(1), VELO(2), FUSE(MioDeviceConnection.DEVICE_TYPE_FUSE), ALPHA(MioDeviceConnection.DEVICE_TYPE_ALPHA),
        ALPHA2(MioDeviceConnection.DEVICE_TYPE_ALPHA);

        final int deviceType;

        Kind(int deviceType) {
            this.deviceType = deviceType;
        }
    }

    static class BikeSensor {
        int deviceId;
        int deviceType;
        int transferType;
    }

    String name;
    Kind kind;
    String address;
    String uid;
    String firmware;
    String latestFirmware;
    MioDeviceConnection.FirmwareVersionData.UpdateRequirement updateRequirement;
    int battery;
    int rssi;
    List<Integer> heartRates = new ArrayList<>();
    List<Float> speeds = new ArrayList<>();
    List<Integer> cadences = new ArrayList<>();
    List<BikeSensor> bikeSensors = new ArrayList<>();
    MioBikeSensorInterface.BikeNum bike = MioBikeSensorInterface.BikeNum.BIKE1;
    /** Out of range (the launcher's away): scans don't find it and a connect doesn't complete. */
    boolean away;

    MioUserSetting.ADLTodayData today;
    List<MioUserSetting.ADLDailyData> daily = new ArrayList<>();
    List<MioUserSetting.WorkoutRecord> workouts = new ArrayList<>();
    List<MioUserSetting.ExerciseRecord> exercises = new ArrayList<>();
    List<MioUserSetting.OneHourSleepTracking> sleep = new ArrayList<>();

    // What the app sets on the band.
    boolean dfu;
    MioUserSetting.UserInfo userInfo;
    MioUserSetting.RTCSetting rtc;
    MioUserSetting.FuseDisplay display;
    MioUserSetting.GoalData goal;
    MioUserSetting.ExerciseSetting exerciseSetting;
    MioUserSetting.UserScreenData userScreens;
    MioUserSetting.MIOMisc1Data misc1 = new MioUserSetting.MIOMisc1Data();
    MioDeviceHRZoneSetting hrZone = new MioDeviceHRZoneSetting();
    byte option;
    final Map<MioBikeSensorInterface.BikeNum, MioBikeSensorSetting> bikeSettings =
            new EnumMap<>(MioBikeSensorInterface.BikeNum.class);
    float wheelCircumference;
    MioBikeSensorInterface.VeloAppType veloAppType = MioBikeSensorInterface.VeloAppType.TYPE_MIO;
    MioUserSetting.VeloMemoryState veloMemoryState;
    /** The firmware image of the last StartDFU, kept for performBandFWUpgradeOverBT. */
    String lastFirmwareImage;

    /** The name the band advertises: in firmware update mode the update loader's name. */
    String advertisedName() {
        return !dfu ? name : kind == Kind.ALPHA2 ? "MIO ALPHA2_OTA" : "MIOUP";
    }

    boolean hasRecords() {
        return !daily.isEmpty() || !workouts.isEmpty() || !exercises.isEmpty() || !sleep.isEmpty();
    }

    static List<SimBand> load(String path) throws IOException {
        Gson gson = new Gson();
        JsonObject root;
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<SimBand> bands = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("bands")) {
            JsonObject o = e.getAsJsonObject();
            SimBand b = new SimBand();
            b.name = o.get("name").getAsString();
            b.kind = Kind.valueOf(o.get("kind").getAsString());
            b.address = o.get("address").getAsString();
            b.uid = o.has("uid") ? o.get("uid").getAsString() : null;
            b.firmware = o.get("firmware").getAsString();
            b.latestFirmware = o.has("latestFirmware") ? o.get("latestFirmware").getAsString() : b.firmware;
            if (o.has("updateRequirement")) {
                b.updateRequirement = MioDeviceConnection.FirmwareVersionData.UpdateRequirement
                        .valueOf(o.get("updateRequirement").getAsString());
            }
            b.battery = o.has("battery") ? o.get("battery").getAsInt() : 100;
            b.rssi = o.has("rssi") ? o.get("rssi").getAsInt() : -60;
            if (o.has("bike")) {
                b.bike = MioBikeSensorInterface.BikeNum.valueOf(o.get("bike").getAsString());
            }
            for (JsonElement v : array(o, "heartRates")) {
                b.heartRates.add(v.getAsInt());
            }
            for (JsonElement v : array(o, "speeds")) {
                b.speeds.add(v.getAsFloat());
            }
            for (JsonElement v : array(o, "cadences")) {
                b.cadences.add(v.getAsInt());
            }
            for (JsonElement v : array(o, "bikeSensors")) {
                b.bikeSensors.add(gson.fromJson(v, BikeSensor.class));
            }
            if (o.has("today")) {
                b.today = gson.fromJson(o.get("today"), MioUserSetting.ADLTodayData.class);
            }
            for (JsonElement v : array(o, "daily")) {
                JsonObject r = v.getAsJsonObject();
                MioUserSetting.ADLDailyData d = gson.fromJson(r, MioUserSetting.ADLDailyData.class);
                int[] date = date(r, d.year, d.month, d.day);
                d.year = date[0] - 1900;
                d.month = date[1];
                d.day = date[2];
                b.daily.add(d);
            }
            for (JsonElement v : array(o, "workouts")) {
                MioUserSetting.WorkoutRecord w = gson.fromJson(v, MioUserSetting.WorkoutRecord.class);
                w.workoutRecordSummary.time = bandTime(v.getAsJsonObject(), w.workoutRecordSummary.time);
                b.workouts.add(w);
            }
            for (JsonElement v : array(o, "exercises")) {
                MioUserSetting.ExerciseRecord x = gson.fromJson(v, MioUserSetting.ExerciseRecord.class);
                x.exerciseSummary.startTime = bandTime(v.getAsJsonObject(), x.exerciseSummary.startTime);
                b.exercises.add(x);
            }
            for (JsonElement v : array(o, "sleep")) {
                b.sleep.addAll(night(v.getAsJsonObject()));
            }
            bands.add(b);
        }
        return bands;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** {calendar year, month, day}: today minus the record's daysAgo, else the given date. */
    private static int[] date(JsonObject record, int year, int month, int day) {
        if (!record.has("daysAgo")) {
            return new int[]{year, month, day};
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -record.get("daysAgo").getAsInt());
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** The record's start time as the band keeps it: dated by daysAgo if given, year from 1900. */
    private static MioUserSetting.TimeData bandTime(JsonObject record, MioUserSetting.TimeData t) {
        if (t == null) {
            t = new MioUserSetting.TimeData();
        }
        int[] date = date(record, t.year, t.month, t.day);
        t.year = date[0] - 1900;
        t.month = date[1];
        t.day = date[2];
        return t;
    }

    /** One night as the hours of sleep tracking the band keeps. */
    private static List<MioUserSetting.OneHourSleepTracking> night(JsonObject o) {
        int[] date = date(o, o.has("year") ? o.get("year").getAsInt() : 0,
                o.has("month") ? o.get("month").getAsInt() : 0, o.has("day") ? o.get("day").getAsInt() : 0);
        String[] start = o.get("start").getAsString().split(":");
        int startMinute = Integer.parseInt(start[1]);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date[0], date[1] - 1, date[2], Integer.parseInt(start[0]), 0);
        List<Integer> hr = new ArrayList<>();
        for (JsonElement v : array(o, "hr")) {
            hr.add(v.getAsInt());
        }
        // Minutes before the start and after the end are out of sleep mode; at least one follows
        // the end, so the night closes.
        StringBuilder minutes = new StringBuilder();
        for (int i = 0; i < startMinute; i++) {
            minutes.append('-');
        }
        minutes.append(o.get("minutes").getAsString()).append('-');
        while (minutes.length() % 60 != 0) {
            minutes.append('-');
        }
        List<MioUserSetting.OneHourSleepTracking> hours = new ArrayList<>();
        int sleeping = 0;
        for (int h = 0; h < minutes.length() / 60; h++) {
            MioUserSetting.OneHourSleepTracking hour = new MioUserSetting.OneHourSleepTracking();
            hour.recordTime = new MioUserSetting.TimeData();
            hour.recordTime.year = c.get(Calendar.YEAR);
            hour.recordTime.month = c.get(Calendar.MONTH) + 1;
            hour.recordTime.day = c.get(Calendar.DAY_OF_MONTH);
            hour.recordTime.hour = c.get(Calendar.HOUR_OF_DAY);
            for (int m = 0; m < 60; m++) {
                char s = minutes.charAt(h * 60 + m);
                MioUserSetting.OneMinuteSleepTracking minute = new MioUserSetting.OneMinuteSleepTracking();
                minute.sleepMode = s >= '0' && s <= '2';
                if (minute.sleepMode) {
                    minute.sleepStatus = s - '0';
                    minute.hrDataPresent = !hr.isEmpty();
                    minute.HRData = hr.isEmpty() ? 0 : hr.get(sleeping++ % hr.size());
                }
                hour.allRecords.add(minute);
            }
            hours.add(hour);
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        return hours;
    }
}
