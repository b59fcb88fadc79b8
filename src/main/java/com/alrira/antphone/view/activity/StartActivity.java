/*
 * Splash screen that hides the title bar and asks StartPresenter where to go. The answer comes
 * back through goToHome, goToSignIn or goToWelCome, and each one starts the next activity and
 * finishes this one, so Back never returns here. The presenter can also show a cover, either from
 * a file path or from a drawable resource.
 */
package com.alrira.antphone.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.StartPresenter;
import com.alrira.antphone.view.view.StartView;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity<StartPresenter> implements StartView {
    ImageView ivCover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已在运行时被带到前台，直接关闭启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        getPresenter().init();
    }

    @Override
    protected StartPresenter initPresenter() {
        return new StartPresenter(this);
    }

    @Override
    public void goToHome() {
        MainActivity.launch(StartActivity.this);
        finish();
    }

    @Override
    public void goToSignIn() {
        SignInActivity.launch(StartActivity.this);
        finish();
    }

    @Override
    public void goToWelCome() {
        WelComeActivity.launch(this);
        finish();
    }

    @Override
    public void showCover(String path) {
        // decodeFile loads the whole image at full size; a path that cannot be decoded gives null,
        // which leaves the view without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ivCover.setImageBitmap(bitmap);
    }

    @Override
    public void showCover(int cover) {
        // The resource is set as the background, not as the image content the path overload uses.
        ivCover.setBackgroundResource(cover);
    }

    public int getStatusBarHeight() {
        //状态栏高度
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the id is not found, the result
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        System.out.println("-----------状态栏高度-----------" + result);
        return result;
    }
}
