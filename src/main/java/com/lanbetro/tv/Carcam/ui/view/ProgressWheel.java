/*
 * Draws a translucent full ring with an opaque white arc over it, starting at the top and sweeping
 * clockwise. setProgress clamps and stores the sweep and requests a redraw, and onDraw recomputes
 * the oval from the view's current size on every draw, so resizing needs no extra call.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with a download's progress, given in degrees (0 to 360).
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to pixels; at density 2 it is 8 px.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }

    public void setProgress(int degrees) {
        // Values outside the range are clamped, e.g. -5 gives 0 and 400 gives 360, so the arc
        // never wraps past a full turn.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width because a stroke straddles the oval's edge and
        // would otherwise be clipped at the view's bounds.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // On the canvas -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
