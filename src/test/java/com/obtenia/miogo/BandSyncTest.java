package com.obtenia.miogo;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.ble.sdk.BandReadback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.obtenia.miogo.Dashboard.ALPHA2;
import static com.obtenia.miogo.Dashboard.FUSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard's sync of a band's records: a Fuse or an Alpha 2 picked in the band list, then Done
 * on its settings screen; the dashboard asks to sync it.
 */
@RunWith(AppTestRunner.class)
public class BandSyncTest {

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /** The stored records, as the dashboard loads them: [daily incl. today, workouts, alpha, sleep]. */
    private static String stored(Phone phone) {
        DataModel daily = new DataModel();
        daily.initDailyData(phone.top());
        DataModel workouts = new DataModel();
        workouts.initWorkoutData(phone.top());
        DataModel alpha = new DataModel();
        alpha.initAlphaData(phone.top());
        DataModel sleep = new DataModel();
        sleep.initSleepData(phone.top());
        return Arrays.toString(new int[]{daily.DatasCount(), workouts.DatasCount(), alpha.DatasCount(), sleep.DatasCount()});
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

    /** The dashboard with the band of that name, its sync prompt answered, once the sync is over. */
    private static Phone synced(String name) throws Exception {
        Phone phone = Dashboard.dashboardWith(name);
        assertEquals("Sync your " + name + " with this app every day so that no records are lost.", Dashboard.message(phone));
        return untilSynced(phone.dialog("positive"));
    }

    /** Waits for the sync's progress dialog to close. */
    private static Phone untilSynced(Phone phone) throws Exception {
        return Dashboard.until(phone, () -> phone.openDialog() == null);
    }

    private static List<BaseData> listed(Phone phone) {
        return new ArrayList<>(((DeviceDataActivity) phone.top()).dataListData);
    }

    /** Bands out of heart-rate monitoring (they report no heart rate), which the app can sync. */
    private void notMonitoring() throws Exception {
        bands.change(null, band -> band.remove("heartRates"));
    }

    @Test
    public void aFuseSyncListsAndStoresItsRecordsAndLeavesNoWorkoutOrSleepOnTheBand() throws Exception {
        notMonitoring();
        String start = now();
        Phone phone = synced("FUSE");
        List<BaseData> listed = listed(phone);
        assertEquals(6, listed.size());
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = listed.get(i).type;
        }
        assertEquals("[3, 0, 4, 1, 0, 1]", Arrays.toString(types));
        assertEquals("[3, 2, 0, 1]", stored(phone));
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
                assertEquals(((DailyData) record).actTimeOfWalk, doc.adlRecord.actTimeOfWalk);
            }
        }
        // Workouts and the night are deleted on the band; its daily records stay (the dashboard
        // never turns the daily delete stage on).
        assertEquals("daily 2 workouts 0 sleep 0", BandReadback.records(FUSE));
    }

    @Test
    public void anAlpha2SyncsItsWorkouts() throws Exception {
        notMonitoring();
        String start = now();
        Phone phone = synced("ALPHA2");
        List<BaseData> listed = listed(phone);
        assertEquals(2, listed.size());
        for (BaseData record : listed) {
            WorkoutData workout = (WorkoutData) record;
            assertEquals(2, workout.workOutTypeEx);
            CbActivity doc = document("workout", workout);
            assertTrue(savedSince(doc, start));
            assertEquals(workout.dist, doc.workoutSummary.distance);
        }
        assertEquals("[0, 0, 2, 0]", stored(phone));
        // The Alpha 2's sync deletes nothing on the band.
        assertEquals("daily 2 workouts 2 sleep 0", BandReadback.records(ALPHA2));
    }

    // ----- rules and error paths

    @Test
    public void aFuseWithFirmwareOlderThan119GetsNoSleepStage() throws Exception {
        notMonitoring();
        bands.change("FUSE", band -> band.addProperty("firmware", "1.18.4"));
        Phone phone = synced("FUSE");
        assertEquals("[3, 2, 0, 0]", stored(phone));
        assertTrue(BandReadback.records(FUSE).matches("daily \\d+ workouts 0 sleep [1-9]\\d*"));
    }

    @Test
    public void noSyncStartsWithoutABandOrWhileTheBandMonitorsHeartRate() throws Exception {
        // Bands whose heart-rate monitoring is on report heart rate.
        bands.change(null, band -> band.add("heartRates", new Gson().toJsonTree(new int[]{90})));
        Dashboard.profile();
        Phone phone = Dashboard.start();
        phone.drag("refresh_root", 0, 600).waitFor(1);
        assertNull(phone.openDialog());

        Dashboard.pick(Dashboard.bandList(phone), "FUSE").tap("doneBtn").dialog("positive");
        Dashboard.until(phone, () -> "Cannot sync now. Please turn off heart rate monitoring on your band and try again."
                .equals(phone.lastToast()));
        assertNull(phone.openDialog());
        phone.drag("refresh_root", 0, 600);
        assertTrue(phone.openDialog() != null);
        untilSynced(phone);
        assertEquals("[0, 0, 0, 0]", stored(phone));
        assertEquals("daily 2 workouts 2 sleep 8", BandReadback.records(FUSE));
    }

    @Test
    public void anAlpha2InReviewModeAlsoSyncsDailyAndASecondSyncStoresNothingTwice() throws Exception {
        notMonitoring();
        bands.change("ALPHA2", band -> {
            JsonObject empty = new JsonObject();
            empty.addProperty("daysAgo", 3);
            band.getAsJsonArray("daily").add(empty);
        });
        // review mode, set on the Alpha 2's settings screen
        Phone phone = Dashboard.connected("ALPHA2").tap("adlModeToggle").tap("doneBtn");
        untilSynced(phone.dialog("positive"));
        assertEquals("[2, 0, 2, 0]", stored(phone));
        assertEquals(4, listed(phone).size());

        phone.drag("refresh_root", 0, 600);
        assertTrue(phone.openDialog() != null);
        untilSynced(phone);
        assertEquals("[2, 0, 2, 0]", stored(phone));
        assertEquals(4, listed(phone).size());
    }
}
