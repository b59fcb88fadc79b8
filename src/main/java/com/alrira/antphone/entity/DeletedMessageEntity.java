/*
 * Table-stored marker for a deleted message, copied from a detail or list message together with a
 * caller-chosen key. Its accessors orient the two numbers by direction: for received messages the
 * other party is fromNumber, and for sent ones it is toNumber. getKey joins the other party's
 * number with the own number, both without plus signs.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.utils.ContactCacheUtil;
import com.orm.dsl.Table;

@Table
public class DeletedMessageEntity {
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_SEND = 2;
    public int type = TYPE_SEND;
    public String key;
    public Long id;
    public String toNumber;
    public String fromNumber;

    public DeletedMessageEntity() {
    }

    public DeletedMessageEntity(MessageDetailEntity entity, String key) {
        this.key = key;
        this.id = entity.id;
        this.type = entity.type;
        this.toNumber = entity.toNumber;
        this.fromNumber = entity.fromNumber;
    }

    public DeletedMessageEntity(MessageListEntity entity, String key) {
        this.key = key;
        this.id = entity.id;
        this.type = entity.type;
        this.toNumber = entity.toNumber;
        this.fromNumber = entity.fromNumber;
    }

    /**
     * Own-side number: toNumber when received, fromNumber otherwise, so any type other than
     * TYPE_RECEIVE counts as sent.
     */
    public String getToNum() {
        if (type == TYPE_RECEIVE) {
            return toNumber;
        } else {
            return fromNumber;
        }
    }

    public String getFromUserName() {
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
     * Computed apart from the stored key field; e.g. received from +12 to +34 gives 1234, and a
     * message sent from +34 to +12 gives the same key.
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
}
