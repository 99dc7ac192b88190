/*
 * Draws an animated heart-rate line graph whose line changes color according to which of six
 * heart-rate zones each stretch of data falls in. setHearRateArrayAndZones copies the samples and
 * zone limits and sets iteratorPosition to 0. The next onDraw then interpolates the samples into
 * points, shifts them right by the left padding, starts empty per-zone paths and finds the minimum
 * and maximum heart rate. Each later frame appends up to SPEED points to the zone paths through
 * buildPath and calls invalidate until every point is added, so the line grows across frames.
 * Axes, time markers, BPM labels and zone boundary lines are redrawn every frame from the sizes
 * set in onMeasure, with getYTranslation mapping heart rates to pixel heights.
 */
package com.obtenia.libs.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renvolix.android.miogo.R;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {

	/**
	 * Target number of interpolated points; createPoints derives how many points to insert between
	 * two samples from it, so a larger value gives a smoother line but more work per frame.
	 */
	private final int MAX_POINTS = 10000;
	/**
	 * Number of points added to the zone paths per onDraw frame; createPoints raises it to 600
	 * when there are more than 20000 samples.
	 */
	private int SPEED = 300;

	/**
	 * Left offset of the graph area in pixels; onMeasure also subtracts it from the measured
	 * height, which leaves room below the X axis for the time labels.
	 */
	private final float GRAPH_PADDING;
	private final int TEXT_PADDING ;

	private final float TEXT_SIZE_SMALL;
	private final float TEXT_SIZE_NORMAL;
	/**
	 * Subtracted from the measured width in onMeasure; markTimeMarkers lets a label reach this far
	 * past the right edge of the graph area before skipping it.
	 */
	private final float GRAPH_PADDING_RIGHT; 

	/**
	 * Zone titles loaded from string resources in init; they are static, so all instances share
	 * them and each constructed view reloads them from its own context.
	 */
	private static String STRING_ZONE_0 = "";
	private static String STRING_ZONE_1 = "";
	private static String STRING_ZONE_2 = "";
	private static String STRING_ZONE_3 = "";
	private static String STRING_ZONE_4 = "";
	private static String STRING_ZONE_5 = "";

	/**
	 * Zone lower limits used by buildPath to pick a path for each point and by the marker methods;
	 * the default Zone has limits 70, 90, 110, 130 and 150 with isFiveZone false.
	 */
	private Zone currentZone = new Zone();

	/**
	 * Graph area size in pixels after padding, set in onMeasure and 0 until the view is measured;
	 * height is also the Y of the X axis, because canvas Y grows downward.
	 */
	private int height = 0;
	private int width = 0;

	private Paint paintLines;
	private Paint paintTextZones;
	private Paint paintTextMarkers;
	private Paint paintZone0;
	private Paint paintZone1;
	private Paint paintZone2;
	private Paint paintZone3;
	private Paint paintZone4;
	private Paint paintZone5;
	private Paint dottedLinePaint;

	/**
	 * One path per zone, each holding only the segments whose end point lies in that zone, so
	 * stroking each with its zone paint gives one line that changes color at zone boundaries.
	 */
	private Path pathOfZone0 = new Path();
	private Path pathOfZone1 = new Path();
	private Path pathOfZone2 = new Path();
	private Path pathOfZone3 = new Path();
	private Path pathOfZone4 = new Path();
	private Path pathOfZone5 = new Path();


	/**
	 * Zone colors read when the instance is created; the Zone constructors that take limits switch
	 * paintZone3 between colorZone3 and colorZone5.
	 */
	private int colorZone0 = getResources().getColor(R.color.text_blue1);
	private int colorZone1 = getResources().getColor(R.color.text_blue);
	private int colorZone2 = getResources().getColor(R.color.green);
	private int colorZone3 = getResources().getColor(R.color.yellow);
	private int colorZone4 = getResources().getColor(R.color.puarhe);
	private int colorZone5 = getResources().getColor(R.color.red);

	/**
	 * Copy of the caller's samples; markTimeMarkers treats each sample index as one elapsed
	 * second.
	 */
	private ArrayList<Integer> heartRate = new ArrayList<Integer>();
	/**
	 * Interpolated samples with x in pixels, which includes GRAPH_PADDING after the shift, and y
	 * still in heart-rate units.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();
	/**
	 * Index of the next point to add to the paths; 0 makes the next onDraw rebuild points and
	 * paths from heartRate.
	 */
	private int iteratorPosition =  0;

	private float minimumHR = 0; // lowest heart rate in the data
	private float maximumHR = 0; // highest heart rate in the data

	/**
	 * Axis label values computed by calculateMaxMinBPM, which widens the data range by roughly the
	 * same vertical margin getYTranslation leaves at the top and bottom.
	 */
	private int minimumBPM = 0; // minimum bpm for marker
	private int maximumBPM = 0; // maximum bpm for marker

	public boolean isAnimating; // true while the graph animation is running

	/**
	 * Copies the samples instead of keeping the caller's list, and setting iteratorPosition to 0
	 * makes the next onDraw rebuild everything and restart the animation; postInvalidate may be
	 * called from a thread other than the UI thread.
	 */
	public void setHearRateArrayAndZones(List<Integer> heartRates, Zone zone) {
		heartRate.clear();

		heartRate.addAll(heartRates);
		currentZone = zone;
		iteratorPosition = 0;
		this.postInvalidate();
	}

	/**
	 * Restarts the animation; the next onDraw rebuilds the points from the current heartRate and
	 * width.
	 */
	public void resetView() {
		iteratorPosition = 0;
		postInvalidate();
	}

	/**
	 * Each of the three constructors must assign the final dimension fields itself before calling
	 * init.
	 */
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		GRAPH_PADDING = getResources().getDimension(R.dimen.graph_padding);
		TEXT_PADDING = (int) getResources().getDimension(
				R.dimen.graph_text_padding);
		TEXT_SIZE_SMALL = getResources().getDimension(R.dimen.graph_small_text);
		TEXT_SIZE_NORMAL = getResources().getDimension(
				R.dimen.graph_normal_text);
		GRAPH_PADDING_RIGHT = getResources().getDimension(
				R.dimen.graph_padding_right);
		init();
	}

	public GraphView(Context context) {

		super(context);

		GRAPH_PADDING = getResources().getDimension(R.dimen.graph_padding);
		TEXT_PADDING = (int) getResources().getDimension(
				R.dimen.graph_text_padding);
		TEXT_SIZE_SMALL = getResources().getDimension(R.dimen.graph_small_text);
		TEXT_SIZE_NORMAL = getResources().getDimension(
				R.dimen.graph_normal_text);
		GRAPH_PADDING_RIGHT = getResources().getDimension(
				R.dimen.graph_padding_right);
		init();
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		GRAPH_PADDING = getResources().getDimension(R.dimen.graph_padding);
		TEXT_PADDING = (int) getResources().getDimension(
				R.dimen.graph_text_padding);
		TEXT_SIZE_SMALL = getResources().getDimension(R.dimen.graph_small_text);
		TEXT_SIZE_NORMAL = getResources().getDimension(
				R.dimen.graph_normal_text);
		GRAPH_PADDING_RIGHT = getResources().getDimension(
				R.dimen.graph_padding_right);
		init();
	}

	/**
	 * Loads the zone titles, switches the view to a software layer and configures every Paint used
	 * by onDraw.
	 */
	private void init() {

		STRING_ZONE_0 = getContext().getString(R.string.title_zone_0);
		STRING_ZONE_1 = getContext().getString(R.string.title_zone_1);
		STRING_ZONE_2 = getContext().getString(R.string.title_zone_2);
		STRING_ZONE_3 = getContext().getString(R.string.title_zone_3);
		STRING_ZONE_4 = getContext().getString(R.string.title_zone_4);
		STRING_ZONE_5 = getContext().getString(R.string.title_zone_5);

		// draw this view on a software layer
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// used for drawing the zone titles
		paintTextZones = new Paint();
		// No color is set here; each title draw sets the color of its zone just before drawing.
		paintTextZones.setStyle(Style.FILL);
		paintTextZones.setStrokeWidth(0);
		paintTextZones.setAntiAlias(true);
		paintTextZones.setTextSize(TEXT_SIZE_SMALL);

		// used for drawing the axis marker text
		paintTextMarkers = new Paint();
		paintTextMarkers.setStyle(Style.FILL);
		paintTextMarkers.setStrokeWidth(0);
		paintTextMarkers.setAntiAlias(true);
		paintTextMarkers.setColor(getResources().getColor(R.color.text_gray));
		paintTextMarkers.setTextSize(TEXT_SIZE_SMALL);

		// Zone paints are stroke-only so drawPath draws the line rather than filling the closed
		// area under it; the text size matters because markMultipleZones and markSingleZone
		// measure titles with paintZone1.
		paintZone0 = new Paint();
		paintZone0.setStyle(Style.STROKE);
		paintZone0.setStrokeWidth(2);
		paintZone0.setAntiAlias(true);
		paintZone0.setTextSize(TEXT_SIZE_NORMAL);
		paintZone0.setColor(colorZone0);

		paintZone1 = new Paint();
		paintZone1.setStyle(Style.STROKE);
		paintZone1.setStrokeWidth(2);
		paintZone1.setAntiAlias(true);
		paintZone1.setTextSize(TEXT_SIZE_NORMAL);
		paintZone1.setColor(colorZone1);

		paintZone2 = new Paint();
		paintZone2.setStyle(Style.STROKE);
		paintZone2.setStrokeWidth(2);
		paintZone2.setAntiAlias(true);
		paintZone2.setTextSize(TEXT_SIZE_NORMAL);
		paintZone2.setColor(colorZone2);

		paintZone3 = new Paint();
		paintZone3.setStyle(Style.STROKE);
		paintZone3.setStrokeWidth(2);
		paintZone3.setAntiAlias(true);
		paintZone3.setTextSize(TEXT_SIZE_NORMAL);
		paintZone3.setColor(colorZone3);

		paintZone4 = new Paint();
		paintZone4.setStyle(Style.STROKE);
		paintZone4.setStrokeWidth(2);
		paintZone4.setAntiAlias(true);
		paintZone4.setTextSize(TEXT_SIZE_NORMAL);
		paintZone4.setColor(colorZone4);

		paintZone5 = new Paint();
		paintZone5.setStyle(Style.STROKE);
		paintZone5.setStrokeWidth(2);
		paintZone5.setAntiAlias(true);
		paintZone5.setTextSize(TEXT_SIZE_NORMAL);
		paintZone5.setColor(colorZone5);

		// used for drawing the X and Y axis lines
		paintLines = new Paint();
		paintLines.setStyle(Style.STROKE);
		paintLines.setStrokeWidth(2);
		paintLines.setAntiAlias(true);
		paintLines.setColor(Color.WHITE);

		dottedLinePaint = new Paint();
		dottedLinePaint.setStyle(Style.STROKE);
		dottedLinePaint.setStrokeWidth(1);
		dottedLinePaint.setAntiAlias(true);
		// Dashes of 10 pixels on and 10 off, with the pattern started 50 pixels in; the color is
		// white at alpha 0x60, about 38 percent opaque.
		dottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 50));
		dottedLinePaint.setColor(0x60FFFFFF);
	}

	/**
	 * Starts every zone path empty so a restarted animation does not draw over old segments; it
	 * must run before buildPath(0) moves each pen to the first point.
	 */
	private void initPaths() {
		pathOfZone0 = new Path();
		
		pathOfZone1 = new Path();
		

		pathOfZone2 = new Path();
		

		pathOfZone3 = new Path();
		

		pathOfZone4 = new Path();
		

		pathOfZone5 = new Path();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {

		boolean isDottedLineDrawn;

		super.onDraw(canvas);
		// The order matters: createPoints needs width from onMeasure, the padding shift must
		// follow point creation, and findMaxMinHR must set the range before buildPath calls
		// getYTranslation.
		if (iteratorPosition == 0) {
			createPoints(); // create more points by interpolating
			shiftXOriginOfPoints(); // move all x by padding
			initPaths(); // initialize all path objects
			findMaxMinHR(); // find max and min of the heart rate array

		}

		// With about 10000 points and SPEED 300, the line is complete after 34 frames; invalidate
		// inside onDraw schedules the next frame.
		if (iteratorPosition < points.size()) {
			isAnimating = true;

			for (int i = 0; (iteratorPosition + i) < points.size() && i < SPEED; i++) {
				buildPath(iteratorPosition + i);
			}

			// iteratorPosition can pass points.size() on the last batch, which the check above
			// treats as finished.
			iteratorPosition += SPEED;
			invalidate();
		} else {
			isAnimating = false;
		}

		// X axis along y equal to height, running from just right of the Y axis to the right edge
		// of the graph area.
		canvas.drawLine(GRAPH_PADDING + 2, height, width + GRAPH_PADDING,
				height, paintLines);
		canvas.drawPath(pathOfZone0, paintZone0);
		canvas.drawPath(pathOfZone1, paintZone1);
		canvas.drawPath(pathOfZone2, paintZone2);
		canvas.drawPath(pathOfZone3, paintZone3);
		canvas.drawPath(pathOfZone4, paintZone4);
		canvas.drawPath(pathOfZone5, paintZone5);

		// The Y axis is drawn after the zone paths so it sits on top of the line.
		canvas.drawLine(GRAPH_PADDING + 2, 0, GRAPH_PADDING + 2, height,
				paintLines);
		markTimeMarkers(canvas); // draw X axis markers
		// markMultipleZones also recomputes minimumBPM and maximumBPM before drawing the top and
		// bottom labels.
		isDottedLineDrawn = markMultipleZones(canvas); // mark all zone lines given that the multiple zones are in the graph
		markSingleZone(canvas, isDottedLineDrawn); // if no dotted line is drawn then only draw one zone between the highest and lowest graph points
	}

	/**
	 * Chooses the marker spacing from the sample count. For example, 1000 samples fall in the
	 * under-1800 band, giving markers every 300 samples at indices 300, 600 and 900, labelled 5,
	 * 10 and 15 with the minute abbreviation, spaced width/1000 pixels per sample. The loop starts
	 * at one step, so index 0 never gets a marker.
	 */
	private void markTimeMarkers(Canvas canvas) {

		if (points.size() != 0 && heartRate.size() != 0) {

			int divisor = 0;
			int incrementAmount = 0;
			float xIncrement = 0;
			String timeMarkerText = "test";
			String unitMarker = "test";
			Rect bounds;
			float startingIndex = 0;

			// calculate increment that the time markers go by
			if (heartRate.size() < 10) {
				divisor = 1;
				unitMarker = getContext().getString(R.string.abbrv_sec);
				incrementAmount = 1; // space between time markers
			} else if (heartRate.size() < 60) {
				divisor = 1;
				unitMarker = getContext().getString(R.string.abbrv_sec);
				incrementAmount = 10; // space between time markers
			} else if (heartRate.size() < 300) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 60; // space between time markers
			} else if (heartRate.size() < 480) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 60; // space between time markers
			} else if (heartRate.size() < 900) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 120; // space between time markers
			} else if (heartRate.size() < 1800) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 300; // space between time markers
			} else if (heartRate.size() < 3600) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 600; // space between time markers
			} else if (heartRate.size() < 7200) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 1200; // space between time markers
			} else if (heartRate.size() < 14400) {
				divisor = 60;
				unitMarker = getContext().getString(R.string.abbrv_min);
				incrementAmount = 1800; // space between time markers
			} else if (heartRate.size() < 43200) {
				divisor = 3600;
				unitMarker = getContext().getString(R.string.abbrv_hr);
				incrementAmount = 3600; // space between time markers
			} else {
				divisor = 36000;
				unitMarker = getContext().getString(R.string.abbrv_hr);
				incrementAmount = 36000; // space between time markers
			}

			// Pixels per sample for marker placement; startingIndex is the first point's x, which
			// equals GRAPH_PADDING once shiftXOriginOfPoints has run.
			xIncrement =(float) width / heartRate.size();
			startingIndex = points.get(0).x;

			// increment text markers
			for (int i = incrementAmount; i < heartRate.size(); i += incrementAmount) {

				// create the text for the current marker
				timeMarkerText = i / divisor + " " + unitMarker;

				// Text bounds center each label under its hatch mark and decide whether it would
				// run past the right edge.
				bounds = new Rect();
				paintTextMarkers.getTextBounds(timeMarkerText, 0,  timeMarkerText.length(), bounds);

				// skip markers that would be cut off on the right
				if ((i * xIncrement + startingIndex + bounds.width() / 2) > (width + startingIndex + GRAPH_PADDING_RIGHT)) {
					// Later markers lie further right, so once one is skipped every following one
					// is skipped too.
					continue;
				}

				// draw hatch mark
				canvas.drawLine(startingIndex + i * xIncrement, height - 1,
						startingIndex + i * xIncrement, height + 6, paintLines);
				// draw time text
				canvas.drawText(timeMarkerText,
						(i * xIncrement) + startingIndex - (bounds.width() / 2),
						height + TEXT_PADDING + bounds.height(), paintTextMarkers);
			}

			// draw last marker if workout is equal to one datapoint
			if (heartRate.size() == 1) {

				// create the text for the current marker
				timeMarkerText = "1" + " " + unitMarker;

				// With one sample the loop draws nothing because it starts at 1, so a single
				// marker labelled 1 is placed at the right end instead.
				bounds = new Rect();
				paintTextMarkers.getTextBounds(timeMarkerText, 0,  timeMarkerText.length(), bounds);

				// draw hatch mark
				canvas.drawLine(startingIndex + width, height - 1,
						startingIndex + width, height + 6, paintLines);

				// draw last time text
				canvas.drawText(timeMarkerText, width + startingIndex
						- (bounds.width() / 2), height + TEXT_PADDING + bounds.height(),
						paintTextMarkers);
			}
		}
	}

	/**
	 * For each zone lower limit lying strictly between the lowest and highest heart rate, draws a
	 * dotted line across the graph, the zone title left of the Y axis and a short tick. It returns
	 * whether any such line was drawn so markSingleZone knows whether to label the whole graph
	 * with one zone. A limit exactly equal to the minimum or maximum is not drawn.
	 */
	private boolean markMultipleZones(Canvas canvas) {
		String heartRateMarker = "";
		Rect bounds = new Rect();
		boolean isDottedLineDrawn = false;

		// create the text for the MAX heart rate marker
		calculateMaxMinBPM();

		// get maximum heart rate marker text
		heartRateMarker = maximumBPM + " "
				+ getContext().getString(R.string.unit_bpm);
		// The label is right-aligned to end TEXT_PADDING left of the Y axis, with its baseline at
		// its own height, so its top touches the top of the view.
		paintTextMarkers.getTextBounds(heartRateMarker, 0,  heartRateMarker.length(), bounds);

		// draw maximum heart rate marker
		canvas.drawText(heartRateMarker, GRAPH_PADDING - bounds.width()
				- TEXT_PADDING, bounds.height(), paintTextMarkers);

		// calculate and draw Y axis marker for minimum heart rate
		heartRateMarker = minimumBPM + " "
				+ getContext().getString(R.string.unit_bpm);
		paintTextMarkers.getTextBounds(heartRateMarker, 0,  heartRateMarker.length(), bounds);
		canvas.drawText(heartRateMarker, GRAPH_PADDING - bounds.width()
				- TEXT_PADDING, height - bounds.height() / 2, paintTextMarkers);

		// calculate and draw Y axis marker for zone 1
		Log.d("Delete me", "STRING_ZONE_1 => " + STRING_ZONE_1.length());
		// These bounds are measured once from the zone 1 title and reused for every title, so all
		// titles are positioned by that title's width and height.
		paintZone1.getTextBounds(STRING_ZONE_1, 0, STRING_ZONE_1.length(),  bounds);
		if (minimumHR < currentZone.zone1LowerLimit
				&& maximumHR > currentZone.zone1LowerLimit) {

			// draw the dotted line
			canvas.drawLine(
					GRAPH_PADDING,
					height - getYTranslation(currentZone.zone1LowerLimit),
					width + GRAPH_PADDING,
					height
					- getYTranslation(currentZone.zone1LowerLimit),
					dottedLinePaint);

			// draw the zone 1 text title
			paintTextZones.setColor(colorZone1);

			canvas.drawText(STRING_ZONE_1, GRAPH_PADDING - bounds.width()
					- TEXT_PADDING,
					height
					- getYTranslation(currentZone.zone1LowerLimit)
					+ bounds.height()/2, paintTextZones);

			// draw zone 1 marker line
			canvas.drawLine(GRAPH_PADDING - 4, height
					- getYTranslation(currentZone.zone1LowerLimit),
					GRAPH_PADDING + 2, height
					- getYTranslation(currentZone.zone1LowerLimit),
					paintLines);

			isDottedLineDrawn = true;
		}

		// calculate and draw Y axis marker for zone 2
		if (minimumHR < currentZone.zone2LowerLimit
				&& maximumHR > currentZone.zone2LowerLimit) {

			// draw the dotted line
			canvas.drawLine(
					GRAPH_PADDING,
					height - getYTranslation(currentZone.zone2LowerLimit),
					width + GRAPH_PADDING,
					height
					- getYTranslation(currentZone.zone2LowerLimit),
					dottedLinePaint);

			// draw the zone 2 text title
			paintTextZones.setColor(colorZone2);
			canvas.drawText(STRING_ZONE_2, GRAPH_PADDING - bounds.width()
					- TEXT_PADDING,
					height
					- getYTranslation(currentZone.zone2LowerLimit)
					+ bounds.height() / 2, paintTextZones);

			// draw zone 2 marker line
			canvas.drawLine(GRAPH_PADDING - 4, height
					- getYTranslation(currentZone.zone2LowerLimit),
					GRAPH_PADDING + 2, height
					- getYTranslation(currentZone.zone2LowerLimit),
					paintLines);

			isDottedLineDrawn = true;
		}

		// calculate and draw Y axis marker for zone 3
		if (minimumHR < currentZone.zone3LowerLimit
				&& maximumHR > currentZone.zone3LowerLimit) {

			// draw the dotted line
			canvas.drawLine(GRAPH_PADDING,
					height - getYTranslation(currentZone.zone3LowerLimit),
					width + GRAPH_PADDING, height
					- getYTranslation(currentZone.zone3LowerLimit),
					dottedLinePaint);

			// draw zone 3 marker text
			if (currentZone.isFiveZone) {
				// With the three-limit Zone, zone 3 is the top zone and takes colorZone5, matching
				// paintZone3 as that constructor sets it.
				paintTextZones.setColor(colorZone3);
			} else {
				paintTextZones.setColor(colorZone5);
			}

			canvas.drawText(STRING_ZONE_3, GRAPH_PADDING - bounds.width() - TEXT_PADDING,
					height - getYTranslation(currentZone.zone3LowerLimit) + bounds.height() / 2, paintTextZones);

			// draw zone 3 marker line
			canvas.drawLine(GRAPH_PADDING - 4, height
					- getYTranslation(currentZone.zone3LowerLimit),
					GRAPH_PADDING + 2, height
					- getYTranslation(currentZone.zone3LowerLimit),
					paintLines);

			isDottedLineDrawn = true;
		}

		// calculate and draw Y axis marker for zone 4
		if (minimumHR < currentZone.zone4LowerLimit
				&& maximumHR > currentZone.zone4LowerLimit) {

			// draw the dotted line
			canvas.drawLine(
					GRAPH_PADDING,
					height - getYTranslation(currentZone.zone4LowerLimit),
					width + GRAPH_PADDING,
					height
					- getYTranslation(currentZone.zone4LowerLimit),
					dottedLinePaint);

			// draw zone 4 marker text
			paintTextZones.setColor(colorZone4);
			canvas.drawText(STRING_ZONE_4, GRAPH_PADDING - bounds.width()
					- TEXT_PADDING,
					height
					- getYTranslation(currentZone.zone4LowerLimit)
					+ bounds.height() / 2, paintTextZones);

			// draw zone 4 marker line
			canvas.drawLine(GRAPH_PADDING - 4, height
					- getYTranslation(currentZone.zone4LowerLimit),
					GRAPH_PADDING + 2, height
					- getYTranslation(currentZone.zone4LowerLimit),
					paintLines);

			isDottedLineDrawn = true;
		}

		// calculate and draw Y axis marker for zone 5
		if (minimumHR < currentZone.zone5LowerLimit
				&& maximumHR > currentZone.zone5LowerLimit) {

			// draw the dotted line
			canvas.drawLine(
					GRAPH_PADDING,
					height - getYTranslation(currentZone.zone5LowerLimit),
					width + GRAPH_PADDING,
					height
					- getYTranslation(currentZone.zone5LowerLimit),
					dottedLinePaint);

			// draw zone 5 marker text
			paintTextZones.setColor(colorZone5);
			canvas.drawText(STRING_ZONE_5, GRAPH_PADDING - bounds.width()
					- TEXT_PADDING,
					height
					- getYTranslation(currentZone.zone5LowerLimit)
					+ bounds.height() / 2, paintTextZones);

			// draw zone 5 marker line
			canvas.drawLine(GRAPH_PADDING - 4, height
					- getYTranslation(currentZone.zone5LowerLimit),
					GRAPH_PADDING + 2, height
					- getYTranslation(currentZone.zone5LowerLimit),
					paintLines);

			isDottedLineDrawn = true;
		}

		return isDottedLineDrawn;
	}

	/**
	 * Runs only when no boundary line was drawn, meaning no zone limit lies strictly inside the
	 * data range. It picks the zone from maximumHR against the ascending limits: with limits 70 to
	 * 150 and a maximum of 100, it is neither below 70 nor below 90 but is below 110, so zone 2 is
	 * labelled at mid-height.
	 */
	private void markSingleZone(Canvas canvas, boolean isDottedLineDrawn) {
		Rect bounds = new Rect();
		paintZone1.getTextBounds(STRING_ZONE_1, 0, STRING_ZONE_1.length(),  bounds);

		// Titles here sit 15 pixels left of the Y axis and are vertically centered on the graph.
		if (!isDottedLineDrawn) {
			if (maximumHR < currentZone.zone1LowerLimit) {
				paintTextZones.setColor(colorZone0);
				canvas.drawText(STRING_ZONE_0, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			} else if (maximumHR < currentZone.zone2LowerLimit) {
				paintTextZones.setColor(colorZone1);
				canvas.drawText(STRING_ZONE_1, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			} else if (maximumHR < currentZone.zone3LowerLimit) {
				paintTextZones.setColor(colorZone2);
				canvas.drawText(STRING_ZONE_2, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			} else if (maximumHR < currentZone.zone4LowerLimit) {
				// draw zone 3 marker text
				if (currentZone.isFiveZone) {
					paintTextZones.setColor(colorZone3);
				} else {
					paintTextZones.setColor(colorZone5);
				}

				canvas.drawText(STRING_ZONE_3, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			} else if (maximumHR < currentZone.zone5LowerLimit) {
				paintTextZones.setColor(colorZone4);
				canvas.drawText(STRING_ZONE_4, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			} else if (maximumHR >= currentZone.zone5LowerLimit) {
				paintTextZones.setColor(colorZone5);
				canvas.drawText(STRING_ZONE_5, GRAPH_PADDING - bounds.width() - 15,
						height / 2 + bounds.height() / 2, paintTextZones);

			}

			// draw mark line
			canvas.drawLine(GRAPH_PADDING - 4, height / 2, GRAPH_PADDING + 2, height / 2, paintLines);
		}
	}

	/**
	 * builds the Path object for the current Y coordinate
	 *
	 * @param position
	 *            the current coordinate point index of the points array that is
	 *            being processed
	 */
	public void buildPath(int position) {
		// The first point moves every pen to the start, so the first lineTo of any zone begins on
		// the line.
		if (position == 0) {
			pathOfZone0.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));
			pathOfZone1.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));
			pathOfZone2.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));
			pathOfZone3.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));
			pathOfZone4.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));
			pathOfZone5.moveTo(points.get(0).x, height - getYTranslation(points.get(0).y));

		}

		// Each point extends exactly one zone path with lineTo and moves every other pen to the
		// same spot, so the next segment of whichever zone comes next starts from here. A value
		// exactly on a limit goes to the lower zone because that branch is tested first: with
		// limits 70 and 90, a y of 90 extends zone 1.
		if (points.get(position).y <= currentZone.zone1LowerLimit) {

			pathOfZone0.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone1.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone2.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone3.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone4.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone5.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} else if (points.get(position).y >= currentZone.zone1LowerLimit
				&& points.get(position).y <= currentZone.zone2LowerLimit) {

			pathOfZone1.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone0.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone2.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone3.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone4.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone5.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} else if (points.get(position).y >= currentZone.zone2LowerLimit
				&& points.get(position).y <= currentZone.zone3LowerLimit) {

			pathOfZone2.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone0.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone1.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone3.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone4.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone5.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} else if (points.get(position).y >= currentZone.zone3LowerLimit
				&& points.get(position).y <= currentZone.zone4LowerLimit) {

			pathOfZone3.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone0.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone2.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone1.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone4.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone5.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} else if (points.get(position).y >= currentZone.zone4LowerLimit
				&& points.get(position).y <= currentZone.zone5LowerLimit) {

			pathOfZone4.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone0.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone2.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone3.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone1.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone5.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} else if (points.get(position).y >= currentZone.zone5LowerLimit) {

			// Values at or above the zone 5 limit all go to zone 5.
			pathOfZone5.lineTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone0.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone2.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone3.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone4.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));
			pathOfZone1.moveTo(points.get(position).x, height - getYTranslation(points.get(position).y));

		} 
	}

	/**
	 * Maps a heart rate to a pixel height above the X axis, which callers subtract from height.
	 * Values below 1 map to the bottom and flat data map to mid-height. Otherwise a margin is
	 * chosen by range (up to 20 gives height/2, up to 60 gives height/4, otherwise height/6), and
	 * the minimum maps to half the margin with the maximum at height minus half the margin. For
	 * example, with height 400 and data 60 to 100, the margin is 100, so 80 maps to 50 + 20 × 300
	 * / 40 = 200.
	 */
	private float getYTranslation(float orignalY) {
		float translatedY = 0;
		if (orignalY < 1) {
			translatedY = 0;
		} else if ((maximumHR - minimumHR) == 0) {
			// With a zero range these assign minimumHR and maximumHR unchanged; calculateMaxMinBPM
			// replaces them before markMultipleZones draws the labels.
			minimumBPM = (int) (minimumHR - (height / 2)
					* ((maximumHR - minimumHR)));
			maximumBPM = (int) (maximumHR + (height / 2)
					* ((maximumHR - minimumHR)));
			translatedY = height / 2;
		} else {
			float paddingForMarkers = 0.0f; // padding used on the view
			// bottom and top for graph
			// markers

			if (((maximumHR - minimumHR) > 0)
					&& ((maximumHR - minimumHR) <= 20)) {

				paddingForMarkers = height / 2;

			} else if (((maximumHR - minimumHR) > 20)
					&& ((maximumHR - minimumHR) <= 60)) {

				paddingForMarkers = height / 4;

			} else {

				paddingForMarkers = height / 6;
			}

			translatedY = (paddingForMarkers / 2)
					+ ((orignalY - minimumHR) * ((height - paddingForMarkers) / (maximumHR - minimumHR)));

		}
		return translatedY;
	}

	/**
	 * Computes the axis label values. When both extremes are 0 the previous labels are kept. Flat
	 * data get ±10 percent, so 80 gives 72 and 88. Otherwise the range is widened by half the
	 * margin times range divided by height: with height 400 and data 60 to 100, the margin is 100,
	 * so 50 × 40 / 400 = 5 gives labels 55 and 105, and a negative minimum is clamped to 0.
	 */
	private void calculateMaxMinBPM() {
		if (!(maximumHR == 0 && minimumHR == 0)) {
			if ((maximumHR - minimumHR) == 0) {
				minimumBPM = (int) (maximumHR - (maximumHR * 0.1));
				maximumBPM = (int) (maximumHR + (maximumHR * 0.1));

			} else {

				float paddingForMarkers = 0.0f; // padding width on the graph
				// for Y axis markers

				if (((maximumHR - minimumHR) > 0)
						&& ((maximumHR - minimumHR) <= 20)) {

					paddingForMarkers = height / 2;

				} else if (((maximumHR - minimumHR) > 20)
						&& ((maximumHR - minimumHR) <= 60)) {

					paddingForMarkers = height / 4;

				} else {

					paddingForMarkers = height / 6;
				}

				minimumBPM = (int) (minimumHR - (paddingForMarkers / 2)
						* ((maximumHR - minimumHR) / height));

				if (minimumBPM < 0) {

					minimumBPM = 0;
				}

				maximumBPM = (int) (maximumHR + (paddingForMarkers / 2)
						* ((maximumHR - minimumHR) / height));
			}
		}
	}

	/**
	 * Graph sizes are taken from the spec sizes whatever the measure mode, and super.onMeasure
	 * still sets the view's measured size. Because createPoints reads width only when
	 * iteratorPosition is 0, a resize does not respace existing points until the next reset.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		height = (int) (MeasureSpec.getSize(heightMeasureSpec) - GRAPH_PADDING);
		width = (int) (MeasureSpec.getSize(widthMeasureSpec) - GRAPH_PADDING - GRAPH_PADDING_RIGHT);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * finds the max and min of the heartRate dataArray
	 */
	private void findMaxMinHR() {

		// An empty list leaves the previous extremes in place. Since both start at the first
		// sample, a value above the maximum cannot also be below the minimum, so the else branch
		// misses nothing.
		if (heartRate.size() != 0) {

			int minHR = heartRate.get(0);
			int maxHR = heartRate.get(0);

			for (int i = 1; i < heartRate.size(); i++) {
				if (heartRate.get(i) > maxHR) {
					maxHR = heartRate.get(i);
				} else if (heartRate.get(i) < minHR) {
					minHR = heartRate.get(i);
				}
			}

			maximumHR = maxHR;
			minimumHR = minHR;
		}
	}	

	/**
	 * adds more points to the points array to provide smoother animation
	 */
	private void createPoints() {

		// A single sample is duplicated so there is one gap to draw as a horizontal line, then
		// removed at the end so markTimeMarkers still sees one sample.
		boolean isHRArrayChanged = false;

		if (heartRate.size() != 0) {
			// case that there is only one data point so that the graph can plot one horizontal line
			if (heartRate.size() == 1) {
				heartRate.add(heartRate.get(0));
				isHRArrayChanged = true;
			}

			if (heartRate.size() > 20000) {

				SPEED = 600;
			}

			points.clear();
			points.add(new Point(0, heartRate.get(0)));

			// Interpolated points per gap between samples: 101 samples give 9899 / 100 = 98 per
			// gap and 9901 points in all. From 10000 samples upward this is zero or negative, so
			// the inner loop adds no interpolated points.
			int numberOfPoints = (MAX_POINTS - heartRate.size()) / (heartRate.size() - 1);
			float xIncrement = (float)width / (heartRate.size() - 1);
			float currentXValue = 0;
			float currentYValue = heartRate.get(0);
			// Since currentXValue is 0 here, this equals xIncrement / (numberOfPoints + 1); each
			// gap advances that many steps, which lands sample i at i × xIncrement. For example,
			// width 990 with 101 samples gives xIncrement 9.9 and steps of 0.1.
			float averagingStepsSize = (currentXValue + xIncrement) / (numberOfPoints + 1);

			for (int i = 1; i < heartRate.size(); i++) {

				float slope = (heartRate.get(i) - heartRate.get(i-1)) / xIncrement;
				for (int j = 0; j < numberOfPoints; j++) {

					currentXValue += averagingStepsSize;
					currentYValue += slope * averagingStepsSize;
					points.add(new Point(currentXValue, currentYValue));
				}
				currentXValue += averagingStepsSize;
				// Resetting y to the exact sample keeps rounding in the interpolated values from
				// carrying over into the next gap.
				currentYValue = (float) heartRate.get(i);
				this.points.add(new Point(currentXValue, heartRate.get(i)));
			}

			if(isHRArrayChanged) {
				// Index 1 holds the duplicate added above.
				heartRate.remove(1);
			}
		}
	}

	/**
	 * Adds the left padding to every point in place, so it must run once per createPoints; running
	 * it again would shift the line further right.
	 */
	public void shiftXOriginOfPoints() {

		for (Point p : points) {

			p.x += GRAPH_PADDING;
		}
	}

	/**
	 * Mutable x lets shiftXOriginOfPoints move points in place; y stays in heart-rate units until
	 * getYTranslation converts it.
	 */
	private class Point {
		float x, y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public String toString() {
			return "[" + x + "," + y + "]";
		}
	}

	/**
	 * The if-else chains in buildPath and markSingleZone test the limits in ascending order, so
	 * they assume the limits increase from zone 1 to zone 5. Zone is an inner class, so it is
	 * created through a GraphView instance.
	 */
	public class Zone {

		protected int zone1LowerLimit = 70;
		protected int zone2LowerLimit = 90;
		protected int zone3LowerLimit = 110;
		protected int zone4LowerLimit = 130;
		protected int zone5LowerLimit = 150;

		protected boolean isFiveZone;

		/**
		 * Keeps the field defaults and leaves paintZone3 unchanged.
		 */
		public Zone() {

		}

		/**
		 * With zones 4 and 5 at 9999, every point above the zone 3 limit goes to pathOfZone3,
		 * which this constructor paints in colorZone5 on the owning view as soon as the Zone is
		 * created.
		 */
		public Zone(int z1LowerLimit, int z2LowerLimit, int z3LowerLimit) {

			this.zone1LowerLimit = z1LowerLimit;
			this.zone2LowerLimit = z2LowerLimit;
			this.zone3LowerLimit = z3LowerLimit;
			this.zone4LowerLimit = 9999;
			this.zone5LowerLimit = 9999;

			isFiveZone = false;

			paintZone3.setColor(colorZone5);
		}

		/**
		 * Restores paintZone3 to colorZone3 on the owning view.
		 */
		public Zone(int z1LowerLimit, int z2LowerLimit, int z3LowerLimit, int z4LowerLimit, int z5LowerLimit) {

			this.zone1LowerLimit = z1LowerLimit;
			this.zone2LowerLimit = z2LowerLimit;
			this.zone3LowerLimit = z3LowerLimit;
			this.zone4LowerLimit = z4LowerLimit;
			this.zone5LowerLimit = z5LowerLimit;

			isFiveZone = true;
			paintZone3.setColor(colorZone3);
		}
	}	
}
