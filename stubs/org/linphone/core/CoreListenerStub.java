// Stand-in for org.linphone.core.CoreListenerStub of the SIP engine: the Core's listener, every
// callback empty by default.
package org.linphone.core;

public class CoreListenerStub {
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }
}
