package com.obtenia.miogo;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DeviceModel;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DrivceSetupActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultBands() {
        System.clearProperty("miogo.bands");
    }

    private static final String LINK_MAC = "C4:7C:8D:6A:00:01";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app started, its band list opened and pulled to scan, location allowed or not. */
    private Phone bandList(boolean allow) throws Exception {
        Phone phone = new Phone().startApp();
        phone.start(new Intent(app, DrivceSetupActivity.class));
        return phone.pull("swiperefresh").answerPermissions(allow).waitFor(1.6);
    }

    /** The first line of each row of a list. */
    private List<String> rows(Phone phone, String list) {
        ListView view = (ListView) phone.find(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            rows.add(((TextView) row.findViewById(R.id.txt1)).getText().toString());
        }
        return rows;
    }

    private String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private boolean bandConnected(String name, String mac) {
        return MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO(name, mac).isConnected();
    }

    /** Picks the found band of that name; the link and its setup screen follow. */
    private Phone pickFound(Phone phone, String name) throws Exception {
        return phone.pick("unknowDeviceList", rows(phone, "unknowDeviceList").indexOf(name)).waitFor(1);
    }

    /** The bands stored in SQLite, as a new model reads them. */
    private List<String> storedBands() {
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
        assertEquals("[MIO LINK, VELO 1, FUSE, MIO GLOBAL, ALPHA2]", rows(phone, "unknowDeviceList").toString());
        assertEquals("[No known bands]", rows(phone, "knowDeviceList").toString());
    }

    @Test
    public void aPickedBandIsKeptConnectsAndShowsLiveValues() throws Exception {
        // the Fuse with its heart-rate monitoring on
        Dashboard.bands(folder.getRoot(), band -> band.add("heartRates", new Gson().toJsonTree(new int[]{82, 84})));
        Phone phone = bandList(true);
        pickFound(phone, "FUSE");
        // the new band's setup screen opens to take the app's settings
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("0", phone.top().getIntent().getStringExtra("sysc"));
        phone.waitFor(1).back().waitFor(4);

        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertEquals("[FUSE]", rows(phone, "knowDeviceList").toString());
        assertFalse(rows(phone, "unknowDeviceList").contains("FUSE"));
        assertEquals("[FUSE]", storedBands().toString());
        assertTrue(bandConnected("FUSE", "C4:7C:8D:6A:00:03"));
        assertTrue(MiogoApplication.getIntence().deviceConnection.isConnected());
        assertEquals("0A4C0003", app.getSharedPreferences(Constants.SHARED_PREFERENCE, 0).getString(Constants.VELO_UID, null));
        assertEquals("Connected", text(phone, "rateTxt2"));
        assertTrue(text(phone, "heartTxt").matches("\\d+bpm"));
        assertTrue(text(phone, "speedTxt").matches("[\\d.]+ mph"));
        assertTrue(text(phone, "condanceTxt").matches("\\d+ rpm"));
        assertEquals(View.VISIBLE, phone.find("battleImg").getVisibility());
    }

    @Test
    public void aKnownBandConnectsFromItsRow() throws Exception {
        Phone phone = bandList(true);
        pickFound(phone, "MIO LINK").waitFor(1.5).back();
        phone.tap("disconnectLayout").dialog("positive").waitFor(0.3);
        assertFalse(bandConnected("MIO LINK", LINK_MAC));

        phone.pick("knowDeviceList", 0).waitFor(1);
        assertTrue(bandConnected("MIO LINK", LINK_MAC));
        assertEquals("LINK", text(phone, "rateTxt1"));
        assertEquals("Connected", text(phone, "rateTxt2"));
    }

    @Test
    public void disconnectThroughTheDialogOrALongPress() throws Exception {
        Phone phone = bandList(true);
        pickFound(phone, "MIO LINK").waitFor(1.5).back();
        phone.tap("disconnectLayout").dialog("negative").waitFor(0.3);
        assertTrue(bandConnected("MIO LINK", LINK_MAC));
        phone.tap("disconnectLayout").dialog("positive").waitFor(0.3);
        assertFalse(bandConnected("MIO LINK", LINK_MAC));
        assertEquals("No band", text(phone, "rateTxt"));
        assertEquals("--", text(phone, "heartTxt"));

        phone.pick("knowDeviceList", 0).waitFor(1);
        assertTrue(bandConnected("MIO LINK", LINK_MAC));
        phone.longPick("knowDeviceList", 0).waitFor(0.3);
        assertFalse(bandConnected("MIO LINK", LINK_MAC));
        // a known band seen by a new scan stays in the known list only
        phone.pull("swiperefresh").waitFor(1.6);
        assertEquals("[MIO LINK]", rows(phone, "knowDeviceList").toString());
        assertEquals("[VELO 1, FUSE, MIO GLOBAL, ALPHA2]", rows(phone, "unknowDeviceList").toString());
    }

    @Test
    public void aBandForgottenInEditModeLeavesSqliteAndIsFoundAgain() throws Exception {
        Phone phone = bandList(true);
        pickFound(phone, "MIO LINK").waitFor(1.5).back();
        assertEquals("[MIO LINK]", storedBands().toString());
        // leaving edit mode scans again
        phone.tap("doneBtn").tap("doneBtn");
        assertEquals("[Scanning for bands…]", rows(phone, "unknowDeviceList").toString());
        phone.waitFor(1.6);

        phone.tap("doneBtn").tapInRow("knowDeviceList", 0, "imgDel");
        assertEquals("[]", storedBands().toString());
        assertFalse(bandConnected("MIO LINK", LINK_MAC));
        assertEquals("Edit", text(phone, "doneBtn"));
        assertEquals("[No known bands]", rows(phone, "knowDeviceList").toString());
        assertTrue(rows(phone, "unknowDeviceList").contains("MIO LINK"));
    }

    @Test
    public void settingsOpenByTheBandsKind() throws Exception {
        Phone phone = bandList(true);
        String[][] kinds = {{"MIO LINK", "LinkSetupActivity"}, {"VELO 1", "VeloSetupActivity"},
                {"FUSE", "FuseSetupActivity"}, {"ALPHA2", "AlphaActivity"}};
        for (String[] kind : kinds) {
            // a picked band's setup screen opens to take the app's settings ("sysc" 0)
            pickFound(phone, kind[0]);
            assertEquals(kind[0], kind[1], phone.top().getClass().getSimpleName());
            assertEquals("0", phone.top().getIntent().getStringExtra("sysc"));
            phone.waitFor(1.5).back();
            // the linked band's panel and its row open it too
            phone.tap("heartrateLayout");
            assertEquals(kind[1], phone.top().getClass().getSimpleName());
            assertNull(phone.top().getIntent().getStringExtra("sysc"));
            phone.back().pick("knowDeviceList", rows(phone, "knowDeviceList").indexOf(kind[0]));
            assertEquals(kind[1], phone.top().getClass().getSimpleName());
            phone.back().tap("disconnectLayout").dialog("positive").waitFor(0.5);
        }
        assertTrue(MiogoApplication.getIntence().isFuseNew && MiogoApplication.getIntence().isAlphaNew);
    }

    @Test
    public void backGoesToTheDashboard() throws Exception {
        Phone phone = bandList(true);
        phone.tap("backBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);

        Activity bandList = phone.start(new Intent(app, DrivceSetupActivity.class)).top();
        phone.back();
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertTrue(bandList.isDestroyed());
    }

    @Test
    public void theLocationAnswerLeavesTheScanRunning() throws Exception {
        // refused: the scan is started all the same
        Phone phone = bandList(false);
        assertEquals(5, rows(phone, "unknowDeviceList").size());
        // granted
        phone.start(new Intent(app, DrivceSetupActivity.class));
        assertEquals(0, rows(phone, "unknowDeviceList").size());
        phone.pull("swiperefresh").answerPermissions(true).waitFor(1.6);
        assertEquals(5, rows(phone, "unknowDeviceList").size());
    }

    @Test
    public void withBluetoothOffNothingIsScannedOrConnected() throws Exception {
        Phone phone = new Phone().startApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.start(new Intent(app, DrivceSetupActivity.class));
        phone.pull("swiperefresh").answerPermissions(true).waitFor(1);
        assertEquals(0, rows(phone, "unknowDeviceList").size());
        assertEquals(View.VISIBLE, phone.find("bltTxt").getVisibility());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        phone.start(new Intent(app, DrivceSetupActivity.class)).pull("swiperefresh").waitFor(1.6);
        assertEquals(5, rows(phone, "unknowDeviceList").size());
        assertEquals(View.GONE, phone.top().findViewById(R.id.bltTxt).getVisibility());
        // a band picked with Bluetooth off is kept but not connected: Bluetooth is turned on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        pickFound(phone, "MIO LINK");
        assertEquals("[MIO LINK]", storedBands().toString());
        assertFalse(bandConnected("MIO LINK", LINK_MAC));
        assertNull(MiogoApplication.getIntence().dModel.linkDevice);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // its row connects it then
        phone.pick("knowDeviceList", 0).waitFor(1);
        assertTrue(bandConnected("MIO LINK", LINK_MAC));
    }
}
