/*
 * Exercises the Alpha 2 settings screen on a connected band. Each change made on the screen is
 * checked in three places: what the band reports through BandReadback, what SQLite keeps through
 * Dashboard.stored, and the Couchbase profile from CbProfile.factory(). It is also checked against
 * the "Settings saved." toast. The Bands rule lets a test edit a band's properties with change()
 * before Dashboard.connected picks that band. The last tests cover the firmware gate and a dropped
 * link, where the screen must undo the change and hand over to the band list.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.miogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.obtenia.miogo.Dashboard.ALPHA2;
import static com.obtenia.miogo.Dashboard.band;
import static com.obtenia.miogo.Dashboard.stored;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Alpha 2 settings screen, on the default bands file's Alpha 2, picked in the band list. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher: pickers show their labels
public class AlphaActivityTest {

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /**
     * Reads the checked state of any switch or checkbox found by its id name.
     */
    private static boolean checked(Phone phone, String id) {
        return ((CompoundButton) phone.find(id)).isChecked();
    }

    @Test
    public void aPickedAlpha2GetsTheAppsSettings() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        assertTrue(phone.top() instanceof AlphaActivity);
        // Right after connecting, the screen has already sent the app's settings. The band
        // therefore reports max 190 with audio off and LED on, matching the SQLite and cloud
        // values checked below.
        assertEquals("type 0 max 190 3:133-152 5:95,114,133,152,171 audio false led true vibro false hijack false cycle 1",
                BandReadback.zones(ALPHA2));
        assertEquals(190, BandReadback.userInfo(ALPHA2).maxHR);
        assertEquals("Settings saved.", phone.lastToast());
        assertEquals("190", stored("mhr"));
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertFalse(cloud.HRAlertAudioEnable);
        assertTrue(cloud.LEDAlert);
    }

    @Test
    public void maxHeartRateGoesToTheBandSqliteAndTheCloud() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        assertEquals("190  bpm", text(phone, "mhrTxt"));

        // The new maximum is typed into the picker's input and confirmed. The same value must then
        // show on the band, in SQLite under "mhr" and in the cloud profile.
        phone.tap("mhr_layout").type("numberpicker_input", "175").dialog("positive");

        assertEquals("175 bpm", text(phone, "mhrTxt"));
        assertEquals("Settings saved.", phone.lastToast());
        // lastToast shows only the final toast, so showedToast is used as well to prove that the
        // failure toast never appeared in between.
        assertFalse(ShadowToast.showedToast("Settings could not be saved."));
        assertEquals(175, BandReadback.userInfo(ALPHA2).maxHR);
        assertEquals("175", stored("mhr"));
        assertEquals(175, CbProfile.factory().maxHeartRate);
    }

    @Test
    public void zoneModeAlertAudioAndLedGoToTheBandsZones() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        assertEquals("5-Zone", text(phone, "modeTxt"));

        phone.tap("modeLayout");
        // The mode dialog closes on its own, and waiting for that makes sure the write has
        // finished before the band is read.
        Dashboard.until(phone, () -> phone.openDialog() == null);
        assertEquals("1-Zone", text(phone, "modeTxt"));
        assertTrue(BandReadback.zones(ALPHA2).startsWith("type 1 max 190 3:133-152 5:95,114,133,152,171 "));
        // The stored value runs opposite to the band's type: 1-Zone is band type 1 but stored as
        // "0", while 5-Zone is type 0 and stored as "1". The cloud HRZoneMode follows the stored
        // value.
        assertEquals("0", stored("modeType"));
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);
        assertEquals("Settings saved.", phone.lastToast());

        phone.tap("modeLayout");
        Dashboard.until(phone, () -> phone.openDialog() == null);
        assertEquals("5-Zone", text(phone, "modeTxt"));
        assertTrue(BandReadback.zones(ALPHA2).startsWith("type 0 "));
        assertEquals("1", stored("modeType"));
        assertEquals(1, CbProfile.factory().zoneSettings.HRZoneMode);

        phone.tap("audioToggle").tap("ledToggle");
        // Each tap flips one flag, audio from false to true and LED from true to false. SQLite
        // keeps these as "1" and "0".
        assertTrue(BandReadback.zones(ALPHA2).contains(" audio true led false "));
        assertEquals("1", stored("audio"));
        assertEquals("0", stored("alphaled"));
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertTrue(cloud.HRAlertAudioEnable);
        assertFalse(cloud.LEDAlert);
        assertEquals("Settings saved.", phone.lastToast());
    }

    @Test
    public void dailyActivityOrReviewMode() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        // the band is in daily-activity mode: the goal shows, the review screens don't
        assertTrue(checked(phone, "adlModeToggle"));
        // In daily-activity mode the review customizing row is GONE.
        assertEquals(View.GONE, phone.top().findViewById(R.id.customizeReviewLayout).getVisibility());

        phone.tap("adlModeToggle");

        // After the toggle, option() reads the mode now set on the band, and the goal row is
        // hidden in its place.
        assertEquals(AlphaActivity.REVIEW_MODE, BandReadback.option(ALPHA2));
        assertEquals(View.GONE, phone.top().findViewById(R.id.goalLayout).getVisibility());
        phone.find("customizeReviewLayout");
        assertEquals("Settings saved.", phone.lastToast());

        // opened again from the linked band's row, the screen shows the mode the band reports
        phone.back().pick("knowDeviceList", 0);
        assertFalse(checked(phone, "adlModeToggle"));
        phone.tap("adlModeToggle");
        assertEquals(AlphaActivity.ADL_MODE, BandReadback.option(ALPHA2));
        phone.find("goalLayout");
    }

    @Test
    public void renameSendsTheNameAndKeepsTheLabel() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        assertEquals("ALPHA2", text(phone, "textViewDeviceName"));

        phone.tap("editNameLayout");
        assertEquals("ALPHA2", text(phone, "editTextDeviceName"));
        // waitFor gives the rename time to reach the band before its name is read back.
        phone.type("editTextDeviceName", "Runner").tap("doneBtn").waitFor(0.6);

        // the band takes the typed name; the label, with the band's suffix, is kept in SQLite
        assertEquals("Runner", BandReadback.name(ALPHA2));
        MiogoApplication app = MiogoApplication.getIntence();
        // The SQLite label joins the typed name and the band's original name with a hyphen:
        // "Runner" + "-" + "ALPHA2".
        assertEquals("Runner-ALPHA2", app.dModel.getDeviceName(app, ALPHA2, "0A4C0005"));
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void doneGoesToTheDashboard() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        phone.tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        // Done moves to the dashboard without ending the link.
        assertTrue(band().isConnected());
    }

    @Test
    public void disconnectAsksFirstThenTheBandListEndsTheLink() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        // Declining the confirmation keeps the settings screen open. Accepting it ends the link
        // and returns to the band list.
        phone.tap("disconnectLayout").dialog("negative");
        assertTrue(phone.top() instanceof AlphaActivity);
        phone.tap("disconnectLayout").dialog("positive").waitFor(0.2);
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertFalse(band().isConnected());
    }

    @Test
    public void opensZoneTrainingGoalWorkoutAndReviewScreensAndTimers() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        // Each row pairs a layout id with the screen it opens. Pressing back after each tap must
        // return to AlphaActivity, so the next tap lands on the settings screen.
        Object[][] rows = {{"zoneLayout", ZoneActivity.class}, {"trainingLayout", TrainingActivity.class},
                {"goalLayout", GoalActivity.class}, {"customizeLayout", AlphaDiyActivity.class},
                {"timersLayout", AlphaTimersActivity.class}};
        for (Object[] row : rows) {
            phone.tap((String) row[0]);
            assertEquals(row[1], phone.top().getClass());
            Intent intent = phone.top().getIntent();
            if (row[1] == GoalActivity.class) {
                assertTrue(intent.getBooleanExtra("Alpha2", false));
            }
            if (row[1] == AlphaDiyActivity.class) {
                // The default passed here is true, so the check passes only if the extra is
                // present and set to false.
                assertFalse(intent.getBooleanExtra(AlphaActivity.INTENT_EXTRA_ISREVIEW, true));
            }
            phone.back();
            assertTrue(phone.top() instanceof AlphaActivity);
        }
        phone.tap("adlModeToggle").tap("customizeReviewLayout");
        // In review mode the review row opens the same customizer with the flag present and true,
        // since the default passed is false.
        assertTrue(phone.top().getIntent().getBooleanExtra(AlphaActivity.INTENT_EXTRA_ISREVIEW, false));
    }

    // ----- rules and error paths

    @Test
    public void firmwareBelow1_4_14AsksForAnUpdate() throws Exception {
        // The firmware is lowered before connecting, so the screen sees the old version from the
        // start.
        bands.change("ALPHA2", band -> band.addProperty("firmware", "1.4.10"));
        Phone phone = Dashboard.connected("ALPHA2");
        assertEquals("1.4.10", text(phone, "firmware_version_text"));
        // the toggle is locked off: review mode
        phone.find("customizeReviewLayout");
        assertEquals(View.GONE, phone.top().findViewById(R.id.goalLayout).getVisibility());

        phone.tap("adlModeToggle");

        // Tapping the locked toggle changes nothing on the band: it stays unchecked, a dialog asks
        // for an update, and the band's option is still ADL_MODE.
        assertFalse(checked(phone, "adlModeToggle"));
        assertEquals("Please update the band's firmware to use this feature.", Dashboard.message(phone));
        assertEquals(AlphaActivity.ADL_MODE, BandReadback.option(ALPHA2));
    }

    @Test
    public void whenTheLinkDropsTheScreenRefusesAndAsksTheBandListToReconnect() throws Exception {
        Phone phone = Dashboard.connected("ALPHA2");
        // The link is dropped while the settings screen stays open.
        Dashboard.disconnect(phone);

        // the mode can't be sent: the toggle goes back, with the failure toast
        phone.tap("adlModeToggle");
        assertTrue(checked(phone, "adlModeToggle"));
        assertEquals("Settings could not be saved.", phone.lastToast());
        phone.find("goalLayout");

        // With the link down, the heart-rate row opens no picker, shows the disconnected toast and
        // closes the screen.
        phone.tap("mhr_layout");
        assertNull(phone.openDialog());
        assertEquals("The band is disconnected.", phone.lastToast());
        // closed: the band list, told to reconnect, has taken the request
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        // Once the band list has taken the hand-over, its isReconnect flag reads false.
        assertFalse(((DrivceSetupActivity) phone.top()).isReconnect);
    }
}
