package com.obtenia.miogo;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.MioDeviceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obtenia.miogo.ConnectedBandSetUp.connect;
import static com.obtenia.miogo.ConnectedBandSetUp.profile;
import static com.obtenia.miogo.ConnectedBandSetUp.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 3 zones (ZoneActivity) and the 5 training zones (TrainingActivity), opened as every settings
 * screen opens them, on a profile with max heart rate 190 (zones 133-152 and 95/114/133/152/171).
 */
@RunWith(AppTestRunner.class)
public class ZoneTrainingTest {

    private static final String ALPHA2 = "C4:7C:8D:6A:00:05";
    private static final String[] ZONE_ROWS = {"edtOne_left", "edtOne_right", "edtTwo_left", "edtTwo_right",
            "edtThree_left", "edtThree_right"};
    private static final String[] TRAINING_ROWS = {"txtZone5Left", "txtZone5Right", "txtZone4Left", "txtZone4Right",
            "txtZone3Left", "txtZone3Right", "txtZone2Left", "txtZone2Right", "txtZone1Left", "txtZone1Right",
            "txtRestLeft", "txtRestRight"};

    private Phone phone;

    private void open(Class<?> screen) throws Exception {
        phone.start(new Intent(MiogoApplication.getIntence(), screen));
    }

    /** What the rows show, top zone first. */
    private String rows(String[] ids) {
        List<String> shown = new ArrayList<>();
        for (String id : ids) {
            shown.add(((TextView) phone.find(id)).getText().toString());
        }
        return String.join(" ", shown);
    }

    private void maxHeartRate(String shown, String typed) throws Exception {
        phone.tap("input_mhr").type("\"" + shown + "\"", typed).dialog("positive");
    }

    private static JsonObject zonesOn(MioDeviceConnection band) {
        return new Gson().toJsonTree(band.GetHRZoneSetting_MIO()).getAsJsonObject();
    }

    @Test
    public void threeZonesAndMaxHeartRateAreSavedOnThePhoneInTheCloudProfileAndOnTheBand() throws Exception {
        phone = new Phone();
        profile("zone-job@example.com");
        open(ZoneActivity.class);
        assertNull(phone.top());

        MioDeviceConnection band = connect("MIO ALPHA2", ALPHA2);
        open(ZoneActivity.class);
        assertEquals("153 190 133 152 0 132", rows(ZONE_ROWS));
        maxHeartRate("190", "200");
        assertEquals("200", ((TextView) phone.find("mhrTxtEx")).getText().toString());
        phone.tap("reset");
        assertEquals("130", ((TextView) phone.find("edtTwo_left")).getText().toString());
        assertEquals("170", ((TextView) phone.find("edtTwo_right")).getText().toString());
        phone.tap("line2").pick("num1", 125).pick("num2", 160).dialog("positive");
        phone.tap("saveBtn");

        assertNull(phone.top());
        assertEquals("Settings saved.", phone.lastToast());
        ProfileData saved = stored();
        assertEquals(125, saved.lowerLimit);
        assertEquals(160, saved.upperLimit);
        assertEquals(200, saved.mhr);
        assertEquals(0, saved.modeType);
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertEquals(Arrays.asList(125, 160), cloud.HR3Zones);
        assertEquals(200, cloud.HRMax);
        assertEquals(0, cloud.HRZoneMode);
        JsonObject zones = zonesOn(band);
        assertEquals(1, zones.get("zoneType").getAsInt());
        assertEquals(200, zones.get("maxHeartRate").getAsInt());
        assertEquals(125, zones.get("low3").getAsInt());
        assertEquals(160, zones.get("upper3").getAsInt());
    }

    @Test
    public void fiveZonesAndMaxHeartRateAreSavedOnThePhoneInTheCloudProfileAndOnTheBand() throws Exception {
        phone = new Phone();
        profile("training-job@example.com");
        open(TrainingActivity.class);
        assertNull(phone.top());

        MioDeviceConnection band = connect("MIO ALPHA2", ALPHA2);
        open(TrainingActivity.class);
        assertEquals("172 190 153 171 134 152 115 133 96 114 0 95", rows(TRAINING_ROWS));
        maxHeartRate("190", "180");
        phone.tap("reset");
        assertEquals("163 190 145 162 127 144 109 126 91 108 0 90", rows(TRAINING_ROWS));
        phone.tap("line3").pick("num1", 121).pick("num2", 140).dialog("positive");
        assertEquals("163 190 141 162 121 140 109 120 91 108 0 90", rows(TRAINING_ROWS));
        phone.tap("saveBtn");

        assertNull(phone.top());
        assertEquals("Settings saved.", phone.lastToast());
        ProfileData saved = stored();
        assertEquals(Arrays.asList(90, 108, 120, 140, 162),
                Arrays.asList(saved.limit1, saved.limit2, saved.limit3, saved.limit4, saved.limit5));
        assertEquals(180, saved.mhr);
        assertEquals(1, saved.modeType);
        assertEquals(Arrays.asList(90, 108, 120, 140, 162), CbProfile.factory().zoneSettings.HR5Zones);
        JsonObject zones = zonesOn(band);
        assertEquals(0, zones.get("zoneType").getAsInt());
        assertEquals(180, zones.get("maxHeartRate").getAsInt());
        assertEquals("[90,108,120,140,162]", zones.get("limits5").toString());
    }

    @Test
    public void threeZonesStayInOrderAndShowAsPercentOfMaxHeartRate() throws Exception {
        phone = new Phone();
        profile("zone-rules@example.com");
        connect("MIO ALPHA2", ALPHA2);
        open(ZoneActivity.class);

        phone.tap("mhrTxt");
        assertEquals("81% 100% 70% 80% 0% 69%", rows(ZONE_ROWS));
        // Percent picks become bpm of the max heart rate: 60% and 75% of 190 are 114 and 142.5.
        phone.tap("line2").pick("num1", 60).pick("num2", 75).dialog("positive").tap("bmpTxt");
        assertEquals("144 190 114 143 0 113", rows(ZONE_ROWS));
        // The top zone taken down into the middle one pushes the middle zone below it.
        phone.tap("line1").pick("num1", 110).dialog("positive");
        assertEquals("110 190 108 109 0 107", rows(ZONE_ROWS));
        // The bottom zone taken up past the middle one pushes the middle zone above it.
        phone.tap("line3").pick("num2", 150).dialog("positive");
        assertEquals("153 190 151 152 0 150", rows(ZONE_ROWS));
    }

    @Test
    public void threeZonesBelow35BpmAreRefusedAndMaxHeartRateOutside80To220IsIgnored() throws Exception {
        phone = new Phone();
        profile("zone-errors@example.com");
        MioDeviceConnection band = connect("MIO ALPHA2", ALPHA2);
        open(ZoneActivity.class);

        maxHeartRate("190", "79");
        maxHeartRate("190", "221");
        maxHeartRate("190", "80");
        assertEquals("80", ((TextView) phone.find("mhrTxtEx")).getText().toString());
        // 23% of 80 starts the top zone at 18 bpm.
        phone.tap("mhrTxt").tap("line1").pick("num1", 23).dialog("positive");
        phone.tap("saveBtn");
        assertEquals("Settings not saved: some fields are not valid.", phone.lastToast());
        phone.back();
        assertTrue(phone.top() instanceof ZoneActivity);
        assertEquals(133, stored().lowerLimit);
        phone.tap("reset").tap("saveBtn");
        assertNull(phone.top());
        assertEquals(52, stored().lowerLimit);
        assertEquals(68, stored().upperLimit);
        assertEquals(80, stored().mhr);

        band.Disconnect_MIO();
        open(ZoneActivity.class);
        assertNull(phone.top());
    }

    @Test
    public void fiveZonesArePushedToStayInOrderAndShowAsPercentOfMaxHeartRate() throws Exception {
        phone = new Phone();
        profile("training-rules@example.com");
        connect("MIO ALPHA2", ALPHA2);
        open(TrainingActivity.class);

        phone.tap("mhrTxt");
        assertEquals("91% 100% 81% 90% 71% 80% 61% 70% 51% 60% 0% 50%", rows(TRAINING_ROWS));
        // Rest raised to 60% of 190 (114 bpm): zone 1, which ended there, is pushed 2 above it.
        phone.tap("line0").pick("num2", 60).dialog("positive").tap("bmpTxt");
        assertEquals("172 190 153 171 134 152 117 133 115 116 0 114", rows(TRAINING_ROWS));
        // Zone 5 started at 130: the zones below it that reach it are pushed down 2 apart.
        phone.tap("line5").pick("num1", 130).dialog("positive");
        assertEquals("130 190 128 129 126 127 117 125 115 116 0 114", rows(TRAINING_ROWS));
        phone.tap("saveBtn");
        ProfileData saved = stored();
        assertEquals(Arrays.asList(114, 116, 125, 127, 129),
                Arrays.asList(saved.limit1, saved.limit2, saved.limit3, saved.limit4, saved.limit5));
    }

    @Test
    public void fiveZonesOverlappingOrAbove215BpmAreRefusedAndMaxHeartRateOutside80To220IsIgnored() throws Exception {
        phone = new Phone();
        profile("training-errors@example.com");
        MioDeviceConnection band = connect("MIO ALPHA2", ALPHA2);
        open(TrainingActivity.class);

        // Zone 2 started right above zone 1's start: zones 1 and 2 end at the same limit.
        phone.tap("line2").pick("num1", 96).pick("num2", 133).dialog("positive").tap("saveBtn");
        assertEquals("Each zone limit must be higher than the one below it.", phone.lastToast());
        assertTrue(phone.top() instanceof TrainingActivity);
        assertEquals(114, stored().limit2);

        maxHeartRate("190", "221");
        maxHeartRate("190", "220");
        phone.tap("reset").tap("line5").pick("num1", 219).dialog("positive").back();
        assertEquals("Zone limits must be between 35 and 215 bpm.", phone.lastToast());
        assertTrue(phone.top() instanceof TrainingActivity);

        maxHeartRate("220", "79");
        maxHeartRate("220", "80");
        phone.tap("reset").tap("saveBtn");
        assertNull(phone.top());
        assertEquals(80, stored().mhr);
        assertEquals(40, stored().limit1);
        assertEquals(72, stored().limit5);

        band.Disconnect_MIO();
        open(TrainingActivity.class);
        assertNull(phone.top());
    }
}
