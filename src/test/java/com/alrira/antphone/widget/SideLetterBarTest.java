/*
 * SideLetterBar: touching reports the letter under the finger and shows it in the overlay; lifting
 * the finger hides the overlay.
 */
package com.alrira.antphone.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideLetterBarTest {

    /**
     * Every event is at x 10, inside the 40 px width. Only the action and y change, and the down
     * time equals the event time.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void reportsTouchedLetterAndShowsItInOverlay() {
        SideLetterBar bar = new SideLetterBar(RuntimeEnvironment.getApplication());
        TextView overlay = new TextView(RuntimeEnvironment.getApplication());
        // The overlay starts hidden, so the visible check below shows that the bar made it
        // visible.
        overlay.setVisibility(View.GONE);
        final List<String> letters = new ArrayList<>();
        bar.setOverlay(overlay);
        bar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }
        });
        // 27 slots of 20 px: A-Z then #
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 540);

        // y 50 falls in slot 50 / 20 = 2, the third letter, C.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        assertEquals("C", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // y 55 is still in slot 2, so the letter does not change and no entry is added.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 55));
        // y 535 is in slot 26, the last one, which is #.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 535));
        // y 900 lies below the bar's 540 px and adds no entry.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 900));
        // Lifting the finger hides the overlay, even outside the bar.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 900));

        // A letter is reported only when it changes, so the four moves give just two entries.
        assertEquals(List.of("C", "#"), letters);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
