/*
 * Drives a messages screen with two modes: SMS conversations and voicemail. In message mode,
 * conversations are read from the local database first, or else fetched page by page from the
 * server, and are kept in the shared MessagesCacheUtil list that the view displays. Each server
 * request sends an earliestId cursor. It is taken from the cached list, or from a
 * conversation/detail pair saved in SpAcountUtil when conversations are deleted. The next page can
 * be fetched ahead into preLoadingList, and loadMore() consumes it; preLoadingFlag and
 * requestFailFlag cover a loadMore() that arrives before that page does, or after a failed
 * request. Voicemail mode hands loading and deleting to VoicemailUtils, and its results come back
 * through EventBus events.
 */
package com.alrira.antphone.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.MessageSendResultEntity;
import com.alrira.antphone.entity.event.ContactDeleteEvent;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.alrira.antphone.view.view.MessagesView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagesPresenter2 extends BasePresenter<MessagesView> {
    public static final int ALLMESSAGE = 0;
    public static final int VOICEMAIL = 1;
    /**
     * Current mode, either ALLMESSAGE or VOICEMAIL. Most public methods branch on it to choose
     * between the SMS cache and voiceUtils.
     */
    public int type = ALLMESSAGE;
    /**
     * Set when loadMore() asks for a page that has not arrived yet. sortList2 checks it when a
     * preloaded page lands, calls loadMore() and then clears it.
     */
    private boolean preLoadingFlag = false;
    /**
     * True after the last server request failed. The next loadMore() then sends a new preload
     * instead of using preLoadingList.
     */
    private boolean requestFailFlag = false;
    /**
     * A server page fetched ahead of need and not yet merged into the cache. loadMore() merges it
     * and then sets this back to null.
     */
    List<MessageListEntity> preLoadingList = null;
    VoicemailUtils voiceUtils;

    public MessagesPresenter2(MessagesView view) {
        super(view);
        voiceUtils = VoicemailUtils.getInstance();
        EventBus.getDefault().register(this);
    }

    private void loadHttpMessage2(long earliestId, boolean isPreLoading) {
    }

    /**
     * Runs off the main thread through AsyncTask. For each conversation it loads every detail row
     * exchanged between its two numbers, in either direction and newest first. It also collects
     * detail rows with FLAG_CODE other than "0" and MESSAGE_STATE "1". Both results go into the
     * cache, and the sorted cache reaches the view in onPostExecute on the main thread.
     */
    private void loadLocalMessage(final List<MessageListEntity> listEntities) {
        System.out.println("----------------加载本地短信信息----------------");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                List<MessageDetailEntity> stateMsgList = new ArrayList<>();
                long start = System.currentTimeMillis();
                System.out.println("--------SMS.Thread.Name--------- " + Thread.currentThread().getName());
                if (listEntities != null && listEntities.size() != 0) {
                    for (MessageListEntity listEntity : listEntities) {

                        // The number pair is bound twice with the order swapped, so rows in both
                        // directions of the conversation match.
                        listEntity.detail = SugarRecord.findWithQuery(MessageDetailEntity.class,
                                "select * from MESSAGE_DETAIL_ENTITY where (FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?) order by CREATE_TIME desc",
                                listEntity.fromNumber, listEntity.toNumber,
                                listEntity.toNumber, listEntity.fromNumber);

                        List<MessageDetailEntity> stateMsg = SugarRecord.find(MessageDetailEntity.class,
                                "((FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?)) and FLAG_CODE !=? and MESSAGE_STATE = ? ",
                                new String[]{listEntity.fromNumber, listEntity.toNumber, listEntity.toNumber, listEntity.fromNumber, "0", "1"}, null, "CREATE_TIME", null);

                        if (stateMsg != null && stateMsg.size() >= 0) {
                            stateMsgList.addAll(stateMsg);
                        }

                    }
                }
                // The state messages are added before the list is replaced and sorted, and the
                // view only reads the cache after all three steps in onPostExecute.
                MessagesCacheUtil.getInstance().addStateMessages(stateMsgList);
                MessagesCacheUtil.getInstance().setMessageList(listEntities);
                MessagesCacheUtil.getInstance().sortCacheMessageList();
                long end = System.currentTimeMillis();
                System.out.println("--------------------SMS LIST -- Use Time-------------------" + (end-start));
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                getView().setDataListAndPreLoad(MessagesCacheUtil.getInstance().getMessageList());
                getView().dismissRefreshView();
            }
        }.execute();

    }

    /**
     * Shows the refresh spinner, then reads local conversations with MESSAGE_TYPE other than "4",
     * newest first. If there are any, only the local path runs. If there are none, the first
     * server page is requested with isPreLoading false, so it goes straight into the cache and the
     * view.
     */
    public void init() {
        long start = System.currentTimeMillis();
        getView().showRefreshView();
        List<MessageListEntity> listEntityList = DbUtil.findAll(
                MessageListEntity.class, "MESSAGE_TYPE != ? order by MESSAGE_TIME desc",
                new String[]{"4"});

        System.out.println("------------本地短信列表数量-------------" + listEntityList.size());

        if (listEntityList != null && listEntityList.size() > 0) {
            loadLocalMessage(listEntityList);
        } else {
            loadHttpMessage2(false);
        }

        long end = System.currentTimeMillis();
        System.out.println("------------初始化短信列表花费时间：------------- " + (end - start));
    }

    /*
      在已排序的list中从末尾起查找第一个满足条件【0< id】的短信详情对象，返回其所在的索引坐标
     */
    private int[] getUsefulMsgIndex(List<MessageListEntity> allMsgList) {

        // A null list gives null, not the {-1, -1} pair returned when nothing matches, so callers
        // that read coordinate[0] rely on a non-null list.
        if (allMsgList == null) return null;

        int[] coordinate = new int[]{-1, -1};
        // Example: if the last conversation's details have ids [null, -5, 12], the scan stops at
        // {lastIndex, 2}. Earlier conversations are only examined when the later ones have no
        // detail with a positive id.
        for (int i = allMsgList.size() - 1; i >= 0; i--) {

            List<MessageDetailEntity> msgDetailCacheList = allMsgList.get(i).detail;
            for (int j = 0; j < msgDetailCacheList.size(); j++) {

                MessageDetailEntity detail = msgDetailCacheList.get(j);
                if (detail.id != null && detail.id > 0) {
                    coordinate[0] = i;
                    coordinate[1] = j;
                    return coordinate;
                }
            }
        }
        return coordinate;
    }

    /**
     * Returns a raw HashMap whose keys "msgList" and "msgDetail" hold the input pair by default.
     * The pair saved in SpAcountUtil replaces it when its conversation is not older than the
     * input. It also replaces it when the saved conversation has no positive-id details left in
     * the database, or when the input is not older than that conversation's newest remaining
     * detail. Callers cast the values back.
     */
    private HashMap compareData(MessageListEntity msgList, MessageDetailEntity msgDetail) {

        HashMap map = new HashMap();
        map.put("msgList", msgList);
        map.put("msgDetail", msgDetail);

        String old_msgList_Json = SpAcountUtil.build().getString("DELETE_EARLIEST_MSG_LIST");
        // A missing or whitespace-only saved value counts as no saved pair, and the input pair is
        // returned unchanged.
        if(old_msgList_Json != null && !old_msgList_Json.trim().equals("")){

            MessageListEntity oldListEntity = JsonUtil.fromJson(old_msgList_Json, MessageListEntity.class);
            String old_msgDetail_Json = SpAcountUtil.build().getString("DELETE_EARLIEST_MSG_DETAIL");
            MessageDetailEntity oldDetailEntity = JsonUtil.fromJson(old_msgDetail_Json, MessageDetailEntity.class);

            // Example: input messageTime 500 and saved messageTime 300 passes this check. If the
            // saved conversation's newest remaining detail has messageTime 400, then 500 >= 400
            // and the saved pair is returned. If that detail has 600, the input pair is kept.
            if(msgList.messageTime >= oldListEntity.messageTime){

                List<MessageDetailEntity> detailList = SugarRecord.findWithQuery(
                        MessageDetailEntity.class,
                        "select * from MESSAGE_DETAIL_ENTITY where ((FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?)) and ID > 0 order by CREATE_TIME desc",
                        oldListEntity.fromNumber, oldListEntity.toNumber,
                        oldListEntity.toNumber, oldListEntity.fromNumber);

                // After delete() has removed the saved conversation's rows, this query finds
                // nothing, and the saved pair is kept as it stands.
                if(detailList == null || detailList.size() == 0){
                    msgList = oldListEntity;
                    msgDetail = oldDetailEntity;
                }else{
                    MessageDetailEntity earlistInDBDetailEntity = detailList.get(0);
                    if(msgList.messageTime >= earlistInDBDetailEntity.messageTime){
                        msgList = oldListEntity;
                        msgDetail = oldDetailEntity;
                    }
                }
            }
        }

        // The input pair was already stored at the start, so these puts only change the map when
        // the saved pair was chosen.
        if(msgList != null && msgDetail != null){
            map.put("msgList", msgList);
            map.put("msgDetail", msgDetail);
        }
        return map;
    }


    /**
     * Picks a detail with a positive id from the selected conversations, in their natural sort
     * order, and merges it with the saved pair through compareData. The result is written back
     * under the two DELETE_EARLIEST keys. If no selected detail has a positive id, the saved pair
     * is left unchanged.
     */
    private void saveMsgBeforeDelete(Map<Long, MessageListEntity> selectMap){

        Collection<MessageListEntity> values = selectMap.values();
        ArrayList<MessageListEntity> allMsgList = new ArrayList<>();
        allMsgList.addAll(values);
        Collections.sort(allMsgList);

        MessageListEntity msgList = null;
        MessageDetailEntity msgDetail =  null;
        int[] coordinate = getUsefulMsgIndex(allMsgList);
        int listIndex = coordinate[0];
        int detailIndex = coordinate[1];

        if(listIndex < 0) return;

        msgList = allMsgList.get(listIndex);
        msgDetail = msgList.detail.get(detailIndex);

        HashMap hashMap = compareData(msgList, msgDetail);

        String msgList_json = JsonUtil.toJson(hashMap.get("msgList"));
        String msgDetail_json = JsonUtil.toJson(hashMap.get("msgDetail"));
        SpAcountUtil.build().put("DELETE_EARLIEST_MSG_LIST", msgList_json);
        SpAcountUtil.build().put("DELETE_EARLIEST_MSG_DETAIL", msgDetail_json);

    }

    /**
     * Computes the cursor for the next server page. It uses the same selection as
     * saveMsgBeforeDelete, applied to the cached list, and returns the chosen detail's id. It
     * returns 0 when no cached detail has a positive id.
     */
    public long getEarliestId() {

        long earlistID = 0;
        List<MessageListEntity> messageList = MessagesCacheUtil.getInstance().getMessageList();
        MessageListEntity msgList = null;
        MessageDetailEntity msgDetail =  null;

        int[] coordinate = getUsefulMsgIndex(messageList);
        int listIndex = coordinate[0];
        int detailIndex = coordinate[1];

        if(listIndex < 0) return earlistID;

        msgList = messageList.get(listIndex);
        msgDetail = msgList.detail.get(detailIndex);

        HashMap hashMap = compareData(msgList, msgDetail);
        msgDetail = (MessageDetailEntity) hashMap.get("msgDetail");

        return msgDetail.id;
    }

    /**
     * Sends no request once MESSAGE_ALL_LOCAL is true and tells the view that loading is finished.
     * Otherwise it requests the page before getEarliestId(). With isPreLoading true, the result is
     * stashed for loadMore() and not shown.
     */
    public void loadHttpMessage2(final boolean isPreLoading) {

        if(SpAcountUtil.build().getBoolean("MESSAGE_ALL_LOCAL")) {
            getView().loadFinish(null);
            return;
        }

        System.out.println("-------------------------短信列表-第2页预加载短信列表---------------------------");
        Map<String, Object> params = new HashMap<>();
        params.put("earliestId", getEarliestId());
        params.put("source", 0);
        HttpUtil.build().doGetRequest(UrlConfig.URL_SMS_LIST_GET, params, new HttpJsonCallback<BaseHttpResult<PageEntity<MessageListEntity>>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissRefreshView();
                getView().showLoadErrorView();
                // With this flag set, the next loadMore() sends a new request instead of waiting
                // for a page that will not arrive.
                requestFailFlag = true;
            }

            @Override
            public void onSucc(BaseHttpResult<PageEntity<MessageListEntity>> result) {
                requestFailFlag = false;
                // The flag becomes true when the server reports no records left (left <= 0). Later
                // calls then skip the network and go straight to loadFinish.
                SpAcountUtil.build().put("MESSAGE_ALL_LOCAL", result.data.left<=0);
                sortList2(result.data.data, isPreLoading);
            }


            @Override
            public void onFinish() {
                getView().dismissRefreshView();
            }
        });
    }

    /**
     * An empty or null page returns at once, which leaves preLoadingList and preLoadingFlag as
     * they were.
     */
    private void sortList2(List<MessageListEntity> list, boolean isPreloadingFlag) {

        if(list == null || list.size() == 0) return;

        if (!isPreloadingFlag) {
            // For a direct load, the page is merged into the cache, sorted, shown, and written to
            // the database in the background.
            MessagesCacheUtil.getInstance().addMessageList(list);
            MessagesCacheUtil.getInstance().sortCacheMessageList();

            getView().setDataListAndPreLoad(MessagesCacheUtil.getInstance().getMessageList());
            saveMessages(list);
            getView().loadMoreComplete();
        } else {
            preLoadingList = list;
            // When loadMore() is already waiting, it runs now. requestFailFlag was just cleared
            // and preLoadingList is set, so it takes the merge branch, and then the wait flag is
            // cleared.
            if(preLoadingFlag){
                loadMore();
                preLoadingFlag = !preLoadingFlag;
            }
        }
    }

    public void preLoading() {
        loadHttpMessage2(true);
    }

    /**
     * Each call creates a single-thread executor for one task. shutdown() still lets that queued
     * task run and then lets the thread end. Each conversation is saved before its detail rows.
     */
    private void saveMessages(final List<MessageListEntity> list) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0)
                    for (MessageListEntity info : list) {
                        DbUtil.save(info);
                        DbUtil.saveList(info.detail);
                    }
            }
        });
        service.shutdown();
    }

    public void filterMessage(String key) {
        // A blank key (after trim) restores the full cached list. The match below uses the
        // untrimmed key.
        if (TextUtils.isEmpty(key.trim())) {
            getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
            return;
        }
        List<MessageListEntity> searchs = new ArrayList<>();
        // Only the view receives the filtered list; the cache itself is unchanged. A conversation
        // is kept when any one of its details has content, a from-number or a to-number containing
        // the key. Conversations with null detail are left out.
        for (MessageListEntity listEntity : MessagesCacheUtil.getInstance().getMessageList()) {
            List<MessageDetailEntity> detailEntities = listEntity.detail;
            if (detailEntities != null) {
                boolean hasContent = false;
                for (MessageDetailEntity detailEntity : detailEntities) {
                    String content = detailEntity.content;
                    String from = detailEntity.fromNumber;
                    String to = detailEntity.toNumber;
                    // && binds tighter than ||, so each clause is an emptiness guard paired with
                    // its own contains check.
                    if (!TextUtils.isEmpty(content) && content.contains(key)
                            || !TextUtils.isEmpty(from) && from.contains(key)
                            || !TextUtils.isEmpty(to) && to.contains(key)) {
                        hasContent = true;
                        break;
                    }
                }
                if (hasContent)
                    searchs.add(listEntity);
            }
        }
        getView().setDataList(searchs);

    }

    public void markAllRead() {
        final List<MessageListEntity> messages = MessagesCacheUtil.getInstance().getMessageList();
        // With an empty cache it returns before the server call as well, so the server is not told
        // either.
        if (messages == null || messages.size() == 0) {
            return;
        }
        for (MessageListEntity message : messages) {
            if(message.look == 0) {
                message.look = 1;
            }
        }
        // Preloaded conversations are marked read in memory only. They reach the database later
        // through saveMessages when loadMore() merges them.
        if(preLoadingList!=null && preLoadingList.size()>0){
            for(MessageListEntity msg: preLoadingList) {
                msg.look = 1;
            }
        }
        getView().refresh();
        // Only the cached conversations are saved, in one SugarRecord transaction off the main
        // thread, after the view has already been refreshed.
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... voids) {
                SugarRecord.saveInTx(messages);
                return true;
            }
        }.execute();

        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty parameter map. Success and failure are only logged, so local state is not
        // rolled back if the request fails.
        HttpUtil.build().doPostRequest(UrlConfig.URL_SMS_SET_ALL_READ, params, new HttpJsonCallback<BaseHttpResult<MessageSendResultEntity>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                LogUtil.e(msg.message);
            }

            @Override
            public void onSucc(BaseHttpResult<MessageSendResultEntity> result) {
                LogUtil.e("Success");
            }
        });
    }

    /**
     * Adds the number of unread conversations (one per conversation, not per message) to the
     * voicemail unread count.
     */
    public int getUnReadCount() {
        return getUnReadMsg()
                + VoicemailUtils.getInstance().getUnReadCount();
    }
    public int getUnReadVoicemail(){
        return VoicemailUtils.getInstance().getUnReadCount();
    }

    public int getUnReadMsg() {
        List<MessageListEntity> list = MessagesCacheUtil.getInstance().getMessageList();
        if (list == null)
            return 0;
        int count = 0;
        for (MessageListEntity msg : list) {
            if(!msg.isRead()) count++;
        }
        return count;
    }

    /**
     * Delivered on the main thread. In message mode it re-shows the cache; in voicemail mode it
     * reloads voices, whose result arrives as a VoicemailEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent messageEvent) {
        if (type == ALLMESSAGE) {
            getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
        } else {
            voiceUtils.loadVoices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(ContactDeleteEvent event) {
        getView().refresh();
    }


    public void onVoicemailEvent(VoicemailEvent event) {
        voiceUtils.loadVoices();
    }

    private void saveMsgBeforeDelete1(Map<Long, MessageListEntity> selectMap) {

        Collection<MessageListEntity> values = selectMap.values();
        ArrayList<MessageListEntity> allMsgList = new ArrayList<>();
        allMsgList.addAll(values);
        Collections.sort(allMsgList);

        MessageListEntity msgList = null;
        MessageDetailEntity msgDetail =  null;
        int[] coordinate = getUsefulMsgIndex(allMsgList);
        int listIndex = coordinate[0];
        int detailIndex = coordinate[1];

        if(listIndex < 0) return;

        msgList = allMsgList.get(listIndex);
        msgDetail = msgList.detail.get(detailIndex);

        String old_msgList_Json = SpAcountUtil.build().getString("DELETE_EARLIEST_MSG_LIST");
        if(old_msgList_Json != null && !old_msgList_Json.trim().equals("")){

            MessageListEntity oldListEntity = JsonUtil.fromJson(old_msgList_Json, MessageListEntity.class);
            String old_msgDetail_Json = SpAcountUtil.build().getString("DELETE_EARLIEST_MSG_DETAIL");
            MessageDetailEntity oldDetailEntity = JsonUtil.fromJson(old_msgDetail_Json, MessageDetailEntity.class);

            if(msgList.messageTime >= oldListEntity.messageTime){

                List<MessageDetailEntity> detailList = SugarRecord.findWithQuery(
                        MessageDetailEntity.class,
                        "select * from MESSAGE_DETAIL_ENTITY where ((FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?)) and ID > 0 order by CREATE_TIME desc",
                        oldListEntity.fromNumber, oldListEntity.toNumber,
                        oldListEntity.toNumber, oldListEntity.fromNumber);

                if(detailList == null || detailList.size() == 0){
                    msgList = oldListEntity;
                    msgDetail = oldDetailEntity;
                }else{
                    MessageDetailEntity earlistInDBDetailEntity = detailList.get(0);
                    if(msgList.messageTime >= earlistInDBDetailEntity.messageTime){
                        msgList = oldListEntity;
                        msgDetail = oldDetailEntity;
                    }
                }
            }
        }

        String msgList_json = JsonUtil.toJson(msgList);
        String msgDetail_json = JsonUtil.toJson(msgDetail);
        SpAcountUtil.build().put("DELETE_EARLIEST_MSG_LIST", msgList_json);
        SpAcountUtil.build().put("DELETE_EARLIEST_MSG_DETAIL", msgDetail_json);

    }

    /**
     * Returns "" for a null entity instead of calling through.
     */
    public String getToNum(MessageListEntity entity) {
        if (entity == null)
            return "";
        return entity.getToNum();
    }

    public String getFromNum(MessageListEntity entity) {
        if (entity == null)
            return "";
        return entity.getFromNum();
    }

    /**
     * Message mode re-runs init(), which re-reads the local database and replaces the cache.
     * Voicemail mode reloads local voicemail and hides the spinner at once.
     */
    public void refresh() {
        if (type == ALLMESSAGE) {
            init();
        } else {
            voiceUtils.loadLocalVoicemail();
            getView().dismissRefreshView();
        }
    }

    /**
     * The bar is reset even when the mode does not change. Switching back shows the cached list
     * without reloading it.
     */
    public void clickAllMessage() {
        getView().reSetBar();
        if (type == ALLMESSAGE)
            return;
        type = ALLMESSAGE;
        getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());

    }

    public void clickVoicemail() {
        getView().reSetBar();
        if (type == VOICEMAIL)
            return;
        type = VOICEMAIL;
        voiceUtils.loadVoices();
    }

    /**
     * Has no threadMode, so EventBus delivers it on the posting thread. LOAD_SUCCESS updates the
     * view whatever the mode, while ADD_ITEM only does so in voicemail mode, because its condition
     * reduces to type == VOICEMAIL.
     */
    @Subscribe
    public void VoicemailEvent(VoicemailEvent event){
        switch (event.evnetType) {
            case VoicemailEvent.LOAD_SUCCESS:
                getView().setDataList(event.voices);
                getView().dismissRefreshView();
                break;
            case VoicemailEvent.ALL_LOCAL:
                getView().loadFinish(event.voices);

                break;
            case VoicemailEvent.LOAD_FAIL:
                getView().showLoadErrorView();
                break;
            case VoicemailEvent.ADD_ITEM:
                if (type != ALLMESSAGE && type == VOICEMAIL)
                    getView().setDataList(event.voices);
                break;
            case VoicemailEvent.DELETE:
                // Load-more is turned back on before the reload, so paging is available again
                // after a voicemail delete.
                getView().openLoadMoreModel();
                voiceUtils.loadVoices();
                break;
            case VoicemailEvent.DELETE_ALL:
                getView().setDataList(null);
                break;
            default:
                break;
        }
    }

    /**
     * In message mode it handles three states. After a failed request, it sends a new preload and
     * marks itself as waiting. When a preloaded page exists, that page is merged, shown, saved and
     * cleared. Otherwise it either finishes, when everything is local, or waits for a preload
     * started through preLoading(); sortList2 then calls back into this method.
     */
    public void loadMore() {
        if (type == ALLMESSAGE){


            if(requestFailFlag) {

                preLoading();
                preLoadingFlag = true;

            }else if(preLoadingList!=null){

                MessagesCacheUtil.getInstance().addMessageList(preLoadingList);
                MessagesCacheUtil.getInstance().sortCacheMessageList();
                getView().setDataListAndPreLoad(MessagesCacheUtil.getInstance().getMessageList());
                saveMessages(preLoadingList);

                preLoadingList = null;
                getView().loadMoreComplete();

            }else{

                if(SpAcountUtil.build().getBoolean("MESSAGE_ALL_LOCAL")) {

                    getView().loadFinish(null);

                }else {

                    // No request is started here. The page is shown when a preload started through
                    // preLoading() reaches sortList2.
                    preLoadingFlag = true;
                }
            }
        }
        else
            voiceUtils.loadMore();
    }

    /**
     * A null or empty selection in message mode deletes everything. Otherwise only the selected
     * conversations are removed. The view then resets its bar when asked and turns load-more back
     * on in either case.
     */
    public void delete(boolean showNormalBar) {
        Map<Long, MessageListEntity> selectMap =getView().getSelectMap();
        if (type == ALLMESSAGE) {
            if (selectMap == null || selectMap.isEmpty()) {
                //删除所有本地信息
                DbUtil.deleteAll(MessageListEntity.class, "MESSAGE_TYPE != ?", "4");
                DbUtil.clean(MessageDetailEntity.class);
                MessagesCacheUtil.getInstance().setNullMessage();
                // Marking everything as local makes later loadHttpMessage2 calls return at once,
                // and dropping the preloaded page keeps loadMore() from showing deleted data
                // again.
                SpAcountUtil.build().put("MESSAGE_ALL_LOCAL", true);
                preLoadingList = null;
                getView().setDataList(null);

            } else {
                //删除选中信息
                for (Long key : selectMap.keySet()) {
                    MessageListEntity temp = selectMap.get(key);
                    DbUtil.delect(temp);
                    DbUtil.deleteAll(MessageDetailEntity.class, "(FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?) ",
                            temp.fromNumber, temp.toNumber, temp.toNumber, temp.fromNumber);
                }
                // This runs after the database deletes, so compareData sees only the rows that
                // remain. refresh() then reloads the cache from the database.
                saveMsgBeforeDelete(selectMap);
                refresh();
            }
            if (showNormalBar) {
                getView().reSetBar();
            }
            getView().openLoadMoreModel();
        } else {
            voiceUtils.delete(selectMap);
            getView().reSetBar();
        }
    }

    public boolean isAllMessage(){
        return type == ALLMESSAGE;
    }

    /**
     * Returns the voicemail list held by VoicemailUtils rather than the SMS cache.
     */
    public List<MessageListEntity> getVoices(){
        return voiceUtils.getCacheVoiceList();
    }
}
