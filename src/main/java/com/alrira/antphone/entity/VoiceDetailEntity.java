/*
 * Single call record stored as a table row, where type 1 marks an incoming call. Accessors orient
 * the numbers so that getFromNum is the other party and getToNum is the own number. getKey joins
 * both numbers with voiceStatus, so answered and unanswered calls with the same party get
 * different keys.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.orm.dsl.Table;

import java.io.Serializable;

@Table
public class VoiceDetailEntity implements Serializable {

    public Long id;
    public int type;
    public long createTime;
    public long startTime;
    public String toNumber;
    public long endTime;
    public String userId;
    public String fromNumber;
    public String recordUrl;
    public String companyId;
    public long answerTime;//接听时间
    public String resourceUri;
    public String userTotalCost;
    public String callUuid;
    public int voiceStatus;//1:接听状态
    public int callStatus;
    public int totalSecond;
    public long statusTime;
    public String numberId;
    public String countryCode;
    public String areaCode;

    public boolean isCallIn(){
        return type == 1;
    }
    public boolean isRsponse(){
        return voiceStatus == 1;
    }

    /**
     * E.g. incoming from +12 to +34 with voiceStatus 1 gives +12+341; plus signs are kept, unlike
     * the message keys.
     */
    public String getKey() {
        return getFromNum()+getToNum()+voiceStatus;
    }
    public String getFromNum() {
        if (isCallIn()) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }
    public String getFromUserName(){
        if (isCallIn()) {
            return ContactCacheUtil.getInstance().getNameByNum(fromNumber);
        } else {
            return ContactCacheUtil.getInstance().getNameByNum(toNumber);
        }
    }
    public String getToNum() {
        if (type == 1) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }

}
