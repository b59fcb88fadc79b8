/*
 * Runs the sign-in flow for the view. It checks both fields, fetches a server timestamp, and posts
 * a salted SHA password hash with an MD5 signature built from that timestamp. On success it copies
 * the session and SIP credentials onto the user entity, publishes it to the application and stores
 * server settings. After one second it loads the user's number list, signs into OnvilioManager and
 * calls loginSucc. The fields userInfoEntity, numberList and isAppToken are written in earlier
 * callbacks and read by loginSucc, so loginSucc must only run after both responses have arrived.
 * The Plivo and Twilio helpers also end in loginSucc or loginFail.
 */
package com.alrira.antphone.presenter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.UserEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.CallLineUtils;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.InfoUtils;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.OnCallLoginListener;
import com.alrira.antphone.utils.SecurityUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.view.SignInView;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInPresenter extends BasePresenter<SignInView> {

    /**
     * Set to true only when the current attempt sends a stored push token as appToken; loginSucc
     * reads it to set UPLOAD_TOKEN.
     */
    private boolean isAppToken = false;

    /**
     * Built from the sign-in response; saved to the database by loginSucc.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * Filled by the number-list response; saved to the database by loginSucc.
     */
    private List<UserNumEntity> numberList;

    public SignInPresenter(SignInView view) {
        super(view);
    }

    /**
     * Fields are not trimmed here, so whitespace-only input enables the button, but signIn then
     * rejects it with a toast.
     */
    public void updateSignBtnState() {
        String username = getView().getUserName();
        String password = getView().getPassword();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            getView().setSigninBtnEnable(true);
        } else {
            getView().setSigninBtnEnable(false);
        }
    }

    /**
     * Entry point for the sign-in button: validates the trimmed fields, shows the loading dialog
     * and requests the server time; the private overload continues only when that request
     * succeeds.
     */
    public void signIn() {
        String username = getView().getUserName().trim();
        String password = getView().getPassword().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            getView().showToast("Account or Password can't null!");
            return;
        }

        getView().showLoaddingDialog();
        VoipApplication.context.setLoginRefreshTime4Onvilio(System.currentTimeMillis());
        String url = UrlConfig.URL_GET_TIMESTAMP;
        HttpUtil.build().doGetRequestNoTimeStamp(url, null, new HttpJsonCallback<BaseHttpResult<Long>>() {

            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissLoaddingDialog();
                getView().showToast("Please check the network connection.");
            }

            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                // The signature uses the server's timestamp, not the device clock.
                long timestamp = result.data;
                signIn(timestamp);
            }
        });
    }

    /**
     * Asks CallLineUtils for a location string and passes it straight to the view.
     */
    public void requestCallLine() {
        String location = CallLineUtils.build().requestCallLine();
        getView().showLocation(location);
    }

    /**
     * Fields are re-read untrimmed, so any spaces around the password are part of the hash even
     * though signIn() checked the trimmed value.
     */
    private void signIn(long timestamp) {
        String userName = getView().getUserName();

        String password = getView().getPassword();
        // The hash, not the typed text, is what is sent as "password"; the salt is appended before
        // hashing.
        password = SecurityUtil.encryptToSHA(password + "YOUR_SIGN_SALT");
        // The signature is MD5 of the hashed password, then the timestamp's decimal digits, then
        // the salt, all joined as one string.
        String sign = SecurityUtil.MD5(password + timestamp + "YOUR_SIGN_SALT");

        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("sign", sign);
        map.put("timestamp", timestamp);
        String versionName = VersionControlUtil.build().getVersionName();
        // Dots are stripped, e.g. "1.2.3" becomes "123".
        versionName = versionName.replace(".", "");

        // pad the dotless version name with zeros to four digits
        if (versionName.length() < 4) versionName += String.format("%1$0" + (4 - versionName.length()) + "d", 0);

        // After padding, "123" is sent as "1230" and "12" as "1200"; a name with four or more
        // digits is sent unchanged.
        map.put("appVersion", versionName);
        // Reset on each attempt so an earlier token does not cause UPLOAD_TOKEN to be set.
        isAppToken = false;
        // The token is sent only when the stored value is non-empty.
        String appToken = SpConfigUtil.build().getString("GT_TOKEN");

        System.out.println("-------------GT.appToken-------------- " + appToken);
        if (!TextUtils.isEmpty(appToken)) {
            map.put("appToken", appToken);
            isAppToken = true;
        }

        map.put("deviceModel", InfoUtils.getModel());

        // initSDK runs before the request is sent, whatever the result turns out to be.
        getView().initSDK();
        String url = UrlConfig.URL_SIGN_IN_POST;
        HttpUtil.build().doPostRequestNoTimeStamp(url, map, new HttpJsonCallback<BaseHttpResult<UserEntity>>() {


            @Override
            public void onFail(ErrorMsg msg) {
                // On failure the server's own message is shown to the user.
                getView().showToast(msg.message);
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onSucc(BaseHttpResult<UserEntity> result) {
                // Only a response with data continues the flow; with null data this callback does
                // nothing further.
                if (result.data != null) {
                    System.out.println("---------后端接口登录返回--------");
                    initApplicationAndLoginVoipSDK(result.data);
                }
            }
        });
    }

    /**
     * Merges the response into the nested user entity, stores the settings, and after 1000 ms
     * fetches the number list. If that fetch fails, the user just set on the application is
     * cleared again.
     */
    private void initApplicationAndLoginVoipSDK(final UserEntity userEntity) {
        if (userEntity != null) {
            //初始化设置数据
            userInfoEntity = userEntity.user;
            // The session and SIP credentials come on the outer response object and are copied
            // onto user, so the saved and published entity carries them.
            userInfoEntity.sessionId = userEntity.sessionId;
            userInfoEntity.sipName = userEntity.sipName;
            userInfoEntity.sipPassword = userEntity.sipPassword;
            userInfoEntity.sipUserName4Onvilio = userEntity.sipUserName4Onvilio;
            userInfoEntity.sipPassword4Onvilio = userEntity.sipPassword4Onvilio;
            VoipApplication.context.setUserInfo(userInfoEntity);

            // Server-provided limits and flags go to account preferences; the Onvilio domain goes
            // to config preferences.
            SpAcountUtil.build().put("HEADRATE", userEntity.heartRate);
            SpAcountUtil.build().put("SMS_TIMEOUT", userEntity.smsTimeout);
            SpAcountUtil.build().put("NUMBER_INFO_COST", userEntity.numberInfoCost);
            SpAcountUtil.build().put("NUMBER_INFO_STATUS", userEntity.numberInfoStatus);
            SpConfigUtil.build().put("ONVILIO_DOMAIN", userEntity.sipDomain4Onvilio);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = UrlConfig.URL_USER_NUM_LIST_GET;
                    HttpUtil.build().doGetRequest(url, new HashMap<>(), new HttpJsonCallback<BaseHttpResult<List<UserNumEntity>>>() {

                        @Override
                        public void onFail(ErrorMsg msg) {
                            System.out.println("--------------请求号码列表失败-------------");
                            // Clears the user that was just set on the application, so a failed
                            // list fetch leaves no one signed in.
                            VoipApplication.context.cleanUser();
                            getView().showToast("Network Error");
                            getView().dismissLoaddingDialog();
                        }

                        @Override
                        public void onSucc(BaseHttpResult<List<UserNumEntity>> result) {
                            System.out.println("--------------请求号码列表成功-------------" + JsonUtil.toJson(result.data));
                            // Kept for loginSucc, which saves it to the database.
                            numberList = result.data;

                            //对onvilio的账户进行登录操作
                            OnvilioManager.getInstance().signInWithRegion(userInfoEntity.sipUserName4Onvilio,
                                    userInfoEntity.getOnvilioPassword());
                            // loginSucc is called as soon as signInWithRegion returns; nothing
                            // here waits for an Onvilio result.
                            loginSucc();
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Requests a Twilio access token; both the success and the failure callbacks go to loginSucc,
     * so a failed token fetch does not stop sign-in.
     */
    private void signInTwillio() {
        TwillioCallUtil.build().retrieveAccessToken(new OnCallLoginListener() {

            @Override
            public void onLoginSucc() {
                System.out.println("----------------登录Twilio成功----------------");
                loginSucc();
            }

            @Override
            public void onLoginFail() {
                //此处表示获得Token失败,直接跳转成功
                System.out.println("----------------获取Twilio token失败，此处跳转成功----------------");
                loginSucc();
            }
        });
    }

    /**
     * Fetches the Firebase instance-id token and signs into VoipCallUtil with it. On success it
     * records FIREBASE_ACCESS_OR_NOT as true and moves on to signInTwillio; on a VoipCallUtil
     * failure it calls loginFail.
     */
    private void signInPlivo(final String userName, final String password) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        VoipCallUtil.build().signIn(userName, password, instanceIdResult.getToken(), new OnCallLoginListener() {

                            @Override
                            public void onLoginSucc() {
                                System.out.println("---------------登录Plivo SDK成功----------------");
                                SpConfigUtil.build().put("FIREBASE_ACCESS_OR_NOT", true);
                                signInTwillio();
                            }

                            @Override
                            public void onLoginFail() {
                                System.out.println("---------------登录Plivo SDK失败----------------");
                                loginFail();
                            }
                        });
                    }
                });

        // This completion listener only logs.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        System.out.println("-------------------完成登录Plivo SDK--------------------");
                    }
                });

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                    }
                });

        // If the Firebase token cannot be obtained, FIREBASE_ACCESS_OR_NOT is stored as false and
        // the VoipCallUtil sign-in is made with an empty token on an AsyncTask background thread.
        FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                System.out.println("-------------------addOnFailureListener.登录Plivo SDK--------------------");
                SpConfigUtil.build().put("FIREBASE_ACCESS_OR_NOT", false);
                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        VoipCallUtil.build().signIn(userName, password, "", new OnCallLoginListener() {

                            @Override
                            public void onLoginSucc() {
                                signInTwillio();
                            }

                            @Override
                            public void onLoginFail() {
                                loginFail();
                            }
                        });
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        signInTwillio();
                    }
                };
                task.execute();
            }
        });

    }

    /**
     * Saves the user and number list, opens the home screen, sets UPLOAD_TOKEN only when a push
     * token was sent, and then dismisses the dialog.
     */
    private void loginSucc() {
        DbUtil.save(userInfoEntity);
        DbUtil.saveList(numberList);
        getView().gotoHomeActivity();

        if (isAppToken) {
            SpAcountUtil.build().put("UPLOAD_TOKEN", true);
        }

        getView().dismissLoaddingDialog();
    }

    /**
     * Work is posted to the main looper, so the view calls run on the UI thread even when this is
     * called from a background callback. Exceptions from posting are only printed.
     */
    private void loginFail() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    VoipCallUtil.build().signOut();
                    TwillioCallUtil.build().signOut();
                    // The Onvilio logout is skipped unless OnvilioManager.isReady() returns true.
                    if (OnvilioManager.isReady()) {
                        OnvilioManager.getInstance().logout();
                    }
                    VoipApplication.context.cleanUser();
                    getView().showToast("Network Error");
                    getView().dismissLoaddingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
