package com.obtenia.libs.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvolix.android.miogo.R;

/**
 * Pull to refresh: a vertical LinearLayout with a header above its first child. Pulling the
 * content down while it is scrolled to the top shows the header; released far enough, the header
 * stays with a spinner and the listener is told to refresh, until finishRefresh or closeProgress.
 */
public class RefreshableView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(RefreshableView view);
    }

    /**
     * The finger moves twice as far as the header.
     */
    private static final int PULL_RESISTANCE = 2;

    private final LinearLayout header;
    private final ProgressBar progress;
    private final TextView headerText;
    private final int touchSlop;
    private int headerHeight;
    private float downY;
    private boolean isPulling;
    private boolean isRefreshing;
    private RefreshListener refreshListener;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        headerText = new TextView(context);
        headerText.setText(R.string.refresh_pull);
        headerText.setPadding(padding, 0, 0, 0);
        header.addView(progress);
        header.addView(headerText);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        setHeaderTop(-headerHeight);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Ends a refresh: the header goes back out of sight.
     */
    public void finishRefresh() {
        isRefreshing = false;
        progress.setVisibility(GONE);
        headerText.setText(R.string.refresh_pull);
        setHeaderTop(-headerHeight);
    }

    /**
     * Stops the spinner and ends the refresh, for a listener that shows its own progress.
     */
    public void closeProgress() {
        progress.setVisibility(GONE);
        finishRefresh();
    }

    private void setHeaderTop(int top) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = top;
        header.setLayoutParams(params);
    }

    /**
     * Whether the content below the header is scrolled to its top, so a pull down means refresh.
     */
    private boolean isContentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isContentAtTop()) {
                    isPulling = true;
                }
                break;
        }
        return isPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) Math.max(0, event.getY() - downY) / PULL_RESISTANCE;
                setHeaderTop(pulled - headerHeight);
                headerText.setText(pulled >= headerHeight ? R.string.refresh_release : R.string.refresh_pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (event.getY() - downY) / PULL_RESISTANCE >= headerHeight) {
                    isRefreshing = true;
                    setHeaderTop(0);
                    progress.setVisibility(VISIBLE);
                    headerText.setText(R.string.refresh_loading);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    finishRefresh();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
