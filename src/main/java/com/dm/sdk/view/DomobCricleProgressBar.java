/*
 * A circular countdown or count-up indicator drawn around a text label. Progress runs from 0 to
 * 100. A tick runnable moves it one step every timeMillis/100 ms, in the direction set by
 * progressType, reports each step to the listener and redraws. onDraw paints a filled inner
 * circle, an outline ring, the centered text, and a progress arc whose sweep matches the progress.
 * The inner color comes from a state list, so it can follow pressed and focused states.
 */
package com.dm.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dm.sdk.R;
import com.dm.sdk.util.Logger;

public final class DomobCricleProgressBar extends AppCompatTextView {

    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    private Paint paint;
    private int outLineColor;
    private int outLineWidth;
    private int progressColor;
    private int progressLineWidth;

    /**
     * Total time for a full 0-to-100 run. Each tick waits one hundredth of it.
     */
    private long timeMillis;

    private RectF arcRect;
    private ProgressType progressType;
    private ColorStateList inCircleColor;
    private int cachedInCircleColor;
    private int progress;

    //关于监听类型
    private int listenerType = 0;

    private ProgressListener progressListener;

    /**
     * Moves progress by one in the current direction, then re-posts itself. It stops re-posting
     * once progress leaves 0..100.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any pending copy of this runnable, so at most one tick stays queued.
            removeCallbacks(this);

            switch (progressType) {
                case COUNT:
                    progress++;
                    break;

                case COUNT_BACK:
                    progress--;
                    break;

                default:
                    break;
            }

            // For example, in COUNT_BACK a tick from 0 gives -1. That is clamped back to 0 and the
            // method returns without re-posting, so ticking stops and the listener never sees an
            // out-of-range value.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
                return;
            }

            if (progressListener != null) {
                progressListener.onProgress(listenerType, progress);
            }

            invalidate();

            // With the default 3000 ms, each step waits 30 ms, so 100 steps take about three
            // seconds.
            postDelayed(this, timeMillis / 100);
        }
    };

    public DomobCricleProgressBar(Context context) {
        this(context, null);
    }

    public DomobCricleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomobCricleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        outLineColor = Color.parseColor("#666666");
        outLineWidth = 2;
        inCircleColor = ColorStateList.valueOf(Color.parseColor("#666666"));
        progressColor = Color.parseColor("#ffffff");
        progressLineWidth = 6;
        paint = new Paint();
        arcRect = new RectF();

        // The defaults start a full circle counting down over 3000 ms.
        progress = 100;
        progressType = ProgressType.COUNT_BACK;
        timeMillis = 3000;

        initAttributes(context, attrs);
    }

    private int clampProgress(int tempProgress) {
        if (tempProgress > 100) {
            return 100;
        } else if (tempProgress < 0) {
            return 0;
        } else {
            return tempProgress;
        }
    }

    /**
     * Only invalidates when the resolved state color actually changes. The cached value exists for
     * this comparison, since onDraw resolves the color itself.
     */
    private void updateInCircleColor() {
        int inCircleColor = this.inCircleColor.getColorForState(getDrawableState(), Color.parseColor("#666666"));
        if (cachedInCircleColor != inCircleColor) {
            cachedInCircleColor = inCircleColor;
            invalidate();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (paint != null) {
            paint.setAntiAlias(true);
        }

        try {
            // The attributes may supply a color state list for the inner circle. Otherwise it
            // falls back to a single gray.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar);

            if (array.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)) {
                this.inCircleColor = array.getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color);
            } else {
                this.inCircleColor = ColorStateList.valueOf(Color.parseColor("#666666"));
            }

            this.cachedInCircleColor = this.inCircleColor.getColorForState(getDrawableState(), Color.parseColor("#666666"));

            array.recycle();
        } catch (Exception e) {
            // A failure here is only logged. The inner color then keeps the gray set in the
            // constructor.
            Logger.logDebug("initialize failed, info: %s");
        }
    }

    /**
     * Puts progress at the starting end for the current direction: 0 when counting up, 100 when
     * counting down.
     */
    private void resetProgress() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;

            case COUNT_BACK:
                progress = 100;
                break;

            default:
                break;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        updateInCircleColor();
    }

    public int getProgress() {
        return progress;
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * The same rect is refilled on every draw.
     */
    final Rect drawingRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            getDrawingRect(drawingRect);

            // The radius is half the shorter side, computed in integers. For a 100x80 rect it is
            // 80/2 = 40.
            float radius = (drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height()) / 2;

            int color = inCircleColor.getColorForState(getDrawableState(), Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The fill stops a full outline width inside the radius, so it sits within the ring.
            canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outLineWidth);
            paint.setColor(outLineColor);
            // A stroke is centered on its path. Insetting by half the width (2/2 = 1 by default)
            // keeps the ring's outer edge on the radius.
            canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth / 2, paint);

            Paint textPaint = getPaint();

            textPaint.setColor(getCurrentTextColor());
            textPaint.setAntiAlias(true);

            textPaint.setTextAlign(Paint.Align.CENTER);

            // Ascent is negative and descent positive, so subtracting their average from centerY
            // puts the baseline where the glyphs sit vertically centered.
            float fontY = drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;

            canvas.drawText(getText().toString(), drawingRect.centerX(), fontY, textPaint);

            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressLineWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            int totalWidth = progressLineWidth + outLineWidth;
            // The arc's bounds are the full drawing rect inset by half of both widths, so on a
            // non-square view the arc is an oval.
            arcRect.set(drawingRect.left + totalWidth / 2, drawingRect.top + totalWidth / 2,
                    drawingRect.right - totalWidth / 2, drawingRect.bottom - totalWidth / 2);
            // The sweep uses integer math, starts at the 3 o'clock position and runs clockwise.
            // Progress 50 gives 180 degrees, and progress 33 gives 11880/100 = 118.
            canvas.drawArc(arcRect, 0, progress * 360 / 100, false, paint);
        } catch (Exception e) {
            Logger.logDebug(String.format("draw DomobCricleProgressbar failed, info: %s", e.toString()));
        }
    }

    public void setInCircleColor(@ColorInt int color) {
        this.inCircleColor = ColorStateList.valueOf(color);
        invalidate();
    }

    public void setOutLineColor(@ColorInt int color) {
        this.outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int width) {
        this.outLineWidth = width;
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are pinned to the ends. For example, 150 becomes 100 and -5 becomes
        // 0.
        this.progress = clampProgress(progress);
        invalidate();
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * Changing the direction also resets progress to that direction's starting end.
     */
    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        resetProgress();
        invalidate();
    }

    public void setTimeMillis(long timeMillis) {
        // Only the interval of later ticks changes. A tick already queued keeps its old delay.
        this.timeMillis = timeMillis;
        invalidate();
    }

    public interface ProgressListener {
        void onProgress(int type, int progress);
    }
}
