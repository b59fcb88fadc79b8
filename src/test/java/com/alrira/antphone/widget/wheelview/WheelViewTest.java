/*
 * WheelView: dragging turns the wheel by whole items and stops at the ends of the list.
 */
package com.alrira.antphone.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    /**
     * All events share the down time 1000. Each of the ten moves covers a tenth of the distance,
     * and the release comes 500 ms after the last move.
     */
    private static void drag(WheelView wheel, float from, float to) {
        long t = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        // slow steps, so the release does not fling
        for (int i = 1; i <= 10; i++) {
            t += 500;
            wheel.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10f, 0));
        }
        t += 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(1000, t, MotionEvent.ACTION_UP, 50, to, 0));
    }

    @Test
    public void dragSelectsWholeItemsWithinTheList() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<WheelItem> items = new ArrayList<>();
        for (String s : new String[]{"English", "French", "German", "Italian", "Spanish", "Dutch"}) {
            items.add(new WheelItem(s));
        }
        // Set before measuring, because the row size below is taken from the measured height.
        wheel.setTextSize(16);
        wheel.setAdapter(new ArrayWheelAdapter(items));
        wheel.setCurrentItem(1);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = wheel.getMeasuredHeight();
        wheel.layout(0, 0, 300, height);
        float row = height / 5f;

        // up by 2.4 rows: from French two items on, to Italian
        drag(wheel, height - 5, height - 5 - row * 2.4f);
        assertEquals(3, wheel.getCurrentItem());

        // Dragging down 4.6 rows from index 3 would pass the first item, so the wheel stops at
        // index 0. The second drag starts at 0 and cannot go lower.
        drag(wheel, 5, 5 + row * 4.6f);
        drag(wheel, 5, 5 + row * 4.6f);
        assertEquals(0, wheel.getCurrentItem());

        // An index past the end is clamped to the last of the six items, index 5.
        wheel.setCurrentItem(99);
        assertEquals(5, wheel.getCurrentItem());
    }
}
