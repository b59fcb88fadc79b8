/*
 * Loads and saves the IVR configuration of one user number. getIVRDetail stores the caller's
 * entity, fetches the detail and copies its info fields onto that entity, while the view receives
 * the whole detail response. save replaces the stored entity with the one passed in and posts
 * every IVR field to the add or update endpoint. The outcome goes to saveSuccess or saveFail.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.IVRDetailEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.view.view.CallIVRSettingInnerView;

import java.util.HashMap;
import java.util.Map;

public class CallIVRSettingInnerPresenter extends BasePresenter<CallIVRSettingInnerView> {

    /**
     * Holds whichever entity came in last, from getIVRDetail or save; the detail response changes
     * it in place.
     */
    private UserNumEntity userNumEntity;

    public CallIVRSettingInnerPresenter(CallIVRSettingInnerView callIVRSettingInnerView) {
        super(callIVRSettingInnerView);
    }

    public void getIVRDetail(UserNumEntity userNumEntity){
        this.userNumEntity = userNumEntity;
        getIVRDetail();
    }

    /**
     * No field is checked here; the entity is sent exactly as the view filled it.
     */
    public void save(UserNumEntity userNumEntity){
        this.userNumEntity = userNumEntity;
        save();
    }

    private void save(){
        // ivrId 0 picks the add URL and any other value the update URL; a prior getIVRDetail sets
        // ivrId from the server.
        String url = userNumEntity.ivrId==0? UrlConfig.URL_ADD_IVR_POST : UrlConfig.URL_UPDATE_IVR_POST;
        Map<String,Object> map = new HashMap<>();
        map.put("numberId",userNumEntity.id);
        map.put("ivrId",userNumEntity.ivrId);
        map.put("loops",userNumEntity.loops);
        map.put("voice",userNumEntity.voice);
        map.put("language",userNumEntity.language);
        map.put("digits",userNumEntity.digits);
        map.put("text",userNumEntity.text);
        map.put("enabled",userNumEntity.enabled);
        // This screen always sends action 1, while the forwarding screen posts action 5 to the
        // same endpoints.
        map.put("action",1);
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

    private void getIVRDetail(){
        Map<String,Object> map = new HashMap<>();
        map.put("numberId",userNumEntity.id);
        HttpUtil.build().doGetRequest(UrlConfig.URL_IVR_DETAIL_GET, map, new HttpJsonCallback<BaseHttpResult<IVRDetailEntity>>() {
            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().dismissLoaddingDialog();
                getView().showToast("Get call IVR detail error");
            }

            @Override
            public void onSucc(BaseHttpResult<IVRDetailEntity> baseHttpResult) {
                getView().dismissLoaddingDialog();
                // Nine fields are copied from data.info, so a following save posts what the server
                // returned unless the view changes them; the view gets data itself, not the
                // entity.
                userNumEntity.enabled = baseHttpResult.data.info.enabled;
                userNumEntity.ivrName = baseHttpResult.data.info.ivrName;
                userNumEntity.loops = baseHttpResult.data.info.loops;
                userNumEntity.text = baseHttpResult.data.info.text;
                userNumEntity.functionType = baseHttpResult.data.info.functionType;
                userNumEntity.voice = baseHttpResult.data.info.voice;
                userNumEntity.language = baseHttpResult.data.info.language;
                userNumEntity.digits = baseHttpResult.data.info.digits;
                userNumEntity.ivrId = baseHttpResult.data.info.ivrId;
                getView().setDetailInfo(baseHttpResult.data);
            }
        });
    }
}
