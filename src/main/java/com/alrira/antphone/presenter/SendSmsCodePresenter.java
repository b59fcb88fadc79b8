/*
 * Submits an SMS verification code to reset a password. commitCode checks the code is not empty
 * and fetches a timestamp from the server first. Only the success callback of that fetch calls
 * commitRequest, which posts the username, code, timestamp, device key and an MD5 signature. A
 * failure in either request shows the server's message.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.InfoUtils;
import com.alrira.antphone.utils.SecurityUtil;
import com.alrira.antphone.view.view.SendSmsCodeView;

import java.util.HashMap;
import java.util.Map;

public class SendSmsCodePresenter extends BasePresenter<SendSmsCodeView> {
    public SendSmsCodePresenter(SendSmsCodeView baseView) {
        super(baseView);
    }

    /**
     * Code and phone are read once, before the asynchronous call, so later edits in the view do
     * not change the request.
     */
    public void commitCode(){
        String code=getView().getCode();
        String phone = getView().getUserName();

        if (TextUtils.isEmpty(code)){
            getView().showToast("Please input SMS auth code!");
            return;
        }

        // The signed timestamp comes from the server rather than the device clock.
        HttpUtil.build().doGetRequestNoTimeStamp(UrlConfig.URL_GET_TIMESTAMP, null, new HttpJsonCallback<BaseHttpResult<Long>>() {
            @Override
            public void onFail(ErrorMsg error) {
                getView().showToast(error.message);
            }

            @Override
            public void onSucc(BaseHttpResult<Long> response) {
                Long timestamp = response.data;
                commitRequest(timestamp,code,phone);
            }
        });
    }


    private void commitRequest(long timestamp,String code,String phone){
        String url = UrlConfig.URL_RESET_PASSWROD;
        Map<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("code", code);
        params.put("timestamp", timestamp);

        // The device identifier is sent as the key and also goes into the signature.
        String key = InfoUtils.getImei(VoipApplication.context);
        params.put("key", key);

        // MD5 over phone, key, code, timestamp and a fixed suffix, joined in that order. Any
        // change to the order or the parts changes the signature.
        String signature = SecurityUtil.MD5(phone + key + code + timestamp + "SIGNATURE_SALT_PLACEHOLDER");

        params.put("signature", signature);

        // The loading dialog covers only the reset request, and both of its callbacks dismiss it.
        getView().showLoaddingDialog();

        HttpUtil.build().doPostRequestNoTimeStamp(url, params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg error) {
                getView().showToast(error.message);
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult response) {
                getView().dismissLoaddingDialog();
                getView().showToast("Password reset succ");
                getView().closeActivity();
            }
        });
    }
}
