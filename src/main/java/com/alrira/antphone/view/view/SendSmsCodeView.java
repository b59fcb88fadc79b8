/*
 * SMS code view: reads user name and code, shows toasts and closes.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface SendSmsCodeView extends BaseView {

    void showToast(String msg);

    void closeActivity();

    String getUserName();

    String getCode();

}
