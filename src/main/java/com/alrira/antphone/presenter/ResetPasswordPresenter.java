/*
 * Runs the reset-password screen, where each request is signed with a timestamp fetched from the
 * server. getCode and submit both fetch that timestamp first. getCode then builds the captcha
 * image URL for the view, and submit sends the account and captcha to request a code, opening the
 * code screen on success. Each signature is an MD5 over the device IMEI, the timestamp and a fixed
 * app constant, and submit's signature also covers the account and captcha.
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
import com.alrira.antphone.view.view.ResetPasswordView;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> {

    public ResetPasswordPresenter(ResetPasswordView view) {
        super(view);
    }

    /**
     * The timestamp comes from the server, not the device clock. On failure the error message is
     * toasted and no URL is built.
     */
    public void getCode(){
        HttpUtil.build().doGetRequestNoTimeStamp(UrlConfig.URL_GET_TIMESTAMP, null, new HttpJsonCallback<BaseHttpResult<Long>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().showToast(msg.message);
            }

            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                long timestamp = result.data;
                createIamgeUrl(timestamp);
            }
        });
    }

    /**
     * The signature covers imei, timestamp and the constant in that order, and a different order
     * gives a different hash. The parameters come from a HashMap, so their order in the query is
     * not fixed, and the trailing & left by the loop is cut off.
     */
    private void createIamgeUrl(long timestamp) {
        String imei = InfoUtils.getImei(VoipApplication.context);
        String url = UrlConfig.URL_CODE_GET;
        Map<String,Object> code_request_params = new HashMap<>();
        code_request_params.put("timestamp", timestamp);
        code_request_params.put("key", imei);
        String signature_code = SecurityUtil.MD5(new StringBuilder().append(imei).append(timestamp).append("YOUR_APP_SECRET").toString());
        code_request_params.put("signature", signature_code);
        if (!code_request_params.isEmpty()) {
            url += "?";
            for (Map.Entry<String, Object> entry : code_request_params.entrySet()) {
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        getView().showCode(url);

    }


    /**
     * Both fields must be non-empty before any request is sent. They are held in final locals so
     * the timestamp callback can pass them on.
     */
    public void submit(){
        final String code = getView().getCode();
        final String account = getView().getAccount();
        if(TextUtils.isEmpty(code)||TextUtils.isEmpty(account)){
            getView().showToast("Account or Auth Code can't null");
            return;
        }
        HttpUtil.build().doGetRequestNoTimeStamp(UrlConfig.URL_GET_TIMESTAMP, null, new HttpJsonCallback<BaseHttpResult<Long>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().showToast(msg.message);
            }

            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                long timestamp = result.data;

                commitRequest(timestamp,code,account);
            }
        });

    }

    /**
     * Signed over account, imei, captcha, timestamp and the constant in that order. The loading
     * dialog covers only this request and closes on both success and failure.
     */
    private void commitRequest(long timestamp,String captcha,String account) {

        Map<String,Object> request_params = new HashMap<>();
        request_params.put("timestamp",timestamp);
        request_params.put("captcha",captcha);
        request_params.put("username",account);
        String imei = InfoUtils.getImei(VoipApplication.context);
        request_params.put("key",imei);
        String signature = SecurityUtil.MD5(
                new StringBuilder()
                        .append(account)
                        .append(imei)
                        .append(captcha)
                        .append(timestamp)
                        .append("YOUR_APP_SECRET")
                        .toString()
        );
        request_params.put("signature",signature);
        String url = UrlConfig.URL_SMS_GET;
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequestNoTimeStamp(url, request_params, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().showToast(msg.message);
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult result) {

                getView().toCodeActivity();
                getView().dismissLoaddingDialog();
            }
        });

    }

}
