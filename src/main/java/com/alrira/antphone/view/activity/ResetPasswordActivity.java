/*
 * First step of a password reset: the presenter fetches a captcha image URL, the user enters the
 * account and the captcha text, and a successful submit asks the backend for an SMS code and
 * moves on to SendSmsCodeActivity with the account. Tapping the image loads a new captcha.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.ResetPasswordPresenter;
import com.alrira.antphone.view.view.ResetPasswordView;
import com.bumptech.glide.Glide;

public class ResetPasswordActivity extends BaseActivity<ResetPasswordPresenter> implements ResetPasswordView {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    EditText etAccount;
    EditText etCode;
    ImageView ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getPresenter().getCode();
    }

    @Override
    protected void initView() {
        setTitleTxt(R.string.reset_password);
    }

    @Override
    protected ResetPasswordPresenter initPresenter() {
        return new ResetPasswordPresenter(this);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reset_code:
                getPresenter().getCode();
                break;
            case R.id.tv_reset_submit:
                getPresenter().submit();
                break;
        }
    }

    @Override
    public String getAccount() {
        return etAccount.getText().toString().trim();
    }

    @Override
    public void showCode(String code) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Glide.with(this).load(code).into(ivCode);
    }

    @Override
    public String getCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toCodeActivity() {
        SendSmsCodeActivity.launch(this, getAccount());
        finish();
    }
}
