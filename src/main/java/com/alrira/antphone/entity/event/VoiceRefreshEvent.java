package com.alrira.antphone.entity.event;

/**
 * 通知语音信箱刷新
 */
public class VoiceRefreshEvent {
}
