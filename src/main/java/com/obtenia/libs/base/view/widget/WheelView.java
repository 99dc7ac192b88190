/*
 * Draws a vertical picker of five rows from an adapter, centred on currentItem, and turns touch
 * gestures into index changes. onMeasure sizes the view from the current item's natural size.
 * onDraw asks the adapter for new views for offsets -2 to 2 and draws them into the canvas without
 * attaching them. onTouchEvent moves currentItem by whole rows or reports a tap. Index changes
 * from touch and data updates go through setCurrentItem, which clamps the index and notifies the
 * changing listeners.
 */
package com.obtenia.libs.base.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtenia.libs.base.view.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's items in a column of five rows with the current item in the
 * middle row. Dragging moves the current item by one per row height; a tap without dragging
 * clicks the row under the finger.
 */
public class WheelView extends View {

    /**
     * Row count; onDraw and onTouchEvent take VISIBLE_ITEMS / 2 (here 2) as the middle row, so an
     * odd value keeps the current item centred.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the middle row's item; setCurrentItem keeps it within 0..count-1, while
     * setViewAdapter resets it to 0 directly.
     */
    private int currentItem = 0;

    /**
     * Listeners are called in the order they were added; nothing removes them, and one added twice
     * is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Holds the item views while they are measured and drawn; it is never attached.
     */
    private final FrameLayout itemsParent;
    /**
     * Distance in pixels the finger must move from downY before a drag starts; smaller moves still
     * end as a tap.
     */
    private final int touchSlop;
    /**
     * Point the row steps are measured from; it advances by whole row heights, so the leftover
     * part of a drag carries into the next move.
     */
    private float lastTouchY;
    private float downY;
    private boolean isScrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-clamps currentItem when the item count has shrunk, notifying listeners if it
            // moves; with zero items the index is left unchanged.
            setCurrentItem(currentItem);
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering first stops the old adapter's changes from reaching this view.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Reset without notifying the changing listeners, even when the index was not 0.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept in range) and tells the changing listeners when it differs from the
     * current item.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Content height split into five rows: 203 px with 3 px of padding gives 40. The floor of
        // 1 keeps the touch code from dividing by zero before layout.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(height / VISIBLE_ITEMS, 1);
    }

    /**
     * The item shown offset rows from the middle, or the adapter's empty view past either end.
     */
    private View getItemView(int offset) {
        int index = currentItem + offset;
        // Offsets past either end draw the empty item; for example, offset -2 while currentItem is
        // 0 gives index -2.
        if (index < 0 || index >= getItemsCount()) {
            return viewAdapter.getEmptyItem(null, itemsParent);
        }
        return viewAdapter.getItem(index, null, itemsParent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int itemHeight = 0;
        if (getItemsCount() > 0) {
            // Width and row height come from the current item alone, measured without limits;
            // onDraw later forces every item to this row size.
            View item = viewAdapter.getItem(currentItem, null, itemsParent);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = item.getMeasuredWidth();
            itemHeight = item.getMeasuredHeight();
        }
        // The wanted height is five rows plus padding, so 40 px rows and no padding ask for 200;
        // resolveSize then applies the parent's spec.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int half = VISIBLE_ITEMS / 2;
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            // Offsets run from -2 to 2, so row 2 shows currentItem. A null view leaves its row
            // blank.
            View item = getItemView(row - half);
            if (item == null) {
                continue;
            }
            // New views have no size until they are measured and laid out, so each one is set to
            // the row size before it is drawn at its row's offset.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + row * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, including on ACTION_DOWN, means the rest of the gesture is not
        // delivered to this view.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both start at the down point: downY stays fixed for the slop test, while
                // lastTouchY moves with each row step.
                downY = lastTouchY = event.getY();
                isScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrolling) {
                    // Dragging down brings the items above into the middle.
                    int rows = (int) ((lastTouchY - event.getY()) / getItemHeight());
                    // Division truncates toward zero, so only whole rows count. With 40 px rows,
                    // moving from 200 to 110 gives 2: currentItem grows by 2 and lastTouchY
                    // becomes 120, keeping the 10 px left over.
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                        lastTouchY -= rows * getItemHeight();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends a drag but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Maps the finger to a row and then to an item. With 40 px rows, no top
                    // padding and y at 130, row 3 gives currentItem + 1. Taps on empty rows past
                    // either end are ignored.
                    int row = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                    int index = currentItem + row - VISIBLE_ITEMS / 2;
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
