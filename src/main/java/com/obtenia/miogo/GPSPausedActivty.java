/*
 * Shows a title-less paused notice with a time string supplied by the starting intent. Resume
 * finishes with the default result, and Exit finishes with RESULT_CODE_EXIT, so a caller that
 * started this screen for a result can tell the two choices apart.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;

public class GPSPausedActivty extends Activity {

    /**
     * 11 differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so it cannot be mistaken
     * for either.
     */
    public static int RESULT_CODE_EXIT = 11;

    public static String INTENT_EXTRA_TIME = "INTENT_EXTRA_TIME";

    View resumeButton;

    View exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gps_paused_activity);
        resumeButton = findViewById(R.id.buttonResume);
        exitButton = findViewById(R.id.buttonExit);

        TextView timeText = (TextView) findViewById(R.id.textTime);
        // The extra is passed as-is as the format argument of the string resource.
        timeText.setText(getResources().getString(R.string.gpspaused_notification_text, getIntent().getStringExtra(INTENT_EXTRA_TIME)));
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_EXIT);
                finish();
            }
        });

    }

}
