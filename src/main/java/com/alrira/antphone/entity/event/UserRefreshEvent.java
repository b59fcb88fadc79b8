package com.alrira.antphone.entity.event;

/**
 * 用户名刷新通知
 */
public class UserRefreshEvent {
}
