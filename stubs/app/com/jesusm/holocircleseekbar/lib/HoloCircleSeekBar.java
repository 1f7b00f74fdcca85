/*
 * A circular seek bar view. onDraw paints a grey ring, an arc from the top running clockwise over
 * value/max of the circle, and a dot at the arc's end. A touch drag turns the touch angle into a
 * value and reports it with fromUser true. setMax, setInitPosition and setValue clamp the value
 * into 0..max and redraw, but call no listener.
 */
package com.jesusm.holocircleseekbar.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the third-party circular seek bar com.jesusm.holocircleseekbar.lib.HoloCircleSeekBar,
 * which no registry serves: the members RecordPlay calls. It draws a ring, the part up to the value
 * in another colour, and a pointer at the value, clockwise from the top. A touch drag moves the
 * value and calls the listener with fromUser true; values set by code call no listener.
 */
public class HoloCircleSeekBar extends View {

    public interface OnCircleSeekBarChangeListener {
        void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HoloCircleSeekBar seekBar);

        void onStopTrackingTouch(HoloCircleSeekBar seekBar);
    }

    private int max = 100;
    private int value = 0;
    private OnCircleSeekBarChangeListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public HoloCircleSeekBar(Context context) {
        this(context, null);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float width = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.LTGRAY);
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeWidth(width);
        activePaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        pointerPaint.setColor(Color.rgb(0x00, 0x77, 0xaa));
    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        value = Math.min(value, this.max);
        invalidate();
    }

    public void setInitPosition(int position) {
        value = Math.max(0, Math.min(position, max));
        invalidate();
    }

    public void setValue(float newValue) {
        value = Math.max(0, Math.min(Math.round(newValue), max));
        invalidate();
    }

    private float pointerRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - pointerRadius();
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = max == 0 ? 0 : 360f * value / max;
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        canvas.drawArc(ring, -90, sweep, false, activePaint);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), pointerRadius(), pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the value from the touch point's angle around the centre, clockwise from the top.
     */
    private void moveTo(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (degrees < 0) degrees += 360;
        int newValue = Math.min((int) Math.round(degrees / 360 * max), max);
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) listener.onProgressChanged(this, value, true);
        }
    }
}
