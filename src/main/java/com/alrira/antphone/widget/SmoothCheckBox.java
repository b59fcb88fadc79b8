/*
 * Round check box drawn as a View: an outlined circle when unchecked, a filled circle with a white
 * tick when checked. A click toggles it; setChecked can animate the change or apply it at once.
 */
package com.alrira.antphone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alrira.antphone.utils.DensityUtil;

public class SmoothCheckBox extends View {
    private static final int COLOR_CHECKED = 0xFF1E88E5;
    private static final int COLOR_UNCHECKED = 0xFFB0BEC5;
    /**
     * Length of the toggle animation in milliseconds.
     */
    private static final long DURATION = 200;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    /**
     * Flips at once on setChecked, while progress follows; drawing reads only progress.
     */
    private boolean checked;
    /** 0 = drawn unchecked, 1 = drawn checked. */
    private float progress;
    /**
     * Kept so the next setChecked can cancel it. A cancelled animation leaves progress where it
     * stopped, and the new one starts from there, so quick taps reverse smoothly.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_CHECKED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(COLOR_UNCHECKED);
        strokePaint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        // Makes the view clickable so taps reach the click listener.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps always animate; setChecked(boolean) from code does not.
                setChecked(!checked, true);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Computed before the field is overwritten, so it compares the old state with the
        // requested one.
        boolean changed = this.checked != checked;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        // Animates only a real change. Otherwise progress snaps to the target, which also
        // completes a half-finished animation that was just cancelled.
        if (animate && changed) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        // Fires only on a change, right away, before any animation ends. Setting the same state
        // again is silent.
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a fixed default size; resolveSize lets an exact or smaller size from the parent
        // win.
        int size = DensityUtil.dip2px(getContext(), 22);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // Subtracting the full stroke width keeps the outline inside the padded area even though
        // the stroke extends on both sides of the circle. Example: 44 x 44 content with a 3 px
        // stroke gives radius 22 - 3 = 19.
        float radius = Math.min(w, h) / 2f - strokePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, strokePaint);
        // The fill grows from the center as progress rises and the tick fades in with the same
        // value. At 0 only the outline is drawn.
        if (progress > 0f) {
            canvas.drawCircle(cx, cy, radius * progress, fillPaint);
            tickPath.reset();
            // Tick points are fractions of the radius, so the mark scales with the view.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            tickPaint.setAlpha((int) (255 * progress));
            canvas.drawPath(tickPath, tickPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
