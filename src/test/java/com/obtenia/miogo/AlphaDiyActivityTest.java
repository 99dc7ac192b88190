/*
 * Tests the workout-screen customizer opened from the Alpha 2 settings screen. Field toggles are
 * found by numeric codes used as id names, and a counter label shows chosen slots over capacity.
 * Saving, or leaving with back, writes the choice to the band, to the SQLite keys
 * alphaCustomizeType and usercreen, and to the cloud screen settings. The tests pin the per-screen
 * limit and the rule that screen two may not be empty. They also check that with the link down,
 * only SQLite keeps the choice.
 */
package com.obtenia.miogo;

import android.widget.CompoundButton;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher: pickers show their labels
public class AlphaDiyActivityTest {

    /**
     * Gives the checked state of the toggle whose id name is the field code.
     */
    private static boolean on(Phone phone, String code) {
        return ((CompoundButton) phone.find(code)).isChecked();
    }

    @Test
    public void workoutScreenOneTakesUpToFourFields() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2").tap("customizeLayout").tap("customizeLayout1");
        // two fixed screens and the four fields chosen by default
        assertEquals("6/6", Dashboard.text(phone, "txtScreen1"));

        // At 6/6 a further field is refused: its toggle stays off and the maximum toast appears.
        phone.tap("8");
        assertFalse(on(phone, "8"));
        assertEquals("You have selected the maximum number of workout screens.", phone.lastToast());
        // Turning "3" off frees a slot, so "8" can then be added and the count stays at 6/6.
        phone.tap("3").tap("8");
        assertEquals("6/6", Dashboard.text(phone, "txtScreen1"));
        phone.tap("saveBtn");

        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("Settings saved.", phone.lastToast());
        // The band receives four fields for the first screen and six for the second.
        assertEquals("us1 LAP_KCAL,RUNNING_TOTAL_KCAL,RUNNING_SPEED,RUNNING_TOTAL_DISTANCE"
                + " us2 AVERAGE_HR,TOTAL_TIME,IN_ZONE_TIME,TOTAL_LAP_CYCLE,AVERAGE_PACE,TOTAL_KCAL",
                BandReadback.screens(Dashboard.ALPHA2));
        assertEquals("2", Dashboard.stored("alphaCustomizeType1"));
        // usercreen11 holds "8", the code that was just added.
        assertEquals("8", Dashboard.stored("usercreen11"));
        CbProfile.ScreenSettings cloud = CbProfile.factory().screenSettings;
        assertTrue(cloud.US1LapCals);
        assertFalse(cloud.US1Clock);
        assertTrue(cloud.US2AvgHR);
    }

    @Test
    public void reviewScreenTwoTakesUpToSixFieldsAndIsNeverEmpty() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2").tap("adlModeToggle").tap("customizeReviewLayout").tap("customizeLayout2");
        assertEquals("6/6", Dashboard.text(phone, "txtScreen2"));
        phone.tap("2");
        assertFalse(on(phone, "2"));
        assertEquals("You have selected the maximum number of workout screens.", phone.lastToast());

        // Turning off the six default fields empties screen two to 0/6. Saving it is refused with
        // a toast, and the customizer stays open.
        for (String code : new String[]{"1", "3", "4", "5", "6", "9"}) {
            phone.tap(code);
        }
        assertEquals("0/6", Dashboard.text(phone, "txtScreen2"));
        phone.tap("saveBtn");
        assertTrue(phone.top() instanceof AlphaDiyActivity);
        assertEquals("Please select at least one workout screen.", phone.lastToast());

        // One field is enough to save. The band then gets TOTAL_STEPS followed by five
        // SCREEN2_EMPTY slots, and SQLite keeps "12" with "0" in the next slot.
        phone.tap("12").tap("saveBtn");

        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("us1 RUNNING_TOTAL_KCAL,RUNNING_PACE,RUNNING_TOTAL_DISTANCE,CLOCK"
                + " us2 TOTAL_STEPS,SCREEN2_EMPTY,SCREEN2_EMPTY,SCREEN2_EMPTY,SCREEN2_EMPTY,SCREEN2_EMPTY",
                BandReadback.screens(Dashboard.ALPHA2));
        assertEquals("2", Dashboard.stored("alphaCustomizeType2"));
        assertEquals("12", Dashboard.stored("usercreen21"));
        assertEquals("0", Dashboard.stored("usercreen22"));
        CbProfile.ScreenSettings cloud = CbProfile.factory().screenSettings;
        assertTrue(cloud.US2TotalSteps);
        assertFalse(cloud.US2AvgHR);
    }

    @Test
    public void anEmptyCustomScreenTwoBlocksEvenAPresetAndBackSavesToo() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2").tap("adlModeToggle").tap("customizeReviewLayout").tap("customizeLayout2");
        for (String code : new String[]{"1", "3", "4", "5", "6", "9"}) {
            phone.tap(code);
        }
        // Picking the runLayout2 preset does not get past the empty check.
        phone.tap("runLayout2").tap("saveBtn");
        assertEquals("Please select at least one workout screen.", phone.lastToast());
        // Back is blocked too while screen two is empty, so the customizer stays on top.
        phone.back();
        assertTrue(phone.top() instanceof AlphaDiyActivity);

        // with a field chosen, back saves; the link has dropped, so only SQLite keeps the choice
        phone.tap("customizeLayout2").tap("7");
        // The link is dropped after a field is chosen, so the save triggered by back can reach
        // SQLite but not the band.
        Dashboard.disconnect(phone);
        phone.back();
        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals("7", Dashboard.stored("usercreen21"));
        assertEquals("2", Dashboard.stored("alphaCustomizeType2"));
        // The band has received no screens at all, so its readback is null.
        assertEquals(null, BandReadback.screens(Dashboard.ALPHA2));
    }
}
