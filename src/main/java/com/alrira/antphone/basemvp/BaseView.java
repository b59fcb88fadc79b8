/*
 * Contract for views that can show and dismiss a loading dialog.
 */
package com.alrira.antphone.basemvp;

public interface BaseView {

    void showLoaddingDialog();

    void dismissLoaddingDialog();

    void showLoaddingDialog(int state);
}
