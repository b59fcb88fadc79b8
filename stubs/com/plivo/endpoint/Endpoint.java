// Stand-in for com.plivo.endpoint.Endpoint (Plivo Android endpoint SDK): a SIP endpoint with no network
// or audio. Login accepts any user with a non-empty password; events reach the listener on the main looper.
// A relayed push map becomes an Incoming: keys "call_id" (required), "from", "to"; every "X-PH-" key is
// kept as a call header.
package com.plivo.endpoint;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Endpoint {
    public static final String PUSH_CALL_ID = "call_id";
    public static final String PUSH_FROM = "from";
    public static final String PUSH_TO = "to";
    private static final String HEADER_PREFIX = "X-PH-";

    private final boolean debug;
    private final EventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Incoming> incomings = new HashMap<>();
    private boolean registered;
    private String deviceToken;

    private Endpoint(boolean debug, EventListener listener) {
        this.debug = debug;
        this.listener = listener;
    }

    public static Endpoint newInstance(boolean debug, EventListener listener) {
        return new Endpoint(debug, listener);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    EventListener getListener() {
        return listener;
    }

    public boolean login(String username, String password) {
        return login(username, password, null);
    }

    public synchronized boolean login(String username, String password, String deviceToken) {
        // Login here succeeds whenever both strings are non-empty and nothing is checked by a
        // server, unlike the SDK, which registers the credentials with Plivo.
        registered = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
        this.deviceToken = registered ? deviceToken : null;
        final boolean succeeded = registered;
        post(new Runnable() {
            @Override
            public void run() {
                if (succeeded) {
                    listener.onLogin();
                } else {
                    listener.onLoginFailed();
                }
            }
        });
        return succeeded;
    }

    public synchronized boolean logout() {
        registered = false;
        deviceToken = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
        return true;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized String getDeviceToken() {
        return deviceToken;
    }

    public Outgoing createOutgoingCall() {
        return new Outgoing(this);
    }

    public synchronized void relayVoipPushNotification(Map<String, String> push) {
        if (!registered || push == null) {
            return;
        }
        String callId = push.get(PUSH_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        if (incomings.containsKey(callId)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : push.entrySet()) {
            if (entry.getKey() != null && entry.getKey().startsWith(HEADER_PREFIX)) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        final Incoming incoming = new Incoming(this, callId, push.get(PUSH_FROM), push.get(PUSH_TO), headers);
        incomings.put(callId, incoming);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIncomingCall(incoming);
            }
        });
    }

    /**
     * This stub only prints a debug line and sends nothing to keep the registration alive.
     */
    public synchronized void keepAlive() {
        if (debug) {
            System.out.println("Endpoint.keepAlive registered=" + registered);
        }
    }

    public synchronized void resetEndpoint() {
        registered = false;
    }
}
