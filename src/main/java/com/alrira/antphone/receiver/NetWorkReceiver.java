/*
 * Reacts to connectivity-change broadcasts by telling the shared HeadBeatUtils whether a network
 * is present, then posting a sticky NetWorkRefreshEvent with the matching status code.
 */
package com.alrira.antphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.utils.HeadBeatUtils;
import com.alrira.antphone.utils.InfoUtils;
import com.alrira.antphone.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化,通知心跳包并发送网络状态事件
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action returns at once, so neither the heartbeat helper nor event subscribers
        // hear of it.
        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        // 0: 有网络, 2: 无网络
        int status = NetWorkRefreshEvent.NOT_NAT_WORK_STATE_CODE;
        if (InfoUtils.hasNetWorkConnection(context)) {
            status = NetWorkRefreshEvent.NORMAL_STATE_CODE;
            LogUtil.e("======>有网络");
            HeadBeatUtils.build().networkAvailable();
        } else {
            LogUtil.e("======>无网络");
            HeadBeatUtils.build().networkUnavailable();
        }
        // Sticky posting keeps the latest status, so subscribers that register later still receive
        // it at once.
        EventBus.getDefault().postSticky(new NetWorkRefreshEvent(status));
    }
}
