/*
 * Handles Firebase Cloud Messaging for incoming voice calls. A data message whose "message" field
 * equals "plivo" signs the stored user in again through VoipCallUtil and, on success, relays the
 * payload; every other data message goes to Twilio Voice, whose listener hands invites to notify.
 * notify rejects a pending invite when either call helper is busy, otherwise records it in
 * TwillioCallUtil and opens CallInActivity; any other invite state is treated as a hang-up. A
 * refreshed token fetches a new Twilio access token only for a logged-in user.
 */
package com.alrira.antphone.services;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.CallInActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.twilio.voice.CallInvite;
import com.twilio.voice.MessageException;
import com.twilio.voice.MessageListener;
import com.twilio.voice.Voice;

import java.util.Map;

import org.json.JSONObject;

//处理网呼来电的服务,如果已经登录才进行处理

public class VoipFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String newToken) {
        // Only a logged-in user gets a new access token; otherwise the token change is ignored.
        if (VoipApplication.context.isLogin()) {
            TwillioCallUtil.build().retrieveAccessToken(null);
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // 消息体将存储在remoteMessage.getData()中
        if (message.getData().size() > 0) {
            // Messages with an empty data map are ignored entirely.
            System.out.println("------------onMessageReceived:getNotice");
            System.out.println("-----------remoteMessage.getData().message----------" + message.getData().get("message"));
            // 插件类型,plivo 和 twilio
            boolean isPlivoNormal = true;
            // Plivo
            if (message.getData().get("message") != null && message.getData().get("message").toString().equals("plivo")) {
                UserInfoEntity userInfo = VoipApplication.context.getUserInfo();
                if (userInfo != null) {
                    //重新登陆成功，再次尝试relayPushNotification
                    isPlivoNormal = VoipCallUtil.build().signInWithoutJudge(userInfo.sipName, userInfo.getPlivoPassword(),
                            FirebaseInstanceId.getInstance().getToken());
                    // If sign-in fails the relay is skipped, and with no stored user nothing
                    // happens at all.
                    if (isPlivoNormal) {
                        // Plivo未接来电:中转通知
                        System.out.println("--------------Plivo未接来电:PL->relayPushNotification");
                        VoipCallUtil.build().relayPushNotification(message.getData());
                    }
                }
            } else {
                // Twilio,plivo异常
                Map<String, String> data = message.getData();
                // Casting the millisecond clock to int keeps only its low 32 bits, which is enough
                // for an id that only has to differ between messages.
                final int notificationId = (int) System.currentTimeMillis();
                System.out.println("--------------fcm.return.data-1-------------" + new JSONObject(data).toString());
                System.out.println("--------------fcm.return.data-2-------------" + message.toString());
                // Voice.handleMessage parses the data map and calls onCallInvite for a call invite
                // or onError when it cannot handle it.
                Voice.handleMessage(this, data, new MessageListener() {
                    @Override
                    public void onCallInvite(CallInvite callInvite) {
                        //in call
                        System.out.println("-----------------Twilio.onMessageReceived:TW->onCallInvite");
                        // The qualifier is required: inside the anonymous listener a plain notify
                        // would resolve to Object.notify().
                        VoipFirebaseMessagingService.this.notify(callInvite, notificationId);
                    }

                    @Override
                    public void onError(MessageException messageException) {
                        System.out.println("-----------------Twilio.onMessageReceived:TW->onError " + messageException.getMessage());
                    }
                });
            }
        }
    }


    private void notify(CallInvite callInvite, final int notificationId) {
        String callId = callInvite.getCallSid();
        // Invites that arrive while logged out are dropped with no reject and no screen.
        if (VoipApplication.context.isLogin()) {
            if (callInvite.getState() == CallInvite.State.PENDING) {
                System.out.println("-----------TW InComing plIsCalling = " + VoipCallUtil.build().isCalling());
                System.out.println("-----------TW InComing twIsCalling = " + TwillioCallUtil.build().isCalling());
                System.out.println("-----------Twilio PENDING callid = " + callId);
                // Busy on either stack rejects the new invite, so only one call is handled at a
                // time.
                if (VoipCallUtil.build().isCalling() || TwillioCallUtil.build().isCalling()) {
                    TwillioCallUtil.build().inReject();
                } else {
                    // Calling state, caller number and the invite are set before CallInActivity is
                    // shown, and call details are then fetched by call sid.
                    TwillioCallUtil.build().setCalling();
                    TwillioCallUtil.build().setFromNum(callInvite.getFrom());
                    TwillioCallUtil.build().setActiveCallInvite(callInvite);
                    //显示来电
                    CallInActivity.twillioCallIn(VoipApplication.context);
                    TwillioCallUtil.build().getCallInfo4TW(callId);
                }
            } else {
                System.out.println("------------------Twilio.notify = " + callId);
                // Any non-pending state is passed to onInCallHangedUp with the call sid.
                TwillioCallUtil.build().onInCallHangedUp(callId);
            }

        }
    }

}
