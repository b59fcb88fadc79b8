/*
 * Runs one call screen. After RECORD_AUDIO is granted it places an outbound call or answers an
 * inbound one, and sends in-call controls (mute, keypad, speaker, hold, record, transfer, DTMF
 * digits) to VoipCallUtil, TwillioCallUtil or OnvilioManager. Which one is picked by the view's
 * getSDKPlatform() and isOut(). A single OnCallListener takes call-state callbacks from whichever
 * backend runs the call, updates the cached VoiceDetailEntity in VoiceCacheUtil, starts the
 * one-second TimerHandler loop and finishes the activity. Hold, record and transfer go out as an
 * HTTP request keyed by the backend's call id, except hold and resume on PLATFORM_ONVILIO, which
 * are done locally. The constructor registers with EventBus, and release() unregisters it and
 * stops the timer through isFinish.
 */
package com.alrira.antphone.presenter;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsAllEntity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.RecordEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DexterUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.OnCallListener;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoiceCacheUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.CallView;
import com.plivo.endpoint.Outgoing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallPresenter extends BasePresenter<CallView> {
    /**
     * Platform codes compared with CallView.getSDKPlatform() and UserNumEntity.platform. With any
     * other value, such as the 0 that the lookups below return on no match, the platform branches
     * in this class do nothing.
     */
    public static final int PLATFORM_PLIVO = 1;
    public static final int PLATFORM_TWILIO = 2;
    public static final int PLATFORM_ONVILIO = 3;

    /**
     * Millisecond timestamp string set when an outbound call starts. It is passed to
     * VoipCallUtil.mainCall and compared with RecordEntity.callId in onRecordChange.
     */
    private String outCallId;
    /**
     * Becomes true once an outbound call is answered. saveOutVoice stamps the end time and
     * duration only when it is set, so an unanswered outbound call leaves the heartbeat record
     * unchanged.
     */
    private boolean isOutCallPass;

    /**
     * Read by changeMute: true means the next tap mutes. It starts true so the first tap mutes.
     * openMute and closeMute set it directly, so mute stays in step after hold and resume.
     */
    private boolean muteOpen = true;
    private boolean keyPadOpen;
    private boolean speakerOpen;
    /**
     * holdOpen and recordOpen reflect the last hold or record action that succeeded. changeHold
     * and changeRecord read them to choose the opposite action.
     */
    private boolean holdOpen = false;
    private boolean recordOpen = false;

    /**
     * Set by release(). TimerHandler checks it first, so the self-reposting timer stops once the
     * screen is torn down.
     */
    private boolean isFinish;

    public CallPresenter(CallView callView) {
        super(callView);
        // Registration starts delivery of onRecordChange and onNetWorkChangeEvent. Because the
        // network subscriber is sticky, a NetWorkRefreshEvent posted earlier is delivered during
        // registration, so the view must already be usable here.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the user's own number equal to the view's from-number with '+' removed, and returns
     * that entry's platform. For example, '+15551234' matches an entry whose number is '15551234'.
     * Returns 0 when no entry matches.
     */
    public int getSDKPlatformFromNumber() {
        String fromNumber = getView().getFromNum();
        for (UserNumEntity userNumEntity : VoipApplication.context.getUserNumEntityList()) {
            if (!TextUtils.isEmpty(fromNumber)){
                fromNumber = fromNumber.replace("+","");
            }
            if (TextUtils.equals(userNumEntity.number, fromNumber)){
               return userNumEntity.platform;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getSDKPlatformFromNumber, but returns the matched entry's source, or 0 when
     * none matches.
     */
    public int getSource() {
        String fromNumber = getView().getFromNum();
        for (UserNumEntity userNumEntity : VoipApplication.context.getUserNumEntityList()) {
            if (!TextUtils.isEmpty(fromNumber)){
                fromNumber = fromNumber.replace("+","");
            }
            if (TextUtils.equals(userNumEntity.number, fromNumber)){
                return userNumEntity.source;
            }
        }
        return 0;
    }

    public void init(){
        String fromNumber = getView().getFromNum();
        for (UserNumEntity userNumEntity : VoipApplication.context.getUserNumEntityList()) {
            if (!TextUtils.isEmpty(fromNumber)){
                fromNumber.replace("+","");
            }
            TextUtils.equals(userNumEntity.number, fromNumber);
        }
        // The call starts only after RECORD_AUDIO is granted. If it is refused, the activity
        // closes without placing or answering anything. An exception thrown while asking is
        // caught, and the screen stays open with no call.
        try {
            DexterUtil.checkPermissions(getView().getContext(), new DexterUtil.OnCheckPermissionsListener() {
                @Override
                public void onSucc() {
                    // isOut() picks the direction: outbound dials a new call, inbound answers the
                    // one already ringing.
                    if (getView().isOut()){
                        outBoundCall();
                    }else{
                        inBoundCall();
                    }
                }

                @Override
                public void onFail() {
                    getView().getContext().finish();
                }
            }, Manifest.permission.RECORD_AUDIO);
        }catch (Exception e){ }
    }

    /**
     * 呼出拨号
     */
    private void outBoundCall() {
        try{
            String toNumber = getView().getNum();
            String fromNumber = getView().getFromNum();
            LogUtil.d("从号码====>" + fromNumber + ",打给====>" + toNumber);

            // userNumberId is the id of the user's number matching the from-number; when several
            // match, the last one wins. If none matches, it falls back to the default number's id,
            // and it stays empty when there is no default either.
            String userNumberId = "";
            for (UserNumEntity userNumEntity : VoipApplication.context.getUserNumEntityList()) {
                if (!TextUtils.isEmpty(fromNumber)){
                    fromNumber = fromNumber.replace("+","");
                }
                if (TextUtils.equals(userNumEntity.number, fromNumber)){
                    userNumberId ="" +  userNumEntity.id;
                }
            }
            if (TextUtils.isEmpty(userNumberId)){
                UserNumEntity defaultUserNumEntity = VoipApplication.context.getDefaultUserNumEntity();
                if (defaultUserNumEntity != null){
                    userNumberId = "" + defaultUserNumEntity.id;
                }
            }
            // A new VoiceDetailEntity replaces the cached recentDetail before dialing. Type 2 is
            // the same code voiceFunction sends for outbound calls. answerTime is filled in later
            // by onOutgoingCallAnswered, and the timer reads it from there.
            VoiceDetailEntity voiceDetailEntity = new VoiceDetailEntity();
            final long currentTime = System.currentTimeMillis();
            voiceDetailEntity.type = 2;
            voiceDetailEntity.toNumber = toNumber;
            voiceDetailEntity.fromNumber = fromNumber;
            voiceDetailEntity.createTime = currentTime;
            VoiceCacheUtil.getInstance().recentDetail = voiceDetailEntity;

            showNumInfo();

            // Taken after the detail's createTime, so the two timestamps can differ by a few
            // milliseconds.
            outCallId = ""+System.currentTimeMillis();
            System.out.println("-----------开始正式呼叫---------------"+fromNumber);
            // The platform comes from the view, not from getSDKPlatformFromNumber. For
            // PLATFORM_ONVILIO, if the manager is not ready, the listener's invalid-call path runs
            // directly and ends the screen.
            int sdkPlatform = getView().getSDKPlatform();
            if (sdkPlatform == PLATFORM_PLIVO){
                System.out.println("-------Plivo------呼叫--------");
                VoipCallUtil.build().mainCall(toNumber,outCallId,userNumberId, onCallListener);
            }else if (sdkPlatform == PLATFORM_TWILIO){
                System.out.println("-------Twilio------呼叫--------");
                // An access token is requested on every Twilio-platform outbound call, just before
                // callOut.
                TwillioCallUtil.build().retrieveAccessToken(null);
                TwillioCallUtil.build().callOut(toNumber,userNumberId, onCallListener);
            }else if (sdkPlatform == PLATFORM_ONVILIO){
                System.out.println("-------Onvilio------呼叫--------");
                if (OnvilioManager.isReady()){
                    OnvilioManager.getInstance().callOut(toNumber,SpConfigUtil.build().getString("ONVILIO_DOMAIN"),userNumberId,false, onCallListener);
                }else{
                    onCallListener.onOutgoingCallInvalid();
                }
            }
        }catch (Exception e){ }
    }

    /**
     * Sends DTMF digits to the active backend, on its outbound or inbound channel according to
     * isOut(). For an unknown platform the digits are dropped.
     */
    public void setDigits(String digits){
        int sdkPlatform = getView().getSDKPlatform();
        if (sdkPlatform == PLATFORM_PLIVO){
            boolean outGoing = getView().isOut();
            if (outGoing){
                VoipCallUtil.build().setOutDigits(digits);
            }else{
                VoipCallUtil.build().setInDigits(digits);
            }
        }else if (sdkPlatform == PLATFORM_TWILIO){
            boolean outGoing = getView().isOut();
            if (outGoing){
                TwillioCallUtil.build().setOutDigits(digits);
            }else{
                TwillioCallUtil.build().setInDigits(digits);
            }
        }else if (sdkPlatform == PLATFORM_ONVILIO){
            boolean outGoing = getView().isOut();
            if (outGoing){
                OnvilioManager.getInstance().setOutDigits(digits);
            }else{
                OnvilioManager.getInstance().setInDigits(digits);
            }
        }
    }

    /**
     * 呼入接听
     */
    private void inBoundCall() {
        showNumInfo();
        getView().getFromNum();
        getView().getNum();
        int sdkPlatform = getView().getSDKPlatform();
        if (sdkPlatform == PLATFORM_PLIVO){
            // Answering comes before attaching onCallListener, and from then on hang-up and reject
            // callbacks reach this presenter.
            VoipCallUtil.build().answer();
            VoipCallUtil.build().setOnCallListener(onCallListener);
        }else if (sdkPlatform == PLATFORM_TWILIO){
            TwillioCallUtil.build().answer();
            TwillioCallUtil.build().setOnCallListener(onCallListener);
        }else if (sdkPlatform == PLATFORM_ONVILIO){
            OnvilioManager.getInstance().callIn();
            OnvilioManager.getInstance().setOnCallListener(onCallListener);
        }
        // Requires VoiceCacheUtil.recentDetail to be set for the ringing call already; it is read
        // here without a null check. An exception at this point leaves the timer unstarted.
        VoiceDetailEntity recentDetail = VoiceCacheUtil.getInstance().recentDetail;
        recentDetail.voiceStatus = 1;
        recentDetail.answerTime = System.currentTimeMillis();
        // Answer time was just set, so the first tick shows zero seconds, and the loop then
        // reposts itself every second.
        timerHandler.sendEmptyMessage(0);
        // Once the call is live, the mute, keypad, hold, record and transfer controls are reset to
        // their closed state.
        getView().setMuteClose();
        getView().setKeyPadClose();
        getView().setHoldClose();
        getView().setRecordClose();
        getView().setTransferClose();
    }

    /**
     * One listener shared by all three backends. In the outgoing answered and invalid paths, view
     * updates are posted to the main looper, so those callbacks can run off the UI thread.
     */
    private OnCallListener onCallListener = new OnCallListener() {
        @Override
        public void onIncomingCall() {

        }

        @Override
        public void onIncomingCallHangup() {
            System.out.println("--------------------Onvilio.onIncomingCallHangup----------------------");
            // Inbound ending: relaunch the main screen if it is gone, post the duration save, then
            // finish this activity.
            goToMainActivityIfClosed();
            saveInVoice();
            getView().getContext().finish();
        }

        @Override
        public void onIncomingCallRejected() {
            System.out.println("--------------------Onvilio.onIncomingCallRejected----------------------");
            goToMainActivityIfClosed();
            saveInVoice();
            getView().getContext().finish();
        }

        @Override
        public void onIncomingDigitNotification(String s) {

        }

        @Override
        public void onLoadInCallInfo() {

        }

        @Override
        public void onOutgoingCall(Outgoing outgoing) {

        }

        @Override
        public void onOutgoingCallAnswered() {
            try{
                // Marks the call as answered so a later saveOutVoice records its duration.
                // answerTime restarts here, and the timer counts from this moment.
                isOutCallPass = true;
                if (VoiceCacheUtil.getInstance().recentDetail != null) {
                    VoiceCacheUtil.getInstance().recentDetail.answerTime = System.currentTimeMillis();
                    VoiceCacheUtil.getInstance().recentDetail.voiceStatus = 1;
                }
                // timerHandler is bound to the main looper, so this is safe to send from a backend
                // thread.
                timerHandler.sendEmptyMessage(0);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().setKeyPadClose();
                        getView().setMuteClose();
                        getView().setHoldClose();
                        getView().setRecordClose();
                        getView().setTransferClose();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOutgoingCallRejected() {
            // Rejected and hung-up outbound calls end the same way: post the save (which only
            // takes effect if the call was answered), relaunch main if needed, then finish.
            saveOutVoice();
            goToMainActivityIfClosed();
            getView().getContext().finish();
        }

        @Override
        public void onOutgoingCallHangup() {
            saveOutVoice();
            goToMainActivityIfClosed();
            getView().getContext().finish();
        }

        @Override
        public void onOutgoingCallInvalid() {
            // Called by backends and also directly by outBoundCall when PLATFORM_ONVILIO is not
            // ready. Clearing recentDetail makes the timer loop stop at its next tick instead of
            // reposting.
            saveOutVoice();
            try {
                getView().showTimer(String.valueOf(getView().getContext().getText(R.string.call_ended)));
                if (VoiceCacheUtil.getInstance().recentDetail != null) {
                    VoiceCacheUtil.getInstance().recentDetail = null;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().setKeyPadClose();
                        getView().setMuteClose();
                        getView().setHoldClose();
                        getView().setRecordClose();
                        getView().setTransferClose();
                    }
                });
                goToMainActivityIfClosed();
                getView().getContext().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * 展示号码信息
     * */
    private void showNumInfo() {
        // Shows the contact name when getNum() is in the contact cache, otherwise the formatted
        // number. The avatar is set only when the contact has an image. If anything fails, the
        // header is left as it was.
        try {
            String num = getView().getNum();
            ContactsListEntity contactInfo = ContactCacheUtil.getInstance().getContactByNum(num);
            if (contactInfo == null) {
                getView().showToNum(PhoneFormatUtils.getFormatPhoneNumber(num));
            } else {
                getView().showToNum(contactInfo.name);
            }
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.img)) {
                getView().showHeadImage(contactInfo.img);
            }
        } catch (Exception e) { }
    }

    //呼叫静音
    public void changeMute() {
        // Mutes or unmutes the active backend according to muteOpen, updates the button, then
        // flips muteOpen. For example, on an outbound call the first tap (muteOpen true) calls
        // outMute(true) and leaves muteOpen false, so the second tap unmutes.
        final int sdkPlatform = getView().getSDKPlatform();
        if (muteOpen) {
            getView().setMuteOpen();
            if (getView().isOut()){
                if (sdkPlatform == PLATFORM_PLIVO){
                    VoipCallUtil.build().outMute(true);
                }else if (sdkPlatform == PLATFORM_TWILIO){
                    TwillioCallUtil.build().outMute(true);
                }else if (sdkPlatform == PLATFORM_ONVILIO){
                    OnvilioManager.getInstance().outMute(true);
                }

            }else{
                if (sdkPlatform == PLATFORM_PLIVO){
                    VoipCallUtil.build().inMute(true);
                }else if (sdkPlatform == PLATFORM_TWILIO){
                    TwillioCallUtil.build().inMute(true);
                }else if (sdkPlatform == PLATFORM_ONVILIO){
                    OnvilioManager.getInstance().inMute(true);
                }

            }
        } else {
            getView().setMuteClose();
            if (getView().isOut()){
                if (sdkPlatform == PLATFORM_PLIVO){
                    VoipCallUtil.build().outMute(false);
                }else if (sdkPlatform == PLATFORM_TWILIO){
                    TwillioCallUtil.build().outMute(false);
                }else if (sdkPlatform == PLATFORM_ONVILIO){
                    OnvilioManager.getInstance().outMute(false);
                }
            }else{
                if (sdkPlatform == PLATFORM_PLIVO){
                    VoipCallUtil.build().inMute(false);
                }else if (sdkPlatform == PLATFORM_TWILIO){
                    TwillioCallUtil.build().inMute(false);
                }else if (sdkPlatform == PLATFORM_ONVILIO){
                    OnvilioManager.getInstance().inMute(false);
                }

            }
        }
        muteOpen = !muteOpen;
    }

    //呼叫静音打开
    public void openMute() {
        // Unmutes without changing the mute button. It runs after a successful HTTP resume, and it
        // sets muteOpen to true so the next tap mutes again.
        int sdkPlatform = getView().getSDKPlatform();
        if (getView().isOut()){
            if (sdkPlatform == PLATFORM_PLIVO){
                VoipCallUtil.build().outMute(false);
            }else if (sdkPlatform == PLATFORM_TWILIO){
                TwillioCallUtil.build().outMute(false);
            }else if (sdkPlatform == PLATFORM_ONVILIO){
                OnvilioManager.getInstance().outMute(false);
            }
        }else{
            if (sdkPlatform == PLATFORM_PLIVO){
                VoipCallUtil.build().inMute(false);
            }else if (sdkPlatform == PLATFORM_TWILIO){
                TwillioCallUtil.build().inMute(false);
            }else if (sdkPlatform == PLATFORM_ONVILIO){
                OnvilioManager.getInstance().inMute(false);
            }
        }
        muteOpen = true;
    }

    //呼叫静音关闭
    public void closeMute() {
        // Mutes without changing the mute button. It runs after a successful HTTP hold, and it
        // sets muteOpen to false so the next tap unmutes.
        int sdkPlatform = getView().getSDKPlatform();
        if (getView().isOut()){
            if (sdkPlatform == PLATFORM_PLIVO){
                VoipCallUtil.build().outMute(true);
            }else if (sdkPlatform == PLATFORM_TWILIO){
                TwillioCallUtil.build().outMute(true);
            }else if (sdkPlatform == PLATFORM_ONVILIO){
                OnvilioManager.getInstance().outMute(true);
            }
        }else{
            if (sdkPlatform == PLATFORM_PLIVO){
                VoipCallUtil.build().inMute(true);
            }else if (sdkPlatform == PLATFORM_TWILIO){
                TwillioCallUtil.build().inMute(true);
            }else if (sdkPlatform == PLATFORM_ONVILIO){
                OnvilioManager.getInstance().inMute(true);
            }
        }
        muteOpen = false;
    }

    //键盘
    public void changeKeypad() {
        // The button is updated from the old value. The flipped value then decides whether the
        // keypad or the call controls are shown.
        if (keyPadOpen) {
            getView().setKeyPadClose();
        } else {
            getView().setKeyPadOpen();
        }
        keyPadOpen = !keyPadOpen;

        if (keyPadOpen) {
            getView().showKeyPad();
        } else {
            getView().showOpereate();
        }
    }

    //扬声器
    public void changeSpeaker() {
        // The button follows the old value, and the flipped value drives the audio routing.
        if (speakerOpen) {
            getView().setSpeakerClose();
        } else {
            getView().setSpeakerOpen();
        }
        speakerOpen = !speakerOpen;
        setSpeakerphoneOn(speakerOpen);
    }

    //HOLD
    public void changeHold() {
        // holdOpen changes only when the action succeeds (at once for the ONVILIO local hold, in
        // onSucc for the HTTP path). After a failed request, the next tap tries the same action
        // again.
        if (holdOpen) {
            voiceFunction(2, null);
        } else {
            voiceFunction(1, null);
        }
    }

    //REC
    public void changeRecord() {
        // Record always goes through the HTTP request, including on PLATFORM_ONVILIO. recordOpen
        // changes only on success.
        if (recordOpen) {
            voiceFunction(4, null);
        } else {
            voiceFunction(3, null);
        }
    }

    //TRANSFER
    public void clickTransfer() {
        // Builds one dialog item per cached contact. Each item carries its list index as a string,
        // so clickContact can map the choice back to cacheList by position.
        List<ContactsListEntity> cacheList = ContactCacheUtil.getInstance().cacheList;
        if (cacheList == null || cacheList.size() == 0){
            ToastUtil.showToast("Contact list is empty!");
            return;
        }
        ArrayList<BottomListDialog.BottomListItem> itemList = new ArrayList<>();
        for (int i = 0; i < cacheList.size(); i++) {
            ContactsListEntity entity = cacheList.get(i);
            itemList.add(new BottomListDialog.BottomListItem(entity.name,""+i));
        }
        getView().showContacts(itemList);
    }

    public void clickContact(int chooseIndex){
        // chooseIndex must index the same cacheList that clickTransfer listed. If the cache
        // changed in between, it can point at another contact or be out of range.
        List<NumberEntity> numberEntities = ContactCacheUtil.getInstance().cacheList.get(chooseIndex).numbers;
        if (numberEntities == null || numberEntities.size() == 0){
            ToastUtil.showToast("Number list is empty");
            return;
        }
        ArrayList<BottomListDialog.BottomListItem> numberList = new ArrayList<>();
        for (int i = 0; i < numberEntities.size(); i++) {
            NumberEntity numberEntity = numberEntities.get(i);
            // Local numbers are formatted as stored. Others have the country code prepended first;
            // for example, countryCode 1 and number 5551234 are formatted from '15551234'.
            String numberText = numberEntity.isLocal ? PhoneFormatUtils.getFormatPhoneNumber(numberEntity.number) : PhoneFormatUtils.getFormatPhoneNumber(numberEntity.countryCode+""+numberEntity.number);
            // The item's last value is the formatted text with '+' and spaces removed, so '+1 555
            // 1234' becomes '15551234'.
            numberList.add(new BottomListDialog.BottomListItem(numberText+"("+numberEntity.getTypeText(VoipApplication.context)+")",""+i,numberText.replace("+","").replace(" ","")));
        }
        getView().showNumbers(ContactCacheUtil.getInstance().cacheList.get(chooseIndex).name,numberList);
    }

    public void clickNumber(String num){
        // Transfer is request type 5. num is sent as the toNumber parameter.
        voiceFunction(5,num);
    }

    /**
     * 设置是否打开扬声器
     * @param on
     */
    private void setSpeakerphoneOn(boolean on) {
        // Turning on only enables the speakerphone when it is off. Turning off also routes audio
        // to the earpiece, points the volume keys at the voice-call stream and sets MODE_IN_CALL.
        // release() relies on this to restore routing.
        AudioManager audioManager = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (on) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } else {
            if (audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            getView().getContext().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    //通话功能：1、hold 2、取消hold 3、录音 4、停止录音 5、转接
    private void voiceFunction(final int type, String num) {
        final int sdkPlatform = getView().getSDKPlatform();

        // The call id comes from the active backend for the current direction; both ONVILIO
        // directions use the same UUID. With no id, or an unknown platform, nothing is sent and no
        // toast is shown.
        String callSid;
        if (sdkPlatform == PLATFORM_PLIVO && getView().isOut()){
            callSid = VoipCallUtil.build().getOutCallId();
        }else if (sdkPlatform == PLATFORM_PLIVO && !getView().isOut()){
            callSid =  VoipCallUtil.build().getInCallId();
        }else if (sdkPlatform == PLATFORM_TWILIO && getView().isOut()){
            callSid =  TwillioCallUtil.build().getOutCallId();
        }else if (sdkPlatform == PLATFORM_TWILIO && !getView().isOut()){
            callSid = TwillioCallUtil.build().getInCallId();
        }else if (sdkPlatform == PLATFORM_ONVILIO && getView().isOut()){
            callSid =  OnvilioManager.getInstance().getCallUUID();
        }else if (sdkPlatform == PLATFORM_ONVILIO && !getView().isOut()){
            callSid =  OnvilioManager.getInstance().getCallUUID();
        }else{
            callSid = null;
        }
        if (callSid == null){
            return;
        }

        // On PLATFORM_ONVILIO, hold and resume are done locally and update state at once. Its
        // record and transfer actions, and every action on the other platforms, go to the server.
        if (sdkPlatform == PLATFORM_ONVILIO && type <= 2){
            if (type == 1){//hold
                getView().setHoldOpen();
                holdOpen = true;
                if (getView().isOut()){
                    OnvilioManager.getInstance().outPauseCall();
                }else{
                    OnvilioManager.getInstance().inPauseCall();
                }

            }else if (type == 2){
                getView().setHoldClose();
                holdOpen = false;
                if (getView().isOut()){
                    OnvilioManager.getInstance().outResumeCall();
                }else{
                    OnvilioManager.getInstance().inResumeCall();
                }
            }

        }else{
            // Path is URL_VOICEMAIL_FUNCTION/source/direction/callSid/type.htm, with direction 2
            // for outbound and 1 for inbound. For example, source 1, inbound, call id abc and type
            // 3 give .../1/1/abc/3.htm.
            StringBuffer sb = new StringBuffer(UrlConfig.URL_VOICEMAIL_FUNCTION).append("/").append(getView().getSource()).append("/").append(getView().isOut()?"2":"1").append("/").append(callSid).append("/").append(type).append(".htm");
            Map<String,Object> params = new HashMap<>();
            if (num != null){
                params.put("toNumber",num);
            }
            // platform is sent only when positive. toNumber is sent only for transfer, the only
            // caller that passes a number.
            if (sdkPlatform > 0){
                params.put("platform",sdkPlatform);
            }
            HttpUtil.build().doGetRequest(sb.toString(), params, new HttpJsonCallback<BaseHttpResult<ContactsAllEntity>>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onFail(ErrorMsg errorMsg) {
                    // Each type shows its own failure toast. No state flag or button changes, so
                    // the screen still shows the previous state.
                    if (type == 1) {
                        ToastUtil.showToast(R.string.keypad_hold_failure);
                    } else if (type == 2) {
                        ToastUtil.showToast(R.string.keypad_failure);
                    } else if (type == 3) {
                        ToastUtil.showToast(R.string.keypad_recording_failure);
                    } else if (type == 4) {
                        ToastUtil.showToast(R.string.keypad_stop_recording_failure);
                    } else if (type == 5) {
                        ToastUtil.showToast(R.string.keypad_transfer_failure);
                    }
                }

                @Override
                public void onSucc(BaseHttpResult<ContactsAllEntity> response) {
                    // A successful hold also mutes and a resume unmutes, so the microphone is
                    // closed while the call is held. Transfer (type 5) has no local effect on
                    // success.
                    if (type == 1) {
                        CallPresenter.this.getView().setHoldOpen();
                        closeMute();
                        holdOpen = true;
                    } else if (type == 2) {
                        CallPresenter.this.getView().setHoldClose();
                        openMute();
                        holdOpen = false;
                    } else if (type == 3) {
                        CallPresenter.this.getView().setRecordOpen();
                        recordOpen = true;
                    } else if (type == 4) {
                        CallPresenter.this.getView().setRecordClose();
                        recordOpen = false;
                    }
                }
            });
        }
    }

    /**
     * Single instance shared by the inbound answer path and onOutgoingCallAnswered. Each tick
     * reposts itself through this field.
     */
    private TimerHandler timerHandler = new TimerHandler();

    /**
     * Timer
     */
    class TimerHandler extends Handler {
        public TimerHandler() {
            // Bound to the main looper, so ticks and the view updates they make run on the UI
            // thread whichever thread sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (isFinish){
                    return;
                }
                long elapsed = 0;
                if (VoiceCacheUtil.getInstance().recentDetail != null) {
                    // Elapsed seconds are recomputed from answerTime on each tick rather than
                    // counted, so late delivery does not drift the display. For example, an answer
                    // 65,400 ms ago shows secToTime(65). The loop reposts only while recentDetail
                    // is set, so clearing it or setting isFinish stops it.
                    elapsed = (System.currentTimeMillis() - VoiceCacheUtil.getInstance().recentDetail.answerTime) / 1000;
                    getView().showTimer(getView().getContext().getResources().getString(R.string.call_timer, TimeUtil.secToTime((int) elapsed)));
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } catch (Exception e) { e.printStackTrace();}
        }
    }

    public void handUp() {
        // Hangs up through the active backend, then always relaunches main if needed, finishes the
        // activity and clears the calling flags. The saves for PLATFORM_PLIVO and PLATFORM_TWILIO
        // are posted to the main looper, so on the UI thread they run after this method returns,
        // whatever their order around the hang-up. The ONVILIO branch only hangs up.
        System.out.println("-----------进入挂断方法-----------"+getView().getSDKPlatform());
        if (getView().getSDKPlatform() == PLATFORM_PLIVO){
            if (getView().isOut()) {
                VoipCallUtil.build().outHangup();
                saveOutVoice();
            }else{
                saveInVoice();
                VoipCallUtil.build().inHangUp();
            }
        }else if (getView().getSDKPlatform() == PLATFORM_TWILIO){
            if (getView().isOut()) {
                TwillioCallUtil.build().outHangup();
                saveOutVoice();
            }else{
                saveInVoice();
                TwillioCallUtil.build().inHangUp();
            }
        }else if (getView().getSDKPlatform() == PLATFORM_ONVILIO){
            System.out.println("--------SOURCE_ONVILIO 挂断方法--------"+getView().isOut());
            if (getView().isOut()) {
                OnvilioManager.getInstance().outHangup();
            }else{
                OnvilioManager.getInstance().inHangUp();
            }
        }
        goToMainActivityIfClosed();
        getView().getContext().finish();
        setUnCalling();
    }

    private void goToMainActivityIfClosed(){
        // Activity.isDestroyed needs API 17, hence the version check. On older devices nothing is
        // launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (MainActivity.mainActivity == null || MainActivity.mainActivity.isDestroyed() || MainActivity.mainActivity.isFinishing()){
                MainActivity.launch(getView().getContext());
            }
        }
    }

    public  void saveOutVoice(){
        // Posted to the main looper, so the end time is taken when the runnable runs, not at the
        // call. For example, answerTime 10,000 and endTime 73,500 give totalSecond 63. This writes
        // the heartbeat record, not recentDetail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isOutCallPass && VoiceCacheUtil.getInstance().heartBeatVoiceRecord != null){
                    VoiceCacheUtil.getInstance().heartBeatVoiceRecord.endTime = System.currentTimeMillis();
                    int totalSecond = (int) ((VoiceCacheUtil.getInstance().heartBeatVoiceRecord.endTime - VoiceCacheUtil.getInstance().heartBeatVoiceRecord.answerTime) / 1000);
                    VoiceCacheUtil.getInstance().heartBeatVoiceRecord.totalSecond = totalSecond;
                }
            }
        });
    }

    public  void saveInVoice(){
        // Same as saveOutVoice but without the answered check, so inbound hang-ups and rejections
        // stamp the heartbeat record whenever one exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (VoiceCacheUtil.getInstance().heartBeatVoiceRecord != null){
                        VoiceCacheUtil.getInstance().heartBeatVoiceRecord.endTime = System.currentTimeMillis();
                        int totalSecond = (int) ((VoiceCacheUtil.getInstance().heartBeatVoiceRecord.endTime - VoiceCacheUtil.getInstance().heartBeatVoiceRecord.answerTime) / 1000);
                        VoiceCacheUtil.getInstance().heartBeatVoiceRecord.totalSecond = totalSecond;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        // Turns the speaker off and restores earpiece routing, stops the timer loop through
        // isFinish, and unregisters from EventBus. It undoes the registration made in the
        // constructor.
        setSpeakerphoneOn(false);
        isFinish = true;
        EventBus.getDefault().unregister(this);
    }

    public void setUnCalling(){
        // Clears the calling flag on the VoipCallUtil and TwillioCallUtil singletons.
        // OnvilioManager is not touched here.
        TwillioCallUtil.build().setUnCalling();
        VoipCallUtil.build().setUnCalling();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordChange(RecordEntity recordEntity) {
        // Runs handUp when a record event whose callId equals outCallId reports a hang-up, which
        // ends the screen through the normal hang-up path.
        if (TextUtils.equals(recordEntity.callId, outCallId) && recordEntity.isHandUp()) {
            handUp();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkRefreshEvent event) {
        LogUtil.d(getView().getClass().getSimpleName() + "_onNetWorkChangeEvent,stateCode="+event.stateCode);
        getView().setTvNetworkStateInCall(event.stateCode);
    }
}
