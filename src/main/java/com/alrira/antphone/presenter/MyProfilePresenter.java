/*
 * Drives the profile screen from the user record held by VoipApplication.context. init copies that
 * record into the view; changeState, changeHeadImage and changeAliasSwitch change it, save it with
 * DbUtil.save and post UserRefreshEvent so other screens redraw. Changing the avatar takes two
 * requests in a row: uploadHeadImage sends the picked file, and the URL it gets back is passed to
 * changeHeadImage, which stores it on the user. loginOut calls the sign-out endpoint, and clean
 * then logs out locally on a background thread before closing the loading dialog.
 */
package com.alrira.antphone.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ImageEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.UserNumberRefreshEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.CallLineUtils;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.view.view.MyProfileView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyProfilePresenter extends BasePresenter<MyProfileView> {

    public MyProfilePresenter(MyProfileView view) {
        super(view);
    }

    /**
     * With no signed-in user nothing is shown. The avatar is set only when the image URL is
     * non-empty; otherwise the view keeps whatever it already shows.
     */
    public  void init(){
        UserInfoEntity userInfo = VoipApplication.context.getUserInfo();
        if(userInfo==null)
            return;
        getView().showStatusMsg(userInfo.statusMsg);
        getView().showUserName(userInfo.firstName);
        if(!TextUtils.isEmpty(userInfo.img)){
            getView().showHead(userInfo.img);
        }
        getView().showStateIcon(userInfo.getStateIconId());
        getView().showStateTxt(userInfo.getStateTxt());
        getView().showAliasSwitch(userInfo.aliasSwitch);
        String location = CallLineUtils.build().requestCallLine();
        getView().showLocation(location);
    }

    /**
     * 点击注销
     */
    public void loginOut() {

        System.out.println("----------------MyProfilePresenter.loginOut-----------------");
        // The dialog opened here is closed in clean, which onFinish calls; onFail does nothing of
        // its own.
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(UrlConfig.URL_SIGIN_OUT_POST, new HashMap<String, Object>(), new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onSucc(BaseHttpResult result) {

                VoipApplication.context.cleanUser();

                getView().logoutOnvilio();
            }

            @Override
            public void onFinish() {
                clean();

            }

            @Override
            public void onFail(ErrorMsg msg) {
            }
        });


    }

    /**
     * 注销底层并清理缓存
     */
    public void clean() {
        // VoipApplication.context.loginOut runs in doInBackground, off the main thread. The dialog
        // is dismissed in onPostExecute, which AsyncTask runs on the main thread, so it stays up
        // until the local logout ends.
        new AsyncTask<Void, Void, Boolean>() {


            @Override
            protected Boolean doInBackground(Void... voids) {
                System.out.println("----------------VoipApplication.clean.logout-----------------");
                VoipApplication.context.loginOut();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {

                getView().dismissLoaddingDialog();
            }
        }.execute();
    }



    /**
     * Sends the new status as useStatus. The local record changes only after the server accepts
     * it; on failure the dialog closes and the old status stays.
     */
    public void changeState(final String state){
        String url = UrlConfig.URL_USER_UPDATE;
        final Map<String, Object> map = new HashMap<>();
        map.put("useStatus", state);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(url, map, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult result) {
                updateLocalUserState(state);
                getView().dismissLoaddingDialog();
            }
        });
    }

    /**
     * Saves the given image URL on the user. uploadHeadImage calls this with the URL it got back,
     * and the dialog shown here replaces the one the upload left open.
     */
    public void changeHeadImage(final String image){
        String url = UrlConfig.URL_USER_UPDATE;
        final Map<String, Object> map = new HashMap<>();
        map.put("img", image);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(url, map, new HttpJsonCallback<BaseHttpResult>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult result) {
                VoipApplication.context.getUserInfo().img = image;
                DbUtil.save(VoipApplication.context.getUserInfo());
                getView().showHead(image);
                EventBus.getDefault().post(new UserRefreshEvent());
                getView().dismissLoaddingDialog();
            }
        });

    }

    /**
     * Uploads the file at the view's head-image path with photoType 1 and appId voip. A failure
     * closes the dialog here; a success leaves it open for changeHeadImage to close.
     */
    public void uploadHeadImage(){
        String url = UrlConfig.URL_IMAGE_UPLOAD_POST;
        final Map<String, Object> map = new HashMap<>();
        map.put("photoType", 1);
        map.put("appId", "voip");

        getView().showLoaddingDialog();
        HttpUtil.build().doPostFileRequest(url,map,new File(getView().getHeadImage()),new HttpJsonCallback<BaseHttpResult<ImageEntity>>() {
            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult<ImageEntity> result) {
                String url = result.data.url;
                changeHeadImage(url);

            }
        });

    }



    public String getFormatVersion(String ver){
        int version = Integer.parseInt(ver);
        double version2 = version/1000.0;
        String temp = version2+"";
        String temp2 = temp.replace(".","");
        temp2 = temp2.replaceAll("(.{1})", "$1.");
        temp2 = temp2.substring(0,temp2.length()-1);
        return temp2;
    }

    public void updateLocalUserState(String useStatus) {
        VoipApplication.context.getUserInfo().useStatus = useStatus;
        DbUtil.save(VoipApplication.context.getUserInfo());
        EventBus.getDefault().post(new UserRefreshEvent());
    }

    /**
     * Stored only on the device, with no server request. Along with the user refresh it posts
     * message, contact and number refresh events so those lists redraw.
     */
    public void changeAliasSwitch(boolean aliasSwitch){
        VoipApplication.context.getUserInfo().aliasSwitch = aliasSwitch;
        DbUtil.save(VoipApplication.context.getUserInfo());
        EventBus.getDefault().post(new UserRefreshEvent());
        EventBus.getDefault().post(new MessageRefreshEvent());
        EventBus.getDefault().post(new ContactRefreshEvent());
        EventBus.getDefault().post(new UserNumberRefreshEvent());
    }

    /**
     * Returns the running package's versionName, or "1.0" if the lookup throws.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = VoipApplication.context.getPackageManager();
        PackageInfo packInfo;
        String version = "1.0";
        try {
            packInfo = packageManager.getPackageInfo(VoipApplication.context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


}
