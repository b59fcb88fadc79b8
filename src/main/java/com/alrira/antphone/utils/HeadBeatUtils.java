/*
 * Keeps a signed-in phone account in touch with the server. A singleton polls a heartbeat endpoint
 * on a Handler loop, applies each returned command to local storage, caches and EventBus
 * listeners, and then posts the command ids back. The first start() call begins three things: the
 * first poll after five seconds, a wake-up alarm that broadcasts a check every five minutes, and a
 * SIP sign-in. checkSipLogin re-arms that alarm and signs in again when the server reports
 * anything but a network error. The network callbacks also sign in or reset the endpoint, but only
 * after start has run; the isStart flag and a map of handled command ids are the state shared
 * across calls.
 */
package com.alrira.antphone.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.CommandEntity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.MessageStateEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.RecordEntity;
import com.alrira.antphone.entity.UserEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.UserNumListEntity;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.event.ContactReloadEvent;
import com.alrira.antphone.entity.event.UserNumberRefreshEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.view.activity.CallInActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HeadBeatUtils {
    /**
     * Delay before the alarm check fires: 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private static final long INTERVAL_LOGIN = 5 * 60 * 1000;
    private static HeadBeatUtils instance;
    /**
     * Created on the thread that first calls build(), so every rescheduled poll runs on that
     * thread's Looper.
     */
    private Handler mHeadBeatHandler;

    /**
     * Ids of commands already applied, so a command that a later poll returns again is not applied
     * twice; the whole map is cleared once it holds 100 ids.
     */
    private Map<String, Boolean> heartCommandMap = new HashMap<>();

    /**
     * Set by the first start() call and never reset here; it prevents a second polling loop and
     * gates the network callbacks.
     */
    private boolean isStart;

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
     */
    public static synchronized HeadBeatUtils build() {
        if (instance == null) {
            instance = new HeadBeatUtils();
        }
        return instance;
    }

    private HeadBeatUtils() {
        mHeadBeatHandler = new Handler();
    }

    /**
     * Re-registers the incoming-call listener on every call, but polling, the alarm and sign-in
     * start only on the first call.
     */
    public void start() {
        registerCall();
        if (isStart) {
            return;
        }
        isStart = true;

        // A fresh Handler bound to the calling thread delays only the first poll by 5000 ms; later
        // polls go through mHeadBeatHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                headBeatRequest();
            }
        }, 5000);

        startCheckAlarm();

        login();
    }

    public void start(int idStart) {

    }

    //定时检查sip登录情况
    private void startCheckAlarm() {
        Intent intent = new Intent("com.alrira.antphone.heartbeat");//定义任务内容
        // The same intent and request code 0 give the same PendingIntent on every call, so
        // scheduling again replaces the pending alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(VoipApplication.context, 0, intent, 0);//定义pengding任务
        AlarmManager am = (AlarmManager) VoipApplication.context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires once per scheduling. On API 23+ it may fire during Doze, on 19–22 it is
        // exact, and below 19 the system may defer it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_LOGIN, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_LOGIN, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_LOGIN, pi);
        }
    }

    /**
     * Runs when the alarm fires. If not signed in, it only re-arms the alarm. If signed in, it
     * asks the server whether the SIP login is alive and sends keepAlive at once, without waiting
     * for the reply.
     */
    public void checkSipLogin() {
        if (!VoipApplication.context.isLogin()) {
            startCheckAlarm();
            return;
        }

        String url = UrlConfig.URL_CHECK_SIP_LOGIN_GET;
        Map<String, Object> params = new HashMap<>();
        params.put("appType", 2);
        params.put("userId", VoipApplication.context.getUserIdString());

        HttpUtil.build().doGetRequestNoTimeStamp(url, params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onSucc(BaseHttpResult result) {
            }

            @Override
            public void onFail(ErrorMsg err) {
                // A network error says nothing about the SIP session, so no re-login is tried.
                if (err.code == ErrorMsg.CODE_NETWORK_ERROR) {
                    return;
                }
                //重新登录
                VoipCallUtil.build().resetEndpoint();
                login();
            }

            @Override
            public void onFinish() {
                // Re-arming here keeps the five-minute cycle going after each check.
                startCheckAlarm();
            }
        });
        keepAlive();
    }

    /**
     * Does the same server check as checkSipLogin but neither re-arms the alarm nor sends
     * keep-alive, so calling it does not extend the alarm cycle.
     */
    public void checkSipLoginNoHandler() {
        System.out.println("devlog:HeadBeatUtils.checkSipLoginNoHandler()");
        if (!VoipApplication.context.isLogin()) {
            System.out.println("devlog:HeadBeatUtils.checkSipLoginNoHandler(), nulogin");
            return;
        }

        String url = UrlConfig.URL_CHECK_SIP_LOGIN_GET;
        Map<String, Object> params = new HashMap<>();
        params.put("appType", 2);
        params.put("userId", VoipApplication.context.getUserIdString());

        HttpUtil.build().doGetRequestNoTimeStamp(url, params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onSucc(BaseHttpResult result) {
                System.out.println("devlog:HeadBeatUtils.checkSipLoginNoHandler(), onSucc");
            }

            @Override
            public void onFail(ErrorMsg err) {
                if (err.code == ErrorMsg.CODE_NETWORK_ERROR) {
                    System.out.println("devlog:HeadBeatUtils.checkSipLoginNoHandler(), 网络异常");
                    return;
                }
                //重新登录
                VoipCallUtil.build().resetEndpoint();
                login();
            }

        });
    }

    //获取心跳信息，进入前台时
    public void headBeatRequestEnterFront() {
        // A one-off poll with no rescheduling, so it adds no second loop; its commands go through
        // the same duplicate check in dealCommand.
        String url = UrlConfig.URL_HEAR_BEAT_GET;
        HttpUtil.build().doGetRequest(url, new HashMap<String, Object>(), new HttpJsonCallback<BaseHttpResult<List<CommandEntity>>>() {
            @Override
            public void onSucc(BaseHttpResult<List<CommandEntity>> result) {
                if (result.data == null || result.data.size() == 0) {
                    return;
                }
                dealCommand(result.data);
            }

            @Override
            public void onFail(ErrorMsg err) {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * A poll that reschedules itself. While not signed in, it waits HEADRATE ms (3000 by default)
     * and tries again. Once signed in, the next poll is scheduled from onFinish, so each loop has
     * only one request in flight.
     */
    private void headBeatRequest() {
        if (!VoipApplication.context.isLogin()) {
            long headRate = SpAcountUtil.build().getLong("HEADRATE", 3000);
            mHeadBeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headBeatRequest();
                }
            }, headRate);
            return;
        }

        String url = UrlConfig.URL_HEAR_BEAT_GET;
        HttpUtil.build().doGetRequest(url, new HashMap<String, Object>(), new HttpJsonCallback<BaseHttpResult<List<CommandEntity>>>() {
            @Override
            public void onSucc(BaseHttpResult<List<CommandEntity>> result) {
                // An empty poll is neither applied nor acknowledged.
                if (result.data == null || result.data.size() == 0) {
                    return;
                }
                dealCommand(result.data);
            }

            @Override
            public void onFail(ErrorMsg err) {
            }

            @Override
            public void onFinish() {
                long headRate = SpAcountUtil.build().getLong("HEADRATE", 3000);
                if (!AppLifecycleHandler.isApplicationInForeground()) {
                    // The background rate overrides the stored one: for example, 3000 ms in the
                    // foreground becomes 20000 ms in the background.
                    headRate = 20000L;
                }
                mHeadBeatHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headBeatRequest();
                    }
                }, headRate);
            }
        });
        // Runs on every signed-in poll; uploadToken returns early once an upload has succeeded.
        uploadToken();
    }


    private void keepAlive() {
        VoipCallUtil.build().keepAlive();
    }


    /**
     * Does nothing before start(), so no sign-in happens before the heartbeat has begun.
     */
    public void networkAvailable() {
        if (!isStart) {
            return;
        }
        login();
    }

    public void networkUnavailable() {
        if (!isStart) {
            return;
        }
        VoipCallUtil.build().resetEndpoint();
    }


    /**
     * Signs in with the stored SIP name, the password and the Firebase token, asks TwillioCallUtil
     * for an access token, then re-registers the call listener. Any exception is printed and
     * swallowed, so a failed sign-in waits for the next alarm check or network callback to retry.
     */
    private void login() {
        try {
            UserInfoEntity user = VoipApplication.context.getUserInfo();
            if (user == null) {
                System.out.println("devlog:HeadBeatUtils.login(), user == null");
                return;
            }
            VoipCallUtil.build().signIn(user.sipName, user.getPlivoPassword(), FirebaseInstanceId.getInstance().getToken());

            TwillioCallUtil.build().retrieveAccessToken(null);

            registerCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerCall() {
        // Replaces the listener each time. A SOURCE_PLIVO call is rejected while either call
        // helper reports a call in progress. SOURCE_TWILIO calls open their screen without that
        // busy check, and other sources are ignored.
        VoipCallUtil.build().setOnCallInComeListener(new OnCallInComeListener() {
            @Override
            public void onIncomingCall(int source) {
                System.out.println("----------------心跳电话来电监听.source----------------" + source);
                if (source == VoipApplication.SOURCE_PLIVO) {
                    boolean twIsCalling = TwillioCallUtil.build().isCalling();
                    boolean plIsCalling = VoipCallUtil.build().isCalling();
                    System.out.println("Pl InComing plIsCalling = " + plIsCalling);
                    System.out.println("Pl InComing twIsCalling = " + twIsCalling);
                    if (TwillioCallUtil.build().isCalling() || VoipCallUtil.build().isCalling()) {//正在电话中
                        VoipCallUtil.build().inReject();
                    } else {

                        // The line is marked busy before the screen opens, so a second call
                        // arriving meanwhile takes the reject branch.
                        VoipCallUtil.build().setCalling();
                        CallInActivity.plivoCallIn(VoipApplication.context);
                    }

                } else if (source == VoipApplication.SOURCE_TWILIO) {
                    CallInActivity.twillioCallIn(VoipApplication.context);

                }
            }
        });
    }


    /**
     * Applies one poll's commands in list order and skips ids already in heartCommandMap. Message
     * results, contact adds or updates, and contact deletes are collected and handled in batches
     * after the loop; every other command acts at once. At the end, every id in the list is
     * acknowledged, including the skipped ones.
     */
    public void dealCommand(List<CommandEntity> commands) {
        List<MessageDetailEntity> hearBeatMessages = new ArrayList();
        List<ContactsListEntity> addContacts = new ArrayList<>();
        List<ContactsListEntity> deleteContacts = new ArrayList<>();

        for (int i = 0; i < commands.size(); i++) {
            CommandEntity commandEntity = commands.get(i);
            String id = commandEntity.id;
            if (heartCommandMap.containsKey(id)) {
                continue;
            }
            // Example: when the map holds 100 ids, the next new id clears it and becomes its only
            // entry, so older ids are no longer recognised.
            if (heartCommandMap.size() >= 100) {
                heartCommandMap.clear();
            }
            heartCommandMap.put(id, true);

            if (commandEntity.command == CommandEntity.COMMAND_MESSAGE_SEND || commandEntity.command == CommandEntity.COMMAND_MESSAGE_RECEIVE) {
                //接收新消息，发送消息
                RingToneUtil.build().playNewVoice(VoipApplication.context);
                // The new-message tone plays for each such command, but the messages reach the
                // cache together in one addHearBeatMessages call after the loop.
                hearBeatMessages.add(commandEntity.getEntity(MessageDetailEntity.class));
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_MESSAGE_UPDATE) {
                dealMessageStateCommand(commandEntity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_VOICE_ADD) {
                //快速接收语音留言
                VoiceDetailEntity messageTranscription = commandEntity.getEntity(VoiceDetailEntity.class);
                VoiceCacheUtil.getInstance().heartBeatVoiceRecord = messageTranscription;
                VoiceCacheUtil.getInstance().addVoice();
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_RECORD_UPDATE) {
                //Recorded Voicemail
                dealRecordCommand(commandEntity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_USERINFO_UPDATE) {
                //管理员修改了他的掌上通或者个人信息
                UserEntity userEntity = commandEntity.getEntity(UserEntity.class);
                dealUserInfo(userEntity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_USER_STATUS) {
                //用户状态变更通知
                String userStatus = "" + commandEntity.data.get("userStatus");
                // Keeps only the first character: for example, "1active" is stored as "1".
                userStatus = userStatus.substring(0, 1);
                VoipApplication.context.getUserInfo().useStatus = userStatus;
                // The in-memory user is changed and saved before listeners are told to refresh.
                DbUtil.save(VoipApplication.context.getUserInfo());
                EventBus.getDefault().post(new UserRefreshEvent());
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_NUMBER_UPDATE) {
                //号码列表更新
                SugarRecord.deleteAll(UserNumEntity.class);
                // The local number table was cleared just before this, so an empty or missing list
                // leaves no numbers stored.
                UserNumListEntity userNumListEntity = commandEntity.getEntity(UserNumListEntity.class);
                if (userNumListEntity != null && userNumListEntity.list != null && userNumListEntity.list.size() > 0) {
                    SugarRecord.saveInTx(userNumListEntity.list);
                }
                EventBus.getDefault().post(new UserNumberRefreshEvent());
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_MESSAGE_READ) {
                //消息已读
                dealMessageReadComand(commandEntity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_VOICEMAIL_READ) {
                //语音已读
                dealVoicemailReadComand(commandEntity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_CONTACT_ADD || commandEntity.command == CommandEntity.COMMAND_CONTACT_UPDATE) {
                // Adds and updates are handled alike and saved together after the loop.
                ContactsListEntity entity = commandEntity.getEntity(ContactsListEntity.class);
                addContacts.add(entity);
                continue;
            } else if (commandEntity.command == CommandEntity.COMMAND_CONTACT_DELETE) {
                ContactsListEntity entity = commandEntity.getEntity(ContactsListEntity.class);
                deleteContacts.add(entity);
                continue;
            }
        }
        // The batches run in this order: messages, contact saves, contact deletes, then
        // acknowledgement. A contact that is both added and deleted in one poll therefore ends up
        // deleted.
        MessagesCacheUtil.getInstance().addHearBeatMessages(hearBeatMessages,false);
        updateContact(addContacts);
        deleteContact(deleteContacts);
        heartBeatCb(commands);
    }

    /**
     * Ignores updates for a different user id. Otherwise it stores the server's user with the
     * session and SIP credentials taken from the wrapper, makes it the current user and notifies
     * listeners.
     */
    private void dealUserInfo(UserEntity userEntity) {
        UserInfoEntity userInfoEntity = VoipApplication.context.getUserInfo();
        if (userInfoEntity.id != userEntity.user.id) {//不是当前的用户
            return;
        }
        UserInfoEntity localUser = userEntity.user;
        localUser.sessionId = userEntity.sessionId;
        localUser.sipName = userEntity.sipName;
        localUser.sipPassword = userEntity.sipPassword;
        DbUtil.save(localUser);
        VoipApplication.context.setUserInfo(localUser);
        EventBus.getDefault().post(new UserRefreshEvent());
    }

    /**
     * Each contact's numbers are saved before the contact itself. One ContactReloadEvent is posted
     * for the whole batch, and none for an empty batch.
     */
    private void updateContact(List<ContactsListEntity> contactsListEntities) {
        if (contactsListEntities.size() == 0) {
            return;
        }
        for (ContactsListEntity listEntity : contactsListEntities) {
            List<NumberEntity> numbers = listEntity.numbers;
            if (numbers != null && numbers.size() > 0) {
                DbUtil.saveList(numbers);
            }

            DbUtil.save(listEntity);
        }
        EventBus.getDefault().post(new ContactReloadEvent());
    }

    private void deleteContact(List<ContactsListEntity> contactsListEntities) {
        if (contactsListEntities.size() == 0) {
            return;
        }
        for (ContactsListEntity contactsListEntity : contactsListEntities) {
            SugarRecord.delete(contactsListEntity);
            // Numbers are removed by their CONTACT_ID column, matched against the contact id as a
            // string.
            SugarRecord.deleteAll(NumberEntity.class, "CONTACT_ID=?", ("" + contactsListEntity.id));
        }
        EventBus.getDefault().post(new ContactReloadEvent());
    }

    private void dealRecordCommand(CommandEntity commandEntity) {
        RecordEntity recordEntity = commandEntity.getEntity(RecordEntity.class);
        EventBus.getDefault().post(recordEntity);
    }

    private void dealMessageStateCommand(CommandEntity commandEntity) {
        MessageStateEntity messageStateEntity = commandEntity.getEntity(MessageStateEntity.class);
        // Stats values 0 and 1 are ignored; only other values reach the cache.
        if (messageStateEntity.stats != 1 && messageStateEntity.stats != 0) {
            MessagesCacheUtil.getInstance().changeState(messageStateEntity);
        }
    }

    private void dealMessageReadComand(CommandEntity commandEntity) {
        MessageDetailEntity detailEntity = commandEntity.getEntity(MessageDetailEntity.class);
        MessagesCacheUtil.getInstance().setRead(detailEntity);
    }

    private void dealVoicemailReadComand(CommandEntity commandEntity) {
        MessageListEntity messageListEntity = commandEntity.getEntity(MessageListEntity.class);
        VoicemailUtils.getInstance().setRead(messageListEntity);
        // The read flag goes to VoicemailUtils first, then a SET_READ event tells listeners to
        // refresh.
        EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.SET_READ));
    }


    //返回给后台，标示数据已更新完毕
    private void heartBeatCb(List<CommandEntity> commands) {
        if (commands == null || commands.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer("");
        for (CommandEntity command : commands) {
            // Builds "7,9," for ids 7 and 9; the trailing comma is then cut, giving "7,9". The
            // list is known to be non-empty, so the cut always has a comma to remove.
            buffer.append(command.id + ",");
        }
//    截掉最后一个逗号
        String ids = buffer.substring(0, buffer.length() - 1);

        Map<String, Object> params = new HashMap<>();
        params.put("commandIds", ids);

        HttpUtil.build().doPostRequest(UrlConfig.URL_HEAR_BEAT_CB_POST, params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg err) {
            }

            @Override
            public void onSucc(BaseHttpResult result) {
            }
        });
    }

    /**
     * Uploads the GT_TOKEN push token until one upload succeeds; success sets UPLOAD_TOKEN, and
     * after that later calls return at once. With no token stored nothing is sent, and a failure
     * is only logged, so the next poll tries again.
     */
    public void uploadToken() {
        if (SpAcountUtil.build().getBoolean("UPLOAD_TOKEN")) {
            return;
        }
        String token = SpConfigUtil.build().getString("GT_TOKEN");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = UrlConfig.URL_UPDATE_TOKEN_POST;
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", token);
        HttpUtil.build().doPostRequest(url, params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg err) {
                LogUtil.e(err.message);
            }

            @Override
            public void onSucc(BaseHttpResult result) {
                SpAcountUtil.build().put("UPLOAD_TOKEN", true);
            }
        });
    }

}
