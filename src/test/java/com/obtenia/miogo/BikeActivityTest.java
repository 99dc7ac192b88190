/*
 * Drives the Velo's bike screen (BikeActivity), reached from the settings screen of a connected
 * stub Velo. Each test opens one bike row and works its pair button, name field or wheel picker.
 * It then checks three places: the screen's texts, the bike slot that a fresh BikeModel reads back
 * from SQLite, and what BandReadback says the band now holds. Dashboard.run moves the main
 * looper's clock on, so the band's timed sensor reports arrive without real waiting. The Bands
 * rule lets a test swap the sensors the Velo finds before the screen opens.
 */
package com.obtenia.miogo;

import android.view.View;

import com.obtenia.miogo.data.BikeData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.BikeModel;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.VELO;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A bike of the Velo (BikeActivity), opened from the Velo settings screen's bike rows. */
@RunWith(AppTestRunner.class)
public class BikeActivityTest {

    /**
     * A test that never calls sensors() pairs with the default bands file's sensors; the unpair
     * test relies on those for bike 2.
     */
    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /** The bike of this slot as SQLite holds it. */
    private static BikeData stored(int slot) {
        // A new model loaded from the application each time, so the asserts see what was saved
        // rather than what the screen keeps in memory.
        BikeModel bikes = new BikeModel();
        bikes.initData(MiogoApplication.getIntence());
        return (BikeData) bikes.GetData(slot);
    }

    /** The Velo, finding these sensors (JSON, SimBand's bikeSensors) when pairing. */
    private void sensors(String sensors) throws Exception {
        // The text is wrapped in brackets to form a JSON array, so an empty string yields "[]", a
        // Velo that finds no sensor. It must run before Dashboard.connected, since the change only
        // reaches bands found afterwards.
        bands.change("VELO", band -> band.add("bikeSensors", com.google.gson.JsonParser.parseString("[" + sensors + "]")));
    }

    @Test
    public void pairsSpeedCadenceAndPowerSensors() throws Exception {
        // BandReadback returns each sensor as {deviceType, deviceId}, so the first object here
        // reads back as {123, 11}.
        sensors("{\"deviceId\": 11, \"deviceType\": 123, \"transferType\": 1}, {\"deviceId\": 22, \"deviceType\": 122, \"transferType\": 2},"
                + " {\"deviceId\": 33, \"deviceType\": 11, \"transferType\": 4}");
        // the band reports a sensor a second
        Phone phone = Dashboard.run(Dashboard.connected("VELO 1").tap("bikeLayout1").tap("pairBtn"), 4.2);

        assertEquals("Unpair", text(phone, "pairBtn"));
        assertEquals(View.VISIBLE, phone.find("layout2").getVisibility());
        assertNotEquals("Settings could not be saved.", phone.lastToast());
        // SQLite keeps only the first two sensors ("speed|cadence", ids "11|22"), while the band
        // holds all three; the third sits in slot 3 and slot 2 is not asserted.
        assertEquals("speed|cadence", stored(0).devicetype);
        assertEquals("11|22", stored(0).deviceid);
        int[][] sensors = BandReadback.sensors(VELO, BikeNum.BIKE_TYPE1);
        assertArrayEquals(new int[]{123, 11}, sensors[0]);
        assertArrayEquals(new int[]{122, 22}, sensors[1]);
        assertArrayEquals(new int[]{11, 33}, sensors[3]);
    }

    @Test
    public void unpairsTheSpeedCadenceSensor() throws Exception {
        // No sensors() call, so bike 2 pairs with what the default file gives the Velo.
        Phone phone = Dashboard.run(Dashboard.connected("VELO 1").tap("bikeLayout2").tap("pairBtn"), 2.2);
        assertEquals("sc", stored(1).devicetype);
        assertArrayEquals(new int[]{121, 41021}, BandReadback.sensors(VELO, BikeNum.BIKE_TYPE2)[2]);

        // A second tap on the same button unpairs; 0.2 s is enough, as no scan is involved.
        Dashboard.run(phone.tap("pairBtn"), 0.2);
        assertEquals("Pair", text(phone, "pairBtn"));
        assertEquals("", stored(1).devicetype);
        assertEquals("", stored(1).deviceid);
        // Null, not an empty array: after unpairing the band holds no sensor list for that bike at
        // all.
        assertNull(BandReadback.sensors(VELO, BikeNum.BIKE_TYPE2));
    }

    @Test
    public void bikeNameAndWheelSizeGoToSqliteAndTheBand() throws Exception {
        // The row is one-based and the SQLite slot zero-based: bikeLayout4 is stored(3).
        Phone phone = Dashboard.connected("VELO 1").tap("bikeLayout4").type("bikeTxt", "Road");
        // The fourth wheel of the picker, 700x23C (Robolectric's picker takes the position typed).
        phone.tap("whellTxt").find("numberpicker_input").requestFocus();
        phone.type("numberpicker_input", "4").dialog("positive");
        // Picker position 4 sets the wheel text to the circumference 2096.
        assertEquals("2096", text(phone, "whellTxt"));

        phone.tap("saveBtn");
        // Saving returns to the Velo settings screen, whose fourth bike row now shows the new
        // name.
        assertTrue(phone.top() instanceof VeloSetupActivity);
        assertEquals("Road", text(phone, "bikeTxt4"));
        assertEquals("Road", stored(3).bikename);
        assertEquals(2096, stored(3).bikeround);
        // The band gets the circumference divided by 1000: 2096 becomes 2.096.
        assertEquals(2.096f, BandReadback.wheel(VELO), 0.0001f);
    }

    // ----- rules and error paths

    @Test
    public void aScanFindingNoSensorPairsNothingAndALostLinkClosesTheScreen() throws Exception {
        // Yields "[]", so the scan ends with nothing to pair and the button still reads Pair.
        sensors("");
        Phone phone = Dashboard.run(Dashboard.connected("VELO 1").tap("bikeLayout1").tap("pairBtn"), 1.2);
        assertEquals("Pair", text(phone, "pairBtn"));
        assertEquals("", stored(0).devicetype);
        assertNull(BandReadback.sensors(VELO, BikeNum.BIKE_TYPE1));

        // The link is dropped on the SDK connection itself; the 0.2 s run lets the screen hear it
        // and hand over to the band list.
        Dashboard.band().Disconnect_MIO();
        Dashboard.run(phone, 0.2);
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }
}
