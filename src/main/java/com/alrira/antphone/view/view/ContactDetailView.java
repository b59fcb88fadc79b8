/*
 * View for a contact detail screen: takes the number list, star state, name, head image and extra
 * fields, and switches the right icon between edit and upload. It also reports the number id,
 * number and from number, and which of three entry types opened it.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.NumberEntity;

import java.util.List;

public interface ContactDetailView extends BaseView {

    void setNumList(List<NumberEntity> numList);

    void setStar(boolean isStar);

    void showHeadImge(String headImageHandle);

    void showName(String name);

    void setRightEditIcon();

    void setRightUploadIcon();

    void showMoreInformationView();

    void removeAllView();

    void finish();

    void dismissStart();

    void showNewContact();

    void showBlockNumTxt(String blockStr);

    void showAddress(String addressStr);

    void showEmail(String emailStr);

    void showDescribe(String describeStr);

    void showToast(String msg);

    void showHead(String headStr);

    String getNumberId();

    String getNumber();

    String getFromNum();

    /**
     * The three type flags are separate methods; nothing in this interface makes exactly one of
     * them true.
     */
    boolean isVoiceType();

    boolean isMessageType();

    boolean isContactType();
}
