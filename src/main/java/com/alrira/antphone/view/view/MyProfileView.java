/*
 * Profile page view: shows head image, name, location, status message, and a state icon by
 * resource id with its text, plus an alias switch; it also handles logout and moving to sign-in.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface MyProfileView extends BaseView{

    void showToast(String msg);

    void logoutOnvilio();

    void toSignIn();

    String getHeadImage();

    void showHead(String headStr);

    void showUserName(String userName);

    void showLocation(String location);

    void showStatusMsg(String statusMsg);

    void showStateIcon(int resId);

    void showStateTxt(String stateStr);

    void showAliasSwitch(boolean isEnable);

}
