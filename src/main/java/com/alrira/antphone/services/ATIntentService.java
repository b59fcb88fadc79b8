/*
 * Receives Getui push callbacks and turns them into app actions. A pass-through payload is decoded
 * to text and routed three ways: an incoming-call marker starts OnvilioManager or asks it to log
 * in, the exact text "sms" opens MainActivity, and anything else is parsed as a GtMessageEntity
 * and may become a notification. A new client id is saved under GT_TOKEN and announced on
 * EventBus. Going online triggers a SIP sign-in on the main thread when no login exists yet. The
 * remaining callbacks only log or do nothing.
 */
package com.alrira.antphone.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.GtMessageEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.event.GtTokenRefreshEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.AppLifecycleHandler;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.NotificationUtils;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.fragment.MessagesFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * <p>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class ATIntentService extends GTIntentService {

    @Override
    public void onCreate() {
        LogUtil.e("GTMessageService -> onCreate");
        super.onCreate();
    }

    //接收到远诚数据
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // The bytes are decoded with the platform default charset, and the resulting text alone
        // decides the route below.
        String data = new String(payload);
        System.out.println("------------接收到透传消息安卓------------" + data);
        if (isComingCall(data)) {
            // When OnvilioManager is not ready it is started as a service; otherwise the existing
            // instance is asked to log in.
            if (!OnvilioManager.isReady()) {
                System.out.println("------------接收到透传消息安卓2------------" + data);
                startService(new Intent(context, OnvilioManager.class));
            } else {
                OnvilioManager.getInstance().login();
            }
        } else {
            // Only an exact match of "sms" opens MainActivity, with the text passed as the "type"
            // extra; NEW_TASK is required because the start comes from a service, not an activity.
            if (data.equals("sms")){
                startActivity(new Intent(context, MainActivity.class).putExtra("type", data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                dealMessage(data);
            }
        }
    }

    /**
     * True when the marker ONVILIO_INCOMING_CALL appears anywhere in the text; null or empty text
     * gives false.
     */
    private boolean isComingCall(String data) {
        if (data != null && !"".equals(data) && data.contains("ONVILIO_INCOMING_CALL")) {
            return true;
        }
        return false;
    }

    // 接收 cid
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored before the event is posted, so subscribers that read GT_TOKEN on the
        // event see the new value.
        SpConfigUtil.build().put("GT_TOKEN", clientid);
        EventBus.getDefault().post(new GtTokenRefreshEvent());
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.e("GTMessageService,onReceiveOnlineState -> " + online);
        if (online) {
            // Sign-in is posted to the main looper instead of running on the callback's thread;
            // going offline does nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Any exception from the login check or sign-in is printed and swallowed;
                    // nothing happens when no user info is stored or a login already exists.
                    try {
                        if (!VoipCallUtil.build().isLogin()) {
                            UserInfoEntity userSip = VoipApplication.context.getUserInfo();
                            if (userSip != null) {
                                VoipCallUtil.build().signIn(userSip.sipName,
                                        userSip.getPlivoPassword(), FirebaseInstanceId.getInstance().getToken());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        System.out.println("--------------消息通知到达.title----------------" + msg.getTitle());
        System.out.println("--------------消息通知到达.content----------------" + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("GTMessageService -> onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    //处理消息
    private void dealMessage(String data) {
        // JsonUtil turns the payload into a GtMessageEntity, and both checks below read it
        // directly.
        GtMessageEntity gtMessage = JsonUtil.fromJson(data, GtMessageEntity.class);
        // While the app is in the foreground, SMS messages get no notification.
        if (AppLifecycleHandler.isApplicationInForeground() && gtMessage.isSms()) {
            LogUtil.e("GTMessageService,onReceiveMessageData========> return");
            return;
        }
        // Other messages notify only when the application object exists and reports a logged-in
        // user; otherwise the message is dropped.
        if (VoipApplication.context != null && VoipApplication.context.isLogin()) {
            LogUtil.e("GTMessageService,onReceiveMessageData========> showNotification");
            new NotificationUtils(this).sendNotification(gtMessage);
        }
    }
}
