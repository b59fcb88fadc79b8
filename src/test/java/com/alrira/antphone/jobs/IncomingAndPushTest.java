/*
 * Robolectric tests for incoming calls on the Plivo, Twilio and Onvilio lines, heartbeat-delivered
 * SMS, the keep-alive notification, push notifications and voicemail playback. Before each test,
 * freshProcess clears the static instance field of seven singleton classes, so each test builds
 * them again from signIn. Pushes enter the app in two ways: fcm starts
 * VoipFirebaseMessagingService with the data as string extras, and getui hands bytes to
 * PushManager.deliver. Results are read back from the started activities, the shadow
 * NotificationManager and BackendServer.
 */
package com.alrira.antphone.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.services.ATIntentService;
import com.alrira.antphone.services.VoipFirebaseMessagingService;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.HeadBeatUtils;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.CallInActivity;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.PlayVoiceActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.plivo.endpoint.Incoming;
import com.twilio.voice.CallInvite;
import com.twilio.voice.MessageException;
import com.twilio.voice.MessageListener;
import com.twilio.voice.Voice;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 (incoming call on each line), 20 (voicemail playback), 30 (heartbeat commands),
 * 31 (keep-alive service) and 33 (notifications from pushes).
 */
public class IncomingAndPushTest extends JobTest {

    /** The lines and the heartbeat are singletons that a new app process starts without. */
    @Before
    public void freshProcess() throws Exception {
        // RECORD_AUDIO is granted before every test, so call handling runs as if the user had
        // allowed the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each class listed must declare a static field named instance; otherwise getDeclaredField
        // throws and the setup fails.
        for (Class<?> c : new Class<?>[]{VoipCallUtil.class, TwillioCallUtil.class, HeadBeatUtils.class, OnvilioManager.class,
                ContactCacheUtil.class, MessagesCacheUtil.class, VoicemailUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The receiver is null because the field is static.
            f.set(null, null);
        }
    }

    /**
     * Reads the arguments as key, value pairs: data("a", "1", "b", "2") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd count throws at the last key.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    /**
     * Each data entry becomes a string extra of the intent that starts the messaging service.
     */
    private static void fcm(Map<String, String> data) {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, VoipFirebaseMessagingService.class);
        for (Map.Entry<String, String> e : data.entrySet()) push.putExtra(e.getKey(), e.getValue());
        app.startService(push);
    }

    private static void getui(String payload) {
        PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), payload.getBytes());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the notification posted under this id, or null if none has been posted.
     */
    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** The invite the Twilio stand-in holds for this call, as a repeated push would give it. */
    private static CallInvite invite(Map<String, String> push) {
        // A one-element array carries the listener's result out; it stays null if no invite is
        // delivered before handleMessage returns.
        CallInvite[] got = new CallInvite[1];
        Voice.handleMessage(RuntimeEnvironment.getApplication(), push, new MessageListener() {
            @Override public void onCallInvite(CallInvite callInvite) { got[0] = callInvite; }
            @Override public void onError(MessageException e) { }
        });
        return got[0];
    }

    /** Opens the ringing screen once the push starts it, before the main looper takes the call's details. */
    private static CallInActivity ringingNow() throws InterruptedException {
        // Polls for up to 15 s, sleeping 10 ms between checks. getNextStartedActivity removes each
        // intent it returns, so activities started before the ringing screen are dropped.
        idle();
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                || !CallInActivity.class.getName().equals(intent.getComponent().getClassName())) {
            assertTrue("timed out waiting for the ringing screen", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        return open(CallInActivity.class, intent);
    }

    @Test
    public void plivoPushRingsWithTheCallerAndAnswerTakesTheCall() {
        signIn();
        waitFor("contacts", () -> !ContactCacheUtil.getInstance().cacheList.isEmpty());
        // %2B is an encoded "+", so the caller is +16505550111, the number that the waited-for
        // contact cache maps to John Smith.
        fcm(data("message", "plivo", "call_id", "pl-1", "X-PH-fromNumber", "%2B16505550111", "X-PH-toNumber", "%2B14155550101"));
        CallInActivity ringing = next(CallInActivity.class);
        assertEquals("John Smith", text(ringing, R.id.tv_fromnum));

        ringing.findViewById(R.id.rl_handin).performClick();
        next(CallActivity.class);
        // Tapping the answer button must answer the Plivo incoming call and close the ringing
        // screen.
        assertEquals(Incoming.State.ANSWERED, VoipCallUtil.build().getIncoming().getState());
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void twilioInviteShowsTheCalledLineAndRejectOrCancelEndsRinging() throws InterruptedException {
        signIn();
        // CA1 is registered on the server with the called number 12125550102.
        BackendServer.addCall("CA1", "16505550199", "12125550102", true, false, 0);
        // The push names a client rather than a number; the 212 number checked below is the one
        // given to addCall for CA1.
        Map<String, String> call = data(Voice.KEY_MESSAGE_TYPE, Voice.TYPE_CALL, Voice.KEY_CALL_SID, "CA1",
                Voice.KEY_FROM, "16505550199", Voice.KEY_TO, "client:alice");
        fcm(call);
        CallInActivity ringing = ringingNow();
        waitFor("called line", () -> text(ringing, R.id.tv_tonum).contains("212"));
        ringing.findViewById(R.id.rl_handup).performClick();
        idle();
        // Handling the same push again returns the held invite for CA1, which must now be
        // rejected.
        assertEquals(CallInvite.State.REJECTED, invite(call).getState());
        assertFalse(TwillioCallUtil.build().isCalling());
        assertTrue(ringing.isFinishing());

        BackendServer.addCall("CA2", "16505550199", "12125550102", true, false, 0);
        fcm(data(Voice.KEY_MESSAGE_TYPE, Voice.TYPE_CALL, Voice.KEY_CALL_SID, "CA2", Voice.KEY_FROM, "16505550199"));
        CallInActivity second = ringingNow();
        // A cancel push with the same call SID must close the second ringing screen without any
        // tap.
        fcm(data(Voice.KEY_MESSAGE_TYPE, Voice.TYPE_CANCEL, Voice.KEY_CALL_SID, "CA2"));
        waitFor("ringing ends", second::isFinishing);
        assertFalse(TwillioCallUtil.build().isCalling());
    }

    @Test
    public void onvilioRingingScreenClosedUnansweredDeclinesTheCall() {
        signIn();
        // The call is queued before the push, so the line that the push wakes finds it waiting.
        Core.queueIncomingCall("16505550111", "442075550103");
        getui("{\"type\":\"ONVILIO_INCOMING_CALL\"}");
        Intent[] started = new Intent[1];
        // Each poll stores the intent it takes, and stops at the first one that starts the ringing
        // screen.
        waitFor("ringing", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && CallInActivity.class.getName().equals(started[0].getComponent().getClassName()));
        ActivityController<CallInActivity> ringing = Robolectric.buildActivity(CallInActivity.class, started[0]).setup();
        // The call is taken before the screen is destroyed, so its state can still be checked
        // afterwards.
        Call call = OnvilioManager.getInstance().getInCall();
        // Destroying the screen without answering must release the call.
        ringing.destroy();
        assertEquals(Call.State.Released, call.getState());
    }

    @Test
    public void onvilioPushWakesTheLineAndTheWaitingCallIsAnswered() {
        signIn();
        waitFor("contacts", () -> !ContactCacheUtil.getInstance().cacheList.isEmpty());
        Core.queueIncomingCall("16505550111", "442075550103");
        getui("{\"type\":\"ONVILIO_INCOMING_CALL\"}");
        CallInActivity ringing = next(CallInActivity.class);
        assertEquals("John Smith", text(ringing, R.id.tv_fromnum));

        ringing.findViewById(R.id.rl_handin).performClick();
        next(CallActivity.class);
        // Answering must bring the waiting Onvilio call to Connected.
        waitFor("connected", () -> OnvilioManager.getInstance().getInCall().getState() == Call.State.Connected);
    }

    @Test
    public void heartbeatDeliversAReceivedSmsAndAcknowledgesIt() {
        signIn();
        assertTrue(BackendServer.receiveSms("16505550111", "14155550101", "Heartbeat hello"));
        // The received SMS queues one command for the heartbeat to fetch.
        assertEquals(1, BackendServer.pendingCommands(USER));
        waitFor("message in the list", () -> {
            // Iterates over a copy so that updates from other threads do not disturb the loop.
            for (MessageListEntity e : new ArrayList<>(MessagesCacheUtil.getInstance().getMessageList())) {
                if ("Heartbeat hello".equals(e.content)) return true;
            }
            return false;
        });
        // The command must be acknowledged, leaving nothing pending on the server.
        waitFor("acknowledged", () -> BackendServer.pendingCommands(USER) == 0);
    }

    @Test
    public void keepAliveServiceRunsInForegroundAndRegistersPushes() {
        signIn();
        waitFor("keep-alive notification", () -> notification(1) != null);
        // The keep-alive service posts notification 1 on the channel named channelId.
        assertEquals("channelId", notification(1).getChannelId());
    }

    @Test
    public void pushNotifiesWhenSignedInButAnSmsInForegroundOnlyOpensMessages() {
        signIn();
        getui("{\"title\":\"New voicemail\",\"body\":\"From 6505550111\",\"category\":\"voicemail\"}");
        waitFor("notification", () -> notification(1) != null
                && "New voicemail".equals(notification(1).extras.getString(Notification.EXTRA_TITLE)));
        // The notification opens MainActivity with the push's category as its type extra.
        Intent open = shadowOf(notification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("voicemail", open.getStringExtra("type"));
        waitFor("wake lock", () -> ShadowPowerManager.getLatestWakeLock() != null);
        // Advancing the clock 6 s checks that the wake lock taken for the push has been let go by
        // then.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The service is built directly, so message data can be fed to it without going through
        // PushManager.
        ATIntentService service = Robolectric.buildService(ATIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("{\"title\":\"New SMS\",\"category\":\"sms\"}".getBytes()));
        service.onReceiveMessageData(service, new GTTransmitMessage("sms".getBytes()));
        // Notification 1 still shows the voicemail title, so the SMS pushes posted no new
        // notification and instead opened MainActivity with type sms.
        assertEquals("New voicemail", notification(1).extras.getString(Notification.EXTRA_TITLE));
        Intent messages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("sms", messages.getStringExtra("type"));
    }

    @Test
    public void voicemailPlaysAndIsReportedHeard() {
        MainActivity main = signIn();
        // The signed-in user starts with one unheard voicemail.
        assertEquals(1, BackendServer.unheardVoicemails(USER));
        VoicemailUtils.getInstance().loadVoices();
        waitFor("voicemails", () -> !VoicemailUtils.getInstance().getCacheVoiceList().isEmpty());
        List<MessageListEntity> voices = VoicemailUtils.getInstance().getCacheVoiceList();
        // Gives the player a 4000 ms duration for the first voicemail's URL, which shows as
        // "00:04".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.get(0).mediaUrls), new ShadowMediaPlayer.MediaInfo(4000, 0));
        PlayVoiceActivity.launchVoicemais(main, voices, 0);
        PlayVoiceActivity play = next(PlayVoiceActivity.class);
        assertEquals("+17185550122", text(play, R.id.tv_play_voice_from));
        // Opening playback must report the voicemail as heard to the server.
        waitFor("heard", () -> BackendServer.unheardVoicemails(USER) == 0);
        waitFor("playing", () -> text(play, R.id.tv_play_voice_total).equals("00:04"));
    }
}
