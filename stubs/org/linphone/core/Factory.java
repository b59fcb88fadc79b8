// Stand-in for org.linphone.core.Factory of the SIP engine: makes the Core, addresses and
// credentials.
package org.linphone.core;

import android.content.Context;

/**
 * A lazily built, synchronized singleton that makes Cores, parsed addresses and credentials.
 */
public class Factory {
    private static Factory instance;

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    private Factory() {
    }

    public Core createCore(Context context) {
        return new Core(context);
    }

    public Address createAddress(String uri) {
        return Address.parse(uri);
    }

    public AuthInfo createAuthInfo(String username, String password, String domain) {
        return new AuthInfo(username, password, domain);
    }
}
