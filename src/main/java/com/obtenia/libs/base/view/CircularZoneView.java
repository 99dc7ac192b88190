/*
 * Draws a 270-degree ring of NumOfzones arc sections with a heart icon in the lower-left gap, all
 * tinted with the color of the current zone. init builds two stroke paints and the per-section
 * angle, onMeasure records the size, and onDraw derives the radius from the width before drawing
 * the heart and then the sections. setCurrentZone is the only method that changes colorWorkout,
 * the one color shared by the outer paint, the heart filter and an optional TextView.
 * setNumberOfZones recomputes the section angle but does not redraw by itself.
 */
package com.obtenia.libs.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.MiogoApplication;

public class CircularZoneView extends View {
	/**
	 * Ring thickness in pixels; the arcs are stroked along a circle centred in this thickness.
	 */
	float widthOuter = getResources().getDimension(R.dimen.width_of_zone);
	float strokeWidth = getResources().getDimension(R.dimen.stroke_width);
	private Paint paintOuter;
	private Paint paintInner;
	private RectF oval;
	/**
	 * Used as an angle in degrees in the sweep arithmetic, not as pixels.
	 */
	private float gapOfSection = getResources().getDimension(R.dimen.stroke_width);
	private float sweepAngle;// angle of single section
	private float heartSize = getResources().getDimension(R.dimen.heart_size);
	private int height;
	private int width;
	/**
	 * 180 degrees is the 9 o'clock position, so the 270-degree span runs clockwise over the top
	 * and ends at 6 o'clock, leaving the lower-left quadrant for the heart.
	 */
	private float startAngle = 180;
	private Rect rectHeart;
	private Drawable heart;
	private int NumOfzones = 5;
	/**
	 * -1 means no zone is active, so every section is drawn hollow.
	 */
	private int currentZone = -1;
	private int colorWorkout = getContext().getResources().getColor(R.color.text_gray);

	public CircularZoneView(final Context context) {
		super(context);
		init();
	}

	public CircularZoneView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularZoneView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paintOuter = new Paint();
		paintOuter.setColor(colorWorkout);
		paintOuter.setStrokeWidth(widthOuter);
		paintOuter.setAntiAlias(true);
		paintOuter.setDither(true);
		paintOuter.setStyle(Paint.Style.STROKE);

		paintInner = new Paint();
		paintInner.setColor(Color.BLACK);

		// The black inner stroke is narrower by strokeWidth on each side, so drawing it over a
		// section leaves only a colored outline of that width.
		paintInner.setStrokeWidth(widthOuter - 2 * strokeWidth);
		paintInner.setAntiAlias(true);
		paintInner.setDither(true);
		paintInner.setStyle(Paint.Style.STROKE);

		oval = new RectF();
		// Splits the 270 degrees after one gap per section, e.g. 5 zones with a gap of 2 give (270
		// - 10) / 5 = 52 degrees, so section i starts at 180 + 54 * i.
		sweepAngle = (270f - NumOfzones * gapOfSection) / NumOfzones;
		// mutate gives this view its own drawable state, so the color filter does not tint other
		// users of the same resource.
		heart = getResources().getDrawable(R.drawable.heart_ww).mutate();
		heart.setColorFilter(colorWorkout, PorterDuff.Mode.MULTIPLY);

	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Pulls the stroke path in by half the ring thickness so the stroke stays inside the view,
		// e.g. width 200 and widthOuter 20 give radius 90.
		float radius = width / 2 - widthOuter / 2;
		drawHeart(canvas, radius);
		drawSections(canvas, radius);
	}

	private void drawSections(final Canvas canvas, final float radius) {
		final float cx = width / 2;
		final float cy = height / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		for (int i = 0; i < NumOfzones; i++) {
			canvas.drawArc(oval, startAngle + i * sweepAngle + i * gapOfSection, sweepAngle, false, paintOuter);
			// sections above the current zone are hollowed out by the inner paint
			if (i > currentZone - 1) {
				// Inset by strokeWidth / 2 degrees at each end so the colored outline also shows
				// across the section's ends; this only runs for i >= currentZone, so sections
				// below the current zone stay solid.
				canvas.drawArc(oval, startAngle + i * sweepAngle + i * gapOfSection + strokeWidth / 2, sweepAngle - strokeWidth, false, paintInner);
			}
		}
	}

	private void drawHeart(final Canvas canvas, float radius) {
		// radius / sqrt(2) is the x and y offset of the point at 45 degrees, placing the heart at
		// the 225-degree direction from the point (radius, radius).
		float offsetcosx = (float) (radius / Math.sqrt(2));
		// The bounds are computed from the first radius only and kept, so later size changes do
		// not move the heart.
		if (rectHeart == null) {
			rectHeart = new Rect((int) (radius - offsetcosx - heartSize / 10), (int) (radius + offsetcosx - heartSize / 4),
					(int) (radius - offsetcosx - heartSize / 20 + heartSize), (int) (radius + offsetcosx - heartSize / 4 + heartSize));
		}
		heart.setColorFilter(colorWorkout, PorterDuff.Mode.MULTIPLY);
		heart.setBounds(rectHeart);
		heart.setFilterBitmap(true);
		heart.draw(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setNumberOfZones(final int num) {
		this.NumOfzones = num;
		sweepAngle = (270f - NumOfzones * gapOfSection) / NumOfzones;
	}

	public void setCurrentZone(final int curZone, TextView t) {
		// Values outside -1..5 are ignored and leave the color and zone unchanged.
		if (curZone < -1 || curZone > 5) {
			return;
		}
		this.currentZone = curZone;
		boolean otLinkColor = false;
		// The alternate palette is used only with more than 3 zones and a linked device that
		// reports isOTLink; it shifts the colors of zones 1 to 4 down by one step.
		if (NumOfzones > 3) {
			if (MiogoApplication.getIntence().dModel.linkDevice != null && MiogoApplication.getIntence().dModel.linkDevice.isOTLink()) {
				otLinkColor = true;
			}
		}
		switch (currentZone) {
		case 0:
			colorWorkout = getContext().getResources().getColor(R.color.text_blue1);
			break;
		case 1:
			if (otLinkColor) {
				colorWorkout = getContext().getResources().getColor(R.color.text_blue1);
			} else
				colorWorkout = getContext().getResources().getColor(R.color.text_blue);
			break;
		case 2:
			if (otLinkColor) {
				colorWorkout = getContext().getResources().getColor(R.color.text_blue);
			} else
				colorWorkout = getContext().getResources().getColor(R.color.green);
			break;
		case 3:
			// With 3 or fewer zones, zone 3 is already red, the last step of the scale.
			if (NumOfzones > 3) {
				if (otLinkColor) {
					colorWorkout = getContext().getResources().getColor(R.color.green);
				} else
					colorWorkout = getContext().getResources().getColor(R.color.yellow);
			} else
				colorWorkout = getContext().getResources().getColor(R.color.red);
			break;
		case 4:
			if (otLinkColor) {
				colorWorkout = getContext().getResources().getColor(R.color.text_orange);
			} else
				colorWorkout = getContext().getResources().getColor(R.color.puarhe);
			break;
		case 5:
			colorWorkout = getContext().getResources().getColor(R.color.red);
			break;
		case -1:
			colorWorkout = getContext().getResources().getColor(R.color.text_gray);
			break;
		default:
			colorWorkout = getContext().getResources().getColor(R.color.gray);
		}
		// The same color is pushed to the caller's TextView, the outer paint and the heart filter
		// before invalidate schedules a redraw.
		if (t != null) {
			t.setTextColor(colorWorkout);
		}
		heart.clearColorFilter();
		paintOuter.setColor(colorWorkout);

		heart.setColorFilter(colorWorkout, PorterDuff.Mode.MULTIPLY);
		invalidate();
	}

	public void onDestroy() {
		heart.clearColorFilter();
	};

	public int getActiveColor() {
		return colorWorkout;
	}
}
