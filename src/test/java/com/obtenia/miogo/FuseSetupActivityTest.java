/*
 * Drives the Fuse settings screen through a simulated phone and checks each change in up to three
 * places: what BandReadback reads back from the band under the FUSE key, the stored profile, and
 * the cloud profile from CbProfile.factory(). Each test starts from Dashboard.connected("FUSE"),
 * which leaves FuseSetupActivity on top, then acts through Phone taps, picks, dialogs and typing.
 * The Bands rule lets a test change the band's data before it connects, as the firmware test does.
 * Changes the band accepts end with the SET toast, while the last test takes the disconnected
 * path.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.FUSE;
import static com.obtenia.miogo.Dashboard.storedProfile;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Fuse settings screen and its workout display (Heart), daily display (Ald) and screen lock
 * screens, on the default bands file's Fuse (firmware 1.19.2), picked in the band list.
 */
@RunWith(AppTestRunner.class)
public class FuseSetupActivityTest {
    /**
     * Used with FUSE as the key for app.dModel.getDeviceName, which returns the band name followed
     * by "-FUSE".
     */
    private static final String UID = "0A4C0003";
    /**
     * Toast expected after every change the band accepts; without the band the screen shows
     * "Settings could not be saved." instead.
     */
    private static final String SET = "Settings saved.";
    /** What the band shows once the settings screen has sent the app's settings. */
    private static final String DISPLAY = "adl 1111 lock 0 | wo 111111 lock 0";

    /**
     * As a JUnit rule it is a fresh instance for each test method, so a bands.change in one test
     * reaches only that test's band.
     */
    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /**
     * Shared application object, read for device names and written with resetName before the reset
     * screen starts.
     */
    private final MiogoApplication app = MiogoApplication.getIntence();

    /**
     * Reads the band's user info again on each call, so an assertion after a tap sees the value
     * the band holds at that moment.
     */
    private static MioUserSetting.UserInfo userInfo() {
        return BandReadback.userInfo(FUSE);
    }

    @Test
    public void aPickedFuseGetsTheAppsSettings() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        // Five-zone mode with max 190: the three-zone limits 133-152 are 70% and 80% of 190, and
        // the five limits 95..171 are 50% to 90% in steps of 10% (0.5 * 190 = 95, 0.9 * 190 =
        // 171); cycle 1 is the 2 sec LED pattern.
        assertEquals("type 0 max 190 3:133-152 5:95,114,133,152,171 audio false led false vibro true hijack true cycle 1",
                BandReadback.zones(FUSE));
        assertEquals("type 1 value 10000", BandReadback.goal(FUSE));
        assertEquals(DISPLAY, BandReadback.display(FUSE));
        assertEquals(SET, phone.lastToast());
        // isSysc stays false on a plain open; the reset test shows it true while the rename is
        // still running.
        assertFalse(((FuseSetupActivity) phone.top()).isSysc);
    }

    @Test
    public void userInfoRowsGoToTheBandSqliteAndTheCloud() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // The picker value takes effect only after the dialog's positive button.
        phone.tap("mhr_layout").pick("numberpicker_input", 175).dialog("positive");
        assertEquals("175 bpm", text(phone, "mhrTxt"));
        assertEquals(SET, phone.lastToast());
        assertEquals(175, userInfo().maxHR);
        assertEquals(175, storedProfile().mhr);

        phone.tap("armLayout");
        assertEquals("Right", text(phone, "armTxt"));
        // The arm starts as Left (0), as the disconnected test shows, so one tap turns it to Right
        // and the band's displayOrien to 1.
        assertEquals(1, userInfo().displayOrien);
        assertEquals(1, storedProfile().arm);

        phone.tap("onLayout");
        assertEquals("Always ON", text(phone, "onTxt"));
        assertEquals(1, userInfo().woDispMode);
        assertEquals(1, storedProfile().on);
        // The always-on choice is also written to the cloud profile's woDisplayMode.
        assertEquals(1, CbProfile.factory().woDisplayMode);

        phone.tap("onadlLayout");
        assertEquals("Active Calories Burned", text(phone, "onadlTxt"));
        assertEquals(1, userInfo().ADLCalorieGoalOpt);
        assertEquals(1, storedProfile().adl);
    }

    @Test
    public void zoneModeLedPatternAndHapticAlertGoToTheBandsZones() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        assertEquals("5-Zone", text(phone, "modeTxt"));
        phone.tap("modeLayout");
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertEquals(SET, phone.lastToast());
        // three zones at 70 and 80 per cent of the max heart rate
        assertTrue(BandReadback.zones(FUSE).startsWith("type 1 max 190 3:133-152 "));
        // The stored mode uses the opposite number from the band: 1-Zone is band type 1 but stored
        // 0, and 5-Zone is band type 0 but stored 1.
        assertEquals(0, storedProfile().modeType);
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);
        // back to five zones: type 0 with the five limits
        phone.tap("modeLayout");
        assertEquals("5-Zone", text(phone, "modeTxt"));
        assertTrue(BandReadback.zones(FUSE).startsWith("type 0 max 190 3:133-152 5:95,114,133,152,171 "));
        assertEquals(1, storedProfile().modeType);

        // the LED patterns are the band's alert cycles 3, 2 and 1
        phone.tap("ledLayout").dialog("0");
        assertEquals("Always ON", text(phone, "timeTxt"));
        assertEquals(SET, phone.lastToast());
        assertTrue(BandReadback.zones(FUSE).endsWith("cycle 3"));
        assertEquals(0, storedProfile().led);
        phone.tap("ledLayout").dialog("1");
        assertTrue(BandReadback.zones(FUSE).endsWith("cycle 2"));
        phone.tap("ledLayout").dialog("2");
        assertEquals("2 sec", text(phone, "timeTxt"));
        assertTrue(BandReadback.zones(FUSE).endsWith("cycle 1"));

        // Haptic alerts start on (vibro true), so one tap turns them off on the band, in the
        // profile and in the cloud.
        phone.tap("alertToggle");
        assertTrue(BandReadback.zones(FUSE).contains("vibro false"));
        assertEquals(0, storedProfile().haptic);
        assertFalse(CbProfile.factory().zoneSettings.HRAlertVibroEnable);
    }

    @Test
    public void syncToggle() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // Sync starts on, so the tap stores fuseSync 0.
        phone.tap("sycnToggle");
        assertEquals(SET, phone.lastToast());
        assertEquals(0, storedProfile().fuseSync);
    }

    @Test
    public void screenLocks() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        phone.tap("lockToggle");
        // Each toggle sets its own 30 lock on one half of the display string and leaves the other
        // half at 0.
        assertEquals("adl 1111 lock 30 | wo 111111 lock 0", BandReadback.display(FUSE));
        phone.tap("wolockToggle");
        assertEquals("adl 1111 lock 30 | wo 111111 lock 30", BandReadback.display(FUSE));
        assertEquals(SET, phone.lastToast());
        assertEquals(1, storedProfile().isLock);
        assertEquals(1, storedProfile().woLock);
    }

    @Test
    public void renameKeepsTwelveAcceptedCharactersAndAnUnchangedNameLeavesAtOnce() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        assertEquals("FUSE", text(phone, "textViewDeviceName"));
        // The typed name holds a character the field refuses, which raises the toast; the 13
        // accepted characters "Zo Longername" are then cut to 12, giving "Zo Longernam".
        phone.tap("editNameLayout").type("editTextDeviceName", "Zo\u00eb Longername");
        assertEquals("Only letters, digits, spaces and common signs can be used.", phone.lastToast());
        assertEquals("Zo Longernam", text(phone, "editTextDeviceName"));
        // The short wait lets the new name reach the band before it is read back.
        phone.tap("doneBtn").waitFor(0.5);
        assertEquals("Zo Longernam", BandReadback.name(FUSE));
        assertEquals("Zo Longernam-FUSE", app.dModel.getDeviceName(app, FUSE, UID));
        // After a real rename, done returns to the band list rather than the dashboard.
        assertTrue(phone.top() instanceof DrivceSetupActivity);

        // the linked band's row opens its settings again
        phone.pick("knowDeviceList", 0);
        assertEquals("Zo Longernam-FUSE", text(phone, "textViewDeviceName"));
        // Done with an unchanged name goes straight to the dashboard.
        phone.tap("editNameLayout").tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }

    @Test
    public void openedToResetTheBandItRenamesItFirst() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // as the band list opens it for a band being reset (nothing in the app asks for a reset yet)
        app.resetName = "Bea";
        phone.start(new Intent(app, FuseSetupActivity.class).putExtra("sysc", "1"));
        FuseSetupActivity screen = (FuseSetupActivity) phone.top();
        // the band is renamed after 2 s, then the settings are sent
        Dashboard.until(phone, () -> "Bea".equals(BandReadback.name(FUSE)) && screen.isSysc);
        Dashboard.until(phone, () -> !screen.isSysc);
        // On this path the expected stored name is "Bea -FUSE", with a space before the suffix.
        assertEquals("Bea -FUSE", text(phone, "textViewDeviceName"));
        assertEquals("Bea -FUSE", app.dModel.getDeviceName(app, FUSE, UID));
        assertEquals(DISPLAY, BandReadback.display(FUSE));
    }

    @Test
    public void doneGoesToTheDashboard() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        phone.tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }

    @Test
    public void disconnectEndsTheLinkInTheBandList() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // Disconnecting needs the confirm dialog's positive button and ends on the band list with
        // the link closed.
        phone.tap("disconnectLayout").dialog("positive");
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertFalse(Dashboard.band().isConnected());
    }

    @Test
    public void workoutDisplayPresetsAndCustomFields() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        phone.tap("customizeLayout");
        assertTrue(phone.top() instanceof HeartActivity);
        // The bike preset switches off two workout fields (wo 101011), stores customizeType 1 and
        // turns speed on.
        phone.tap("bikeLayout").tap("saveBtn");
        assertEquals("adl 1111 lock 0 | wo 101011 lock 0", BandReadback.display(FUSE));
        assertEquals(1, storedProfile().customizeType);
        assertEquals(1, storedProfile().speed);
        assertTrue(CbProfile.factory().displaySettings.WOSpeed);

        // after a preset the custom fields start off; back saves too
        phone.tap("customizeLayout").tap("customizeLayout").tap("stepTog").tap("timeTog").back();
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("adl 1111 lock 0 | wo 000101 lock 0", BandReadback.display(FUSE));
        ProfileData p = storedProfile();
        assertEquals(3, p.customizeType);
        assertEquals(0, p.cals);
        assertEquals(1, p.steps);
        assertEquals(1, p.time);
        assertFalse(CbProfile.factory().displaySettings.WOCalorie);
    }

    @Test
    public void dailyDisplayFields() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // Turning off step and goal clears the last two daily flags, so adl 1111 becomes adl 1100.
        phone.tap("aldLayout").tap("stepTog").tap("goalTog").tap("saveBtn");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("adl 1100 lock 0 | wo 111111 lock 0", BandReadback.display(FUSE));
        assertEquals(0, storedProfile().aldsteps);
        assertEquals(0, storedProfile().aldgoal);
        assertFalse(CbProfile.factory().displaySettings.ADLSteps);
    }

    @Test
    public void lockScreen() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // The lock screen has its own page, but its toggles give the same band values as the
        // toggles on the settings screen.
        phone.tap("lockScreenLayout").tap("lockToggle").tap("wolockToggle");
        assertEquals("adl 1111 lock 30 | wo 111111 lock 30", BandReadback.display(FUSE));
        assertEquals(SET, phone.lastToast());
        assertEquals(1, storedProfile().isLock);
        assertEquals(1, storedProfile().woLock);
        CbProfile.DisplaySettings d = CbProfile.factory().displaySettings;
        assertTrue(d.ScreenLock && d.WorkoutScreenLock);
    }

    // ----- rules and error paths

    @Test
    public void theScreenShowsTheBandAndHidesWorkoutScreensBelowFirmware18() throws Exception {
        // Firmware 1.7.3, battery 45 and a single heart rate of 150 are set before the band
        // connects.
        bands.change("FUSE", band -> {
            band.addProperty("firmware", "1.7.3");
            band.addProperty("battery", 45);
            JsonArray heartRate = new JsonArray();
            heartRate.add(150);
            band.add("heartRates", heartRate);
        });
        Phone phone = Dashboard.connected("FUSE");
        // Letting 1.2 s run gives the band time to report its heart rate and battery.
        Dashboard.run(phone, 1.2);
        assertEquals("1.7.3", text(phone, "firmware_version_text"));
        assertEquals(View.GONE, phone.top().findViewById(R.id.woLayout).getVisibility());
        assertEquals("150", text(phone, "heartTxt"));
        ImageView battery = (ImageView) phone.find("battleImg");
        // A battery level of 45 is shown with the b3 image.
        assertEquals(R.drawable.b3, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheBandSettingsAreKeptButNotSent() throws Exception {
        Phone phone = Dashboard.connected("FUSE");
        // The walker preset is chosen while connected, and the link drops before save.
        phone.tap("customizeLayout").tap("walkerLayout");
        Dashboard.disconnect(phone);
        phone.tap("saveBtn");
        assertEquals("Settings could not be saved.", phone.lastToast());
        // The preset is still stored as customizeType 2, while the band keeps its earlier display.
        assertEquals(2, storedProfile().customizeType);
        assertEquals(DISPLAY, BandReadback.display(FUSE));
        // the settings screen opens nothing and changes nothing
        phone.tap("armLayout").tap("aldLayout");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("The band is disconnected.", phone.lastToast());
        assertEquals("Left", text(phone, "armTxt"));
        assertEquals(0, storedProfile().arm);
    }
}
