/*
 * Keeps a message conversation list shown in a MessagesView, backed by the shared
 * MessagesCacheUtil list. That list is filled either from the local Sugar database or from the
 * server, depending on the MESSAGE_FLAG preference. A successful server fetch sets the flag and
 * rewrites both message tables, so later refreshes read locally. Local loads first purge old rows,
 * then attach each conversation's details to it before caching. Deleting, filtering, marking read
 * and counting unread all work from the cache, and EventBus events redraw the view on the main
 * thread.
 */
package com.alrira.antphone.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.event.ContactDeleteEvent;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.view.view.MessagesView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagesPresenter extends BasePresenter<MessagesView> {
    public MessagesPresenter(MessagesView v) {
        super(v);
        // Registering here lets the two @Subscribe methods at the end receive refresh and
        // contact-delete events.
        EventBus.getDefault().register(this);
    }

    public void loadMessage(){
        getView().showRefreshView();
        refreshMessage();
    }
    public void refreshMessage(){
        // MESSAGE_FLAG is only set in loadHttpMessage's success path, so refreshes go to the
        // network until one fetch succeeds and read the database after that.
        if(SpAcountUtil.build().getBoolean("MESSAGE_FLAG")){
            loadLocalMessage();
        }else{
            loadHttpMessage();
        }
    }
    private void loadLocalMessage(){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Purging before the queries keeps records older than seven days out of the cache.
                cleanHistory();
                List<MessageListEntity> messages = SugarRecord.listAll(MessageListEntity.class, "MESSAGE_TIME desc");
                List<MessageDetailEntity> stateMsgList=new ArrayList<>();
                if (messages != null && messages.size() != 0) {
                    for (MessageListEntity ms : messages) {
                        // Both directions are matched, so a conversation between A and B gets
                        // messages sent A to B and B to A, ordered by CREATE_TIME.
                        ms.detail=SugarRecord.find(MessageDetailEntity.class,"(FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?) ",new String[]{ms.fromNumber,ms.toNumber,ms.toNumber,ms.fromNumber},null,"CREATE_TIME",null);

                        // This second query picks the same conversation's details whose FLAG_CODE
                        // is not "0" and whose MESSAGE_STATE is "1"; they are gathered across all
                        // conversations for addStateMessages.
                        List<MessageDetailEntity> stateMsg= SugarRecord.find(MessageDetailEntity.class,"((FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?)) and FLAG_CODE !=? and MESSAGE_STATE = ? ",new String[]{ms.fromNumber,ms.toNumber,ms.toNumber,ms.fromNumber,"0","1"},null,"CREATE_TIME",null);
                        if(stateMsg!=null&&stateMsg.size()>=0){
                            stateMsgList.addAll(stateMsg);
                        }
                    }
                }
                // The cache is filled on the background thread and only read back on the main
                // thread in onPostExecute.
                MessagesCacheUtil.getInstance().addStateMessages(stateMsgList);
                MessagesCacheUtil.getInstance().addMessageList(messages);
                MessagesCacheUtil.getInstance().sortCacheMessageList();

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
                getView().dismissRefreshView();
            }
        }.execute();
    }

    private void cleanHistory() {
        //删除7天前所有记录
        try {
            // CREATE_TIME is in milliseconds, so dividing by 1000 gives unix seconds, and the
            // julianday difference is in days. A row created 8 days ago gives about 8 and is
            // deleted, while one from 6.5 days ago is kept; any error is swallowed so loading
            // still goes on.
            String sql="DELETE FROM MESSAGE_LIST_ENTITY  where (julianday('now')-julianday(datetime(CREATE_TIME/1000, 'unixepoch')))>7";
            SugarRecord.executeQuery(sql);
            String sql1="DELETE FROM MESSAGE_DETAIL_ENTITY  where (julianday('now')-julianday(datetime(CREATE_TIME/1000, 'unixepoch')))>7";
            SugarRecord.executeQuery(sql1);
        }catch (Exception e){

        }
    }

    public void loadHttpMessage(){
        Map<String,Object> params=new HashMap<>();
        params.put("pageNo",1);
        // A page size of Integer.MAX_VALUE asks for the whole list as page 1.
        params.put("pageSize",Integer.MAX_VALUE);
        HttpUtil.build().doGetRequest(UrlConfig.URL_MASSAGES_LIST, params, new HttpJsonCallback<BaseHttpResult<PageEntity<MessageListEntity>>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().showLoadErrorView();
            }
            @Override
            public void onSucc(BaseHttpResult<PageEntity<MessageListEntity>> result) {
                SpAcountUtil.build().put("MESSAGE_FLAG",true);
                // result.data.data is the list of conversations inside the returned page.
                sortList(result.data.data);
            }
            @Override
            public void onFinish() {
                // The refresh indicator is dismissed here rather than in onSucc or onFail.
                getView().dismissRefreshView();
            }
        });
    }

    private void sortList(List<MessageListEntity> list){
        // A null or empty response leaves the cache, the view and the database untouched.
        if(list==null||list.size()==0){
            return;
        }
        MessagesCacheUtil.getInstance().addMessageList(list);
        MessagesCacheUtil.getInstance().sortCacheMessageList();
        getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
        // The cache's sorted list, not the raw response, is what gets written to the database.
        saveMessages(MessagesCacheUtil.getInstance().getMessageList());
    }

    private void saveMessages(List<MessageListEntity> list){
        new AsyncTask<List<MessageListEntity>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(List<MessageListEntity>... lists) {
                List<MessageListEntity> list=lists[0];
                // Both tables are wiped before writing, so they end up holding only the passed
                // conversations and their details; an empty list leaves them empty.
                DbUtil.clean(MessageListEntity.class);
                DbUtil.clean(MessageDetailEntity.class);
                if(list==null||list.size()==0){
                    return true;
                }
                for (MessageListEntity entity : list) {
                    DbUtil.save(entity);
                    DbUtil.saveList(entity.detail);
                }
                return false;
            }
        }.execute(list);
    }

    public void delete(){
        // A null or empty selection is treated as delete everything.
        Map<Long, MessageListEntity> map=getView().getSelectMap();
        if(map==null||map.isEmpty()){
            DbUtil.clean(MessageListEntity.class);
            DbUtil.clean(MessageDetailEntity.class);
            // The cache is cleared too, so filterMessage and getUnReadCount see no messages
            // afterwards.
            MessagesCacheUtil.getInstance().setNullMessage();
            getView().setDataList(null);
        }else{
            // Each selected conversation row goes, plus every detail exchanged between its two
            // numbers in either direction; loadMessage then rebuilds the view through the normal
            // refresh path.
            for( Long id:map.keySet()){
                MessageListEntity item=map.get(id);
                DbUtil.delect(item);
                DbUtil.deleteAll(MessageDetailEntity.class,"(FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?) ",item.fromNumber,item.toNumber,item.toNumber,item.fromNumber);
            }
            loadMessage();
        }
        getView().reSetBar();
    }

    public void filterMessage(String key){
        // key must not be null. A blank key restores the full cached list, but matching below uses
        // the untrimmed key, so "12 " only matches text containing "12 ".
        if(TextUtils.isEmpty(key.trim())){
            getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
            return;
        }
        List<MessageListEntity> filterList=new ArrayList<>();
        List<MessageListEntity> msgs=MessagesCacheUtil.getInstance().getMessageList();
        // A conversation is added once, at the first detail whose content or either number
        // contains the key; conversations with a null detail list never match.
        for(MessageListEntity entity:msgs){
            List<MessageDetailEntity> details=entity.detail;
            if(details==null){
                continue;
            }
            for(MessageDetailEntity detail:details){
                String content=detail.content;
                String number1=detail.fromNumber;
                String number2=detail.toNumber;
                if((!TextUtils.isEmpty(content)&&content.contains(key))||(!TextUtils.isEmpty(number1)&&number1.contains(key))||(!TextUtils.isEmpty(number2)&&number2.contains(key))){
                    filterList.add(entity);
                    break;
                }
            }
        }
        getView().setDataList(filterList);
    }

    public void markAllRead(){
        List<MessageListEntity> messages=MessagesCacheUtil.getInstance().getMessageList();
        if(messages==null||messages.size()==0){
            return;
        }
        for(MessageListEntity entity:messages){
            // The cached objects are changed in place so the view shows them as read at once, and
            // saveInTx then stores them in one transaction off the main thread.
            entity.look=1;
        }
        getView().refresh();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SugarRecord.saveInTx(messages);
                return true;
            }
        }.execute();
    }

    public int getUnReadCount(){
        List<MessageListEntity> messages=MessagesCacheUtil.getInstance().getMessageList();
        if(messages==null){
            return 0;
        }
        int count=0;
        for(MessageListEntity entity:messages){
            // Unread is judged by isRead() rather than by reading the look field here.
            if(!entity.isRead()){
                count++;
            }
        }
        return count;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent event){
        // The event carries nothing used here; the view is just redrawn from the current cache.
        getView().setDataList(MessagesCacheUtil.getInstance().getMessageList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(ContactDeleteEvent event){
        getView().refresh();
    }
}
