package com.alrira.antphone.services;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务, 由 PushManager.initialize 启动, 需在 AndroidManifest 中声明
 */
public class ATPushService extends PushService {
}
