/*
 * Exercises the profile and settings screens reached from the main screen. profile() signs in and
 * opens the profile, and each test then drives a chain of screens with click, tapRow and next.
 * Results are read from views, toasts, dialogs and the signed-in user info. Saved settings are
 * checked by reopening the screen from its list, and again after a simulated process restart that
 * clears a static field and rebuilds the screen from its intent.
 */
package com.alrira.antphone.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.utils.CallLineUtils;
import com.alrira.antphone.utils.GlideCacheUtil;
import com.alrira.antphone.view.activity.AboutActivity;
import com.alrira.antphone.view.activity.CallForwardIVRSettingActivity;
import com.alrira.antphone.view.activity.CallForwardSettingInnerActivity;
import com.alrira.antphone.view.activity.CallIVRSettingInnerActivity;
import com.alrira.antphone.view.activity.MyProfileActivity;
import com.alrira.antphone.view.activity.SoundsSettingsActivity;
import com.alrira.antphone.view.activity.SoundsSettingsInnerActivity;
import com.alrira.antphone.view.activity.StorageActivity;
import com.alrira.antphone.view.activity.UserStatusMsgActivity;
import com.bumptech.glide.Glide;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22-26: my profile, call forwarding and IVR, status message, sounds, storage. */
public class SettingsTest extends JobTest {

    private static MyProfileActivity profile() {
        // The user icon on the main screen leads to the profile.
        signIn().findViewById(R.id.rl_user_icon).performClick();
        return next(MyProfileActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The idle runs what the click posted, such as a dialog or a started screen.
        idle();
    }

    /** Switches a SwitchButton; it takes its new state when its animation ends. */
    private static void toggle(Activity a, int id, boolean on) {
        ((SwitchButton) a.findViewById(id)).setChecked(on);
        // Each idle advances 50 ms of looper time, so forty give about two seconds, enough for the
        // switch's animation to end.
        for (int i = 0; i < 40; i++) idle();
    }

    private static <T extends Activity> T saveAndReopen(T screen, RecyclerView list, int row, Class<T> type) {
        // The right title button saves. The screen finishing and a "success" toast confirm the
        // save, and tapping the same row gives a new instance that must show the saved values.
        click(screen, R.id.tv_base_right);
        waitFor("saved", screen::isFinishing);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        tapRow(list, row);
        return next(type);
    }

    /** The screen as the system opens it again from its intent after the app's process was killed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T inNewProcess(T screen) throws ReflectiveOperationException {
        // userNumEntity must be a static field, since set(null, null) clears only statics.
        // Clearing it removes what a live process would still hold, so the rebuilt screen has to
        // load from its intent. The wait treats the latest dialog closing as the load finishing.
        Field line = screen.getClass().getDeclaredField("userNumEntity");
        line.setAccessible(true);
        line.set(null, null);
        T again = open((Class<T>) screen.getClass(), screen.getIntent());
        waitFor("loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        return again;
    }

    @Test
    public void profileShowsUserAndChangesStatusAndRegion() throws IOException {
        MyProfileActivity profile = profile();
        // The seeded user's name and starting status.
        assertEquals("Alice", text(profile, R.id.tv_info_name));
        assertEquals("Available", text(profile, R.id.tv_state_txt));

        click(profile, R.id.rl_state);
        // Row 1 of the bottom list must set useStatus to "2" in the user info and show Busy.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_list), 1);
        waitFor("status saved", () -> "2".equals(VoipApplication.context.getUserInfo().useStatus));
        assertEquals("Busy", text(profile, R.id.tv_state_txt));

        click(profile, R.id.rl_global);
        AlertDialog regions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item at position 2, with id 2, must show on the screen and also become the value
        // CallLineUtils returns.
        regions.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("Europe (Ireland)", text(profile, R.id.tv_global_txt));
        assertEquals("Europe (Ireland)", CallLineUtils.build().requestCallLine());

        click(profile, R.id.iv_info_head);
        pickImage(profile);
        // pickImage answers the picker, and the wait is for the user info to gain an image.
        waitFor("avatar uploaded", () -> !TextUtils.isEmpty(VoipApplication.context.getUserInfo().img));

        // storage that can't be written: the picture is not uploaded and the user is told
        ShadowEnvironment.setExternalStorageDirectory(new File(profile.getCacheDir(), "unmounted").toPath());
        click(profile, R.id.iv_info_head);
        pickImage(profile);
        // The toast is checked with no wait, so the failure must be reported within the pick.
        assertEquals("Failed to save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forwardingIsSavedPerNumber() throws ReflectiveOperationException {
        click(profile(), R.id.tv_call_forwarding);
        RecyclerView list = next(CallForwardIVRSettingActivity.class).findViewById(R.id.rv_call_forward_ivr);
        // The list shows three rows, and row 1 is the New York number.
        assertEquals(3, list.getChildCount());
        tapRow(list, 1);
        CallForwardSettingInnerActivity inner = next(CallForwardSettingInnerActivity.class);
        assertTrue(text(inner, R.id.tv_forward_own_number).startsWith("New York"));
        ((EditText) inner.findViewById(R.id.et_forward_number)).setText("16505550111");
        toggle(inner, R.id.sb_forward_status, true);

        // The save, reopen and process restart must all keep the forwarding number and the
        // switched-on state.
        inner = inNewProcess(saveAndReopen(inner, list, 1, CallForwardSettingInnerActivity.class));
        assertEquals("16505550111", text(inner, R.id.et_forward_number));
        assertTrue(((SwitchButton) inner.findViewById(R.id.sb_forward_status)).isChecked());

        // Row 0 was never edited and stays empty and off, so forwarding is kept per number.
        tapRow(list, 0);
        inner = next(CallForwardSettingInnerActivity.class);
        assertEquals("", text(inner, R.id.et_forward_number));
        assertFalse(((SwitchButton) inner.findViewById(R.id.sb_forward_status)).isChecked());
    }

    @Test
    public void ivrIsSavedAndLoadedBack() throws ReflectiveOperationException {
        click(profile(), R.id.tv_ivr);
        RecyclerView list = next(CallForwardIVRSettingActivity.class).findViewById(R.id.rv_call_forward_ivr);
        tapRow(list, 0);
        CallIVRSettingInnerActivity inner = next(CallIVRSettingInnerActivity.class);
        // The IVR screen's starting language and voice.
        assertEquals("en-US", text(inner, R.id.tv_language));
        assertEquals("Woman", text(inner, R.id.tv_voice));
        ((EditText) inner.findViewById(R.id.et_ivr)).setText("1234");
        ((EditText) inner.findViewById(R.id.et_speech)).setText("Press 1 for sales");
        click(inner, R.id.rl_voice);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_list), 1);
        // Row 1 of the voice list is Man.
        assertEquals("Man", text(inner, R.id.tv_voice));
        toggle(inner, R.id.sb_status, true);

        inner = inNewProcess(saveAndReopen(inner, list, 0, CallIVRSettingInnerActivity.class));
        assertEquals("1234", text(inner, R.id.et_ivr));
        assertEquals("Press 1 for sales", text(inner, R.id.et_speech));
        assertEquals("Man", text(inner, R.id.tv_voice));
        assertTrue(((SwitchButton) inner.findViewById(R.id.sb_status)).isChecked());
    }

    @Test
    public void statusMessageIsCountedSavedAndCleared() {
        MyProfileActivity profile = profile();
        click(profile, R.id.iv_msg_edit);
        UserStatusMsgActivity edit = next(UserStatusMsgActivity.class);
        ((EditText) edit.findViewById(R.id.et_message)).setText("At lunch");
        // "At lunch" is 8 characters, shown against a limit of 50.
        assertEquals("(8/50)", text(edit, R.id.tv_msg_num));
        click(edit, R.id.tv_base_right);
        waitFor("message saved", edit::isFinishing);
        assertEquals("At lunch", VoipApplication.context.getUserInfo().statusMsg);
        assertEquals("At lunch", text(profile, R.id.tv_info_content));

        click(profile, R.id.iv_msg_edit);
        edit = next(UserStatusMsgActivity.class);
        assertEquals("At lunch", text(edit, R.id.et_message));
        // There is no click() idle here: an unchanged message must finish the screen within the
        // click.
        edit.findViewById(R.id.tv_base_right).performClick();
        assertTrue("an unchanged message closes at once", edit.isFinishing());

        click(profile, R.id.iv_msg_edit);
        edit = next(UserStatusMsgActivity.class);
        ((EditText) edit.findViewById(R.id.et_message)).setText("   ");
        click(edit, R.id.tv_base_right);
        waitFor("message cleared", edit::isFinishing);
        assertEquals("", VoipApplication.context.getUserInfo().statusMsg);
    }

    @Test
    public void soundChoiceIsSavedAndShown() {
        click(profile(), R.id.tv_set_sounds);
        SoundsSettingsActivity sounds = next(SoundsSettingsActivity.class);
        click(sounds, R.id.rl_new);
        SoundsSettingsInnerActivity inner = next(SoundsSettingsInnerActivity.class);
        // Row 0 of the sounds list shows as None on the settings screen once saved.
        tapRow(inner.findViewById(R.id.rv_sounds), 0);
        toggle(inner, R.id.sb_vibration, true);
        click(inner, R.id.tv_base_right);
        assertTrue(inner.isFinishing());
        assertEquals("None", text(sounds, R.id.tv_new));

        click(sounds, R.id.rl_new);
        inner = next(SoundsSettingsInnerActivity.class);
        assertTrue(((SwitchButton) inner.findViewById(R.id.sb_vibration)).isChecked());
        // The vibration switch kept for the first sound stays off for the other, so each sound has
        // its own setting.
        click(sounds, R.id.rl_send);
        inner = next(SoundsSettingsInnerActivity.class);
        assertFalse(((SwitchButton) inner.findViewById(R.id.sb_vibration)).isChecked());
    }

    @Test
    public void storageClearsTheImageCacheOnlyWhenConfirmed() throws IOException {
        Glide.tearDown(); // Glide outlives the app of an earlier test, with that app's cache folder
        File dir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // 2048 bytes show as "2.00KB", that is 2048 / 1024.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.0"))) {
            out.write(new byte[2048]);
        }
        click(profile(), R.id.tv_general);
        click(next(AboutActivity.class), R.id.tv_storage);
        StorageActivity storage = next(StorageActivity.class);
        assertEquals("2.00KB", text(storage, R.id.tv_cache));

        click(storage, R.id.tv_clear);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The second button must leave the cache untouched, so its size is still 2.00KB.
        tip.findViewById(R.id.tv_tip_btn_second).performClick();
        idle();
        assertEquals("2.00KB", GlideCacheUtil.getInstance().getCacheSize(storage));

        click(storage, R.id.tv_clear);
        // The first button clears the cache, and the label must drop to "0.0Byte".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_btn_first).performClick();
        waitFor("cache cleared", () -> "0.0Byte".equals(text(storage, R.id.tv_cache)));
    }
}
