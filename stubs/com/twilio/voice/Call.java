// Stand-in for com.twilio.voice.Call (Twilio Voice Android SDK 2.x): a call with no network or audio;
// it reports connected on the main looper, keeps mute, hold and sent digits, and reports disconnected
// when disconnect() is called.
package com.twilio.voice;

import java.util.UUID;

public class Call {
    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onConnected(Call call);

        void onDisconnected(Call call, CallException callException);
    }

    private final String sid;
    private final String from;
    private final String to;
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;
    private boolean onHold;
    private final StringBuilder sentDigits = new StringBuilder();

    Call(String sid, String from, String to, Listener listener) {
        this.sid = sid;
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    static String newSid() {
        return "CA" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Connecting always succeeds in the next main-looper task here, with no network, unlike the
     * SDK, which reports onConnected only once the call is set up.
     */
    void connect() {
        Voice.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.CONNECTING) {
                    return;
                }
                state = State.CONNECTED;
                if (listener != null) {
                    listener.onConnected(Call.this);
                }
            }
        });
    }

    void fail(final CallException error) {
        state = State.DISCONNECTED;
        Voice.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectFailure(Call.this, error);
                }
            }
        });
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        Voice.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisconnected(Call.this, null);
                }
            }
        });
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void hold(boolean hold) {
        onHold = hold;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void sendDigits(String digits) {
        if (state == State.CONNECTED && digits != null) {
            sentDigits.append(digits);
        }
    }

    public String getSentDigits() {
        return sentDigits.toString();
    }

    public String getSid() {
        return sid;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public State getState() {
        return state;
    }
}
