package com.alrira.antphone.entity.event;

/**
 * 清除glide缓存
 */
public class GlideCleanEvent {
}
