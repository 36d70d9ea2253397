/*
 * Holds a hidden header TextView as child 0 and expects the scrolling content as child 1.
 * onInterceptTouchEvent records where a touch starts and takes over a downward move only while the
 * content is at its top and no refresh is running. onTouchEvent then tracks the pull distance,
 * shows the header (filled with the last refresh time if it has no text), reports each move and
 * the release to the listener, and on release past the header's height sets refreshing and calls
 * onRefresh. refreshing stays set, blocking new pulls, until stopRefresh clears it, stamps the
 * time and hides the header.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Pull to refresh: a header line above the content. Pulling the content down from its top by
 * more than the header's height and letting go starts a refresh ({@link
 * XRefreshViewListener#onRefresh}); the header shows the hint or the last refresh time until
 * {@link #stopRefresh()}.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSlience);

        void onHeaderMove(double headerMovePercent, int offsetY);

        void onRelease(float direction);
    }

    private final TextView header;
    private final int headerHeight;
    private XRefreshViewListener listener;
    /**
     * -1 means never refreshed; the header shows a time only when this is positive, and the getter
     * and restore method let a screen carry it to a new instance.
     */
    private long lastRefreshTime = -1;
    private boolean refreshing;
    /**
     * -1 between gestures, so a MOVE is intercepted only after a DOWN has set it.
     */
    private float downY = -1;
    /**
     * Pixels pulled downward in the current gesture, never negative.
     */
    private int pulled;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48 dp in pixels; this is both the header's height and the pull needed to start a
        // refresh.
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Shows a hint in the header, such as a download's progress. */
    public void zUpdateHint(String hint) {
        header.setText(hint);
    }

    public void stopRefresh() {
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        header.setVisibility(GONE);
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void restoreLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    private boolean contentAtTop() {
        // The content is child 1 because the header was added first in the constructor; a layout
        // with no content counts as being at the top.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list, or one whose first row is shown with its top not above the padding,
            // is at the top.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && downY >= 0) {
            // Only a downward move from the top is taken; once this returns true the rest of the
            // gesture goes to onTouchEvent.
            return ev.getY() - downY > 0 && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true keeps later events of the gesture coming here when no child
                // consumed the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                // An upward move clamps to 0, e.g. a touch from y=300 to y=250 gives 0.
                pulled = (int) Math.max(0, ev.getY() - downY);
                if (!refreshing && pulled > 0) {
                    header.setVisibility(VISIBLE);
                    // The time is written only into an empty header, so a hint set by zUpdateHint
                    // is kept.
                    if (header.getText().length() == 0 && lastRefreshTime > 0) {
                        header.setText(DateFormat.getTimeInstance().format(new Date(lastRefreshTime)));
                    }
                }
                if (listener != null) {
                    // The percent is the pull over the threshold, e.g. 96 px at density 2 (a 96 px
                    // header) gives 1.0.
                    listener.onHeaderMove(pulled / (double) headerHeight, pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // The raw signed distance is passed, so a gesture ending above its start gives
                    // a negative value.
                    listener.onRelease(ev.getY() - downY);
                }
                // A refresh also needs a listener; at density 2 a 100 px pull passes the 96 px
                // threshold, while a shorter pull only hides the header again.
                if (!refreshing && pulled >= headerHeight && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                // Resetting here stops a later MOVE without a fresh DOWN from being intercepted.
                downY = -1;
                pulled = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
