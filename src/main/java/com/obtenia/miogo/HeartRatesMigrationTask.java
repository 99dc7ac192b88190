/*
 * Runs a one-time background pass that copies heart-rate samples held in two workout models into
 * their stored activity records, showing a horizontal progress dialog meanwhile. A preference flag
 * read in the constructor gates every stage. onPreExecute shows the dialog, doInBackground walks
 * the alpha model and then the fuse model while publishing a percentage of their combined count,
 * and onPostExecute dismisses the dialog and clears the flag so later runs do nothing.
 */
package com.obtenia.miogo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.model.DataModel;

public class HeartRatesMigrationTask extends AsyncTask<Void, Integer, Void> {
    private DataModel mFuseWorkoutModel;
    private DataModel mAlphaWorkoutModel;
    private ProgressDialog mProgress;
    private String mMessage;
    private SharedPreferences mPreferences;
    private boolean mNeedToPerformMigration;

    public HeartRatesMigrationTask(Context context, DataModel fuseWorkoutModel, DataModel alphaWorkoutModel) {
        this.mMessage = context.getString(R.string.info_message_housekeeping);
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mProgress = new ProgressDialog(context);
        this.mFuseWorkoutModel = fuseWorkoutModel;
        this.mAlphaWorkoutModel = alphaWorkoutModel;
        // Defaults to true, so a device with no stored value performs the migration.
        this.mNeedToPerformMigration = mPreferences.getBoolean("needToPerformMigration", true);
    }

    @Override
    protected void onPreExecute() {
        if (mNeedToPerformMigration) {
            mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.setMessage(mMessage);
            mProgress.setProgress(0);
            mProgress.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (mNeedToPerformMigration) {
            // The combined count is the shared denominator for both loops, so progress runs
            // continuously across the two models.
            int sumWorkouts = mAlphaWorkoutModel.DatasCount() + mFuseWorkoutModel.DatasCount();
            for (int i = 0; i < mAlphaWorkoutModel.DatasCount(); i++) {
                WorkoutData workout = (WorkoutData) mAlphaWorkoutModel.GetData(i);
                // The activity key joins the stored user id (empty when none is saved) with the
                // workout date.
                CbActivity cbWorkout = CbActivity.getById("p::" + mPreferences.getString("userId", "") + "::workout::" + workout.date);

                // Store heart rates only for short workouts that have samples locally but none in the stored activity
                if ((workout.exerciseHour > 0 || workout.exerciseMinute > 0 || workout.exerciseSecond > 0) &&
                        workout.exerciseHour < 2 && workout.getHeartRateArray().size() > 0 && cbWorkout.getHeartRates().size() == 0) {
                    WorkoutData.addHRSampleRecorder(workout.getHeartRateArray());
                    workout.saveToCB();
                }
                // Reports the share reached before this item. With 3 alpha and 2 fuse workouts,
                // i=1 gives 1/5 of 100, which is 20.
                publishProgress((int) (((float) i / (float) sumWorkouts) * 100f));
            }

            for (int i = 0; i < mFuseWorkoutModel.DatasCount(); i++) {
                WorkoutData workout = (WorkoutData) mFuseWorkoutModel.GetData(i);
                CbActivity cbWorkout = CbActivity.getById("p::" + mPreferences.getString("userId", "") + "::workout::" + workout.date);

                if ((workout.exerciseHour > 0 || workout.exerciseMinute > 0 || workout.exerciseSecond > 0) &&
                        workout.exerciseHour < 2 && workout.getHeartRateArray().size() > 0 && cbWorkout.getHeartRates().size() == 0) {
                    WorkoutData.addHRSampleRecorder(workout.getHeartRateArray());
                    workout.saveToCB();
                }
                // Offsets by the alpha count so the percentage continues. With the same counts,
                // fuse i=1 gives 4/5, which is 80, so the bar never reports 100.
                publishProgress((int) (((float) (i + mAlphaWorkoutModel.DatasCount()) / (float) sumWorkouts) * 100f));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Updates are dropped once the dialog is no longer showing.
        if (mNeedToPerformMigration && mProgress.isShowing())
            mProgress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mNeedToPerformMigration && mProgress.isShowing()) {
            mProgress.dismiss();
            // The flag is cleared only if the dialog was still showing here. apply() persists the
            // change asynchronously.
            mPreferences.edit().putBoolean("needToPerformMigration", false).apply();
        }
    }
}
