/*
 * Shows a call record's phone number and time. The record travels as a serializable intent extra,
 * the presenter reads it through getEnity, and showPhoneNum and showTime put text into the two
 * bound views.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.presenter.CallInfoPresenter;
import com.alrira.antphone.view.view.CallInfoView;

public class ContactInfoActivity extends BaseActivity<CallInfoPresenter> implements CallInfoView {
    private static final String KEY_ENTITY = "entity";
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;

    public static void launch(Context context, VoiceListEntity entitiy) {
        Intent intent = new Intent(context, ContactInfoActivity.class);
        // getEnity reads this back with getSerializableExtra, so the entity is expected to travel
        // as Serializable.
        intent.putExtra(KEY_ENTITY, entitiy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        // init runs right after setContentView, so the layout exists before the presenter can call
        // showPhoneNum or showTime.
        getPresenter().init();
    }

    @Override
    protected void initView() {
        setTitleTxt(R.string.contact_info);
    }

    @Override
    protected CallInfoPresenter initPresenter() {
        return new CallInfoPresenter(this);
    }

    @Override
    public VoiceListEntity getEnity() {
        // Null when the activity was started without the entity extra.
        return (VoiceListEntity) getIntent().getSerializableExtra(KEY_ENTITY);
    }

    @Override
    public void showPhoneNum(String num) {
        tvPhone.setText(num);
    }

    @Override
    public void showTime(String time) {
        tvTime.setText(time);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
