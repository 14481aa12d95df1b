/*
 * A button that fills with a rounded progress bar as its progress moves from minProgress to
 * maxProgress. setProgress switches the background to the progress-track drawable and triggers a
 * redraw. onDraw paints the fill, sized by the share of the range covered, beneath the button's
 * own text. When progress equals maxProgress, the plain button background returns and the button
 * is marked completed. After that, further progress updates are ignored.
 */
package com.dm.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.dm.sdk.R;

public final class DomobProgressButton extends Button {

    private GradientDrawable buttonDrawable, progressBackDrawable, progressDrawable;
    private float cornerRadius = 0;
    private float progressMargin = 0;

    private int progress;
    private int maxProgress = 100;
    private int minProgress = 0;

    /**
     * Once true, it stays true: setProgress and onDraw both skip their progress work.
     */
    private boolean completed;

    public DomobProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DomobProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        progressBackDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();
        buttonDrawable = new GradientDrawable();

        int defaultButtonColor = ResourcesCompat.getColor(getContext().getResources(), R.color.bluebb, null);
        int defaultProgressColor = ResourcesCompat.getColor(getContext().getResources(), R.color.blue4d, null);
        int defaultProgressBackColor = ResourcesCompat.getColor(getContext().getResources(), R.color.bluebb, null);

        int color;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DomobProgressButton);
        try {
            progressMargin = array.getDimension(R.styleable.DomobProgressButton_progressMargin, progressMargin);

            cornerRadius = array.getDimension(R.styleable.DomobProgressButton_cornerRadius, cornerRadius);

            color = array.getColor(R.styleable.DomobProgressButton_buttonColor, defaultButtonColor);
            buttonDrawable.setColor(color);

            color = array.getColor(R.styleable.DomobProgressButton_progressBackColor, defaultProgressBackColor);
            progressBackDrawable.setColor(color);

            color = array.getColor(R.styleable.DomobProgressButton_progressColor, defaultProgressColor);
            progressDrawable.setColor(color);

            progress = array.getInteger(R.styleable.DomobProgressButton_progress, progress);

            minProgress = array.getInteger(R.styleable.DomobProgressButton_minProgress, minProgress);

            maxProgress = array.getInteger(R.styleable.DomobProgressButton_maxProgress, maxProgress);
        } finally {
            array.recycle();
        }

        buttonDrawable.setCornerRadius(cornerRadius);
        progressBackDrawable.setCornerRadius(cornerRadius);
        // The fill is inset by progressMargin, so its corners are reduced by the same amount to
        // follow the outer curve.
        progressDrawable.setCornerRadius(cornerRadius - progressMargin);

        setBackgroundDrawable(buttonDrawable);

        completed = false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn at minProgress itself, so the initial progress of 0 with the default
        // range shows no fill.
        if (progress > minProgress && progress <= maxProgress && !completed) {
            float vWidth = getMeasuredWidth();

            // For example, a 400 px wide button with range 0..100 and progress 25 gets a 100 px
            // fill.
            float w = vWidth * ((float)(progress - minProgress) / (maxProgress - minProgress));
            // The fill is never narrower than two corner radii. With cornerRadius 20, progress 5
            // would give 20 px, which is raised to 40 px.
            w = w < 2*cornerRadius ? 2*cornerRadius : w;

            // The fill is inset by progressMargin on all four sides of the measured area.
            progressDrawable.setBounds((int)progressMargin,(int)progressMargin,(int)(w-progressMargin),getMeasuredHeight()-(int)progressMargin);
            progressDrawable.draw(canvas);

            // Reaching the maximum restores the plain background and locks the button in its
            // completed state.
            if (progress == maxProgress) {
                setBackgroundDrawable(buttonDrawable);
                completed = true;
            }
        }

        // The fill is painted first, so the button's text appears on top of it.
        super.onDraw(canvas);
    }

    /**
     * The new range is used from the next draw onward. No redraw is requested here.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setProgress(int progress) {
        if (!this.completed) {
            this.progress = progress;
            setBackgroundDrawable(progressBackDrawable);

            invalidate();
        }
    }
}
