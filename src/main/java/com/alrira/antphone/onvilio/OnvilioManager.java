/*
 * An Android service that owns one linphone Core for the Onvilio SIP line. It exposes itself
 * through a static instance, set in onCreate and cleared in onDestroy, so callers check isReady
 * before getInstance. On creation it starts the core and registers the signed-in user's account;
 * each registration result switches voice on or off in the application and posts a sticky
 * network-state event. Core call events are matched by identity to outCall or inCall, and their
 * handlers update the shared isCalling flag and forward to a single OnCallListener. Incoming calls
 * are declined while this line or the Twilio or VoIP utilities report a call in progress.
 */
package com.alrira.antphone.onvilio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.utils.OnCallListener;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.CallInActivity;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

/**
 * Onvilio 线路 (source 3): 以服务形式持有 SIP Core, 负责账号注册、呼出、来电与通话控制。
 * SIP 域名取自所选线路 (SpConfigUtil "ONVILIO_DOMAIN"), 账号密码取自 UserInfoEntity。
 */
public class OnvilioManager extends Service {

    private static OnvilioManager instance;

    private Core core;
    private Call outCall;
    private Call inCall;
    private boolean inCallAnswered;
    private String toNum;
    /**
     * One busy flag for both directions. It is set on dialing, on an incoming call and on
     * accepting, and cleared on end, error, hangup, reject, logout and setUnCalling.
     */
    private boolean isCalling;
    /**
     * A single listener serves outgoing and incoming calls; callOut and setOnCallListener both
     * replace it.
     */
    private OnCallListener onCallListener;

    private final CoreListenerStub coreListener = new CoreListenerStub() {
        @Override
        public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
            System.out.println("--------------Onvilio.onRegistrationStateChanged-------------" + state + ", " + message);
            if (state == RegistrationState.Ok) {
                // Assumes VoipApplication.context is set whenever the core reports registration.
                VoipApplication.context.setVoiceEnabled(true);
                EventBus.getDefault().postSticky(new NetWorkRefreshEvent(NetWorkRefreshEvent.NORMAL_STATE_CODE));
            } else if (state == RegistrationState.Failed) {
                VoipApplication.context.setVoiceEnabled(false);
                VoipApplication.context.setOnvilioLoginFailedTime(System.currentTimeMillis());
                EventBus.getDefault().postSticky(new NetWorkRefreshEvent(NetWorkRefreshEvent.VOIP_NOT_LOGIN_CODE));
            }
        }

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            System.out.println("--------------Onvilio.onCallStateChanged-------------" + state + ", " + message);
            // IncomingReceived is tested first because the new call is not yet stored in inCall.
            // Events from calls that are neither outCall nor inCall, such as ones declined while
            // busy, are ignored.
            if (state == Call.State.IncomingReceived) {
                onIncomingReceived(call);
            } else if (call == outCall) {
                onOutCallState(state);
            } else if (call == inCall) {
                onInCallState(state);
            }
        }
    };

    public static boolean isReady() {
        return instance != null;
    }

    public static OnvilioManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        core = Factory.instance().createCore(this);
        core.addListener(coreListener);
        // The listener is added before start, so registration and call events from the core are
        // not missed.
        core.start();
        // instance is set before login, so isReady is already true when the first registration
        // callbacks run.
        instance = this;
        login();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so isReady turns false before the core stops.
        instance = null;
        isCalling = false;
        core.removeListener(coreListener);
        core.stop();
        super.onDestroy();
    }

    /**
     * 用已登录用户的 Onvilio 账号重新注册 (来电推送到达时也由此让服务器送来呼叫)
     */
    public void login() {
        UserInfoEntity user = VoipApplication.context.getUserInfo();
        // With no signed-in user, nothing is registered and the core stays without an account.
        if (user == null) {
            return;
        }
        signInWithRegion(user.sipUserName4Onvilio, user.getOnvilioPassword());
    }

    public void signInWithRegion(String userName, String password) {
        String domain = SpConfigUtil.build().getString("ONVILIO_DOMAIN");
        // Old proxy and auth entries are cleared first, so only the latest account is registered.
        core.clearProxyConfig();
        core.clearAllAuthInfo();
        core.addAuthInfo(Factory.instance().createAuthInfo(userName, password, domain));
        ProxyConfig proxyConfig = core.createProxyConfig();
        proxyConfig.setIdentityAddress(Factory.instance().createAddress("sip:" + userName + "@" + domain));
        proxyConfig.setServerAddr("sip:" + domain);
        proxyConfig.enableRegister(true);
        core.addProxyConfig(proxyConfig);
        // Made the default so registration and outgoing calls use this account.
        core.setDefaultProxyConfig(proxyConfig);
    }

    public void restart() {
        login();
    }

    public void refreshRegisters() {
        core.refreshRegisters();
    }

    /**
     * Drops the account but leaves the core running, so login or restart can register again.
     */
    public void logout() {
        isCalling = false;
        core.clearProxyConfig();
        core.clearAllAuthInfo();
    }

    public void callOut(String toNumber, String domain, String userNumberId, boolean videoEnabled, OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
        isCalling = true;
        CallParams params = core.createCallParams(null);
        params.enableVideo(videoEnabled);
        // Custom headers carry the caller number id and the session id to the SIP server.
        params.addCustomHeader("X-PH-callerNumberId", userNumberId);
        params.addCustomHeader("X-PH-sessionId", VoipApplication.context.getSessionId());
        // The returned Call is kept so later state events can be matched to it by identity.
        outCall = core.inviteAddressWithParams(Factory.instance().createAddress("sip:" + toNumber + "@" + domain), params);
    }

    private void onOutCallState(Call.State state) {
        if (state == Call.State.Connected) {
            if (onCallListener != null)
                onCallListener.onOutgoingCallAnswered();
        } else if (state == Call.State.End) {
            isCalling = false;
            if (onCallListener != null)
                onCallListener.onOutgoingCallHangup();
        } else if (state == Call.State.Error) {
            isCalling = false;
            if (onCallListener != null)
                onCallListener.onOutgoingCallInvalid();
        } else if (state == Call.State.Released) {
            // Released is the call's last state. Clearing the reference turns the later mute,
            // pause, DTMF and hangup calls into no-ops.
            outCall = null;
        }
    }

    private void onIncomingReceived(Call call) {
        // Busy on any of the three lines means the new call is declined and never stored.
        if (isCalling || TwillioCallUtil.build().isCalling() || VoipCallUtil.build().isCalling()) {
            call.decline();
            return;
        }
        isCalling = true;
        inCall = call;
        inCallAnswered = false;
        // The username of the To address: which of the user's numbers was called.
        toNum = call.getToAddress().getUsername();
        CallInActivity.onvilioCallIn(this);
    }

    private void onInCallState(Call.State state) {
        if (state == Call.State.Connected) {
            // Remembers the answer so End can tell a hangup after answering from an unanswered
            // call.
            inCallAnswered = true;
            if (onCallListener != null)
                onCallListener.onIncomingCall();
        } else if (state == Call.State.End) {
            isCalling = false;
            if (onCallListener != null) {
                if (inCallAnswered) {
                    onCallListener.onIncomingCallHangup();
                } else {
                    // An End before Connected is reported as rejected, whichever side ended it.
                    onCallListener.onIncomingCallRejected();
                }
            }
        } else if (state == Call.State.Released) {
            inCall = null;
        }
    }

    public void callIn() {
        // Sets the busy flag even when there is no incoming call to accept.
        isCalling = true;
        if (inCall != null) {
            inCall.accept();
        }
    }

    public void outHangup() {
        isCalling = false;
        if (outCall != null) {
            outCall.terminate();
        }
    }

    public void inHangUp() {
        isCalling = false;
        if (inCall != null) {
            inCall.terminate();
        }
    }

    public void inReject() {
        isCalling = false;
        if (inCall != null) {
            inCall.decline();
        }
    }

    public void outMute(boolean isMute) {
        if (outCall != null) {
            outCall.setMicrophoneMuted(isMute);
        }
    }

    public void inMute(boolean isMute) {
        if (inCall != null) {
            inCall.setMicrophoneMuted(isMute);
        }
    }

    public void outPauseCall() {
        if (outCall != null) {
            outCall.pause();
        }
    }

    public void inPauseCall() {
        if (inCall != null) {
            inCall.pause();
        }
    }

    public void outResumeCall() {
        if (outCall != null) {
            outCall.resume();
        }
    }

    public void inResumeCall() {
        if (inCall != null) {
            inCall.resume();
        }
    }

    public void setOutDigits(String digits) {
        if (outCall != null) {
            outCall.sendDtmfs(digits);
        }
    }

    public void setInDigits(String digits) {
        if (inCall != null) {
            inCall.sendDtmfs(digits);
        }
    }

    public Call getInCall() {
        return inCall;
    }

    public String getToNum() {
        return toNum;
    }

    /**
     * The outgoing call's id takes precedence; it is null when neither call is present.
     */
    public String getCallUUID() {
        if (outCall != null) {
            return outCall.getCallId();
        }
        if (inCall != null) {
            return inCall.getCallId();
        }
        return null;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    public boolean isCalling() {
        return isCalling;
    }

    /**
     * Clears only the flag and leaves any live call untouched.
     */
    public void setUnCalling() {
        isCalling = false;
    }
}
