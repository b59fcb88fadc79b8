/*
 * Call forwarding of one number: loads the current setting through the presenter, lets the user
 * switch forwarding on or off and enter the number to forward to, and saves from the title bar.
 * Switching it on without a number shows a tip instead of saving.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.presenter.CallForwardSettingInnerPresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.CallForwardSettingInnerView;
import com.suke.widget.SwitchButton;

/**
 * Shows and edits the forwarding setting of one number. The presenter answers through
 * setDetailInfo, saveSuccess, saveFail and showTip.
 */
public class CallForwardSettingInnerActivity extends BaseActivity<CallForwardSettingInnerPresenter> implements CallForwardSettingInnerView {
    TextView tvOwnNumber;
    EditText etForwardNumber;
    SwitchButton sbStatus;

    /**
     * Static and shared by every instance, so the last launch call or initView to run wins.
     * initView always replaces it with the copy parsed from the intent.
     */
    private static UserNumEntity userNumEntity;
    private static final String KEY_NUM_ENTITY = "numEntity";

    /**
     * The entity is handed over twice: once in the static field and once as JSON in the extra.
     * Only the JSON copy is what initView shows.
     */
    public static void launch(Context context, UserNumEntity numEntity) {
        userNumEntity = numEntity;
        Intent intent = new Intent(context, CallForwardSettingInnerActivity.class);
        intent.putExtra(KEY_NUM_ENTITY, JsonUtil.toJson(numEntity));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_forward_setting_inner);
    }

    @Override
    protected void initView() {
        // the number comes with the intent too, as the static is gone when the screen is recreated in a new process
        userNumEntity = JsonUtil.fromJson(getIntent().getStringExtra(KEY_NUM_ENTITY), UserNumEntity.class);
        setTitleTxt("Call Forwarding");
        // A present alias is followed by two spaces. For example, alias "Work" shows "Work  " plus
        // the formatted number, while a null or empty alias shows the number alone.
        String alias = TextUtils.isEmpty(userNumEntity.alias) ? "" : userNumEntity.alias + "  ";
        tvOwnNumber.setText(alias + userNumEntity.getFortmapNumber());
        // Each save shows the loading dialog first. saveSuccess and saveFail both dismiss it.
        setRightBtn(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoaddingDialog();
                // The field text is trimmed, so "  555 " is sent as "555". A checked switch sends
                // 1 and an unchecked one sends 0.
                getPresenter().save(etForwardNumber.getText().toString().trim(), sbStatus.isChecked() ? 1 : 0);
            }
        });

        // The current setting is requested for the number parsed above, and the presenter delivers
        // it to setDetailInfo.
        showLoaddingDialog();
        getPresenter().getCallForwardingDetail(userNumEntity);
    }

    @Override
    protected CallForwardSettingInnerPresenter initPresenter() {
        return new CallForwardSettingInnerPresenter(this);
    }

    @Override
    public void setDetailInfo(UserNumEntity entity) {
        // A null forward number shows an empty field. The cursor is placed after the text, and
        // only enabled == 1 turns the switch on.
        String number = entity.forwardNumber == null ? "" : entity.forwardNumber;
        etForwardNumber.setText(number);
        etForwardNumber.setSelection(number.length());
        sbStatus.setChecked(entity.enabled == 1);
    }

    @Override
    public void saveSuccess() {
        // On success the page closes and returns to the list of numbers.
        dismissLoaddingDialog();
        showToast("success");
        finish();
    }

    @Override
    public void saveFail() {
        // On failure the page stays open with the user's input, so saving can be tried again.
        dismissLoaddingDialog();
        showToast("Failed to save data");
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showTip() {
        // The dialog closes only when its listener reports button type 0; other types leave it
        // open.
        TipDialog tip = DialogUtils.buildTipDialog(this);
        tip.setTitleTxt("Tip")
                .setContextTxt("Please enter the number to forward calls to.")
                .setBtn("OK")
                .setListener(new TipDialog.OnDialotClickListener() {
                    @Override
                    public void onDialogClick(int type) {
                        if (type == 0) {
                            tip.dismiss();
                        }
                    }
                })
                .show();
    }
}
