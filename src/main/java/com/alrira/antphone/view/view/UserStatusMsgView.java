/*
 * Status message view: read and show the message, then finish.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface UserStatusMsgView extends BaseView{

    String getStatusMsg();

    void showStatusMsg(String msg);

    void finish();

}
