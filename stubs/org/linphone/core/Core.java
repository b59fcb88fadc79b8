// Stand-in for org.linphone.core.Core of the SIP engine, with no network and no audio.
// Registration succeeds when the account's credentials carry a non-empty password and fails
// otherwise. The SIP server's side is played by queueIncomingCall (stand-in only): a call waiting
// for the account is handed to the Core at its next successful registration, as a server does
// once a device woken by a push registers again. Listeners are told on the main looper.
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Core {
    private static final List<String[]> waitingCalls = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private boolean started;

    Core(Context context) {
    }

    /** Stand-in only: a call from {@code fromUser} to the number {@code toUser} waits for the account. */
    public static void queueIncomingCall(String fromUser, String toUser) {
        synchronized (waitingCalls) {
            waitingCalls.add(new String[]{fromUser, toUser});
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        for (Call call : new ArrayList<>(calls)) {
            call.terminate();
        }
        clearProxyConfig();
        started = false;
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    public void addAuthInfo(AuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public void addProxyConfig(ProxyConfig proxyConfig) {
        proxyConfigs.add(proxyConfig);
        register(proxyConfig);
    }

    public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        defaultProxyConfig = proxyConfig;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void clearProxyConfig() {
        for (ProxyConfig config : proxyConfigs) {
            if (config.state == RegistrationState.Ok) {
                changeRegistration(config, RegistrationState.Cleared, "Unregistered");
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public void refreshRegisters() {
        for (ProxyConfig config : proxyConfigs) {
            register(config);
        }
    }

    /**
     * The call argument is ignored and plain params are returned, while the real Core uses a given
     * call to initialize the params.
     */
    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        ProxyConfig config = defaultProxyConfig;
        Call call = new Call(this, Call.Dir.Outgoing, address, address, params);
        calls.add(call);
        if (!started || config == null || config.state != RegistrationState.Ok) {
            call.changeState(Call.State.Error, "Not registered");
            call.changeState(Call.State.Released, "Call released");
            calls.remove(call);
            return call;
        }
        call.changeState(Call.State.OutgoingProgress, "Outgoing call in progress");
        final Call answered = call;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answered.getState() == Call.State.OutgoingProgress) {
                    answered.changeState(Call.State.Connected, "Connected");
                }
            }
        });
        return call;
    }

    private void register(final ProxyConfig config) {
        if (!started || !config.registerEnabled) {
            return;
        }
        changeRegistration(config, RegistrationState.Progress, "Registration in progress");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!proxyConfigs.contains(config)) {
                    return;
                }
                if (TextUtils.isEmpty(passwordFor(config.identity))) {
                    changeRegistration(config, RegistrationState.Failed, "Unauthorized");
                    return;
                }
                changeRegistration(config, RegistrationState.Ok, "Registration successful");
                takeWaitingCalls(config);
            }
        });
    }

    private String passwordFor(Address identity) {
        if (identity == null) {
            return null;
        }
        for (AuthInfo info : authInfos) {
            // Credentials are matched by username only and the domain is ignored, while the real
            // Core also matches on realm and domain.
            if (TextUtils.equals(info.username, identity.getUsername())) {
                return info.password;
            }
        }
        return null;
    }

    private void takeWaitingCalls(ProxyConfig config) {
        List<String[]> taken;
        synchronized (waitingCalls) {
            taken = new ArrayList<>(waitingCalls);
            waitingCalls.clear();
        }
        String domain = config.identity.getDomain();
        for (String[] waiting : taken) {
            Call call = new Call(this, Call.Dir.Incoming, new Address(waiting[0], domain),
                    new Address(waiting[1], domain), new CallParams());
            calls.add(call);
            call.changeState(Call.State.IncomingReceived, "Incoming call");
        }
    }

    private void changeRegistration(final ProxyConfig config, final RegistrationState state, final String message) {
        config.state = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CoreListenerStub listener : new ArrayList<>(listeners)) {
                    listener.onRegistrationStateChanged(Core.this, config, state, message);
                }
            }
        });
    }

    void notifyCallState(final Call call, final Call.State state, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CoreListenerStub listener : new ArrayList<>(listeners)) {
                    listener.onCallStateChanged(Core.this, call, state, message);
                }
            }
        });
    }

    void removeCall(Call call) {
        calls.remove(call);
    }
}
