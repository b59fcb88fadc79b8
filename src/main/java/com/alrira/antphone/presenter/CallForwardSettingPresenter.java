/*
 * Presenter for the call-forward setting screen; it only binds its view through the base presenter
 * constructor.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.view.view.CallForwardSettingView;

public class CallForwardSettingPresenter extends BasePresenter<CallForwardSettingView> {

    public CallForwardSettingPresenter(CallForwardSettingView callForwardSettingView) {
        super(callForwardSettingView);
    }
}
