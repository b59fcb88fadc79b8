/*
 * Sign-in screen driven by SignInPresenter. On creation it runs a forced-update check and asks the
 * presenter for call lines. Every edit of the user name or password re-evaluates whether the
 * sign-in button is enabled. Sign-in starts from the button or the keyboard's Done action. The
 * presenter then uses initSDK to start the OnvilioManager service and gotoHomeActivity to replace
 * this screen. The back key is consumed, so this screen cannot be left that way.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.SignInPresenter;
import com.alrira.antphone.utils.CallLineUtils;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.view.view.SignInView;
import com.alrira.antphone.widget.wheelview.WheelItem;

import java.util.ArrayList;

public class SignInActivity extends BaseActivity<SignInPresenter> implements SignInView {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    /**
     * Clears the current task and starts a new one, so sign-in becomes the only activity in it.
     */
    public static void launchException(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * View fields set up by the layout binding for this screen.
     */
    EditText etUserName;

    EditText etPassword;

    TextView tvSignin;

    TextView tvSignup;

    TextView tvLocation;

    /**
     * Holds the last location sent by the presenter through showLocation; a pick in the location
     * dialog updates only the label, not this field.
     */
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // The update check and the call-line request run after the layout is set, on every
        // creation of this screen.
        VersionControlUtil.build().checkForcedUpdate(this);
        getPresenter().requestCallLine();
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        // Both fields use the same watcher logic, so the button state always reflects the current
        // text of both.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().updateSignBtnState();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().updateSignBtnState();
            }
        });

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard triggers sign-in; returning false leaves the
                // default handling of the action in place.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    getPresenter().signIn();
                }
                return false;
            }
        });
    }

    @Override
    protected SignInPresenter initPresenter() {
        return new SignInPresenter(this);
    }

    @Override
    public void setSigninBtnEnable(boolean isEnable) {
        tvSignin.setEnabled(isEnable);
    }

    @Override
    public String getUserName() {
        // Both user name and password are trimmed, so leading and trailing spaces never reach the
        // presenter.
        return etUserName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString().trim();
    }

    @Override
    public void gotoHomeActivity() {
        MainActivity.launch(SignInActivity.this);
        finish();
    }

    @Override
    public void initSDK() {
        // Starts OnvilioManager as a service, once the presenter calls this method.
        startService(new Intent(SignInActivity.this, OnvilioManager.class));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLocation(String location) {
        this.location = location;
        tvLocation.setText(this.location);
    }

    /**
     * Converts strings to wheel items in the same order; a null list yields an empty list.
     */
    private ArrayList<WheelItem> getWheelItems(ArrayList<String> list) {
        ArrayList<WheelItem> data = new ArrayList<>();
        if (list != null) {
            for (String s : list) {
                data.add(new WheelItem(s));
            }
        }
        return data;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_signin:
                getPresenter().signIn();
                break;
            case R.id.tv_signup:
                // Sign-up opens an in-app web page titled "Sign Up" instead of a native screen.
                WebViewActivity.launch(this,"Sign Up",
                        "https://console.provider.example/center/register.htm?signature=YOUR_SIGNATURE");
                break;
            case R.id.tv_sigin_forgot:
                goToForGotPassword();
                break;
            case R.id.tv_location:
                showSelectLocationDailgo();
                break;
        }
    }

    /**
     * The chosen location is written only to the label; the location field is not updated here.
     */
    private void showSelectLocationDailgo() {
        CallLineUtils.build().showSelectLocationDialog(this,
                new CallLineUtils.OnDialogDoneListener() {
                    @Override
                    public void onDialogDone(String location) {
                        tvLocation.setText(location);
                    }
                });
    }

    public void goToForGotPassword() {
        ResetPasswordActivity.launch(SignInActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
