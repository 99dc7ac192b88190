package com.obtenia.miogo.util;

import android.app.Activity;
import android.net.Uri;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Writes workouts stored on the phone (the workout and alpha tables, read through DataModel) as a
 * CSV file, one row per workout in start order, and returns the file's Uri. The file is kept in
 * the app's external files folder (internal when there is none) and replaced by the next export
 * of the same name.
 */
public class WorkoutCSVExtractor {

    static final String HEADER = "Date,Start,Duration,Activity,Distance (m),Steps,Calories,Average HR,Max HR,"
            + "Zone 1 (s),Zone 2 (s),Zone 3 (s),Zone 4 (s),Zone 5 (s)";

    /**
     * Every stored workout; null when there is none.
     */
    public static Uri genFile(Activity activity) throws IOException {
        return write(activity, loadWorkouts(activity, null, null), "workouts.csv");
    }

    /**
     * The workouts that started on a day from from's day to to's day, both included; null when
     * there is none.
     */
    public static Uri genFile(Activity activity, DateTime from, DateTime to) throws IOException {
        LocalDate fromDay = from.toLocalDate();
        LocalDate toDay = to.toLocalDate();
        return write(activity, loadWorkouts(activity, fromDay, toDay), "workouts_" + fromDay + "_" + toDay + ".csv");
    }

    /**
     * The given workout alone; null for a null workout.
     */
    public static Uri genFile(Activity activity, WorkoutData workoutData) throws IOException {
        List<WorkoutData> workouts = new ArrayList<>();
        if (workoutData != null) {
            workouts.add(workoutData);
        }
        return write(activity, workouts, "workout_" + startOf(workoutData).toString("yyyy-MM-dd_HH-mm-ss") + ".csv");
    }

    private static List<WorkoutData> loadWorkouts(Activity activity, LocalDate fromDay, LocalDate toDay) {
        DataModel workoutModel = new DataModel();
        workoutModel.initWorkoutData(activity);
        DataModel alphaModel = new DataModel();
        alphaModel.initAlphaData(activity);

        List<WorkoutData> workouts = new ArrayList<>();
        for (DataModel model : new DataModel[]{workoutModel, alphaModel}) {
            for (int i = 0; i < model.DatasCount(); i++) {
                WorkoutData wd = (WorkoutData) model.GetData(i);
                LocalDate day = startOf(wd).toLocalDate();
                if ((fromDay == null || !day.isBefore(fromDay)) && (toDay == null || !day.isAfter(toDay))) {
                    workouts.add(wd);
                }
            }
        }
        Collections.sort(workouts, (a, b) -> startOf(a).compareTo(startOf(b)));
        return workouts;
    }

    private static LocalDateTime startOf(WorkoutData wd) {
        return wd == null ? new LocalDateTime(0L) : new LocalDateTime(wd.year, wd.month, wd.day, wd.hour, wd.minute, wd.second);
    }

    private static Uri write(Activity activity, List<WorkoutData> workouts, String fileName) throws IOException {
        if (workouts.isEmpty()) {
            return null;
        }
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = new File(dir, fileName);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(HEADER + "\n");
            String[] activities = activity.getResources().getStringArray(R.array.workout_activities);
            for (WorkoutData wd : workouts) {
                writer.write(startOf(wd).toString("yyyy-MM-dd") + "," + startOf(wd).toString("HH:mm:ss") + ","
                        + wd.getExcerciseTime() + "," + quote(activityName(activity, activities, wd)) + ","
                        + wd.dist + "," + wd.step + "," + wd.calorie + "," + wd.aHR + "," + wd.maxhrs + ","
                        + wd.timeInZone1 + "," + wd.timeInZone2 + "," + wd.timeInZone3 + "," + wd.timeInZone4 + ","
                        + wd.timeInZone5 + "\n");
            }
        } finally {
            writer.close();
        }
        return Uri.fromFile(file);
    }

    /**
     * The name the workout screen shows for the activity type: none for type 0, the user's own
     * text for type 17 (other), else the preset name.
     */
    private static String activityName(Activity activity, String[] activities, WorkoutData wd) {
        if (wd.icontype == 0) {
            return activity.getString(R.string.text_unspecified);
        } else if (wd.icontype == 17) {
            return wd.otherActivityDesc;
        }
        return activities[wd.icontype];
    }

    /**
     * A value holding a comma, quote or line break is quoted, with its quotes doubled.
     */
    private static String quote(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
