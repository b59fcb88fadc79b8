/*
 * Edits call forwarding for one user number. getCallForwardingDetail stores the caller's entity,
 * fetches the current forwarding state, copies it onto that same object and gives it to the view.
 * save then writes the new number and enabled flag onto it and posts to the add or update IVR
 * endpoint. The detail call must come first, since save works on the stored entity.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.view.view.CallForwardSettingInnerView;

import java.util.HashMap;
import java.util.Map;

public class CallForwardSettingInnerPresenter extends BasePresenter<CallForwardSettingInnerView> {

    /**
     * The caller's own object, changed in place by the detail response and by save, so the caller
     * sees every change.
     */
    private UserNumEntity userNumEntity;

    public CallForwardSettingInnerPresenter(CallForwardSettingInnerView callForwardSettingInnerView) {
        super(callForwardSettingInnerView);
    }

    public void getCallForwardingDetail(UserNumEntity userNumEntity){
        this.userNumEntity = userNumEntity;
        getCallForwardingDetail();
    }

    public void save(String num,int enabled){
        // Enabling with an empty number shows a tip and sends nothing; disabling with an empty
        // number still saves. num must not be null, since equals is called on it.
        if (enabled == 1&&num.equals("")){
            getView().dismissLoaddingDialog();
            getView().showTip();
        } else {
            userNumEntity.forwardNumber = num;
            userNumEntity.enabled = enabled;
            save();
        }
    }

    private void save(){
        // The URL and the ivrId sent below come from the same field, so a record fetched with a
        // non-zero id is updated rather than added.
        String url = userNumEntity.ivrId==0? UrlConfig.URL_ADD_IVR_POST : UrlConfig.URL_UPDATE_IVR_POST;
        Map<String,Object> map = new HashMap<>();
        map.put("numberId",userNumEntity.id);
        map.put("ivrId",userNumEntity.ivrId);//0:新增，非0:编辑
        map.put("action",5);//5.呼叫转移
        map.put("enabled",userNumEntity.enabled);//0:禁用,1:启用
        map.put("number",userNumEntity.forwardNumber);//转者号码
        HttpUtil.build().doPostRequest(url,map,new HttpJsonCallback<BaseHttpResult>(){

            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().saveFail();
            }

            @Override
            public void onSucc(BaseHttpResult baseHttpResult) {
                getView().saveSuccess();
            }
        });
    }

    private void getCallForwardingDetail(){
        Map<String,Object> map = new HashMap<>();
        map.put("numberId",userNumEntity.id);
        HttpUtil.build().doGetRequest(UrlConfig.URL_CALL_FORWAD_DETAIL_GET, map, new HttpJsonCallback<BaseHttpResult<UserNumEntity>>() {
            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().dismissLoaddingDialog();
                getView().showToast("Get call forwarding detail error");
            }

            @Override
            public void onSucc(BaseHttpResult<UserNumEntity> baseHttpResult) {
                getView().dismissLoaddingDialog();
                // Only these four fields are copied; id and the rest of the passed entity stay as
                // given.
                userNumEntity.enabled = baseHttpResult.data.enabled;
                userNumEntity.ivrName = baseHttpResult.data.ivrName;
                userNumEntity.forwardNumber = baseHttpResult.data.forwardNumber;
                userNumEntity.ivrId = baseHttpResult.data.ivrId;
                getView().setDetailInfo(userNumEntity);
            }
        });
    }
}
