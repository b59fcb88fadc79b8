package com.alrira.antphone.entity.event;

/**
 * 新增联系人通知
 */
public class ContactAddRefreshEvent {
}
