/*
 * Conversation list entry stored as a table row, holding the latest message's fields plus
 * transient detail messages. Number accessors and getKey orient the numbers by direction, like the
 * detail record. getFromUserName prefers a cached contact name over a formatted number. setRead
 * flips the read flag and persists the entry through DbUtil. Entries sort newest first.
 */
package com.alrira.antphone.entity;

import android.text.TextUtils;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.List;

@Table
public class MessageListEntity implements Serializable,Comparable<MessageListEntity> {
    public Long id;
    public int type;//type=1 收到，type=2发出
    public long createTime;
    public String toNumber;
    public String fromNumber;
    public String userId;
    public String content;
    public long messageTime;
    public String numberId;
    public String countryCode;
    public String areaCode;
    public String orderCountryCode;
    /**
     * Unlike the detail record, state and units are strings here.
     */
    public String messageState;
    public String resourceUri;
    public String mediaUrls;
    public String units;
    public int messageType = 1;
    public long flagCode;
    /**
     * 1 means read; it defaults to read, so only an explicit other value marks the entry unread.
     */
    public int look = 1;
    public String userTotalCost;
    @Ignore
    public List<MessageDetailEntity> detail;


    public String getToNum() {
        if (type == MessageDetailEntity.TYPE_RECEIVE) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }

    public String getFromNum() {
        if (type == MessageDetailEntity.TYPE_RECEIVE) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }

    /**
     * If the cache gives back the number unchanged, that is taken as no match and the number is
     * formatted instead.
     */
    public String getFromUserName() {
        String num = getFromNum();
        String name = ContactCacheUtil.getInstance().getNameByNum(num);
        if (!TextUtils.equals(name, num)) {
            return name;
        }
        return PhoneFormatUtils.getFormatPhoneNumber(getFromNum());
    }

    public String getKey() {
        return getFromNumKey().replace("+", "") + getToNum().replace("+", "");
    }

    public String getFromNumKey() {
        if (type == MessageDetailEntity.TYPE_RECEIVE) {
            return fromNumber;
        }
        return toNumber;
    }

    public boolean isRead() {
        return look == 1;
    }

    /**
     * Returns true if the entry is already read, with nothing saved; otherwise it marks the entry
     * read, saves it and returns false, so false means this call changed it.
     */
    public boolean setRead() {
        if (isRead()) {
            return true;
        }
        look = 1;
        DbUtil.save(this);
        return false;
    }

    /**
     * Larger messageTime sorts earlier, the reverse of the detail record's order.
     */
    @Override
    public int compareTo(MessageListEntity o) {
        if(o.messageTime>messageTime){
            return 1;
        }else if(o.messageTime<messageTime){
            return -1;
        }else{
            return 0;
        }
    }

    /**
     * Only TYPE_SEND counts here, so a type of 0 is not sent, while getToNum treats any
     * non-receive type as sent.
     */
    public boolean isSend() {
        return type == MessageDetailEntity.TYPE_SEND;
    }

    @Override
    public String toString() {
        return "MessageListEntity{" +
                "createTime=" + createTime +
                ", detail=" + detail +
                ", areaCode='" + areaCode + '\'' +
                ", messageTime=" + messageTime +
                ", numberId='" + numberId + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", fromNumber='" + fromNumber + '\'' +
                ", type=" + type +
                ", id=" + id +
                ", content='" + content + '\'' +
                ", orderCountryCode=" + orderCountryCode +
                ", toNumber='" + toNumber + '\'' +
                ", userId='" + userId + '\'' +
                ", messageState='" + messageState + '\'' +
                ", userTotalCost='" + userTotalCost + '\'' +
                ", resourceUri='" + resourceUri + '\'' +
                ", units='" + units + '\'' +
                ", l=" + look +
                '}';
    }
}
