/*
 * Sign-in view: reads credentials, toggles the button, shows location and hands off to home.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface SignInView extends BaseView {

    String getUserName(); //获取用户名

    String getPassword(); //获取密码

    void gotoHomeActivity(); //跳转到主页

    void initSDK(); //配置sdk

    void showToast(String msg); //toast提示

    void setSigninBtnEnable(boolean enable);

    void showLocation(String location);

}
