/*
 * On init it asynchronously fetches the first page of blocked numbers, up to 100, from the server
 * and replaces the local BlockNumberEntity table with them. A failed request is ignored and leaves
 * the stored table as it was. It also reads the locally stored user profile for callers.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.BlockNumberEntity;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.view.view.MainView;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainView> {
    public MainPresenter(MainView view) {
        super(view);
    }

    public void init() {
        loadBlockNum();
    }

    @Override
    public void finish() {

    }

    private void loadBlockNum() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 100);
        String url = UrlConfig.URL_BLOCK_NUM_GET;
        HttpUtil.build().doGetRequest(url, params, new HttpJsonCallback<BaseHttpResult<PageEntity<BlockNumberEntity>>>() {
            @Override
            public void onSucc(BaseHttpResult<PageEntity<BlockNumberEntity>> data) {
                // A null page body stops here, so the previously stored blocked numbers stay
                // untouched.
                if (data.data == null) return;
                saveBlackNum(data.data.data);
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {

            }
        });
    }

    private void saveBlackNum(List<BlockNumberEntity> data) {
        // The table is cleared before the empty check, so a successful response with a null or
        // empty list removes all stored blocked numbers.
        DbUtil.clean(BlockNumberEntity.class);
        if (data == null || data.size() == 0) return;
        DbUtil.saveList(data);
    }

    public UserInfoEntity getUserInfo() {
        UserInfoEntity user = null;
        try {
            // Only the first stored row is used; the method returns null when none exists or when
            // the read throws.
            List<UserInfoEntity> list = SugarRecord.listAll(UserInfoEntity.class);
            if (list != null && list.size() > 0) {
                user = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
