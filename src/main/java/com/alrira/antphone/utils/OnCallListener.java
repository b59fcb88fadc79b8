// Call events a call line (Plivo, Twilio, Onvilio) reports to the call screens.
package com.alrira.antphone.utils;

import com.plivo.endpoint.Outgoing;

public interface OnCallListener {
    void onIncomingCall();

    void onIncomingCallRejected();

    void onIncomingCallHangup();

    void onOutgoingCall(Outgoing outgoing);

    void onOutgoingCallAnswered();

    void onOutgoingCallRejected();

    void onOutgoingCallHangup();

    void onOutgoingCallInvalid();

    void onIncomingDigitNotification(String digits);

    void onLoadInCallInfo();
}
