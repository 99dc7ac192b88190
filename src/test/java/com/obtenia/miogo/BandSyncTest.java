package com.obtenia.miogo;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class BandSyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultBands() {
        System.clearProperty("miogo.bands");
    }

    /** What the band holds, asked through the SDK: [daily, workouts, sleep hours]. */
    private static int[] onBand(Phone phone, MioDeviceConnection band) throws Exception {
        int[] held = new int[3];
        band.setMioDeviceCallBack(new BaseMioDeviceCallback() {
            @Override
            public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData d, short n, short i, byte r) {
                held[0] = n;
            }

            @Override
            public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord w, short n, short i, byte r) {
                held[1] = n;
            }

            @Override
            public void onGetAlpha2Record(MioUserSetting.ExerciseRecord e, short n, short i, byte r) {
                held[1] = n;
            }

            @Override
            public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> hours, byte r) {
                held[2] = hours.size();
            }
        });
        band.GetRecordOfDailyADL_MIO(false);
        band.GetWorkoutRecord_MIO(false);
        band.GetAllRecordOfActivity_MIO();
        phone.pump();
        return held;
    }

    /** The stored records, as the dashboard loads them: [daily incl. today, workouts, alpha, sleep]. */
    private static int[] stored(Phone phone) {
        DataModel daily = new DataModel();
        daily.initDailyData(phone.top());
        DataModel workouts = new DataModel();
        workouts.initWorkoutData(phone.top());
        DataModel alpha = new DataModel();
        alpha.initAlphaData(phone.top());
        DataModel sleep = new DataModel();
        sleep.initSleepData(phone.top());
        return new int[]{daily.DatasCount(), workouts.DatasCount(), alpha.DatasCount(), sleep.DatasCount()};
    }

    /** The Couchbase activity of a workout or day, by the id the app saves it under. */
    private static CbActivity document(String kind, BaseData record) {
        Calendar c = Calendar.getInstance();
        if (record instanceof WorkoutData) {
            WorkoutData w = (WorkoutData) record;
            c.set(w.year, w.month - 1, w.day, w.hour, w.minute, w.second);
        } else {
            DailyData d = (DailyData) record;
            c.set(d.year, d.month - 1, d.day, 0, 0, 0);
        }
        String user = PreferenceManager.getDefaultSharedPreferences(MiogoApplication.getIntence()).getString("userId", "");
        return CbActivity.getById("p::" + user + "::" + kind + "::" + WorkoutData.fromCalendar(c));
    }

    /** The document was written at or after this time (yyyy-MM-ddTHH:mm:ss). */
    private static boolean savedSince(CbActivity doc, String time) {
        String saved = doc.updatedAt != null ? doc.updatedAt : doc.createdAt;
        return saved != null && saved.compareTo(time) >= 0;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date());
    }

    /** Waits for the sync's progress dialog to close (at most 20 s). */
    private static void untilSynced(Phone phone) throws Exception {
        for (int i = 0; i < 40 && phone.openDialog() != null; i++) {
            phone.waitFor(0.5);
        }
        assertNull(phone.openDialog());
    }

    private static List<BaseData> listed(Phone phone) {
        return new ArrayList<>(((DeviceDataActivity) phone.top()).dataListData);
    }

    @Test
    public void aFuseSyncListsAndStoresItsRecordsAndLeavesNoWorkoutOrSleepOnTheBand() throws Exception {
        Dashboard.bandsNotMonitoring(folder.getRoot(), band -> { });
        Phone phone = Dashboard.start(Dashboard.phone(), false);
        String start = now();
        MioDeviceConnection band = Dashboard.link(phone, Dashboard.FUSE, "MIO FUSE", true);
        AlertDialog prompt = (AlertDialog) phone.openDialog();
        assertEquals("Sync your FUSE with this app every day so that no records are lost.",
                org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
        phone.dialog("positive");
        untilSynced(phone);
        List<BaseData> listed = listed(phone);
        assertEquals(6, listed.size());
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = listed.get(i).type;
        }
        assertEquals("[3, 0, 4, 1, 0, 1]", java.util.Arrays.toString(types));
        assertEquals("[3, 2, 0, 1]", java.util.Arrays.toString(stored(phone)));
        for (BaseData record : listed) {
            if (record.type == 1) {
                CbActivity doc = document("workout", record);
                assertTrue(savedSince(doc, start));
                assertEquals(((WorkoutData) record).step, doc.workoutSummary.steps);
                assertEquals(18, doc.getHeartRates().size());
            } else if (record.type == 0 || record.type == 3) {
                CbActivity doc = document("daily", record);
                assertTrue(savedSince(doc, start));
                assertEquals(((DailyData) record).step, doc.adlRecord.step);
            }
        }
        // Workouts and the night are deleted on the band; its daily records stay (the dashboard
        // never turns the daily delete stage on).
        assertEquals("[2, 0, 0]", java.util.Arrays.toString(onBand(phone, band)));
    }

    @Test
    public void anAlpha2SyncsItsWorkoutsByItselfOnItsFirstConnect() throws Exception {
        Dashboard.bandsNotMonitoring(folder.getRoot(), band -> { });
        Phone phone = Dashboard.start(Dashboard.phone(), false);
        String start = now();
        MioDeviceConnection band = Dashboard.link(phone, Dashboard.ALPHA2, "MIO ALPHA2", false);
        band.Connect_MIO(phone.top());
        phone.waitFor(1);
        untilSynced(phone);
        List<BaseData> listed = listed(phone);
        assertEquals(2, listed.size());
        for (BaseData record : listed) {
            WorkoutData workout = (WorkoutData) record;
            assertEquals(2, workout.workOutTypeEx);
            CbActivity doc = document("workout", workout);
            assertTrue(savedSince(doc, start));
            assertEquals(workout.dist, doc.workoutSummary.distance);
        }
        assertEquals("[0, 0, 2, 0]", java.util.Arrays.toString(stored(phone)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(phone.top()).contains(SharedData.FIRST_TIME_TO_SYNC + "MIO ALPHA2"));
        // The Alpha 2's sync deletes nothing on the band.
        assertEquals("[2, 2, 0]", java.util.Arrays.toString(onBand(phone, band)));
    }

    @Test
    public void aFuseWithFirmwareOlderThan119GetsNoSleepStage() throws Exception {
        Dashboard.bandsNotMonitoring(folder.getRoot(), band -> band.addProperty("firmware",
                band.get("kind").getAsString().equals("FUSE") ? "1.18.4" : band.get("firmware").getAsString()));
        Phone phone = Dashboard.start(Dashboard.phone(), false);
        MioDeviceConnection band = Dashboard.link(phone, Dashboard.FUSE, "MIO FUSE", true);
        phone.dialog("positive");
        untilSynced(phone);
        assertEquals("[3, 2, 0, 0]", java.util.Arrays.toString(stored(phone)));
        int[] held = onBand(phone, band);
        assertEquals(0, held[1]);
        assertTrue(held[2] > 0);
    }

    @Test
    public void noSyncStartsWithoutABandOrWhileTheBandMonitorsHeartRate() throws Exception {
        // Bands whose heart-rate monitoring is on report heart rate.
        Dashboard.bands(folder.getRoot(), band -> band.add("heartRates", new Gson().toJsonTree(new int[]{90})));
        Phone phone = Dashboard.start(Dashboard.phone(), false);
        phone.drag("refresh_root", 0, 600).waitFor(3);
        assertNull(phone.openDialog());

        MioDeviceConnection band = Dashboard.link(phone, Dashboard.FUSE, "MIO FUSE", true);
        phone.waitFor(1.5).dialog("positive").waitFor(3);
        assertEquals("Cannot sync now. Please turn off heart rate monitoring on your band and try again.", phone.lastToast());
        assertNull(phone.openDialog());
        phone.drag("refresh_root", 0, 600);
        assertTrue(phone.openDialog() != null);
        phone.waitFor(3);
        assertNull(phone.openDialog());
        assertEquals("[0, 0, 0, 0]", java.util.Arrays.toString(stored(phone)));
        assertEquals("[2, 2, 8]", java.util.Arrays.toString(onBand(phone, band)));
    }

    @Test
    public void anAlpha2InReviewModeAlsoSyncsDailyAndASecondSyncStoresNothingTwice() throws Exception {
        Dashboard.bandsNotMonitoring(folder.getRoot(), band -> {
            if (band.get("kind").getAsString().equals("ALPHA2")) {
                com.google.gson.JsonObject empty = new com.google.gson.JsonObject();
                empty.addProperty("daysAgo", 3);
                band.getAsJsonArray("daily").add(empty);
            }
        });
        Phone phone = Dashboard.start(Dashboard.phone(), false);
        MioDeviceConnection band = Dashboard.link(phone, Dashboard.ALPHA2, "MIO ALPHA2", true);
        band.SetDeviceOption_MIO((byte) 1); // review mode, as the Alpha 2 settings screen sets it
        phone.dialog("positive");
        untilSynced(phone);
        assertEquals("[2, 0, 2, 0]", java.util.Arrays.toString(stored(phone)));
        assertEquals(4, listed(phone).size());

        phone.drag("refresh_root", 0, 600);
        assertTrue(phone.openDialog() != null);
        untilSynced(phone);
        assertEquals("[2, 0, 2, 0]", java.util.Arrays.toString(stored(phone)));
        assertEquals(4, listed(phone).size());
    }
}
