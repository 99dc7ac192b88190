/*
 * Robolectric tests of the band list screen, driven through Dashboard and Phone helpers that tap
 * views by id, pull to refresh, answer permission prompts and let simulated time run. The bands a
 * scan can find come from the Bands rule; single tests reshape them with change or only before the
 * app starts. Results are read from four places: the two list adapters, the SDK manager's
 * connection per address, the SQLite rows a fresh DeviceModel loads, and the application's
 * dModel.linkDevice. Most tests start from bandList, which leaves the screen after one finished
 * scan with nothing known yet.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DeviceModel;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.obtenia.miogo.Dashboard.FUSE;
import static com.obtenia.miogo.Dashboard.LINK;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band list ("My bands", DrivceSetupActivity), opened from the dashboard. */
@RunWith(AppTestRunner.class)
public class DrivceSetupActivityTest {

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /**
     * Robolectric's application, used for shared preferences and for loading the stored bands.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app started with a profile, its band list opened and pulled to scan, location allowed or not, and the scan's bands listed. */
    private static Phone bandList(boolean allow) throws Exception {
        // The profile must exist before start, or the dashboard the taps begin from would not be
        // reached.
        Dashboard.profile();
        Phone phone = Dashboard.start().tap("setupLayout").pull("swiperefresh").answerPermissions(allow);
        // 1.6 is the wait every test here gives a scan after a pull before reading the found rows.
        return Dashboard.run(phone, 1.6);
    }

    /** The first line of each row of a list. */
    private static List<String> rows(Phone phone, String list) {
        // Placeholder rows such as "No known bands" or "Scanning for bands…" are adapter rows too,
        // so an empty list reads as a one-element list.
        ListView view = (ListView) phone.find(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // index, so nothing already on screen is changed.
            View row = view.getAdapter().getView(i, null, view);
            rows.add(((TextView) row.findViewById(R.id.txt1)).getText().toString());
        }
        return rows;
    }

    private static boolean connected(String mac) {
        // Asks the SDK's manager singleton for the connection to this address, with the empty
        // first argument written as it stands.
        return MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO("", mac).isConnected();
    }

    /** Taps the known band in this row, and waits until it is connected. */
    private static Phone reconnect(Phone phone, int row, String mac) throws Exception {
        // The row is picked at once; Dashboard.until then keeps letting time run until the lambda
        // is true.
        return Dashboard.until(phone.pick("knowDeviceList", row), () -> connected(mac));
    }

    /** The bands stored in SQLite, as a new model reads them. */
    private List<String> storedBands() {
        // A new model rather than the application's dModel, so the names come from what was
        // written to storage, not from a list held in memory.
        DeviceModel model = new DeviceModel();
        model.initData(app);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.DatasCount(); i++) {
            names.add(((DeviceData) model.GetData(i)).deviceName);
        }
        return names;
    }

    @Test
    public void scanListsTheFoundBands() throws Exception {
        Phone phone = bandList(true);
        // The found rows keep the order the simulated bands are reported in, and with nothing
        // picked the known list shows only its placeholder row.
        assertEquals("[MIO LINK, VELO 1, FUSE, MIO GLOBAL, ALPHA2]", rows(phone, "unknowDeviceList").toString());
        assertEquals("[No known bands]", rows(phone, "knowDeviceList").toString());
    }

    @Test
    public void aPickedBandIsKeptConnectsAndShowsLiveValues() throws Exception {
        // the Fuse with its heart-rate monitoring on
        bands.change("FUSE", band -> band.add("heartRates", new Gson().toJsonTree(new int[]{82, 84})));
        Phone phone = Dashboard.pick(bandList(true), "FUSE");
        // the new band's setup screen opens to take the app's settings
        assertTrue(phone.top() instanceof FuseSetupActivity);
        // "0" is the value the band list passes when a newly picked band's setup screen should
        // take the app's settings.
        assertEquals("0", phone.top().getIntent().getStringExtra("sysc"));
        phone.back();
        // the bike readings show 3 s after the band list is back
        Dashboard.until(phone, () -> phone.top().findViewById(R.id.bikeLayout).isShown()
                && text(phone, "condanceTxt").matches("\\d+ rpm"));

        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertEquals("[FUSE]", rows(phone, "knowDeviceList").toString());
        // A kept band moves from the found list to the known list; it is not shown in both.
        assertFalse(rows(phone, "unknowDeviceList").contains("FUSE"));
        assertEquals("[FUSE]", storedBands().toString());
        assertTrue(connected(FUSE));
        assertTrue(Dashboard.band().isConnected());
        // The VELO_UID preference is checked on a Fuse pick, so this key holds the uid of
        // whichever band was linked.
        assertEquals("0A4C0003", app.getSharedPreferences(Constants.SHARED_PREFERENCE, 0).getString(Constants.VELO_UID, null));
        assertEquals("Connected", text(phone, "rateTxt2"));
        assertTrue(text(phone, "heartTxt").matches("\\d+bpm"));
        assertTrue(text(phone, "speedTxt").matches("[\\d.]+ mph"));
        // 22.4 to 24.0 km/h are 13.9 to 14.9 mph.
        double mph = Double.parseDouble(text(phone, "speedTxt").split(" ")[0]);
        // The speed text is the assertion message, so a failure shows the full reading, not just
        // the parsed number.
        assertTrue(text(phone, "speedTxt"), mph >= 13.9 && mph <= 14.9);
        assertEquals(View.VISIBLE, phone.find("battleImg").getVisibility());
    }

    @Test
    public void aKnownBandConnectsFromItsRowAndDisconnectsThroughTheDialogOrALongPress() throws Exception {
        Phone phone = Dashboard.pick(bandList(true), "MIO LINK").back();
        // A negative answer must leave the link as it is; only the positive one below disconnects.
        phone.tap("disconnectLayout").dialog("negative");
        assertTrue(connected(LINK));
        phone.tap("disconnectLayout").dialog("positive");
        assertFalse(connected(LINK));
        assertEquals("No band", text(phone, "rateTxt"));
        assertEquals("--", text(phone, "heartTxt"));

        reconnect(phone, 0, LINK);
        assertEquals("LINK", text(phone, "rateTxt1"));
        Dashboard.until(phone, () -> "Connected".equals(text(phone, "rateTxt2")));
        // A long press on the connected known row disconnects it with no dialog.
        phone.longPick("knowDeviceList", 0);
        assertFalse(connected(LINK));
        // a known band seen by a new scan stays in the known list only
        Dashboard.run(phone.pull("swiperefresh"), 1.6);
        assertEquals("[MIO LINK]", rows(phone, "knowDeviceList").toString());
        assertEquals("[VELO 1, FUSE, MIO GLOBAL, ALPHA2]", rows(phone, "unknowDeviceList").toString());
    }

    @Test
    public void aFoundBandTappedWhileAnotherIsConnectedLeavesNoneConnectedAndItsRowThenConnectsIt() throws Exception {
        Phone phone = Dashboard.pick(bandList(true), "MIO LINK").back();
        // Dashboard.found gives the found-list row of this name, since its position depends on
        // what is already known.
        phone.pick("unknowDeviceList", Dashboard.found(phone, "FUSE"));
        Dashboard.run(phone, 2);
        // Neither band is connected after the tap, so it only drops the current link; the new band
        // becomes known, and its known row connects it below.
        assertFalse(connected(LINK) || connected(FUSE));
        assertEquals("No band", text(phone, "rateTxt"));
        assertNull(MiogoApplication.getIntence().dModel.linkDevice);

        reconnect(phone, rows(phone, "knowDeviceList").indexOf("FUSE"), FUSE);
        Dashboard.until(phone, () -> phone.top() instanceof FuseSetupActivity);
        assertEquals("FUSE", MiogoApplication.getIntence().dModel.linkDevice.deviceName);
        Dashboard.until(phone.back(), () -> "Connected".equals(text(phone, "rateTxt2")));
    }

    @Test
    public void aScanThatFindsNothingEndsWithTheNoBandRowAndAPullScansAgain() throws Exception {
        // No simulated band at all, so the scan can only end empty.
        bands.only("");
        // 20 is long enough for the scan to end on its own, which the refreshing check below
        // relies on.
        Phone phone = Dashboard.run(bandList(true), 20);
        assertEquals("[No band]", rows(phone, "unknowDeviceList").toString());
        assertFalse(((SwipeRefreshLayout) phone.find("swiperefresh")).isRefreshing());
        phone.pull("swiperefresh");
        // The placeholder is read right after the pull without letting time run, so it must be set
        // at the moment the scan starts.
        assertEquals("[Scanning for bands…]", rows(phone, "unknowDeviceList").toString());
    }

    @Test
    public void myBandsBringsBackTheOneBandListWithItsBand() throws Exception {
        Phone phone = Dashboard.dashboardWith("VELO 1");
        // The band list instance kept from the dashboard's earlier visit; tapping My bands must
        // bring back this same object and not build a new one.
        Activity bandList = DrivceSetupActivity.getIntence();
        phone.tap("setupLayout");
        assertSame(bandList, phone.top());
        assertEquals("Connected", text(phone, "rateTxt2"));
        assertEquals("VELO 1", MiogoApplication.getIntence().dModel.linkDevice.deviceName);
        // the dashboard shows the band's heart rate again
        Dashboard.run(phone.tap("backBtn"), 2);
        // The dashboard writes "bpm" after a space, while the band list's heartTxt at the Fuse
        // test has none.
        assertTrue(text(phone, "heartTxt").matches("\\d+ bpm"));
    }

    @Test
    public void aBandForgottenInEditModeLeavesSqliteAndIsFoundAgain() throws Exception {
        Phone phone = Dashboard.pick(bandList(true), "MIO LINK").back();
        assertEquals("[MIO LINK]", storedBands().toString());
        // leaving edit mode scans again
        phone.tap("doneBtn").tap("doneBtn");
        assertEquals("[Scanning for bands…]", rows(phone, "unknowDeviceList").toString());
        Dashboard.run(phone, 1.6);

        phone.tap("doneBtn").tapInRow("knowDeviceList", 0, "imgDel");
        assertEquals("[]", storedBands().toString());
        assertFalse(connected(LINK));
        assertEquals("Edit", text(phone, "doneBtn"));
        assertEquals("[No known bands]", rows(phone, "knowDeviceList").toString());
        assertTrue(rows(phone, "unknowDeviceList").contains("MIO LINK"));
    }

    @Test
    public void aSecondDeleteTapWithinASecondIsRefused() throws Exception {
        Phone phone = Dashboard.pick(bandList(true), "MIO LINK").back();
        Dashboard.run(phone.pick("unknowDeviceList", Dashboard.found(phone, "FUSE")), 2);
        // The first delete tap of the two removes one of the two stored bands and the second is
        // ignored, since both come within a second.
        phone.tap("doneBtn").tapInRow("knowDeviceList", 0, "imgDel").tapInRow("knowDeviceList", 0, "imgDel");
        assertEquals(1, storedBands().size());
        // 1.1 seconds is past the one-second lock, so this tap deletes the last stored band.
        phone.waitFor(1.1).tapInRow("knowDeviceList", 0, "imgDel");
        assertEquals("[]", storedBands().toString());
    }

    @Test
    public void settingsOpenByTheBandsKind() throws Exception {
        Phone phone = bandList(true);
        // Each pair is a scanned name and the simple class name of the setup screen its kind
        // opens.
        String[][] kinds = {{"MIO LINK", "LinkSetupActivity"}, {"VELO 1", "VeloSetupActivity"},
                {"FUSE", "FuseSetupActivity"}, {"ALPHA2", "AlphaActivity"}};
        for (String[] kind : kinds) {
            // a picked band's setup screen opens to take the app's settings ("sysc" 0)
            Dashboard.pick(phone, kind[0]);
            // The band name is the assertion message, so a failure tells which kind failed.
            assertEquals(kind[0], kind[1], phone.top().getClass().getSimpleName());
            assertEquals("0", phone.top().getIntent().getStringExtra("sysc"));
            phone.back();
            // the linked band's panel and its row open it too
            phone.tap("heartrateLayout");
            assertEquals(kind[1], phone.top().getClass().getSimpleName());
            // Opened from the dashboard panel rather than after a pick, no "sysc" extra is sent.
            assertNull(phone.top().getIntent().getStringExtra("sysc"));
            phone.back().pick("knowDeviceList", rows(phone, "knowDeviceList").indexOf(kind[0]));
            assertEquals(kind[1], phone.top().getClass().getSimpleName());
            // Disconnecting before the next kind means each pick in the loop starts with no linked
            // band.
            phone.back().tap("disconnectLayout").dialog("positive");
        }
        // Both flags are checked only after the loop, so they stay set while later kinds are
        // picked.
        assertTrue(MiogoApplication.getIntence().isFuseNew && MiogoApplication.getIntence().isAlphaNew);
    }

    @Test
    public void backAndItsBackButtonGoToTheDashboard() throws Exception {
        Dashboard.profile();
        Phone phone = Dashboard.start().tap("setupLayout").tap("backBtn");
        // The screen's own back button goes to the dashboard activity.
        assertTrue(phone.top() instanceof DeviceDataActivity);

        Activity bandList = phone.tap("setupLayout").top();
        phone.back();
        assertTrue(phone.top() instanceof DeviceDataActivity);
        // The system back key ends the band list rather than only hiding it.
        assertTrue(bandList.isDestroyed());
    }

    @Test
    public void theLocationAnswerLeavesTheScanRunning() throws Exception {
        // refused: the scan is started all the same
        Phone phone = bandList(false);
        // Five rows, the whole default set, even though location was refused.
        assertEquals(5, rows(phone, "unknowDeviceList").size());
        // granted, on a pull once that scan has ended
        Dashboard.run(phone, 20);
        Dashboard.run(phone.pull("swiperefresh").answerPermissions(true), 1.6);
        assertEquals(5, rows(phone, "unknowDeviceList").size());
    }

    @Test
    public void withBluetoothOffNothingIsScannedOrConnected() throws Exception {
        Dashboard.profile();
        Phone phone = Dashboard.start();
        // Robolectric's shadow adapter is turned off after the dashboard has started, before the
        // band list is opened.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.tap("setupLayout").pull("swiperefresh").answerPermissions(true);
        Dashboard.run(phone, 1);
        assertFalse(rows(phone, "unknowDeviceList").contains("MIO LINK"));
        assertEquals(View.VISIBLE, phone.find("bltTxt").getVisibility());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The list is left and opened again after Bluetooth comes back, so bltTxt is checked on a
        // screen whose scan starts with Bluetooth on.
        Dashboard.run(phone.tap("backBtn").tap("setupLayout").pull("swiperefresh"), 1.6);
        assertEquals(5, rows(phone, "unknowDeviceList").size());
        assertEquals(View.GONE, phone.top().findViewById(R.id.bltTxt).getVisibility());
        // a band picked with Bluetooth off is kept but not connected: Bluetooth is turned on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.pick("unknowDeviceList", Dashboard.found(phone, "MIO LINK")).waitFor(0.5);
        assertEquals("[MIO LINK]", storedBands().toString());
        assertFalse(connected(LINK));
        assertNull(MiogoApplication.getIntence().dModel.linkDevice);
        // The pick itself turned the adapter back on, while the band stays stored but unlinked.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // its row connects it then, and its settings screen opens as for a picked band
        reconnect(phone, 0, LINK);
        // The settings screen is done once no dialog is open and the last toast reports the save.
        Dashboard.until(phone, () -> phone.top() instanceof LinkSetupActivity && phone.openDialog() == null
                && "Settings saved.".equals(phone.lastToast()));
    }
}
