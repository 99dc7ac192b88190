/*
 * Lets the user export workout data as a CSV file, either all records or a chosen date range, and
 * passes the resulting Uri to WorkoutCSVForwarder. After binding the views, onCreate calls
 * initClickListen. That method sets a default range of the last seven days and makes the from and
 * to rows open date pickers that rewrite the stored date strings, which extractRange later parses.
 * showProgress and closeProgress share a Handler that schedules and cancels a timeout for the
 * loading dialog.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.util.WorkoutCSVExtractor;
import com.obtenia.miogo.util.WorkoutCSVForwarder;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WorkoutExtractActivity extends Activity {

    private Handler conHandler = new Handler();
    /**
     * The runnable is posted by showProgress and removed by closeProgress. When its delay runs
     * out, it closes the dialog on the UI thread.
     */
    private Runnable conRunnable = () -> runOnUiThread(() -> closeProgress(false));
    private Dialog progressDialog;
    @BindView(R.id.fromTxt)
    TextView mTVFrom;
    @BindView(R.id.toTxt)
    TextView mTVTo;

    private String mFromDateStr;
    private String mToDateStr;

    /**
     * These are the start values given to the date dialog. A row click overwrites them from the
     * stored string, with the month 0-based as Calendar returns it.
     */
    private int year, month, day;

    private FileOutputStream mCSVStream = null;
    private Uri mCSVUri = null;

    @OnClick(R.id.extractAllBtn)
    void extractAll() {
        try {
            // A null Uri is reported to the user with a dialog; a thrown exception is logged
            // and reported with the same dialog.
            Uri outputUri = WorkoutCSVExtractor.genFile(this);
            if (outputUri != null) {
                WorkoutCSVForwarder.kick(outputUri, this);
            } else {
                InfoDialog.showInfoDialog(this, (dialog, which) -> {
                }, getString(R.string.workout_extract_all_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            InfoDialog.showInfoDialog(this, (dialog, which) -> {
            }, getString(R.string.workout_extract_all_error));
        }
    }


    @OnClick(R.id.extractRangeBtn)
    void extractRange() {
        // Reads back the two stored strings, which must be in the numeric year-month-day form
        // written by initClickListen or returned by the date dialog.
        final DateTimeFormatter yyyyMMdd = DateTimeFormat.forPattern("YYYY-MM-dd");
        final DateTime from = DateTime.parse(mFromDateStr, yyyyMMdd);
        final DateTime to = DateTime.parse(mToDateStr, yyyyMMdd);

        try {
            Uri outputUri = WorkoutCSVExtractor.genFile(this, from, to);
            if (outputUri != null) {
                WorkoutCSVForwarder.kick(outputUri, this);
            } else {
                InfoDialog.showInfoDialog(this, (dialog, which) -> {
                }, getString(R.string.workout_extract_date_range_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            InfoDialog.showInfoDialog(this, (dialog, which) -> {
            }, getString(R.string.workout_extract_date_range_error));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workout_extract);

        // Binding has to come before initClickListen, which writes to mTVFrom and mTVTo.
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initClickListen();
    }


    private boolean validateForm() {

        return true;
    }


    private void initClickListen() {
        // The default range ends today and starts seven days earlier. For example, on the 10th of
        // a month, from is the 3rd and to is the 10th, both printed as yyyy-MM-dd and displayed
        // through DateUtils.
        DateTime dateTime = DateTime.now();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

        year = dateTime.getYear();
        month = dateTime.getMonthOfYear();
        day = dateTime.getMonthOfYear();

        DateTime sinceTime = dateTime.minusDays(7);
        mFromDateStr = fmt.print(sinceTime);
        mTVFrom.setText(DateUtils.getStringDateFormat(mFromDateStr));

        mToDateStr = fmt.print(dateTime);
        mTVTo.setText(DateUtils.getStringDateFormat(mToDateStr));

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.fromLayout);
        titleLayout.setOnClickListener(v -> {
            // Seeds the picker with the current from date. The string is split into numbers, and
            // Calendar months are 0-based, so a middle field of 03 becomes month 2, and that is
            // the value passed to DateDialog.
            Calendar ymd = CalFromYMDStr(mFromDateStr);
            year = ymd.get(Calendar.YEAR);
            month = ymd.get(Calendar.MONTH);
            day = ymd.get(Calendar.DAY_OF_MONTH);
            InfoDialog.DateDialog(WorkoutExtractActivity.this, getString(R.string.hint_from), new OnDialogClickListener() {
                @Override
                public void doThing(int resultCode, int wichOne, String msg) {
                    // Only choice 1 stores the returned text. msg is kept unchanged, so
                    // extractRange later parses whatever form the dialog returns.
                    if (wichOne == 1) {
                        mFromDateStr = msg;
                        mTVFrom.setText(DateUtils.getStringDateFormat(msg));
                    }
                }

                @Override
                public void doThingByView(int resultCode, int wichOne, View theView) {

                }
            }, year, month, day);
        });

        titleLayout = (RelativeLayout) findViewById(R.id.toLayout);
        titleLayout.setOnClickListener(v -> {
            Calendar ymd = CalFromYMDStr(mToDateStr);
            year = ymd.get(Calendar.YEAR);
            month = ymd.get(Calendar.MONTH);
            day = ymd.get(Calendar.DAY_OF_MONTH);
            InfoDialog.DateDialog(WorkoutExtractActivity.this, getString(R.string.hint_to), new OnDialogClickListener() {
                @Override
                public void doThing(int resultCode, int wichOne, String msg) {
                    if (wichOne == 1) {
                        mToDateStr = msg;
                        mTVTo.setText(DateUtils.getStringDateFormat(msg));
                    }
                }

                @Override
                public void doThingByView(int resultCode, int wichOne, View theView) {

                }
            }, year, month, day);
        });
    }


    private Calendar CalFromYMDStr(String mstr) {
        // Expects fields in year-month-day order. A string with fewer than three dash-separated
        // parts throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] talkinTime = mstr.split("-");
        return getCalendar(Integer.valueOf(talkinTime[0]), Integer.valueOf(talkinTime[1]), Integer.valueOf(talkinTime[2]));
    }

    // month is 1-based here; Calendar expects 0-based months
    private Calendar getCalendar(int year, int month, int day) {
        // getInstance starts at the current moment, so the hour, minute and second stay as they
        // are now and only the date fields are replaced.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        return cal;
    }

    public void closeProgress(boolean timeOut) {
        // Cancels any pending timeout first, so the runnable cannot close a later dialog after
        // this one is gone.
        try {
            conHandler.removeCallbacks(conRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
        // The toast appears only when a caller passes true. The scheduled runnable passes false,
        // so when it expires it only dismisses the dialog.
        if (timeOut) {
            InfoDialog.showToast(this
                    .getApplicationContext(), this.getString(R.string.toast_set_failed));
        }
    }

    public void showProgress(boolean cancelBale, int sec) {
        // Closing first leaves at most one dialog and one pending timeout. sec is in seconds, so a
        // sec of 15 posts the timeout after 15000 ms.
        closeProgress(false);

        try {
            conHandler.postDelayed(conRunnable, (sec * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = InfoDialog.createLoadingDialog(this,
                this.getString(R.string.loadingDialog_msg_please_wait), cancelBale);
        progressDialog.show();
    }
}
