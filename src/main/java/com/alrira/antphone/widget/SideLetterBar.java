/*
 * Vertical A-Z index bar (with "#" last). Touching or sliding over it reports the letter under the
 * finger to its listener and shows that letter in the overlay TextView it was given; the overlay
 * hides again when the finger lifts.
 */
package com.alrira.antphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideLetterBar extends View {
    /**
     * Drawing and hit-testing both divide the content height by LETTERS.length, so changing this
     * array keeps the two aligned.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int TEXT_COLOR = 0xFF5A6A7A;
    private static final int TEXT_COLOR_PRESSED = 0xFF1E88E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, drawn highlighted and bold, or -1 when no touch is
     * active.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout gives the view a height there are no slots to draw into.
        if (height <= 0) {
            return;
        }
        float slot = height / (float) LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? TEXT_COLOR_PRESSED : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            // Centers each glyph in its slot: the slot middle minus half of ascent + descent
            // (ascent is negative). Example: 540 px of content gives 20 px slots, so "C" (i = 2)
            // is centered at paddingTop + 50.
            float y = getPaddingTop() + slot * i + slot / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking a vertical slide over the bar as its
                    // own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int index = letterIndexAt(event.getY());
                // The overlay and listener update only when the finger crosses into another slot,
                // not on every move event.
                if (index != choose) {
                    choose = index;
                    String letter = LETTERS[index];
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(View.VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letter);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 means the next touch-down on the same letter reports it again.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                // Claims every other action too, so the rest of the gesture keeps coming here.
                return true;
        }
    }

    private int letterIndexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            // With no height, every touch reports "A".
            return 0;
        }
        // The fraction of the content height times 27 gives the slot. Touches above or below the
        // letters clamp to "A" or "#". Example: height 540, y - paddingTop = 530 gives 26.5, which
        // becomes 26, which is "#".
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        return Math.max(0, Math.min(index, LETTERS.length - 1));
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
