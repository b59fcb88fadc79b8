package com.alrira.antphone.basemvp;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.StatusBarUtils;
import com.alrira.antphone.view.dialog.LoaddingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第一步：继承它，完成泛型的定义.
 * <p>
 * 第二步：复写initPresenter方法，完成Presenter的绑定.
 * <p>
 * 第三步：完成initView.
 * <p>
 * 第四部：去V层想使用的地方调用getPresenter.xxx方法.
 * <p>
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    private Unbinder mUnbinder;
    private T mPresenter;

    /**
     * 基类布局
     */
    private ViewGroup baseRootView;
    private FrameLayout flContent;

    /**
     * 基类 titlebar
     */
    private View vStatusBar;
    private View vTitleBar;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvSmallTitle;
    private TextView tvRight;
    /**
     * 网络状态栏
     */
    protected TextView tvNetworkState;

    protected abstract T initPresenter();


    private LoaddingDialog loddingDialog;

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏显示
    }



    @Override
    public void setContentView(int layoutResId) {
        View view = LayoutInflater.from(this).inflate(layoutResId, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        baseRootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        flContent = baseRootView.findViewById(R.id.fl_base_container);
        flContent.addView(view);//添加内容布局
        super.setContentView(baseRootView);
        initRootView();//初始化，自定义的titlebar
        mUnbinder = ButterKnife.bind(this);//绑定butterknife
        initView();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void initRootView() {
        vStatusBar = findViewById(R.id.v_base_statusbar);
        vTitleBar = findViewById(R.id.ll_base_bar);
        tvTitle = findViewById(R.id.tv_base_title);
        tvSmallTitle = findViewById(R.id.tv_base_title_small);
        tvLeft = findViewById(R.id.tv_base_back);
        tvRight = findViewById(R.id.tv_base_right);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvNetworkState = findViewById(R.id.tv_network_state);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        vStatusBar.setLayoutParams(layoutParams);
    }

    /**
     * 获取Presenter
     */
    public T getPresenter() {
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        return mPresenter;
    }

    /**
     * 设置标题title
     */
    public void setTitleTxt(int txt) {
        tvTitle.setText(txt);
    }

    public void setTitleTxt(String txt) {
        tvTitle.setText(txt);
    }

    public void setSmallTitleTxt(String txt){
        tvSmallTitle.setText(txt);
        tvSmallTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置Left
     */
    public void setLeftBtn(int txt) {
        tvLeft.setText(txt);
        tvLeft.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置Left
     */
    public void setLeftBtn(int txt, int icon) {
        tvLeft.setText(txt);
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置Right及按钮监听
     */
    public void setRightBtn(int txt, View.OnClickListener listener) {
        tvRight.setText(txt);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 设置Right及按钮监听
     */
    public void setRightBtnIcon(int icon, View.OnClickListener listener) {
        tvRight.setText("");
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvRight.setCompoundDrawables(drawable, null, null, null);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 隐藏标题栏
     */
    public void hiddenTitleBar() {
        baseRootView.removeView(vTitleBar);
    }

    /**
     * 状态网络
     */
    public void setTvNetworkState(int netStateCode) {
        StatusBarUtils.changeStatusBar(this, netStateCode, tvNetworkState, vStatusBar);
    }

    /**
     * 显示旋转框
     */
    public void showLoaddingDialog() {
        try {
            if (loddingDialog == null) {
                loddingDialog = new LoaddingDialog(this);
            }
            if (!loddingDialog.isShowing())
                loddingDialog.show();
        } catch (Exception e) {

        }
    }

    public void showLoaddingDialog(int count) {
    }

    /**
     * 关闭旋转框
     */
    public void dismissLoaddingDialog() {
        try {
            if (loddingDialog != null && loddingDialog.isShowing())
                loddingDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * 使用默认配置，不随系统字体大小变化
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        //禁止切换字体
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkRefreshEvent event){
        LogUtil.d(getLocalClassName() + "_onNetWorkChangeEvent,stateCode="+event.stateCode);
        setTvNetworkState(event.stateCode);
    }

}
