/*
 * Exercises the OnvilioManager service under Robolectric. It covers region sign-in, an outgoing
 * call answered and hung up, a failed login that makes calls invalid, and a queued incoming call
 * that rings and is then answered and hung up or rejected. Each test gets a service created in
 * setUp and destroyed in tearDown, and each call outcome is read from the names the listener
 * appends to events. idle() runs main-looper work after every step, so callbacks have fired before
 * the asserts.
 */
package com.alrira.antphone.onvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.utils.OnCallListener;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.view.activity.CallInActivity;
import com.plivo.endpoint.Outgoing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnvilioManagerTest {

    /**
     * Only outcome callbacks are recorded. onOutgoingCall, digit notifications and
     * onLoadInCallInfo add nothing, so the lists compared below hold just answer, reject, hangup
     * and invalid events.
     */
    private final List<String> events = new ArrayList<>();
    private final OnCallListener listener = new OnCallListener() {
        public void onIncomingCall() { events.add("inAnswered"); }
        public void onIncomingCallRejected() { events.add("inRejected"); }
        public void onIncomingCallHangup() { events.add("inHangup"); }
        public void onOutgoingCall(Outgoing outgoing) { }
        public void onOutgoingCallAnswered() { events.add("outAnswered"); }
        public void onOutgoingCallRejected() { events.add("outRejected"); }
        public void onOutgoingCallHangup() { events.add("outHangup"); }
        public void onOutgoingCallInvalid() { events.add("outInvalid"); }
        public void onIncomingDigitNotification(String digits) { }
        public void onLoadInCallInfo() { }
    };
    private ServiceController<OnvilioManager> controller;
    private OnvilioManager manager;

    @Before
    public void setUp() {
        // The SIP domain preference is written before the service is created, and the manager
        // instance is fetched only after create().
        SpConfigUtil.build().put("ONVILIO_DOMAIN", "sip.example.test");
        controller = Robolectric.buildService(OnvilioManager.class).create();
        manager = OnvilioManager.getInstance();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outgoingCallConnectsAfterLoginAndHangUpEndsIt() {
        manager.signInWithRegion("1001", "secret");
        idle();
        assertTrue(VoipApplication.context.isVoiceEnabled());

        manager.callOut("15551234567", "sip.example.test", "7", false, listener);
        idle();
        assertEquals("outAnswered", events.get(events.size() - 1));
        assertTrue(manager.isCalling());
        assertTrue(manager.getCallUUID() != null);

        manager.outHangup();
        idle();
        assertEquals("outHangup", events.get(events.size() - 1));
        assertFalse(manager.isCalling());
    }

    @Test
    public void failedLoginDisablesVoiceAndCallsFail() {
        // An empty password must fail login and turn voice off. The next call then reports exactly
        // one outInvalid and never starts.
        manager.signInWithRegion("1001", "");
        idle();
        assertFalse(VoipApplication.context.isVoiceEnabled());

        manager.callOut("15551234567", "sip.example.test", "7", false, listener);
        idle();
        assertEquals("[outInvalid]", events.toString());
        assertFalse(manager.isCalling());
    }

    @Test
    public void pushedIncomingCallRingsAndCanBeAnsweredOrRejected() {
        // The user's Onvilio SIP credentials go on the application context before login. The
        // queued call from 15550001111 to 15559990000 is delivered by that login, which starts
        // CallInActivity.
        UserInfoEntity user = new UserInfoEntity();
        user.sipUserName4Onvilio = "1001";
        user.sipPassword4Onvilio = "secret";
        VoipApplication.context.setUserInfo(user);

        Core.queueIncomingCall("15550001111", "15559990000");
        manager.login();
        idle();
        Intent ringing = shadowOf(VoipApplication.context).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("15550001111", manager.getInCall().getRemoteAddress().getUsername());
        assertEquals("15559990000", manager.getToNum());

        // The listener is attached only after ringing, so answering and hanging up record exactly
        // inAnswered then inHangup, and the in-call object is cleared.
        manager.setOnCallListener(listener);
        manager.callIn();
        idle();
        manager.inHangUp();
        idle();
        assertEquals("[inAnswered, inHangup]", events.toString());
        assertNull(manager.getInCall());

        // After events are cleared, a second queued call rejected while ringing must record only
        // inRejected and leave no call active.
        events.clear();
        Core.queueIncomingCall("15550002222", "15559990000");
        manager.login();
        idle();
        manager.inReject();
        idle();
        assertEquals("[inRejected]", events.toString());
        assertFalse(manager.isCalling());
    }
}
