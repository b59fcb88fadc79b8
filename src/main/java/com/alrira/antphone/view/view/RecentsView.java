/*
 * Recent-calls list view on BaseListView of VoiceListEntity, with a Long-keyed selection map, bar
 * reset, refresh, user-state change, and separate finish, complete and fail load signals.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseListView;
import com.alrira.antphone.entity.VoiceListEntity;

import java.util.List;
import java.util.Map;

public interface RecentsView extends BaseListView<VoiceListEntity> {

    void setDataListAndLoadMoreEnd(List conversationList);

    Map<Long, VoiceListEntity> getSelectMap();

    void reSetBar();

    void refreshDataList();

    void changeUserState();

    void loadFinish();

    void loadComplete();

    void loadFail();
}
