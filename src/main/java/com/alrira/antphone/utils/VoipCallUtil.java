// The Plivo call line (source 1): signs the SIP user in, places and takes calls through the Plivo
// endpoint and forwards its events to the app's listeners.
package com.alrira.antphone.utils;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.plivo.endpoint.Endpoint;
import com.plivo.endpoint.EventListener;
import com.plivo.endpoint.Incoming;
import com.plivo.endpoint.Outgoing;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared endpoint listener; endpoint events arrive at the callback methods below.
 */
public class VoipCallUtil implements EventListener {
    private static VoipCallUtil instance;

    /**
     * Created once in the constructor; every login and call operation goes through it.
     */
    private Endpoint endpoint;
    /**
     * The current outgoing call. Callbacks carrying any other Outgoing object are ignored.
     */
    private Outgoing outgoing;
    private Incoming incoming;
    /**
     * A call that arrived while another was in progress. It is kept only so inReject can refuse it
     * without touching the current call.
     */
    private Incoming busyIncoming;
    /**
     * User name of the last login attempt, which signIn compares to skip repeat logins.
     */
    private String sipName;

    /**
     * Set only by onLogin. It is cleared by signOut, resetEndpoint, onLogout and onLoginFailed.
     */
    private boolean isLogin;
    /**
     * Blocks new logins in signIn and sends incoming calls to busyIncoming while set.
     */
    private boolean isCalling;

    /**
     * The call listener receives in-call events from the callbacks below.
     */
    private OnCallListener onCallListener;
    /**
     * A one-shot listener: onLogin or onLoginFailed calls it once and then clears it.
     */
    private OnCallLoginListener onLoginListener;
    private OnCallInComeListener onCallInComeListener;

    public static synchronized VoipCallUtil build() {
        if (instance == null) {
            instance = new VoipCallUtil();
        }
        return instance;
    }

    private VoipCallUtil() {
        // Passes itself as the listener, so endpoint events reach the callbacks below.
        endpoint = Endpoint.newInstance(true, this);
    }

    public void signIn(String userName, String password, String token) {
        signIn(userName, password, token, null);
    }

    public void signIn(String userName, String password, String token, OnCallLoginListener onLoginListener) {
        // No login is started during a call, or when already signed in as the same user. The
        // listener instead gets the current state at once: success if signed in, failure
        // otherwise.
        if (isCalling || (isLogin && TextUtils.equals(sipName, userName))) {
            if (onLoginListener != null) {
                if (isLogin) {
                    onLoginListener.onLoginSucc();
                } else {
                    onLoginListener.onLoginFail();
                }
            }
            return;
        }
        // Stored for the next login result, which calls it once.
        this.onLoginListener = onLoginListener;
        login(userName, password, token);
    }

    /**
     * Skips the checks in signIn. The result reaches a listener still stored from signIn;
     * otherwise it is posted as a sticky NetWorkRefreshEvent.
     */
    public boolean signInWithoutJudge(String userName, String password, String token) {
        return login(userName, password, token);
    }

    private boolean login(String userName, String password, String token) {
        // Recorded before the attempt. signIn also requires isLogin, so a failed attempt does not
        // block a retry with the same name.
        sipName = userName;
        if (TextUtils.isEmpty(token)) {
            // The returned boolean is the endpoint's immediate answer; the actual outcome arrives
            // later in onLogin or onLoginFailed.
            return endpoint.login(userName, password);
        }
        return endpoint.login(userName, password, token);
    }

    public void signOut() {
        isCalling = false;
        // Cleared at once rather than waiting for onLogout, so signIn logs in again right away.
        isLogin = false;
        endpoint.logout();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void keepAlive() {
        endpoint.keepAlive();
    }

    public void resetEndpoint() {
        // Clearing isLogin makes the next signIn perform a real login.
        isLogin = false;
        endpoint.resetEndpoint();
    }

    public void relayPushNotification(Map<String, String> data) {
        // Passes the push payload to the endpoint, which can then report the call through
        // onIncomingCall.
        endpoint.relayVoipPushNotification(data);
    }

    public void mainCall(String phone, String outCallId, String fromNumberId, OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
        Map<String, String> headers = new HashMap<>();
        // A number containing "+" is sent with callerType 1; any other number is sent with 0.
        if (phone.contains("+")) {
            headers.put("X-PH-callerType", "1");
        } else {
            headers.put("X-PH-callerType", "0");
        }
        // These headers carry the chosen caller number id and the app's call id.
        headers.put("X-PH-callerNumberId", fromNumberId);
        headers.put("X-PH-outCallId", outCallId);

        outgoing = endpoint.createOutgoingCall();
        // If the endpoint cannot create a call, the listener is told the call is invalid and
        // nothing is dialled.
        if (outgoing == null) {
            isCalling = false;
            if (onCallListener != null) {
                onCallListener.onOutgoingCallInvalid();
            }
            return;
        }
        // Set before dialling, so an incoming call that arrives in the meantime is parked in
        // busyIncoming.
        isCalling = true;
        LogUtil.d("-------------------PL.mainCall, isCalling = true");
        outgoing.call(phone, headers);
    }

    public void outHangup() {
        if (outgoing != null) {
            outgoing.hangup();
        }
        // Cleared even when there is no outgoing call.
        isCalling = false;
    }

    public void answer() {
        // Set before answering, so a further incoming call is parked as busy.
        isCalling = true;
        if (incoming != null) {
            incoming.answer();
        }
    }

    public void inReject() {
        // A parked second call is refused first, leaving the current call and isCalling unchanged.
        // Only when none is parked is the main incoming call rejected.
        if (busyIncoming != null) {
            busyIncoming.reject();
            busyIncoming = null;
            return;
        }
        isCalling = false;
        if (incoming != null) {
            incoming.reject();
        }
    }

    public void inHangUp() {
        // Cleared at once; the later onIncomingCallHangup clears it again and notifies the
        // listener.
        isCalling = false;
        if (incoming != null) {
            incoming.hangup();
        }
    }

    /**
     * Does nothing without an outgoing call.
     */
    public void outMute(boolean isMute) {
        if (outgoing != null) {
            if (isMute) {
                outgoing.mute();
            } else {
                outgoing.unmute();
            }
        }
    }

    /**
     * Does nothing without an incoming call.
     */
    public void inMute(boolean isMute) {
        if (incoming != null) {
            if (isMute) {
                incoming.mute();
            } else {
                incoming.unmute();
            }
        }
    }

    /**
     * Sends keypad digits on the outgoing call; ignored when there is none.
     */
    public void setOutDigits(String digits) {
        if (outgoing != null) {
            outgoing.sendDigits(digits);
        }
    }

    public void setInDigits(String digits) {
        if (incoming != null) {
            incoming.sendDigits(digits);
        }
    }

    public Incoming getIncoming() {
        return incoming;
    }

    public String getInCallId() {
        if (incoming != null) {
            return incoming.getCallId();
        }
        return null;
    }

    public String getOutCallId() {
        if (outgoing != null) {
            return outgoing.getCallId();
        }
        return null;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    public void setOnCallInComeListener(OnCallInComeListener onCallInComeListener) {
        this.onCallInComeListener = onCallInComeListener;
    }

    public boolean isCalling() {
        return isCalling;
    }

    /**
     * setCalling and setUnCalling change isCalling from outside, which affects signIn and how
     * onIncomingCall stores new calls.
     */
    public void setCalling() {
        isCalling = true;
    }

    public void setUnCalling() {
        isCalling = false;
    }

    @Override
    public void onLogin() {
        isLogin = true;
        LogUtil.e("====>plivo登陆成功");
        // The stored listener is cleared before it is called, so a listener that signs in again
        // can store a new one. Without a listener, a sticky NORMAL_STATE_CODE event lets screens
        // that subscribe later still see the state.
        if (onLoginListener != null) {
            OnCallLoginListener listener = onLoginListener;
            onLoginListener = null;
            listener.onLoginSucc();
        } else {
            EventBus.getDefault().postSticky(new NetWorkRefreshEvent(NetWorkRefreshEvent.NORMAL_STATE_CODE));
        }
    }

    @Override
    public void onLogout() {
        isLogin = false;
    }

    @Override
    public void onLoginFailed() {
        isLogin = false;
        LogUtil.e("====>plivo登陆失败");
        if (onLoginListener != null) {
            OnCallLoginListener listener = onLoginListener;
            onLoginListener = null;
            listener.onLoginFail();
        } else {
            // Posted sticky; StatusBarUtils.changeStatusBar shows this code as the not-logged-in
            // banner.
            EventBus.getDefault().postSticky(new NetWorkRefreshEvent(NetWorkRefreshEvent.VOIP_NOT_LOGIN_CODE));
        }
    }

    @Override
    public void onIncomingDigitNotification(String digits) {
        if (onCallListener != null) {
            onCallListener.onIncomingDigitNotification(digits);
        }
    }

    @Override
    public void onIncomingCall(Incoming incoming) {
        // While busy, the new call is parked and incoming keeps the current call. The listener is
        // told either way, with source SOURCE_PLIVO.
        if (isCalling) {
            busyIncoming = incoming;
        } else {
            this.incoming = incoming;
        }
        if (onCallInComeListener != null) {
            onCallInComeListener.onIncomingCall(VoipApplication.SOURCE_PLIVO);
        }
    }

    @Override
    public void onIncomingCallHangup(Incoming incoming) {
        // Events for any other call, such as a parked busy call, are ignored, so they do not clear
        // the active call's state.
        if (incoming != this.incoming) {
            return;
        }
        isCalling = false;
        if (onCallListener != null) {
            onCallListener.onIncomingCallHangup();
        }
    }

    @Override
    public void onIncomingCallRejected(Incoming incoming) {
        if (incoming != this.incoming) {
            return;
        }
        isCalling = false;
        if (onCallListener != null) {
            onCallListener.onIncomingCallRejected();
        }
    }

    @Override
    public void onOutgoingCall(Outgoing outgoing) {
        // Forwarded only for the current outgoing call.
        if (outgoing == this.outgoing && onCallListener != null) {
            onCallListener.onOutgoingCall(outgoing);
        }
    }

    @Override
    public void onOutgoingCallRinging(Outgoing outgoing) {
        // Ringing is only logged.
        LogUtil.d("-------------------PL.onOutgoingCallRinging");
    }

    @Override
    public void onOutgoingCallAnswered(Outgoing outgoing) {
        if (outgoing != this.outgoing) {
            return;
        }
        // Set again on answer, so a further incoming call is parked as busy.
        isCalling = true;
        if (onCallListener != null) {
            onCallListener.onOutgoingCallAnswered();
        }
    }

    @Override
    public void onOutgoingCallRejected(Outgoing outgoing) {
        if (outgoing != this.outgoing) {
            return;
        }
        isCalling = false;
        if (onCallListener != null) {
            onCallListener.onOutgoingCallRejected();
        }
    }

    @Override
    public void onOutgoingCallHangup(Outgoing outgoing) {
        if (outgoing != this.outgoing) {
            return;
        }
        isCalling = false;
        if (onCallListener != null) {
            onCallListener.onOutgoingCallHangup();
        }
    }

    @Override
    public void onOutgoingCallInvalid(Outgoing outgoing) {
        if (outgoing != this.outgoing) {
            return;
        }
        isCalling = false;
        if (onCallListener != null) {
            onCallListener.onOutgoingCallInvalid();
        }
    }
}
