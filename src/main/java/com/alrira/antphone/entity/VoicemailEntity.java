/*
 * Holds one stored voicemail or message record: its direction (type), delivery state, the two
 * phone numbers and the audio address in mediaUrls. getItemType returns type, so a multi-item list
 * adapter picks a layout by direction. The number accessors swap fromNumber and toNumber when type
 * is not TYPE_RECEIVE, so a message sent from X to Y gives the same pair as one received from Y to
 * X. compareTo orders records by messageTime. The @Ignore fields are kept out of the table mapping
 * and hold only playback and loading state.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.List;

@Table
public class VoicemailEntity implements Serializable, MultiItemEntity, Comparable<VoicemailEntity> {
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_SEND = 2;
    public static final int TYPE_NOTICE = 3;


    public String content;

    public Long id;
    public long createTime;
    public long messageTime;
    public String toNumber;
    public String userId;//登录用户
    // 发件箱的fromNumber就是登录用户的号码，
    // 收件箱的fromNumber，toNumber都可能是登录用户的号码，取决于看收件箱还是发件箱
    public String fromNumber;
    /**
     * Any type other than TYPE_RECEIVE takes the "sent" branch in the accessors below, including
     * TYPE_NOTICE.
     */
    public int type = TYPE_SEND;//1 接收，2发送
    /**
     * 1 发送中
     * 2 已发送成功
     * 3 发送失败
     * 4 已投递
     * 5 未投递
     * 6 拒收
     */
    public int messageState = 1;
    public int units = 1;
    public String numberId;
    public String countryCode;// 发送消息的countryCode
    public String areaCode;// 发送消息的areaCode
    public String mediaUrls;//留言的音频地址
    public String orderCountryCode;/**订购区域国家码**/
    @Ignore
    public List<MessageDetailEntity> detail;
    @Ignore
    public boolean isPlaying=false;
    @Ignore
    public boolean isLoading=false;

    @Override
    public int getItemType() {
        return type;
    }

    @Deprecated
    public boolean isSend() {
        return getItemType() == TYPE_SEND;
    }

    public int getMessageType() {
        return getItemType();
    }

    /**
     * 是否发送成功
     */
    public boolean isSucc() {
        // States 2 and 4 both count as success, so a delivered message still reports success,
        // while 5 and 6 are neither success nor fail.
        return messageState == 2 || messageState == 4;
    }

    public boolean isFail() {
        return messageState == 3;
    }

    /**
     * 未投递
     */
    public boolean isUndelivered(){
        return messageState==5;
    }
    /**
     * 拒收
     */
    public boolean isRejected(){
        return messageState==6;
    }


    /**
     * 是否还在发送并小于一分钟
     */
    public boolean isQueuend() {
        // A message still in state 1 counts as queued only during its first minute; after that it
        // is neither queued nor failed.
        return (messageState == 1) && !isOverOneMini();
    }

    public boolean isOverOneMini() {
        long now = System.currentTimeMillis();
        // createTime must be epoch milliseconds. For example, created 61000 ms ago gives 61000 >
        // 60000, so true; exactly 60000 ms ago gives false.
        return now - createTime > 60 * 1000l;
    }


    @Override
    public int compareTo(VoicemailEntity o) {
        // Explicit comparisons avoid overflowing when a long difference is cast to int, and
        // sorting puts the oldest messageTime first.
        if (o.messageTime > messageTime) {
            return -1;
        }
        if (o.messageTime < messageTime) {
            return 1;
        }
        return 0;
    }

    public String getToNum() {
        // For a received item this returns toNumber, otherwise fromNumber; getFromNum is the
        // mirror of this.
        if (type == TYPE_RECEIVE) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }

    public String getFromUserName() {
        if (type == TYPE_RECEIVE) {
            // Looks up the contact name for the same number that getFromNum returns.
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

    public String getKey() {
        // Builds a conversation key with the plus signs removed. For example, received from +1555
        // to +1666 gives "1555" + "1666" = "15551666", and a message sent from +1666 to +1555
        // gives the same key. A null number throws NullPointerException.
        return getFromNumKey().replace("+", "") + getToNum().replace("+", "");
    }

    public String getFromNumKey() {
        if (type == TYPE_RECEIVE) {
            return fromNumber;
        } else {
            return toNumber;
        }
    }


    @Override
    public String toString() {
        // Prints the stored fields except mediaUrls and orderCountryCode; the @Ignore fields are
        // left out.
        return "MessageDetailEntity{"
                +
                "content='" + content + '\''
                + ", id=" + id
                + ", createTime=" + createTime
                + ", messageTime=" + messageTime
                + ", toNumber='" + toNumber + '\''
                + ", userId='" + userId + '\''
                + ", fromNumber='" + fromNumber + '\''
                + ", type=" + type
                + ", messageState=" + messageState
                + ", units=" + units
                + ", numberId='" + numberId + '\''
                + ", countryCode='" + countryCode + '\''
                + ", areaCode='" + areaCode + '\''
                + '}';
    }
}
