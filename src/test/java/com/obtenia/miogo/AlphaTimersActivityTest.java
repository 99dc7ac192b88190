/*
 * Tests the timer settings opened from the Alpha 2 screen: count-up, count-down, repeat timer and
 * recovery time. Each test sets pickers through Phone, then leaves with save or back. It checks
 * the band's timer summary from BandReadback, the SQLite keys timerType, timerHour, timerMins and
 * recoveryTimer, and the cloud exercise settings. When the link drops, the choice is kept in
 * SQLite while the band keeps its earlier timer.
 */
package com.obtenia.miogo;


import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher: pickers show their labels
public class AlphaTimersActivityTest {

    @Test
    public void repeatTimerAndRecoveryGoToTheBand() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2").tap("timersLayout");
        // the count-down timer of 0:30 is chosen at first
        assertEquals("00:30", Dashboard.text(phone, "txtValue2"));

        // The first picker takes "01" and the one found as "30" takes "20", so the repeat timer
        // reads 01:20.
        phone.tap("layout3").type("numberpicker_input", "01").type("\"30\"", "20").dialog("positive");
        assertEquals("01:20", Dashboard.text(phone, "txtValue3"));
        phone.tap("layout4").type("numberpicker_input", "3").dialog("positive");
        assertEquals("3 min", Dashboard.text(phone, "txtValue4"));
        phone.tap("saveBtn");

        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("Settings saved.", phone.lastToast());
        // The band summary drops the leading zero ("01:20" becomes "1:20"), and SQLite keeps hour
        // "1" and minutes "20" apart.
        assertEquals("up false repeat true 1:20 recovery 3", BandReadback.timer(Dashboard.ALPHA2));
        assertEquals("2", Dashboard.stored("timerType"));
        assertEquals("1", Dashboard.stored("timerHour"));
        assertEquals("20", Dashboard.stored("timerMins"));
        assertEquals("3", Dashboard.stored("recoveryTimer"));
        CbProfile.ExerciseSettings cloud = CbProfile.factory().exerciseSettings;
        assertEquals(20, cloud.RepeatTimerMinute);
        assertTrue(cloud.IsRepeatTimer);
        assertTrue(cloud.HasRecoveryTimer);

        // leaving again without a change keeps and sends the saved time
        phone.tap("timersLayout");
        assertEquals("01:20", Dashboard.text(phone, "txtValue3"));
        phone.back();
        assertEquals("up false repeat true 1:20 recovery 3", BandReadback.timer(Dashboard.ALPHA2));
        assertEquals("1", Dashboard.stored("timerHour"));
        assertEquals("20", Dashboard.stored("timerMins"));
    }

    @Test
    public void backSavesCountUpClearsTheTimeAndWithoutTheBandOnlySqliteKeepsIt() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2").tap("timersLayout");
        phone.tap("layout2").type("numberpicker_input", "01").type("\"30\"", "05").dialog("positive");
        assertEquals("01:05", Dashboard.text(phone, "txtValue2"));
        phone.back();
        assertTrue(phone.top() instanceof AlphaActivity);
        // Back saves the count-down time 01:05, which the band shows as "1:5", and the cloud
        // minute becomes 5.
        assertEquals("up false repeat false 1:5 recovery 0", BandReadback.timer(Dashboard.ALPHA2));
        assertEquals(5, CbProfile.factory().exerciseSettings.CountDownTimerMinute);

        // count up asks for no time and sends none; the other timers' times leave the cloud
        phone.tap("timersLayout");
        assertEquals("01:05", Dashboard.text(phone, "txtValue2"));
        // Count-up opens no picker, because it takes no time.
        phone.tap("layout1");
        assertTrue(phone.openDialog() == null);
        phone.tap("saveBtn");
        // Saving count-up sends 0:0, and both the stored minutes and the cloud count-down minute
        // are reset to 0.
        assertEquals("up true repeat false 0:0 recovery 0", BandReadback.timer(Dashboard.ALPHA2));
        assertEquals("0", Dashboard.stored("timerMins"));
        assertEquals(0, CbProfile.factory().exerciseSettings.CountDownTimerMinute);

        // the link drops: the choice is kept in SQLite only, and the screen closes
        phone.tap("timersLayout");
        // The link is dropped while the timers screen is open.
        MiogoApplication.getIntence().deviceConnection.Disconnect_MIO();
        // Repeat is chosen and saved: SQLite records timerType "2", but the band still reports the
        // earlier count-up timer.
        phone.tap("layout3").dialog("positive").tap("saveBtn");
        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals("2", Dashboard.stored("timerType"));
        assertEquals("up true repeat false 0:0 recovery 0", BandReadback.timer(Dashboard.ALPHA2));
    }
}
