/*
 * Callbacks for a call-forward setting form: fill it from a UserNumEntity, report whether a save
 * succeeded or failed, and show toasts or a tip.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.UserNumEntity;

public interface CallForwardSettingInnerView extends BaseView {

    void setDetailInfo(UserNumEntity entity);

    void saveSuccess();

    void saveFail();

    void showToast(String msg); //toast提示

    void showTip();

}
