/*
 * Turns hour-by-hour sleep records from the band into sleep sessions, and styles the pie and
 * stacked-bar charts that show sleep totals. The conversion walks every minute of every hour in
 * order and keeps its state across hour boundaries, so one session can span hours or days. Each
 * session is built from its own start and end times, a run-length list of sleep stages and a list
 * of heart-rate samples. The other methods are independent chart and text formatting helpers.
 */
package com.obtenia.miogo.utils;

import android.graphics.Color;

import com.renvolix.android.ble.sdk.MioUserSetting;
import com.obtenia.miogo.data.RestingHRDataPoint;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.shinobicontrols.charts.BarSeries;
import com.shinobicontrols.charts.BarSeriesStyle;
import com.shinobicontrols.charts.CategoryAxis;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.PieDonutSeries;
import com.shinobicontrols.charts.PieSeries;
import com.shinobicontrols.charts.PieSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SleepUtils {

    /**
     * Process a list of hourly sleep-tracking data into a list of SleepSession objects.
     *
     * @param hours iterable sleep tracking hours
     * @return A List of SleepSessions where a SleepSession represents a contiguous session of
     * sleep, regardless of whether or not it spans multiple hours or calendar days.
     */
    public static List<SleepSessionData> convertRawSleepToSleepSessions(List<MioUserSetting.OneHourSleepTracking> hours) {

        // An empty input, or one with no sleeping-to-awake change, gives an empty list.
        List<SleepSessionData> retVal = new ArrayList<>();

        List<RestingHRDataPoint> heartRateDataPoints = new ArrayList<>();
        List<SleepDataPoint> sleepDataPoints = new ArrayList<>();

        // Carries from one minute to the next, including across hours, so a session is not cut
        // when a new hour begins.
        boolean lastMinuteSleeping = false;

        DateTime sessionStartTime = null;

        // Length of the current run of equal sleepStatus values. It is turned into a
        // SleepDataPoint when the status changes or the session ends.
        int currentSleepStatusCount = 0;
        int lastSeenSleepStatus = -1;

        // Generate SleepSessions
        for (MioUserSetting.OneHourSleepTracking hour : hours) {

            // The minute is taken as the record's position in allRecords, so an hour must hold at
            // most 60 records for the DateTime built from it to be valid (0 to 59).
            int minuteCount = 0;

            // Generate SleepDataPoints and RestingHRDataPoints into the current SleepSession
            MioUserSetting.TimeData timeData = hour.recordTime;
            for (MioUserSetting.OneMinuteSleepTracking mioDeviceMinuteData : hour.allRecords) {

                // Despite the names, currentMinuteSleeping now holds the previous minute's flag
                // and lastMinuteSleeping holds this minute's flag.
                boolean currentMinuteSleeping = lastMinuteSleeping;
                lastMinuteSleeping = mioDeviceMinuteData.sleepMode;

                // If the current minute is a sleeping minute
                if (lastMinuteSleeping) {

                    // A change from awake to sleeping starts a session at this minute. Seeding
                    // lastSeenSleepStatus with this minute's status makes the check below count
                    // the minute in a run starting at 1.
                    if (!currentMinuteSleeping) {
                        // Start of new sleep session
                        sessionStartTime = new DateTime(
                                timeData.year,
                                timeData.month,
                                timeData.day,
                                timeData.hour,
                                minuteCount);
                        lastSeenSleepStatus = mioDeviceMinuteData.sleepStatus;
                    }

                    // Consider adding new sleep data point to list
                    if (mioDeviceMinuteData.sleepStatus == lastSeenSleepStatus) {
                        currentSleepStatusCount++;
                    } else {
                        SleepDataPoint.SleepType type = SleepDataPoint.SleepType.getSleepTypeForValue(lastSeenSleepStatus);
                        sleepDataPoints.add(new SleepDataPoint(
                                type,
                                currentSleepStatusCount));
                        currentSleepStatusCount = 1;
                    }
                    lastSeenSleepStatus = mioDeviceMinuteData.sleepStatus;

                    // Consider adding new heart rate data point to list
                    if (mioDeviceMinuteData.hrDataPresent) {
                        heartRateDataPoints.add(new RestingHRDataPoint(
                                new DateTime(timeData.year, timeData.month, timeData.day, timeData.hour, minuteCount),
                                mioDeviceMinuteData.HRData));
                    }
                }

                // A change from sleeping to awake ends the session. The end time is this first
                // awake minute, and the awake minute adds no sleep stage. A session still asleep
                // at the last record is never emitted.
                if (!lastMinuteSleeping && currentMinuteSleeping) {
                    // End of sleep session
                    if (sessionStartTime != null) {
                        DateTime sessionEndTime = new DateTime(
                                timeData.year,
                                timeData.month,
                                timeData.day,
                                timeData.hour,
                                minuteCount);

                        // Closes the open run so the session's last stage is kept. Resetting the
                        // count to 0 means the next session starts counting from its seeded first
                        // minute.
                        if (currentSleepStatusCount != 0) {
                            SleepDataPoint.SleepType type = SleepDataPoint.SleepType.getSleepTypeForValue(lastSeenSleepStatus);
                            sleepDataPoints.add(new SleepDataPoint(
                                    type,
                                    currentSleepStatusCount));
                            currentSleepStatusCount = 0;
                        }

                        retVal.add(new SleepSessionData(sessionStartTime,
                                sessionEndTime,
                                sleepDataPoints,
                                heartRateDataPoints));
                        sessionStartTime = null;
                    }

                    // Both lists are cleared after each session ends, so points never leak into
                    // the next session.
                    heartRateDataPoints.clear();
                    sleepDataPoints.clear();
                }

                minuteCount++;
            }
        }

        return retVal;
    }

    /**
     * Makes every chart background transparent and adds the series as a flat, clockwise pie at 75%
     * of the full radius, with no crust and no slice labels.
     */
    public static void styleChart(ShinobiChart chart, PieSeries series) {
        chart.getStyle().setBackgroundColor(Color.TRANSPARENT);
        chart.getStyle().setCanvasBackgroundColor(Color.TRANSPARENT);
        chart.getStyle().setPlotAreaBackgroundColor(Color.TRANSPARENT);

        chart.addSeries(series);

        series.setOuterRadius(0.75f);
        series.setDrawDirection(PieDonutSeries.DrawDirection.CLOCKWISE);

        PieSeriesStyle seriesStyle = series.getStyle();
        seriesStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        seriesStyle.setCrustShown(false);
        seriesStyle.setLabelsShown(false);
    }

    /**
     * Draws one stacked bar split into awake, light and deep amounts. Each adapter holds a single
     * point whose x is the amount and whose y is category 1, so all three series share one bar.
     */
    public static void styleStackedChart(ShinobiChart chart, int awakeAmount, int lightAmount, int deepAmount) {
        chart.getStyle().setBackgroundColor(Color.TRANSPARENT);
        chart.getStyle().setCanvasBackgroundColor(Color.TRANSPARENT);
        chart.getStyle().setPlotAreaBackgroundColor(Color.TRANSPARENT);

        DataAdapter<Integer, Integer> awakeDa = new SimpleDataAdapter<>();
        awakeDa.add(new DataPoint<>(awakeAmount, 1));

        DataAdapter<Integer, Integer> lightDa = new SimpleDataAdapter<>();
        lightDa.add(new DataPoint<>(lightAmount, 1));

        DataAdapter<Integer, Integer> deepDa = new SimpleDataAdapter<>();
        deepDa.add(new DataPoint<>(deepAmount, 1));

        CategoryAxis xAxis = new CategoryAxis();
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getTickStyle().setLabelsShown(false);

        NumberAxis yAxis = new NumberAxis();
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getTickStyle().setLabelsShown(false);

        // The NumberAxis held in yAxis becomes the chart's X axis, and the CategoryAxis in xAxis
        // becomes its Y axis. This matches the data points, whose amounts are x values.
        chart.setXAxis(yAxis);
        chart.setYAxis(xAxis);


        BarSeries awakeSeries = new BarSeries();
        awakeSeries.setDataAdapter(awakeDa);
        BarSeriesStyle awakeStyle = awakeSeries.getStyle();
        // Area color, gradient and line all use one color and the line width is 0, so each segment
        // shows as a flat block with no outline.
        awakeStyle.setAreaColor(Color.argb(255, 165, 210, 227));
        awakeStyle.setAreaColorGradient(Color.argb(255, 165, 210, 227));
        awakeStyle.setLineColor(Color.argb(255, 165, 210, 227));
        awakeStyle.setLineWidth(0);
        awakeSeries.setTitle("Awake");

        BarSeries lightSeries = new BarSeries();
        lightSeries.setDataAdapter(lightDa);
        lightSeries.setTitle("Light");
        BarSeriesStyle lightStyle = lightSeries.getStyle();
        lightStyle.setAreaColor(Color.argb(255, 70, 200, 228));
        lightStyle.setAreaColorGradient(Color.argb(255, 70, 200, 228));
        lightStyle.setLineColor(Color.argb(255, 70, 200, 228));
        lightStyle.setLineWidth(0);

        BarSeries deepSeries = new BarSeries();
        deepSeries.setDataAdapter(deepDa);
        deepSeries.setTitle("Deep");
        BarSeriesStyle deepStyle = deepSeries.getStyle();
        deepStyle.setAreaColor(Color.argb(255, 0, 62, 132));
        deepStyle.setAreaColorGradient(Color.argb(255, 0, 62, 132));
        deepStyle.setLineColor(Color.argb(255, 0, 62, 132));
        deepStyle.setLineWidth(0);

        // The same stack id makes the three series stack end to end in the order they are added:
        // awake, then light, then deep.
        awakeSeries.setStackId(1);
        chart.addSeries(awakeSeries);
        lightSeries.setStackId(1);
        chart.addSeries(lightSeries);
        deepSeries.setStackId(1);
        chart.addSeries(deepSeries);

    }

    /**
     * Example: 125 minutes gives "02:05:00". Hours are not wrapped at 24, so 1500 minutes gives
     * "25:00:00", and seconds are always "00".
     */
    public static String convertMinutesToFormattedString(int totalMinutes) {
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        return String.format("%1$02d:%2$02d:00", hours, minutes);
    }

}
