package com.alrira.antphone.entity.event;

/**
 *  关闭发信页面
 */
public class MessageSendCloseEvent {
}
