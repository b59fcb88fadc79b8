/*
 * Sound picker view: takes a list of Ringtone objects, reports its type and selected index, sets
 * or reads vibrate state, and shows or dismisses a dialog.
 */
package com.alrira.antphone.view.view;

import android.media.Ringtone;

import com.alrira.antphone.basemvp.BaseView;

import java.util.List;

public interface SoundsSettingsInnerView extends BaseView {

    void setVoiceList(List<Ringtone> voiceList);

    String getType();

    void setVibrateStatus(boolean isVibrate);

    boolean getVibrateStatus();

    int getSelectedPos();

    void finishActivity();

    void showDialog();

    void dimissDialog();

    void setSelectItem(int position);

}
