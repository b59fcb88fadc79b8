/*
 * Screen for entering a code during password reset. The user name arrives as an intent extra. The
 * submit click calls the presenter's commitCode, which reads the code and name back through
 * getCode and getUserName. The presenter reports results through showToast and ends the screen
 * through closeActivity.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.SendSmsCodePresenter;
import com.alrira.antphone.view.view.SendSmsCodeView;

public class SendSmsCodeActivity extends BaseActivity<SendSmsCodePresenter> implements SendSmsCodeView {

    private static final String KEY_USERNAME = "userName";

    public static void launch(Context context,String userName) {
        Intent intent = new Intent(context, SendSmsCodeActivity.class);
        intent.putExtra(KEY_USERNAME,userName);
        context.startActivity(intent);
    }

    /**
     * Bound to the et_acount view by the binding class.
     */
    EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_send);
    }

    @Override
    protected void initView() {
        setTitleTxt(R.string.reset_password);
    }

    @Override
    protected SendSmsCodePresenter initPresenter() {
        return new SendSmsCodePresenter(this);
    }

    /**
     * Called by the binding class when the submit view is clicked.
     */
    public void onViewClicked() {
        getPresenter().commitCode();
    }

    @Override
    public String getCode() {
        // Surrounding whitespace is trimmed, so " 1234 " becomes "1234".
        return etCode.getText().toString().trim();
    }

    @Override
    public String getUserName() {
        // Returns null when the screen was started without the extra.
        return getIntent().getStringExtra(KEY_USERNAME);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeActivity() {
        finish();
    }
}
