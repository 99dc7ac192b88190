package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.ProfileModel;
import com.renvolix.android.ble.sdk.FuseReadback;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Fuse settings screen and its workout display (Heart), daily display (Ald) and screen lock
 * screens, on the default bands file's Fuse (firmware 1.19.2).
 */
@RunWith(AppTestRunner.class)
public class FuseSetupActivityTest {
    private static final String MAC = "C4:7C:8D:6A:00:03";
    private static final String UID = "0A4C0003";
    private static final String SET = "Settings saved.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Phone phone;
    private MiogoApplication app;
    private MioDeviceConnection band;

    /**
     * A complete profile saved as the profile screen saves it; the band list opened, the Fuse
     * connected through its linkDevice and recorded as its connected callback records a band; then
     * the settings screen opened as the band list opens it (sysc null: from the linked band's row).
     */
    private void open(String sysc) throws Exception {
        phone = new Phone();
        app = MiogoApplication.getIntence();
        ProfileData p = app.pModel.profileData;
        p.firstName = "Ann";
        p.gender = "Female";
        p.birthday = "1986-12-17";
        p.height = "170";
        p.weight = "140";
        p.eMail = "fuse" + System.nanoTime() + "@example.com";
        app.pModel.saveData(app, false);
        phone.start(new Intent(app, DrivceSetupActivity.class));
        DeviceData dd = new DeviceData(app.getString(R.string.device_fuse), UID, MAC);
        dd.isEnable = true;
        ((DrivceSetupActivity) phone.top()).linkDevice(dd);
        phone.waitFor(0.5);
        band = MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO(dd.deviceName, MAC);
        assertTrue(band.isConnected());
        dd.setCurType(dd.deviceName);
        dd.setCurVersion(band.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
        dd.setCurDid(MAC);
        dd.setLinking(true);
        app.dModel.linkDevice(dd);
        app.dModel.insertData(app, dd);
        app.deviceConnection = band;
        Intent intent = new Intent(app, FuseSetupActivity.class);
        if (sysc != null) {
            app.isFuseNew = true;
            intent.putExtra("sysc", sysc);
        }
        phone.start(intent);
        assertTrue(phone.top() instanceof FuseSetupActivity);
    }

    /** The profile as the app loads it from SQLite. */
    private ProfileData saved() {
        ProfileModel m = new ProfileModel();
        m.initData(app);
        return m.profileData;
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private MioUserSetting.UserInfo userInfo() {
        return FuseReadback.userInfo(MAC);
    }

    @Test
    public void maxHeartRate() throws Exception {
        open(null);
        phone.tap("mhr_layout").pick("numberpicker_input", 175).dialog("positive");
        assertEquals("175 bpm", text("mhrTxt"));
        assertEquals(SET, phone.lastToast());
        assertEquals(175, userInfo().maxHR);
        assertEquals(175, saved().mhr);
    }

    @Test
    public void arm() throws Exception {
        open(null);
        phone.tap("armLayout");
        assertEquals("Right", text("armTxt"));
        assertEquals(1, userInfo().displayOrien);
        assertEquals(1, saved().arm);
    }

    @Test
    public void workoutDisplayMode() throws Exception {
        open(null);
        phone.tap("onLayout");
        assertEquals("Always ON", text("onTxt"));
        assertEquals(1, userInfo().woDispMode);
        assertEquals(1, saved().on);
        assertEquals(1, CbProfile.factory().woDisplayMode);
    }

    @Test
    public void adlCalorieOption() throws Exception {
        open(null);
        phone.tap("onadlLayout");
        assertEquals("Active Calories Burned", text("onadlTxt"));
        assertEquals(1, userInfo().ADLCalorieGoalOpt);
        assertEquals(1, saved().adl);
    }

    @Test
    public void zoneMode() throws Exception {
        open(null);
        assertEquals("5-Zone", text("modeTxt"));
        phone.tap("modeLayout");
        assertEquals("1-Zone", text("modeTxt"));
        assertEquals(SET, phone.lastToast());
        // three zones at 70 and 80 per cent of the max heart rate worked out from the birthday
        int m = app.pModel.profileData.mhr;
        assertTrue(FuseReadback.zones(band).startsWith("type 1 max " + m + " 3:" + m * 7 / 10 + "-" + m * 8 / 10 + " "));
        assertEquals(0, saved().modeType);
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);
    }

    @Test
    public void zoneLed() throws Exception {
        open(null);
        phone.tap("ledLayout").dialog("0");
        assertEquals("Always ON", text("timeTxt"));
        assertEquals(SET, phone.lastToast());
        assertTrue(FuseReadback.zones(band).endsWith("led 3"));
        assertEquals(0, saved().led);
    }

    @Test
    public void hapticAlert() throws Exception {
        open(null);
        phone.tap("alertToggle");
        assertTrue(FuseReadback.zones(band).contains("vibro false"));
        assertEquals(0, saved().haptic);
        assertFalse(CbProfile.factory().zoneSettings.HRAlertVibroEnable);
    }

    @Test
    public void syncToggle() throws Exception {
        open(null);
        phone.tap("sycnToggle");
        assertEquals(SET, phone.lastToast());
        assertEquals(0, saved().fuseSync);
    }

    @Test
    public void screenLocks() throws Exception {
        open(null);
        phone.tap("lockToggle");
        assertEquals("adl 1111 lock 30 | wo 111111 lock 0", FuseReadback.display(MAC));
        phone.tap("wolockToggle");
        assertEquals("adl 1111 lock 30 | wo 111111 lock 30", FuseReadback.display(MAC));
        assertEquals(SET, phone.lastToast());
        assertEquals(1, saved().isLock);
        assertEquals(1, saved().woLock);
    }

    @Test
    public void rename() throws Exception {
        open(null);
        assertEquals("FUSE", text("textViewDeviceName"));
        phone.tap("editNameLayout").type("editTextDeviceName", "Ann").tap("doneBtn").waitFor(0.5);
        assertEquals("Ann", FuseReadback.name(MAC));
        assertEquals("Ann-FUSE", app.dModel.getDeviceName(app, MAC, UID));
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void syscZeroPushesTheSettings() throws Exception {
        open("0");
        phone.waitFor(1);
        int m = app.pModel.profileData.mhr;
        assertEquals("type 0 max " + m + " 3:" + m * 7 / 10 + "-" + m * 8 / 10 + " 5:" + m * 5 / 10 + "," + m * 6 / 10 + ","
                + m * 7 / 10 + "," + m * 8 / 10 + "," + m * 9 / 10 + " vibro true hijack true led 1", FuseReadback.zones(band));
        MioUserSetting.GoalData goal = FuseReadback.goal(MAC);
        assertEquals(1, goal.goalData.goalType);
        assertEquals(10000, goal.goalData.goalValue);
        assertEquals("adl 1111 lock 0 | wo 111111 lock 0", FuseReadback.display(MAC));
        assertEquals(SET, phone.lastToast());
        assertFalse(((FuseSetupActivity) phone.top()).isSysc);
    }

    @Test
    public void syscOneRenamesTheBandFirst() throws Exception {
        MiogoApplication.getIntence().resetName = "Bea";
        open("1");
        phone.waitFor(3);
        assertEquals("Bea", FuseReadback.name(MAC));
        assertEquals("Bea -FUSE", text("textViewDeviceName"));
        assertEquals("Bea -FUSE", app.dModel.getDeviceName(app, MAC, UID));
        assertEquals("adl 1111 lock 0 | wo 111111 lock 0", FuseReadback.display(MAC));
        assertFalse(((FuseSetupActivity) phone.top()).isSysc);
    }

    @Test
    public void done() throws Exception {
        open(null);
        phone.tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }

    @Test
    public void disconnect() throws Exception {
        open(null);
        phone.tap("disconnectLayout").dialog("positive");
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertFalse(band.isConnected());
    }

    @Test
    public void workoutDisplayPresetsAndCustomFields() throws Exception {
        open(null);
        phone.tap("customizeLayout");
        assertTrue(phone.top() instanceof HeartActivity);
        phone.tap("bikeLayout").tap("saveBtn");
        assertEquals("adl 1111 lock 0 | wo 101011 lock 0", FuseReadback.display(MAC));
        assertEquals(1, saved().customizeType);
        assertEquals(1, saved().speed);
        assertTrue(CbProfile.factory().displaySettings.WOSpeed);

        // after a preset the custom fields start off; back saves too
        phone.tap("customizeLayout").tap("customizeLayout").tap("stepTog").tap("timeTog").back();
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("adl 1111 lock 0 | wo 000101 lock 0", FuseReadback.display(MAC));
        ProfileData p = saved();
        assertEquals(3, p.customizeType);
        assertEquals(0, p.cals);
        assertEquals(1, p.steps);
        assertEquals(1, p.time);
        assertFalse(CbProfile.factory().displaySettings.WOCalorie);
    }

    @Test
    public void dailyDisplayFields() throws Exception {
        open(null);
        phone.tap("aldLayout").tap("stepTog").tap("goalTog").tap("saveBtn");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("adl 1100 lock 0 | wo 111111 lock 0", FuseReadback.display(MAC));
        assertEquals(0, saved().aldsteps);
        assertEquals(0, saved().aldgoal);
        assertFalse(CbProfile.factory().displaySettings.ADLSteps);
    }

    @Test
    public void lockScreen() throws Exception {
        open(null);
        phone.tap("lockScreenLayout").tap("lockToggle").tap("wolockToggle");
        assertEquals("adl 1111 lock 30 | wo 111111 lock 30", FuseReadback.display(MAC));
        assertEquals(SET, phone.lastToast());
        assertEquals(1, saved().isLock);
        assertEquals(1, saved().woLock);
        CbProfile.DisplaySettings d = CbProfile.factory().displaySettings;
        assertTrue(d.ScreenLock && d.WorkoutScreenLock);
    }

    // ----- rules and error paths

    @Test
    public void theScreenShowsTheBandAndHidesWorkoutScreensBelowFirmware18() throws Exception {
        File bands = tmp.newFile("bands.json");
        Files.write(bands.toPath(), ("{\"bands\": [{\"name\": \"MIO FUSE\", \"kind\": \"FUSE\", \"address\": \"" + MAC
                + "\", \"uid\": \"" + UID + "\", \"firmware\": \"1.7.3\", \"battery\": 45, \"rssi\": -50, \"heartRates\": [150]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("miogo.bands", bands.getPath());
        try {
            open(null);
            phone.waitFor(1.2);
            assertEquals("1.7.3", text("firmware_version_text"));
            assertEquals(View.GONE, phone.top().findViewById(R.id.woLayout).getVisibility());
            assertEquals("150", text("heartTxt"));
            ImageView battery = (ImageView) phone.find("battleImg");
            assertEquals(R.drawable.b3, shadowOf(battery.getDrawable()).getCreatedFromResId());
        } finally {
            System.clearProperty("miogo.bands");
        }
    }

    @Test
    public void withoutTheBandSettingsAreKeptButNotSent() throws Exception {
        open(null);
        phone.tap("customizeLayout").tap("walkerLayout");
        band.Disconnect_MIO();
        phone.tap("saveBtn");
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals(2, saved().customizeType);
        assertEquals(null, FuseReadback.display(MAC));
        // the settings screen opens nothing and changes nothing
        phone.tap("armLayout").tap("aldLayout");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("The band is disconnected.", phone.lastToast());
        assertEquals("Left", text("armTxt"));
        assertEquals(0, saved().arm);
    }

    @Test
    public void ledPatternsAndZoneModesMapToTheBandsZones() throws Exception {
        open(null);
        phone.tap("ledLayout").dialog("1");
        assertTrue(FuseReadback.zones(band).endsWith("led 2"));
        phone.tap("ledLayout").dialog("2");
        assertEquals("2 sec", text("timeTxt"));
        assertTrue(FuseReadback.zones(band).endsWith("led 1"));
        // back from three zones to five: type 0 with the five limits
        phone.tap("modeLayout").tap("modeLayout");
        assertEquals("5-Zone", text("modeTxt"));
        int m = app.pModel.profileData.mhr;
        assertTrue(FuseReadback.zones(band).startsWith("type 0 max " + m + " 3:" + m * 7 / 10 + "-" + m * 8 / 10 + " 5:"
                + m * 5 / 10 + "," + m * 6 / 10 + "," + m * 7 / 10 + "," + m * 8 / 10 + "," + m * 9 / 10 + " "));
        assertEquals(1, saved().modeType);
    }

    @Test
    public void renameKeepsTwelveAcceptedCharactersAndAnUnchangedNameLeavesAtOnce() throws Exception {
        open(null);
        phone.tap("editNameLayout").type("editTextDeviceName", "Zo\u00eb Longername");
        assertEquals("Only letters, digits, spaces and common signs can be used.", phone.lastToast());
        assertEquals("Zo Longernam", text("editTextDeviceName"));
        phone.tap("doneBtn").waitFor(0.5);
        assertEquals("Zo Longernam", FuseReadback.name(MAC));

        phone.start(new Intent(app, FuseSetupActivity.class));
        assertEquals("Zo Longernam-FUSE", text("textViewDeviceName"));
        phone.tap("editNameLayout").tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }
}
