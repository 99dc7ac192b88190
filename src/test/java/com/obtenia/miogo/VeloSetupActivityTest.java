package com.obtenia.miogo;

import android.widget.TextView;

import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.VeloAppType;
import com.renvolix.android.ble.sdk.MioDeviceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class VeloSetupActivityTest {

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private static CbProfile cloudProfile() {
        return CbManager.getInstance().getProfileModelForEmail(MiogoApplication.getIntence().pModel.profileData.eMail);
    }

    /** Pairs the band's sensor to the bike in this row through the Bike screen, then returns. */
    private static void pair(Phone phone, String bikeRow) throws Exception {
        phone.tap(bikeRow).tap("pairBtn").waitFor(2.2).tap("backBtn");
    }

    @Test
    public void showsLiveSpeedAndCadence() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        ConnectedBand.velo(phone);
        phone.waitFor(0.5);

        // Readings from the band's speeds (km/h) and cadences, one a second; the profile is imperial.
        assertTrue(text(phone, "speedTxt"), text(phone, "speedTxt").matches("\\d+\\.\\d\nMPH"));
        assertTrue(text(phone, "condanceTxt"), text(phone, "condanceTxt").matches("(82|85|88)\nRPM"));
    }

    @Test
    public void maxHeartRateGoesToSqliteTheBandAndTheCloud() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);

        ConnectedBand.enterNumber(phone.tap("mhr_layout"), "176").waitFor(0.2);
        assertEquals("176 bpm", text(phone, "mhrTxt"));
        assertEquals("176", ConnectedBand.stored("mhr"));
        assertEquals(176, BandReadback.zones(band)[1]);
        // The profile's five-zone mode stays the band's zone type.
        assertEquals(0, BandReadback.zones(band)[0]);
        assertEquals(176, cloudProfile().maxHeartRate);
    }

    @Test
    public void zoneModeLedAndAlertGoToSqliteTheBandAndTheCloud() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);

        phone.tap("modeLayout").waitFor(0.2);
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertEquals("0", ConnectedBand.stored("modeType"));
        assertEquals(1, BandReadback.zones(band)[0]);
        assertEquals(0, cloudProfile().zoneSettings.HRZoneMode);

        phone.tap("ledLayout").dialog("1").waitFor(0.2);
        assertEquals("1 sec", text(phone, "timeTxt"));
        assertEquals("1", ConnectedBand.stored("led"));
        assertEquals(2, BandReadback.zones(band)[2]);

        phone.tap("alertToggle").waitFor(0.2);
        assertEquals("0", ConnectedBand.stored("haptic"));
        assertFalse(cloudProfile().zoneSettings.HRAlertVibroEnable);
        phone.tap("alertToggle").waitFor(0.2);
        assertEquals("1", ConnectedBand.stored("haptic"));
        assertEquals(1, BandReadback.zones(band)[3]);
        assertTrue(cloudProfile().zoneSettings.HRAlertVibroEnable);
    }

    @Test
    public void activeBikeIsAutoOrOneOfFour() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);
        pair(phone, "bikeLayout2");

        phone.tap("defaultLayout").dialog("2").waitFor(0.3);
        assertEquals("Bike2", text(phone, "defaultTxt"));
        assertEquals("2", ConnectedBand.stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_TYPE2, band.getActiveBikeNum());

        phone.tap("defaultLayout").dialog("0").waitFor(0.3);
        assertEquals("Auto", text(phone, "defaultTxt"));
        assertEquals("0", ConnectedBand.stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band.getActiveBikeNum());
    }

    @Test
    public void appModeIsSetWithTheVeloWorkMode() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);

        phone.tap("mioLayout").waitFor(0.3);
        assertEquals("Wahoo", text(phone, "mioTxt"));
        assertEquals("1", ConnectedBand.stored("velomode"));
        assertEquals(VeloAppType.TYPE_WAHOO, BandReadback.appType(band));
        phone.tap("mioLayout").waitFor(0.3);
        assertEquals("0", ConnectedBand.stored("velomode"));
        assertEquals(VeloAppType.TYPE_MIO, BandReadback.appType(band));
    }

    @Test
    public void opensTheBikeOfTheRowTapped() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        ConnectedBand.velo(phone);

        phone.tap("bikeLayout3");
        assertTrue(phone.top() instanceof BikeActivity);
        assertEquals("2", phone.top().getIntent().getStringExtra("index"));
        assertEquals("Bike3", text(phone, "bikeTxt"));
    }

    @Test
    public void aBikeWithoutSensorsIsRefusedAndUnpairingTheActiveBikeGoesBackToAuto() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);

        phone.tap("defaultLayout").dialog("3");
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals("0", ConnectedBand.stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band.getActiveBikeNum());

        pair(phone, "bikeLayout1");
        phone.tap("defaultLayout").dialog("1").waitFor(0.3);
        assertEquals(BikeNum.BIKE_TYPE1, band.getActiveBikeNum());
        phone.tap("bikeLayout1").tap("pairBtn").waitFor(0.2).tap("backBtn").waitFor(2.3);
        assertEquals("Auto", text(phone, "defaultTxt"));
        assertEquals("0", ConnectedBand.stored("bikeIndex"));
        assertEquals(BikeNum.BIKE_ALL, band.getActiveBikeNum());
    }
}
