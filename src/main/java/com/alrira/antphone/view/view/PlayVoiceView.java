/*
 * Voice playback view over a list of MessageListEntity voices. The selected index lives in the
 * view and is read back through getSelectedPosition; the view also supplies the Player, shows
 * current and total time and play state, and can finish or open the message list.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.utils.Player;

import java.util.List;

public interface PlayVoiceView extends BaseView {

    void setPlayTime(String nowTime);

    void setTotalTime(String totalTime);

    void setIvPlay(int playState);

    void setSelectedPosition(int position);

    int getSelectedPosition();

    List<MessageListEntity> getVoices();

    void finishPage();

    void goToMessageDetailListActivity();

    boolean isSetRead();

    boolean isItemRead();

    void setView();

    Player getPlayer();
}
