/*
 * Tests the dashboard (DeviceDataActivity) as the app reaches it. Records are written straight
 * into SQLite through DataModel helpers before Dashboard.start opens the app. The list rows,
 * weekly summary pages, drawer, dialogs and stored data are then read back. Tests that need a band
 * connect a stub one; several first edit the Bands rule's file to set firmware and update
 * requirements, so the firmware notices can be checked on connect. Cloud-sync consent is checked
 * through shared preferences and through SyncAdapter's push replication, read by reflection.
 */
package com.obtenia.miogo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.DBModel;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.RestingHRDataPoint;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.obtenia.miogo.sync.SyncAdapter;
import com.renvolix.android.ble.sdk.MioDeviceConnection;

import com.renvolix.android.miogo.R;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DashboardTest {

    /** A metric profile: the summaries show kilometres. */
    private static final java.util.function.Consumer<com.obtenia.miogo.data.ProfileData> METRIC = p -> p.setUnit(1);

    /**
     * The rule only sets the bands property when a test calls change; other tests leave it unset
     * and find the default bands.
     */
    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /**
     * The profile must be saved before the start: Dashboard.start asserts that the dashboard
     * opens, and with no profile the first start shows the set-up panel instead.
     */
    private static Phone start() throws Exception {
        Dashboard.profile(METRIC);
        return Dashboard.start();
    }

    /**
     * Midnight of today, moved back by that many days, then given the clock time: daysAgo(1, 18,
     * 0) is yesterday at 18:00.
     */
    private static DateTime daysAgo(int days, int hour, int minute) {
        return DateTime.now().withTimeAtStartOfDay().minusDays(days).withTime(hour, minute, 0, 0);
    }

    /**
     * Dist and calorie come from steps by integer division: 8000 steps give dist 6000 and calorie
     * 400.
     */
    private static DailyData daily(int daysAgo, int steps) {
        DateTime day = daysAgo(daysAgo, 0, 0);
        DailyData d = new DailyData();
        d.setType(0);
        d.setYear(day.getYear());
        d.setMonth(day.getMonthOfYear());
        d.setDay(day.getDayOfMonth());
        d.setStep(steps);
        d.setDist(steps * 3 / 4);
        d.setCalorie(steps / 20);
        d.setRmr(1500);
        new DataModel().insertDailyData(MiogoApplication.getIntence(), d);
        return d;
    }

    /**
     * Time in zone 2 is the rest of the workout after zone 3: 30 minutes with 1500 s in zone 3
     * leave 300 s. With alpha set, the record gets workOutTypeEx 2 and goes into the Alpha table
     * instead of the workout table.
     */
    private static WorkoutData workout(DateTime start, int minutes, int zone3Seconds, boolean alpha) {
        WorkoutData w = new WorkoutData();
        w.setType(1);
        w.setYear(start.getYear());
        w.setMonth(start.getMonthOfYear());
        w.setDay(start.getDayOfMonth());
        w.setHour(start.getHourOfDay());
        w.setMinute(start.getMinuteOfHour());
        w.setExerciseMinute(minutes);
        w.setDist(minutes * 150);
        w.setCalorie(minutes * 10);
        w.setaHR(140);
        w.setTimeInZone3(zone3Seconds);
        w.setTimeInZone2(minutes * 60 - zone3Seconds);
        if (alpha) {
            w.setWorkOutTypeEx(2);
            new DataModel().insertAlphaData(MiogoApplication.getIntence(), w);
        } else {
            new DataModel().insertWorkoutData(MiogoApplication.getIntence(), w);
        }
        return w;
    }

    private static SleepSessionData night(int daysAgo) {
        // From 23:00 that day, plus seven hours, so the night ends at 06:00 the next morning; its
        // one resting heart rate of 54 falls two hours in.
        DateTime start = daysAgo(daysAgo, 23, 0);
        SleepSessionData s = new SleepSessionData(start, start.plusHours(7),
                Arrays.asList(new SleepDataPoint(SleepDataPoint.SleepType.Light, 180),
                        new SleepDataPoint(SleepDataPoint.SleepType.Deep, 240)),
                Arrays.asList(new RestingHRDataPoint(start.plusHours(2), 54)));
        new DataModel().insertSleepData(MiogoApplication.getIntence(), s);
        return s;
    }

    /** The list's rows, each as its texts joined by " | ". */
    private static List<String> rows(Phone phone) {
        ListView list = (ListView) phone.find("dataList");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            DataListItem item = (DataListItem) row.getTag();
            // Each row reads "title num | line1"; splitting on " | " puts line1, the record's kind
            // label, at index 1.
            rows.add(item.getTxtTitle().getText() + " " + item.getTxtNum().getText() + " | " + item.getTxtLine1().getText());
        }
        return rows;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void historyListsTheStoredRecordsNewestFirstAndTheFilterPicksOneKind() throws Exception {
        Dashboard.profile(METRIC);
        daily(3, 8000);
        workout(daysAgo(2, 7, 30), 40, 1200, false);
        workout(daysAgo(1, 18, 0), 30, 900, true);
        night(1);
        Phone phone = Dashboard.start();

        List<String> all = rows(phone);
        assertEquals(4, all.size());
        // Newest first by start time: last night at 23:00, then yesterday's 18:00 Alpha workout,
        // then the workout two days ago, then the daily record three days ago.
        assertEquals(Arrays.asList("Sleep", "ALPHA2 Workout", "FUSE Workout", "Daily Activity"),
                Arrays.asList(all.get(0).split(" \\| ")[1], all.get(1).split(" \\| ")[1],
                        all.get(2).split(" \\| ")[1], all.get(3).split(" \\| ")[1]));

        // Filter 1 keeps both workouts, Alpha included; 2 keeps only the daily record, 3 only
        // sleep, and 0 brings back the full list.
        phone.pick("spinner_activities", 1);
        assertEquals(2, rows(phone).size());
        phone.pick("spinner_activities", 2);
        assertEquals(Arrays.asList(all.get(3)), rows(phone));
        phone.pick("spinner_activities", 3);
        assertEquals(Arrays.asList(all.get(0)), rows(phone));
        phone.pick("spinner_activities", 0);
        assertEquals(all, rows(phone));
    }

    @Test
    public void weeklySummaryPagesShowThisWeekAndLastWeek() throws Exception {
        Dashboard.profile(METRIC);
        workout(daysAgo(0, 6, 0), 30, 1500, false);
        workout(daysAgo(0, 12, 0), 20, 300, true);
        workout(daysAgo(DateUtils.getCurWeek(), 7, 0), 45, 100, false);
        Phone phone = Dashboard.start();

        List<String> thisWeek = pageTexts(phone);
        // This week, 30 + 20 minutes give 00:50:00 and (4500 + 3000) m give 7.50 km. Zone 3 totals
        // 1500 + 300 = 1800 s (00:30:00) against 300 + 900 s in zone 2, so zone 3 is the most
        // frequent zone.
        assertEquals(Arrays.asList("2", "Workouts", "Zone 3", "Most frequent zone", "140", "Average HR",
                "00:50:00", "Time", "7.50", "Distance (km)", "500", "Calories",
                "00:30:00", "Time in most frequent zone", "0.00", "Elevation gain (m)"), thisWeek);

        phone.tap("weekBtn");
        assertEquals("Last week", text(phone, "weekBtn"));
        // The workout placed DateUtils.getCurWeek() days back shows only here: 45 minutes, 6750 m
        // as 6.75 km, 450 calories, and zone 2 at 2700 − 100 = 2600 s, which is 00:43:20.
        assertEquals(Arrays.asList("1", "Workouts", "Zone 2", "Most frequent zone", "140", "Average HR",
                "00:45:00", "Time", "6.75", "Distance (km)", "450", "Calories",
                "00:43:20", "Time in most frequent zone", "0.00", "Elevation gain (m)"), pageTexts(phone));
        phone.tap("weekBtn");
        assertEquals(thisWeek, pageTexts(phone));

        // A swipe turns the page; the dots follow.
        phone.drag("barView", -200, 0);
        com.obtenia.libs.base.view.ScrollLayout pages = (com.obtenia.libs.base.view.ScrollLayout) phone.find("barView");
        assertEquals(1, pages.getPage());
        // On page 1 the second dot is white and the first black.
        assertEquals(R.drawable.white_point, shadowOf(((ImageView) phone.find("imageView2")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.black_point, shadowOf(((ImageView) phone.find("imageView1")).getDrawable()).getCreatedFromResId());
    }

    /** The summary pages' texts, page by page. */
    private static List<String> pageTexts(Phone phone) {
        List<String> texts = new ArrayList<>();
        android.view.ViewGroup pages = (android.view.ViewGroup) phone.find("barView");
        for (int p = 0; p < pages.getChildCount(); p++) {
            for (int id : new int[]{R.id.text11, R.id.text12, R.id.text21, R.id.text22, R.id.text31, R.id.text32}) {
                TextView t = (TextView) pages.getChildAt(p).findViewById(id);
                // Only shown texts are collected, so hidden fields on a page add nothing to the
                // list.
                if (t.isShown()) {
                    texts.add(t.getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void editModeDeletesTheTappedRecordsFromTheListAndSqlite() throws Exception {
        Dashboard.profile(METRIC);
        daily(0, 4000);
        daily(2, 9000);
        workout(daysAgo(1, 7, 0), 30, 600, false);
        workout(daysAgo(1, 12, 0), 30, 600, true);
        night(1);
        Phone phone = Dashboard.start();

        phone.tap("delBtn");
        assertEquals("Done", text(phone, "delBtn"));
        // Row 0 is clicked every time because each click removes it; the list is read again each
        // pass, and pump lets the removal take effect first.
        while (!rows(phone).isEmpty()) {
            ListView list = (ListView) phone.find("dataList");
            ((DataListItem) list.getAdapter().getView(0, null, list).getTag()).getImageDelBg().performClick();
            phone.pump();
        }
        // Removing the last row leaves edit mode by itself and shows the first-workout prompt.
        assertEquals("Edit", text(phone, "delBtn"));
        assertEquals(android.view.View.VISIBLE, phone.find("startFirstWorkoutLayout").getVisibility());
        DataModel stored = new DataModel();
        stored.initDailyData(phone.top());
        stored.initWorkoutData(phone.top());
        stored.initAlphaData(phone.top());
        stored.initSleepData(phone.top());
        assertEquals(0, stored.DatasCount());
    }

    @Test
    public void theDrawerOpensAndClosesAndLeadsToProfileAndHelp() throws Exception {
        Phone phone = start();
        DrawerLayout drawer = (DrawerLayout) phone.find("drawer_layout");
        android.view.View menu = phone.top().findViewById(R.id.list_layout);

        phone.tap("toggleBtn").waitFor(0.5);
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals("Ver: 2.7.4", text(phone, "ver_text"));
        // A tap on the drawer's own panel also closes it.
        phone.tap("list_layout").waitFor(0.5);
        assertFalse(drawer.isDrawerOpen(menu));

        Dashboard.menu(phone, 1);
        assertTrue(phone.top() instanceof ProfileActivity);
        phone.back().waitFor(0.5);
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertFalse(drawer.isDrawerOpen(menu));
        Dashboard.menu(phone, 2);
        assertTrue(phone.top() instanceof HelpMenuActivity);
    }

    @Test
    public void backAsksBeforeClosingTheDashboardAndTheBandList() throws Exception {
        Phone phone = start();
        // On the dashboard, back asks first; only the positive answer finishes it, and then no
        // activity is left on top.
        phone.back();
        assertEquals("Exit the app?", Dashboard.message(phone));
        phone.dialog("negative");
        assertTrue(phone.top() instanceof DeviceDataActivity);

        phone.back().dialog("positive");
        assertNull(phone.top());
    }

    @Test
    public void theConnectedBandsHeartRateShowsLiveAndTheGpsWorkoutStarts() throws Exception {
        Phone phone = start();
        assertFalse(phone.find("button_start_workout").isClickable());
        Dashboard.pick(Dashboard.bandList(phone), "VELO 1").tap("doneBtn");
        assertTrue(phone.find("button_start_workout").isClickable());

        // the band reports a heart rate a second
        String first = text(Dashboard.run(phone, 1.2), "heartTxt");
        // The second reading comes one second later and must differ from the first, showing that
        // the text follows each report rather than keeping the first one.
        String second = text(Dashboard.run(phone, 1), "heartTxt");
        assertTrue(first, first.matches("\\d+ bpm"));
        assertTrue(second, second.matches("\\d+ bpm"));
        assertNotEquals(first, second);

        phone.tap("button_start_workout");
        assertTrue(phone.top() instanceof GPSTrackerActivity);
    }

    @Test
    public void aLostBandBringsTheReconnectNoticeThatClosesTheDashboard() throws Exception {
        Phone phone = Dashboard.dashboardWith("VELO 1");
        Dashboard.disconnect(phone);

        assertEquals("The connection to your band was lost. Please reconnect it.", Dashboard.message(phone));
        // Losing the link also disables the start button and clears the heart-rate text, even
        // before the notice is answered.
        assertFalse(phone.find("button_start_workout").isClickable());
        assertEquals("", text(phone, "heartTxt"));
        phone.dialog("positive");
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void agreeingToCloudSyncSignsInAnonymouslyMigratesTheProfileAndStartsTheSync() throws Exception {
        Dashboard.profile(METRIC);
        Phone phone = Dashboard.startAtConsent();
        assertEquals("Cloud sync", shadowOf((AlertDialog) phone.openDialog()).getTitle().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.top());
        // the anonymous sign-in and the migration run in the background
        Dashboard.until(phone.dialog("positive"), () -> prefs.getBoolean("key_data_was_migrated", false) && pushRunning());

        assertTrue(prefs.getBoolean("key_cloud_consent", false));
        String user = prefs.getString("userId", null);
        assertTrue(user != null && !user.isEmpty());
        assertTrue(prefs.getString("SyncGatewaySession", "").length() > 0);
        assertTrue(prefs.getBoolean("key_data_was_migrated", false));
        // The profile document's id is "p::" followed by the anonymous userId.
        Document profile = CbManager.getInstance().getDatabase().getExistingDocument("p::" + user);
        assertEquals("Ann", profile.getProperty("givenName"));
        assertTrue(pushRunning());

        // The dialog shows once; each visit starts or stops the sync by the consent.
        phone.tap("setupLayout").tap("backBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertNull(phone.openDialog());
        assertTrue(pushRunning());
        // Unticking the terms box on the profile screen withdraws consent; back on the dashboard,
        // the visit stops the push.
        Dashboard.menu(phone, 1).tap("cloudSyncTermsCheck").back();
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertFalse(prefs.getBoolean("key_cloud_consent", true));
        assertFalse(pushRunning());
    }

    /** Whether SyncAdapter's push replication runs. */
    private static boolean pushRunning() {
        try {
            java.lang.reflect.Field field = SyncAdapter.class.getDeclaredField("mPushReplication");
            field.setAccessible(true);
            // The field is static, hence get(null); it is null before any sync has started.
            Replication push = (Replication) field.get(null);
            return push != null && push.isRunning();
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being read as "not running".
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aBandThatMustBeUpdatedBringsACriticalFirmwareNoticeOnConnect() throws Exception {
        bands.change(null, band -> {
            band.addProperty("latestFirmware", "1.20.0");
            band.addProperty("updateRequirement", "CRITICAL");
        });
        Phone phone = start();
        noticeOnConnect(phone, "FUSE");

        AlertDialog notice = (AlertDialog) phone.openDialog();
        assertEquals("Critical Firmware Update!", shadowOf(notice).getTitle().toString());
        assertEquals("Your FUSE has firmware 1.19.2. Firmware 2.0 or later is required; please update to 1.20.0 from the Help menu.",
                shadowOf(notice).getMessage().toString());
        // Back does not close this notice; only the positive button does.
        phone.back();
        assertTrue(notice.isShowing());
        phone.dialog("positive");
        assertFalse(notice.isShowing());
    }

    @Test
    public void notNowKeepsTheDataLocalAndAnEmptyListHasNoEditMode() throws Exception {
        Phone phone = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.top());
        phone.waitFor(1);
        // With a default of true, false here proves the negative answer wrote false rather than
        // leaving the key unset.
        assertFalse(prefs.getBoolean("key_cloud_consent", true));
        assertNull(prefs.getString("userId", null));
        assertFalse(pushRunning());
        phone.tap("setupLayout").tap("backBtn");
        assertNull(phone.openDialog());

        phone.tap("delBtn");
        // With an empty list, Edit does not switch to Done.
        assertEquals("Edit", text(phone, "delBtn"));
    }

    @Test
    public void mandatoryAndOptionalUpdatesBringANoticeAndNoneOtherwise() throws Exception {
        bands.change(null, band -> {
            switch (band.get("kind").getAsString()) {
                case "FUSE":
                    band.addProperty("latestFirmware", "1.20.0");
                    band.addProperty("updateRequirement", "MANDATORY");
                    break;
                case "ALPHA2":
                    band.addProperty("latestFirmware", "1.5.0");
                    band.addProperty("updateRequirement", "OPTIONAL");
                    break;
                case "LINK":
                    band.addProperty("firmware", "2.0.1");
                    band.addProperty("latestFirmware", "2.1.0");
                    band.addProperty("updateRequirement", "CRITICAL");
                    break;
            }
        });
        Phone phone = start();
        // A MANDATORY requirement gives the "required" message; the ALPHA2's OPTIONAL one gives
        // the "available" message.
        assertEquals("A firmware update is required for your FUSE. Required firmware: 2.0. Available firmware: 1.20.0.",
                noticeOnConnect(phone, "FUSE"));
        phone.dialog("positive");
        assertEquals("A firmware update is available for your FUSE. Required firmware: 2.0. Available firmware: 1.5.0.",
                noticeOnConnect(phone, "ALPHA2"));
        phone.dialog("positive");
        // Neither the LINK's CRITICAL setting nor the unchanged VELO brings a notice on connect.
        assertNull(noticeOnConnect(phone, "MIO LINK"));
        assertNull(noticeOnConnect(phone, "VELO 1"));
    }

    @Test
    public void aBandOutOfRangeBringsTheReconnectNoticeAndBackTheUpdatePopup() throws Exception {
        Phone phone = Dashboard.dashboardWith("VELO 1").away();
        assertEquals("The connection to your band was lost. Please reconnect it.", Dashboard.message(phone));
        assertFalse(phone.find("button_start_workout").isClickable());
        phone.dialog("positive").near();
        // 3.5 s covers the update popup's delay after the reconnect, and the start button is
        // enabled again by then.
        Dashboard.run(phone, 3.5);
        assertTrue(phone.find("button_start_workout").isClickable());
        assertEquals("Firmware 1.14.0 for your band: steadier speed and cadence sensor pairing.",
                Dashboard.message(phone));
        // The popup's negative button opens the band's OTA info page in the help web view.
        phone.dialog("negative");
        assertTrue(phone.top() instanceof HelpWebViewActivity);
        assertTrue(phone.top().getIntent().getStringExtra("url").endsWith("miogo/ota/info/velo.html"));
    }

    /**
     * From the dashboard, the band picked in the band list and Done; back on the dashboard, the
     * band drops out of range and comes back, so the dashboard sees it connect: the message of the
     * notice it shows then, or null.
     */
    private static String noticeOnConnect(Phone phone, String name) throws Exception {
        if (Dashboard.band() != null && Dashboard.band().isConnected()) {
            // a band already connected is disconnected: the lost-link notice leads to the band list
            Dashboard.disconnect(phone);
            phone.dialog("positive").pull("swiperefresh");
        } else {
            Dashboard.bandList(phone);
        }
        Dashboard.pick(phone, name).tap("doneBtn").away().dialog("positive");
        // The dialogs are counted before the band comes back, so the lost-link notice already
        // shown is not taken for the connect notice.
        int shown = ShadowDialog.getShownDialogs().size();
        phone.near();
        Dashboard.run(phone, 1);
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        android.app.Dialog last = dialogs.get(dialogs.size() - 1);
        // Null when no new dialog appeared or the newest one is already closed.
        String notice = dialogs.size() > shown && last.isShowing() ? shadowOf((AlertDialog) last).getMessage().toString() : null;
        // a band older than its OTA info also gets the update popup, 3 s after the connect: closed
        Dashboard.run(phone, 3);
        AlertDialog popup = (AlertDialog) phone.openDialog();
        // Only the OTA popup is dismissed here, matched by its title; any notice is left open for
        // the caller to answer.
        if (popup != null && phone.top().getString(R.string.ota_popup_heading).equals(shadowOf(popup).getTitle().toString())) {
            phone.back();
        }
        return notice;
    }

    @Test
    public void heartRatesAnOlderVersionKeptInSqliteAreCopiedToCouchbaseOnce() throws Exception {
        Dashboard.profile(METRIC);
        WorkoutData old = new WorkoutData();
        old.setYear(2019);
        old.setMonth(5);
        old.setDay(4);
        old.setHour(10);
        old.setMinute(17);
        old.setExerciseMinute(20);
        android.content.ContentValues row = old.getSqlInsert();
        // The older layout kept a workout's heart rates as a JSON array text in this column of the
        // SQLite row.
        row.put(DBModel.KEY_HR_ARRAY, "[120,131,142]");
        DBModel db = new DBModel(MiogoApplication.getIntence());
        db.insert("workout", row);
        db.close();

        Phone phone = Dashboard.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.top());
        // A default of true makes false proof that the start ran the migration and cleared the
        // flag.
        assertFalse(prefs.getBoolean("needToPerformMigration", true));
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months start at 0, so 4 is the May set with setMonth(5). No one signed in, so
        // the userId is empty and the id starts "p::::workout::".
        c.set(2019, 4, 4, 10, 17, 0);
        assertEquals(Arrays.asList(120, 131, 142),
                CbActivity.getById("p::::workout::" + WorkoutData.fromCalendar(c)).getHeartRates());
    }
}
