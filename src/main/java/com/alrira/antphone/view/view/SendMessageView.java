/*
 * View for composing a new message. It hands over the recipient, from number, typed text, chosen
 * images and tags for sending, and keeps tag chips, a filtered number list and the input icons.
 * From there it closes or goes to the detail screen.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.NumberEntity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface SendMessageView extends BaseView {

    void threadWait();

    void newToNum();

    void setSelImgIcon();

    void setKeypadCloseIcon();

    void showFilterList(List<NumberEntity> filterList);

    /**
     * setTags takes an array of labels and setTag a single one, while getTags returns them as a
     * List.
     */
    void setTags(String[] labels);

    void setEtMessageInput();

    void setTag(String label);

    void turn2SelImg();

    void closeInput();

    void showToast(String msg);

    void closeActivity();

    void showNumErrorDialog();

    void goneSearchView();

    void goToMessageDetailActivity();

    String getNum();

    String getFromNum();

    void showFromNum(String fromNum);

    String getInputMessage();

    List<LocalMedia> getSelectedImgList();

    List<String> getTags();

}
