package com.alrira.antphone.entity.event;

/**
 * 通知界面刷新数据
 */
public class UserNumberRefreshEvent {
}
