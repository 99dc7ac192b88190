package com.obtenia.miogo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.AlphaReadback;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher: pickers show their labels
public class AlphaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultBands() {
        System.clearProperty("miogo.bands");
    }

    private static MioDeviceConnection band() {
        return MiogoApplication.getIntence().deviceConnection;
    }

    @Test
    public void maxHeartRateGoesToTheBandSqliteAndTheCloud() throws Exception {
        Phone phone = AlphaBand.open(false);
        assertEquals("182  bpm", AlphaBand.text(phone, "mhrTxt"));

        phone.tap("mhr_layout").type("numberpicker_input", "190").dialog("positive");

        assertEquals("190 bpm", AlphaBand.text(phone, "mhrTxt"));
        assertEquals("Settings saved.", phone.lastToast());
        assertFalse(ShadowToast.showedToast("Settings could not be saved."));
        assertEquals(190, AlphaReadback.userInfo(AlphaBand.MAC).maxHR);
        assertEquals("190", AlphaBand.stored("mhr"));
        assertEquals(190, CbProfile.factory().maxHeartRate);
    }

    @Test
    public void zoneModeSwitchesBetweenThreeAndFiveZones() throws Exception {
        Phone phone = AlphaBand.open(false);
        assertEquals("5-Zone", AlphaBand.text(phone, "modeTxt"));

        phone.tap("modeLayout").waitFor(2.5);

        assertEquals("1-Zone", AlphaBand.text(phone, "modeTxt"));
        assertEquals("type 1 max 182 3:127-145 5:91,109,127,145,163 audio false led true", AlphaReadback.zones(band()));
        assertEquals("0", AlphaBand.stored("modeType"));
        assertEquals(0, CbProfile.factory().zoneSettings.HRZoneMode);
        assertEquals("Settings saved.", phone.lastToast());

        phone.tap("modeLayout").waitFor(2.5);

        assertEquals("5-Zone", AlphaBand.text(phone, "modeTxt"));
        assertTrue(AlphaReadback.zones(band()).startsWith("type 0 "));
        assertEquals("1", AlphaBand.stored("modeType"));
        assertEquals(1, CbProfile.factory().zoneSettings.HRZoneMode);
    }

    @Test
    public void alertAudioAndLedGoToTheBand() throws Exception {
        Phone phone = AlphaBand.open(false);

        phone.tap("audioToggle").tap("ledToggle");

        assertTrue(AlphaReadback.zones(band()).endsWith("audio true led false"));
        assertEquals("1", AlphaBand.stored("audio"));
        assertEquals("0", AlphaBand.stored("alphaled"));
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertTrue(cloud.HRAlertAudioEnable);
        assertFalse(cloud.LEDAlert);
        assertEquals("Settings saved.", phone.lastToast());
    }

    @Test
    public void dailyActivityOrReviewMode() throws Exception {
        Phone phone = AlphaBand.open(false);
        // the band is in daily-activity mode: the goal shows, the review screens don't
        assertTrue(((CompoundButton) phone.find("adlModeToggle")).isChecked());
        assertEquals(View.GONE, phone.top().findViewById(R.id.customizeReviewLayout).getVisibility());

        phone.tap("adlModeToggle");

        assertEquals(AlphaActivity.REVIEW_MODE, AlphaReadback.option(AlphaBand.MAC));
        assertEquals(View.GONE, phone.top().findViewById(R.id.goalLayout).getVisibility());
        phone.find("customizeReviewLayout");
        assertEquals("Settings saved.", phone.lastToast());

        // opened again, the screen shows the mode the band reports
        phone.back().start(new Intent(phone.top(), AlphaActivity.class));
        assertFalse(((CompoundButton) phone.find("adlModeToggle")).isChecked());
        phone.tap("adlModeToggle");
        assertEquals(AlphaActivity.ADL_MODE, AlphaReadback.option(AlphaBand.MAC));
        phone.find("goalLayout");
    }

    @Test
    public void firmwareBelow1_4_14AsksForAnUpdate() throws Exception {
        File bands = folder.newFile("bands.json");
        Files.write(bands.toPath(), ("{\"bands\": [{\"name\": \"MIO ALPHA2\", \"kind\": \"ALPHA2\","
                + " \"address\": \"C4:7C:8D:6A:00:15\", \"uid\": \"0A4C0015\", \"firmware\": \"1.4.10\","
                + " \"battery\": 60, \"rssi\": -60, \"heartRates\": [70]}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("miogo.bands", bands.getPath());
        Phone phone = AlphaBand.open(AlphaBand.toBandList(), "C4:7C:8D:6A:00:15", "0A4C0015", false);
        assertEquals("1.4.10", AlphaBand.text(phone, "firmware_version_text"));
        // the toggle is locked off: review mode
        phone.find("customizeReviewLayout");
        assertEquals(View.GONE, phone.top().findViewById(R.id.goalLayout).getVisibility());

        phone.tap("adlModeToggle");

        assertFalse(((CompoundButton) phone.find("adlModeToggle")).isChecked());
        assertEquals("Please update the band's firmware to use this feature.",
                shadowOf((AlertDialog) phone.openDialog()).getMessage().toString());
        assertEquals(AlphaActivity.ADL_MODE, AlphaReadback.option("C4:7C:8D:6A:00:15"));
    }

    @Test
    public void renameSendsTheNameAndKeepsTheLabel() throws Exception {
        Phone phone = AlphaBand.open(false);
        assertEquals("ALPHA2", AlphaBand.text(phone, "textViewDeviceName"));

        phone.tap("editNameLayout");
        assertEquals("ALPHA2", AlphaBand.text(phone, "editTextDeviceName"));
        phone.type("editTextDeviceName", "Runner").tap("doneBtn").waitFor(0.6);

        // the band takes the typed name; the label, with the band's suffix, is kept in SQLite
        assertEquals("Runner", AlphaReadback.name(AlphaBand.MAC));
        assertEquals("Runner-ALPHA2", MiogoApplication.getIntence().dModel.getDeviceName(
                MiogoApplication.getIntence(), AlphaBand.MAC, AlphaBand.UID));
        assertTrue(phone.top() instanceof DrivceSetupActivity);
    }

    @Test
    public void openedAfterConnectingItPushesTheSettings() throws Exception {
        Phone phone = AlphaBand.toBandList();
        assertNull(AlphaReadback.userInfo(AlphaBand.MAC));

        AlphaBand.open(phone, AlphaBand.MAC, AlphaBand.UID, true).waitFor(2.6);

        assertEquals("type 0 max 182 3:127-145 5:91,109,127,145,163 audio false led true", AlphaReadback.zones(band()));
        assertEquals(182, AlphaReadback.userInfo(AlphaBand.MAC).maxHR);
        assertEquals("Settings saved.", phone.lastToast());
        assertEquals("182", AlphaBand.stored("mhr"));
        CbProfile.ZoneSettings cloud = CbProfile.factory().zoneSettings;
        assertFalse(cloud.HRAlertAudioEnable);
        assertTrue(cloud.LEDAlert);
    }

    @Test
    public void doneGoesToTheDashboard() throws Exception {
        Phone phone = AlphaBand.open(false);

        phone.tap("doneBtn");

        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertTrue(band().isConnected());
    }

    @Test
    public void disconnectAsksFirstThenTheBandListEndsTheLink() throws Exception {
        Phone phone = AlphaBand.open(false);

        phone.tap("disconnectLayout").dialog("negative");
        assertTrue(phone.top() instanceof AlphaActivity);
        phone.tap("disconnectLayout").dialog("positive").waitFor(0.2);

        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertFalse(band().isConnected());
    }

    @Test
    public void opensZoneTrainingGoalWorkoutAndReviewScreensAndTimers() throws Exception {
        Phone phone = AlphaBand.open(false);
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
                assertFalse(intent.getBooleanExtra(AlphaActivity.INTENT_EXTRA_ISREVIEW, true));
            }
            phone.back();
            assertTrue(phone.top() instanceof AlphaActivity);
        }
        phone.tap("adlModeToggle").tap("customizeReviewLayout");
        assertTrue(phone.top().getIntent().getBooleanExtra(AlphaActivity.INTENT_EXTRA_ISREVIEW, false));
    }

    @Test
    public void whenTheLinkDropsTheScreenRefusesAndAsksTheBandListToReconnect() throws Exception {
        Phone phone = AlphaBand.open(false);
        band().Disconnect_MIO();
        phone.pump();

        // the mode can't be sent: the toggle goes back, with the failure toast
        phone.tap("adlModeToggle");
        assertTrue(((CompoundButton) phone.find("adlModeToggle")).isChecked());
        assertEquals("Settings could not be saved.", phone.lastToast());
        phone.find("goalLayout");

        phone.tap("mhr_layout");
        assertNull(phone.openDialog());
        assertEquals("The band is disconnected.", phone.lastToast());
        // closed: the band list, told to reconnect, has taken the request
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        assertFalse(((DrivceSetupActivity) phone.top()).isReconnect);
    }
}
