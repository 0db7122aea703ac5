// Stand-in for com.eralp.circleprogressview.CircleProgressView, which no registry here serves:
// a view that draws a progress ring for a value of 0 to 100 and the value in its middle.
package com.eralp.circleprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.GRAY);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.BLACK);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCircleColor(int color) {
        ring.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ring.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, ring);
        text.setTextSize(size / 4);
        canvas.drawText(String.valueOf(Math.round(progress)), size / 2, size / 2 + size / 12, text);
    }
}
