/*
 * Password reset view: reads the account and the entered code, shows a code or toast, and opens
 * the code screen.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface ResetPasswordView extends BaseView {

    //获取账户名
    String getAccount();

    //展示验证码
    void showCode(String code);

    //获取输入验证码
    String getCode();

    //toast提示
    void showToast(String msg);

    //前往验证码界面
    void toCodeActivity();

}
