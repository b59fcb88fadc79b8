// Stand-in for org.linphone.core.Call of the SIP engine: one call and its state, with no media.
// An outgoing call rings and is answered at once; mute, hold and sent DTMF are only kept here.
package org.linphone.core;

import java.util.UUID;

public class Call {
    public enum State {
        IncomingReceived, OutgoingProgress, Connected, StreamsRunning, Paused, End, Released, Error
    }

    public enum Dir {
        Outgoing, Incoming
    }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final Address toAddress;
    private final String callId = UUID.randomUUID().toString();
    final CallParams params;
    private State state;
    private boolean microphoneMuted;
    private final StringBuilder sentDtmfs = new StringBuilder();

    Call(Core core, Dir dir, Address remoteAddress, Address toAddress, CallParams params) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.toAddress = toAddress;
        this.params = params;
    }

    /**
     * Listeners are told later, so an ended call already reads Released in its End callback, while
     * the real engine's getState() matches the callback.
     */
    void changeState(State newState, String message) {
        state = newState;
        core.notifyCallState(this, newState, message);
    }

    private boolean isActive() {
        return state == State.Connected || state == State.StreamsRunning || state == State.Paused;
    }

    private boolean isOver() {
        return state == State.End || state == State.Released || state == State.Error;
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }

    public String getCallId() {
        return callId;
    }

    public void accept() {
        if (state == State.IncomingReceived) {
            // Calls stay at Connected and reach StreamsRunning only through resume(), while the
            // real engine goes on to StreamsRunning once media starts.
            changeState(State.Connected, "Connected");
        }
    }

    public void decline() {
        if (state == State.IncomingReceived) {
            end("Call declined");
        }
    }

    public void terminate() {
        if (!isOver()) {
            end("Call terminated");
        }
    }

    private void end(String message) {
        changeState(State.End, message);
        changeState(State.Released, "Call released");
        core.removeCall(this);
    }

    public void pause() {
        if (state == State.Connected || state == State.StreamsRunning) {
            changeState(State.Paused, "Call paused");
        }
    }

    public void resume() {
        if (state == State.Paused) {
            changeState(State.StreamsRunning, "Streams running");
        }
    }

    public void sendDtmfs(String dtmfs) {
        if (isActive() && dtmfs != null) {
            sentDtmfs.append(dtmfs);
        }
    }

    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }
}
