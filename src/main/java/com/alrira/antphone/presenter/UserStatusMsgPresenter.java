/*
 * Shows and edits the signed-in user's status message. init copies the stored message into the
 * view. changeMsg sends the edited text to the server only when it differs from the stored one. On
 * success it updates the in-memory entity, saves it, posts a UserRefreshEvent for other
 * subscribers and closes the view.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.view.view.UserStatusMsgView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserStatusMsgPresenter extends BasePresenter<UserStatusMsgView> {

    public UserStatusMsgPresenter(UserStatusMsgView view) {
        super(view);
    }

    public void init() {
        UserInfoEntity userInfoEntity = VoipApplication.context.getUserInfo();
        // With no user, the view is left unfilled.
        if (userInfoEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfoEntity.statusMsg)) {
            getView().showStatusMsg(userInfoEntity.statusMsg);
        }
    }

    /**
     * 修改状态信息
     */
    public void changeMsg() {
        // Requires a signed-in user, because entity is dereferenced below without a null check.
        UserInfoEntity entity = VoipApplication.context.getUserInfo();

        String msg = getView().getStatusMsg();
        // Non-empty text keeps its surrounding spaces: " hi " is sent as " hi ", while "   " is
        // sent as "".
        String trimMsg = msg.trim();
        // a whitespace-only message is sent as empty
        if (TextUtils.isEmpty(trimMsg)) {
            msg = trimMsg;
        }

        // TextUtils.equals matches two nulls. A stored null against an edited "" counts as a
        // change and is posted, while an unchanged message just closes the screen.
        if (TextUtils.equals(entity.statusMsg, msg)) {
            getView().finish();
        } else {
            getView().showLoaddingDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("statusMsg", msg);
            String url = UrlConfig.URL_USER_UPDATE;
            // A final copy is needed because msg is reassigned above and is captured by the
            // callback.
            final String updateMsg = msg;
            HttpUtil.build().doPostRequest(url, params, new HttpJsonCallback<BaseHttpResult>() {

                @Override
                public void onFail(ErrorMsg msg) {
                    // On failure only the dialog closes; the screen stays open and the stored
                    // message is unchanged.
                    getView().dismissLoaddingDialog();
                }

                @Override
                public void onSucc(BaseHttpResult result) {
                    getView().dismissLoaddingDialog();
                    // The local entity is updated only after the server has accepted the change.
                    entity.statusMsg = updateMsg;
                    DbUtil.save(entity);
                    EventBus.getDefault().post(new UserRefreshEvent());
                    getView().finish();
                }
            });
        }
    }


}
