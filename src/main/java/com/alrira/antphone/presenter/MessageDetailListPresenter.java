/*
 * Presenter for one conversation screen, working on the conversation currently held by
 * MessagesCacheUtil's list entity. It hands that entity's messages to the view and handles
 * sending, resending, deleting, searching, read marking, media and voice playback, and paging
 * older messages from the server. Three fields carry state between calls: isAllLocal stops further
 * server paging, mmsEnabled picks the input icon and close behaviour, and position holds a
 * one-shot scroll target for the next detail refresh. The constructor registers with EventBus and
 * release() unregisters and clears the cached conversation, so release() must be the last call.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.DeletedMessageEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.MessageSendResultEntity;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.entity.event.SetReadEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.MMSUtils;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.utils.UserNumCacheUtil;
import com.alrira.antphone.view.view.MessageDetailListView;
import com.luck.picture.lib.entity.LocalMedia;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailListPresenter extends BasePresenter<MessageDetailListView> {
    /**
     * Set to true once a server page reports left == 0 and never reset in this class; after that
     * getDetailList only calls loadFinish, and exitActivity may delete an empty conversation.
     */
    private boolean isAllLocal = false;
    /**
     * Decided in initData from the mapped number; chooses both the input icon and what
     * clickCloseInput does.
     */
    private boolean mmsEnabled = false;
    /**
     * Index kept as a string; set after a server page loads and consumed by the next detail
     * refresh event, then cleared.
     */
    private String position = null;

    public MessageDetailListPresenter(MessageDetailListView view) {
        super(view);
        // Paired with unregister in release(); the @Subscribe methods below only receive events
        // while registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps only messageType 3 entries in list order and opens the player at the clicked one's
     * index, matched by id; e.g. types [1,3,1,3] with the last entry clicked gives a voice list of
     * two and index 1. If no id matches, nothing is opened.
     */
    public void getVoiceData(MessageDetailEntity data) {
        List<MessageDetailEntity> list = MessagesCacheUtil.getInstance().getListEntity().detail;

        List<MessageDetailEntity> voiceList = new ArrayList<MessageDetailEntity>();
        //collect voice messages only
        for (MessageDetailEntity des : list) {
            if (des.messageType == 3) {
                voiceList.add(des);
            }
        }

        //open the player at the clicked voice message
        for (int i = 0; i < voiceList.size(); i++) {
            if (voiceList.get(i).id.equals(data.id)) {
                getView().go2PlayVoicePage(voiceList, i);
                return;
            }
        }
    }

    /**
     * Returns the type of the first entry in the cached detail list, or 0 when there is no cached
     * conversation or the list is null or empty.
     */
    private int getEarliestSmsType() {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return 0;
        }
        List<MessageDetailEntity> detail = listEntity.detail;
        if (detail != null && detail.size() > 0) {
            return detail.get(0).type;
        }
        return 0;
    }

    /**
     * Empty string when no conversation is cached; otherwise whatever the entity reports.
     */
    public String getFromNum() {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return "";
        }
        return listEntity.getFromNum();
    }

    public String getToNum() {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return "";
        }
        return listEntity.getToNum();
    }

    /**
     * Text shown under the title, built from the conversation's createTime as formatted by
     * TimeUtil; empty when nothing is cached.
     */
    public String getDescribe() {
        MessageListEntity messageEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (messageEntity != null) {
            return "Last Message: " + TimeUtil.toAllTime(messageEntity.createTime);
        }
        return "";
    }


    public String getNumberId() {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return "";
        }
        return listEntity.numberId;
    }

    //获取短信列表
    public void initData() {
        // Without a cached conversation there is nothing to show, so the screen is closed.
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            getView().finish();
            return;
        }

        // Read marking happens before the list is rendered.
        setRead(listEntity);

        List<MessageDetailEntity> list = listEntity.detail;
        getView().setMaxTitle(listEntity.getFromUserName());   //设置标题

        boolean aliasSwitchOpen = AliasUtil.getInstance().isAliasSwitchOpen();
        // The mapped number serves twice: it decides MMS support and is the default subtitle.
        String mapNumber = UserNumCacheUtil.getInstance().getFortMapNum(listEntity.getToNum());
        mmsEnabled = MMSUtils.mmsEnabled(mapNumber);
        if (mmsEnabled) {
            getView().setSelImgIcon();
        }else {
            getView().setKeypadCloseIcon();
        }
        String minTitle = mapNumber;


        // The alias replaces the subtitle only when the alias switch is on and a non-empty alias
        // exists for the number.
        if (aliasSwitchOpen && AliasUtil.getInstance().getAliasWithNumber(listEntity.getToNum()) != null && !AliasUtil.getInstance().getAliasWithNumber(listEntity.getToNum()).isEmpty()) {
            minTitle =AliasUtil.getInstance().getAliasWithNumber(listEntity.getToNum());
        }
        getView().setMinTitle(minTitle);

        // Sorts the cached list in place with MessageDetailEntity's own ordering; the view
        // receives that same list, and other methods here read index 0 as the earliest message and
        // the last index as the newest.
        Collections.sort(list);
        getView().setMessagelist(list);

        getView().tofooter();

        // With search text present, jumps to the first message containing it; if none matches, po
        // stays 0 and the list goes to the top. Example: contents ["hi", "ok", "hi there"] with
        // filter "ok" gives 1.
        String filterTxt = getView().getFilterTxt();
        if (TextUtils.isEmpty(filterTxt)) {
            return;
        }
        //定位到搜索到的条目
        int po = 0;
        for (int i = 0; i < list.size(); i++) {
            MessageDetailEntity entity = list.get(i);
            String content = entity.content;
            if (!TextUtils.isEmpty(content) && content.contains(filterTxt)) {
                po = i;
                break;
            }
        }
        getView().toPostion(po);
    }

    //将消息状态设置为已读
    public void setRead(MessageListEntity entity) {
        // Runs only when the view reports the conversation unread; the local flag is set before
        // the request, and both results are only logged, so a failed request leaves the local flag
        // set.
        if (!getView().isRead()) {
            entity.setRead();
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("id", entity.id);
            HttpUtil.build().doPostRequest(UrlConfig.URL_SMS_SET_READ, postParams, new HttpJsonCallback<BaseHttpResult<MessageSendResultEntity>>() {

                @Override
                public void onFail(ErrorMsg errorMsg) {
                    LogUtil.e(errorMsg.message);
                }

                @Override
                public void onSucc(BaseHttpResult<MessageSendResultEntity> returnEntity) {
                    LogUtil.e("Success");
                }
            });
        }
    }

    /**
     * With MMS enabled the close button switches to image selection instead of closing the input.
     */
    public void clickCloseInput() {
        if (mmsEnabled) {
            getView().turn2SelImg();
        }else {
            getView().closeInput();
        }
    }


    /**
     * The conversation is dropped from the cached list, the database and other screens only if it
     * has no messages and the server has none left.
     */
    public void exitActivity() {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        //remove the conversation when it has no messages left locally or on the server
        if (listEntity.detail.size() == 0 && isAllLocal) {
            MessagesCacheUtil.getInstance().getMessageList().remove(listEntity);
            DbUtil.delect(listEntity);
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
    }

    public void deleteMessage(MessageDetailEntity messageDetailEntity) {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        List<MessageDetailEntity> list = listEntity.detail;

        // Looks for a deletion already recorded for this conversation's key.
        List<DeletedMessageEntity> entitys = SugarRecord.findWithQuery(DeletedMessageEntity.class, "select * from DELETED_MESSAGE_ENTITY where KEY = ?", listEntity.getKey());
        //remember the earliest server message when it is deleted, so paging can continue from it
        if ((entitys == null || entitys.size() == 0) && messageDetailEntity.id != null && messageDetailEntity.id > 0) {
            // Finds the earliest message with a positive id, skipping null or non-positive ids.
            // Example: ids [null, 15, 20]: deleting 15 records it, deleting 20 records nothing.
            Long firstId = null;
            for (int i = 0; i < list.size(); i++) {
                MessageDetailEntity entity = list.get(i);
                Long id = entity.id;
                if (id != null && id > 0) {
                    firstId = id;
                    break;
                }
            }

            if (messageDetailEntity.id.equals(firstId)) {
                DeletedMessageEntity deletedMessageEntity = new DeletedMessageEntity(messageDetailEntity, listEntity.getKey());
                DbUtil.delect(deletedMessageEntity);
                DbUtil.save(deletedMessageEntity);
            }
        }

        //deleting the newest message: the conversation takes over the previous one
        MessageDetailEntity newestEntity = list.get(list.size() - 1);
        if (messageDetailEntity.id.equals(newestEntity.id) && messageDetailEntity.messageTime == newestEntity.messageTime) {
            // With at least two messages the conversation summary takes the previous message's
            // fields, is stored again and other screens are told to refresh.
            if (list.size() >= 2) {
                DbUtil.delect(listEntity);
                MessageDetailEntity entity = list.get(list.size() - 2);
                listEntity.createTime = entity.createTime;
                listEntity.toNumber = entity.toNumber;
                listEntity.fromNumber = entity.fromNumber;
                listEntity.type = entity.type;
                listEntity.content = entity.content;
                listEntity.areaCode = entity.areaCode;
                listEntity.countryCode = entity.countryCode;
                listEntity.numberId = entity.numberId;
                MessagesCacheUtil.getInstance().getMessageList();
                DbUtil.save(listEntity);
                EventBus.getDefault().post(new MessageRefreshEvent(messageDetailEntity.getFromNum(), messageDetailEntity.getToNum()));
            }
        }

        //deleting the last local message: clear the summary and load more from the server
        if (list.size() == 1 && !isAllLocal) {
            DbUtil.delect(listEntity);
            MessageDetailEntity entity = list.get(0);
            listEntity.createTime = entity.createTime;
            listEntity.toNumber = entity.toNumber;
            listEntity.fromNumber = entity.fromNumber;
            listEntity.type = entity.type;
            listEntity.content = "";
            listEntity.areaCode = "";
            listEntity.countryCode = "";
            listEntity.numberId = "";
            DbUtil.save(listEntity);
            EventBus.getDefault().post(new MessageRefreshEvent(messageDetailEntity.getFromNum(), messageDetailEntity.getToNum()));

            getDetailList();
        }
        // The message row is removed from the database last, after the summary updates above.
        DbUtil.delect(messageDetailEntity);
    }

    /**
     * Loads the next older page from the server; once isAllLocal is set no request is made.
     */
    public void getDetailList() {
        if (isAllLocal) {
            getView().loadFinish();
            return;
        }

        getView().showRefreshView();
        HashMap<String, Object> postParams = getParams();
        HttpUtil.build().doGetRequest(UrlConfig.URL_SMS_DETAIL_GET, postParams, new HttpJsonCallback<BaseHttpResult<PageEntity<MessageDetailEntity>>>() {
            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().showToast("Request error");
                getView().dismissRefreshView();
            }

            @Override
            public void onSucc(BaseHttpResult<PageEntity<MessageDetailEntity>> returnEntity) {
                //nothing left on the server
                if (returnEntity.data.left == 0) {
                    isAllLocal = true;
                    if (returnEntity.data.data == null || returnEntity.data.data.size() == 0) {
                        getView().loadFinish();
                        return;
                    }
                }

                // Scroll target two entries from the end of the new page, clamped at 0: a page of
                // 20 gives "18", a page of 1 gives -1 and so "0".
                position = "" + (returnEntity.data.data.size() - 2);
                if (Integer.parseInt(position) < 0) {
                    position = "0";
                }

                MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
                MessageDetailEntity entity = returnEntity.data.data.get(0);
                // An empty conversation, for example after its last message was deleted, takes its
                // summary from the first message of the page.
                if (listEntity.detail.size() == 0) {
                    DbUtil.delect(listEntity);
                    listEntity.createTime = entity.createTime;
                    listEntity.toNumber = entity.toNumber;
                    listEntity.fromNumber = entity.fromNumber;
                    listEntity.type = entity.type;
                    listEntity.content = entity.content;
                    listEntity.areaCode = entity.areaCode;
                    listEntity.countryCode = entity.countryCode;
                    listEntity.numberId = entity.numberId;
                    DbUtil.save(listEntity);
                    EventBus.getDefault().post(new MessageRefreshEvent(listEntity.getFromNum(), listEntity.getToNum()));
                }
                MessagesCacheUtil.getInstance().addHearBeatMessages(returnEntity.data.data, true);

                // The recorded deletion for this key has served as the paging anchor, so it is
                // cleared; the next getParams then uses the earliest message in the list.
                DbUtil.deleteAll(DeletedMessageEntity.class, "KEY = ?", MessagesCacheUtil.getInstance().getListEntity().getKey());

            }

            @Override
            public void onFinish() {
                // Runs in addition to onFail, which also hides the refresh view itself.
                getView().dismissRefreshView();
            }
        });
    }

    private HashMap getParams() {
        VoipApplication.context.getSessionId();
        HashMap paramMap = new HashMap();

        SugarRecord.listAll(DeletedMessageEntity.class);
        //page from the deleted earliest message if one was recorded, otherwise from the earliest in the list
        List<DeletedMessageEntity> entitys = SugarRecord.findWithQuery(DeletedMessageEntity.class, "select * from DELETED_MESSAGE_ENTITY where KEY = ?", MessagesCacheUtil.getInstance().getListEntity().getKey());
        // A recorded deleted message takes precedence as the paging anchor; numbers are sent with
        // "+" removed.
        if (entitys != null && entitys.size() > 0) {
            DeletedMessageEntity deletedMessageEntity = entitys.get(0);
            paramMap.put("earliestId", deletedMessageEntity.id);
            paramMap.put("smsType", deletedMessageEntity.type);
            paramMap.put("toNumber", deletedMessageEntity.toNumber.replace("+", ""));
            paramMap.put("fromNumber", deletedMessageEntity.fromNumber.replace("+", ""));
        } else {
            // Without a recorded deletion the earliest message in the list is the anchor, so the
            // list must hold at least one message.
            MessageListEntity entity = MessagesCacheUtil.getInstance().getListEntity();
            //列表中留有的数据最早id
            MessageDetailEntity messageDetailEntity = entity.detail.get(0);
            paramMap.put("earliestId", messageDetailEntity.id);
            paramMap.put("smsType", messageDetailEntity.type);
            paramMap.put("toNumber", messageDetailEntity.toNumber.replace("+", ""));
            paramMap.put("fromNumber", messageDetailEntity.fromNumber.replace("+", ""));
        }

        return paramMap;
    }

    //发送消息
    private void sendMessage(int type, String content) {
        // Empty content returns before any progress indicator is shown.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        getView().showSendProgress();
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return;
        }

        long date = System.currentTimeMillis();

        final MessageDetailEntity newMd = new MessageDetailEntity();
        // The new message goes out from the conversation's toNum to its fromNum, the reverse of
        // the conversation's own direction.
        newMd.fromNumber = listEntity.getToNum();
        newMd.toNumber = listEntity.getFromNum();
        newMd.userId = listEntity.userId;
        // One timestamp fills flagCode, createTime and messageTime.
        newMd.flagCode = date;
        newMd.createTime = date;
        newMd.messageTime = date;
        newMd.countryCode = listEntity.countryCode;
        newMd.areaCode = listEntity.areaCode;
        newMd.numberId = listEntity.numberId;
        newMd.messageType = type;
        newMd.messageState = 2;


        // Type 1 carries text in content, type 2 carries media in mediaUrls; other types set
        // neither.
        if (type == 1) {
            newMd.content = content;
        } else if (type == 2) {
            newMd.mediaUrls = content;
        }

        // Cleared so the refresh after sending scrolls to the footer rather than a paging
        // position.
        position = null;
        MessagesCacheUtil.getInstance().sendSigleMessage(newMd);

        getView().cleanInput();

    }

    //发送短信
    public void sendMessage() {
        // Trimmed first, so whitespace-only input counts as empty and nothing is sent.
        sendMessage(1, getView().getMessage().trim());
    }
    //发送图片
    public void sendMMS() {
        // The media value is passed as returned, without trimming.
        sendMessage(2, getView().getSSM());
    }

    //重新发送短信
    public void reSendMessage(MessageDetailEntity entity) {
        System.out.println("--------重新发送短信方法---------");
        DbUtil.delect(entity);

        long date = System.currentTimeMillis();
        entity.id = null;
        entity.createTime = date;
        entity.messageTime = date;
        entity.flagCode = date;
        entity.messageState = 1;

        MessagesCacheUtil.getInstance().sendSigleMessage(entity);
    }


    //过滤消息列表中的信息
    public void filterMessage(String txt) {
        // Empty search text clears the results; a missing conversation or empty list returns
        // without updating the view.
        if (TextUtils.isEmpty(txt)) {
            getView().setFilterList(new ArrayList<MessageDetailEntity>());
            return;
        }
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return;
        }
        List<MessageDetailEntity> list = listEntity.detail;

        if (list == null || list.size() == 0) {
            return;
        }
        //留一份干净数据
        List afterList = new ArrayList<MessageDetailEntity>();
        for (int i = 0; i < list.size(); i++) {
            MessageDetailEntity messageDetailEntity = list.get(i);
            String content = messageDetailEntity.content;
            if (!TextUtils.isEmpty(content)) {
                // Case-sensitive substring match; messages with empty content never match.
                if (content.contains(txt)) {
                    afterList.add(messageDetailEntity);
                }
            }
        }
        getView().setFilterList(afterList);
    }

    //点击搜索过滤后的item
    public void filterToPostion(MessageDetailEntity messageDetailEntity) {

        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity == null) {
            return;
        }
        List<MessageDetailEntity> list = listEntity.detail;
        if (list == null || list.size() == 0) {
            return;
        }

        // indexOf relies on MessageDetailEntity's equals and gives -1 when the message is absent,
        // which is passed on unchanged.
        int indexOf = list.indexOf(messageDetailEntity);
        getView().toPostion(indexOf);
    }

    /**
     * Delivered on the main thread; only events flagged isRefreshDetail redraw the list. A pending
     * position is used once and cleared, otherwise the list goes to the footer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent event) {
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (event.isRefreshDetail) {
            getView().setMessagelist(listEntity.detail);
            if (position != null) {
                getView().scrollToPosition(Integer.parseInt(position));
                position = null;
            } else {
                getView().tofooter();
            }
        }
    }


    //收到已读回执
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadEvent(SetReadEvent event) {
        // Numbers are compared with "+" and spaces removed, in either direction, so an event from
        // "+1 23" to B matches a conversation from B to "123".
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        //compare numbers without "+" and spaces, in either direction
        String fromNum = event.fromNum.replace("+", "").replace(" ", "");
        String toNum = event.toNum.replace("+", "").replace(" ", "");
        String fromNumber = listEntity.fromNumber.replace("+", "").replace(" ", "");
        String toNumber = listEntity.toNumber.replace("+", "").replace(" ", "");
        if ((fromNum.equals(fromNumber) && toNum.equals(toNumber))
                || (fromNum.equals(toNumber) && toNum.equals(fromNumber))
                ) {
            // The event's id is copied onto the conversation before setRead posts it.
            listEntity.id = event.id;
            setRead(listEntity);
        }
    }

    /**
     * Sticky, so the last posted network state is delivered as soon as the presenter registers and
     * the screen shows it on open.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkRefreshEvent event) {
        LogUtil.d(getView().getClass().getSimpleName() + "_onNetWorkChangeEvent,stateCode=" + event.stateCode);
        getView().setTvNetworkStateInMessageDetailList(event.stateCode);
    }

    /**
     * Stops playback state on every cached message, clears the shared cached conversation and
     * unregisters from EventBus.
     */
    public void release() {
        //停止正在放送的语音
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
        if (listEntity != null && listEntity.detail != null) {
            for (MessageDetailEntity entity : listEntity.detail) {
                entity.isPlaying = false;
                entity.isLoading = false;
            }
        }
        MessagesCacheUtil.getInstance().setListEntity(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the media list from the cached messages and opens the preview at the clicked entity's
     * index as found by MMSUtils.
     */
    public void previewImg(MessageDetailEntity entity) {
        List<LocalMedia> mmsList = MMSUtils.getMMSList(MessagesCacheUtil.getInstance().getListEntity().detail);

        int selectedIndex = MMSUtils.getSelectedIndex(mmsList, entity);

        getView().previewImg(selectedIndex, mmsList);
    }

    public void playVoice() {

        SpConfigUtil.build().getString("NEW_MSG");
    }
}
