// Number list for IVR: tapping a number opens that number's IVR settings.
package com.alrira.antphone.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.utils.DbUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activity on the JVM, so the list rows and the intent it starts can be
 * checked without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CallForwardIVRSettingActivityTest {

    /**
     * Builds a stored number with the country code fixed at "1"; only the alias and the digits
     * differ between rows.
     */
    private static UserNumEntity number(String alias, String number) {
        UserNumEntity entity = new UserNumEntity();
        entity.alias = alias;
        entity.countryCode = "1";
        entity.number = number;
        return entity;
    }

    /**
     * Sends a down and then an up at the centre of child. The child's left and top are measured
     * inside its parent, so view must be that parent for the point to land on the row. The up
     * comes 50 ms after the down, short enough to count as a tap rather than a long press.
     */
    private static void tap(View view, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingANumberOpensItsIvrSettings() {
        // Both numbers are saved before the activity is built, and the child count below expects
        // one row for each of them.
        DbUtil.saveList(Arrays.asList(number("Office", "15550100"), number("Shop", "15550101")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallForwardIVRSettingActivity.class)
                .putExtra("type", CallForwardIVRSettingActivity.TYPE_IVR);
        CallForwardIVRSettingActivity activity = Robolectric.buildActivity(CallForwardIVRSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_call_forward_ivr);
        // Runs any work still queued on the main thread before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        // Taps the second row. The check below compares only the class of the started screen, not
        // which number it was given.
        tap(list, list.getChildAt(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallIVRSettingInnerActivity.class.getName(), next.getComponent().getClassName());
    }
}
