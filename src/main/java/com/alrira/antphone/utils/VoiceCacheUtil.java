/*
 * Holds a voice record delivered by a heartbeat. addVoice merges it into the stored voice list,
 * saves it, raises the unread recents counter and tells listeners to refresh. The pending record
 * is cleared after each merge, so each assigned record is written once.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.entity.event.VoiceRefreshEvent;
import com.orm.SugarRecord;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceCacheUtil {

    private static VoiceCacheUtil instance;

    public VoiceDetailEntity recentDetail;
    public VoiceDetailEntity heartBeatVoiceRecord;

    public synchronized static VoiceCacheUtil getInstance() {
        if(instance == null) {
            instance = new VoiceCacheUtil();
        }
        return instance;
    }

    public void addVoice() {

        if(heartBeatVoiceRecord == null) return;

        // Finds an existing list row by substring match on both numbers with plus signs removed,
        // plus the same voice status; for a from number "+12" the pattern is "%12%". The first
        // match is updated in place; otherwise a new row is made.
        List<VoiceListEntity> voices = SugarRecord.findWithQuery(VoiceListEntity.class, "select * from VOICE_LIST_ENTITY where FROM_NUMBER LIKE ? and TO_NUMBER LIKE ? and VOICE_STATUS=?", "%"+ heartBeatVoiceRecord.fromNumber.replace("+","") +"%", "%"+ heartBeatVoiceRecord.toNumber.replace("+","") +"%", ""+heartBeatVoiceRecord.voiceStatus);
        VoiceListEntity entity;
        if (voices != null && voices.size() != 0) {
            entity = voices.get(0);
        } else {
            entity = new VoiceListEntity();
        }
        entity.fromNumber = heartBeatVoiceRecord.fromNumber;
        entity.createTime = heartBeatVoiceRecord.createTime;
        entity.answerTime = heartBeatVoiceRecord.answerTime;
        entity.fromNumber = heartBeatVoiceRecord.fromNumber;
        entity.type = heartBeatVoiceRecord.type;
        entity.endTime = heartBeatVoiceRecord.endTime;
        entity.statusTime = heartBeatVoiceRecord.statusTime;
        entity.startTime = heartBeatVoiceRecord.startTime;
        entity.callUuid = heartBeatVoiceRecord.callUuid;
        entity.totalSecond = heartBeatVoiceRecord.totalSecond;
        entity.toNumber = heartBeatVoiceRecord.toNumber;
        entity.userId = heartBeatVoiceRecord.userId;
        entity.companyId = heartBeatVoiceRecord.companyId;
        entity.callStatus = heartBeatVoiceRecord.callStatus;
        entity.voiceStatus = heartBeatVoiceRecord.voiceStatus;

        DbUtil.save(entity);
        DbUtil.save(heartBeatVoiceRecord);

        // Only type 1 with voice status 0 raises the unread recents count by one.
        if(entity.type == 1 && entity.voiceStatus == 0){
            int unreadCount = SpAcountUtil.build().getInt("RECENTS_NUREAD_COUNT", 0);
            SpAcountUtil.build().put("RECENTS_NUREAD_COUNT", unreadCount + 1);
        }

        EventBus.getDefault().post(new VoiceRefreshEvent());
        heartBeatVoiceRecord = null;
    }

    public void clear() {
        // Dropping the instance makes the next getInstance build a fresh one, which also discards
        // recentDetail.
        heartBeatVoiceRecord = null;
        instance = null;
    }

}
