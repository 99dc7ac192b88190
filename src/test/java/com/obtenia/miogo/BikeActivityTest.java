package com.obtenia.miogo;

import android.view.View;
import android.widget.TextView;

import com.obtenia.miogo.data.BikeData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.BikeModel;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;
import com.renvolix.android.ble.sdk.MioDeviceConnection;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class BikeActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void defaultBands() {
        System.clearProperty("miogo.bands");
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The bike of this slot as SQLite holds it. */
    private static BikeData stored(int slot) {
        BikeModel bikes = new BikeModel();
        bikes.initData(MiogoApplication.getIntence());
        return (BikeData) bikes.GetData(slot);
    }

    private void useVelo(String sensors) throws Exception {
        ConnectedBand.useBand(dir.getRoot(), "{\"name\": \"MIO VELO\", \"kind\": \"VELO\", \"address\": \"" + ConnectedBand.VELO_MAC
                + "\", \"uid\": \"" + ConnectedBand.VELO_UID + "\", \"firmware\": \"1.13.0\", \"heartRates\": [70], \"bikeSensors\": [" + sensors + "]}");
    }

    @Test
    public void pairsSpeedCadenceAndPowerSensors() throws Exception {
        useVelo("{\"deviceId\": 11, \"deviceType\": 123, \"transferType\": 1}, {\"deviceId\": 22, \"deviceType\": 122, \"transferType\": 2},"
                + " {\"deviceId\": 33, \"deviceType\": 11, \"transferType\": 4}");
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);
        phone.tap("bikeLayout1").tap("pairBtn").waitFor(4.2);

        assertEquals("Unpair", text(phone, "pairBtn"));
        assertEquals(View.VISIBLE, phone.find("layout2").getVisibility());
        assertEquals(View.VISIBLE, phone.find("layout3").getVisibility());
        assertNotEquals("Settings could not be saved.", phone.lastToast());
        assertEquals("speed|cadence", stored(0).devicetype);
        assertEquals("11|22", stored(0).deviceid);
        int[][] sensors = BandReadback.sensors(band, BikeNum.BIKE_TYPE1);
        assertArrayEquals(new int[]{123, 11}, sensors[0]);
        assertArrayEquals(new int[]{122, 22}, sensors[1]);
        assertArrayEquals(new int[]{11, 33}, sensors[3]);
    }

    @Test
    public void unpairsTheSpeedCadenceSensor() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);
        phone.tap("bikeLayout2").tap("pairBtn").waitFor(2.2);
        assertEquals("sc", stored(1).devicetype);
        assertArrayEquals(new int[]{121, 41021}, BandReadback.sensors(band, BikeNum.BIKE_TYPE2)[2]);

        phone.tap("pairBtn").waitFor(0.2);
        assertEquals("Pair", text(phone, "pairBtn"));
        assertEquals("", stored(1).devicetype);
        assertEquals("", stored(1).deviceid);
        assertNull(BandReadback.sensors(band, BikeNum.BIKE_TYPE2));
    }

    @Test
    public void bikeNameAndWheelSizeGoToSqliteAndTheBand() throws Exception {
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);
        phone.tap("bikeLayout4").type("bikeTxt", "Road");
        // The fourth wheel of the picker, 700x23C (Robolectric's picker takes the position typed).
        ConnectedBand.enterNumber(phone.tap("whellTxt"), "4");
        assertEquals("2096", text(phone, "whellTxt"));

        phone.tap("saveBtn");
        assertTrue(phone.top() instanceof VeloSetupActivity);
        assertEquals("Road", text(phone, "bikeTxt4"));
        assertEquals("Road", stored(3).bikename);
        assertEquals(2096, stored(3).bikeround);
        assertEquals(2.096f, BandReadback.wheel(band), 0.0001f);
    }

    @Test
    public void aScanFindingNoSensorPairsNothingAndALostLinkClosesTheScreen() throws Exception {
        useVelo("");
        Phone phone = ConnectedBand.toBandList();
        MioDeviceConnection band = ConnectedBand.velo(phone);
        phone.tap("bikeLayout1").tap("pairBtn").waitFor(1.2);
        assertEquals("Pair", text(phone, "pairBtn"));
        assertEquals("", stored(0).devicetype);
        assertNull(BandReadback.sensors(band, BikeNum.BIKE_TYPE1));

        band.Disconnect_MIO();
        phone.waitFor(0.2);
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }
}
