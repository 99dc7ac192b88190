package com.obtenia.libs.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn from the left up to the progress, 0 to 1, of its width: a bar the image fills.
 */
public class ProgressImageView extends ImageView {

    private float progress = 0;

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * progress is kept within 0 to 1; 0.5 draws the left half.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
