/*
 * Checks the three-zone and five-zone heart-rate screens, opened from a connected Fuse's settings.
 * rows reads a screen's limit fields into one space-separated string, so a whole layout is
 * compared in one assertion. Each test changes limits through the zone pickers, the max heart rate
 * dialog, reset and the percent/bpm toggle. It then saves and checks the stored profile, the cloud
 * profile's zone settings and what the simulated band received through BandReadback. It also
 * checks that each screen closes at once when no band is connected.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.widget.TextView;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obtenia.miogo.Dashboard.FUSE;
import static com.obtenia.miogo.Dashboard.storedProfile;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 3 zones (ZoneActivity) and the 5 training zones (TrainingActivity), opened from a band's
 * settings screen (here the Fuse's), on the profile's max heart rate 190 (zones 133-152 and
 * 95/114/133/152/171).
 */
@RunWith(AppTestRunner.class)
public class ZoneTrainingTest {

    /**
     * Lower then upper limit of each zone, top zone first; with max 190 they show "153 190 133 152
     * 0 132".
     */
    private static final String[] ZONE_ROWS = {"edtOne_left", "edtOne_right", "edtTwo_left", "edtTwo_right",
            "edtThree_left", "edtThree_right"};
    /**
     * Zones 5 down to 1, then rest, each as lower then upper limit.
     */
    private static final String[] TRAINING_ROWS = {"txtZone5Left", "txtZone5Right", "txtZone4Left", "txtZone4Right",
            "txtZone3Left", "txtZone3Right", "txtZone2Left", "txtZone2Right", "txtZone1Left", "txtZone1Right",
            "txtRestLeft", "txtRestRight"};

    /** What the rows show, top zone first. */
    private static String rows(Phone phone, String[] ids) {
        List<String> shown = new ArrayList<>();
        for (String id : ids) {
            shown.add(text(phone, id));
        }
        // Single spaces, so expected strings list the twelve or six values in id order.
        return String.join(" ", shown);
    }

    private static void maxHeartRate(Phone phone, String shown, String typed) throws Exception {
        // The field is addressed by its current value in quotes. shown must therefore track
        // earlier changes: once 220 is set, the calls pass "220".
        phone.tap("input_mhr").type("\"" + shown + "\"", typed).dialog("positive");
    }

    @Test
    public void threeZonesAndMaxHeartRateAreSavedOnThePhoneInTheCloudProfileAndOnTheBand() throws Exception {
        Phone phone = Dashboard.connected("FUSE").tap("zoneLayout");
        // The middle zone is 133-152 from the profile; the top zone starts one above it and the
        // bottom zone ends one below it.
        assertEquals("153 190 133 152 0 132", rows(phone, ZONE_ROWS));
        maxHeartRate(phone, "190", "200");
        assertEquals("200", text(phone, "mhrTxtEx"));
        phone.tap("reset");
        // Reset sets the middle zone to 65% and 85% of the new max: 130 and 170 of 200.
        assertEquals("130", text(phone, "edtTwo_left"));
        assertEquals("170", text(phone, "edtTwo_right"));
        // num1 is the zone's lower limit and num2 its upper limit.
        phone.tap("line2").pick("num1", 125).pick("num2", 160).dialog("positive");
        phone.tap("saveBtn");

        // A successful save closes the screen back to the Fuse settings.
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("Settings saved.", phone.lastToast());
        ProfileData saved = storedProfile();
        assertEquals(125, saved.lowerLimit);
        assertEquals(160, saved.upperLimit);
        assertEquals(200, saved.mhr);
        // The phone and the cloud record three-zone mode as 0, while the band's zone type for it
        // is 1, as the readback below shows.
        assertEquals(0, saved.modeType);
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertEquals(Arrays.asList(125, 160), cloud.HR3Zones);
        assertEquals(200, cloud.HRMax);
        assertEquals(0, cloud.HRZoneMode);
        // Only the prefix is compared, so the alert fields after the limits are not checked.
        assertTrue(BandReadback.zones(FUSE).startsWith("type 1 max 200 3:125-160 "));
    }

    @Test
    public void fiveZonesAndMaxHeartRateAreSavedOnThePhoneInTheCloudProfileAndOnTheBand() throws Exception {
        Phone phone = Dashboard.connected("FUSE").tap("trainingLayout");
        // Each zone boundary is a tenth of the max: 95, 114, 133, 152 and 171 are 50% to 90% of
        // 190.
        assertEquals("172 190 153 171 134 152 115 133 96 114 0 95", rows(phone, TRAINING_ROWS));
        maxHeartRate(phone, "190", "180");
        phone.tap("reset");
        // Reset recomputes the same percentages from 180: 90, 108, 126, 144 and 162.
        assertEquals("163 180 145 162 127 144 109 126 91 108 0 90", rows(phone, TRAINING_ROWS));
        phone.tap("line3").pick("num1", 121).pick("num2", 140).dialog("positive");
        // Zone 3's new edges pull its neighbours along: zone 4 now starts at 141 and zone 2 now
        // ends at 120.
        assertEquals("163 180 141 162 121 140 109 120 91 108 0 90", rows(phone, TRAINING_ROWS));
        phone.tap("saveBtn");

        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals("Settings saved.", phone.lastToast());
        ProfileData saved = storedProfile();
        // The saved limits are the upper ends of rest through zone 4.
        assertEquals(Arrays.asList(90, 108, 120, 140, 162),
                Arrays.asList(saved.limit1, saved.limit2, saved.limit3, saved.limit4, saved.limit5));
        assertEquals(180, saved.mhr);
        // Five-zone mode is 1 here but type 0 on the band. The band's three-zone limits stay at
        // the profile's 133-152.
        assertEquals(1, saved.modeType);
        assertEquals(Arrays.asList(90, 108, 120, 140, 162), CbProfile.factory().zoneSettings.HR5Zones);
        assertTrue(BandReadback.zones(FUSE).startsWith("type 0 max 180 3:133-152 5:90,108,120,140,162 "));
    }

    @Test
    public void threeZonesStayInOrderShowAsPercentAndRefuseLimitsBelow35Bpm() throws Exception {
        Phone phone = Dashboard.connected("FUSE").tap("zoneLayout");
        phone.tap("mhrTxt");
        // Percent of 190, rounded: 153 is 80.5%, shown as 81%; 132 is 69.5%, shown as 69%.
        assertEquals("81% 100% 70% 80% 0% 69%", rows(phone, ZONE_ROWS));
        // Percent picks become bpm of the max heart rate: 60% and 75% of 190 are 114 and 142.5.
        phone.tap("line2").pick("num1", 60).pick("num2", 75).dialog("positive").tap("bmpTxt");
        // 142.5 rounds to 143, and the top and bottom zones move to stay one bpm away from it.
        assertEquals("144 190 114 143 0 113", rows(phone, ZONE_ROWS));
        // The top zone taken down into the middle one pushes the middle zone below it.
        phone.tap("line1").pick("num1", 110).dialog("positive");
        // The middle zone is pushed down to end one below 110, and the bottom zone follows one
        // below that.
        assertEquals("110 190 108 109 0 107", rows(phone, ZONE_ROWS));
        // The bottom zone taken up past the middle one pushes the middle zone above it.
        phone.tap("line3").pick("num2", 150).dialog("positive");
        // The middle zone is pushed up to 151-152, and the top zone then starts at 153.
        assertEquals("153 190 151 152 0 150", rows(phone, ZONE_ROWS));

        // A max heart rate outside 80 to 220 is ignored.
        maxHeartRate(phone, "190", "79");
        maxHeartRate(phone, "190", "221");
        maxHeartRate(phone, "190", "80");
        // 79 and 221 leave the max at 190; only 80 takes effect.
        assertEquals("80", text(phone, "mhrTxtEx"));
        // 23% of 80 starts the top zone at 18 bpm.
        phone.tap("mhrTxt").tap("line1").pick("num1", 23).dialog("positive");
        phone.tap("saveBtn");
        assertEquals("Settings not saved: some fields are not valid.", phone.lastToast());
        phone.back();
        assertTrue(phone.top() instanceof ZoneActivity);
        // The rejected save left the stored profile unchanged.
        assertEquals(133, storedProfile().lowerLimit);
        phone.tap("reset").tap("saveBtn");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        // Reset at max 80 gives 65% and 85%: 52 and 68.
        assertEquals(52, storedProfile().lowerLimit);
        assertEquals(68, storedProfile().upperLimit);
        assertEquals(80, storedProfile().mhr);

        // Without the band the screen closes at once.
        Dashboard.disconnect(phone);
        // The screen is started directly, because the Fuse settings no longer lead to it without a
        // band.
        phone.start(new Intent(phone.top(), ZoneActivity.class));
        assertTrue(phone.top() instanceof FuseSetupActivity);
    }

    @Test
    public void fiveZonesArePushedToStayInOrderAndRefuseOverlapsAndLimitsAbove215Bpm() throws Exception {
        Phone phone = Dashboard.connected("FUSE").tap("trainingLayout");
        phone.tap("mhrTxt");
        // The boundaries show as 50% to 90% of 190, rounded; 172 is 90.5%, shown as 91%.
        assertEquals("91% 100% 81% 90% 71% 80% 61% 70% 51% 60% 0% 50%", rows(phone, TRAINING_ROWS));
        // A zone confirmed unchanged keeps its limits.
        phone.tap("line1").dialog("positive").tap("bmpTxt");
        assertEquals("172 190 153 171 134 152 115 133 96 114 0 95", rows(phone, TRAINING_ROWS));
        phone.tap("mhrTxt");
        // Rest raised to 60% of 190 (114 bpm): zone 1, which ended there, is pushed 2 above it.
        phone.tap("line0").pick("num2", 60).dialog("positive").tap("bmpTxt");
        // Zone 2's start also moves, from 115 to 117, so the pushed zone 1 keeps two bpm.
        assertEquals("172 190 153 171 134 152 117 133 115 116 0 114", rows(phone, TRAINING_ROWS));
        // Zone 5 started at 130: the zones below it that reach it are pushed down 2 apart.
        phone.tap("line5").pick("num1", 130).dialog("positive");
        // Zone 4 becomes 128-129 and zone 3 becomes 126-127. Zone 2 only loses its top end, which
        // is now 125, and zone 1 is untouched.
        assertEquals("130 190 128 129 126 127 117 125 115 116 0 114", rows(phone, TRAINING_ROWS));
        phone.tap("saveBtn");
        ProfileData saved = storedProfile();
        // The upper ends of rest through zone 4, taken from the row above.
        assertEquals(Arrays.asList(114, 116, 125, 127, 129),
                Arrays.asList(saved.limit1, saved.limit2, saved.limit3, saved.limit4, saved.limit5));

        // The save closed the screen, so it is opened again before reset restores 50% to 90% of
        // 190.
        phone.tap("trainingLayout").tap("reset");
        // Zone 2 started right above zone 1's start: zone 1 is pushed down below it.
        phone.tap("line2").pick("num1", 96).pick("num2", 133).dialog("positive");
        // Zone 1 becomes 94-95 and rest ends at 93, each one below the next zone up.
        assertEquals("172 190 153 171 134 152 96 133 94 95 0 93", rows(phone, TRAINING_ROWS));

        maxHeartRate(phone, "190", "221");
        maxHeartRate(phone, "190", "220");
        phone.tap("reset").tap("line5").pick("num1", 219).dialog("positive").back();
        // After reset at 220, a zone 5 start of 219 exceeds 215, so leaving the screen is refused
        // and it stays open.
        assertEquals("Zone limits must be between 35 and 215 bpm.", phone.lastToast());
        assertTrue(phone.top() instanceof TrainingActivity);

        maxHeartRate(phone, "220", "79");
        maxHeartRate(phone, "220", "80");
        phone.tap("reset").tap("saveBtn");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals(80, storedProfile().mhr);
        assertEquals(40, storedProfile().limit1);
        // Reset at 80 puts the lowest limit at 50% (40) and the highest at 90% (72).
        assertEquals(72, storedProfile().limit5);

        // Without the band the screen closes at once.
        Dashboard.disconnect(phone);
        phone.start(new Intent(phone.top(), TrainingActivity.class));
        assertTrue(phone.top() instanceof FuseSetupActivity);
    }
}
