/*
 * Full-screen incoming-call screen for several calling platforms. The static entry points start it
 * in a new task, with a source code and a platform code in the intent; isPlivo and getSDKPlatform
 * expose these to the presenter. The presenter is started in initView and fills the avatar and
 * numbers through the show methods. The buttons forward hang-up or answer and mark the call as
 * handled. If the screen closes without either, onDestroy asks the presenter to hang up. While the
 * screen is resumed, a proximity sensor drives a screen-off wake lock.
 */
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.presenter.CallInPresenter;
import com.alrira.antphone.utils.AppLifecycleHandler;
import com.alrira.antphone.utils.StatusBarUtils;
import com.alrira.antphone.view.view.CallInView;
import com.alrira.antphone.widget.DistanceSensor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CallInActivity extends BaseActivity<CallInPresenter> implements CallInView, DistanceSensor.DistanceSensorListener {
    private final static String KEY_SOURCE = "source";
    public final static String KEY_PLATFORM = "platform";
    /**
     * Source codes decide isPlivo and platform codes are returned by getSDKPlatform. When the
     * extra is missing, both fall back to the Twilio value.
     */
    private final static int SOURCE_PLIVO = 1, SOURCE_TWILLIO = 2, SOURCE_ONVILIO = 3;
    public final static int PLATFORM_PLIVO = 1, PLATFORM_TWILIO = 2, PLATFORM_ONVILIO = 3;
    ImageView ivHead;
    TextView tvFromnum;
    TextView tvTonum;

    private boolean isAnswer = false;
    private boolean isOperate = false;
    private DistanceSensor distanceSensor;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    private static final void launch(Context context, int source, int platform) {
        System.out.println("--------------launch.source.platform----------------" + source + ",platform=" + platform);
        Intent intent = new Intent(context, CallInActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_PLATFORM, platform);
        context.startActivity(intent);
    }

    public static void twillioCallIn(Context context) {
        launch(context, SOURCE_TWILLIO, PLATFORM_TWILIO);
    }

    public static void plivoCallIn(Context context) {
        launch(context, SOURCE_PLIVO, PLATFORM_PLIVO);
    }

    /**
     * Passes the Twilio source code with the Onvilio platform, so isPlivo is false and
     * getSDKPlatform returns 3.
     */
    public static void onvilioCallIn(Context context) {
        launch(context, SOURCE_TWILLIO, PLATFORM_ONVILIO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is in the background, the window turns the screen on and shows above the
        // lock screen.
        if (!AppLifecycleHandler.isApplicationInForeground())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_call_in);

        // Setup failures are swallowed, which can leave wakeLock or distanceSensor null. The null
        // checks in onResume, onPause, onPickupDetected and onDestroy allow for that.
        try {
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");

            distanceSensor = new DistanceSensor(this);
        } catch (Exception e) {

        }


    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        StatusBarUtils.setWindowStatusBarColor(this);
        getPresenter().init();
    }

    @Override
    protected CallInPresenter initPresenter() {
        return new CallInPresenter(this);
    }


    @Override
    public void showHead(String url) {
        // Round avatar that shows the default contact icon while loading and on error.
        RequestOptions options = new RequestOptions().centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(this).load(url).apply(options).into(ivHead);
    }

    @Override
    public void showFromNum(String num) {
        tvFromnum.setText(num);
    }

    @Override
    public void showToNum(String num) {
        // A null number clears the "to" line instead of formatting null into the string.
        if (tvTonum != null) {
            if (num != null)
                tvTonum.setText(getResources().getString(R.string.message_list_to, num));
            else
                tvTonum.setText("");
        }

    }

    /**
     * isOperate records that the user acted, so onDestroy does not hang up again. Answering also
     * sets isAnswer.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_handup:
                isOperate = true;
                getPresenter().handUp();
                break;
            case R.id.rl_handin:
                isAnswer = true;
                isOperate = true;
                getPresenter().answer();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("-------------------Onvilio.onDestroy----------------");
        // The call is hung up from here only when the screen closes with no user action, and the
        // wake lock is released only in that case.
        if (!isAnswer && !isOperate) {
            getPresenter().InDestroyHandUp();
            if (wakeLock != null && wakeLock.isHeld()) {
                // With reference counting off, one release frees the lock however many times it
                // was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    @Override
    public boolean isPlivo() {
        return getIntent().getIntExtra(KEY_SOURCE, SOURCE_TWILLIO) == SOURCE_PLIVO;
    }

    @Override
    public int getSDKPlatform() {
        return getIntent().getIntExtra(KEY_PLATFORM, PLATFORM_TWILIO);
    }


    /**
     * Back is ignored, so the call can only be ended through the buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listens only while the screen is resumed; onPause unregisters it.
        if (distanceSensor != null)
            distanceSensor.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (distanceSensor != null)
            distanceSensor.unRegister();
    }


    @Override
    public void onPickupDetected(boolean isPickedUp) {
        // Pickup acquires the proximity wake lock, which turns the screen off while something is
        // near the sensor, and the opposite event releases it. The isHeld checks keep acquire and
        // release from repeating.
        if (wakeLock == null)
            return;

        if (isPickedUp && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (!isPickedUp && wakeLock.isHeld()) {
            try {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
