/*
 * Backs the about screen: init shows the installed version name, and checkUpdate sends that
 * version, reduced to digits, to the update-check endpoint. The reply opens either the up-to-date
 * dialog or the update dialog with the returned entity. The view's loading dialog is dismissed in
 * both the success and the failure callback.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.CheckVersionEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.view.view.AboutView;

import java.util.HashMap;
import java.util.Map;

public class AboutPresenter extends BasePresenter<AboutView> {

    public AboutPresenter(AboutView aboutView) {
        super(aboutView);
    }

    public void init(){
        getView().showVersionName(VersionControlUtil.build().getVersionName());
    }

    public void checkUpdate(){
        String version = VersionControlUtil.build().getVersionName();
        version = version.replace(".","");
        int length = version.length();
        // Right-pad the digits with zeros to four places
        if (length < 4) {
            // For "1.2" the digits are "12", so the length is 2 and the format "%1$02d" prints 0
            // as "00", giving "1200"; "1.2.3" becomes "1230", and four or more digits are sent
            // unchanged.
            version += String.format("%1$0"+(4-length)+"d",0);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("appVersion",version);
        HttpUtil.build().doGetRequest(UrlConfig.URL_CHECK_UPDATE_GET, map, new HttpJsonCallback<BaseHttpResult<CheckVersionEntity>>() {
            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().dismissLoaddingDialog();
                getView().showToast(errorMsg.message);
            }

            @Override
            public void onSucc(BaseHttpResult<CheckVersionEntity> baseHttpResult) {
                getView().dismissLoaddingDialog();
                CheckVersionEntity versionEntity = baseHttpResult.data;
                // isLatest alone picks the dialog; otherwise the whole entity goes to
                // showUpdateDialog for the view to render.
                if (versionEntity.isLatest){
                    getView().showIsLatestDialog();
                } else {
                    getView().showUpdateDialog(versionEntity);
                }
            }
        });
    }
}
