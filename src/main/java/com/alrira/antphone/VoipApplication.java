package com.alrira.antphone;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.alrira.antphone.entity.AdImageEntity;
import com.alrira.antphone.entity.BlockNumberEntity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.DeletedMessageEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.receiver.NetWorkReceiver;
import com.alrira.antphone.services.ATIntentService;
import com.alrira.antphone.services.ATPushService;
import com.alrira.antphone.utils.AppLifecycleHandler;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoiceCacheUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.SignInActivity;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.x;

public class VoipApplication extends MultiDexApplication {

	public static final int SOURCE_PLIVO = 1;
	public static final int SOURCE_TWILIO = 2;
	public static final int SOURCE_ONVILIO = 3;

	public static VoipApplication context;
	private UserInfoEntity userInfo;// 用户信息
	private List<UserNumEntity> userNumEntityList;

	//上次登录Onvilio失败的时间
	private long onvilioLoginFailedTime = 0;

	private long loginRefreshTime4Onvilio = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		PushManager.getInstance().initialize(this.getApplicationContext(), ATPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), ATIntentService.class);
		PushManager.getInstance().getClientid(this);

		context = this;
		x.Ext.init(this); // 初始化
		x.Ext.setDebug(false); // 关闭debug日志
		SugarContext.init(this);
		registerActivityLifecycleCallbacks(new AppLifecycleHandler());
		UrlConfig.setUrl();
        loadAdImage();
        initNetBroadcastReceiver();
	}

    /**
     * 网络状态广播接受者
     */
    private void initNetBroadcastReceiver() {
        NetWorkReceiver netWorkReceiver = new NetWorkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, intentFilter);
    }
	public UserInfoEntity getUserInfo(){
		try {
			if (userInfo == null){

				List<UserInfoEntity> entities = SugarRecord.listAll(UserInfoEntity.class);
				if (entities != null && entities.size() > 0)
					userInfo = entities.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * 预加载封面图片
	 */
	private void loadAdImage(){
		Map<String, Object> params = new HashMap<>();
		params.put("app", 2);
		HttpUtil.build().doGetRequestNoTimeStamp(UrlConfig.URL_IMAGE_OPEN_GET, params, new HttpJsonCallback<BaseHttpResult<AdImageEntity>>() {
            @Override
            public void onSucc(BaseHttpResult<AdImageEntity> result) {
                downImage(result.data);
            }

            @Override
            public void onFail(ErrorMsg msg) {

            }
        });
	}


	private void downImage(AdImageEntity entity){
        if (entity == null)
            return;

        SpConfigUtil.build().put("COVER_IAMGE_PATH_TIME", entity.second);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(VoipApplication.this).load(entity.cover).downloadOnly(500, 500).get();
                    if (file != null && file.exists()) {
                        SpConfigUtil.build().put("COVER_IAMGE_PATH", file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();


    }

	/**
	 * 获取默认正在使用的userNum
	 * @return
	 */
	public UserNumEntity getDefaultUserNumEntity(){
		getUserNumEntityList();
		if (userNumEntityList == null||userNumEntityList.size()==0)
			return null;

		for (UserNumEntity entity:userNumEntityList) {
			if (entity.id==SpAcountUtil.build().getLong("NUMBER_DEFULT"))
				return entity;
		}
		return userNumEntityList.get(0);
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}

	public List<UserNumEntity> getUserNumEntityList() {
		userNumEntityList = DbUtil.listAll(UserNumEntity.class);
		return userNumEntityList;
	}

	public void loginOut(){
		cleanUser();
		if (MainActivity.mainActivity != null){
			MainActivity.mainActivity.finish();
			MainActivity.mainActivity = null;
		}
		SignInActivity.launchException(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {//解决在子线程中调用handler的问题
			@Override
			public void run() {
				VoipCallUtil.build().signOut();
				TwillioCallUtil.build().signOut();
				if (OnvilioManager.isReady()) {
					OnvilioManager.getInstance().logout();
				}
			}
		});

	}

	public boolean isLogin(){
		return getUserInfo() != null;
	}

	public String getSessionId(){
		UserInfoEntity userInfoEntity = getUserInfo();
		if (userInfoEntity != null)
			return userInfoEntity.sessionId;
		return "";
	}

	public String getUserIdString(){
		UserInfoEntity userInfoEntity = getUserInfo();
		if (userInfoEntity != null)
			return userInfoEntity.id + "";
		return "";
	}

	public long getOnvilioLoginFailedTime() {
		return onvilioLoginFailedTime;
	}

	public void setOnvilioLoginFailedTime(long onvilioLoginFailedTime) {
		this.onvilioLoginFailedTime = onvilioLoginFailedTime;
	}

	public long getLoginRefreshTime4Onvilio() {
		return loginRefreshTime4Onvilio;
	}

	public void setLoginRefreshTime4Onvilio(long loginRefreshTime4Onvilio) {
		this.loginRefreshTime4Onvilio = loginRefreshTime4Onvilio;
	}

	private boolean smsEnabled=true;
	private boolean voiceEnabled=true;

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public void setSmsEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}


	public boolean isVoiceEnabled() {
		return voiceEnabled;
	}

	public void setVoiceEnabled(boolean voiceEnabled) {
		this.voiceEnabled = voiceEnabled;
	}

	/**
	 * 清除用户信息（退出登录时候调用）
	 */
	public void cleanUser(){
		//先在调用线程清除用户，避免登录状态从未清除的数据库重新读出
		DbUtil.clean(UserInfoEntity.class);
		userInfo = null;
		userNumEntityList = null;
		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				VoiceCacheUtil.getInstance().clear();
				ContactCacheUtil.getInstance().clear();
				MessagesCacheUtil.getInstance().clear();
				VoicemailUtils.getInstance().clear();
				//清除数据库缓存
				DbUtil.clean(UserNumEntity.class);
				DbUtil.clean(MessageListEntity.class);
				DbUtil.clean(MessageDetailEntity.class);
				DbUtil.clean(DeletedMessageEntity.class);
				DbUtil.clean(ContactsListEntity.class);
				DbUtil.clean(VoiceListEntity.class);
				DbUtil.clean(VoiceDetailEntity.class);
				DbUtil.clean(NumberEntity.class);
				DbUtil.clean(BlockNumberEntity.class);
				SpAcountUtil.build().clear();
			}
		});
		singleThreadExecutor.shutdown();
	}

}
