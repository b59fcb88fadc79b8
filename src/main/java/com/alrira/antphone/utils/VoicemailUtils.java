/*
 * The voicemail list of the Messages tab. Voicemails are kept in Sugar as MessageListEntity rows
 * with messageType 4 (the id is the server's message id) and in memory, newest first. Changes are
 * announced with VoicemailEvent.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicemailUtils {

    /**
     * The messageType value of voicemail rows, kept as a string for the database selection
     * arguments.
     */
    private static final String TYPE_VOICEMAIL = "4";

    private static VoicemailUtils instance;
    /**
     * The in-memory list. Null means it is not loaded yet, and getCacheVoiceList then fills it
     * from the database. Subscribers receive this same list object in events.
     */
    private List<MessageListEntity> cacheVoiceList;

    /**
     * Creates the one shared instance on first use.
     */
    public static synchronized VoicemailUtils getInstance() {
        if (instance == null) {
            instance = new VoicemailUtils();
        }
        return instance;
    }

    /**
     * Shows the voicemails in memory, else those in the database, else the newest page from the
     * server that is older than any deleted one.
     */
    public void loadVoices() {
        List<MessageListEntity> list = getCacheVoiceList();
        // Only an empty list goes to the server. It sends earliestId 0, which asks for the newest
        // page unless loadHttp substitutes a deleted id.
        if (list.isEmpty()) {
            loadHttp(0, false);
        } else {
            // Posts the list object held in memory itself, so later additions or removals show up
            // in the list subscribers hold.
            EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.LOAD_SUCCESS, list));
        }
    }

    public void loadLocalVoicemail() {
        // Dropping the memory list forces a fresh database read, which picks up rows saved since
        // the list was loaded.
        cleanCache();
        EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.LOAD_SUCCESS, getCacheVoiceList()));
    }

    /**
     * Fetches the page older than the oldest voicemail shown.
     */
    public void loadMore() {
        List<MessageListEntity> list = getCacheVoiceList();
        // 0 means no id has been found yet. Null and non-positive ids are skipped, so with no
        // usable id the request asks for the newest page.
        long earliestId = 0;
        // Locks while iterating, because addVoices and delete change this same shared list under
        // the same lock.
        synchronized (this) {
            for (MessageListEntity entity : list) {
                // For example, ids 40, 25 and 33 give earliestId 25.
                if (entity.id != null && entity.id > 0 && (earliestId == 0 || entity.id < earliestId)) {
                    earliestId = entity.id;
                }
            }
        }
        loadHttp(earliestId, true);
    }

    private void loadHttp(long earliestId, final boolean isLoadMore) {
        // pages start below the earliest voicemail deleted in the player, so it stays deleted
        long deletedId = SpAcountUtil.build().getLong("DELETE_EARLIEST_VOICEMAIL");
        // The smaller id wins. earliestId 25 with deletedId 18 pages below 18, and deletedId 30
        // leaves 25. A missing key reads as 0 and changes nothing.
        if (deletedId > 0 && (earliestId == 0 || deletedId < earliestId)) {
            earliestId = deletedId;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("earliestId", earliestId);
        HttpUtil.build().doGetRequest(UrlConfig.URL_SMS_VOICE_LIST, params,
                new HttpJsonCallback<BaseHttpResult<PageEntity<MessageDetailEntity>>>() {
                    @Override
                    public void onSucc(BaseHttpResult<PageEntity<MessageDetailEntity>> result) {
                        // A missing page body counts as no voicemails; addVoices then just returns
                        // the current list.
                        List<MessageDetailEntity> voices = result.data == null ? null : result.data.data;
                        List<MessageListEntity> list = addVoices(voices);
                        // A missing body, or a left value of zero or less, ends the paging.
                        boolean noMore = result.data == null || result.data.left <= 0;
                        // Only a load-more that reaches the end posts ALL_LOCAL. A first load
                        // posts LOAD_SUCCESS even when nothing is left.
                        if (isLoadMore && noMore) {
                            EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.ALL_LOCAL, list));
                        } else {
                            EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.LOAD_SUCCESS, list));
                        }
                    }

                    @Override
                    public void onFail(ErrorMsg msg) {
                        LogUtil.w("VoicemailUtils.loadHttp: " + msg.message);
                        // The failure event carries no list, and the memory list is left
                        // unchanged.
                        EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.LOAD_FAIL));
                    }
                });
    }

    private synchronized List<MessageListEntity> addVoices(List<MessageDetailEntity> voices) {
        List<MessageListEntity> list = getCacheVoiceList();
        if (voices == null || voices.isEmpty()) {
            return list;
        }
        List<MessageListEntity> added = new ArrayList<>();
        for (MessageDetailEntity detail : voices) {
            // Skips voicemails without an id and ones already held, so fetching the same page
            // twice adds nothing.
            if (detail.id == null || find(detail.id) != null) {
                continue;
            }
            MessageListEntity entity = toListEntity(detail);
            // Voicemails fetched from the server get look 1, while addVoicemail gives new arrivals
            // look 0.
            entity.look = 1;
            list.add(entity);
            added.add(entity);
        }
        // Only the newly added rows are written to the database.
        DbUtil.saveList(added);
        // Re-sorts by MessageListEntity's natural ordering after the appends.
        Collections.sort(list);
        return list;
    }

    /**
     * A voicemail that has just arrived: kept unread.
     */
    public synchronized void addVoicemail(MessageDetailEntity detail) {
        // Ignores voicemails without an id and ones already held.
        if (detail == null || detail.id == null || find(detail.id) != null) {
            return;
        }
        List<MessageListEntity> list = getCacheVoiceList();
        MessageListEntity entity = toListEntity(detail);
        entity.look = 0;
        // Saved to the database as well, so the voicemail survives cleanCache and a reload.
        DbUtil.save(entity);
        list.add(entity);
        Collections.sort(list);
    }

    public synchronized void setRead(MessageListEntity messageListEntity) {
        if (messageListEntity == null || messageListEntity.id == null) {
            return;
        }
        // Looks up the cached entity by id, so the read mark lands on the object in memory even
        // when the caller passes a different copy with the same id.
        MessageListEntity entity = find(messageListEntity.id);
        if (entity != null) {
            entity.setRead();
        }
    }

    public synchronized int getUnReadCount() {
        int count = 0;
        // Counts over the memory list, which is loaded from the database first if needed.
        for (MessageListEntity entity : getCacheVoiceList()) {
            if (!entity.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deletes the chosen voicemails, or all of them when none is chosen.
     */
    public void delete(Map<Long, MessageListEntity> selectMap) {
        if (selectMap == null || selectMap.isEmpty()) {
            // An empty or null selection deletes every voicemail row. Memory is set to an empty
            // list rather than null, so no database read follows.
            DbUtil.deleteAll(MessageListEntity.class, "MESSAGE_TYPE = ?", TYPE_VOICEMAIL);
            synchronized (this) {
                cacheVoiceList = new ArrayList<>();
            }
            EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.DELETE_ALL));
            return;
        }
        synchronized (this) {
            List<MessageListEntity> list = getCacheVoiceList();
            for (MessageListEntity selected : selectMap.values()) {
                if (selected.id == null) {
                    continue;
                }
                // Each row is matched on both id and type, so a message of another type with the
                // same id stays.
                DbUtil.deleteAll(MessageListEntity.class, "ID = ? and MESSAGE_TYPE = ?", "" + selected.id, TYPE_VOICEMAIL);
                MessageListEntity cached = find(selected.id);
                if (cached != null) {
                    // Removes the cached object found by id, since the selected object may be a
                    // different instance.
                    list.remove(cached);
                }
            }
        }
        // DELETE is posted after the lock is released.
        EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.DELETE));
    }

    /**
     * The voicemails newest first, read from the database when memory holds none.
     */
    public synchronized List<MessageListEntity> getCacheVoiceList() {
        if (cacheVoiceList == null) {
            List<MessageListEntity> list = null;
            try {
                // A failed query is caught and treated as no voicemails.
                list = DbUtil.findAll(MessageListEntity.class, "MESSAGE_TYPE = ? order by MESSAGE_TIME desc", TYPE_VOICEMAIL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies the result into a new ArrayList, which the cache then adds to, removes from
            // and sorts.
            cacheVoiceList = list == null ? new ArrayList<MessageListEntity>() : new ArrayList<>(list);
        }
        return cacheVoiceList;
    }

    /**
     * Drops the list in memory; the next read takes it from the database.
     */
    public synchronized void cleanCache() {
        cacheVoiceList = null;
    }

    public synchronized void clear() {
        // Same effect as cleanCache; the database rows remain.
        cacheVoiceList = null;
    }

    /**
     * Linear search by id. Every caller shown holds this object's lock while calling it.
     */
    private MessageListEntity find(Long id) {
        for (MessageListEntity entity : getCacheVoiceList()) {
            // Calling equals on the argument tolerates entities whose id is null.
            if (id.equals(entity.id)) {
                return entity;
            }
        }
        return null;
    }

    private static MessageListEntity toListEntity(MessageDetailEntity detail) {
        MessageListEntity entity = new MessageListEntity();
        entity.id = detail.id;
        entity.type = detail.type;
        entity.createTime = detail.createTime;
        entity.messageTime = detail.messageTime;
        entity.toNumber = detail.toNumber;
        entity.fromNumber = detail.fromNumber;
        entity.userId = detail.userId;
        entity.content = detail.content;
        entity.numberId = detail.numberId;
        entity.countryCode = detail.countryCode;
        entity.areaCode = detail.areaCode;
        entity.mediaUrls = detail.mediaUrls;
        entity.resourceUri = detail.resourceUri;
        // messageState and units are stored as text.
        entity.messageState = String.valueOf(detail.messageState);
        entity.units = String.valueOf(detail.units);
        entity.flagCode = detail.flagCode;
        entity.userTotalCost = detail.userTotalCost;
        // Matches TYPE_VOICEMAIL, so the queries above find the saved row.
        entity.messageType = 4;
        return entity;
    }
}
