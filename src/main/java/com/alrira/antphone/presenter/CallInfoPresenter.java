/*
 * Fills the call-detail screen from the entity the view supplies, showing the dialed number and
 * one time line; nothing is shown when the view has no entity.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.utils.DateUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.view.view.CallInfoView;

public class CallInfoPresenter extends BasePresenter<CallInfoView> {
    public CallInfoPresenter(CallInfoView view) {
        super(view);
    }

    public void init() {
        VoiceListEntity enity = getView().getEnity();
        if (enity == null) return;
        getView().showPhoneNum(enity.toNumber);

        // The string resource takes two arguments in order: the start time formatted to the
        // minute, then the total seconds as a duration.
        String timeStr = getView().getContext().getResources().getString(R.string.call_detail_time, DateUtil.formatToMinute(enity.startTime), TimeUtil.secToTime(enity.totalSecond));
        getView().showTime(timeStr);
    }
}
