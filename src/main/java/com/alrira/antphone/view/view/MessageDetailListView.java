/*
 * View for a message conversation whose list callers can replace, filter, append one entity to,
 * redraw, or scroll to a position or the footer. It also reads the typed message and filter text
 * and drives the refresh and send indicators, the keyboard and image-picker icons and the titles.
 * It passes image previews and voice lists on to other screens.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface MessageDetailListView extends BaseView {

    String getMessage();

    void addMessageToList(MessageDetailEntity entity);

    void dismissRefreshView();

    void showRefreshView();

    void setSelImgIcon();

    void setKeypadCloseIcon();

    void scrollToPosition(int position);

    void showToast(String msg);

    void setMinTitle(String fromNum);

    void setMaxTitle(String count);

    void notifyList();

    void setMessagelist(List<MessageDetailEntity> messageDetailList);

    void setFilterList(List<MessageDetailEntity> messageDetailList);

    void turn2SelImg();

    String getSSM();

    String getFilterTxt();

    void closeInput();

    void showSendProgress();

    void finish();

    boolean isRead();

    /**
     * The position is an index into the LocalMedia list passed with it.
     */
    void previewImg(int position, List<LocalMedia> mediaList);

    void loadFinish();

    void go2PlayVoicePage(List<MessageDetailEntity> voices, int selectedPosition);

    void toPostion(int positon);

    void tofooter();

    void cleanInput();

    void setTvNetworkStateInMessageDetailList(int netType);
}
