/*
 * Connects the default Link band from the band list, then checks that the Link settings screen
 * sends max heart rate, zone mode and LED pattern to the stored profile, the band and the cloud
 * profile, and that it renames the band. Firmware gating is tested by editing the band's
 * properties through the Bands rule before connecting. Disconnected behaviour is tested by
 * dropping the link after connecting.
 */
package com.obtenia.miogo;

import android.view.View;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.miogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.LINK;
import static com.obtenia.miogo.Dashboard.stored;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Link settings screen, on the default bands file's Link, picked in the band list. */
@RunWith(AppTestRunner.class)
public class LinkSetupActivityTest {

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    @Test
    public void aPickedLinkGetsTheProfilesZones() throws Exception {
        // Connecting alone already saves once and sends the profile's zones to the band.
        Phone phone = Dashboard.connected("MIO LINK");
        assertTrue(phone.top() instanceof LinkSetupActivity);
        assertEquals("Settings saved.", phone.lastToast());
        // The five limits are 50 to 90 percent of the max of 190 in steps of ten: 95, 114, 133,
        // 152, 171.
        assertEquals("type 0 max 190 3:133-152 5:95,114,133,152,171 audio false led false vibro false hijack false cycle 1",
                BandReadback.zones(LINK));
        assertEquals(190, CbProfile.factory().maxHeartRate);
    }

    @Test
    public void renamesTheBandThatTakesANewName() throws Exception {
        Phone phone = Dashboard.connected("MIO LINK");
        // waitFor gives the rename time to reach the band.
        phone.tap("editNameLayout").type("editTextDeviceName", "Ann").tap("doneBtn").waitFor(0.5);
        assertEquals("Ann", BandReadback.name(LINK));
        MiogoApplication app = MiogoApplication.getIntence();
        // The phone keeps the new name with a -LINK suffix.
        assertEquals("Ann-LINK", app.dModel.getDeviceName(app, LINK, "0A4C0001"));
        assertEquals("Settings saved.", phone.lastToast());
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void maxHeartRateZoneModeAndLedPatternGoToSqliteTheBandAndTheCloud() throws Exception {
        Phone phone = Dashboard.connected("MIO LINK");
        // Focusing the picker's input lets the typed digits replace its value.
        phone.tap("mhr_layout").find("numberpicker_input").requestFocus();
        phone.type("numberpicker_input", "187").dialog("positive");
        // Waits until the dialog closes, by which point the value has been saved.
        Dashboard.until(phone, () -> phone.openDialog() == null);
        assertEquals("187 bpm", text(phone, "mhrTxt"));
        assertEquals("187", stored("mhr"));
        assertTrue(BandReadback.zones(LINK).startsWith("type 0 max 187 "));
        assertEquals(187, CbProfile.factory().maxHeartRate);

        // Tapping the mode row switches straight to 1-Zone, with no picker.
        phone.tap("modeLayout");
        Dashboard.until(phone, () -> phone.openDialog() == null);
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertEquals("0", stored("modeType"));
        // Zone mode 0 is the band's zone type 1 (three zones).
        assertTrue(BandReadback.zones(LINK).startsWith("type 1 "));
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);

        // Dialog item 0 is the first LED pattern.
        phone.tap("ledLayout").dialog("0").waitFor(0.2);
        assertEquals("Always ON", text(phone, "timeTxt"));
        assertEquals("0", stored("led"));
        // The first pattern is the band's alert cycle 3.
        assertTrue(BandReadback.zones(LINK).endsWith("cycle 3"));
    }

    @Test
    public void opensTheZoneAndTrainingScreens() throws Exception {
        Phone phone = Dashboard.connected("MIO LINK");
        phone.tap("zoneLayout");
        assertTrue(phone.top() instanceof ZoneActivity);
        phone.back().tap("trainingLayout");
        assertTrue(phone.top() instanceof TrainingActivity);
    }

    // ----- rules and error paths

    @Test
    public void ledPatternNeedsFirmware113() throws Exception {
        // Firmware below 1.13 hides both the LED and device rows.
        bands.change("LINK", band -> band.addProperty("firmware", "1.12.9"));
        Phone phone = Dashboard.connected("MIO LINK");
        assertEquals("1.12.9", text(phone, "firmware_version_text"));
        assertEquals(View.GONE, phone.top().findViewById(R.id.ledLayout).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.deviceLayout).getVisibility());
    }

    @Test
    public void withoutTheBandNothingIsSetAndALostLinkClosesTheScreen() throws Exception {
        Phone phone = Dashboard.connected("MIO LINK");
        // The zone mode is read before the disconnect so the test can show that it survives the
        // failed tap.
        String mode = stored("modeType");

        Dashboard.band().Disconnect_MIO();
        // The wait lets the screen notice the dropped link before the tap.
        phone.waitFor(0.2).tap("modeLayout");
        assertEquals("The band is disconnected.", phone.lastToast());
        assertEquals(mode, stored("modeType"));
        // The band dropped the link: the screen hands reconnecting to the band list and closes.
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }
}
