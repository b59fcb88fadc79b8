/*
 * View for an active call screen that shows the dialed number, head image, timer and network
 * state, and gives back the numbers and source. Each in-call control (hold, mute, transfer,
 * record, keypad, speaker) has its own open/close method pair, so the caller sets every control's
 * shown state explicitly.
 */
package com.alrira.antphone.view.view;

import android.app.Activity;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.view.dialog.BottomListDialog;

import java.util.ArrayList;

public interface CallView extends BaseView { //控制电话界面view的接口

    Activity getContext(); //获取上下文

    //展示到哪个电话
    void showToNum(String num);

    void showHeadImage(String imageHead);

    boolean isOut();


    void showKeyPad();

    //显示当前时间
    void showTimer(String nowTime);

    void showOpereate();

    /**
     * Takes a number along with the BottomListDialog items, whereas showContacts takes items only.
     */
    void showNumbers(String num, ArrayList<BottomListDialog.BottomListItem> items);

    void showContacts(ArrayList<BottomListDialog.BottomListItem> items);

    String getNum();

    String getFromNum();

    int getSDKPlatform();

    int getSource();

    void setHoldOpen();

    void setHoldClose();

    void setMuteOpen();

    void setMuteClose();

    void setTransferOpen();

    void setTransferClose();

    void setRecordOpen();

    void setRecordClose();

    void setKeyPadOpen();

    void setKeyPadClose();

    void setSpeakerOpen();

    void setSpeakerClose();

    void setTvNetworkStateInCall(int netType);

}
