/*
 * Lets the user pick a sound and a vibration setting for either sent or new messages, chosen by
 * the type extra passed to launch. initView reads the type, sets the title, and wires the save
 * button and the list, then calls the presenter's init. The SoundsSettingsInnerView methods let
 * the presenter show or hide loading, fill the list, restore the selection and the vibration
 * switch, read them back when saving, and close the page.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.SoundsSettingsInnerPresenter;
import com.alrira.antphone.view.adapter.SoundsSettingsInnerAdapter;
import com.alrira.antphone.view.view.SoundsSettingsInnerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.suke.widget.SwitchButton;

import java.util.List;

/**
 * New/Send 提示音设置
 */
public class SoundsSettingsInnerActivity extends BaseActivity<SoundsSettingsInnerPresenter> implements SoundsSettingsInnerView {
    /**
     * Extra key whose value is either INTENT_EXTRA_SEND or INTENT_EXTRA_NEW.
     */
    public static final String INTENT_EXTRA_TYPE = "type";
    public static final String INTENT_EXTRA_SEND = "send";
    public static final String INTENT_EXTRA_NEW = "new";
    RecyclerView rvSounds;
    SwitchButton sbVibration;
    /**
     * Set from the intent in initView and null until then.
     */
    private String type = null;
    private SoundsSettingsInnerAdapter mAdapter;

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, SoundsSettingsInnerActivity.class);
        intent.putExtra(INTENT_EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds_settings_inner);
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
        // Any type other than send, including new, gets the New Message title.
        setTitleTxt(type.equals(INTENT_EXTRA_SEND) ? "Send Message" : "New Message");
        setRightBtn(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().saveSound();
            }
        });
        // Starts with no data; rows arrive later through setVoiceList.
        mAdapter = new SoundsSettingsInnerAdapter(null);
        rvSounds.setAdapter(mAdapter);
        //设置RecyclerView的布局管理器
        rvSounds.setLayoutManager(new LinearLayoutManager(this));
        rvSounds.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tap moves the selection, but only rows after the first play a preview, so
                // row 0 can be selected without sound.
                mAdapter.changeSelected(position);
                if (position > 0) {
                    mAdapter.play();
                }
            }
        });
        // Called last so the adapter already exists before the presenter can add data or set a
        // selection.
        getPresenter().init();
    }

    @Override
    public void setVoiceList(List<Ringtone> list) {
        // addData appends, so a second call adds rows after the existing ones instead of replacing
        // them.
        mAdapter.addData(list);
    }

    @Override
    protected SoundsSettingsInnerPresenter initPresenter() {
        return new SoundsSettingsInnerPresenter(this);
    }

    @Override
    public void dimissDialog() {
        dismissLoaddingDialog();
    }

    @Override
    public void showDialog() {
        showLoaddingDialog();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getSelectedPos() {
        // Converts the adapter row to an index that skips the first row: row 0 gives -1 and row 3
        // gives 2.
        return mAdapter.selectedPosition == 0 ? -1 : mAdapter.selectedPosition - 1;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setSelectItem(int pos) {
        // pos is an adapter row, like the click position, not the shifted index that
        // getSelectedPos returns.
        mAdapter.changeSelected(pos);
    }

    @Override
    public void setVibrateStatus(boolean isCheck) {
        sbVibration.setChecked(isCheck);
    }

    @Override
    public boolean getVibrateStatus() {
        return sbVibration.isChecked();
    }

}
