/*
 * Call list entry stored as a table row, holding one call's fields plus transient detail calls. It
 * orients the numbers by whether type is 1 (incoming) and builds keys from both numbers and
 * voiceStatus, like the detail record. It formats numbers through PhoneFormatUtils for display.
 * Entries sort newest first by createTime.
 */
package com.alrira.antphone.entity;

import android.text.TextUtils;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.List;

@Table
public class VoiceListEntity implements Serializable,Comparable<VoiceListEntity> {

    public Long id;
    public int type;
    public long createTime;
    public long startTime;
    public String toNumber;
    public long endTime;
    public String userId;
    public String fromNumber;
    public String countryCode;
    public String recordUrl;
    public String companyId;
    public long answerTime;//接听时间
    public long statusTime;
    public String resourceUri;
    public String userTotalCost;
    public String callUuid;
    public int voiceStatus;//1:接听状态
    public int totalSecond;
    public int callStatus;
    public String numberId;
    public String areaCode;
    @Ignore
    public List<VoiceDetailEntity> detail;

    /**
     * Keeps plus signs; e.g. outgoing to +12 from +34 with voiceStatus 0 gives +12+340.
     */
    public String getKey() {
        return getFromNum()+getToNum()+voiceStatus;
    }

    public boolean isCallIn(){
        return type == 1;
    }

    public boolean isRsponse(){
        return voiceStatus == 1;
    }

    public String getFromNum() {
        if (isCallIn()) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }
    /**
     * A cache result equal to the number is taken as no contact match, so the number is formatted
     * instead.
     */
    public String getFromUserName(){
        String num = getFromNum();
        String name = ContactCacheUtil.getInstance().getNameByNum(num);
        if(!TextUtils.equals(num,name)){
            return name;
        }
        return PhoneFormatUtils.getFormatPhoneNumber(num);
    }
    /**
     * Always formats the own number; no contact lookup is made.
     */
    public String getToUserName(){
        return PhoneFormatUtils.getFormatPhoneNumber(getToNum());
    }
    public String getToNum() {
        if (isCallIn()) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }

    /**
     * Sorts by createTime descending, whereas the message list sorts by messageTime.
     */
    @Override
    public int compareTo(VoiceListEntity o) {
        if(o.createTime>createTime){
            return 1;
        }else if(o.createTime<createTime){
            return -1;
        }else{
            return 0;
        }
    }
}
