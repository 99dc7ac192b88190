/*
 * Implements a button with a pause knob that the user drags to the right edge to trigger
 * OnSideTouchListener. onSizeChanged stores the size, and the first onDraw scales the bitmap and
 * builds the knob's hit rectangle. The touch listener starts a drag only when a press lands there,
 * moves the knob through slideController and, on release, runs dropAnimation to bounce it back to
 * x = 0. currentx is shared by the touch path, the animation and onDraw.
 */
package com.obtenia.libs.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;

import com.renvolix.android.miogo.R;

public class SlideToPauseButton extends Button {

	public interface OnSideTouchListener {
		public void onSideTouch();
	}

	private final long ANIM_DURATION = 400;
	/**
	 * Inset in pixels around the knob on all sides.
	 */
	private final int CONTROLLER_PADDING = (int) getResources().getDimension(R.dimen.controller_padding);
	private Bitmap controller;
	/**
	 * Horizontal offset of the knob from its rest position; onDraw adds CONTROLLER_PADDING to it.
	 */
	private int currentx = 0;
	/**
	 * Offset captured at release, which the animation shrinks toward 0.
	 */
	private int dropFrom = 0;
	private Paint paint;
	private Rect controllerRect;
	private boolean shouldStartDrag;
	private OnSideTouchListener sideTouchListener;
	private Animation dropAnimation;
	int height;
	int width;

	public SlideToPauseButton(final Context context) {
		super(context);
		init(context);
	}

	public SlideToPauseButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideToPauseButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void init(final Context context) {
		controller = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pause);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		dropAnimation = new Animation() {

			@Override
			protected void applyTransformation(final float interpolatedTime, final Transformation t) {
				// Interpolates from dropFrom to 0, e.g. dropFrom 300 at interpolated time 0.5
				// gives 150, with BounceInterpolator making the knob bounce as it settles at 0.
				currentx = (int) (dropFrom * (1.0f - interpolatedTime));
				invalidate();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		dropAnimation.setInterpolator(new BounceInterpolator());
		dropAnimation.setDuration(ANIM_DURATION);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				v.performClick();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// controllerRect stays at the knob's rest position, so a drag can only start
					// from the left start spot.
					if (controllerRect.contains((int) event.getX(), (int) event.getY())) {
						shouldStartDrag = true;
					} else
						shouldStartDrag = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					dropFrom = currentx;
					// No animation runs once the side was reached, because slideController has
					// already cleared the flag, so the knob stays at the right until
					// resetController is called.
					if (shouldStartDrag) {
						shouldStartDrag = false;
						startAnimation(dropAnimation);
					}
				}

				if (shouldStartDrag)
					slideController(event);
				// Returning false lets the Button's own touch handling still run.
				return false;
			}
		});
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		setValue();
		canvas.drawBitmap(controller, CONTROLLER_PADDING + currentx, CONTROLLER_PADDING, paint);
	}

	private void setValue() {
		if (controllerRect == null) {
			// Scales the knob to a square that fits the height minus padding above and below; it
			// runs once because controllerRect is then non-null.
			controller = Bitmap.createScaledBitmap(controller, height - CONTROLLER_PADDING * 2, height - CONTROLLER_PADDING * 2, true);
			controllerRect = new Rect();
			controllerRect.left = CONTROLLER_PADDING;
			controllerRect.top = 0;
			controllerRect.right = controller.getWidth() + CONTROLLER_PADDING;
			controllerRect.bottom = getHeight();
		}
	}

	private void slideController(final MotionEvent event) {
		// Centres the knob on the finger. For example, with width 400, padding 10 and a 60-pixel
		// knob, a finger at 380 gives 410 >= 390, so currentx becomes 320, the drag ends and the
		// listener fires once.
		if ((event.getX() + controller.getWidth() / 2) >= (width - CONTROLLER_PADDING)) {
			currentx = width - controller.getWidth() - CONTROLLER_PADDING * 2;
			if (sideTouchListener != null)
				sideTouchListener.onSideTouch();
			shouldStartDrag = false;
		} else if ((event.getX() - controller.getWidth() / 2) <= CONTROLLER_PADDING) {
			currentx = 0;
		} else
			currentx = (int) event.getX() - controller.getWidth() / 2;
		invalidate();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		width = w;
	}

	public void resetController() {
		startAnimation(dropAnimation);
	}

	public void setOnSideTouchListener(final OnSideTouchListener listener) {
		this.sideTouchListener = listener;
	}
}
