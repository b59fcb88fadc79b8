/*
 * Launch screen view: goes to home, sign-in or welcome, and shows a cover from a URI string or a
 * drawable id.
 */
package com.alrira.antphone.view.view;

import android.support.annotation.DrawableRes;

import com.alrira.antphone.basemvp.BaseView;

public interface StartView extends BaseView{

    void goToHome();

    void goToSignIn();

    void goToWelCome();

    void showCover(String uri);

    void showCover(@DrawableRes int resId);
}
