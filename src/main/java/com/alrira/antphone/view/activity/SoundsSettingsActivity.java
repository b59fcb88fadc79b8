/*
 * Shows the current send-sound and new-message-sound titles, and opens the inner settings page for
 * whichever row is tapped, passing the matching type extra. The titles are read from RingToneUtil
 * in initView and read again in onRestart, so a choice saved on the inner page appears on return.
 * This page uses no presenter.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.utils.RingToneUtil;

/**
 * 提示音设置页面
 */
public class SoundsSettingsActivity extends BaseActivity {
    TextView tvSend;
    TextView tvNew;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SoundsSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds_settings);
    }

    @Override
    protected void initView() {
        setTitleTxt("Sounds Settings");
        setText();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes on return from SoundsSettingsInnerActivity, because this activity is only
        // stopped, not recreated, while the inner page is on top.
        setText();
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_send:
                SoundsSettingsInnerActivity.launch(this, SoundsSettingsInnerActivity.INTENT_EXTRA_SEND);
                break;
            case R.id.rl_new:
                SoundsSettingsInnerActivity.launch(this, SoundsSettingsInnerActivity.INTENT_EXTRA_NEW);
                break;
        }
    }

    private void setText() {
        // The keys SEND and NEW select which stored sound title each TextView shows.
        tvSend.setText(RingToneUtil.build().getSoundsTitle("SEND", this));
        tvNew.setText(RingToneUtil.build().getSoundsTitle("NEW", this));
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
