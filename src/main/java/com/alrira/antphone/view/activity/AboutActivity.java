/*
 * Shows the About screen: the app version, plus rows that open web pages, run an update check,
 * open permission settings, sync local contacts or show storage. AboutPresenter is created in
 * initPresenter and started from initView through init(). The version row calls checkUpdate() on
 * it. The presenter answers through the AboutView methods showVersionName, showIsLatestDialog,
 * showUpdateDialog and showToast. tvVersion and all click handling are wired by
 * AboutActivity_ViewBinding, so those bindings must be live before showVersionName writes text.
 */
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.CheckVersionEntity;
import com.alrira.antphone.presenter.AboutPresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.PermissionPageUtils;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.AboutView;

public class AboutActivity extends BaseActivity<AboutPresenter> implements AboutView {

    /**
     * Assigned by AboutActivity_ViewBinding and set back to null on unbind, so showVersionName
     * only works while bindings are live.
     */
    TextView tvVersion;

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all seven clickable row ids, because the binding looks each one
        // up as required.
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        setTitleTxt("General");
        // Hands control to the presenter, which reports back through the AboutView callbacks
        // below.
        getPresenter().init();
    }

    @Override
    protected AboutPresenter initPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(s);
    }

    /**
     * One handler shared by every bound row, dispatching on the view id; an id with no case does
     * nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_policy://隐私政策
                WebViewActivity.launch(this, "Privacy Directive", "https://api.app-vendor.example/app/view/licenses.htm");
                break;
            case R.id.tv_contactus://联系我们
                WebViewActivity.launch(this, "Contact Us", "https://api.app-vendor.example/app/view/contact.htm");
                break;
            case R.id.tv_about://关于我们
                WebViewActivity.launch(this, "About Us", "https://api.app-vendor.example/app/view/about.htm");
                break;
            case R.id.tv_version:
                // The loading dialog goes up before the check, so the user sees progress while the
                // presenter's answer is pending.
                showLoaddingDialog();
                getPresenter().checkUpdate();
                break;
            case R.id.tv_permission_setting:
                //权限设置
                try {
                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(getApplicationContext());
                    permissionPageUtils.jumpPermissionPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_sync_local_contact://同步本地通讯录
                SyncContactsActivity.launch(this);
                break;
            case R.id.tv_storage://存储
                StorageActivity.launch(this);
                break;
        }
    }

    @Override
    public void showVersionName(String version) {
        // R.string.app_version is a format string whose placeholder receives version; for example,
        // "1.2.0" fills that single slot.
        tvVersion.setText(String.format(getString(R.string.app_version), version));
    }

    @Override
    public void showIsLatestDialog() {
        // The anonymous listener captures tip so it can dismiss the dialog itself.
        TipDialog tip = DialogUtils.buildTipDialog(this);
        tip.setTitleTxt("New Version Update")
                .setContextTxt("The current version is the latest.")
                .setBtn("OK")
                .setListener(new TipDialog.OnDialotClickListener() {
                    @Override
                    public void onDialogClick(int type) {
                        // Only button type 0, the single OK button, closes the dialog; any other
                        // type leaves it showing.
                        if (type == 0) {
                            tip.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void showUpdateDialog(final CheckVersionEntity versionEntity) {
        final TipDialog tip = DialogUtils.buildTipDialog(this);
        tip.setTitleTxt("New Version Update")
                .setContextTxt("New version detected：" + VersionControlUtil.build().getFormatVersion(versionEntity.version))
                .setBtn("Update", "Cancel")
                .setListener(new TipDialog.OnDialotClickListener() {
                    @Override
                    public void onDialogClick(int type) {
                        // Dismisses on either button; type 0 is Update, the first label passed to
                        // setBtn, and it hands versionEntity.url to the system to open.
                        tip.dismiss();
                        if (type == 0) {
                            VersionControlUtil.build().openLinkBySystem(AboutActivity.this, versionEntity.url);
                        }
                    }
                }).show();
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
