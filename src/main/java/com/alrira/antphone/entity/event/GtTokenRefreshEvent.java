package com.alrira.antphone.entity.event;

/**
 * 获取到GT的TOKEN后，通知VOIP,信息刷新
 */
public class GtTokenRefreshEvent {
}
