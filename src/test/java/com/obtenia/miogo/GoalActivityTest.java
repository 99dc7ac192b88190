package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obtenia.miogo.ConnectedBandSetUp.connect;
import static com.obtenia.miogo.ConnectedBandSetUp.profile;
import static com.obtenia.miogo.ConnectedBandSetUp.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The daily goal (GoalActivity), opened as the Alpha 2 settings screen opens it (extra "Alpha2")
 * or as the Fuse settings screen does (no extra).
 */
@RunWith(AppTestRunner.class)
public class GoalActivityTest {

    private static final String ALPHA2 = "C4:7C:8D:6A:00:05";
    private static final String FUSE = "C4:7C:8D:6A:00:03";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Phone phone;

    private void open(boolean fromAlpha2) throws Exception {
        phone.start(new Intent(MiogoApplication.getIntence(), GoalActivity.class)
                .putExtra(GoalActivity.ALPHA2_CALLER, fromAlpha2));
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The number the open picker dialog shows. */
    private String picked() {
        NumberPicker picker = (NumberPicker) phone.find("numberpicker_input").getParent();
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Test
    public void stepsGoalIsSavedOnThePhoneInTodaysRecordInTheCloudProfileAndOnTheBand() throws Exception {
        phone = new Phone();
        profile("goal-steps@example.com");
        MiogoApplication app = MiogoApplication.getIntence();
        DateTime now = DateTime.now();
        DailyData today = new DailyData();
        today.setYear(now.getYear());
        today.setMonth(now.getMonthOfYear());
        today.setDay(now.getDayOfMonth());
        today.setStep(4200);
        new DataModel().insertDailyData(app, today);
        MioDeviceConnection band = connect("MIO ALPHA2", ALPHA2);

        open(true);
        assertEquals("Tap a goal to set it on your ALPHA2", text("textView1"));
        assertEquals(View.VISIBLE, phone.find("caloriesLayout").getVisibility());
        phone.tap("stepLayout");
        assertEquals("10000", picked());
        phone.pick("numberpicker_input", 20).dialog("positive");
        assertEquals("3000", text("stepTxt"));
        phone.tap("saveBtn");

        assertNull(phone.top());
        assertNull(phone.lastToast());
        ProfileData saved = stored();
        assertEquals(1, saved.goalType);
        assertEquals(3000, saved.goalValue);
        DataModel daily = new DataModel();
        daily.initDailyData(app);
        DailyData row = (DailyData) daily.GetData(0);
        assertEquals(1, row.dailyGoalType);
        assertEquals(3000, row.dailyGoalValue);
        CbProfile.GoalSettings cloud = CbProfile.factory().goalSettings;
        assertEquals(1, cloud.SelectedGoal);
        assertEquals(3000, cloud.Steps);
        MioUserSetting.GoalData onBand = band.GetDailyGoal_MIO();
        assertEquals(1, onBand.goalData.goalType);
        assertEquals(3000, onBand.goalData.goalValue);
    }

    @Test
    public void distanceGoalIsKeptPerUnitAndSentToTheBandInMetres() throws Exception {
        phone = new Phone();
        ProfileData p = profile("goal-distance@example.com");
        MioDeviceConnection band = connect("MIO FUSE", FUSE);

        open(false);
        assertEquals("Tap a goal to set it on your FUSE", text("textView1"));
        assertEquals("2", text("distanceTxt"));
        assertEquals("mi", text("unitTxt"));
        phone.tap("distanceLayout").pick("numberpicker_input", 4).dialog("positive").tap("saveBtn");
        assertEquals(2, stored().goalType);
        assertEquals(5, stored().goalValue1);
        assertEquals(8050, band.GetDailyGoal_MIO().goalData.goalValue);
        assertEquals(5, CbProfile.factory().goalSettings.Distance);

        p.unit = 1;
        MiogoApplication.getIntence().pModel.saveData(MiogoApplication.getIntence(), false);
        open(false);
        assertEquals("3", text("distanceTxt"));
        assertEquals("km", text("unitTxt"));
        phone.tap("distanceLayout").pick("numberpicker_input", 9).dialog("positive").tap("saveBtn");
        assertEquals(10, stored().goalValue2);
        assertEquals(5, stored().goalValue1);
        assertEquals(2, band.GetDailyGoal_MIO().goalData.goalType);
        assertEquals(10000, band.GetDailyGoal_MIO().goalData.goalValue);
    }

    @Test
    public void totalCaloriesNeedFirmware14OnTheAlpha2And18OnTheFuse() throws Exception {
        File bands = folder.newFile("bands.json");
        Files.write(bands.toPath(), ("{\"bands\": ["
                + "{\"name\": \"MIO ALPHA2\", \"kind\": \"ALPHA2\", \"address\": \"" + ALPHA2 + "\", \"uid\": \"0A4C0005\", \"firmware\": \"1.5.0\"},"
                + "{\"name\": \"MIO FUSE\", \"kind\": \"FUSE\", \"address\": \"" + FUSE + "\", \"uid\": \"0A4C0003\", \"firmware\": \"1.5.0\"}"
                + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("miogo.bands", bands.getPath());
        try {
            phone = new Phone();
            profile("goal-calories@example.com");
            MioDeviceConnection alpha2 = connect("MIO ALPHA2", ALPHA2);

            // Alpha 2 at 1.5: total calories offered.
            open(true);
            assertEquals(View.VISIBLE, phone.find("caloriesLayout").getVisibility());
            phone.tap("caloriesLayout");
            assertEquals("300", picked());
            phone.pick("numberpicker_input", 16).dialog("positive");
            assertEquals("500", text("caloriseTxt"));
            phone.tap("saveBtn");
            assertEquals(3, stored().goalType);
            assertEquals(500, stored().goalValue);
            assertEquals(0, stored().adl);
            assertEquals(500, CbProfile.factory().goalSettings.Calorie);
            assertEquals(3, alpha2.GetDailyGoal_MIO().goalData.goalType);
            assertEquals(500, alpha2.GetDailyGoal_MIO().goalData.goalValue);

            // Fuse at 1.5: total calories hidden, the goal switches to active calories at once.
            MioDeviceConnection fuse = connect("MIO FUSE", FUSE);
            open(false);
            assertEquals(View.GONE, phone.top().findViewById(com.renvolix.android.miogo.R.id.caloriesLayout).getVisibility());
            assertEquals("500", text("activeCaloriseTxt"));
            assertEquals(1, stored().adl);
            phone.waitFor(0.2);
            assertEquals("Settings saved.", phone.lastToast());
            phone.tap("activeCaloriesLayout").pick("numberpicker_input", 8).dialog("positive");
            assertEquals("300", text("activeCaloriseTxt"));
            phone.tap("saveBtn");
            assertEquals(300, stored().goalValue);
            assertEquals(3, fuse.GetDailyGoal_MIO().goalData.goalType);
            assertEquals(300, fuse.GetDailyGoal_MIO().goalData.goalValue);
        } finally {
            System.clearProperty("miogo.bands");
        }
    }

    @Test
    public void withoutABandTheGoalIsKeptOnThePhoneAndBackLeavesItAsItWas() throws Exception {
        phone = new Phone();
        profile("goal-noband@example.com");

        open(false);
        assertEquals(View.GONE, phone.top().findViewById(com.renvolix.android.miogo.R.id.caloriesLayout).getVisibility());
        phone.tap("stepLayout").pick("numberpicker_input", 50).dialog("positive").back();
        assertNull(phone.top());
        assertEquals(2, stored().goalType);

        open(false);
        phone.tap("stepLayout").pick("numberpicker_input", 50).dialog("positive").tap("saveBtn");
        assertNull(phone.top());
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals(1, stored().goalType);
        assertEquals(6000, stored().goalValue);
        assertEquals(1, stored().adl);
        assertEquals(6000, CbProfile.factory().goalSettings.Steps);
    }
}
