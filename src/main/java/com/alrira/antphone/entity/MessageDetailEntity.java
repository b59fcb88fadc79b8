/*
 * Single message, stored as a table row and shown as a chat item whose view kind is its direction
 * type. messageState is read through the is* checks, and state 1 counts as queued only during the
 * first minute after createTime. Instances sort by messageTime ascending. The number accessors and
 * getKey orient numbers by direction just as the list and deleted-message records do, so their
 * keys match.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;

@Table
public class MessageDetailEntity implements Serializable, MultiItemEntity,Comparable<MessageDetailEntity> {
    public Long id;
    @Ignore
    public static final int TYPE_RECEIVE = 1;
    @Ignore
    public static final int TYPE_SEND = 2;
    @Ignore
    public static final int TYPE_NOTICE = 3;
    /**
     * Defaults to sent, and is also what getItemType returns, so the adapter groups rows by
     * direction.
     */
    public int type = TYPE_SEND;
    public long createTime;
    public String toNumber;
    public String userId;
    public String content;
    public String fromNumber;
    /**
     * State 1 is read as queued; isSucc, isFail, isUndelivered and isRejected cover 2 to 6.
     */
    public int messageState = 1;
    public String resourceUri;
    public int units = 1;
    public long flagCode;
    public long messageTime;
    public String numberId;
    public String countryCode;
    public String areaCode;
    public String mediaUrls;
    public String userTotalCost;
    public int messageType = 1;
    @Ignore
    public boolean isPlaying = false;
    @Ignore
    public boolean isLoading = false;
    @Override
    public int getItemType() {
        return type;
    }
    @Deprecated
    public boolean isSend(){
        return getItemType() == TYPE_SEND;
    }
    /**
     * Returns the direction type, not the messageType field.
     */
    public int getMessageType(){
        return getItemType();
    }
    public boolean isSucc() {
        return messageState == 2 || messageState == 4;
    }
    public boolean isFail() {
        return messageState == 3;
    }
    public boolean isUndelivered() {
        return messageState == 5 ;
    }
    public boolean isRejected() {
        return messageState == 6;
    }
    /**
     * E.g. created 30 s ago in state 1 gives true; after 61 s it gives false, and no other state
     * check is true then either.
     */
    public boolean isQueuend(){
        return messageState == 1 && !isOverOneMini();
    }
    /**
     * Uses the device clock in milliseconds; 60 * 1000 is one minute, so a createTime of 0 counts
     * as over.
     */
    public boolean isOverOneMini(){
        return (System.currentTimeMillis() - this.createTime) > 60 * 1000;
    }
    /**
     * Oldest first, the reverse of the list record's order.
     */
    @Override
    public int compareTo(MessageDetailEntity o) {
        if(o.messageTime>messageTime){
            return -1;
        }else if(o.messageTime<messageTime){
            return 1;
        }else{
            return 0;
        }
    }

    public String getToNum() {
        if (type == TYPE_RECEIVE) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }
    public String getFromUserName(){
        if (type == TYPE_RECEIVE) {
            return ContactCacheUtil.getInstance().getNameByNum(fromNumber);
        } else {
            return ContactCacheUtil.getInstance().getNameByNum(toNumber);
        }
    }
    public String getFromNum() {
        if (type == TYPE_RECEIVE) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }
    /**
     * E.g. received from +12 to +34 gives 1234; the matching sent reply gives the same key.
     */
    public String getKey() {
        return getFromNumKey().replace("+", "") + getToNum().replace("+", "");
    }
    public String getFromNumKey(){
        if (type == TYPE_RECEIVE) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }

    /**
     * Omits mediaUrls, messageType and the transient playing and loading flags.
     */
    @Override
    public String toString() {
        return "MessageDetailEntity{" +
                "content='" + content + '\'' +
                ", id=" + id +
                ", createTime=" + createTime +
                ", userTotalCost='" + userTotalCost + '\'' +
                ", messageTime=" + messageTime +
                ", toNumber='" + toNumber + '\'' +
                ", userId='" + userId + '\'' +
                ", fromNumber='" + fromNumber + '\'' +
                ", type=" + type +
                ", messageState=" + messageState +
                ", resourceUri='" + resourceUri + '\'' +
                ", units=" + units +
                ", flagCode=" + flagCode +
                ", numberId='" + numberId + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }
}
