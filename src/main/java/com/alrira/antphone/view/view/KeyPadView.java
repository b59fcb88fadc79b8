/*
 * Dial pad view: shows the from number and the number being typed, reads and clears that number,
 * and either opens a call screen for it or shows a number-error dialog.
 */
package com.alrira.antphone.view.view;

import android.app.Activity;

import com.alrira.antphone.basemvp.BaseView;

public interface KeyPadView extends BaseView {
    Activity getActivity();

    void showFromNum(String showFromNum);

    void showCallNum(String callNum);

    String getCallNum();

    void cleanNum();

    void showToast(String msg);

    void gotoCallActivity(String toNum);

    void showNumErrorDialog();

}
