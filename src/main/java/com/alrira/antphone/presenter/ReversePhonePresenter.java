/*
 * Looks up details for a phone number. The number is formatted and encoded, sent as a GET query,
 * and the result is posted as a NumberInfoEvent on EventBus rather than handed to the view. The
 * loading dialog shown at the start closes on success and on failure; a failure only logs and
 * posts no event.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.NumberInfoEntity;
import com.alrira.antphone.entity.event.NumberInfoEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.view.view.ReversePhoneView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ReversePhonePresenter extends BasePresenter<ReversePhoneView> {

    public ReversePhonePresenter(ReversePhoneView view) {
        super(view);
    }

    public void getNumberInfo(String number){
        getView().showLoaddingDialog();
        // Formatting runs before the log line and the request, so both use the encoded form.
        number = PhoneFormatUtils.getFormatPhoneNumberWithEncode(number);
        final HashMap<String,Object> map = new HashMap<>();
        map.put("number",number);
        String url = UrlConfig.URL_NUMBER_INFO_GET;
        LogUtil.e("getNumberInfo,nember="+number);
        HttpUtil.build().doGetRequest(url, map, new HttpJsonCallback<BaseHttpResult<NumberInfoEntity>>() {
            @Override
            public void onSucc(BaseHttpResult<NumberInfoEntity> result) {
                LogUtil.e(result.data.toString());
                getView().dismissLoaddingDialog();
                EventBus.getDefault().post(new NumberInfoEvent(result.data));
            }

            @Override
            public void onFail(ErrorMsg msg) {
                LogUtil.e(msg.message);
                getView().dismissLoaddingDialog();
            }
        });
    }

}
