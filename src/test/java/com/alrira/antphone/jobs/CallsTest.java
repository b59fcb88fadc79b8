/*
 * Drives the signed-in app through its calling screens: tab switching, keypad rules, the caller-ID
 * choice that decides which line (Plivo, Twilio or SIP) carries a call, in-call controls, recents
 * filtering, call-back and deletion, and call info. Each test starts from signIn() and moves on by
 * clicking views and idling the main looper. It then reads results from views, toasts, dialogs,
 * the shared VoipApplication state, or the SDK call objects that line() pulls out by reflection.
 * The helpers build on one another: dial types digits, presses call and returns the started
 * CallActivity, while hangUp closes it. The @Before step must finish before signIn, because it
 * grants the microphone permission and warms the Sugar schema.
 */
package com.alrira.antphone.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.TwillioCallUtil;
import com.alrira.antphone.utils.VoipCallUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.ContactInfoActivity;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.fragment.KeyPadFragment;
import com.alrira.antphone.view.fragment.VoicesFragment;
import com.alrira.antphone.widget.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orm.SugarRecord;
import com.plivo.endpoint.Outgoing;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8, 18, 19: main tabs, keypad and caller ID, outgoing calls on each line, in-call controls, call info, recents. */
public class CallsTest extends JobTest {
    /**
     * Index i holds the key for digit i, so type() maps a char c to KEYS[c - '0']. A non-digit
     * would fall outside 0..9 and throw.
     */
    private static final int[] KEYS = {R.id.ll_num_0, R.id.ll_num_1, R.id.ll_num_2, R.id.ll_num_3, R.id.ll_num_4,
            R.id.ll_num_5, R.id.ll_num_6, R.id.ll_num_7, R.id.ll_num_8, R.id.ll_num_9};

    @Before
    public void grantMicrophoneAndOpenDatabase() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Sugar builds its schema on first use by loading every app class; in a fresh JVM that takes
        // longer than a sign-in may wait, so it is done before the clock starts.
        SugarRecord.count(UserNumEntity.class);
    }

    /**
     * Clicks the tab, then checks both the activity's current tab index and that the fragment
     * tagged main_tab_<index> is visible. Callers cast the returned fragment.
     */
    private static Fragment tab(MainActivity main, int id, int index) {
        main.findViewById(id).performClick();
        idle();
        assertEquals(index, main.getCurrentTab());
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
        assertTrue(shown.isVisible());
        return shown;
    }

    private static KeyPadFragment keypad(MainActivity main) {
        return (KeyPadFragment) tab(main, R.id.tv_main_tab_keypad, MainActivity.TAB_KEYPAD);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses one key per character, for example "650" presses KEYS[6], KEYS[5] and KEYS[0],
     * idling after each.
     */
    private static void type(KeyPadFragment pad, String digits) {
        for (char c : digits.toCharArray()) {
            click(pad.getView(), KEYS[c - '0']);
        }
    }

    /**
     * Returns the CallActivity that the call button started, via next().
     */
    private static CallActivity dial(KeyPadFragment pad, String digits) {
        type(pad, digits);
        click(pad.getView(), R.id.iv_keypad_call);
        return next(CallActivity.class);
    }

    /** Picks a row of the bottom list dialog now showing. */
    private static void pick(int row) {
        // The dialog must have closed after the tap, which shows the row was taken as a choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(R.id.rv_bottom_list), row);
        assertFalse(dialog.isShowing());
    }

    private static String text(Object root, int id) {
        // Works on an Activity or a View root; any other object fails with a ClassCastException.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The call object a line keeps privately; the tests look at what reached the line. */
    @SuppressWarnings("unchecked")
    private static <T> T line(Object util, String field) {
        try {
            Field f = util.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(util);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void hangUp(CallActivity call) {
        click(call.getWindow().getDecorView(), R.id.rl_call_close);
        // The close button must already have started finishing. The helper then calls finish and
        // idles before the test goes on.
        assertTrue(call.isFinishing());
        call.finish();
        idle();
    }

    @Test
    public void keypadDialsOnDefaultPlivoLineAndHangsUp() {
        MainActivity main = signIn();
        assertTrue(tab(main, R.id.tv_main_tab_recents, MainActivity.TAB_RECENTS) instanceof VoicesFragment);
        tab(main, R.id.tv_main_tab_contacts, MainActivity.TAB_CONTACTS);
        KeyPadFragment pad = keypad(main);
        // The default caller ID is the first number, 14155550101, so its area code 415 shows.
        assertTrue(text(pad.getView(), R.id.tv_fromnum).contains("415"));

        CallActivity call = dial(pad, "6505550111");
        // A 10-digit number gets a leading 1 (6505550111 becomes 16505550111), and the pad is
        // cleared once the call starts.
        assertEquals("16505550111", call.getNum());
        assertEquals("14155550101", call.getFromNum());
        assertEquals(CallActivity.PLATFORM_PLIVO, call.getSDKPlatform());
        assertEquals("", pad.getCallNum());
        // A non-empty call timer is taken as the sign that the call was answered.
        waitFor("Plivo answer", () -> text(call, R.id.tv_call_time).length() > 0);
        Outgoing out = line(VoipCallUtil.build(), "outgoing");
        assertEquals("16505550111", out.getToContact());
        // The header carries the id of the first user number, the default caller line.
        assertEquals(String.valueOf(VoipApplication.context.getUserNumEntityList().get(0).id), out.getHeaders().get("X-PH-callerNumberId"));
        assertTrue(VoipCallUtil.build().isCalling());

        hangUp(call);
        assertEquals(Outgoing.State.ENDED, out.getState());
        assertFalse(VoipCallUtil.build().isCalling());
    }

    @Test
    public void callerIdChoiceSendsTheCallOverTwilioAndSip() {
        KeyPadFragment pad = keypad(signIn());
        click(pad.getView(), R.id.tv_fromnum);
        // Row 1 makes 12125550102 the default, and its calls then go over Twilio.
        pick(1);
        assertEquals("12125550102", VoipApplication.context.getDefaultUserNumEntity().number);
        assertTrue(text(pad.getView(), R.id.tv_fromnum).contains("212"));

        CallActivity call = dial(pad, "7185550122");
        assertEquals(CallActivity.PLATFORM_TWILIO, call.getSDKPlatform());
        waitFor("Twilio answer", () -> TwillioCallUtil.build().getOutCallId() != null);
        com.twilio.voice.Call twilio = line(TwillioCallUtil.build(), "outCall");
        assertEquals("17185550122", twilio.getTo());
        hangUp(call);
        assertFalse(TwillioCallUtil.build().isCalling());

        // a sender number given with "+" still finds its own line, source and id, not the default's
        CallActivity.launchOut(pad.getActivity(), "+14155550101", "16505550111");
        CallActivity plivo = next(CallActivity.class);
        assertEquals(CallActivity.PLATFORM_PLIVO, plivo.getSDKPlatform());
        // Looked up by the number without "+", the source is that of 14155550101's line.
        assertEquals(1, plivo.getSource());
        waitFor("Plivo answer", () -> text(plivo, R.id.tv_call_time).length() > 0);
        Outgoing out = line(VoipCallUtil.build(), "outgoing");
        assertEquals(String.valueOf(VoipApplication.context.getUserNumEntityList().get(0).id), out.getHeaders().get("X-PH-callerNumberId"));
        hangUp(plivo);

        click(pad.getView(), R.id.tv_fromnum);
        pick(2);
        // Row 2 picks the SIP line. 02071234567 becomes 442071234567: the leading 0 is dropped and
        // 44 put in front.
        call = dial(pad, "02071234567");
        assertEquals("442071234567", call.getNum());
        assertEquals(CallActivity.PLATFORM_ONVILIO, call.getSDKPlatform());
        waitFor("SIP answer", () -> OnvilioManager.getInstance().getCallUUID() != null);
        org.linphone.core.Call sip = line(OnvilioManager.getInstance(), "outCall");
        assertEquals("442071234567", sip.getRemoteAddress().getUsername());
        // Hold is pressed only once the SIP call is Connected, and the call must then be Paused.
        waitFor("SIP connected", () -> sip.getState() == org.linphone.core.Call.State.Connected);
        click(call.getWindow().getDecorView(), R.id.iv_call_hold);
        assertEquals(org.linphone.core.Call.State.Paused, sip.getState());
        hangUp(call);
        assertFalse(OnvilioManager.getInstance().isCalling());
    }

    @Test
    public void keypadRulesBeforeACall() {
        KeyPadFragment pad = keypad(signIn());
        // Four digits are refused with a tip dialog, whose first button clears the pad.
        type(pad, "1234");
        click(pad.getView(), R.id.iv_keypad_call);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        click(tip.getWindow().getDecorView(), R.id.tv_tip_btn_first);
        assertEquals("", pad.getCallNum());

        // A "*" makes the number invalid: a toast is shown and the digits stay on the pad.
        type(pad, "12345678");
        click(pad.getView(), R.id.ll_num_star);
        click(pad.getView(), R.id.iv_keypad_call);
        assertEquals("The phone number of call is error!", ShadowToast.getTextOfLatestToast());
        assertEquals("12345678*", pad.getCallNum());
        pad.cleanNum();

        // With voice disabled, no call screen starts. It is re-enabled so the steps below can
        // dial.
        VoipApplication.context.setVoiceEnabled(false);
        type(pad, "01144207123456");
        click(pad.getView(), R.id.iv_keypad_call);
        assertEquals("Cannot place the call since VOIP is unavailable. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VoipApplication.context.setVoiceEnabled(true);

        // An empty pad brings back the last number tried, with its international prefix turned into "+".
        pad.cleanNum();
        // 01144207123456 was the last number tried: the 011 prefix becomes "+", giving
        // +44207123456.
        click(pad.getView(), R.id.iv_keypad_call);
        assertEquals("+44207123456", pad.getCallNum());

        // The pad shows "+44 207123456"; delete and a key act at the cursor, left of the last digit.
        EditText title = pad.getTitleView();
        // Because of the space in "+44 207123456", the cursor sits just left of the final 6.
        // Delete removes the 5 (giving +4420712346), and 9 is inserted at the same spot (giving
        // +44207123496).
        title.setSelection(title.length() - 1);
        ((ViewGroup) pad.getView().findViewById(R.id.ll_right_icon)).getChildAt(0).performClick();
        assertEquals("+4420712346", pad.getCallNum());
        type(pad, "9");
        assertEquals("+44207123496", pad.getCallNum());
        assertEquals(title.length() - 1, title.getSelectionStart());
    }

    @Test
    public void inCallControlsReachTheLineAndTheServer() throws Exception {
        // transfer lists the contacts though the Contacts tab is never opened
        ContactCacheUtil.getInstance().clear();
        // With the cache emptied just before, the transfer list must load the contacts on its own.
        CallActivity call = dial(keypad(signIn()), "6505550111");
        waitFor("answer", () -> text(call, R.id.tv_call_time).length() > 0);
        View screen = call.getWindow().getDecorView();
        Outgoing out = line(VoipCallUtil.build(), "outgoing");

        click(screen, R.id.iv_call_mute);
        assertTrue(out.isMuted());
        click(screen, R.id.iv_call_mute);
        assertFalse(out.isMuted());

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        click(screen, R.id.iv_call_speeker);
        assertTrue(audio.isSpeakerphoneOn());
        click(screen, R.id.iv_call_speeker);
        assertFalse(audio.isSpeakerphoneOn());

        click(screen, R.id.iv_call_keypad);
        assertEquals(View.VISIBLE, call.findViewById(R.id.v_num_keypad).getVisibility());
        click(screen, R.id.ll_num_1);
        click(screen, R.id.ll_num_well);
        // The DTMF keys reach the line's sent digits and the on-screen digits alike; ll_num_well
        // is "#".
        assertEquals("1#", out.getSentDigits());
        assertEquals("1#", text(call, R.id.tv_digits));
        // tv_hidden closes the in-call keypad and shows the call info again.
        click(screen, R.id.tv_hidden);
        assertEquals(View.VISIBLE, call.findViewById(R.id.v_call_info).getVisibility());

        // Hold is taken by the server and mutes; the server refuses a resume of a call not on hold.
        ShadowToast.reset();
        click(screen, R.id.iv_call_hold);
        waitFor("hold", out::isMuted);
        click(screen, R.id.iv_call_hold);
        waitFor("resume", () -> !out.isMuted());
        ImageView record = call.findViewById(R.id.iv_call_record);
        click(screen, R.id.iv_call_record);
        // The recording state is read from the record button's drawable resource: open1 while
        // recording, close1 after.
        waitFor("recording", () -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.icon_call_record_open1);
        click(screen, R.id.iv_call_record);
        waitFor("recording stopped", () -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.icon_call_record_close1);
        // The backend must serve the recording under the call's id once recording stops.
        URL file = new URL(System.getProperty("antphone.server") + "/files/record-" + out.getCallId() + ".wav");
        assertEquals(200, ((HttpURLConnection) file.openConnection()).getResponseCode());

        click(screen, R.id.iv_call_transfer);
        // Transfer shows two bottom lists one after the other, and the first row of each is taken.
        pick(0);
        pick(0);
        // Extra idling lets server replies arrive. Toasts were reset before hold, so any toast
        // since then fails here.
        for (int i = 0; i < 20; i++) idle();
        assertNull(ShadowToast.getLatestToast());
        hangUp(call);
    }

    private static List<VoiceListEntity> shown(RecyclerView list) {
        // The cast assumes the recents adapter is a BaseQuickAdapter over VoiceListEntity.
        return ((BaseQuickAdapter<VoiceListEntity, ?>) list.getAdapter()).getData();
    }

    private static void filter(VoicesFragment recents, int row) {
        // The title opens the filter list. Row 0 shows all three records, and row 1 keeps only
        // +17185550122.
        click(recents.getView(), R.id.tv_base_title);
        tapRow(recents.getView().findViewById(R.id.rv_title_filter), row);
    }

    @Test
    public void recentsFilterMissedCallBackAndDelete() {
        MainActivity main = signIn();
        VoicesFragment recents = (VoicesFragment) tab(main, R.id.tv_main_tab_recents, MainActivity.TAB_RECENTS);
        RecyclerView list = ((RefreshLayout) recents.getView().findViewById(R.id.fl_list)).getRecyclerView();
        // Three records are loaded, and +18005550133 comes first.
        waitFor("recents", () -> shown(list).size() == 3);
        assertEquals("+18005550133", shown(list).get(0).getFromNum());

        filter(recents, 1);
        assertEquals(1, shown(list).size());
        assertEquals("+17185550122", shown(list).get(0).getFromNum());
        filter(recents, 0);
        assertEquals(3, shown(list).size());

        tapRow(list, 0);
        CallActivity call = next(CallActivity.class);
        assertEquals("+18005550133", call.getNum());
        assertEquals("14155550101", call.getFromNum());
        hangUp(call);

        View bar = recents.getView();
        ((ViewGroup) bar.findViewById(R.id.ll_right_icon)).getChildAt(0).performClick();
        // After the first right-bar icon, tapping row 0 and then tv_left_txt removes just that
        // record.
        tapRow(list, 0);
        click(bar, R.id.tv_left_txt);
        waitFor("one deleted", () -> shown(list).size() == 2);
        assertEquals("+17185550122", shown(list).get(0).getFromNum());

        ((ViewGroup) bar.findViewById(R.id.ll_right_icon)).getChildAt(0).performClick();
        // This time no row is picked. tv_left_txt then asks for confirmation, and its second
        // button clears the whole list, which no filter may bring back.
        click(bar, R.id.tv_left_txt);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip_btn_second);
        assertEquals(0, shown(list).size());
        filter(recents, 1);
        assertEquals("deleted records back under a filter", 0, shown(list).size());
        filter(recents, 0);
        assertEquals(0, shown(list).size());
    }

    @Test
    public void callInfoShowsTheNumberAndDuration() {
        MainActivity main = signIn();
        VoicesFragment recents = (VoicesFragment) tab(main, R.id.tv_main_tab_recents, MainActivity.TAB_RECENTS);
        RecyclerView list = ((RefreshLayout) recents.getView().findViewById(R.id.fl_list)).getRecyclerView();
        waitFor("recents", () -> shown(list).size() == 3);
        // The first record must show its number, and a date and time followed by a 30 second
        // duration.
        ContactInfoActivity.launch(main, shown(list).get(0));
        ContactInfoActivity info = next(ContactInfoActivity.class);
        assertEquals("+18005550133", text(info, R.id.tv_phone));
        assertTrue(text(info, R.id.tv_time), text(info, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d, lasted 00:30"));
    }
}
