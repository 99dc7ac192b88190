/*
 * Drives the daily, sleep and workout record screens end to end. Each test stores records through
 * the app's models, opens the record list with dashboard and picks a row. It then reads labels,
 * chart series, private view fields and map lines, and checks what taps write back to SQLite and
 * the Couchbase activity. The Runnables from daily, sleep and workout run inside dashboard after
 * the profile is saved and before the app starts, so the list is built from them. The read-back
 * helpers at the end reach into views through fragment managers, Robolectric shadows and
 * reflection.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtenia.libs.base.view.GraphView;
import com.obtenia.libs.base.view.RoundProgressBar;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.RestingHRDataPoint;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.miogo.R;
import com.shinobicontrols.charts.ChartFragment;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The record screens, opened from the dashboard's list on records stored through the app's models
 * (DataModel inserts, and WorkoutData.saveToCB with the band's heart-rate samples, as the band sync
 * does).
 */
@RunWith(AppTestRunner.class)
public class RecordScreensTest {

    /**
     * The process-wide application object: every store and every read-back model is given it, so
     * the tests read the same storage the screens write.
     */
    private final MiogoApplication app = MiogoApplication.getIntence();

    @Test
    public void dailyRecordShowsItsFiguresAndGoalAndIsDeleted() throws Exception {
        // Goal type 1 with value 10000 makes a step goal. The record carries 7250 steps, 5120 m,
        // 300 calories and a resting rate of 1500.
        Phone phone = dashboard(0, daily(2024, 3, 5, 1, 10000));

        phone.pick("dataList", 0);
        assertTrue(phone.top() instanceof DailyDataAcitvity);
        assertEquals("March 05, 2024", text(phone, "txtTime"));
        assertEquals("7250", text(phone, "txtSteps"));
        // Calories show twice: the 300 burnt, and 1800 as those plus the resting rate of 1500. In
        // this imperial profile (unit 0), 5120 m shows as 3.18 mi.
        assertEquals("300", text(phone, "txtCals1"));
        assertEquals("1800", text(phone, "txtCals2"));
        assertEquals("3.18 mi", text(phone, "txtDistance"));
        assertEquals("Steps", text(phone, "textView1"));
        assertEquals("7250", text(phone, "textView2"));
        // 10000 − 7250 = 2750 steps left.
        assertEquals("2750 steps to goal", text(phone, "textView3"));
        // The wait lets the ring reach its value before its private field is read: 7250 / 10000 =
        // 72.5%, kept as 72.
        phone.waitFor(0.2);
        assertEquals(72, field(phone.find("roundProgressBar"), RoundProgressBar.class, "progress"));
        // The summary page: total calories, distance, steps.
        ScrollLayout pages = (ScrollLayout) phone.find("barView");
        // A daily record has a single summary page, where a workout has two.
        assertEquals(1, pages.getChildCount());
        assertEquals("1800", ((TextView) pages.getChildAt(0).findViewById(R.id.text11)).getText().toString());
        assertEquals("3.18 mi", ((TextView) pages.getChildAt(0).findViewById(R.id.text21)).getText().toString());
        assertEquals("7250", ((TextView) pages.getChildAt(0).findViewById(R.id.text31)).getText().toString());

        // Confirming returns to the list, with the row gone both from storage and from the list's
        // backing data.
        phone.tap("delete_button").dialog("positive");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        // A fresh model reloaded from storage shows the row is gone there, not only from the
        // screen.
        DataModel stored = new DataModel();
        stored.initDailyData(app);
        assertEquals(0, stored.DatasCount());
        assertEquals(0, ((DeviceDataActivity) phone.top()).dataListData.size());
    }

    @Test
    public void sleepReviewFeedsTheChartsAndOpensItsInfo() throws Exception {
        // In bed from 23:30 for 360 + 90 = 450 minutes, to 07:00, with three resting rates one
        // hour apart.
        Phone phone = dashboard(0, sleep(new DateTime(2024, 3, 5, 23, 30), 90, 52, 55, 58));

        phone.pick("dataList", 0);
        // 60 + 300 + 90 = 450 of the dial's 720 minutes, so the empty slice is 270.
        SleepReviewActivity review = (SleepReviewActivity) phone.top();
        // The 12-hour dial: the night's stages, padded with an empty slice to 720 minutes.
        assertEquals(Arrays.asList("Light=60", "Deep=300", "Awake=90", "None=270"), points(chart(review, R.id.chart).getSeries().get(0)));
        // The stacked bar: one series per stage, its minutes on the bar.
        List<Series<?>> stacked = chart(review, R.id.stacked_chart).getSeries();
        // The stacked series run awake, light, deep, unlike the dial's light, deep, awake. Each
        // point has the minutes on x and 1 on y.
        assertEquals(Arrays.asList("90=1"), points(stacked.get(0)));
        assertEquals(Arrays.asList("60=1"), points(stacked.get(1)));
        assertEquals(Arrays.asList("300=1"), points(stacked.get(2)));
        // On a 12-hour face each hour is 30°: 23:30 is 11.5 × 30 = 345°, and the end at 07:00 is 7
        // × 30 = 210°.
        assertEquals(345f, phone.find("imageview_hour_hand_1").getRotation(), 0.01);
        assertEquals(210f, phone.find("imageview_hour_hand_2").getRotation(), 0.01);
        assertEquals("March 05, 2024", text(phone, "textview_date"));
        // Shares of the 450 minutes: 90 gives 20%, 60 gives 13.3% shown as 13%, and 300 gives
        // 66.7% shown as 67%.
        assertEquals("Awake 20%", text(phone, "textview_awake"));
        assertEquals("Light 13%", text(phone, "textview_light"));
        assertEquals("Deep 67%", text(phone, "textview_deep"));
        // The rates 52, 55 and 58 give 55.
        assertEquals("55", text(phone, "textview_resting_hr"));
        // Efficiency is time asleep over time in bed: 360 / 450 = 80%.
        assertEquals("You were in bed for 07:30:00, asleep for 06:00:00, with a sleep efficiency of 80%.",
                text(phone, "textview_summary"));
        // Each detail row keeps its figure in a textview_value inside the row; row reads it from
        // there.
        assertEquals("80%", row(review, R.id.item_sleep_efficiency));
        assertEquals("07:30:00", row(review, R.id.item_time_in_bed));
        assertEquals("01:30:00", row(review, R.id.item_time_awake));
        assertEquals("05:00:00", row(review, R.id.item_time_deep_sleep));

        // The first button_info found is the resting heart rate's. Its info screen goes back to
        // the review on Okay.
        phone.tap("button_info");
        assertTrue(phone.top() instanceof SleepInfoActivity);
        assertEquals("Resting heart rate", text(phone, "textview_info_title"));
        assertTrue(text(phone, "textview_info").startsWith("Your resting heart rate is"));
        phone.tap("button_okay");
        assertTrue(phone.top() instanceof SleepReviewActivity);

        // The efficiency row has its own button_info, so it is clicked on the row itself. pump
        // then runs the main thread so the info screen is open before it is read.
        review.findViewById(R.id.item_sleep_efficiency).findViewById(R.id.button_info).performClick();
        phone.pump();
        assertEquals("Sleep efficiency", text(phone, "textview_info_title"));
        phone.tap("button_okay");
        // Back from the review returns to the record list.
        phone.tap("button_back");
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }

    @Test
    public void workoutShowsSummaryHeartRateGraphAndZoneColouredTrack() throws Exception {
        // A 30-minute workout at 07:05:09, with a two-line track and five band samples.
        Phone phone = dashboard(0, workout(2024, 3, 6, 7, 5, 9, true));

        phone.pick("dataList", 0);
        RunDataActivity screen = (RunDataActivity) phone.top();
        // With no type chosen, the title names the band and the type reads Unspecified.
        assertEquals("FUSE Workout", text(phone, "titleTxt"));
        assertEquals("Unspecified", text(phone, "textViewActivityType"));
        assertEquals("March 06, 2024  07:05:09", text(phone, "txtTime"));
        // The zone seconds are 100, 900 and 600, so zone 2 has the most.
        assertEquals("Most time in zone 2", text(phone, "txtZone"));
        assertEquals("140", text(phone, "txtAVG1"));
        assertEquals("171", text(phone, "txtMax1"));
        assertEquals("Speed (mph)", text(phone, "speed"));
        assertEquals("7.4", text(phone, "txtAVG2"));
        assertEquals("9.3", text(phone, "txtMax2"));
        // 300 and 240 per kilometre become per-mile times: 300 × 1.609344 ≈ 483 s = 08:03, and 240
        // × 1.609344 ≈ 386 s = 06:26.
        assertEquals("08:03", text(phone, "txtAVG3"));
        assertEquals("06:26", text(phone, "txtMax3"));
        ScrollLayout pages = (ScrollLayout) phone.find("barView");
        assertEquals(2, pages.getChildCount());
        // 30 exercise minutes give 00:30:00. 5678 m is 3.528 mi but shows as 3.52, so the distance
        // is cut, not rounded.
        assertEquals("00:30:00", ((TextView) pages.getChildAt(0).findViewById(R.id.text21)).getText().toString());
        assertEquals("3.52", ((TextView) pages.getChildAt(0).findViewById(R.id.text31)).getText().toString());
        assertEquals("Zone 2", ((TextView) pages.getChildAt(1).findViewById(R.id.text21)).getText().toString());
        // The 900 seconds in zone 2 are 00:15:00.
        assertEquals("00:15:00", ((TextView) pages.getChildAt(1).findViewById(R.id.text31)).getText().toString());
        // The swipe moves to the second page, and the page dots swap: the second turns white and
        // the first black.
        swipeLeft(phone, pages);
        assertEquals(1, pages.getPage());
        assertEquals(R.drawable.white_point, drawable(phone, "imageView2"));
        assertEquals(R.drawable.black_point, drawable(phone, "imageView1"));

        // The graph has the band's samples from the Couchbase activity.
        assertEquals(Arrays.asList(120, 130, 150, 170, 160), field(phone.find("graphView"), GraphView.class, "heartRate"));

        // The track: one line per zone, in its zone's colour.
        phone.tap("map_button");
        // The map button shows the map layout over the screen.
        assertEquals(View.VISIBLE, phone.find("mapLayout").getVisibility());
        List<Polyline> lines = map(screen).getPolylines();
        // Each stored PolylineData becomes one line, with its own colour and points, in stored
        // order.
        assertEquals(2, lines.size());
        assertEquals(Color.GREEN, lines.get(0).getColor());
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(Color.YELLOW, lines.get(1).getColor());
        assertEquals(51.5010, lines.get(1).getPoints().get(1).latitude, 1e-9);
        // Back closes the map first instead of leaving the screen.
        phone.back();
        assertEquals(View.GONE, screen.findViewById(R.id.mapLayout).getVisibility());
        assertTrue(phone.top() instanceof RunDataActivity);
    }

    @Test
    public void workoutTypeIsSavedThenTheWorkoutIsExportedAndDeleted() throws Exception {
        // A workout with no track and the default five samples.
        Phone phone = dashboard(0, workout(2024, 3, 7, 18, 0, 0, false));
        // The Couchbase activity of the workout, with no account (empty userId).
        String cbId = "p::::workout::" + ((WorkoutData) ((DeviceDataActivity) phone.top()).dataListData.get(0)).date;

        phone.pick("dataList", 0);
        // Choosing a type closes the chooser, renames the screen, and writes the type both to the
        // SQLite row and to the Couchbase activity.
        phone.tap("confirm").tap("running");
        assertNull(phone.openDialog());
        assertEquals("Running", text(phone, "titleTxt"));
        assertEquals("Running", text(phone, "textViewActivityType"));
        WorkoutData stored = storedWorkout();
        // Running is stored as icon type 1, with its name as the description.
        assertEquals(1, stored.icontype);
        assertEquals("Running", stored.otherActivityDesc);
        assertEquals("Running", CbActivity.getById(cbId).activityName);
        // The samples stay with the activity.
        assertEquals(5, CbActivity.getById(cbId).getHeartRates().size());

        // Others opens a name field; tapping others again with a name saves it as icon type 17.
        phone.tap("confirm").tap("others").type("otherEdittext", "Kayaking").tap("others");
        assertEquals("Kayaking", text(phone, "titleTxt"));
        assertEquals(17, storedWorkout().icontype);
        assertEquals("Kayaking", CbActivity.getById(cbId).activityName);

        // Export hands a CSV file to a share intent. Its URI path is read straight from disk.
        phone.tap("extractBtn");
        Intent share = phone.lastOutside();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        List<String> csv = Files.readAllLines(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        // There are two lines; the second is the workout's row: date, start time, duration, the
        // chosen name and the 5678 m distance.
        assertEquals(2, csv.size());
        assertTrue(csv.get(1), csv.get(1).startsWith("2024-03-07,18:00:00,00:30:00,Kayaking,5678,"));

        // Deleting clears the SQLite table and the list entry.
        phone.tap("delete_button").dialog("positive");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertNull(storedWorkout());
        assertEquals(0, ((DeviceDataActivity) phone.top()).dataListData.size());
    }

    // ----- rules and error paths -----

    @Test
    public void dailyGoalsOfDistanceAndCaloriesAndACancelledDelete() throws Exception {
        // A metric profile (unit 1). Row 0 is the record of 10 April and row 1 that of 9 April.
        Phone phone = dashboard(1, () -> {
            daily(2024, 4, 10, 5125, 2, 8000).run();
            daily(2024, 4, 9, 3, 1500).run();
        });

        // A distance goal in metric: what is left in km, progress from the metres.
        phone.pick("dataList", 0);
        // 5125 m is 5.125 km, shown as 5.12.
        assertEquals("5.12 km", text(phone, "txtDistance"));
        assertEquals("Distance", text(phone, "textView1"));
        assertEquals("5.12", text(phone, "textView2"));
        // 8000 − 5125 = 2875 m left, shown as 2.88 km; progress is 5125 / 8000 = 64.06%, which
        // gives 64.
        assertEquals("2.88 km to goal", text(phone, "textView3"));
        phone.waitFor(0.2);
        assertEquals(64, field(phone.find("roundProgressBar"), RoundProgressBar.class, "progress"));
        // backBtn returns to the list for the next pick.
        phone.tap("backBtn");

        // A calorie goal counts calories and the resting rate (adl 0); met, it is full.
        phone.pick("dataList", 1);
        assertEquals("Total calories", text(phone, "textView1"));
        // 300 + 1500 = 1800 against a goal of 1500: the goal is met, and the ring stops at 100,
        // not 120.
        assertEquals("1800", text(phone, "textView2"));
        assertEquals("Goal reached!", text(phone, "textView3"));
        phone.waitFor(0.2);
        assertEquals(100, field(phone.find("roundProgressBar"), RoundProgressBar.class, "progress"));

        // Cancelling keeps the screen open and both records stored.
        phone.tap("delete_button").dialog("negative");
        assertTrue(phone.top() instanceof DailyDataAcitvity);
        DataModel stored = new DataModel();
        stored.initDailyData(app);
        assertEquals(2, stored.DatasCount());
    }

    @Test
    public void sleepWithABriefStageAndTooFewHeartRates() throws Exception {
        // A 22:00 start with 60 light + 300 deep + 1 awake = 361 minutes, and only two resting
        // rates.
        Phone phone = dashboard(0, sleep(new DateTime(2024, 4, 2, 22, 0), 1, 50, 51));

        phone.pick("dataList", 0);
        // One awake minute of 361 rounds to 0%: its label keeps its place but is hidden.
        assertEquals(View.INVISIBLE, phone.top().findViewById(R.id.textview_awake).getVisibility());
        // 60 / 361 = 16.6%, shown as 17%.
        assertEquals("Light 17%", text(phone, "textview_light"));
        // Two heart rates are too few for a resting rate.
        assertEquals("--", text(phone, "textview_resting_hr"));
        // The resting-rate row shows the same placeholder.
        assertEquals("--", row(phone.top(), R.id.item_resting_hr));
    }

    @Test
    public void screensOpenedWithoutARecordClose() throws Exception {
        // The app is started with no record stored.
        Phone phone = new Phone().startApp();
        for (Class<?> screen : new Class<?>[]{DailyDataAcitvity.class, SleepReviewActivity.class, RunDataActivity.class}) {
            // Each screen, given an intent with no record, closes at once and leaves the main
            // screen on top.
            phone.start(new Intent(app, screen));
            assertTrue(phone.top() instanceof MainActivity);
        }
    }

    @Test
    public void workoutsOfThreeZonesWithoutSamplesAndOfTheAlpha2() throws Exception {
        Phone phone = dashboard(0, () -> {
            // An Alpha 2 workout of 20 minutes, with 3 laps and a best time of 3725 seconds.
            // insertAlphaData puts it in its own table.
            WorkoutData alpha = new WorkoutData();
            alpha.setYear(2024);
            alpha.setMonth(4);
            alpha.setDay(11);
            alpha.setHour(6);
            alpha.setExerciseMinute(20);
            alpha.setWorkoutType(2);
            alpha.setLapSummary(3);
            alpha.setBestTime(3725);
            new DataModel().insertAlphaData(app, alpha);
            // A user with three zones has no zone 1 limit.
            workout(2024, 4, 12, 9, 0, 0, false, false, wd -> {
                wd.setZone1LowerLimit(0);
                wd.setTimeInZone3(0);
            }).run();
        });

        // Row 0 is the band workout of 12 April and row 1 the alpha record.
        phone.pick("dataList", 0);
        RunDataActivity screen = (RunDataActivity) phone.top();
        // Zone 2 of the band is the user's zone 3.
        assertEquals("Most time in zone 3", text(phone, "txtZone"));
        // With zone 1's lower limit at 0, the band's zones are shifted by one, so the 900 seconds
        // of zone 2 are labelled zone 3 on the zone page too.
        assertEquals("Zone 3", ((TextView) ((ScrollLayout) phone.find("barView")).getChildAt(1).findViewById(R.id.text21)).getText().toString());
        // No samples: nothing for the graph; no track: no map.
        assertEquals(new ArrayList<Integer>(), field(phone.find("graphView"), GraphView.class, "heartRate"));
        // With no polylines the map button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.map_button).getVisibility());
        // Cancelling the chooser, or "other" with no name, changes nothing.
        phone.tap("confirm").tap("dialog_activity_cancel");
        // The chooser's cancel button closes it with nothing saved.
        assertNull(phone.openDialog());
        // Tapping others twice with no name leaves the chooser open; back then dismisses it.
        phone.tap("confirm").tap("others").tap("others");
        assertTrue(phone.openDialog() != null);
        phone.back();
        assertEquals("Unspecified", text(phone, "textViewActivityType"));
        // The SQLite row keeps icon type 0.
        assertEquals(0, storedWorkout().icontype);
        // Declining the delete keeps both the screen and the row.
        phone.tap("delete_button").dialog("negative");
        assertTrue(phone.top() instanceof RunDataActivity);
        assertTrue(storedWorkout() != null);
        phone.tap("backBtn");

        // The Alpha 2's workout has its timer page, and its type goes to the alpha table.
        phone.pick("dataList", 1);
        assertEquals("ALPHA2 Workout", text(phone, "titleTxt"));
        // The alpha record has a third page, for its timer.
        View timer = ((ScrollLayout) phone.find("barView")).getChildAt(2);
        assertEquals("Chrono", ((TextView) timer.findViewById(R.id.text11)).getText().toString());
        assertEquals("3", ((TextView) timer.findViewById(R.id.text21)).getText().toString());
        // 3725 s = 1 h 2 min 5 s.
        assertEquals("01:02:05", ((TextView) timer.findViewById(R.id.text31)).getText().toString());
        phone.tap("confirm").tap("yoga");
        DataModel alphas = new DataModel();
        alphas.initAlphaData(app);
        // Yoga is icon type 16. It is written to the alpha row, and the band workout's row keeps
        // 0.
        assertEquals(16, ((WorkoutData) alphas.GetData(0)).icontype);
        assertEquals(0, storedWorkout().icontype);
    }

    // ----- set-up through the app's own code -----

    /** A complete profile and the records stored, then the app started and its dashboard shown. */
    private Phone dashboard(int unit, Runnable store) throws Exception {
        // The profile is filled and saved before the app starts. Unit 0 shows miles and 1
        // kilometres.
        app.pModel.profileData.setFirstName("Ann");
        app.pModel.profileData.setBirthday("1990-01-01");
        app.pModel.profileData.setHeight("170");
        app.pModel.profileData.setWeight("60");
        app.pModel.profileData.setGender("Female");
        app.pModel.profileData.setUnit(unit);
        app.pModel.saveData(app, false);
        // The records are stored before start, so the list built at start-up holds them.
        store.run();
        // The two-second wait lets start-up settle before the screen is read.
        Phone phone = new Phone().startApp().waitFor(2);
        // If start-up lands elsewhere, one back press must reach the list; an open dialog is
        // dismissed the same way, and the assertion below fails otherwise.
        if (!(phone.top() instanceof DeviceDataActivity)) {
            phone.back();
        }
        if (phone.openDialog() != null) {
            phone.back();
        }
        assertTrue(phone.top() instanceof DeviceDataActivity);
        return phone;
    }

    private Runnable daily(int year, int month, int day, int goalType, int goalValue) {
        // 5120 m is the default distance.
        return daily(year, month, day, 5120, goalType, goalValue);
    }

    private Runnable daily(int year, int month, int day, int dist, int goalType, int goalValue) {
        return () -> {
            DailyData dd = new DailyData();
            dd.setYear(year);
            dd.setMonth(month);
            dd.setDay(day);
            dd.setStep(7250);
            dd.setDist(dist);
            dd.setCalorie(300);
            dd.setRmr(1500);
            dd.setDailyGoalType(goalType);
            dd.setDailyGoalValue(goalValue);
            new DataModel().insertDailyData(app, dd);
        };
    }

    /** From start: 60 minutes light, 300 deep, then awake; one resting heart rate an hour. */
    private Runnable sleep(DateTime start, int awake, int... heartRates) {
        return () -> {
            List<RestingHRDataPoint> hr = new ArrayList<>();
            // The resting rates are stamped one hour apart, starting an hour after start, so n
            // rates span n hours.
            for (int i = 0; i < heartRates.length; i++) {
                hr.add(new RestingHRDataPoint(start.plusHours(i + 1), heartRates[i]));
            }
            // The session ends 360 + awake minutes after start, matching the three stages' total.
            new DataModel().insertSleepData(app, new SleepSessionData(start, start.plusMinutes(360 + awake),
                    Arrays.asList(new SleepDataPoint(SleepDataPoint.SleepType.Light, 60),
                            new SleepDataPoint(SleepDataPoint.SleepType.Deep, 300),
                            new SleepDataPoint(SleepDataPoint.SleepType.Awake, awake)), hr));
        };
    }

    /** A band workout as the sync stores it: SQLite row, then the Couchbase activity with its samples. */
    private Runnable workout(int year, int month, int day, int hour, int minute, int second, boolean track) {
        // Samples on by default, with no further changes to the record.
        return workout(year, month, day, hour, minute, second, track, true, wd -> { });
    }

    private Runnable workout(int year, int month, int day, int hour, int minute, int second, boolean track,
                             boolean samples, Consumer<WorkoutData> more) {
        return () -> {
            WorkoutData wd = new WorkoutData();
            wd.setYear(year);
            wd.setMonth(month);
            wd.setDay(day);
            wd.setHour(hour);
            wd.setMinute(minute);
            wd.setSecond(second);
            wd.setExerciseMinute(30);
            wd.setDist(5678);
            wd.setCalorie(320);
            wd.setaHR(140);
            wd.setAvghrs(140);
            wd.setMaxhrs(171);
            wd.setAvgspeeds(120);
            wd.setMaxspeeds(15000);
            wd.setAvgpaces(300);
            wd.setMaxpaces(240);
            wd.setTimeInZone1(100);
            wd.setTimeInZone2(900);
            wd.setTimeInZone3(600);
            wd.setZone1LowerLimit(92);
            wd.setZone2LowerLimit(110);
            wd.setZone3LowerLimit(128);
            wd.setZone4LowerLimit(147);
            wd.setZone5LowerLimit(165);
            // The track is JSON with the colours as Color ints. Gson parses it into the
            // PolylineData list that the map screen draws.
            if (track) {
                wd.setGoogleMapsPolylies(new Gson().fromJson("[{latLng:[{latitude:51.5000,longitude:-0.1200},"
                                + "{latitude:51.5005,longitude:-0.1210}],color:" + Color.GREEN + "},"
                                + "{latLng:[{latitude:51.5005,longitude:-0.1210},{latitude:51.5010,longitude:-0.1220}],color:"
                                + Color.YELLOW + "}]",
                        new TypeToken<ArrayList<GPSTrackerActivity.PolylineData>>() { }.getType()));
            }
            // more runs after the defaults, so a test can override any of them.
            more.accept(wd);
            // empties the process-wide sample buffer, which an earlier test's band sync may have left filled
            WorkoutData.getHRSamples();
            // The samples are queued after the buffer is emptied and before saveToCB, so the
            // Couchbase activity it writes carries exactly these.
            if (samples) {
                WorkoutData.addHRSampleRecorder(Arrays.asList(120, 130, 150, 170, 160));
            }
            new DataModel().insertWorkoutData(app, wd);
            wd.saveToCB();
        };
    }

    // ----- reading back -----

    private WorkoutData storedWorkout() {
        // Reloads the workout table and returns null when it is empty, else the first row.
        DataModel model = new DataModel();
        model.initWorkoutData(app);
        return model.DatasCount() == 0 ? null : (WorkoutData) model.GetData(0);
    }

    private static String row(android.app.Activity screen, int rowId) {
        // Every detail row shares a layout whose figure sits in textview_value.
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.textview_value)).getText().toString();
    }

    private static ShinobiChart chart(android.app.Activity screen, int id) {
        // The charts are framework fragments, found by id in the activity's non-support fragment
        // manager.
        return ((ChartFragment) screen.getFragmentManager().findFragmentById(id)).getShinobiChart();
    }

    private static List<String> points(Series<?> series) {
        List<String> points = new ArrayList<>();
        DataAdapter<?, ?> adapter = series.getDataAdapter();
        // Lists each point as x=y, in adapter order.
        for (int i = 0; i < adapter.size(); i++) {
            DataPoint<?, ?> point = adapter.get(i);
            points.add(point.getX() + "=" + point.getY());
        }
        return points;
    }

    private static GoogleMap map(RunDataActivity screen) {
        // A one-slot array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync((OnMapReadyCallback) googleMap -> map[0] = googleMap);
        // Idling the main looper runs the pending callback; if it never runs, the result stays
        // null.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A finger's quick stroke from right to left across the view. */
    private static void swipeLeft(Phone phone, View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down at 80% of the width, a move to 50% after 50 ms, and up at 20% after 100 ms, all at
        // mid-height. pump then lets the layout settle on the new page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.2f, y, 0));
        phone.pump();
    }

    private static int drawable(Phone phone, String id) {
        // The shadow gives the resource id the drawable was made from, for comparing with
        // R.drawable ids.
        return org.robolectric.Shadows.shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    private static Object field(View view, Class<?> type, String name) throws Exception {
        // Reads a private field by reflection. It must be declared on type itself, not on a
        // superclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }
}
