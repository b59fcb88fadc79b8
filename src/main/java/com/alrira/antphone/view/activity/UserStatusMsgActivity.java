/*
 * Lets the user edit a status message and submit it. The presenter loads the current message
 * through init, which hands it back via showStatusMsg, and on Done it reads the text back via
 * getStatusMsg inside changeMsg. A text watcher keeps a "(n/50)" character count in tvMsgNum as
 * the user types.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.UserStatusMsgPresenter;
import com.alrira.antphone.view.view.UserStatusMsgView;

public class UserStatusMsgActivity extends BaseActivity<UserStatusMsgPresenter> implements UserStatusMsgView {

    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserStatusMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_msg);
    }

    @Override
    protected void initView() {
        setTitleTxt("Status Message");
        // Done hands all submission work to the presenter; the activity only supplies the text
        // through getStatusMsg.
        setRightBtn(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().changeMsg();
            }
        });


        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads the field rather than s. Empty text leaves len at 0, and
                // "hello" shows "(5/50)". The 50 is only displayed and is not enforced here.
                String msg = etMessage.getText().toString();
                int len = 0;
                if (!TextUtils.isEmpty(msg)) {
                    len = msg.length();
                }
                tvMsgNum.setText("(" + len + "/50)");
            }
        });

        // This is called after the watcher is attached, so the setText in showStatusMsg also
        // updates the counter.
        getPresenter().init();
    }

    @Override
    protected UserStatusMsgPresenter initPresenter() {
        // The activity passes itself as the UserStatusMsgView the presenter works with.
        return new UserStatusMsgPresenter(this);
    }

    @Override
    public void showStatusMsg(String msg) {
        etMessage.setText(msg);
    }

    @Override
    public String getStatusMsg() {
        return etMessage.getText().toString();
    }
}
