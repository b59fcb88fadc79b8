package com.alrira.antphone.entity.event;

/**
 * 通知界面刷新
 */
public class ContactDeleteEvent {
}
