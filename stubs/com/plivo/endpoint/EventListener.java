// Stand-in for com.plivo.endpoint.EventListener (Plivo Android endpoint SDK): the events an Endpoint reports.
package com.plivo.endpoint;

/**
 * Callbacks for login results, received digits, and each call's state changes.
 */
public interface EventListener {
    void onLogin();

    void onLogout();

    void onLoginFailed();

    void onIncomingDigitNotification(String digits);

    void onIncomingCall(Incoming incoming);

    void onIncomingCallHangup(Incoming incoming);

    void onIncomingCallRejected(Incoming incoming);

    void onOutgoingCall(Outgoing outgoing);

    void onOutgoingCallRinging(Outgoing outgoing);

    void onOutgoingCallAnswered(Outgoing outgoing);

    void onOutgoingCallRejected(Outgoing outgoing);

    void onOutgoingCallHangup(Outgoing outgoing);

    void onOutgoingCallInvalid(Outgoing outgoing);
}
