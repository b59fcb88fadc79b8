package com.alrira.antphone.entity.event;

/**
 * 消息重新加载
 */
public class MessageReloadEvent {

}
