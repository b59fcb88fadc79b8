// Stand-in for com.plivo.endpoint.Incoming (Plivo Android endpoint SDK): an incoming call built from a
// relayed push, with no network or audio; it can be answered, rejected or hung up.
package com.plivo.endpoint;

import java.util.Map;

public class Incoming extends CallControls {
    public enum State { RINGING, ANSWERED, ENDED }

    private final Endpoint endpoint;
    private final String callId;
    private final String fromContact;
    private final String toContact;
    private final Map<String, String> headerDict;
    private State state = State.RINGING;

    Incoming(Endpoint endpoint, String callId, String fromContact, String toContact, Map<String, String> headerDict) {
        this.endpoint = endpoint;
        this.callId = callId;
        this.fromContact = fromContact;
        this.toContact = toContact;
        this.headerDict = headerDict;
    }

    /**
     * Answering only changes the state here: no signalling or audio starts, unlike the SDK, which
     * connects the call.
     */
    public void answer() {
        if (state == State.RINGING) {
            state = State.ANSWERED;
        }
    }

    public void reject() {
        if (state != State.RINGING) {
            return;
        }
        state = State.ENDED;
        final EventListener listener = endpoint.getListener();
        endpoint.post(new Runnable() {
            @Override
            public void run() {
                listener.onIncomingCallRejected(Incoming.this);
            }
        });
    }

    public void hangup() {
        if (state == State.RINGING) {
            reject();
            return;
        }
        if (state != State.ANSWERED) {
            return;
        }
        state = State.ENDED;
        final EventListener listener = endpoint.getListener();
        endpoint.post(new Runnable() {
            @Override
            public void run() {
                listener.onIncomingCallHangup(Incoming.this);
            }
        });
    }

    @Override
    boolean isAnswered() {
        return state == State.ANSWERED;
    }

    public String getCallId() {
        return callId;
    }

    public String getFromContact() {
        return fromContact;
    }

    public String getToContact() {
        return toContact;
    }

    public Map<String, String> getHeaderDict() {
        return headerDict;
    }

    public State getState() {
        return state;
    }
}
