/*
 * Shows and edits the signed-in user's profile screen: name, status message, avatar, presence
 * status, alias switch and location. Work is handed to a MyProfilePresenter created in
 * initPresenter, and results come back through the MyProfileView callbacks, which write into the
 * bound views, finish the screen or stop a service. Taps arrive through onViewClick, which opens
 * another screen, shows a bottom-sheet or location dialog, or calls the presenter. Changing the
 * avatar is a chain: changeHead opens the picker, onActivityResult shrinks the crop and saves it
 * through saveBitmapFile, and only then asks the presenter to upload the file whose path
 * getHeadImage returns.
 */
package com.alrira.antphone.view.activity;

import android.os.Environment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.MyProfilePresenter;
import com.alrira.antphone.utils.CallLineUtils;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.MyProfileView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.suke.widget.SwitchButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileActivity extends BaseActivity<MyProfilePresenter> implements MyProfileView, SwitchButton.OnCheckedChangeListener {
    private static final String TAG = "MyProfileActivity";
    /**
     * These views are filled in by MyProfileActivity_ViewBinding. They are null until that binding
     * runs and null again after it is unbound.
     */
    ImageView ivInfoHead;
    TextView tvInfoName;
    TextView tvInfoContent;
    ImageView ivState;
    TextView tvState;
    SwitchButton switch_alias;
    TextView tvCallForwarding;
    TextView tvIvr;
    TextView tvGlobal;

    /**
     * Opens the screen with a plain explicit intent. No extras are passed, so the screen reads
     * nothing from its caller.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        // switch_alias must already be bound when setContentView returns, or this line throws a
        // NullPointerException.
        switch_alias.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {
        setTitleTxt("My Profile");
        // The top-right icon and the tv_system row both open the same notice page in
        // WebViewActivity.
        setRightBtnIcon(R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(MyProfileActivity.this, "Notice", "https://api.voip-app.example/app/view/notice.htm");
            }
        });
        // Starts the presenter once the title bar is set up. onUserRefreshEvent calls the same
        // method again to reload the screen.
        getPresenter().init();
    }

    @Override
    protected MyProfilePresenter initPresenter() {
        return new MyProfilePresenter(this);
    }

    /**
     * Branches on the view id for the ten views that MyProfileActivity_ViewBinding wires here. Any
     * other id matches no case and is ignored.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info_head:
                changeHead();
                break;
            case R.id.iv_msg_edit:
                UserStatusMsgActivity.launch(this);
                break;
            case R.id.rl_state:
                showStatusDialog();
                break;
            // Both settings rows open the same activity, which tells them apart by the
            // TYPE_FORWARD or TYPE_IVR argument.
            case R.id.tv_call_forwarding:
                CallForwardIVRSettingActivity.launch(this, CallForwardIVRSettingActivity.TYPE_FORWARD);
                break;
            case R.id.tv_ivr:
                CallForwardIVRSettingActivity.launch(this, CallForwardIVRSettingActivity.TYPE_IVR);
                break;
            case R.id.rl_global:
                showSelectLocationDailgo();
                break;
            case R.id.tv_general:
                AboutActivity.launch(this);
                break;
            case R.id.tv_set_sounds:
                SoundsSettingsActivity.launch(this);
                break;
            case R.id.tv_system:
                WebViewActivity.launch(this, "Notice", "https://api.voip-app.example/app/view/notice.htm");
                break;
            case R.id.tv_loginout:
                getPresenter().loginOut();
                break;
        }
    }

    /**
     * The location chosen in the dialog is written straight into tvGlobal by the callback.
     */
    private void showSelectLocationDailgo(){
        CallLineUtils.build().showSelectLocationDialog(this, new CallLineUtils.OnDialogDoneListener() {
            @Override
            public void onDialogDone(String newLocation) {
                tvGlobal.setText(newLocation);
            }
        });
    }

    private void changeHead() {
        // single selection, square crop; the result arrives with request code 188
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled, and only when the user confirmed. Cancelled
        // picks and other codes do nothing beyond the super call.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Single selection mode means only the first entry is read. Its cut path, the
                    // cropped file, is used rather than the original image.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LogUtil.e("====>" + selectList.get(0).getCutPath());
                    Bitmap bitmap = BitmapFactory.decodeFile(selectList.get(0).getCutPath());
                    final int THUMBNAIL_SIZE = 90;
                    // Scales the square crop to a 90 by 90 thumbnail with filtering. For example,
                    // a 1000 by 1000 crop becomes 90 by 90, which keeps the uploaded avatar small.
                    bitmap = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
                    boolean saved = saveBitmapFile(bitmap);
                    // The picker's cache is cleared after decoding and saving, whether or not the
                    // save succeeded.
                    PictureFileUtils.deleteCacheDirFile(this);
                    if (saved) {
                        // The upload is requested only once the file exists at the path that
                        // getHeadImage now returns.
                        getPresenter().uploadHeadImage();
                    } else {
                        showToast("Failed to save the image");
                    }
                }
                break;
        }
    }

    /**
     * Path of the last saved avatar. It is null until saveBitmapFile first runs, and getHeadImage
     * returns it.
     */
    private String imagePath;

    /**
     * 保存头像图片，写入失败时返回 false
     */
    public boolean saveBitmapFile(Bitmap bitmap) {
        // The path names a single file, not a folder, so every save overwrites the previous
        // avatar.
        imagePath = Environment.getExternalStorageDirectory() + "/voip_cache";


        File file = new File(imagePath);//将要保存图片的路径
        // try-with-resources closes the stream on both the success path and the failure path. The
        // JPEG is written at quality 100, so only the earlier 90-pixel scaling shrinks it.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showStatusDialog() {
        // The rows are listed as Available, Busy, Do Not Disturb, Invisible, which is not the
        // order of their codes. The codes are 1, 2, 3 and 0.
        List<BottomListDialog.BottomListItem> stateList = new ArrayList<>();
        BottomListDialog.BottomListItem available = new BottomListDialog.BottomListItem("Available", "1");
        BottomListDialog.BottomListItem invisible = new BottomListDialog.BottomListItem("Invisible", "0");
        BottomListDialog.BottomListItem busy = new BottomListDialog.BottomListItem("Busy", "2");
        BottomListDialog.BottomListItem doNotDisturb = new BottomListDialog.BottomListItem("Do Not Disturb", "3");
        stateList.add(available);
        stateList.add(busy);
        stateList.add(doNotDisturb);
        stateList.add(invisible);
        // The current status is captured when the dialog opens. It marks the selected row and also
        // skips picks that change nothing. For example, with useStatus "2", Busy is preselected:
        // tapping Busy returns early, while tapping Available sends "1" to changeState.
        final String code = VoipApplication.context.getUserInfo().useStatus;
        DialogUtils.buildBottomListDialog(this)
                .setTitleTxt("Status")
                .setDataList(stateList)
                .setSelectCode(code)
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem item, int position) {
                        if (TextUtils.equals(code, item.code)) {
                            return;
                        }
                        getPresenter().changeState(item.code);
                    }
                }).show();

    }

    private void showPlanDialog() {
        List<BottomListDialog.BottomListItem> stateList = new ArrayList<>();
        BottomListDialog.BottomListItem personal = new BottomListDialog.BottomListItem("Personal", "4");
        BottomListDialog.BottomListItem smallBusiness = new BottomListDialog.BottomListItem("Small Business", "1");
        BottomListDialog.BottomListItem employee = new BottomListDialog.BottomListItem("Employee", "2");
        stateList.add(personal);
        stateList.add(employee);
        stateList.add(smallBusiness);
        final String code = String.valueOf(VoipApplication.context.getUserInfo().type);
        DialogUtils.buildBottomListDialog(this)
                .setTitleTxt("Account Plan")
                .setDataList(stateList)
                .setSelectCode(code)
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem item, int position) {
                        if (TextUtils.equals(code, item.code)) {
                            return;
                        }
                        getPresenter().changeState(item.code);
                    }
                }).show();

    }

    @Override
    public void showUserName(String userName) {
        tvInfoName.setText(userName);
    }

    @Override
    public void showStatusMsg(String msg) {
        tvInfoContent.setText(msg);
    }

    @Override
    public void showHead(String head) {
        // Loads the image URL as a circle. The default head icon shows while it loads and if
        // loading fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(this).load(head).apply(options).into(ivInfoHead);
    }

    @Override
    public void showStateIcon(int resId) {
        ivState.setImageResource(resId);
    }

    @Override
    public void showStateTxt(String state) {
        tvState.setText(state);
    }

    @Override
    public void showAliasSwitch(boolean checked) {
        switch_alias.setChecked(checked);
    }

    @Override
    public void showLocation(String location) {
        tvGlobal.setText(location);

    }

    /**
     * EventBus delivers this on the main thread, so reloading can touch views directly. The whole
     * screen is reloaded through init instead of reading anything from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent event) {
        getPresenter().init();
    }

    @Override
    public void toSignIn() {
        System.out.println("--------#--------MyProfileActivity.toSignIn---------#--------");
        // Closes only this screen; it does not start a sign-in screen itself.
        finish();
    }

    @Override
    public String getHeadImage() {
        return imagePath;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged: " + isChecked);
        // Every switch change is forwarded with its new value. There is no comparison with the
        // stored setting here.
        getPresenter().changeAliasSwitch(isChecked);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void logoutOnvilio() {
        // Stops the OnvilioManager service by explicit intent. If that service is not running, the
        // call has no effect.
        stopService(new Intent(MyProfileActivity.this, OnvilioManager.class));
    }
}
