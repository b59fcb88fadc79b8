package com.alrira.antphone.entity.event;

/**
 * 通知刷新联系人数据
 */
public class ContactReloadEvent {
}
