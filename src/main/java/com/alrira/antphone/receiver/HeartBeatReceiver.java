/*
 * On each broadcast it receives, asks the shared HeadBeatUtils instance to check the SIP login; it
 * keeps no state of its own.
 */
package com.alrira.antphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrira.antphone.utils.HeadBeatUtils;

/**
 * 心跳包
 */

public class HeartBeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HeadBeatUtils.build().checkSipLogin();
    }
}
