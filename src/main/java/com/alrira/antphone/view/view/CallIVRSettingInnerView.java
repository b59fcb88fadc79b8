/*
 * Callbacks for an IVR setting form: fill it from an IVRDetailEntity, report the save outcome and
 * show toasts.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.IVRDetailEntity;

public interface CallIVRSettingInnerView extends BaseView {

    void setDetailInfo(IVRDetailEntity entity);

    void saveSuccess();

    void saveFail();

    void showToast(String msg); //toast提示

}
