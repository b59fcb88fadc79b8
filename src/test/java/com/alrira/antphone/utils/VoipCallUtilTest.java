// The Plivo line: sign-in, an outgoing call answered and hung up, and a pushed incoming call answered,
// rejected, or rejected as busy while another call is on.
package com.alrira.antphone.utils;

import android.app.Application;
import android.os.Looper;

import com.plivo.endpoint.Outgoing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the plain android Application rather than the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoipCallUtilTest {

    /**
     * The call and login listeners append to this one list, so their events interleave in the
     * order they fire.
     */
    private final List<String> events = new ArrayList<>();

    private final OnCallListener callListener = new OnCallListener() {
        @Override public void onIncomingCall() { events.add("incoming"); }
        @Override public void onIncomingCallRejected() { events.add("incomingRejected"); }
        @Override public void onIncomingCallHangup() { events.add("incomingHangup"); }
        @Override public void onOutgoingCall(Outgoing outgoing) { events.add("outgoing"); }
        @Override public void onOutgoingCallAnswered() { events.add("outgoingAnswered"); }
        @Override public void onOutgoingCallRejected() { events.add("outgoingRejected"); }
        @Override public void onOutgoingCallHangup() { events.add("outgoingHangup"); }
        @Override public void onOutgoingCallInvalid() { events.add("outgoingInvalid"); }
        @Override public void onIncomingDigitNotification(String digits) { }
        @Override public void onLoadInCallInfo() { }
    };

    private final OnCallLoginListener loginListener = new OnCallLoginListener() {
        @Override public void onLoginSucc() { events.add("loginSucc"); }
        @Override public void onLoginFail() { events.add("loginFail"); }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> push(String callId) {
        Map<String, String> data = new HashMap<>();
        data.put("message", "plivo");
        data.put("call_id", callId);
        data.put("X-PH-fromNumber", "%2B15550101");
        data.put("X-PH-toNumber", "%2B15550102");
        return data;
    }

    @After
    public void tearDown() {
        // Detaches both listeners and signs out, then idles so queued main-looper work finishes
        // before the next test.
        VoipCallUtil.build().setOnCallInComeListener(null);
        VoipCallUtil.build().setOnCallListener(null);
        VoipCallUtil.build().signOut();
        idle();
    }

    @Test
    public void signedInOutgoingCallConnectsAndHangUpEndsIt() {
        VoipCallUtil line = VoipCallUtil.build();
        // An empty password and an empty push token leave the line signed out, and a call then
        // ends with outgoingInvalid.
        line.signIn("sipuser", "", "", loginListener);
        idle();
        assertFalse(line.isLogin());

        line.mainCall("+15550100", "1", "7", callListener);
        idle();
        assertEquals("outgoingInvalid", events.get(events.size() - 1));

        line.signIn("sipuser", "secret", "push-token", loginListener);
        idle();
        assertTrue(line.isLogin());
        // Clearing events after the good sign-in keeps the call checks free of login events.
        events.clear();

        line.mainCall("+15550100", "2", "7", callListener);
        idle();
        // contains is used because other call events may come before the answer. The hangup must
        // be the last event and must clear the calling flag.
        assertTrue(events.contains("outgoingAnswered"));
        assertTrue(line.isCalling());

        line.outHangup();
        idle();
        assertEquals("outgoingHangup", events.get(events.size() - 1));
        assertFalse(line.isCalling());
    }

    @Test
    public void pushedIncomingCallCanBeAnsweredOrRejected() {
        final List<Integer> sources = new ArrayList<>();
        VoipCallUtil line = VoipCallUtil.build();
        // This listener only records the int source each relayed push hands over, one entry per
        // call.
        line.setOnCallInComeListener(new OnCallInComeListener() {
            @Override
            public void onIncomingCall(int source) {
                sources.add(source);
            }
        });
        assertTrue(line.signInWithoutJudge("sipuser", "secret", "push-token"));
        line.relayPushNotification(push("call-1"));
        idle();
        assertEquals(1, sources.size());
        assertEquals("%2B15550101", line.getIncoming().getHeaderDict().get("X-PH-fromNumber"));

        // Call 1 is marked calling and answered before the call listener is attached, and events
        // is still empty after these steps.
        line.setCalling();
        line.answer();
        line.setOnCallListener(callListener);
        assertEquals("call-1", line.getInCallId());

        // A second push while call 1 is on still reaches the source listener. Rejecting it leaves
        // call 1 as the in-call id and the line still calling, with no event reported.
        line.relayPushNotification(push("call-2"));
        idle();
        assertEquals(2, sources.size());
        line.inReject();
        idle();
        assertEquals("call-1", line.getInCallId());
        assertTrue(line.isCalling());
        assertTrue(events.isEmpty());

        // Hanging up call 1 reports incomingHangup.
        line.inHangUp();
        idle();
        assertEquals("incomingHangup", events.get(events.size() - 1));
        assertFalse(line.isCalling());

        // Call 3 then arrives on a free line and becomes the in-call id, and rejecting it reports
        // incomingRejected.
        line.relayPushNotification(push("call-3"));
        idle();
        assertEquals("call-3", line.getInCallId());
        line.inReject();
        idle();
        assertEquals("incomingRejected", events.get(events.size() - 1));
        assertFalse(line.isCalling());
    }
}
