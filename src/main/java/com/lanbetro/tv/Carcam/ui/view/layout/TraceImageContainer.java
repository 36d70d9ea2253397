/*
 * Lets the user drag one child, the view with id container_traces_images, around inside this
 * layout with a ViewDragHelper. Touch events reach the helper through onInterceptTouchEvent and
 * onTouchEvent, and the callback decides which child may be captured and clamps each new position.
 * Horizontally the child stays within the layout; vertically its top stays at or below topLimit
 * and may go down until the child extends up to interval pixels past the bottom edge, both limits
 * computed by DensityUtil.dip2px from 50 and 400.
 */
package com.lanbetro.tv.Carcam.ui.view.layout;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;

public class TraceImageContainer extends RelativeLayout {

    private final String TAG = "mTraceImagesContainer";
    private ViewDragHelper mDragHelper;
    private int interval;
    private Context ctx;
    private int topLimit ;
    public TraceImageContainer(Context context) {
        super(context);
        init(context);
    }

    public TraceImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TraceImageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ctx = context;
        interval = DensityUtil.dip2px(ctx, 400);
        topLimit = DensityUtil.dip2px(ctx,50);
        // A sensitivity of 1.0 keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0F, new ViewDragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture or a cancel resets the helper so drag state from the previous gesture does
        // not carry over.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_DOWN:
                mDragHelper.cancel();
                Log.e(TAG, "onInterceptTouchEvent : ACTION_CANCEL  ACTION_DOWN" );
                break;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the up event.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {

            // Only the child with this id can be captured; touches on others start no drag.
            if (view.getId() == R.id.container_traces_images) {
                Log.e(TAG, "trigger yes");
            }else {
                Log.e(TAG, "trigger no");
            }
            return view.getId() == R.id.container_traces_images;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            System.out.println("left = " + left + ", dx = " + dx);
            // Keeps left between the left padding and width minus child width; for a 1080 px
            // layout and a 1000 px child with no padding, left 120 becomes 80 and -20 becomes 0.
            if (getPaddingLeft()>left) {
                left = getPaddingLeft();
            } else if (getWidth() - child.getWidth()<left) {
                left = getWidth() - child.getWidth();
            }

            return left;
        }
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The lower bound adds interval, so the child may slide past the bottom. With height
            // 1800, child 1600 and interval 1200, top is capped at 1400; any top at or above
            // topLimit's value on screen becomes topLimit.
            if(top <= topLimit){
                top = topLimit;
            }else if((TraceImageContainer.this.getHeight() - child.getHeight()+interval )<top){
                Log.e(TAG, "less than top");
                top = TraceImageContainer.this.getHeight() - child.getHeight()+interval ;
            }else{
                Log.e(TAG, "clampViewPositionVertical : " + top);
            }

            return top;
       }

        @Override
        public void onViewDragStateChanged(int state) {

            // Only logs; super keeps the default handling.
            switch (state) {
                case ViewDragHelper.STATE_IDLE:
                    Log.e(TAG, "STATE_IDLE");
                    break;
                case ViewDragHelper.STATE_SETTLING:
                    Log.e(TAG, "STATE_SETTLING");
                    break;
            }
            super.onViewDragStateChanged(state);
        }


    }

}
