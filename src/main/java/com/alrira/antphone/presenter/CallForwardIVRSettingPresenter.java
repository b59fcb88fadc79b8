/*
 * Presenter for the call-forward IVR setting screen; its one job is to hand the view the
 * user-number list kept on the application object, read again on each getNumList call.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.view.view.CallForwardSettingView;

import java.util.List;

public class CallForwardIVRSettingPresenter extends BasePresenter<CallForwardSettingView> {

    public CallForwardIVRSettingPresenter(CallForwardSettingView callForwardSettingView) {
        super(callForwardSettingView);
    }

    public List<UserNumEntity> getNumList(){
        return VoipApplication.context.getUserNumEntityList();
    }
}
