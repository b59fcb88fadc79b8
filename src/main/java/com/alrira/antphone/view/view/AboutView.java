/*
 * View side of a version screen: supplies an Activity, shows the version name and toasts, and
 * opens either an already-latest dialog or an update dialog for a CheckVersionEntity.
 */
package com.alrira.antphone.view.view;

import android.app.Activity;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.CheckVersionEntity;

public interface AboutView extends BaseView { //视图层接口

    Activity getContext(); //获取上下文

    void showVersionName(String versionName);

    void showToast(String msg); //toast提示

    void showIsLatestDialog();

    void showUpdateDialog(CheckVersionEntity entity);

}
