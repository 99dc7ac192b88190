/*
 * Drives the daily goal screen against a simulated band, then checks where each saved goal ends
 * up: the stored profile, today's daily record, the cloud profile document and the band's
 * readback. storeToday seeds today's daily record before the screen opens, so that todaysRecord
 * finds a row after a save. picked reads the value an open number picker dialog shows. Tests that
 * need a different firmware change the band properties through the Bands rule before they connect.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.NumberPicker;

import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.miogo.R;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.ALPHA2;
import static com.obtenia.miogo.Dashboard.FUSE;
import static com.obtenia.miogo.Dashboard.storedProfile;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The daily goal (GoalActivity), opened from the Alpha 2 settings screen (extra "Alpha2") or from
 * the Fuse settings screen (no extra).
 */
@RunWith(AppTestRunner.class)
public class GoalActivityTest {

    /**
     * Holds the band definitions that tests may edit, as the calories test does with firmware,
     * before Dashboard.connected picks a band.
     */
    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /** The number the open picker dialog shows. */
    private static String picked(Phone phone) {
        // The name finds the picker's inner text field, so its parent is the NumberPicker itself.
        NumberPicker picker = (NumberPicker) phone.find("numberpicker_input").getParent();
        // getValue is an index into the displayed strings, not the goal, so the shown text has to
        // be looked up in that array.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /** Stores today's record, as a sync stores it. */
    private static void storeToday(int steps) {
        // Year, month and day are all read from one DateTime, so the record cannot straddle
        // midnight between separate now() calls.
        DateTime now = DateTime.now();
        DailyData today = new DailyData();
        today.setYear(now.getYear());
        today.setMonth(now.getMonthOfYear());
        today.setDay(now.getDayOfMonth());
        today.setStep(steps);
        new DataModel().insertDailyData(MiogoApplication.getIntence(), today);
    }

    /** Today's record, the only one stored, as the dashboard loads it. */
    private static DailyData todaysRecord() {
        DataModel daily = new DataModel();
        // Loads the stored daily rows into this model; GetData(0) is today's row only because each
        // test stores at most one record.
        daily.initDailyData(MiogoApplication.getIntence());
        return (DailyData) daily.GetData(0);
    }

    @Test
    public void stepsGoalIsSavedOnThePhoneInTodaysRecordInTheCloudProfileAndOnTheBand() throws Exception {
        // A record for today must exist before saving, since the goal is also written into today's
        // row.
        storeToday(4200);
        Phone phone = Dashboard.connected("ALPHA2").tap("goalLayout");

        assertEquals("Tap a goal to set it on your ALPHA2", text(phone, "textView1"));
        assertEquals(View.VISIBLE, phone.find("caloriesLayout").getVisibility());
        phone.tap("stepLayout");
        // The steps picker opens on the current goal of 10000.
        assertEquals("10000", picked(phone));
        // Index 20 of the steps list is 3000, as stepTxt then shows; the positive button is needed
        // to copy the choice into the screen.
        phone.pick("numberpicker_input", 20).dialog("positive");
        assertEquals("3000", text(phone, "stepTxt"));
        phone.tap("saveBtn");

        // A successful save closes the goal screen and returns to the Alpha 2 settings screen it
        // came from.
        assertTrue(phone.top() instanceof AlphaActivity);
        assertEquals("Settings saved.", phone.lastToast());
        ProfileData saved = storedProfile();
        // Goal type 1 stands for steps in all four places: the profile, today's row, the cloud
        // SelectedGoal and the band.
        assertEquals(1, saved.goalType);
        assertEquals(3000, saved.goalValue);
        DailyData row = todaysRecord();
        assertEquals(1, row.dailyGoalType);
        assertEquals(3000, row.dailyGoalValue);
        CbProfile.GoalSettings cloud = CbProfile.factory().goalSettings;
        assertEquals(1, cloud.SelectedGoal);
        assertEquals(3000, cloud.Steps);
        assertEquals("type 1 value 3000", BandReadback.goal(ALPHA2));
    }

    @Test
    public void distanceGoalIsKeptPerUnitAndSentToTheBandInMetres() throws Exception {
        storeToday(0);
        Phone phone = Dashboard.connected("FUSE").tap("goalLayout");
        assertEquals("Tap a goal to set it on your FUSE", text(phone, "textView1"));
        // With imperial units, the Fuse shows its distance goal of 2 in miles.
        assertEquals("2", text(phone, "distanceTxt"));
        assertEquals("mi", text(phone, "unitTxt"));
        // Index 4 of the distance list is 5 miles.
        phone.tap("distanceLayout").pick("numberpicker_input", 4).dialog("positive").tap("saveBtn");
        assertEquals(2, storedProfile().goalType);
        // The miles goal is kept in goalValue1 and the km goal in goalValue2, so each unit keeps
        // its own goal.
        assertEquals(5, storedProfile().goalValue1);
        // The band takes metres: 5 miles at 1610 m each gives 8050.
        assertEquals("type 2 value 8050", BandReadback.goal(FUSE));
        assertEquals(5, CbProfile.factory().goalSettings.Distance);
        // today's record takes the goal in metres, as the dashboard stores it
        assertEquals(8050, todaysRecord().dailyGoalValue);

        // metric, saved as the profile screen saves it
        MiogoApplication app = MiogoApplication.getIntence();
        // Unit 1 is metric, as the km label afterwards shows; saveData persists it the way the
        // profile screen does.
        app.pModel.profileData.unit = 1;
        app.pModel.saveData(app, false);
        phone.tap("goalLayout");
        // The km goal shows its own value of 3 and is not converted from the 5 miles.
        assertEquals("3", text(phone, "distanceTxt"));
        assertEquals("km", text(phone, "unitTxt"));
        // Index 9 of the km list is 10 km.
        phone.tap("distanceLayout").pick("numberpicker_input", 9).dialog("positive").tap("saveBtn");
        assertEquals(10, storedProfile().goalValue2);
        // Saving in km leaves the miles goal at 5.
        assertEquals(5, storedProfile().goalValue1);
        // 10 km goes to the band as 10000 metres.
        assertEquals("type 2 value 10000", BandReadback.goal(FUSE));
        assertEquals(10, CbProfile.factory().goalSettings.Distance);
    }

    @Test
    public void totalCaloriesNeedFirmware14OnTheAlpha2And18OnTheFuse() throws Exception {
        // With null as the target, both the Alpha 2 and the Fuse used below report firmware 1.5.
        bands.change(null, band -> band.addProperty("firmware", "1.5.0"));
        // Alpha 2 at 1.5: total calories offered.
        Phone phone = Dashboard.connected("ALPHA2").tap("goalLayout");
        assertEquals(View.VISIBLE, phone.find("caloriesLayout").getVisibility());
        phone.tap("caloriesLayout");
        // The calories picker opens on 300; index 16 gives 500.
        assertEquals("300", picked(phone));
        phone.pick("numberpicker_input", 16).dialog("positive");
        assertEquals("500", text(phone, "caloriseTxt"));
        phone.tap("saveBtn");
        assertEquals(3, storedProfile().goalType);
        assertEquals(500, storedProfile().goalValue);
        // adl 0 marks total calories; it becomes 1 once the goal switches to active calories.
        assertEquals(0, storedProfile().adl);
        assertEquals(500, CbProfile.factory().goalSettings.Calorie);
        assertEquals("type 3 value 500", BandReadback.goal(ALPHA2));

        // Fuse at 1.5, picked once the Alpha 2 is disconnected: total calories hidden, the goal
        // switches to active calories at once.
        phone.back().tap("disconnectLayout").dialog("positive");
        Dashboard.pick(phone, "FUSE").tap("goalLayout");
        assertEquals(View.GONE, phone.top().findViewById(R.id.caloriesLayout).getVisibility());
        // The active calories goal takes over the 500 already set, without any new pick.
        assertEquals("500", text(phone, "activeCaloriseTxt"));
        assertEquals(1, storedProfile().adl);
        // Lets the save that the switch triggered finish, so that its toast can be checked.
        Dashboard.run(phone, 0.2);
        assertEquals("Settings saved.", phone.lastToast());
        // Index 8 of the active calories list is 300.
        phone.tap("activeCaloriesLayout").pick("numberpicker_input", 8).dialog("positive");
        assertEquals("300", text(phone, "activeCaloriseTxt"));
        phone.tap("saveBtn");
        assertEquals(300, storedProfile().goalValue);
        // Total and active calories share goal type 3 on the band; only adl tells them apart.
        assertEquals("type 3 value 300", BandReadback.goal(FUSE));
    }

    @Test
    public void backLeavesTheGoalAsItWasAndWithoutTheBandItIsKeptOnThePhone() throws Exception {
        Phone phone = Dashboard.connected("FUSE").tap("goalLayout");
        // The type is captured before the edit so the test can show that back leaves it unchanged.
        int type = storedProfile().goalType;
        phone.tap("stepLayout").pick("numberpicker_input", 50).dialog("positive").back();
        assertTrue(phone.top() instanceof FuseSetupActivity);
        assertEquals(type, storedProfile().goalType);

        phone.tap("goalLayout");
        // The band's goal is read before the disconnect so the test can show that the failed save
        // leaves it alone.
        String onBand = BandReadback.goal(FUSE);
        Dashboard.band().Disconnect_MIO();
        phone.tap("stepLayout").pick("numberpicker_input", 50).dialog("positive").tap("saveBtn");
        assertTrue(phone.top() instanceof FuseSetupActivity);
        // The save is reported as failed because the band is gone, yet the profile and the cloud
        // still take the new steps goal, 6000 at index 50.
        assertEquals("Settings could not be saved.", phone.lastToast());
        assertEquals(1, storedProfile().goalType);
        assertEquals(6000, storedProfile().goalValue);
        assertEquals(6000, CbProfile.factory().goalSettings.Steps);
        assertEquals(onBand, BandReadback.goal(FUSE));
    }
}
