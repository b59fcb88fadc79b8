/*
 * MessageListEntity list view on BaseListView, with a selection map keyed by Long, load-more
 * controls and adapter clearing. loadFinish takes a raw List, so its element type is not checked
 * there.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseListView;
import com.alrira.antphone.entity.MessageListEntity;

import java.util.List;
import java.util.Map;

public interface MessagesView extends BaseListView<MessageListEntity> {
    void showToast(String msg);

    void loadFinish(List dataList);

    Map<Long, MessageListEntity> getSelectMap();

    void cleanAdapterData();

    void reSetBar();

    void loadMoreComplete();

    void openLoadMoreModel();

    void refresh();

    void setDataListAndPreLoad(List<MessageListEntity> adapterDataList);
}
