// Stand-in for org.linphone.core.CallParams of the SIP engine: a call's video flag and custom SIP
// headers, only kept.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    final Map<String, String> headers = new HashMap<>();
    boolean videoEnabled;

    CallParams() {
    }

    public void enableVideo(boolean enabled) {
        videoEnabled = enabled;
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }
}
