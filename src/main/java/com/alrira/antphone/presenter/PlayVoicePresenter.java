/*
 * Plays one voicemail at a time from the view's list and moves through that list. status follows
 * the player through PREPAR, PLAYING, PAUSE and COMPLETE: refreshView resets it, and the listener
 * callbacks and clickPlay move it on. Every action works on the item at the view's selected
 * position. Previous and next shift that position, mark the new item read and ask the view to
 * redraw. clickDelete removes the item from the database, the caches and the list, then either
 * closes the page or selects a neighbour.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.DeletedMessageEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.MessageSendResultEntity;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.Player;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.utils.UserNumCacheUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.alrira.antphone.view.view.PlayVoiceView;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PlayVoicePresenter extends BasePresenter<PlayVoiceView> {

    /**
     * clickPlay acts only in PLAYING, PAUSE or COMPLETE, so a tap while still in PREPAR does
     * nothing.
     */
    private final int PREPAR = 0x00;
    private final int PLAYING = 0x01;
    private final int PAUSE = 0x02;
    private final int COMPLETE = 0x03;
    private int status;

    public PlayVoicePresenter(PlayVoiceView view) {
        super(view);
    }

    /**
     * Resets progress, then starts the selected item's URL. A null or empty URL shows play icon 2
     * and a toast and leaves status at PREPAR. The listener is replaced on each call, so only the
     * newest one updates status.
     */
    public void refreshView(){
        status = PREPAR;
        getView().getPlayer().zeroPro();
        MessageListEntity entity = getView().getVoices().get(getView().getSelectedPosition());
        if(entity.mediaUrls==null||entity.mediaUrls.equals("")){
            getView().setIvPlay(2);
        	getView().getPlayer().pause();
            ToastUtil.showToast("Invalid link!");
            return;
        }
        getView().getPlayer().playUrl(entity.mediaUrls);
        getView().getPlayer().onPlayerListener = new Player.OnPlayerListener() {

            @Override
            public void OnCompletion() {
                // Progress and time go back to zero. COMPLETE is handled like PAUSE in clickPlay,
                // so the next tap calls play again.
                status = COMPLETE;
                getView().setIvPlay(2);
                getView().getPlayer().zeroPro();
                getView().setPlayTime("00:00");

            }

            @Override
            public void onStart() {
                status = PLAYING;
                getView().setIvPlay(1);
                getView().setTotalTime(getView().getPlayer().getDuration());
            }

            @Override
            public void refreshTime(String time) {
                getView().setPlayTime(time);
            }

            @Override
            public void onPause() {
                status = PAUSE;
                getView().setIvPlay(2);
            }

            @Override
            public void onStopTrackingTouch(String time) {
                getView().setPlayTime(time);
            }

            @Override
            public void onError(int what, int extra) {

            }
        };
    }

    public void init(){
        setRead();
    }

    /**
     * Skipped when the view has read-marking off or the item is already read. The item is marked
     * read on the device before the request, and a failed request is only logged, so the local
     * flag stays set. The id sent is the entity id with ">audio" appended.
     */
    private void setRead() {
        if(!getView().isSetRead()) return;
        if(getView().isItemRead()) return;

        MessageListEntity entity = getView().getVoices().get(getView().getSelectedPosition());
        entity.setRead();
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.id + ">audio");
        HttpUtil.build().doPostRequest(UrlConfig.URL_SMS_SET_READ, map, new HttpJsonCallback<BaseHttpResult<MessageSendResultEntity>>() {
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
     * Starts from the cached name for the number. When the alias switch is on and a non-empty
     * alias exists, the alias is returned instead.
     */
    public String getToName(){
        MessageListEntity entity = getView().getVoices().get(getView().getSelectedPosition());
        String toNum = entity.getToNum();
        boolean isSwitch = AliasUtil.getInstance().isAliasSwitchOpen();
        String name = UserNumCacheUtil.getInstance().getFortMapNum(toNum);
        if(isSwitch){
            if(AliasUtil.getInstance().getAliasWithNumber(toNum)!=null
                    &&!AliasUtil.getInstance().getAliasWithNumber(toNum).isEmpty()){
                name = AliasUtil.getInstance().getAliasWithNumber(toNum);
            }
        }
        return name;
    }

    /**
     * Toggles between pause and play, and neither branch runs in PREPAR. The URL check repeats
     * refreshView's, so a missing link never reaches play.
     */
    public void clickPlay(){
        MessageListEntity entity = getView().getVoices().get(getView().getSelectedPosition());
        if(entity.mediaUrls==null||entity.mediaUrls.equals("")){
        	getView().getPlayer().pause();
            ToastUtil.showToast("Invalid link!");
            return;
        }
        if(status == PLAYING){
            getView().setIvPlay(2);
            getView().getPlayer().pause();
            status = PAUSE;
        }else if(status == PAUSE||status == COMPLETE){
            getView().setIvPlay(1);
            getView().getPlayer().play();
            status = PLAYING;
        }
    }

    /**
     * Stops at the first item with a toast. Total time is reset because the new item's duration
     * arrives only in onStart.
     */
    public void clickPrevious(){
        if(getView().getSelectedPosition()==0){
            ToastUtil.showToast("No previous one");
            return;
        }
        getView().setTotalTime("00:00");
        getView().setSelectedPosition(getView().getSelectedPosition()-1);
        setRead();
        getView().setView();
    }

    public void clickNext(){
        if(getView().getSelectedPosition()==getView().getVoices().size()-1){
            ToastUtil.showToast("No next one");
            return;
        }
        getView().setTotalTime("00:00");
        getView().setSelectedPosition(getView().getSelectedPosition()+1);
        setRead();
        getView().setView();
    }

    /**
     * Sets the selected voice's conversation, found by key in MessagesCacheUtil, as the current
     * list entity, then opens the detail list and closes this page.
     */
    public void clickReplay(){
        MessageListEntity listEntity = MessagesCacheUtil.getInstance().getByKey(getView().getVoices().get(getView().getSelectedPosition()).getKey());
        MessagesCacheUtil.getInstance().setListEntity(listEntity);
        getView().goToMessageDetailListActivity();
        getView().finishPage();
    }

    public void pause(){
    	getView().getPlayer().pause();
    }

    public void clickDelete(){
        MessageListEntity itemEntity = getView().getVoices().get(getView().getSelectedPosition());
        // If a list entity is cached, the voices belong to one conversation; otherwise the else
        // branch treats them as standalone voicemail entries.
        if(MessagesCacheUtil.getInstance().getListEntity()!=null){

            MessageListEntity listEntity = MessagesCacheUtil.getInstance().getListEntity();
            List<MessageDetailEntity> detailEntities = listEntity.detail;

            List<DeletedMessageEntity> deletedEntities = SugarRecord.findWithQuery(DeletedMessageEntity.class,
                    "select * from DELETED_MESSAGE_ENTITY where KEY = ?",listEntity.getKey());

            // If nothing is yet recorded as deleted for this conversation and the removed item is
            // the first detail with a positive id, a DeletedMessageEntity for it is stored under
            // the conversation key.
            if(deletedEntities==null||deletedEntities.size()==0){
                if(itemEntity.id!=null&&itemEntity.id>0){
                    Long firstId = null;
                    for(int i=0;i<detailEntities.size();i++){
                        Long id = detailEntities.get(i).id;
                        if(id!=null&&id>0){
                            firstId = id;
                            break;
                        }
                    }
                    if(itemEntity.id.equals(firstId)){
                        DeletedMessageEntity deletedMessageEntity = new DeletedMessageEntity(itemEntity,listEntity.getKey());
                        DbUtil.delect(deletedMessageEntity);
                        DbUtil.save(deletedMessageEntity);
                    }
                }
            }

            //删除的是最新的一条
            MessageDetailEntity lastDeleteDetail = detailEntities.get(detailEntities.size()-1);
            // The newest detail must match by both id and messageTime, and at least two details
            // are required so the summary can be rebuilt from the one before it. Its fields are
            // copied onto the list entity, which is deleted and saved again, and a refresh is
            // posted for this pair of numbers.
            if(itemEntity.id.equals(lastDeleteDetail.id)&&itemEntity.messageTime ==lastDeleteDetail.messageTime &&detailEntities.size()>=2){
                //需要使用上一条进行刷新
                DbUtil.delect(listEntity);
                MessageDetailEntity lastDetail = detailEntities.get(detailEntities.size()-2);
                listEntity.createTime = lastDetail.createTime;
                listEntity.toNumber = lastDetail.toNumber;
                listEntity.fromNumber = lastDetail.fromNumber;
                listEntity.type = lastDetail.type;
                listEntity.content = lastDetail.content;
                listEntity.areaCode = lastDetail.areaCode;
                listEntity.countryCode = lastDetail.countryCode;
                listEntity.numberId = lastDetail.numberId;
                MessagesCacheUtil.getInstance().getMessageList();
                DbUtil.save(listEntity);
                EventBus.getDefault().post(new MessageRefreshEvent(itemEntity.getFromNum(),itemEntity.getToNum()));
            }

            // The database row and the cached detail are both removed by id. The loop breaks right
            // after remove because going on with a for-each over a list that has just changed
            // would throw ConcurrentModificationException.
            DbUtil.deleteAll(MessageDetailEntity.class, "id=?", ""+itemEntity.id);
            List<MessageDetailEntity>cachedDetails = MessagesCacheUtil.getInstance().getByKey(getView().getVoices().get(getView().getSelectedPosition()).getKey()).detail;
            for(MessageDetailEntity item : cachedDetails){
                if(item.id.equals(itemEntity.id)){
                    cachedDetails.remove(item);
                    break;
                }
            }
            EventBus.getDefault().post(new MessageRefreshEvent());
        }else{
            // lastId is the id of the last entry in the current list; only rows whose MESSAGE_TYPE
            // is 4 are deleted.
            Long lastId = getView().getVoices().get(getView().getVoices().size()-1).id;
            DbUtil.deleteAll(MessageListEntity.class, "ID = ? and MESSAGE_TYPE = ?", ""+itemEntity.id,"4");
            // If the last entry is removed and its id is below the saved DELETE_EARLIEST_VOICEMAIL
            // value (1000000000 when nothing is saved), that id is stored. Example: nothing saved
            // and id 523 removed from the end, so 523 is stored; a later id 900 from the end is
            // not, since 900 is not below 523.
            if(itemEntity.id.equals(lastId)){
                if(itemEntity.id< SpAcountUtil.build().getLong("DELETE_EARLIEST_VOICEMAIL",1000000000L)){
                    SpAcountUtil.build().put("DELETE_EARLIEST_VOICEMAIL",lastId);
                }
            }
            VoicemailUtils.getInstance().cleanCache();
            EventBus.getDefault().post(new VoicemailEvent(VoicemailEvent.DELETE));
        }
        // An empty list closes the page. If the removed item was the last one, the selection moves
        // back: with three voices and position 2 selected, the list shrinks to two, position 2
        // equals the size, and position 1 is shown.
        getView().getVoices().remove(getView().getSelectedPosition());
        if(getView().getVoices().size()==0){
            getView().finishPage();
            return;
        }
        if(getView().getSelectedPosition()==getView().getVoices().size()){
            getView().setSelectedPosition(getView().getSelectedPosition()-1);
        }
        getView().setView();
    }



}
