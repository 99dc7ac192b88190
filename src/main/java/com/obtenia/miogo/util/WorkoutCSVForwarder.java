package com.obtenia.miogo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvolix.android.miogo.R;

/**
 * Hands a CSV file made by WorkoutCSVExtractor to the apps that can send it (mail, drive...).
 */
public class WorkoutCSVForwarder {

    public static void kick(Uri csvUri, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_STREAM, csvUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.workout_csv_subject));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.workout_csv_share_title)));
    }
}
