// Stand-in for com.twilio.voice.Voice (Twilio Voice Android SDK 2.x): places calls, turns push data into
// call invites and (un)registers push tokens, all in this process with no network or audio.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Voice {
    public enum RegistrationChannel { FCM, GCM }

    public static final String KEY_MESSAGE_TYPE = "twi_message_type";
    public static final String KEY_FROM = "twi_from";
    public static final String KEY_TO = "twi_to";
    public static final String KEY_CALL_SID = "twi_call_sid";
    public static final String TYPE_CALL = "twilio.voice.call";
    public static final String TYPE_CANCEL = "twilio.voice.cancel";

    private static String region = "us1";
    private static final Map<String, CallInvite> invites = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static Call call(Context context, String accessToken, Map<String, String> params, Call.Listener listener) {
        String to = params == null ? null : params.get("To");
        Call call = new Call(Call.newSid(), null, to, listener);
        // Any non-empty access token is accepted here; the SDK sends the token to Twilio, which
        // can refuse it.
        if (TextUtils.isEmpty(accessToken)) {
            call.fail(new CallException(20101, "Invalid access token"));
        } else {
            call.connect();
        }
        return call;
    }

    public static boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        if (data == null) {
            return false;
        }
        String type = data.get(KEY_MESSAGE_TYPE);
        if (!TYPE_CALL.equals(type) && !TYPE_CANCEL.equals(type)) {
            return false;
        }
        String callSid = data.get(KEY_CALL_SID);
        if (TextUtils.isEmpty(callSid)) {
            listener.onError(new MessageException(31600, "Push data has no call sid"));
            return true;
        }
        CallInvite invite;
        synchronized (invites) {
            invite = invites.get(callSid);
            if (TYPE_CALL.equals(type)) {
                if (invite == null) {
                    invite = new CallInvite(callSid, data.get(KEY_FROM), data.get(KEY_TO));
                    invites.put(callSid, invite);
                }
            } else {
                if (invite == null) {
                    invite = new CallInvite(callSid, data.get(KEY_FROM), data.get(KEY_TO));
                }
                invite.cancel();
                invites.remove(callSid);
            }
        }
        listener.onCallInvite(invite);
        return true;
    }

    public static void register(Context context, final String accessToken, RegistrationChannel channel,
                                final String fcmToken, final RegistrationListener listener) {
        // Registration here only checks that both tokens are non-empty and contacts no server,
        // unlike the SDK, which registers the push token with Twilio.
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(fcmToken)) {
                    listener.onError(new RegistrationException(20101, "Missing access token or push token"), accessToken, fcmToken);
                } else {
                    listener.onRegistered(accessToken, fcmToken);
                }
            }
        });
    }

    public static void unregister(Context context, final String accessToken, RegistrationChannel channel,
                                  final String fcmToken, final UnregistrationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(fcmToken)) {
                    listener.onError(new RegistrationException(20101, "Missing access token or push token"), accessToken, fcmToken);
                } else {
                    listener.onUnregistered(accessToken, fcmToken);
                }
            }
        });
    }

    public static void setRegion(String regionId) {
        region = regionId;
    }

    public static String getRegion() {
        return region;
    }
}
