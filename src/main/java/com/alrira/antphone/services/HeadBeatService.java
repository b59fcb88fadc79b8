/*
 * Background service that starts the heartbeat when created and, while alive, listens for
 * connectivity changes. Each change tells HeadBeatUtils whether a network is available and, when
 * it is, asks OnvilioManager to refresh its registrations if an instance exists. The receiver is
 * registered in onCreate and unregistered in onDestroy, both with errors ignored.
 */
package com.alrira.antphone.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.HeadBeatUtils;
import com.alrira.antphone.utils.InfoUtils;
import com.alrira.antphone.utils.LogUtil;

/**
 * 守护服务,提供心跳包方案
 */
public class HeadBeatService extends Service {


    // 广播监听网络状态
    public BroadcastReceiver netWordBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果响应了则是联网成功
            if (InfoUtils.hasNetWorkConnection(HeadBeatService.this)) {
                HeadBeatUtils.build().networkAvailable();
                System.out.println("--------------------网络状态监听------------------");
                OnvilioManager manager = OnvilioManager.getInstance();
                // getInstance can yield null, in which case only the heartbeat is told of the
                // network.
                if(manager != null){
                    manager.refreshRegisters();
                }

            } else {
                //如果未响应则是失败
                HeadBeatUtils.build().networkUnavailable();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The heartbeat is started before the network receiver is registered.
        startHeartBeat();
        LogUtil.e("GTMessageService========>onCreate");
        try {
            IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(netWordBroadcastReceiver, wifiFilter);
        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    private void startHeartBeat() {
        //启动心跳包
        HeadBeatUtils.build().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy -> ");
        try {
            this.unregisterReceiver(netWordBroadcastReceiver);
        } catch (Exception e) {

        }
    }
}
