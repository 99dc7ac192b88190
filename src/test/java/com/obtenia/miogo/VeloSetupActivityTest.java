/*
 * Checks the Velo settings screen against a simulated band. Each test connects through
 * Dashboard.connected and changes a setting by taps and dialogs. It then reads the setting back
 * from the screen label, the stored value and the band's readback, and for heart-rate settings
 * from the Couchbase profile. pair goes through the Bike screen and waits past the band's sensor
 * report; tests that make a bike active pair it first.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.VeloAppType;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.VELO;
import static com.obtenia.miogo.Dashboard.band;
import static com.obtenia.miogo.Dashboard.stored;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Velo settings screen, on the default bands file's Velo, picked in the band list. */
@RunWith(AppTestRunner.class)
public class VeloSetupActivityTest {

    /** Pairs the band's sensor to the bike in this row through the Bike screen, then returns. */
    private static void pair(Phone phone, String bikeRow) throws Exception {
        // the band reports its sensor after a second
        Dashboard.run(phone.tap(bikeRow).tap("pairBtn"), 2.2).tap("backBtn");
    }

    @Test
    public void showsLiveSpeedAndCadence() throws Exception {
        // Runs one second so that the readings arrive.
        Phone phone = Dashboard.connected("VELO 1");
        Dashboard.run(phone, 1);
        // Readings from the band's speeds (km/h) and cadences, one a second; the profile is imperial.
        assertTrue(text(phone, "speedTxt"), text(phone, "speedTxt").matches("\\d+\\.\\d\nMPH"));
        // 24.2 to 27.1 km/h are 15.0 to 16.8 mph.
        double mph = Double.parseDouble(text(phone, "speedTxt").split("\n")[0]);
        // The parsed mph must fall within the band's speed range as converted.
        assertTrue(text(phone, "speedTxt"), mph >= 15.0 && mph <= 16.8);
        assertTrue(text(phone, "condanceTxt"), text(phone, "condanceTxt").matches("\\d+\nRPM"));
    }

    @Test
    public void maxHeartRateZoneModeLedAndAlertGoToSqliteTheBandAndTheCloud() throws Exception {
        Phone phone = Dashboard.connected("VELO 1");
        // The picker's input needs focus before text is typed into it.
        phone.tap("mhr_layout").find("numberpicker_input").requestFocus();
        phone.type("numberpicker_input", "176").dialog("positive");
        assertEquals("176 bpm", text(phone, "mhrTxt"));
        // 176 reaches the label, the stored value, the band's zone string and the profile's
        // maximum.
        assertEquals("176", stored("mhr"));
        // The profile's five-zone mode stays the band's zone type.
        assertTrue(BandReadback.zones(VELO).startsWith("type 0 max 176 "));
        assertEquals(176, CbProfile.factory().maxHeartRate);

        // One tap switches to one zone. The stored mode becomes 0, while the band is sent type 1.
        phone.tap("modeLayout");
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertEquals("0", stored("modeType"));
        assertTrue(BandReadback.zones(VELO).startsWith("type 1 "));
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);

        // Choosing 1 second for the LED stores 1 and reaches the band as cycle 2.
        phone.tap("ledLayout").dialog("1");
        assertEquals("1 sec", text(phone, "timeTxt"));
        assertEquals("1", stored("led"));
        assertTrue(BandReadback.zones(VELO).endsWith("cycle 2"));

        // The first tap turns the alert off and the second back on. Each time the stored flag and
        // the profile's vibration setting follow.
        phone.tap("alertToggle");
        assertEquals("0", stored("haptic"));
        assertFalse(CbProfile.factory().zoneSettings.HRAlertVibroEnable);
        phone.tap("alertToggle");
        assertEquals("1", stored("haptic"));
        assertTrue(BandReadback.zones(VELO).contains("vibro true"));
        assertTrue(CbProfile.factory().zoneSettings.HRAlertVibroEnable);
    }

    @Test
    public void activeBikeIsAutoOrOneOfFour() throws Exception {
        Phone phone = Dashboard.connected("VELO 1");
        // Bike 2 must be paired before it can be made active.
        pair(phone, "bikeLayout2");

        phone.tap("defaultLayout").dialog("2");
        assertEquals("Bike2", text(phone, "defaultTxt"));
        assertEquals("2", stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_TYPE2, band().getActiveBikeNum());

        // Choice 0 is Auto, which the band gets as BIKE_ALL.
        phone.tap("defaultLayout").dialog("0");
        assertEquals("Auto", text(phone, "defaultTxt"));
        assertEquals("0", stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band().getActiveBikeNum());
    }

    @Test
    public void appModeIsSetWithTheVeloWorkMode() throws Exception {
        Phone phone = Dashboard.connected("VELO 1");
        // Each tap flips between Wahoo (1) and Mio (0), stored and sent to the band.
        phone.tap("mioLayout");
        assertEquals("Wahoo", text(phone, "mioTxt"));
        assertEquals("1", stored("velomode"));
        assertEquals(VeloAppType.TYPE_WAHOO, BandReadback.appType(VELO));
        phone.tap("mioLayout");
        assertEquals("0", stored("velomode"));
        assertEquals(VeloAppType.TYPE_MIO, BandReadback.appType(VELO));
    }

    @Test
    public void opensTheBikeOfTheRowTapped() throws Exception {
        Phone phone = Dashboard.connected("VELO 1");
        phone.tap("bikeLayout3");
        assertTrue(phone.top() instanceof BikeActivity);
        // The index extra is zero-based: the third row passes 2.
        assertEquals("2", phone.top().getIntent().getStringExtra("index"));
        assertEquals("Bike3", text(phone, "bikeTxt"));
    }

    // ----- rules and error paths

    @Test
    public void aBikeWithoutSensorsIsRefusedAndUnpairingTheActiveBikeGoesBackToAuto() throws Exception {
        Phone phone = Dashboard.connected("VELO 1");
        // Bike 3 has no sensor, so it is refused. A toast shows, and both the stored index and the
        // band stay on Auto.
        phone.tap("defaultLayout").dialog("3");
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals("0", stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band().getActiveBikeNum());

        pair(phone, "bikeLayout1");
        phone.tap("defaultLayout").dialog("1");
        assertEquals(BikeNum.BIKE_TYPE1, band().getActiveBikeNum());
        // Tapping pair on the paired bike again unpairs it. The wait until the label reads Auto
        // lets the screen fall back before storage and the band are checked.
        Dashboard.run(phone.tap("bikeLayout1").tap("pairBtn"), 0.2).tap("backBtn");
        Dashboard.until(phone, () -> "Auto".equals(text(phone, "defaultTxt")));
        assertEquals("0", stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band().getActiveBikeNum());
    }
}
