package com.obtenia.miogo;

import android.view.View;
import android.widget.TextView;

import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioDeviceConnection;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LinkSetupActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void defaultBands() {
        System.clearProperty("miogo.bands");
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private static CbProfile cloudProfile() {
        return CbManager.getInstance().getProfileModelForEmail(MiogoApplication.getIntence().pModel.profileData.eMail);
    }

    @Test
    public void renamesTheBandThatTakesANewName() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.link(phone);
        phone.waitFor(2.5);

        phone.tap("editNameLayout").type("editTextDeviceName", "Ann").tap("doneBtn").waitFor(0.5);
        assertEquals("Ann", BandReadback.name(band));
        MiogoApplication app = MiogoApplication.getIntence();
        assertEquals("Ann-LINK", app.dModel.getDeviceName(app, ConnectedBand.LINK_MAC, ConnectedBand.LINK_UID));
        assertEquals("Settings saved.", phone.lastToast());
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void maxHeartRateAndZoneModeGoToSqliteTheBandAndTheCloud() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.link(phone);
        phone.waitFor(2.5);

        ConnectedBand.enterNumber(phone.tap("mhr_layout"), "187").waitFor(2.5);
        assertEquals("187 bpm", text(phone, "mhrTxt"));
        assertEquals("187", ConnectedBand.stored("mhr"));
        assertEquals(187, BandReadback.zones(band)[1]);
        assertEquals(187, cloudProfile().maxHeartRate);

        phone.tap("modeLayout").waitFor(2.5);
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertEquals("0", ConnectedBand.stored("modeType"));
        // Zone mode 0 is the band's zone type 1 (three zones).
        assertEquals(1, BandReadback.zones(band)[0]);
        assertEquals(0, cloudProfile().zoneSettings.HRZoneMode);
    }

    @Test
    public void ledPatternGoesToSqliteAndTheBand() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.link(phone);
        phone.waitFor(2.5);

        phone.tap("ledLayout").dialog("0").waitFor(0.2);
        assertEquals("Always ON", text(phone, "timeTxt"));
        assertEquals("0", ConnectedBand.stored("led"));
        // The first pattern is the band's alert cycle 3.
        assertEquals(3, BandReadback.zones(band)[2]);
    }

    @Test
    public void openedWithSyscItPushesTheProfileZonesToTheBand() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.link(phone);
        phone.waitFor(2.5);

        com.obtenia.miogo.data.ProfileData p = MiogoApplication.getIntence().pModel.profileData;
        assertEquals("Settings saved.", phone.lastToast());
        assertArrayEquals(new int[]{0, p.mhr, 1, 0}, BandReadback.zones(band));
        assertArrayEquals(new int[]{p.lowerLimit, p.upperLimit, p.limit1, p.limit2, p.limit3, p.limit4, p.limit5},
                BandReadback.limits(band));
        assertTrue(p.mhr > 0 && p.limit5 > 0);
        assertEquals(p.mhr, cloudProfile().maxHeartRate);
    }

    @Test
    public void opensTheZoneAndTrainingScreens() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        ConnectedBand.link(phone);

        phone.find("zoneLayout").performClick();
        assertEquals(ZoneActivity.class.getName(), shadowOf(phone.top()).getNextStartedActivity().getComponent().getClassName());
        phone.find("trainingLayout").performClick();
        assertEquals(TrainingActivity.class.getName(), shadowOf(phone.top()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ledPatternNeedsFirmware113() throws Exception {
        ConnectedBand.useBand(dir.getRoot(), "{\"name\": \"MIO LINK\", \"kind\": \"LINK\", \"address\": \"" + ConnectedBand.LINK_MAC
                + "\", \"uid\": \"" + ConnectedBand.LINK_UID + "\", \"firmware\": \"1.12.9\", \"heartRates\": [70]}");
        Phone phone = ConnectedBand.toBandList();
        ConnectedBand.link(phone);

        assertEquals("1.12.9", text(phone, "firmware_version_text"));
        assertEquals(View.GONE, phone.top().findViewById(com.renvolix.android.miogo.R.id.ledLayout).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(com.renvolix.android.miogo.R.id.deviceLayout).getVisibility());
    }

    @Test
    public void withoutTheBandNothingIsSetAndALostLinkClosesTheScreen() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.link(phone);
        phone.waitFor(2.5);
        int mode = MiogoApplication.getIntence().pModel.profileData.modeType;

        band.Disconnect_MIO();
        phone.waitFor(0.2).tap("modeLayout");
        assertEquals("The band is disconnected.", phone.lastToast());
        assertEquals("" + mode, ConnectedBand.stored("modeType"));
        // The band dropped the link: the screen hands reconnecting to the band list and closes.
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }
}
