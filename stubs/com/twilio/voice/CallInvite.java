// Stand-in for com.twilio.voice.CallInvite (Twilio Voice Android SDK 2.x): an invite built from push
// data that can be accepted (giving a Call) or rejected, or that a cancel push marks CANCELED.
package com.twilio.voice;

import android.content.Context;

public class CallInvite {
    public enum State { PENDING, ACCEPTED, REJECTED, CANCELED }

    private final String callSid;
    private final String from;
    private final String to;
    private State state = State.PENDING;

    CallInvite(String callSid, String from, String to) {
        this.callSid = callSid;
        this.from = from;
        this.to = to;
    }

    void cancel() {
        if (state == State.PENDING) {
            state = State.CANCELED;
        }
    }

    public Call accept(Context context, Call.Listener listener) {
        Call call = new Call(callSid, from, to, listener);
        if (state == State.PENDING) {
            state = State.ACCEPTED;
            call.connect();
        } else {
            call.fail(new CallException(31603, "Call invite is " + state));
        }
        return call;
    }

    public void reject(Context context) {
        if (state == State.PENDING) {
            state = State.REJECTED;
        }
    }

    public State getState() {
        return state;
    }

    public String getCallSid() {
        return callSid;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
