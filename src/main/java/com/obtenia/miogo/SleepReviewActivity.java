/*
 * Shows one sleep session that arrives as a serializable Intent extra. The screen has a dated
 * header, rows of values, percentage labels over a stacked bar, and a pie chart drawn as a 12-hour
 * dial with two hand images. onCreate binds the views, reads the session and fills all text, then
 * styles both charts. addSleepDataPointsToChart then fills the pie and computes the two hand
 * angles. Those angles and the offset of the light-sleep label are applied in
 * onWindowFocusChanged, because they need measured view sizes. If the session extra is missing,
 * the activity finishes without any setup.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.utils.SleepUtils;
import com.shinobicontrols.charts.ChartFragment;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.PieSeries;
import com.shinobicontrols.charts.PieSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

import static butterknife.ButterKnife.findById;

public class SleepReviewActivity extends Activity {
    /**
     * Null only when the launching Intent lacked the extra, and in that case none of the setup
     * methods that read it are reached.
     */
    private SleepSessionData mSleepSession;

    /**
     * Keys for the extras sent to SleepInfoActivity, whose values are string resource ids (ints),
     * not text.
     */
    public static final String EXTRA_INFO = "com.renvolix.android.testapp.sleepInfo";
    public static final String EXTRA_INFO_TITLE = "com.renvolix.android.testapp.sleepInfoTitle";

    @BindView(R.id.textview_date) TextView mSleepDateTextView;

    @BindView(R.id.layout_sleep_review_header) View mScreenTitleView;
    /**
     * Not bound by annotation, because it lives inside the header layout and is looked up in
     * initializeTextViews.
     */
    Button mBackButton;

    @BindView(R.id.item_resting_hr) View mRestingHrItemView;
    @BindView(R.id.item_sleep_efficiency) View mSleepEfficiencyItemView;
    @BindView(R.id.item_time_in_bed) View mTimeInBedItemView;
    @BindView(R.id.item_time_asleep) View mTimeAsleepItemView;
    @BindView(R.id.item_time_awake) View mTimeAwakeItemView;
    @BindView(R.id.item_time_light_sleep) View mTimeInLightSleepItemView;
    @BindView(R.id.item_time_deep_sleep) View mTimeInDeepSleepItemView;

    @BindView(R.id.imageview_hour_hand_1) ImageView mHourHand1ImageView;
    @BindView(R.id.imageview_hour_hand_2) ImageView mHourHand2ImageView;
    /**
     * Hand angles in degrees, written by addSleepDataPointsToChart and applied to the images in
     * updateHourHandsRotation. They stay 0 until the first of these runs.
     */
    private double mHourHand1RotationDegrees;
    private double mHourHand2RotationDegrees;

    @BindView(R.id.textview_resting_hr) TextView mChartRestingHrTextView;
    @BindView(R.id.textview_awake) TextView mAwakeTextView;
    @BindView(R.id.textview_light) TextView mLightTextView;
    @BindView(R.id.textview_deep) TextView mDeepTextView;

    @BindView(R.id.textview_summary) TextView mSummaryTextView;

    /**
     * The value labels inside each list row. Every row reuses the same child id, so each is found
     * by searching only within its own row view.
     */
    TextView mRestingHrTextView;
    TextView mSleepEfficiencyTextView;
    TextView mTimeInBedTextView;
    TextView mTimeAsleepTextView;
    TextView mTimeAwakeTextView;
    TextView mTimeInLightSleepTextView;
    TextView mTimeInDeepSleepTextView;

    ShinobiChart mShinobiChart;
    ShinobiChart mStackedShinobiChart;
    /**
     * The series reads its points from this adapter once they are wired together in onCreate.
     */
    PieSeries mSeries = new PieSeries();
    DataAdapter<String,Integer> mDataAdapter = new SimpleDataAdapter<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sleep_review);
        // Binding must follow setContentView, or the annotated ids would not be found.
        ButterKnife.bind(this);
        // The extra's key is itself read from a string resource, so the sender must use the same
        // resource.
        mSleepSession = (SleepSessionData) getIntent().getSerializableExtra(
                getString(R.string.extra_sleep_session));
        if (mSleepSession == null) {
            Timber.e("SleepSession was null - exiting sleep review screen.");
            finish();

        } else {
            // Text setup runs before the charts are touched, and both depend on mSleepSession
            // being non-null.
            setupUi();
            // Both charts come from fragments declared in the layout, and the cast assumes they
            // are ChartFragment instances.
            mShinobiChart = ((ChartFragment)getFragmentManager().findFragmentById(R.id.chart)).getShinobiChart();
            mStackedShinobiChart = ((ChartFragment)getFragmentManager().findFragmentById(R.id.stacked_chart)).getShinobiChart();
            mSeries.setDataAdapter(mDataAdapter);
            SleepUtils.styleChart(mShinobiChart, mSeries);
            SleepUtils.styleStackedChart(mStackedShinobiChart,
                    mSleepSession.getTotalTimeAwakeMinutes(),
                    mSleepSession.getTotalTimeInLightSleepMinutes(),
                    mSleepSession.getTotalTimeInDeepSleepMinutes());
            // Filled after styleChart so the series already carries its style, whose colors and
            // rotation are then set here.
            addSleepDataPointsToChart(mSleepSession);
        }
    }

    private void setupUi() {
        initializeTextViews();
        setupStaticListview();
        setupInfoButtons();
    }

    private void initializeTextViews() {
        // Prints the session start as the full month name, a two-digit day and a four-digit year.
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMMM dd, yyyy");
        mSleepDateTextView.setText(dtf.print(mSleepSession.getStartTime()));

        // Searching each row view for the shared id textview_value yields that row's own label.
        mRestingHrTextView = findById(mRestingHrItemView, R.id.textview_value);
        mSleepEfficiencyTextView = findById(mSleepEfficiencyItemView, R.id.textview_value);
        mTimeInBedTextView = findById(mTimeInBedItemView, R.id.textview_value);
        mTimeAsleepTextView = findById(mTimeAsleepItemView, R.id.textview_value);
        mTimeAwakeTextView = findById(mTimeAwakeItemView, R.id.textview_value);
        mTimeInLightSleepTextView = findById(mTimeInLightSleepItemView, R.id.textview_value);
        mTimeInDeepSleepTextView = findById(mTimeInDeepSleepItemView, R.id.textview_value);

        final TextView screenTitleTextView = findById(mScreenTitleView, R.id.screen_title);
        screenTitleTextView.setText(R.string.screen_title_sleep_review);
        mBackButton = findById(mScreenTitleView, R.id.button_back);
        mBackButton.setVisibility(View.VISIBLE);
        // The back button is hidden by default in the shared header, so it is made visible and
        // closes this screen.
        mBackButton.setOnClickListener(v -> finish());
    }

    private void setupStaticListview() {
        ((TextView) findById(mRestingHrItemView, R.id.textview_title))
                .setText(R.string.sleep_resting_hr);
        ((TextView) findById(mSleepEfficiencyItemView, R.id.textview_title))
                .setText(R.string.sleep_efficiency);
        ((TextView) findById(mTimeInBedItemView, R.id.textview_title))
                .setText(R.string.sleep_time_in_bed);
        ((TextView) findById(mTimeAsleepItemView, R.id.textview_title))
                .setText(R.string.sleep_time_asleep);
        ((TextView) findById(mTimeAwakeItemView, R.id.textview_title))
                .setText(R.string.sleep_time_awake);
        ((TextView) findById(mTimeInLightSleepItemView, R.id.textview_title))
                .setText(R.string.sleep_time_in_light_sleep);
        ((TextView) findById(mTimeInDeepSleepItemView, R.id.textview_title))
                .setText(R.string.sleep_time_in_deep_sleep);

        final int totalTimeAwakeMinutes    = mSleepSession.getTotalTimeAwakeMinutes();
        final int totalTimeInLightMinutes  = mSleepSession.getTotalTimeInLightSleepMinutes();
        final int totalTimeInDeepMinutes   = mSleepSession.getTotalTimeInDeepSleepMinutes();
        // Time in bed is the whole session length and is the denominator for every percentage
        // below.
        final int totalTimeInBedMinutes    = mSleepSession.getTotalTimeMinutes();

        // Each percentage is rounded on its own, so they need not total 100. For example, 160
        // minutes of each stage in 480 gives 33.33, and each becomes 33, for a sum of 99.
        final int totalTimeAwakePercent = (int) Math.round(
                ((double) totalTimeAwakeMinutes / totalTimeInBedMinutes * 100d));
        final int totalTimeInLightPercent = (int) Math.round(
                ((double) totalTimeInLightMinutes / totalTimeInBedMinutes * 100d));
        final int totalTimeInDeepPercent = (int) Math.round(
                ((double) totalTimeInDeepMinutes / totalTimeInBedMinutes * 100d));

        // A stage under half a percent rounds to 0, and its label is hidden with INVISIBLE, which
        // still keeps its space in the layout.
        if (totalTimeAwakePercent == 0){
            mAwakeTextView.setVisibility(View.INVISIBLE);
        } else {
            mAwakeTextView.setText(String.format(
                    getString(R.string.sleep_stacked_awake_label),
                    totalTimeAwakePercent));
        }

        if (totalTimeInLightPercent == 0) {
            mLightTextView.setVisibility(View.INVISIBLE);
        } else {
            mLightTextView.setText(String.format(
                    getString(R.string.sleep_stacked_light_label),
                    totalTimeInLightPercent));
        }

        if (totalTimeInDeepPercent == 0) {
            mDeepTextView.setVisibility(View.INVISIBLE);
        } else {
            mDeepTextView.setText(String.format(
                    getString(R.string.sleep_stacked_deep_label),
                    totalTimeInDeepPercent));
        }

        final int restingHeartRate = mSleepSession.getAverageRestingHeartRate();
        String restingHrText;
        // An average of 0 is treated as no reading, and the same text goes to both the chart label
        // and the list row.
        if (restingHeartRate != 0) {
            restingHrText = Integer.toString(restingHeartRate);
        } else {
            restingHrText = getString(R.string.no_resting_hr);
        }
        mChartRestingHrTextView.setText(restingHrText);
        mRestingHrTextView.setText(restingHrText);
        // Efficiency is shown as the raw integer, which the summary and the row's own format
        // string each decorate.
        String sleepEfficiency = Integer.toString(mSleepSession.getSleepEfficiency());
        String timeInBedMinutes = SleepUtils.convertMinutesToFormattedString(totalTimeInBedMinutes);
        String timeAsleepMinutes = SleepUtils.convertMinutesToFormattedString(
                mSleepSession.getTimeAsleepMinutes());
        // The summary format receives time in bed, time asleep and efficiency, in that order.
        mSummaryTextView.setText(String.format(
                getString(R.string.sleep_summary),
                timeInBedMinutes, timeAsleepMinutes, sleepEfficiency));
        mSleepEfficiencyTextView.setText(String.format(
                getString(R.string.sleep_efficiency_value), sleepEfficiency));
        mTimeInBedTextView.setText(timeInBedMinutes);
        mTimeAsleepTextView.setText(timeAsleepMinutes);
        mTimeAwakeTextView.setText(SleepUtils.convertMinutesToFormattedString(totalTimeAwakeMinutes));
        mTimeInLightSleepTextView.setText(SleepUtils.convertMinutesToFormattedString(totalTimeInLightMinutes));
        mTimeInDeepSleepTextView.setText(SleepUtils.convertMinutesToFormattedString(totalTimeInDeepMinutes));
    }

    private void setupInfoButtons() {
        // button_info is looked up within each row, so the same id gives a separate button for the
        // resting heart rate row and the efficiency row.
        final Button restingHrInfoButton = findById(mRestingHrItemView, R.id.button_info);
        restingHrInfoButton.setVisibility(View.VISIBLE);
        restingHrInfoButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, SleepInfoActivity.class);
            // Both extras carry resource ids, so the receiving screen resolves the text itself.
            intent.putExtra(EXTRA_INFO, R.string.info_resting_heart_rate);
            intent.putExtra(EXTRA_INFO_TITLE, R.string.title_resting_heart_rate);
            startActivity(intent);
        });

        final Button timeInBedInfoButton = findById(mSleepEfficiencyItemView, R.id.button_info);
        timeInBedInfoButton.setVisibility(View.VISIBLE);
        timeInBedInfoButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, SleepInfoActivity.class);
            intent.putExtra(EXTRA_INFO, R.string.sleep_info_sleep_efficiency);
            intent.putExtra(EXTRA_INFO_TITLE, R.string.title_sleep_efficiency);
            startActivity(intent);
        });
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateHourHandsRotation();
        positionLightView();
    }

    private void updateHourHandsRotation() {
        int height = mHourHand1ImageView.getHeight();
        // With a height of 200 px, the image moves up 100 px and pivots at y = 200, its bottom
        // edge. It therefore turns around the point that was its vertical middle before the shift.
        mHourHand1ImageView.setTranslationY(-height/2f);
        mHourHand1ImageView.setPivotY(height);
        mHourHand1ImageView.setRotation((float) mHourHand1RotationDegrees);
        height = mHourHand2ImageView.getHeight();
        mHourHand2ImageView.setTranslationY(-height/2f);
        mHourHand2ImageView.setPivotY(height);
        mHourHand2ImageView.setRotation((float) mHourHand2RotationDegrees);
    }

    void positionLightView(){
        // The label is shifted right by the fraction of the session reached after all awake
        // minutes plus half the light minutes. For example, awake 60, light 240 and total 480 give
        // (60 + 120) / 480 = 0.375, which is 300 px on an 800 px parent.
        int parentWidth = ((View)mLightTextView.getParent()).getWidth();
        Double lightWidthOffset = ((double)mSleepSession.getTotalTimeAwakeMinutes() + ((double) mSleepSession.getTotalTimeInLightSleepMinutes() / 2))
                 /  (double)mSleepSession.getTotalTimeMinutes();
        Double offSetPixels = (double) parentWidth * lightWidthOffset;
        mLightTextView.setTranslationX(offSetPixels.floatValue());
    }

    public void addSleepDataPointsToChart(SleepSessionData sleepSession) {
        // Clearing first keeps repeated calls from stacking points, and it also makes adapter size
        // track the loop position below.
        mDataAdapter.clear();
        PieSeriesStyle pieSeriesStyle = (PieSeriesStyle)mSeries.getStyle();

        final List<SleepDataPoint> sleepDataPoints = sleepSession.getSleepDataPoints();
        // Pad the pie out to a 12 hour dial with an empty segment
        int maxSleepTime = 720;
        // A 480-minute session gets a None segment of 240 minutes appended to the list returned by
        // getSleepDataPoints. Sessions of 720 minutes or more get no padding.
        if (sleepSession.getTotalTimeMinutes() < maxSleepTime) {
            sleepDataPoints.add(new SleepDataPoint(SleepDataPoint.SleepType.None, maxSleepTime - sleepSession.getTotalTimeMinutes()));
        }
        // Sized after padding, so there is one color slot per point, including the None segment.
        int[] colors = new int[sleepDataPoints.size()];
        for (SleepDataPoint sleepDataPoint : sleepDataPoints) {
            int color;
            mDataAdapter.add(new DataPoint<String, Integer>(sleepDataPoint.getSleepType().toString(), sleepDataPoint.getDurationMinutes()));

            switch (sleepDataPoint.getSleepType()) {
                case None:
                    color = getResources().getColor(R.color.black);
                    break;
                case Awake:
                    color = getResources().getColor(R.color.mio_light_blue_grey);
                    break;
                case Deep:
                    color = getResources().getColor(R.color.mio_darkish_blue);
                    break;
                case Light:
                    color = getResources().getColor(R.color.mio_azure);
                    break;
                default:
                    color = getResources().getColor(R.color.black);
            }
            // After each add, size minus one is the index of the point just added, so each color
            // lines up with its segment.
            colors[mDataAdapter.size()-1] = color;
        }
        pieSeriesStyle.setFlavorColors(colors);

        // Both durations are measured from midnight of the start day, so an end on the next
        // morning counts more than 24 hours. The modulo below folds that away.
        DateTime startOfDay = sleepSession.getStartTime().withTimeAtStartOfDay();
        Duration duration = new Duration(startOfDay, sleepSession.getStartTime());
        Duration endDuration = new Duration(startOfDay, sleepSession.getEndTime());

        // An hour hand turns half a degree per minute on a 12 hour dial
        mHourHand1RotationDegrees = duration.toStandardMinutes().getMinutes() % 720 / 2.0;
        mHourHand2RotationDegrees = endDuration.toStandardMinutes().getMinutes() % 720 / 2.0;
        // The pie is turned by the start hand's angle, negated and in radians as the chart's style
        // expects, so the segments begin where the first hand points.
        pieSeriesStyle.setInitialRotation((float) Math.toRadians(-mHourHand1RotationDegrees));
    }
}
