// Stand-in for com.plivo.endpoint.Outgoing (Plivo Android endpoint SDK): an outgoing call with no network
// or audio. call() reports the call, ringing and answered; hangup() reports the hang-up.
package com.plivo.endpoint;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Outgoing extends CallControls {
    public enum State { IDLE, CALLING, ANSWERED, ENDED }

    private final Endpoint endpoint;
    private final String callId = UUID.randomUUID().toString();
    private String toContact;
    private Map<String, String> headers = new HashMap<>();
    private State state = State.IDLE;

    Outgoing(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public boolean call(String dest) {
        return call(dest, null);
    }

    public boolean call(String dest, Map<String, String> headers) {
        final EventListener listener = endpoint.getListener();
        if (state != State.IDLE || !endpoint.isRegistered() || TextUtils.isEmpty(dest)) {
            state = State.ENDED;
            endpoint.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOutgoingCallInvalid(Outgoing.this);
                }
            });
            return false;
        }
        toContact = dest;
        if (headers != null) {
            this.headers = new HashMap<>(headers);
        }
        state = State.CALLING;
        // This stub reports the call, ringing and answer together in one main-looper task, as if
        // the far end answered at once; the SDK reports each as the remote side responds.
        endpoint.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.CALLING) {
                    return;
                }
                listener.onOutgoingCall(Outgoing.this);
                listener.onOutgoingCallRinging(Outgoing.this);
                state = State.ANSWERED;
                listener.onOutgoingCallAnswered(Outgoing.this);
            }
        });
        return true;
    }

    public void hangup() {
        if (state != State.CALLING && state != State.ANSWERED) {
            return;
        }
        state = State.ENDED;
        final EventListener listener = endpoint.getListener();
        endpoint.post(new Runnable() {
            @Override
            public void run() {
                listener.onOutgoingCallHangup(Outgoing.this);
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

    public String getToContact() {
        return toContact;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public State getState() {
        return state;
    }
}
