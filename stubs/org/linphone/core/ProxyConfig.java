// Stand-in for org.linphone.core.ProxyConfig of the SIP engine: the account to register.
package org.linphone.core;

public class ProxyConfig {
    Address identity;
    String serverAddr;
    boolean registerEnabled;
    RegistrationState state = RegistrationState.None;

    ProxyConfig() {
    }

    public void setIdentityAddress(Address identity) {
        this.identity = identity;
    }

    public Address getIdentityAddress() {
        return identity;
    }

    /**
     * The address is only stored, and no server is contacted in this stub.
     */
    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void enableRegister(boolean enable) {
        this.registerEnabled = enable;
    }

    public RegistrationState getState() {
        return state;
    }
}
