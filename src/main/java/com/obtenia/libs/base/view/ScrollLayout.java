/*
 * Pages each child to the layout's width. onMeasure sizes children to that width, onLayout puts
 * them in a row, and the layout's scrollX picks which part shows. Touches are intercepted once a
 * drag starts; onTouchEvent moves scrollX with the finger, and on release picks a page and calls
 * snapToPage. That starts a Scroller animation, which computeScroll advances one frame at a time.
 */
package com.obtenia.libs.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as the layout. A horizontal drag moves them; on release the
 * layout settles on the nearest page, or on the next one in the direction of a fling.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Told the page the layout settles on, when it starts settling there.
     */
    public interface PageListener {
        void page(int page);
    }

    /**
     * Pixels per second above which a release turns the page.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Obtained on the first touch event, then recycled and nulled on up or cancel, so each gesture
     * measures its own velocity.
     */
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private float downX;
    private boolean isDragging;
    /**
     * The page being settled on, set when settling starts rather than when it ends.
     */
    private int curPage = 0;
    private PageListener pageListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getPage() {
        return curPage;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    /**
     * Scrolls to page (kept within the pages there are) and tells the listener.
     */
    public void snapToPage(int page) {
        // With no children the upper bound is -1, and the outer max makes the page 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int delta = page * getWidth() - getScrollX();
        // The duration is twice the distance in milliseconds: from scrollX 0 to page 1 at width
        // 720 takes 1440 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        curPage = page;
        invalidate();
        if (pageListener != null) {
            pageListener.page(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // The height spec is passed on unchanged; only the width is forced to match the
            // layout.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
        if (changed && scroller.isFinished()) {
            // Realigns to the current page after a size change, unless an animation is running; on
            // page 2, a width change from 720 to 1280 gives scrollX 2560.
            scrollTo(curPage * (r - l), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate schedules another frame, which calls computeScroll again until the
            // Scroller finishes.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Takes over from the pages once the finger has moved sideways further than the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                // A touch while pages are still settling is taken at once, so the finger can catch
                // them mid-animation.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so vertical moves are left to the pages.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (lastMotionX - x);
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Keeps the drag within the pages; three pages at width 720 allow scrollX 0 to
                // 1440.
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                scrollTo(target, 0);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, matching SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, so a fling turns back one page
                // from curPage.
                if (velocityX > SNAP_VELOCITY && curPage > 0) {
                    snapToPage(curPage - 1);
                } else if (velocityX < -SNAP_VELOCITY && curPage < getChildCount() - 1) {
                    snapToPage(curPage + 1);
                } else if (getWidth() > 0) {
                    // Rounds to the nearest page: at width 720, scrollX 1000 gives 1360 / 720 = 1,
                    // and 1100 gives 2.
                    snapToPage((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                isDragging = false;
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming here.
        return true;
    }
}
