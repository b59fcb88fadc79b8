/*
 * Runs the incoming-call screen for three calling SDKs, picked by the view's platform code (1
 * Plivo, 2 Twilio, 3 Onvilio). init reads the caller and called numbers from that SDK and shows a
 * contact name or formatted number, an alias for the called number and the contact picture. It
 * then registers one shared call listener, stores a type-1 record in VoiceCacheUtil and starts
 * ringing and vibrating. answer and handUp stop the alarm and finish the activity, as do a
 * rejected-call callback and a sticky EventBus hang-up event.
 */
package com.alrira.antphone.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.event.TWInCallHangeUpEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.AudioUtils;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.OnCallListener;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoiceCacheUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.view.CallInView;
import com.plivo.endpoint.Outgoing;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;

public class CallInPresenter extends BasePresenter<CallInView> {

    /**
     * Created by startAlarm and released by stopAlarm, which several exits may call.
     */
    private Vibrator vibrator;
    private MediaPlayer mMediaPlayer;

    /**
     * Raw numbers for the current call; fromNum goes to CallActivity on answer and toNum drives
     * the alias lookup.
     */
    private String fromNum;
    private String toNum;

    public static final String KEY_PLATFORM = "platform";
    /**
     * Matched against getSDKPlatform in init, handUp, InDestroyHandUp and answer; any other code
     * matches no branch, so nothing is set up, rejected or launched.
     */
    public static final int PLATFORM_PLIVO = 1;
    public static final int PLATFORM_TWILIO = 2;
    public static final int PLATFORM_ONVILIO = 3;

    public CallInPresenter(CallInView callInView) {
        super(callInView);
        // Registering lets onTwInCallHangeUpEvent receive events; because that subscriber is
        // sticky, a hang-up posted before this presenter existed is delivered as soon as it
        // registers.
        EventBus.getDefault().register(this);
    }

    public void init(){
        // Any exception, such as a decoding failure in initPlivo, is printed and swallowed, and
        // the rest of that path, including the listener and startAlarm, is skipped.
        try {
            int platform = getView().getSDKPlatform();
            System.out.println("-------CallInPresenter.init.platform--------:"+platform);
            if (platform == PLATFORM_PLIVO){
                initPlivo();
            } else if (platform == PLATFORM_TWILIO){
                initTwilio();
            } else if(platform == PLATFORM_ONVILIO){
                initOnvilio();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initOnvilio(){
        Call call = OnvilioManager.getInstance().getInCall();
        // Without a current Onvilio call, fromNum keeps its previous value, null on a fresh
        // presenter.
        if (call != null) {
            fromNum = call.getRemoteAddress().getUsername();
        }
        toNum = OnvilioManager.getInstance().getToNum();
        System.out.println(fromNum+"-------------------Onvilio.toNum-----------------"+ toNum);

        // A cached contact shows its name, otherwise the number is formatted; the picture below is
        // shown only when that contact has a non-empty img.
        ContactsListEntity cEntity = ContactCacheUtil.getInstance().getContactByNum(fromNum);
        if (cEntity == null){
            getView().showFromNum(PhoneFormatUtils.getFormatPhoneNumber(fromNum));
        } else {
            getView().showFromNum(cEntity.name);
        }
        // The alias replaces the called number only when the alias switch is on and the lookup
        // returns a non-empty string.
        if (AliasUtil.getInstance().isAliasSwitchOpen()&&AliasUtil.getInstance().getAliasWithNumber(toNum)!=null&&!AliasUtil.getInstance().getAliasWithNumber(toNum).isEmpty()) {
            getView().showToNum(AliasUtil.getInstance().getAliasWithNumber(toNum));
        } else {
            getView().showToNum(PhoneFormatUtils.getFormatPhoneNumber(toNum));
        }
        if(cEntity != null&&!TextUtils.isEmpty(cEntity.img)){
            getView().showHead(cEntity.img);
        }

        OnvilioManager.getInstance().setOnCallListener(onCallListener);

        // A type-1 record with the current time and caller is stored; onLoadInCallInfo later adds
        // toNumber to whatever record is stored there.
        VoiceDetailEntity entity = new VoiceDetailEntity();
        entity.createTime = System.currentTimeMillis();
        entity.fromNumber = fromNum;
        entity.type = 1;
        VoiceCacheUtil.getInstance().recentDetail = entity;
        startAlarm();
    }

    private void initTwilio(){
        fromNum = TwillioCallUtil.build().getFromNum();
        // Null or empty numbers skip the trim and reach the contact lookup and formatter as they
        // are.
        if (fromNum != null && !"".equals(fromNum)) {
            fromNum = fromNum.trim();
        }

        ContactsListEntity cEntity = ContactCacheUtil.getInstance().getContactByNum(fromNum);
        if (cEntity == null){
            getView().showFromNum(PhoneFormatUtils.getFormatPhoneNumber(fromNum));
        } else {
            getView().showFromNum(cEntity.name);
        }
        // The called number is cleared, then shown from toNum, which this path does not set;
        // onLoadInCallInfo on the listener registered below reads the Twilio called number and
        // redraws it.
        getView().showToNum(null);
        if (AliasUtil.getInstance().isAliasSwitchOpen()&&AliasUtil.getInstance().getAliasWithNumber(toNum)!=null&&!AliasUtil.getInstance().getAliasWithNumber(toNum).isEmpty()) {
            getView().showToNum(AliasUtil.getInstance().getAliasWithNumber(toNum));
        } else {
            getView().showToNum(PhoneFormatUtils.getFormatPhoneNumber(toNum));
        }
        if(cEntity != null&&!TextUtils.isEmpty(cEntity.img)){
            getView().showHead(cEntity.img);
        }

        TwillioCallUtil.build().setOnCallListener(onCallListener);

        VoiceDetailEntity entity = new VoiceDetailEntity();
        entity.createTime = System.currentTimeMillis();
        entity.fromNumber = fromNum;
        entity.type = 1;
        VoiceCacheUtil.getInstance().recentDetail = entity;
        startAlarm();
    }

    private void initPlivo() throws UnsupportedEncodingException {
        Map<String, String> dict = VoipCallUtil.build().getIncoming().getHeaderDict();
        if (dict!=null){
            // Both numbers come from the X-PH-fromNumber and X-PH-toNumber headers, URL-decoded as
            // UTF-8 and then trimmed.
            fromNum = URLDecoder.decode(dict.get("X-PH-fromNumber"), "utf-8");
            toNum = URLDecoder.decode(dict.get("X-PH-toNumber"), "utf-8");
            fromNum = fromNum.trim();
            toNum = toNum.trim();

            ContactsListEntity cEntity = ContactCacheUtil.getInstance().getContactByNum(fromNum);
            if (cEntity == null) {
                getView().showFromNum(PhoneFormatUtils.getFormatPhoneNumber(fromNum));
            } else {
                getView().showFromNum(cEntity.name);
            }
            if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(toNum) != null && !AliasUtil.getInstance().getAliasWithNumber(toNum).isEmpty()) {
                getView().showToNum(AliasUtil.getInstance().getAliasWithNumber(toNum));
            } else {
                getView().showToNum(PhoneFormatUtils.getFormatPhoneNumber(toNum));
            }
            if (cEntity != null && !TextUtils.isEmpty(cEntity.img)) {
                getView().showHead(cEntity.img);
            }
        }

        // With a null header map nothing is displayed, yet the listener, record and alarm are
        // still set up with the numbers as they were.
        VoipCallUtil.build().setOnCallListener(onCallListener);

        VoiceDetailEntity entity = new VoiceDetailEntity();
        entity.createTime = System.currentTimeMillis();
        entity.fromNumber = fromNum;
        entity.toNumber = toNum;
        entity.type = 1;
        VoiceCacheUtil.getInstance().recentDetail = entity;
        startAlarm();
    }

    /**
     * One listener object is handed to whichever SDK is active; the callbacks left empty do
     * nothing.
     */
    private OnCallListener onCallListener = new OnCallListener() {
        @Override
        public void onIncomingCall() {

        }

        @Override
        public void onIncomingCallRejected() {
            // The stop and finish are posted to the main looper so they run on the UI thread
            // whatever thread the SDK calls back on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopAlarm();
                    getView().getContext().finish();
                }
            });
        }

        @Override
        public void onIncomingCallHangup() {
            // A hang-up only silences the ring; the activity stays open.
            CallInPresenter.this.stopAlarm();
        }

        @Override
        public void onOutgoingCall(Outgoing outgoing) {
        }

        @Override
        public void onOutgoingCallAnswered() {

        }

        @Override
        public void onOutgoingCallRejected() {
            getView().getContext().finish();
        }

        @Override
        public void onOutgoingCallHangup() {
            getView().getContext().finish();
        }

        @Override
        public void onOutgoingCallInvalid() {
            getView().getContext().finish();
        }

        @Override
        public void onIncomingDigitNotification(String num) {
        }

        @Override
        public void onLoadInCallInfo() {
            // getToNum must be non-null, since trim is called on it; the alias rule is the same as
            // in init, and the stored record, if any, gets the same number.
            toNum = TwillioCallUtil.build().getToNum().trim();
            if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(toNum) != null && !AliasUtil.getInstance().getAliasWithNumber(toNum).isEmpty()) {
                getView().showToNum(AliasUtil.getInstance().getAliasWithNumber(toNum));
            } else {
                getView().showToNum(PhoneFormatUtils.getFormatPhoneNumber(toNum));
            }
            if (VoiceCacheUtil.getInstance().recentDetail!= null){
                VoiceCacheUtil.getInstance().recentDetail.toNumber = toNum;
            }
        }

    };

    private void startAlarm() {
        // Vibration and ringtone are checked separately, so both can run at once; any failure
        // getting or starting the vibrator is ignored.
        if (AudioUtils.isVibrate(getView().getContext())) {
            try {
                vibrator = (Vibrator) getView().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {1000, 1000, 1000, 1000}; // 停止 开启 停止 开启
                // A repeat index of 0 loops the whole pattern from its start until stopAlarm
                // cancels it.
                vibrator.vibrate(pattern, 0);
            } catch (Exception e) {
            }
        }

        if (AudioUtils.isNomal(getView().getContext())) {
            // The device's default ringtone plays on a loop that only release in stopAlarm ends.
            mMediaPlayer = MediaPlayer.create(getView().getContext(), getSystemDefultRingtoneUri());
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(
                getView().getContext(), RingtoneManager.TYPE_RINGTONE);
    }

    public void stopAlarm(){
        // The player is released and set to null, so a second call leaves it alone; the vibrator
        // is cancelled whenever it exists.
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handUp(){

        int platform = getView().getSDKPlatform();
        stopAlarm();
        if (platform == PLATFORM_PLIVO){
            VoipCallUtil.build().inReject();
        } else if (platform == PLATFORM_TWILIO){
            TwillioCallUtil.build().inReject();
        } else if (platform == PLATFORM_ONVILIO){
            OnvilioManager.getInstance().inReject();
        }
        // Activity.isDestroyed needs API 17, so only from JELLY_BEAN_MR1 up is MainActivity
        // started, and only when its static instance is missing, destroyed or finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (MainActivity.mainActivity == null || MainActivity.mainActivity.isDestroyed() || MainActivity.mainActivity.isFinishing()) {
                MainActivity.launch(getView().getContext());
            }
        }
        getView().getContext().finish();
        // Calling state is cleared on all three SDK helpers, whichever one handled the call.
        setUnCalling();
    }

    /**
     * Same steps as handUp, except that the activity is not finished.
     */
    public void InDestroyHandUp(){

        int platform = getView().getSDKPlatform();
        stopAlarm();
        if (platform == PLATFORM_PLIVO){
            VoipCallUtil.build().inReject();
        } else if (platform == PLATFORM_TWILIO){
            TwillioCallUtil.build().inReject();
        } else if (platform == PLATFORM_ONVILIO){
            OnvilioManager.getInstance().inReject();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (MainActivity.mainActivity == null || MainActivity.mainActivity.isDestroyed() || MainActivity.mainActivity.isFinishing()) {
                MainActivity.launch(getView().getContext());
            }
        }
        setUnCalling();
    }

    private void setUnCalling(){
        TwillioCallUtil.build().setUnCalling();
        VoipCallUtil.build().setUnCalling();
        OnvilioManager.getInstance().setUnCalling();
    }

    public void answer(){
        stopAlarm();
        int platform = getView().getSDKPlatform();
        if (platform == PLATFORM_PLIVO){
            CallActivity.launchInPlivo(getView().getContext(),fromNum);
        } else if(platform == PLATFORM_TWILIO){
            CallActivity.launchInTwilio(getView().getContext(),fromNum);
        } else if(platform == PLATFORM_ONVILIO){
            CallActivity.launchInOnvilio(getView().getContext(),fromNum);
        }

        // The activity finishes even when the platform code matched no launch.
        getView().getContext().finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTwInCallHangeUpEvent(TWInCallHangeUpEvent event){
        // The sticky event is removed first so a later registration does not receive it again;
        // then the screen closes and the alarm stops.
        EventBus.getDefault().removeStickyEvent(event);
        getView().getContext().finish();
        stopAlarm();
    }
}
