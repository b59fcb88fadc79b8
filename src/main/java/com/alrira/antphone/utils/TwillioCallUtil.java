/*
 * Wraps the Twilio Voice SDK as one shared instance that signs the device in, places and receives
 * calls, and tracks whether a call is in progress. retrieveAccessToken fetches a token from the
 * server, registers it with the Firebase messaging token and sets the region. The registration
 * listener then reports the result to a waiting login listener or, when none is waiting, posts a
 * sticky network refresh event. Outgoing calls go through callOut and callOutListener into
 * outCall. Incoming calls need setActiveCallInvite first, then answer, inReject or inHangUp, with
 * callInListener filling inCall; each path updates the shared isCalling flag.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.TWCallInfo;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.entity.event.TWInCallHangeUpEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.UnregistrationListener;
import com.twilio.voice.Voice;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TwillioCallUtil {
    private static TwillioCallUtil instance;

    /**
     * These hold the current incoming and outgoing calls. The mute, digit and call id methods act
     * on them, and they do nothing or return null while the field is null.
     */
    private Call inCall;
    private Call outCall;
    /**
     * accessToken keeps the token from the last successful retrieveAccessToken and is reused by
     * callOut and signOut. toNum is filled by getCallInfo4TW.
     */
    private String accessToken, fromNum, toNum;

    /**
     * Set by callOut, answer or a connect event, and cleared by a failure, disconnect, hang-up,
     * reject or sign-out. While it is true, retrieveAccessToken returns without doing anything.
     */
    private boolean isCalling;

    /**
     * Pending incoming invite, set from outside. answer accepts it and inReject or inHangUp reject
     * it, but none of them clears the field.
     */
    private CallInvite activeCallInvite;

    /**
     * Receives call events from both call listeners; each callOut or setOnCallListener replaces
     * it.
     */
    private OnCallListener onCallListener;
    private OnCallLoginListener onLoginListener;
    OnCallInComeListener onCallInComeListener;

    RegistrationListener registrationListener = new RegistrationListener() {
        // A success goes to the waiting login listener once, and the listener is then dropped.
        // Later registrations with no new listener post a sticky NetWorkRefreshEvent with the
        // normal state code instead.
        @Override
        public void onRegistered(String accessToken, String fcmToken) {
            LogUtil.e("====>twillio登陆成功");
            if(onLoginListener != null) {
                onLoginListener.onLoginSucc();
                onLoginListener = null;
            }else{
                EventBus.getDefault().postSticky(new NetWorkRefreshEvent(NetWorkRefreshEvent.NORMAL_STATE_CODE));
                LogUtil.d("心跳登錄Twilio成功，發送NetWorkRefreshEvent，code=0");
            }
        }

        // On failure the login listener is kept, so it still receives a later success. With no
        // listener waiting, only a log line is written.
        @Override
        public void onError(RegistrationException error, String accessToken, String fcmToken) {
            LogUtil.e("====>twillio登陆失败");
            if(onLoginListener != null) {
                onLoginListener.onLoginFail();
            }else{
                LogUtil.d("心跳登錄Twilio失敗，發送NetWorkRefreshEvent，code=1");
            }
        }
    };

    UnregistrationListener unregistrationListener = new UnregistrationListener() {
        @Override
        public void onUnregistered(String accessToken, String fcmToken) {
            System.out.println("--------------TW.UnregistrationListener.onUnregistered-------------" + fcmToken);
        }

        @Override
        public void onError(RegistrationException error, String accessToken, String fcmToken) {
            System.out.println("--------------TW.UnregistrationListener.onError-------------" + fcmToken);
        }

    };

	/**
	 * Events for an answered incoming call: each one stores the call in inCall and updates
	 * isCalling. A connect also tells the incoming-call listener which source the call came from.
	 */
	Call.Listener callInListener = new Call.Listener() {
        @Override
        public void onConnectFailure(Call call, CallException error) {
            isCalling = false;
            System.out.println("---------------------Twilio--------TW.onInConnectFailure, isCalling = false");
            inCall = call;
            if(onCallListener != null)
                onCallListener.onIncomingCallHangup();
        }

        @Override
        public void onConnected(Call call) {
            isCalling = true;
            System.out.println("---------------------Twilio--------TW.onINConnected, isCalling = true");
            inCall = call;
            if(onCallListener != null)
                onCallListener.onIncomingCall();
            if(onCallInComeListener != null)
                onCallInComeListener.onIncomingCall(VoipApplication.SOURCE_TWILIO);
        }

        @Override
        public void onDisconnected(Call call, CallException error) {
            isCalling = false;
            System.out.println("---------------------Twilio--------TW.onInDisconnected, isCalling = false");
            inCall = call;
            if(onCallListener != null)
                onCallListener.onIncomingCallHangup();
        }
    };
    /**
     * Events for a placed call: a failed connect and a disconnect are both reported as
     * onOutgoingCallInvalid. Only a successful connect stores the call in outCall.
     */
    Call.Listener callOutListener = new Call.Listener() {
        @Override
        public void onConnectFailure(Call call, CallException error) {
            isCalling = false;
            System.out.println("---------Twilio--------onOutConnectFailure, isCalling = false");
            if(onCallListener != null)
                onCallListener.onOutgoingCallInvalid();
        }

        @Override
        public void onConnected(Call call) {
            isCalling = true;
            System.out.println("---------Twilio--------onOutConnected, isCalling = true");
            outCall = call;
            if(onCallListener != null)
                onCallListener.onOutgoingCallAnswered();
        }

        @Override
        public void onDisconnected(Call call, CallException error) {
            isCalling = false;
            System.out.println("---------Twilio--------onOutDisconnected, isCalling = false");
            if (onCallListener != null)
                onCallListener.onOutgoingCallInvalid();
        }
    };

    /**
     * Lazily creates the shared instance; synchronized so two threads calling at once get the same
     * object.
     */
    public static synchronized TwillioCallUtil build() {
        if(instance == null) {
            instance = new TwillioCallUtil();
        }
        return instance;
    }

    private TwillioCallUtil() {

    }

    /**
     * Posts a sticky hang-up event carrying the call id, so subscribers that register afterwards
     * still receive it. It then clears the flag and reports the incoming call as rejected.
     */
    public void onInCallHangedUp(String callid) {
        System.out.println("devlog onInCallHangedUp callid = "+callid);
        EventBus.getDefault().postSticky(new TWInCallHangeUpEvent(callid));
        isCalling = false;
        System.out.println("---------------------Twilio--------TW.onInCallHangedUp, isCalling = false");
        if(onCallListener != null){
            onCallListener.onIncomingCallRejected();
        }
    }

    /**
     * Builds the custom parameters sent with the call: the callee, a caller type of "1" when the
     * number contains a plus sign and "0" otherwise, the chosen caller number id and the app's
     * session id.
     */
    public void callOut(String phone, String fromNumberId, OnCallListener onCallListener) {
        Map<String, String> map = new HashMap<>();
        map.put("To", phone);
        if(phone.contains("+")){
            map.put("X-PH-callerType", "1");
        }else {
            map.put("X-PH-callerType", "0");
        }
        map.put("X-PH-callerNumberId", fromNumberId);
        map.put("X-PH-sessionId", VoipApplication.context.getSessionId());

        // isCalling is set as soon as the call starts, before any connect event, so
        // retrieveAccessToken is skipped while the call rings.
        outCall = Voice.call(VoipApplication.context, accessToken, map, callOutListener);
        this.onCallListener = onCallListener;
        isCalling = true;
        System.out.println("-------------------TW.callOut, isCalling = true");
    }

    /**
     * Disconnects and forgets the outgoing call, so later digit, mute and id calls on it become
     * no-ops.
     */
    public void outHangup() {
        if(outCall != null) {
            outCall.disconnect();
            outCall = null;
        }
        isCalling = false;
        System.out.println("---------------------Twilio--------TW.outHangup, isCalling = false");
    }

    /**
     * Ends an incoming call in either state: it disconnects the call if connected and also rejects
     * the invite if one is stored.
     */
    public void inHangUp() {
        isCalling = false;
        System.out.println("---------------------Twilio--------TW.inHangUp, isCalling = false");
        if(inCall != null) {

            inCall.disconnect();
            inCall = null;
        }
        if(activeCallInvite != null) {
            activeCallInvite.reject(VoipApplication.context);
        }
    }

    public void setOutDigits(String digits) {
        if(outCall != null){
            outCall.sendDigits(digits);
        }

    }

    public void setInDigits(String digits) {
        if(inCall != null){
            inCall.sendDigits(digits);
        }
    }

    public void inReject(){
        isCalling = false;
        System.out.println("---------------------Twilio--------TW.inReject, isCalling = false");
        if(activeCallInvite != null) {
            activeCallInvite.reject(VoipApplication.context);
        }
    }

    public void outMute(boolean isMute) {
        if(outCall != null) {
            outCall.mute(isMute);
        }
    }

    public void inMute(boolean isMute) {
        if(inCall != null) {
            inCall.mute(isMute);
        }
    }

    /**
     * 登录Twillio获取accessToken
     * @param onLoginListener
     */
    public void retrieveAccessToken(OnCallLoginListener onLoginListener) {

        // Skipped entirely during a call; in that case the listener is never called.
        if (isCalling) {
            return;
        }

        // Stored before the request so registrationListener can report the outcome once
        // Voice.register finishes.
        TwillioCallUtil.this.onLoginListener = onLoginListener;

        Map<String, Object> map = new HashMap<>();
        HttpUtil.build().doGetRequest(UrlConfig.URL_TWILIO_ACCESS_TOKEN, map, new HttpJsonCallback<BaseHttpResult<String>>() {

            @Override
            public void onFail(ErrorMsg error) {
                if(onLoginListener != null){
                    onLoginListener.onLoginFail();
                }
            }

            @Override
            public void onSucc(BaseHttpResult<String> info) {
                // The token is kept even when registration cannot follow, so callOut and signOut
                // can still use it.
                accessToken = info.data;

                String fcmToken = FirebaseInstanceId.getInstance().getToken();

                // Without a Firebase token no registration happens and the listener gets a
                // failure.
                if(fcmToken != null) {

                    System.out.println("-------------------------Twilio.retrieveAccessToken------accessToken received");
                    System.out.println("-------------------------Twilio.retrieveAccessToken------fcmToken=" + fcmToken);
                    Voice.register(VoipApplication.context, accessToken, Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
                    String regionId = SpConfigUtil.build().getString("TW_REGIONID");
                    // A missing or blank stored region falls back to us1; the region is applied
                    // right after the register call.
                    if(regionId == null || regionId.trim().equals("")){
                        regionId = "us1";
                    }
                    Voice.setRegion(regionId);
                }else{
                    if(onLoginListener != null){
                        onLoginListener.onLoginFail();
                    }
                }
            }
        });

    }

    public void setRegion(String regionId){
        Voice.setRegion(regionId);
    }

    /**
     * Unregistering needs both the Firebase token and the stored access token; if either is null,
     * only the flag is cleared.
     */
    public void signOut() {
        isCalling = false;
        System.out.println("---------------------Twilio--------TW.signOut, isCalling = false");
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if(fcmToken != null && accessToken != null) {
            Voice.unregister(VoipApplication.context, accessToken, Voice.RegistrationChannel.FCM, fcmToken, unregistrationListener);
        }
    }

    /**
     * Accepting with callInListener routes the new call's events into inCall; with no stored
     * invite, only the flag changes.
     */
    public void answer() {
        isCalling = true;
        System.out.println("---------------------Twilio--------TW.answer, isCalling = true");
        if(activeCallInvite != null){
            activeCallInvite.accept(VoipApplication.context, callInListener);
        }
    }

    /**
     * Looks up an incoming call by its id on the server. When the reply has a callee number, it
     * stores it as toNum and tells the call listener; failures and replies without a number are
     * ignored.
     */
    public void getCallInfo4TW(String incallId){

        Map<String, Object> map = new HashMap<>();
        map.put("callUUID", incallId);
        HttpUtil.build().doGetRequest(UrlConfig.URL_VOICEMAIL_CALL_INFO, map, new HttpJsonCallback<BaseHttpResult<TWCallInfo>>() {
            @Override
            public void onSucc(BaseHttpResult<TWCallInfo> info) {
                if(info.data != null && info.data.toNumber != null){
                    setToNum(info.data.toNumber);

                    if(onCallListener != null) {
                        onCallListener.onLoadInCallInfo();
                    }
                }
            }

            @Override
            public void onFail(ErrorMsg error) {

            }
        });

    }

    public String getToNum() {
        return toNum;
    }

    public void setToNum(String toNum) {
        this.toNum = toNum;
    }

    public String getFromNum() {
        return fromNum;
    }

    public void setFromNum(String fromNum) {
        this.fromNum = fromNum;
    }

    public void setActiveCallInvite(CallInvite activeCallInvite) {
        this.activeCallInvite = activeCallInvite;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    /**
     * Returns the SDK call SID of the held call, or null when none is held; getOutCallId works the
     * same way for the outgoing call.
     */
    public String getInCallId(){
        if(inCall != null){
            return this.inCall.getSid();
        }
        return null;
    }

    public String getOutCallId(){
        if(outCall != null){
            return this.outCall.getSid();
        }
        return null;
    }

    public boolean isCalling(){
        return this.isCalling;
    }

    /**
     * Let callers set the flag directly, outside the listener events.
     */
    public void setCalling() {
        this.isCalling = true;
    }

    public void setUnCalling() {
        this.isCalling = false;
    }
}
