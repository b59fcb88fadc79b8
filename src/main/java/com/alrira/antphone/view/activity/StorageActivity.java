/*
 * Shows the image cache size and its percentage, and lets the user clear the cache after
 * confirming a dialog. The clearing itself runs in GlideCacheUtil. When a GlideCleanEvent arrives,
 * the handler starts polling the cache size every 500 ms and refreshes both texts until the size
 * reads 0.0Byte. It then hides the loading dialog that was shown when the clear began.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.event.GlideCleanEvent;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.GlideCacheUtil;
import com.alrira.antphone.view.dialog.TipDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * 存储空间管理，缓存信息展示页面
 */
public class StorageActivity extends BaseActivity {
    TextView tvCache;
    TextView tvPercen;

    public static void launch(Context context) {
        Intent intent = new Intent(context, StorageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Message 0 refreshes the texts and reschedules itself; message 1 stops the polling by
     * removing any pending 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvCache.setText(GlideCacheUtil.getInstance().getCacheSize(StorageActivity.this));
                    tvPercen.setText(getResources().getString(R.string.glide_percen, GlideCacheUtil.getInstance().getPercen(StorageActivity.this)));
                    // Exact text match on the formatted size, ignoring case; any other text keeps
                    // polling, so a cache that takes 1.2 s to empty is checked about three times.
                    if (GlideCacheUtil.getInstance().getCacheSize(StorageActivity.this).equalsIgnoreCase("0.0Byte")) {
                        dismissLoaddingDialog();
                        handler.sendEmptyMessage(1);
                    } else {
                        // Removing pending 0 messages first keeps only one poll in flight, even if
                        // several events arrive.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
    }

    @Override
    protected void initView() {
        setTitleTxt("Storage");
        tvCache.setText(GlideCacheUtil.getInstance().getCacheSize(StorageActivity.this));
        tvPercen.setText(getResources().getString(R.string.glide_percen, GlideCacheUtil.getInstance().getPercen(StorageActivity.this)));
    }

    public void clear(View view) {
        if (view.getId() == R.id.tv_clear) {
            // Only builds and shows the dialog; nothing is cleared until its listener reports a
            // choice.
            DialogUtils.buildTipDialog(StorageActivity.this).setTitleTxt("Clean up the cache").setContextTxt("After clear the AlriRa cache, the old MMS message will lose the picture, please use this function carefully, thanks！").setBtn("Confirm", "Cancel").setListener(new TipDialog.OnDialotClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Only which 0 starts the clear; any other value leaves the cache as it is.
                    if (which == 0) {
                        showLoaddingDialog();
                        GlideCacheUtil.getInstance().clearImageAllCache(StorageActivity.this);
                    }
                }
            }).show();
        }

    }

    /**
     * 图片删除完成回调
     */
    @Subscribe
    public void onGliceCleanEvent(GlideCleanEvent event) {
        // Starts the first poll; the handler keeps polling until the cache reads empty.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
