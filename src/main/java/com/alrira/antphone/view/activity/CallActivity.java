/*
 * Shows the screen for one voice call, incoming or outgoing, and forwards each button press to
 * CallPresenter, while the presenter calls back through the CallView methods to repaint the mute,
 * hold, record, transfer, keypad and speaker buttons. The static launch helpers pack the number,
 * direction, source, platform and an optional caller number into Intent extras, and getNum, isOut,
 * getSource, getSDKPlatform and getFromNum read them back for the presenter. initView greys out
 * every button except the speaker until the presenter re-enables them. It then registers a
 * phone-state receiver that hangs up the in-app call when the device's telephony goes off-hook. A
 * proximity wake lock, toggled from DistanceSensor callbacks, turns the screen off while something
 * is near, and onDestroy releases the presenter, the receiver and the lock.
 */
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.CallPresenter;
import com.alrira.antphone.utils.AppLifecycleHandler;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.StatusBarUtils;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.CallView;
import com.alrira.antphone.widget.DistanceSensor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 用户打电话界面
 */
public class CallActivity extends BaseActivity<CallPresenter> implements CallView, DistanceSensor.DistanceSensorListener {
    /**
     * Intent extra keys; launch writes them and the CallView getters below read them back.
     */
    private static final String KEY_NUM="number";
    private static final String KEY_TYPE="type";
    private static final String KEY_SOURCE="source";
    private static final String KEY_FROM_NUM="fromNum";
    /**
     * Direction values for KEY_TYPE; isOut compares against TYPE_OUT and treats a missing extra as
     * TYPE_IN.
     */
    private static final int TYPE_IN=0;
    private static final int TYPE_OUT=1;
    /**
     * Source codes stored under KEY_SOURCE and returned by getSource for incoming calls.
     */
    private static final int SOURCE_PLIVO=1; //plivo来电
    private static final int SOURCE_TWILLIO=2; //twillio 来电
    private static final int SOURCE_ONVILIO=3; //onvilio 来电
    //拨打电话使用的sdk平台
    public static final String KEY_PLATFORM = "platform";
    /**
     * Values for KEY_PLATFORM; the phone-state receiver compares getSDKPlatform against these
     * three to choose which call helper to ask whether a call is in progress.
     */
    public static final int PLATFORM_PLIVO =1;
    public static final int PLATFORM_TWILIO =2;
    public static final int PLATFORM_ONVILIO =3;
    /**
     * Shared builder for the public launch helpers. fromNum is stored only when non-empty, so
     * getFromNum returns null both for incoming calls and for an empty caller number.
     */
    private static void launch(Context context, String fromNum, String to, int type, int source,int platform){
        Intent intent=new Intent(context,CallActivity.class);
        intent.putExtra(KEY_NUM,to);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_SOURCE,source);
        intent.putExtra(KEY_PLATFORM,platform);
        if (!TextUtils.isEmpty(fromNum))intent.putExtra(KEY_FROM_NUM,fromNum);
        System.out.println("----------启动呼叫电话Activity-----------");
        context.startActivity(intent);
    }

    /**
     * 启动呼出Activity
     */
    public static void launchOut(Context context,String fromNum,String to){
        // Outgoing calls store 0 as both source and platform; because isOut is then true,
        // getSource and getSDKPlatform ask the presenter instead of reading these two extras.
        launch(context,fromNum,to,TYPE_OUT,TYPE_IN,0);
    }

    /**
     * Incoming call: no caller number is stored, and the platform extra decides which helper the
     * phone-state receiver checks on an off-hook event.
     */
    public static void launchInTwilio(Context context,String number){
        launch(context,null,number,TYPE_IN,SOURCE_TWILLIO,PLATFORM_TWILIO);
    }

    public static void launchInPlivo(Context context,String number){
        launch(context,null,number,TYPE_IN,SOURCE_PLIVO,PLATFORM_PLIVO);
    }

    public static void launchInOnvilio(Context context,String number){
        launch(context,null,number,TYPE_IN,SOURCE_TWILLIO,PLATFORM_ONVILIO);
    }

    /**
     * Views bound from activity_call; the presenter callbacks that change button state check them
     * for null before touching them.
     */
    @BindView(R.id.tv_hidden)
    TextView tvHidden;
    @BindView(R.id.v_num_keypad)
    View vNumberKeyPad;
    @BindView(R.id.v_call_info)
    View vCallInfo;
    @BindView(R.id.iv_call_header)
    ImageView ivHeader;
    @BindView(R.id.tv_phone_number)
    TextView tvPhone;
    @BindView(R.id.iv_call_speeker)
    ImageView ivSpeeker;
    @BindView(R.id.tv_digits)
    TextView tvDigits;
    @BindView(R.id.tv_call_time)
    TextView tvTime;
    @BindView(R.id.iv_call_mute)
    ImageView ivMute;
    @BindView(R.id.iv_call_hold)
    ImageView ivHold;
    @BindView(R.id.iv_call_record)
    ImageView ivRecord;
    @BindView(R.id.iv_call_transfer)
    ImageView ivTransfer;
    @BindView(R.id.iv_call_keypad)
    ImageView ivKeypad;
    @BindView(R.id.rl_call_reset)
    RelativeLayout ivReset;

    @BindView(R.id.tv_network_state_incall)
    TextView tvNetworkStateInCall;
    /**
     * Proximity listener and the wake lock it drives; both stay null if creation in onCreate
     * throws, and every later use checks for that.
     */
    private DistanceSensor distanceSensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is not in the foreground, these window flags let the call screen show over
        // the lock screen and switch the display on.
        if (!AppLifecycleHandler.isApplicationInForeground())getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call);
        // Any failure while creating the sensor or wake lock is swallowed; the call screen then
        // runs without proximity screen-off.
        try {
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A proximity wake lock turns the screen off while it is held and the sensor reports
            // something near; onPickupDetected acquires and releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");
            distanceSensor = new DistanceSensor(this);
        }catch (Exception e){}
    }

    /**
     * Makes five call buttons unclickable and tints a copy of each closed icon with the disabled
     * colour; the speaker button is left untouched. Each button comes back through its setXxxOpen
     * or setXxxClose callback, which replaces the tinted icon and sets it clickable again.
     */
    private void initOperate() {
        ivKeypad.setClickable(false);
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.icon_call_keypad_close).mutate());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.oragle_disable));
        ivKeypad.setImageDrawable(wrappedDrawable);

        ivMute.setClickable(false);
        Drawable wrappedDrawable1 = DrawableCompat.wrap(getResources().getDrawable(R.drawable.icon_call_mute_close).mutate());
        DrawableCompat.setTint(wrappedDrawable1, getResources().getColor(R.color.oragle_disable));
        ivMute.setImageDrawable(wrappedDrawable1);

        ivHold.setClickable(false);
        Drawable wrappedDrawable2 = DrawableCompat.wrap(getResources().getDrawable(R.drawable.icon_call_hold_close).mutate());
        DrawableCompat.setTint(wrappedDrawable2, getResources().getColor(R.color.oragle_disable));
        ivHold.setImageDrawable(wrappedDrawable2);

        ivRecord.setClickable(false);
        Drawable wrappedDrawable3 = DrawableCompat.wrap(getResources().getDrawable(R.drawable.icon_call_record_close1).mutate());
        DrawableCompat.setTint(wrappedDrawable3, getResources().getColor(R.color.oragle_disable));
        ivRecord.setImageDrawable(wrappedDrawable3);

        ivTransfer.setClickable(false);
        Drawable wrappedDrawable4 = DrawableCompat.wrap(getResources().getDrawable(R.drawable.icon_call_transfer_close).mutate());
        DrawableCompat.setTint(wrappedDrawable4, getResources().getColor(R.color.oragle_disable));
        ivTransfer.setImageDrawable(wrappedDrawable4);
    }
    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        System.out.println("--------初始化来电界面---------");
        hiddenTitleBar();
        StatusBarUtils.setWindowStatusBarColor(this);
        // initOperate runs before the presenter's init(), so any button state the presenter sets
        // from then on replaces the greyed-out look.
        initOperate();
        getPresenter().init();
        //添加电话状态变化广播监听事件
        addPhoneListener();
    }

    private void addPhoneListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Priority only affects delivery order among receivers of ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceive, filter);
    }

    @Override
    protected CallPresenter initPresenter() {
        return new CallPresenter(this);
    }

    /**
     * One handler for every control: call buttons go straight to the presenter, while each keypad
     * key is sent to the presenter, appended to tvDigits and played as a tone. Both the keypad
     * icon and tvHidden call changeKeypad, so one opens the keypad and the other closes it again.
     */
    @OnClick({R.id.iv_call_mute,R.id.iv_call_hold,R.id.iv_call_record,R.id.iv_call_transfer,R.id.iv_call_keypad,R.id.tv_hidden,R.id.iv_call_speeker,R.id.rl_call_reset,
        R.id.rl_call_close,R.id.ll_num_1,R.id.ll_num_2,R.id.ll_num_3,R.id.ll_num_4,R.id.ll_num_5,R.id.ll_num_6,R.id.ll_num_7,R.id.ll_num_8,R.id.ll_num_9,R.id.ll_num_star,R.id.ll_num_0,R.id.ll_num_well})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.iv_call_hold:
                getPresenter().changeHold();
                break;
            case R.id.iv_call_mute:
                getPresenter().changeMute();
                break;
            case R.id.iv_call_transfer:
                getPresenter().clickTransfer();
                break;
            case R.id.iv_call_keypad:
                getPresenter().changeKeypad();
                break;
            case R.id.tv_hidden:
                getPresenter().changeKeypad();
                break;
            case R.id.iv_call_speeker:
                getPresenter().changeSpeaker();
                break;
            case R.id.iv_call_record:
                getPresenter().changeRecord();
                break;
            case R.id.rl_call_reset:
               resetCall();
                break;
            case R.id.rl_call_close:
                getPresenter().handUp();
                break;
            case R.id.ll_num_1:
                setDigits(1);
                playVoice(R.raw.m1);
                break;
            case R.id.ll_num_2:
                setDigits(2);
                playVoice(R.raw.m2);
                break;
            case R.id.ll_num_3:
                setDigits(3);
                playVoice(R.raw.m3);
                break;
            case R.id.ll_num_4:
                setDigits(4);
                playVoice(R.raw.m4);
                break;
            case R.id.ll_num_5:
                setDigits(5);
                playVoice(R.raw.m5);
                break;
            case R.id.ll_num_6:
                setDigits(6);
                playVoice(R.raw.m6);
                break;
            case R.id.ll_num_7:
                setDigits(7);
                playVoice(R.raw.m7);
                break;
            case R.id.ll_num_8:
                setDigits(8);
                playVoice(R.raw.m8);
                break;
            case R.id.ll_num_9:
                setDigits(9);
                playVoice(R.raw.m9);
                break;
            // The star and hash keys share the same tone resource.
            case R.id.ll_num_star:
                setDigits("*");
                playVoice(R.raw.mj);
                break;
            case R.id.ll_num_0:
                setDigits(0);
                playVoice(R.raw.m0);
                break;
            case R.id.ll_num_well:
                setDigits("#");
                playVoice(R.raw.mj);
                break;
        }
    }

    /**
     * Hides the reset bar, turns mute off in the presenter, then repaints the mute button as
     * closed, which also makes it clickable.
     */
    private void resetCall() {
        ivReset.setVisibility(View.GONE);
        getPresenter().closeMute();
        setMuteClose();
    }

    /**
     * Builds a new SoundPool on each key press, with up to 10 streams on the system stream.
     * Loading is asynchronous, so play is issued from the load-complete callback, because calling
     * it right after load could run before the sample is ready.
     */
    private void playVoice(int rawId) {
        SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        int music = sp.load(this, rawId, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
                // Plays the sample once at full left and right volume, priority 0, no loop, normal
                // rate.
                sp.play(music, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Used for * and #; the presenter gets the same text that is appended to the on-screen digits.
     */
    private void setDigits(String digits) {
        getPresenter().setDigits(digits);
        tvDigits.append(digits);
    }

    /**
     * Digit keys: for example 7 becomes "7" by string concatenation before it reaches the
     * presenter and tvDigits.
     */
    private void setDigits(int digits) {
        getPresenter().setDigits(digits+"");
        tvDigits.append(digits+"");
    }

    /**
     * Presenter callback for mute on: open icon and background, and it re-enables the click that
     * initOperate turned off.
     */
    @Override
    public void setMuteOpen() {
        if (ivMute!=null) {
            ivMute.setImageResource(R.drawable.icon_call_mute_open);
            ivMute.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
            ivMute.setClickable(true);
        }
    }

    /**
     * Mute off: closed icon and background; it is also clickable here, so either callback ends the
     * disabled state.
     */
    @Override
    public void setMuteClose() {
        if (ivMute!=null) {
            ivMute.setImageResource(R.drawable.icon_call_mute_close);
            ivMute.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
            ivMute.setClickable(true);
        }
    }

    /**
     * Hold on, following the same open pattern as mute.
     */
    @Override
    public void setHoldOpen() {
        if (ivHold!=null) {
            ivHold.setImageResource(R.drawable.icon_call_hold_open);
            ivHold.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
            ivHold.setClickable(true);
        }
    }

    /**
     * Hold off, following the same closed pattern as mute.
     */
    @Override
    public void setHoldClose() {
        if (ivHold!=null) {
            ivHold.setImageResource(R.drawable.icon_call_hold_close);
            ivHold.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
            ivHold.setClickable(true);
        }
    }

    /**
     * Record on; it uses the same open1 and close1 icon set that initOperate tints.
     */
    @Override
    public void setRecordOpen() {
        if (ivRecord!=null) {
            ivRecord.setImageResource(R.drawable.icon_call_record_open1);
            ivRecord.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
            ivRecord.setClickable(true);
        }
    }

    @Override
    public void setRecordClose() {
        if (ivRecord!=null) {
            ivRecord.setImageResource(R.drawable.icon_call_record_close1);
            ivRecord.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
            ivRecord.setClickable(true);
        }
    }

    /**
     * Transfer on; its click is what sends clickTransfer to the presenter.
     */
    @Override
    public void setTransferOpen() {
        if (ivTransfer!=null) {
            ivTransfer.setImageResource(R.drawable.icon_call_transfer_open);
            ivTransfer.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
            ivTransfer.setClickable(true);
        }
    }

    @Override
    public void setTransferClose() {
        if (ivTransfer!=null) {
            ivTransfer.setImageResource(R.drawable.icon_call_transfer_close);
            ivTransfer.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
            ivTransfer.setClickable(true);
        }
    }

    /**
     * Keypad on. showKeyPad and showOpereate switch the panels themselves; these two calls only
     * restyle the button.
     */
    @Override
    public void setKeyPadOpen() {
        if (ivKeypad!=null) {
            ivKeypad.setImageResource(R.drawable.icon_call_keypad_open);
            ivKeypad.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
            ivKeypad.setClickable(true);
        }
    }

    @Override
    public void setKeyPadClose() {
        if (ivKeypad!=null) {
            ivKeypad.setImageResource(R.drawable.icon_call_keypad_close);
            ivKeypad.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
            ivKeypad.setClickable(true);
        }
    }

    /**
     * The speaker callbacks only swap the icon and background; initOperate never disables this
     * button, so its clickability is left alone.
     */
    @Override
    public void setSpeakerOpen() {
        if (ivSpeeker!=null) {
            ivSpeeker.setImageResource(R.drawable.icon_call_speaker_open);
            ivSpeeker.setBackgroundResource(R.drawable.shape_call_btn_open_bg);
        }
    }

    @Override
    public void setSpeakerClose() {
        if (ivSpeeker!=null) {
            ivSpeeker.setImageResource(R.drawable.icon_call_speaker_close);
            ivSpeeker.setBackgroundResource(R.drawable.shape_call_btn_close_bg);
        }
    }

    /**
     * Opens a cancellable bottom list of contacts and passes back only the chosen position, so the
     * presenter must keep its list in the order it sent.
     */
    @Override
    public void showContacts(ArrayList<BottomListDialog.BottomListItem> data) {
        DialogUtils.buildBottomListDialog(this)
                .setTitleTxt("Select Contact")
                .setDataList(data)
                .setCanceledOnOutside(true)
                .isShowCancel(true)
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem data, int position) {
                        getPresenter().clickContact(position);
                    }
                })
                .show();
    }

    /**
     * Unlike showContacts, this passes back the chosen item's msg text rather than its index.
     */
    @Override
    public void showNumbers(String title, ArrayList<BottomListDialog.BottomListItem> data) {
        DialogUtils.buildBottomListDialog(this)
                .setTitleTxt(title)
                .setDataList(data)
                .setCanceledOnOutside(true)
                .isShowCancel(true)
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem data, int position) {
                        getPresenter().clickNumber(data.msg);
                    }
                })
                .show();
    }

    @Override
    public void showToNum(String number) {
        tvPhone.setText(number);
    }

    /**
     * The number stored by launch; null if the extra is absent.
     */
    @Override
    public String getNum() {
        return getIntent().getStringExtra(KEY_NUM);
    }

    /**
     * A missing extra defaults to TYPE_IN, so only an Intent built by launchOut makes this true.
     */
    @Override
    public boolean isOut() {
        return getIntent().getIntExtra(KEY_TYPE,TYPE_IN)==TYPE_OUT;
    }

    /**
     * Outgoing calls take their source from the presenter. Incoming calls read it from the Intent
     * and fall back to SOURCE_ONVILIO when the extra is absent.
     */
    @Override
    public int getSource() {
        System.out.println("-------getSource--------"+getIntent().getIntExtra(KEY_SOURCE,SOURCE_PLIVO));
        if (isOut())return getPresenter().getSource();
        return getIntent().getIntExtra(KEY_SOURCE,SOURCE_ONVILIO);
    }

    /**
     * Outgoing calls: the presenter derives the platform from the number. Incoming calls:
     * KEY_PLATFORM, with PLATFORM_ONVILIO as the fallback. The phone-state receiver relies on this
     * value to pick the helper it checks.
     */
    @Override
    public int getSDKPlatform() {
        if (isOut()) {
            return getPresenter().getSDKPlatformFromNumber();
        }else {
            return getIntent().getIntExtra(KEY_PLATFORM, PLATFORM_ONVILIO);
        }
    }

    /**
     * The presenter supplies text that is already formatted; it is shown as given.
     */
    @Override
    public void showTimer(String timeStr) {
        System.out.println("----------------Onvilio.showTime--------------"+timeStr);
        tvTime.setText(timeStr);
    }

    /**
     * The keypad and call-info panels are never shown together, and tvHidden, which closes the
     * keypad, is visible only while the keypad is.
     */
    @Override
    public void showKeyPad() {
        vNumberKeyPad.setVisibility(View.VISIBLE);
        vCallInfo.setVisibility(View.GONE);
        tvHidden.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOpereate() {
        vNumberKeyPad.setVisibility(View.GONE);
        vCallInfo.setVisibility(View.VISIBLE);
        tvHidden.setVisibility(View.GONE);
    }

    /**
     * Loads the avatar with Glide as a circle, showing the default contact icon while it loads and
     * again if the load fails.
     */
    @Override
    public void showHeadImage(String image) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(this).load(image).apply(options).into(ivHeader);
    }

    @Override
    public String getFromNum() {
        return getIntent().getStringExtra(KEY_FROM_NUM);
    }

    /**
     * Only these two state codes change the banner; any other code leaves it as it is.
     */
    @Override
    public void setTvNetworkStateInCall(int state) {
        switch (state){
            case NetWorkRefreshEvent.NORMAL_STATE_CODE:
                tvNetworkStateInCall.setVisibility(View.GONE);
                break;
            case NetWorkRefreshEvent.NOT_NAT_WORK_STATE_CODE:
                tvNetworkStateInCall.setVisibility(View.VISIBLE);
                tvNetworkStateInCall.setText(R.string.bad_network_state);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the presenter this activity as its context for dialogs and system services.
     */
    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Reacts to device telephony changes during an in-app call. Off-hook ends the in-app call only
     * if the helper for the current platform reports a call in progress; ringing and idle are only
     * logged.
     */
    private BroadcastReceiver phoneReceive=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state is read from TelephonyManager rather than from the broadcast's extras.
            switch (tm.getCallState()){
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.e("===========>通话中");
                    int sdkPlatform = getSDKPlatform();
                    if (sdkPlatform==PLATFORM_PLIVO&&VoipCallUtil.build().isCalling()){
                        getPresenter().handUp();
                    }else if(sdkPlatform ==PLATFORM_TWILIO&&TwillioCallUtil.build().isCalling()){
                        getPresenter().handUp();
                    }else {
                        if (sdkPlatform == PLATFORM_ONVILIO&&OnvilioManager.getInstance().isCalling()){
                            getPresenter().handUp();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.e("===========>正在响铃");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.e("===========>电话挂断");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Releases the presenter and stops phone-state updates. Reference counting is turned off
     * before release, so a single release frees the lock however many times it was acquired.
     */
    @Override
    protected void onDestroy() {
        System.out.println("----------------释放通话资源CallActivity.onDestroy----------------");
        getPresenter().release();
        unregisterReceiver(phoneReceive);
        super.onDestroy();
        if (wakeLock!=null&&wakeLock.isHeld()){
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
    }

    /**
     * The empty body swallows the back key, so back does not close the call screen; hanging up
     * goes through rl_call_close.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The sensor listens only while the activity is resumed; onPause unregisters it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (distanceSensor!=null){
            distanceSensor.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (distanceSensor!=null){
            distanceSensor.unRegister();
        }
    }

    /**
     * A near reading acquires the lock once and a far reading releases it. The isHeld checks stop
     * repeated readings from acquiring twice or releasing a lock that is not held, and errors on
     * release are ignored.
     */
    @Override
    public void onPickupDetected(boolean near) {
        if (wakeLock==null)return;
        if (near && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (!near && wakeLock.isHeld()) {
            try {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            } catch (Exception e) {}
        }
    }
}
