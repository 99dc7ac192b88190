package com.obtenia.miogo;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.model.DataModel;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.miogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GPS workout (GPSTrackerActivity with GPSPausedActivty), opened by the dashboard's start
 * button with a Velo picked in the band list, on a metric profile with the five zones
 * 95/114/133/152/171. The band reports its heart rates once a second on the looper clock;
 * fixes go to Android's LocationManager, timed on that clock.
 */
@RunWith(AppTestRunner.class)
public class GPSTrackerActivityTest {

    /** About 20 m and 30 m of latitude at 52.5 degrees north. */
    private static final double M20 = 0.0001795, M30 = 0.0002695;

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    private Phone phone;

    /**
     * The dashboard with the Velo connected, on a metric profile; heartRates alternate value,
     * seconds, value, seconds... The band reports them from the start of its list, which begins
     * with a marker (199) the dashboard shows: the test goes on 0.2 s after it, so the list's
     * first value comes 0.8 s later.
     */
    private void dashboard(int... heartRates) throws Exception {
        JsonArray rates = new JsonArray();
        rates.add(199);
        for (int i = 0; i < heartRates.length; i += 2) {
            for (int n = 0; n < heartRates[i + 1]; n++) {
                rates.add(heartRates[i]);
            }
        }
        bands.change("VELO", velo -> velo.add("heartRates", rates));
        phone = Dashboard.dashboardWith("VELO 1", p -> p.unit = 1);
        for (int i = 0; i < 1000 && !"199 bpm".equals(text("heartTxt")); i++) {
            run(0.1);
        }
        run(0.2);
    }

    /** The dashboard's start button, GPS on, and the band's first readings. */
    private void openWorkout() throws Exception {
        phone.tap("button_start_workout");
        assertTrue(phone.top() instanceof GPSTrackerActivity);
        run(2);
        phone.tap("gpsEnableCheckBox");
    }

    /** Lets the looper clock run (the band's readings and the workout's ticks) without real waiting. */
    private void run(double seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        phone.pump();
    }

    /** A GPS fix with its time on the looper clock. */
    private void fix(double latitude, double altitude, float accuracy) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(13.4);
        fix.setAltitude(altitude);
        fix.setAccuracy(accuracy);
        fix.setTime(SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(fix);
        phone.pump();
    }

    private static LocationManager locationManager() {
        return MiogoApplication.getIntence().getSystemService(LocationManager.class);
    }

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A value of the summary pages: page 0..2, column 1..3. */
    private String stat(int page, int column) {
        View pageView = ((android.view.ViewGroup) phone.find("barView")).getChildAt(page);
        return ((TextView) pageView.findViewById(new int[]{0, R.id.text11, R.id.text21, R.id.text31}[column]))
                .getText().toString();
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private int color(int id) {
        return MiogoApplication.getIntence().getResources().getColor(id);
    }

    @Test
    public void gpsOnStartsLocationUpdatesAndOpensTheLocationSettingsWhenTheGpsIsOff() throws Exception {
        dashboard(80, 30);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        phone.tap("button_start_workout");
        run(2);
        assertEquals(View.GONE, phone.top().findViewById(R.id.map_button).getVisibility());

        phone.tap("gpsEnableCheckBox");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(MiogoApplication.getIntence()).getNextStartedActivity().getAction());
        shadowOf(MiogoApplication.getIntence()).clearNextStartedActivities();
        assertTrue(phone.top() instanceof GPSTrackerActivity);
        assertEquals("Show map", text("map_button"));
        // The user turns the GPS on in the settings: the fixes reach the map's my-location layer.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(52.5, 40, 5);
        assertEquals(52.5, map().getMyLocation().getLatitude(), 1e-9);
        assertTrue(map().isMyLocationEnabled());

        // GPS off again: no more updates; GPS on with the provider on opens no settings.
        phone.tap("gpsEnableCheckBox");
        fix(52.6, 40, 5);
        assertEquals(52.5, map().getMyLocation().getLatitude(), 1e-9);
        phone.tap("gpsEnableCheckBox");
        assertNull(shadowOf(MiogoApplication.getIntence()).getNextStartedActivity());
        fix(52.7, 40, 5);
        assertEquals(52.7, map().getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void recordTakesHeartRateAndTrackIntoZoneSegmentsWithALinePerZone() throws Exception {
        dashboard(100, 12, 140, 60);
        openWorkout();
        assertEquals(View.VISIBLE, phone.find("record_button").getVisibility());
        phone.tap("record_button");
        assertEquals(View.GONE, phone.top().findViewById(R.id.record_button).getVisibility());
        fix(52.5, 10, 5);
        run(5);
        fix(52.5 + M20, 12, 5);
        run(15);
        fix(52.5 + M20 + M30, 11, 5);
        run(1);

        assertEquals("00:00:22", text("pauseButton"));
        assertEquals("0.05", stat(0, 3));
        assertEquals("8:20", stat(1, 1));
        assertEquals("7.20", stat(1, 2));
        assertEquals("2.0", stat(2, 2));
        assertNotEquals("0", stat(1, 3));
        // The zone-1 segment closed when zone 3 had held for six ticks: one row, a line per zone.
        ListView laps = (ListView) phone.find("dataList");
        assertEquals(1, laps.getAdapter().getCount());
        List<Polyline> lines = map().getPolylines();
        assertEquals(2, lines.size());
        assertEquals(color(R.color.text_blue), lines.get(0).getColor());
        assertEquals(color(R.color.yellow), lines.get(1).getColor());
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(52.5 + M20, lines.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(52.5 + M20 + M30, lines.get(1).getPoints().get(1).latitude, 1e-9);
    }

    @Test
    public void pauseOpensThePausedScreenAndResumeStartsANewSegmentAndLine() throws Exception {
        dashboard(120, 60);
        openWorkout();
        phone.tap("record_button");
        fix(52.5, 10, 5);
        run(3);
        phone.slide("pauseButton");
        assertTrue(phone.top() instanceof GPSPausedActivty);
        assertEquals("Workout paused at 00:00:04", text("textTime"));
        // While paused neither time nor the fixes count, but the last fix is kept.
        fix(52.5 + M20, 10, 5);
        run(5);
        phone.tap("buttonResume");
        assertTrue(phone.top() instanceof GPSTrackerActivity);
        fix(52.5 + M20 + M30, 10, 5);
        run(2);
        assertEquals("00:00:06", text("pauseButton"));
        assertEquals("0.03", stat(0, 3));
        ListView laps = (ListView) phone.find("dataList");
        assertEquals(1, laps.getAdapter().getCount());
        assertEquals(4, ((GPSWorkoutData) laps.getAdapter().getItem(0)).gettotalTimeInSecs());
        List<Polyline> lines = map().getPolylines();
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(0).getPoints().size());
        assertEquals(52.5 + M20 + M30, lines.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(1, lines.get(1).getPoints().size());
        // Back is ignored while a workout runs.
        phone.back();
        assertTrue(phone.top() instanceof GPSTrackerActivity);
    }

    @Test
    public void aBandOutOfRangePausesTheWorkoutUntilItIsBack() throws Exception {
        dashboard(120, 60);
        openWorkout();
        phone.tap("record_button");
        run(3);
        phone.away();
        run(5);
        assertTrue(phone.top() instanceof GPSTrackerActivity);
        assertEquals("--", text("heartRateText"));
        assertEquals("00:00:04", text("pauseButton"));
        phone.near();
        run(3);
        assertEquals("120", text("heartRateText"));
        assertEquals("00:00:07", text("pauseButton"));
    }

    @Test
    public void exitSavesTheWorkoutToSqliteAndCouchbaseOpensItsRecordAndTheDashboardListsIt() throws Exception {
        dashboard(140, 60);
        int listed = ((ListView) phone.find("dataList")).getAdapter().getCount();
        openWorkout();
        phone.tap("record_button");
        fix(52.5, 10, 5);
        run(10);
        fix(52.5 + M30, 16, 5);
        run(20);
        phone.slide("pauseButton").tap("buttonExit");

        assertTrue(phone.top() instanceof RunDataActivity);
        WorkoutData shown = (WorkoutData) MiogoApplication.getIntence().tempData;
        DataModel model = new DataModel();
        model.initWorkoutData(MiogoApplication.getIntence());
        WorkoutData row = null;
        for (int i = 0; i < model.DatasCount(); i++) {
            WorkoutData wd = (WorkoutData) model.GetData(i);
            if (wd.year == shown.year && wd.month == shown.month && wd.day == shown.day && wd.hour == shown.hour
                    && wd.minute == shown.minute && wd.second == shown.second) {
                row = wd;
            }
        }
        assertEquals(3, row.workOutTypeEx);
        assertEquals(31, row.exerciseSecond);
        assertEquals(29, row.dist);
        assertEquals(4, row.calorie);
        assertEquals(6, row.elevation, 0.001);
        assertEquals(140, row.aHR);
        assertEquals(31, row.timeInZone3);

        CbActivity document = CbActivity.factory(shown.date, "Workout");
        assertEquals(29, document.workoutSummary.distance);
        assertEquals(4, document.workoutSummary.calories);
        assertEquals(140, document.workoutSummary.avgHR);
        assertEquals(6, document.workoutSummary.elevationGain);
        assertEquals(2, document.workout.locations.size());
        assertFalse(document.getHeartRates().isEmpty());
        assertTrue(document.getHeartRates().stream().allMatch(hr -> hr == 140));

        phone.back();
        assertTrue(phone.top() instanceof DeviceDataActivity);
        ListView list = (ListView) phone.find("dataList");
        assertEquals(listed + 1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof WorkoutData);
        assertEquals(shown.date, ((WorkoutData) list.getAdapter().getItem(0)).date);
    }

    @Test
    public void recordIsOfferedOnlyWhileTheBandReportsAHeartRate() throws Exception {
        dashboard(0, 3, 90, 3, 0, 30);
        phone.tap("button_start_workout");
        assertFalse(phone.find("record_button").isClickable());
        run(3.5);
        assertEquals("--", text("heartRateText"));
        assertFalse(phone.find("record_button").isClickable());
        run(1);
        assertEquals("90", text("heartRateText"));
        assertTrue(phone.find("record_button").isClickable());
        run(3);
        assertEquals("--", text("heartRateText"));
        assertFalse(phone.find("record_button").isClickable());
    }

    @Test
    public void fixesWiderThan20MetresAreIgnoredAndSpeedAndPaceComeFromTheLastTwoFixes() throws Exception {
        dashboard(120, 200);
        openWorkout();
        fix(52.4, 10, 5);
        phone.tap("record_button");
        // The first fix of the workout only starts the line; one wider than 20 m is dropped.
        fix(52.5, 10, 5);
        run(5);
        fix(52.5 + M30, 50, 25);
        run(5);
        assertEquals("0.00", stat(0, 3));
        assertEquals(1, map().getPolylines().get(0).getPoints().size());
        // 20 m in 10 s: 2 m/s, 8:20 per km. Fixes under 0.05 s apart, or 60 m/s and faster, add
        // distance but keep speed and pace.
        fix(52.5 + M20, 12, 20);
        run(0.04);
        fix(52.5 + M20 + M30, 12, 5);
        run(0.4);
        fix(52.5 + M20 + 2 * M30, 12, 5);
        run(1);
        assertEquals("0.08", stat(0, 3));
        assertEquals("8:20", stat(1, 1));
        assertEquals("7.19", stat(1, 2));
        assertEquals("2.0", stat(2, 2));
        // Below 0.03 m/s the pace shows 0.
        run(100);
        fix(52.5 + M20 + 2 * M30 + 0.000001, 14, 5);
        run(1);
        assertEquals("0:00", stat(1, 1));
        assertEquals("4.0", stat(2, 2));
        assertEquals(5, map().getPolylines().get(0).getPoints().size());
    }

    @Test
    public void aNewZoneTakesOverOnlyOnItsSixthTickInARow() throws Exception {
        dashboard(100, 6, 140, 5, 120, 5, 140, 40);
        openWorkout();
        phone.tap("record_button");
        // Zone 1, then five ticks in zone 3 and five in zone 2: each streak too short to switch.
        run(14);
        ListView laps = (ListView) phone.find("dataList");
        assertEquals("120", text("heartRateText"));
        assertEquals(0, laps.getAdapter().getCount());
        assertEquals(color(R.color.text_blue), ((TextView) phone.find("heartRateText")).getCurrentTextColor());
        // Then zone 3 again: it takes over on its sixth tick.
        run(5);
        assertEquals(0, laps.getAdapter().getCount());
        run(1);
        assertEquals(1, laps.getAdapter().getCount());
        assertEquals(color(R.color.yellow), ((TextView) phone.find("heartRateText")).getCurrentTextColor());
        List<Polyline> lines = map().getPolylines();
        assertEquals(2, lines.size());
        assertEquals(color(R.color.yellow), lines.get(1).getColor());
    }

    @Test
    public void caloriesDistancePaceAndSpeedFollowTheProfile() throws Exception {
        ProfileData p = Dashboard.profile();
        GPSWorkoutData minute = new GPSWorkoutData();
        for (int i = 0; i < 60; i++) {
            minute.addHeartRate(150);
        }
        // Keytel's formulas, kJ to kcal: a 68 kg woman born in 1986 at 150 bpm for a minute.
        assertEquals(9, minute.getCals());
        p.setGender("Male");
        minute.addHeartRate(150);
        assertEquals(14, minute.getCals());

        minute.addDistance(1609.4f);
        minute.speed = 2;
        minute.pace = 500;
        p.unit = 1;
        assertEquals("1.61", minute.getDistanceInFormat());
        assertEquals("7.20", minute.getSpeed());
        assertEquals("8:20", minute.getPace());
        p.unit = 0;
        assertEquals("1.00", minute.getDistanceInFormat());
        assertEquals("4.47", minute.getSpeed());
        assertEquals("13:24", minute.getPace());
    }
}
