// Stand-in part shared by Incoming and Outgoing (Plivo Android endpoint SDK): the mute state and the
// DTMF digits sent while the call is answered, kept in memory with no audio.
package com.plivo.endpoint;

abstract class CallControls {
    private boolean muted;
    private final StringBuilder sentDigits = new StringBuilder();

    abstract boolean isAnswered();

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void sendDigits(String digits) {
        if (isAnswered() && digits != null) {
            sentDigits.append(digits);
        }
    }

    public String getSentDigits() {
        return sentDigits.toString();
    }
}
