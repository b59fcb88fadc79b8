/*
 * A password-recovery screen shell: launch opens it with no extras, while onCreate, initView and
 * initPresenter add no behaviour beyond BaseActivity.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.ForGotPasswordPresenter;
import com.alrira.antphone.view.view.ForGotPasswordView;

public class FotGotPasswordActivity extends BaseActivity<ForGotPasswordPresenter> implements ForGotPasswordView {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FotGotPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Calls only the base onCreate; no layout is set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected ForGotPasswordPresenter initPresenter() {
        // Returns null rather than a ForGotPasswordPresenter instance.
        return null;
    }
}
