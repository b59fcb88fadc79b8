/*
 * Keeps one shared in-memory cache of conversations and their messages, and backs each change with
 * a database save. Conversation entries live both in an ordered list and in a map by conversation
 * key, and both hold the same objects. Outgoing messages take this path: addMessage updates the
 * cache and the database, the list is re-sorted, a MessageRefreshEvent is posted, and then the
 * HTTP request goes out, whose callbacks write back the server id or a failed state. Incoming
 * messages go through addHearBeatMessages on the main thread. The open conversation, held in
 * listEntity, decides whether a new incoming message counts as read.
 */
package com.alrira.antphone.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrira.antphone.entity.ImageEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.MessageSendResultEntity;
import com.alrira.antphone.entity.MessageStateEntity;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.SetReadEvent;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人Message列表缓存
 */
public class MessagesCacheUtil {
    public interface OnMessageSendListener {
        void onRefresh(int position);
    }

    private static final int DEFAULT_SMS_TIME_OUT = 3000;
    private static MessagesCacheUtil instance;
    /**
     * Conversations in display order, kept sorted by the natural ordering of MessageListEntity
     * through sortCacheMessageList; it holds the same objects as the values of cacheMap.
     */
    private List<MessageListEntity> cacheMessageList;
    /**
     * Filled only through putCacheMessage and keyed by flagCode; unlike the other two maps it is a
     * plain HashMap.
     */
    private Map<Long, MessageDetailEntity> sendCacheMap;
    /**
     * Index from conversation key to the entry in cacheMessageList; addMessage checks it before it
     * queries the database.
     */
    private Map<String, MessageListEntity> cacheMap;
    /**
     * Outgoing messages with a non-zero flagCode whose delivery state may still change, looked up
     * by changeState.
     */
    private Map<Long, MessageDetailEntity> cacheStateMap;
    private MessageListEntity listEntity;//此值不为空说明当前打开了某个联系人的消息窗口,接收到消息直接显示做已读处理

    public MessageListEntity getByKey(String key) {
        return cacheMap.get(key);
    }

    public MessagesCacheUtil() {
        sendCacheMap = new HashMap<>();
        cacheMessageList = new ArrayList<>();
        cacheMap = new ConcurrentHashMap<>();
        cacheStateMap = new ConcurrentHashMap<>();
    }

    /**
     * The loop covers the whole cached list, not just the appended items, so earlier entries are
     * marked read and re-put again; when two entries share a key, the later one wins in cacheMap.
     */
    public void addMessageList(List<MessageListEntity> list) {
        cacheMessageList.addAll(list);
        for (MessageListEntity e : cacheMessageList) {
            if (e.isSend()) {
                e.setRead();
            }
            cacheMap.put(e.getKey(), e);
        }
    }

    /**
     * Replaces both the list and the key index; sent conversations are marked read because the
     * user wrote the last message.
     */
    public void setMessageList(List<MessageListEntity> list) {
        cacheMessageList.clear();
        cacheMessageList.addAll(list);

        cacheMap.clear();
        for (MessageListEntity e : cacheMessageList) {
            if (e.isSend()) {
                e.setRead();
            }
            cacheMap.put(e.getKey(), e);
        }
    }

    public void sortCacheMessageList() {
        Collections.sort(cacheMessageList);
    }

    public List<MessageListEntity> getMessageList() {
        return cacheMessageList;
    }

    //初始化需要跟踪发送状态的短信
    public void addStateMessages(List<MessageDetailEntity> msgs) {
        // A null or empty list returns before the clear, so the earlier tracked set stays; any
        // other list replaces it completely.
        if (msgs == null || msgs.size() == 0) return;
        cacheStateMap.clear();
        for (MessageDetailEntity message : msgs) {
            addStateMessage(message);
        }
    }

    public void addStateMessage(MessageDetailEntity entity) {
        // Received messages and those with flagCode 0 are skipped, since state reports are matched
        // only by flagCode.
        if (entity.type == MessageDetailEntity.TYPE_RECEIVE || entity.flagCode == 0) {
            return;
        }
        cacheStateMap.put(entity.flagCode, entity);
    }

    public void changeState(MessageStateEntity entity) {
        // An unknown flagCode is ignored; a match takes the reported state, is saved, and
        // refreshes only its own conversation.
        MessageDetailEntity msg = cacheStateMap.get(entity.flagCode);
        if (msg == null) {
            return;
        }
        msg.messageState = entity.stats;
        DbUtil.save(msg);
        EventBus.getDefault().post(new MessageRefreshEvent(msg.getFromNum(), msg.getToNum()));
    }

    /**
     * Finds the conversation through the detail message's key, deletes the stored row, sets look
     * to 1 and saves it again; messages with no cached conversation are ignored.
     */
    public void setRead(MessageDetailEntity detail) {
        MessageListEntity entity = cacheMap.get(detail.getKey());
        if (entity == null) return;
        DbUtil.delect(entity);
        entity.look = 1;
        DbUtil.save(entity);
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    public MessageListEntity sendSigleMessage(MessageDetailEntity detailEntity) {
        return sendMessage(detailEntity);
    }

    /**
     * Sends one message to several recipients in one request; the sender, content and messageType
     * come from the first element only.
     */
    public void sendMultipleMessage(List<MessageDetailEntity> list) {
        if (list == null || list.size() == 0) return;
        String to = "";
        String key = "";
        for (MessageDetailEntity mde : list) {
            // Builds comma lists; for example recipients a and b with flag codes 5 and 6 give
            // "a,b," and "5,6,", and the trailing comma is cut off below.
            to += mde.toNumber + ",";
            key += mde.flagCode + ",";
            MessageListEntity e = addMessage(mde, false);
            if (e != null && e.detail != null) Collections.sort(e.detail);
        }
        sortCacheMessageList();

        EventBus.getDefault().post(new MessageRefreshEvent());
        Map<String, Object> map = new HashMap<>();
        map.put("fromNumber", list.get(0).fromNumber.replace("+", ""));
        // substring is safe here because the guard above ensures at least one element, so the
        // string ends with a comma.
        map.put("toNumber", to.substring(0, to.length() - 1));
        map.put("content", list.get(0).content);
        map.put("flagCode", key.substring(0, key.length() - 1));
        // Type 1 goes out as SMS and type 2 as MMS; any other type is cached and shown but never
        // sent.
        if (list.get(0).messageType == 1) {
            sendMutipleSMS(map, list);
        } else if (list.get(0).messageType == 2) {
            map.put("appId", "voip");
            sendMutipleMMS(map, list);
        }
    }

    private void sendMutipleSMS(Map<String, Object> map, final List<MessageDetailEntity> detailEntities) {
        HttpUtil.build().doPostRequest(UrlConfig.URL_SMS_SEND_BATCH_POST, map, new HttpJsonCallback<BaseHttpResult<PageEntity<MessageSendResultEntity>>>() {
            @Override
            public void onSucc(BaseHttpResult<PageEntity<MessageSendResultEntity>> r) {
                // Each message is matched to a result by its number with "+" removed; a message
                // with no match keeps its old id but is still deleted and saved again.
                for (MessageDetailEntity detailEntity : detailEntities) {
                    DbUtil.delect(detailEntity);
                    for (MessageSendResultEntity sendResultEntity : r.data.data) {
                        if (detailEntity.toNumber.replace("+", "").equals(sendResultEntity.toNumber)) {
                            detailEntity.id = sendResultEntity.id;
                            break;
                        }
                    }
                    DbUtil.save(detailEntity);
                }
            }

            @Override
            public void onFail(ErrorMsg msg) {
                for (MessageDetailEntity detailEntity : detailEntities) {
                    // State 3 marks every message of the batch as failed.
                    detailEntity.messageState = 3;
                    DbUtil.save(detailEntity);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the list refreshes in both cases.
                EventBus.getDefault().post(new MessageRefreshEvent());
            }
        });
    }

    private void sendMutipleMMS(Map<String, Object> map, final List<MessageDetailEntity> detailEntities) {
        // The first message's mediaUrls is read as a local file path for the upload; on success it
        // is replaced by the server URL.
        HttpUtil.build().doPostFileRequest(UrlConfig.URL_SMS_SEND_MMS_BATCH, map, new File(detailEntities.get(0).mediaUrls), new HttpJsonCallback<BaseHttpResult<PageEntity<ImageEntity>>>() {
            @Override
            public void onSucc(BaseHttpResult<PageEntity<ImageEntity>> r) {
                for (MessageDetailEntity detailEntity : detailEntities) {
                    // The delete runs for each result checked until the number matches, then id
                    // and URL are copied from that result.
                    for (ImageEntity sendResultEntity : r.data.data) {
                        DbUtil.delect(detailEntity);
                        if (detailEntity.toNumber.replace("+", "").equals(sendResultEntity.toNumber)) {
                            detailEntity.id = sendResultEntity.id;
                            detailEntity.mediaUrls = r.data.url;
                            break;
                        }
                    }
                    DbUtil.save(detailEntity);
                }
            }

            @Override
            public void onFail(ErrorMsg msg) {
                for (MessageDetailEntity detailEntity : detailEntities) {
                    detailEntity.messageState = 3;
                    DbUtil.save(detailEntity);
                }
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new MessageRefreshEvent());
            }
        });
    }

    /**
     * Caches and saves the message before the request, so it shows at once; fromNumber loses its
     * "+" but toNumber is sent as stored.
     */
    private MessageListEntity sendMessage(final MessageDetailEntity detailEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("fromNumber", detailEntity.fromNumber.replace("+", ""));
        map.put("toNumber", detailEntity.toNumber);
        map.put("flagCode", detailEntity.flagCode);
        MessageListEntity e = addMessage(detailEntity, false);
        if (e != null && e.detail != null) Collections.sort(e.detail);
        sortCacheMessageList();

        EventBus.getDefault().post(new MessageRefreshEvent(detailEntity.getFromNum(), detailEntity.getToNum(), true));
        // Only SMS carries content in the request; MMS sends the file instead, with appId set to
        // voip.
        if (detailEntity.messageType == 1) {
            map.put("content", detailEntity.content);
            sendSMS(map, detailEntity);
        } else if (detailEntity.messageType == 2) {
            map.put("appId", "voip");
            sendMMS(map, detailEntity);
        }

        // Returns the conversation entry right away, before the server answers.
        return e;
    }

    private void sendSMS(Map<String, Object> map, final MessageDetailEntity detailEntity) {
        HttpUtil.build().doPostRequest(UrlConfig.URL_MESSAGE_SEND_POST, map, new HttpJsonCallback<BaseHttpResult<MessageSendResultEntity>>() {
            @Override
            public void onSucc(BaseHttpResult<MessageSendResultEntity> r) {
                DbUtil.delect(detailEntity);
                // Without response data the message keeps its local id but is still saved again.
                if (r.data != null) detailEntity.id = r.data.smsId;
                DbUtil.save(detailEntity);
            }

            @Override
            public void onFail(ErrorMsg msg) {
                // State 3 marks the send as failed.
                detailEntity.messageState = 3;
                DbUtil.save(detailEntity);
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new MessageRefreshEvent(detailEntity.getFromNum(), detailEntity.getToNum()));
            }
        });
    }

    private void sendMMS(Map<String, Object> map, final MessageDetailEntity detailEntity) {
        // mediaUrls must be a local file path at this point; on success it becomes the server URL.
        HttpUtil.build().doPostFileRequest(UrlConfig.URL_SMS_SEND_MMS, map, new File(detailEntity.mediaUrls), new HttpJsonCallback<BaseHttpResult<ImageEntity>>() {
            @Override
            public void onSucc(BaseHttpResult<ImageEntity> r) {
                DbUtil.delect(detailEntity);
                if (r.data != null) {
                    detailEntity.id = r.data.smsId;
                    detailEntity.mediaUrls = r.data.url;
                }
                DbUtil.save(detailEntity);
            }

            @Override
            public void onFail(ErrorMsg msg) {
                detailEntity.messageState = 3;
                DbUtil.save(detailEntity);
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new MessageRefreshEvent(detailEntity.getFromNum(), detailEntity.getToNum(),
                        false));
            }
        });
    }

    /**
     * An empty list returns at once; a null list throws on the size call.
     */
    public void addHearBeatMessages(final List<MessageDetailEntity> list, final boolean isLoadMore) {
        if (list.size() == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {//缓存列表只在主线程修改
            @Override
            public void run() {
                for (MessageDetailEntity messageDetailEntity : list) {
                    // When the batch is not load-more, each message also posts SetReadEvent with
                    // its numbers and id.
                    addMessage(messageDetailEntity, isLoadMore);
                    if (!isLoadMore) {//更新已读
                        EventBus.getDefault().post(new SetReadEvent(messageDetailEntity.fromNumber, messageDetailEntity.toNumber, messageDetailEntity.id));
                    }
                    // Type 3 messages are also handed to the voicemail cache.
                    if (messageDetailEntity.messageType == 3) {
                        VoicemailUtils.getInstance().addVoicemail(messageDetailEntity);
                    }
                }
                // Only the open conversation's details are re-sorted; other conversations are
                // sorted again on their next addMessage.
                if (listEntity != null && listEntity.detail != null) {
                    Collections.sort(listEntity.detail);
                }
                sortCacheMessageList();
                EventBus.getDefault().post(new MessageRefreshEvent());
                // The voicemail event is posted after every batch, even one without voicemail.
                EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.ADD_ITEM, VoicemailUtils.getInstance().getCacheVoiceList()));
            }
        });

    }

    //isLoadMore:不更新会话信息，只将其添加到数据库和detail中，用于加载当前更多的记录
    public MessageListEntity addMessage(MessageDetailEntity messageDetailEntity, boolean isLoadMore) {
        // Delivery state is tracked only for new messages, not for older ones loaded later.
        if (!isLoadMore) {
            addStateMessage(messageDetailEntity);
        }
        MessageListEntity e = cacheMap.get(messageDetailEntity.getKey());
        LogUtil.e("发送的key====>" + messageDetailEntity.getKey() + ",cache里面有===>" + cacheMap.keySet());
        if (e == null) {
            // On a cache miss the stored conversation is looked up in either direction between the
            // two numbers, and the first row in CREATE_TIME order is taken; with no row a blank
            // entry is made. Either way it joins both caches.
            List<MessageListEntity> messageListEntities = SugarRecord.find(MessageListEntity.class,
                    "(FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?) ", new String[]{messageDetailEntity.fromNumber, messageDetailEntity.toNumber, messageDetailEntity.toNumber, messageDetailEntity.fromNumber}, null, "CREATE_TIME", null);
            if (messageListEntities != null && messageListEntities.size() > 0) {
                e = messageListEntities.get(0);
            } else {
                e = new MessageListEntity();
            }
            cacheMessageList.add(e);
            cacheMap.put(messageDetailEntity.getKey(), e);
        }

        if (!isLoadMore) {
            // The newest message becomes the conversation preview; type 2 shows "[Image]" and type
            // 3 shows "[Voicemail]" instead of its content.
            e.createTime = messageDetailEntity.createTime;
            e.toNumber = messageDetailEntity.toNumber;
            e.fromNumber = messageDetailEntity.fromNumber;
            e.type = messageDetailEntity.type;
            e.messageTime = messageDetailEntity.messageTime;
            e.content = messageDetailEntity.messageType == 2 ?
                    "[Image]" : messageDetailEntity.messageType == 3 ?
                    "[Voicemail]" : messageDetailEntity.content;
            e.areaCode = messageDetailEntity.areaCode;
            e.countryCode = messageDetailEntity.countryCode;
            e.numberId = messageDetailEntity.numberId;
            e.messageState = messageDetailEntity.messageState + "";
            e.look = 1;
            e.messageType = messageDetailEntity.messageType;

            // Received and notice messages are unread unless both numbers, compared with "+"
            // removed, match the open conversation.
            if (messageDetailEntity.type == MessageDetailEntity.TYPE_RECEIVE || messageDetailEntity.type == MessageDetailEntity.TYPE_NOTICE) {
                //接收到非当前联系人消息
                if (listEntity == null || !TextUtils.equals(listEntity.getFromNum().replace("+", ""), messageDetailEntity.getFromNum().replace("+", ""))
                        || !TextUtils.equals(listEntity.getToNum().replace("+", ""), messageDetailEntity.getToNum().replace("+", ""))) {
                    e.look = 0;//未读
                }
            }
            // These overrides come last: a sent message is always read, and a notice is unread
            // even when its conversation is open.
            if (messageDetailEntity.type == MessageDetailEntity.TYPE_SEND) {
                //发送方
                e.look = 1;//已读
            } else if (messageDetailEntity.type == MessageDetailEntity.TYPE_NOTICE) {//语音留言
                e.look = 0;//未读
            }
        }

        // Existing details are sorted before the new message is appended, so it lands at the end;
        // callers re-sort afterwards.
        if (e.detail == null) {
            e.detail = new ArrayList<>();
        } else {
            Collections.sort(e.detail);
        }
        e.detail.add(messageDetailEntity);

        // Load-more leaves the conversation row untouched and saves only the detail message.
        if (!isLoadMore) {
            DbUtil.save(e);
        }
        DbUtil.save(messageDetailEntity);
        return e;
    }

    /**
     * Lazy singleton; after clear() sets the instance to null, the next call builds a fresh one.
     */
    public static synchronized MessagesCacheUtil getInstance() {
        if (instance == null) {
            instance = new MessagesCacheUtil();
        }
        return instance;
    }

    public MessageListEntity getListEntity() {
        return listEntity;
    }

    /**
     * Needs listEntity to be set first, or it throws.
     */
    public void setListEntityDetail(List<MessageDetailEntity> detailEntities) {
        listEntity.detail = detailEntities;
    }

    public void setListEntity(MessageListEntity listEntity) {
        this.listEntity = listEntity;
    }

    public static void setInstance(MessagesCacheUtil instance) {
        MessagesCacheUtil.instance = instance;
    }

    public void putCacheMessage(MessageDetailEntity detailEntity) {
        sendCacheMap.put(detailEntity.flagCode, detailEntity);
    }

    public Map<Long, MessageDetailEntity> getCacheMessageMap() {
        return sendCacheMap;
    }

    /**
     * Empties the collections but keeps listEntity and this instance; any exception is swallowed,
     * for example when clear() has already nulled the fields.
     */
    public void setNullMessage() {
        try {
            cacheMessageList.clear();
            sendCacheMap.clear();
            cacheMap.clear();
            cacheStateMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Nulls every field and the static instance; later calls on this object throw, so callers must
     * fetch a new one through getInstance.
     */
    public void clear() {
        listEntity = null;
        cacheMap = null;
        cacheMessageList = null;
        instance = null;
        sendCacheMap = null;
        cacheStateMap = null;
    }

}
