// An incoming call arrived on a call line; source is the line (1 Plivo, 2 Twilio).
package com.alrira.antphone.utils;

public interface OnCallInComeListener {
    void onIncomingCall(int source);
}
