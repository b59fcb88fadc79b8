/*
 * View for one call record: supplies a Context and the VoiceListEntity it displays, and shows that
 * record's phone number and time text.
 */
package com.alrira.antphone.view.view;

import android.content.Context;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.VoiceListEntity;

public interface CallInfoView extends BaseView { //控制电话界面view的接口

    Context getContext(); //获取上下文

    VoiceListEntity getEnity();

    void showPhoneNum(String phoneNumStr);

    void showTime(String timeStr);

}
