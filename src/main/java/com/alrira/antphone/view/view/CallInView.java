/*
 * View for an incoming call: exposes the host Activity, the SDK platform and a Plivo flag, and
 * shows the from and to numbers and a head image.
 */
package com.alrira.antphone.view.view;

import android.app.Activity;

import com.alrira.antphone.basemvp.BaseView;

public interface CallInView extends BaseView { //控制电话界面view的接口

    Activity getContext(); //获取上下文

    //展示到哪个电话
    void showToNum(String num);

    //展示从哪里来
    void showFromNum(String user);

    int getSDKPlatform();

    boolean isPlivo();

    void showHead(String from);

}
