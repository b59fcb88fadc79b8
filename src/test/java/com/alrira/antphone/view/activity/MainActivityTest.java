// Main screen: a push of type "call" opens the Recents tab; a MainTabEvent for SMS brings Messages back.
package com.alrira.antphone.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alrira.antphone.entity.event.MainTabEvent;
import com.alrira.antphone.view.fragment.MessagesFragment;
import com.alrira.antphone.view.fragment.VoicesFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment in the manager's list that is not hidden. It returns null when
     * every one is hidden, which makes the instanceof checks fail.
     */
    private static Fragment shownTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void pushTypeAndTabEventSwitchTabs() {
        // The first check ties "call" in the "type" extra to the VoicesFragment tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "call");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shownTab(activity) instanceof VoicesFragment);

        // The event is posted on the default bus with its fields left unset. Idling the main
        // looper afterwards lets any delivery posted to the main thread run before the check.
        EventBus.getDefault().post(new MainTabEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(activity) instanceof MessagesFragment);
        // Both the shown fragment and the stored tab index must change, so a switch that updates
        // only one of them fails.
        assertEquals(MainActivity.TAB_MESSAGES, activity.getCurrentTab());
    }
}
