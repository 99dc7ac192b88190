/*
 * Shows one day's activity record taken from the application's tempData: steps, calories,
 * distance, the date, and progress toward the day's goal. onCreate sets the layout, binds views,
 * and calls initData only when tempData is set. initData fills the summary fields and a bar item
 * in the ScrollLayout. For type-3 records it derives the goal value from the user profile, and it
 * writes goal-specific text into txt1 to txt3 according to dailyGoalType. A worker thread then
 * recomputes the goal as a percentage and hands it to the round progress bar, while the delete
 * button asks for confirmation and removes the record through DeviceDataActivity.
 */
package com.obtenia.miogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.libs.base.view.RoundProgressBar;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.miogo.data.DailyData;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DailyDataAcitvity extends Activity {
    @BindView(R.id.barFrame)
    FrameLayout barFrame;
    @BindView(R.id.barView)
    ScrollLayout lst_views;
    @BindView(R.id.roundProgressBar)
    RoundProgressBar mRoundProgressBar;
    @BindView(R.id.textView1)
    TextView txt1;
    @BindView(R.id.textView2)
    TextView txt2;
    @BindView(R.id.textView3)
    TextView txt3;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.txtTime)
    TextView txtTime;
    /**
     * Wired by the generated ViewBinder. It closes this screen without changing any data.
     */
    @OnClick(R.id.backBtn) void backButtonClicked() {
        finish();
    }
    /**
     * Goal percentage written by the worker thread in initData. It starts at 0 and stays there
     * when the goal type matches no case.
     */
    private int progress = 0;
    /**
     * Set in onCreate before initData, which uses it to inflate the bar item.
     */
    private LayoutInflater inflater;
    /**
     * Shows a confirmation dialog, and the deletion happens only in its callback.
     */
    @OnClick(R.id.delete_button) void deleteButtonClicked() {
        InfoDialog.showDialogWithCustomOK(this, getString(R.string.delete_daily),getString(R.string.delete_daily_data_text), getString(R.string.button_delete ), new OnDialogClickListener() {
            @Override
            public void doThingByView(int index, int where, View view) {
            }
            @Override
            public void doThing(int index, int where, String str) {
                // Only index 0 triggers the delete; any other index leaves the screen open and the
                // record untouched.
                if (index==0){
                    DailyDataAcitvity.this.finish();
                    // finish only schedules the close, so the deletion still runs. The record
                    // passed is the same tempData this screen displayed.
                    DeviceDataActivity.getIntence().deleteOneData(MiogoApplication.getIntence().tempData);
                }
            }
        },1);

    }
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Must come before setContentView, because Android rejects window feature requests once
         // content has been set.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.dailydata);
         // Fills the @BindView fields and wires the @OnClick handlers, which requires the layout
         // set on the line before.
         ButterKnife.bind(this);
         this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Empties the ScrollLayout so that the bar item added in initData is its only child.
         this.lst_views.removeAllViews();
         // finish does not stop onCreate, so the else branch is what keeps initData from running
         // on a null record.
         if(MiogoApplication.getIntence().tempData==null){
             finish();
         }else{
             initData();
         }
     }
     @SuppressLint("NewApi")
     private void initData()
     {
         // The record is cast to DailyData. The worker thread below reads tempData again rather
         // than using this local.
         DailyData dd = (DailyData) MiogoApplication.getIntence().tempData;
         LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
         if (dd.type == 3)
         {
             this.titleTxt.setText(R.string.workout_heading_today_activity);
         }
         TextView txtSteps = (TextView)findViewById(R.id.txtSteps);
         txtSteps.setText(dd.step +"");
         TextView txtCals1 = (TextView)findViewById(R.id.txtCals1);
         txtCals1.setText(dd.calorie + "");
         TextView txtCals2 = (TextView)findViewById(R.id.txtCals2);
         // calorie and rmr are added as numbers before the string concatenation, so 320 and 1480
         // display as 1800.
         txtCals2.setText(dd.calorie + dd.rmr +"");
         String ddd;
         float scale;
         TextView txtDistance = (TextView)findViewById(R.id.txtDistance);
         // Unit 0 shows miles and any other unit shows kilometres. Both use ##0.00 with FLOOR
         // rounding, so a dist of 5678 in the km branch gives 5.678 and displays as 5.67, never
         // rounding up.
         if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
             scale = Utils.getResultToMilesEx(dd.dist) / 1000f;
             DecimalFormat fnum = new DecimalFormat("##0.00");
             fnum.setRoundingMode(RoundingMode.FLOOR);
             ddd = fnum.format(scale);
             txtDistance.setText(ddd +" "+getString(R.string.unit_miles));
         } else {
             DecimalFormat fnum = new DecimalFormat("##0.00");
             fnum.setRoundingMode(RoundingMode.FLOOR);
             ddd = fnum.format(dd.dist * 1.0 / 1000.0);
             txtDistance.setText(ddd +" "+getString(R.string.unit_km));
         }
         // The bar item repeats total calories, distance and steps, each paired with a label
         // string.
         View barView = this.inflater.inflate(R.layout.bar_item, null);
         TextView text11 = (TextView)barView.findViewById(R.id.text11);
         TextView text12 = (TextView)barView.findViewById(R.id.text12);
         text11.setText(dd.calorie + dd.rmr + "");
         text12.setText(R.string.text_title_cals);
         TextView text21 = (TextView)barView.findViewById(R.id.text21);
         TextView text22 = (TextView)barView.findViewById(R.id.text22);
         if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
             scale = Utils.getResultToMilesEx(dd.dist) / 1000f;
             DecimalFormat fnum = new DecimalFormat("##0.00");
             fnum.setRoundingMode(RoundingMode.FLOOR);
             String dist = fnum.format((double) scale);
             text21.setText(dist +" "+getString(R.string.unit_miles));
         } else {
             DecimalFormat fnum = new DecimalFormat("##0.00");
             fnum.setRoundingMode(RoundingMode.FLOOR);
             String dist = fnum.format(dd.dist * 1.0 / 1000.0);
             text21.setText(dist +" "+getString(R.string.unit_km));
         }
         text22.setText(R.string.text_title_distance);
         TextView text31 = (TextView)barView.findViewById(R.id.text31);
         TextView text32 = (TextView)barView.findViewById(R.id.text32);
         text31.setText(dd.step + "");
         text32.setText(R.string.text_capitalize_steps);
         this.lst_views.addView(barView);
         // Type-3 records with a non-empty syscTime show that string as is. All other records get
         // a date built from day, month and year.
         if ((dd.type != 3) || (StringUtils.isEmpty(dd.syscTime))) {
             txtTime.setText(DateUtils.getFormattedDate(dd.day,dd.month,dd.year,"MMMM dd, yyyy"));
         } else {
             this.txtTime.setText(dd.syscTime);
         }
         // For type-3 records the goal comes from the profile instead of the record. A distance
         // goal uses goalValue1 times 1610 for unit 0 or goalValue2 times 1000 otherwise, the same
         // factors the remaining-distance text divides by. Other goal types use goalValue.
         if (dd.type == 3) {
             if (dd.dailyGoalType == 2) {
                 if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                     dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610);
                 } else {
                     dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000);
                 }
             } else {
                 dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue);
             }
         }
         // dailyGoalType selects the text: 1 for steps, 2 for distance, 3 for calories. Any other
         // value leaves txt1 to txt3 as the layout set them.
         switch (dd.dailyGoalType) {
             case 3:
             int adl = 0;
             if (MiogoApplication.getIntence().pModel.profileData != null) {
                 adl = MiogoApplication.getIntence().pModel.profileData.adl;
             }

             // adl 0 measures the goal against total calories (calorie plus rmr); any other adl
             // uses active calories alone. With goal 2000, calorie 300 and rmr 1400, adl 0 shows
             // 1700 total and 300 calories to go.
             if (adl == 0){
                 txt1.setText(R.string.dailyWorkout_total_calories);
                 txt2.setText(dd.calorie + dd.rmr+"");
                 if (dd.dailyGoalValue > dd.calorie + dd.rmr){
                     txt3.setText(dd.dailyGoalValue - (dd.calorie + dd.rmr) + getString(R.string.workoutText_cals_to_goals));
                 }else{
                     txt3.setText(R.string.msg_workout_finished_the_goal);
                 }
             }else{
                 txt1.setText(R.string.workout_heading_active_calories);
                 txt2.setText(dd.calorie + "");
                 if (dd.dailyGoalValue > dd.calorie){
                     txt3.setText(dd.dailyGoalValue - dd.calorie + getString(R.string.workoutText_cals_to_goals));
                 }else{
                     txt3.setText(R.string.msg_workout_finished_the_goal);
                 }
             }
             break;
             case 2:
             TextView textView1 = this.txt1;
             textView1.setText(R.string.text_title_distance);
             String dist;
             float dist1,temp;
             DecimalFormat fnum;
             // Type-3 records compare the distance against the profile goal directly. Other
             // records compare it against dailyGoalValue.
             if (dd.type == 3) {
                 if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                     dist1 = Utils.getResultToMilesEx(dd.dist) / 1000f;
                     fnum = new DecimalFormat("##0.00");
                     fnum.setRoundingMode(RoundingMode.FLOOR);
                     dist = fnum.format(dist1);
                     txt2.setText(dist);
                     // goalValue1 is compared after scaling by 1610, but the remainder subtracts
                     // the converted distance from goalValue1 itself. That remainder is formatted
                     // without FLOOR, so DecimalFormat's default half-even rounding applies.
                     if (MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610 > dd.dist) {
                         temp = Utils.getResultToMilesEx(dd.dist) / 1000f;
                         scale = (float) ((MiogoApplication.getIntence().pModel.profileData.goalValue1 - temp));
                         fnum = new DecimalFormat("##0.00");
                         String str = fnum.format(scale);
                         txt3.setText(str + getString(R.string.workoutText_miles_to_goals));
                     } else {
                         txt3.setText(getString(R.string.msg_workout_finished_the_goal));
                     }
                 } else {
                     fnum = new DecimalFormat("##0.00");
                     fnum.setRoundingMode(RoundingMode.FLOOR);
                     dist = fnum.format(dd.dist * 1.0 / 1000.0);
                     txt2.setText(dist);
                     // With goalValue2 5 and dist 3250, 5000 > 3250 and temp is 3.25, so 1.75 is
                     // shown as the remaining amount.
                     if (MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000 > dd.dist) {
                         temp = (float) (dd.dist * 1.0) / 1000;
                         scale = (float) ((MiogoApplication.getIntence().pModel.profileData.goalValue2 - temp));
                         fnum = new DecimalFormat("##0.00");
                         String str = fnum.format(scale);
                         txt3.setText(str + getString(R.string.workoutText_km_to_goals));
                     } else {
                         txt3.setText(getString(R.string.msg_workout_finished_the_goal));
                     }
                 }
             } else {
                 if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                     dist1 = Utils.getResultToMilesEx(dd.dist) / 1000f;
                     fnum = new DecimalFormat("##0.00");
                     fnum.setRoundingMode(RoundingMode.FLOOR);
                     dist = fnum.format(dist1);
                     txt2.setText(dist);
                     if (dd.dailyGoalValue > dd.dist) {
                         // The remainder is taken in raw units and then divided. A goal of 8050
                         // and dist 3220 give 4830 / 1610, shown as 3.00.
                         scale = (float) ((dd.dailyGoalValue - dd.dist) * 1.0) / 1610f;
                         fnum = new DecimalFormat("##0.00");
                         String str = fnum.format(scale);
                         this.txt3.setText(str + this.txt3.getResources().getString(R.string.workoutText_miles_to_goals));
                     } else {
                         this.txt3.setText(this.txt3.getResources().getString(R.string.msg_workout_finished_the_goal));
                     }
                 } else {
                     fnum = new DecimalFormat("##0.00");
                     fnum.setRoundingMode(RoundingMode.FLOOR);
                     dist = fnum.format(dd.dist * 1.0 / 1000.0);
                     txt2.setText(dist);
                     if (dd.dailyGoalValue > dd.dist) {
                         scale = (float) ((dd.dailyGoalValue - dd.dist) * 1.0) / 1000f;
                         fnum = new DecimalFormat("##0.00");
                         String str = fnum.format(scale);
                         txt3.setText(str + getString(R.string.workoutText_km_to_goals));
                     } else {
                         txt3.setText(getString(R.string.msg_workout_finished_the_goal));
                     }
                 }
             }
             break;
             case 1:
             txt1.setText(R.string.text_capitalize_steps);
             txt2.setText(dd.step + "");
             // With a goal of 10000 and 7500 steps, 2500 remaining steps are shown. Reaching or
             // passing the goal shows the finished message instead.
             if (dd.dailyGoalValue > dd.step){
                 txt3.setText(dd.dailyGoalValue - dd.step + getString(R.string.workoutText_remaining_steps_to_goals));
             }else{
                 txt3.setText(getString(R.string.msg_workout_finished_the_goal));
             }
             break;
         }
         // Progress of the daily goal in percent, computed off the UI thread
         new Thread(() -> {
             int adl = 0;
             // Percentages below use integer division and truncate, so 4321 steps against a 10000
             // goal give 43.
             DailyData dailyData = (DailyData) MiogoApplication.getIntence().tempData;
             switch (dailyData.dailyGoalType){
                 case 2:
                     if (dailyData.type == 3) {
                         if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                             if (MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610 > dailyData.dist) {
                                 // For an unmet distance goal, a nonzero distance that truncates
                                 // to 0 is raised to 1. For example, 40 against 5000 gives 4000 /
                                 // 5000 = 0, which becomes 1, so any recorded distance shows some
                                 // progress.
                                 progress = dailyData.dist * 100 / (MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610);
                                 if (progress >= 100)
                                     progress = 99;
                                 if (progress == 0 && dailyData.dist > 0) {
                                     progress = 1;
                                 }
                             }else{
                                 // Meeting or passing the distance goal gives exactly 100.
                                 progress = 100;
                             }
                         } else {
                             if (MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000 > dailyData.dist) {
                                 progress = dailyData.dist * 100 / (MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000);
                                 if (progress >= 100)
                                     progress = 99;
                                 if (progress == 0 && dailyData.dist > 0) {
                                     progress = 1;
                                 }
                             }else{
                                 progress = 100;
                             }
                         }
                     } else {
                         // Non-type-3 records use the record's own dailyGoalValue, with the same
                         // 99 cap and minimum of 1 as above.
                         if (dailyData.dailyGoalValue > dailyData.dist) {
                             progress = dailyData.dist * 100 / dailyData.dailyGoalValue;
                             if (progress >= 100) {
                                 progress = 99;
                             }
                             if (progress == 0 && dailyData.dist > 0) {
                                 progress = 1;
                             }
                         }else{
                             progress = 100;
                         }
                     }
                     break;
                 case 1:
                     // Steps get no minimum of 1, so 40 steps against a 10000 goal show 0.
                     if (dailyData.dailyGoalValue > dailyData.step) {
                         progress = dailyData.step * 100 / dailyData.dailyGoalValue;
                     }else{
                         progress = 100;
                     }
                     break;
                 case 3:
                     adl = 0;
                     // adl stays 0 when the profile is missing, which selects total calories as in
                     // the text above.
                     if (MiogoApplication.getIntence().pModel.profileData != null)
                         adl = MiogoApplication.getIntence().pModel.profileData.adl;
                     if (adl == 0) {
                         if (dailyData.dailyGoalValue > dailyData.calorie + dailyData.rmr) {
                             progress = (dailyData.calorie + dailyData.rmr) * 100 / dailyData.dailyGoalValue;
                         }else{
                             progress = 100;
                         }
                         // This break ends the adl-0 path. The active-calories check below runs
                         // only when adl is nonzero.
                         break;
                     }
                     if (dailyData.dailyGoalValue > dailyData.calorie) {
                         progress = dailyData.calorie * 100 / dailyData.dailyGoalValue;
                     }else{
                         progress = 100;
                     }
                     break;
             }
             // Runs on the worker thread after the switch. An unmatched goal type passes the
             // field's current value, which is 0 on a fresh screen.
             mRoundProgressBar.setProgress(progress);
         }).start();
     }
}
