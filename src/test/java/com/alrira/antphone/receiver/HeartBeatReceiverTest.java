/*
 * Checks that the SIP-login heartbeat keeps itself going. checkSipLogin schedules one alarm for
 * the heartbeat action, and firing that alarm makes the receiver run the check, which schedules
 * the next alarm.
 */
package com.alrira.antphone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.utils.HeadBeatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatReceiverTest {

    @Test
    public void sipLoginAlarmReachesTheCheckWhichArmsItAgain() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) VoipApplication.context.getSystemService(Context.ALARM_SERVICE));
        HeadBeatUtils.build().checkSipLogin();
        // getNextScheduledAlarm removes the alarm it returns, so the null peek shows exactly one
        // was set. After send() and idle, the receiver must have armed a new one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals("com.alrira.antphone.heartbeat", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertNull(alarms.peekNextScheduledAlarm());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
