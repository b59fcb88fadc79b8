// Call forwarding of one number: switching it on with no number shows a tip instead of saving.
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.view.dialog.TipDialog;
import com.suke.widget.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallForwardSettingInnerActivityTest {

    @Test
    public void enablingWithoutNumberShowsTip() {
        // Only the id, country code and number are set on the entity.
        UserNumEntity entity = new UserNumEntity();
        entity.id = 7L;
        entity.countryCode = "1";
        entity.number = "15550100";
        // launch needs a running activity. The intent it starts is taken back with
        // getNextStartedActivity and used to build the screen, so the screen gets exactly the
        // extras that launch writes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CallForwardSettingInnerActivity.launch(host, entity);
        CallForwardSettingInnerActivity activity = Robolectric.buildActivity(CallForwardSettingInnerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ((SwitchButton) activity.findViewById(R.id.sb_forward_status)).setChecked(true);
        // the switch takes its new state when its animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking tv_base_right is the submit step, and the test expects a TipDialog to be
        // showing afterwards.
        activity.findViewById(R.id.tv_base_right).performClick();

        // getLatestDialog gives the last dialog shown. Both its type and whether it is still
        // showing are checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog && dialog.isShowing());
    }
}
