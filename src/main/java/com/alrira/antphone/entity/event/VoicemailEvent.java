/*
 * Event reporting the result of a voicemail load or change, with an optional list of
 * MessageListEntity records. evnetType holds one of the constants below and says how a receiver
 * should treat voices.
 */
package com.alrira.antphone.entity.event;

import com.alrira.antphone.entity.MessageListEntity;

import java.util.List;

public class VoicemailEvent {
    public static final int LOAD_SUCCESS=0;// 加载到在线后的消息，包括增量和全量
    public static final int LOAD_FAIL=1;//ES加载数据异常，需要重新加载
    public static final int ALL_LOCAL=3;//加载到本地后的消息，通知去只加载ES
    public static final int DELETE_ALL=4;//ES数据上传新，但是本地全删了
    public static final int DELETE= 5;//ES数据上传新，本地移除对应id
    public static final int SET_READ=6;//设置已读
    public static final int ADD_ITEM =7;//增加一条数据


    /**
     * Defaults to 0, LOAD_SUCCESS, so the no-arg constructor reports a successful load; no
     * constant uses the value 2.
     */
    public int evnetType = 0;

    public VoicemailEvent() {

    }

    public VoicemailEvent(int type) {
        evnetType = type;

    }

    public VoicemailEvent(int type, List<MessageListEntity> messageList) {
        evnetType = type;
        voices = messageList;
    }

    /**
     * Stays null unless the two-argument constructor is used.
     */
    public List<MessageListEntity> voices;

}
