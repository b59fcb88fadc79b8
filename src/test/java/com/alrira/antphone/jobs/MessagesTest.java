/*
 * Drives the messages screens end to end from the signed-in main screen. Each test finds the
 * messages tab by its fragment tag, digs the list out of its RefreshLayout and waits on the
 * adapter's data, because loads come back from the loopback backend asynchronously. Input goes in
 * as real touch events or clicks. Results are read back from the adapters, the MessagesCacheUtil
 * singleton, the Sugar database, EventBus events or the screen the app starts next. The private
 * helpers at the end resolve adapters, lists and rows, and turn a view into a tap or long-press at
 * its centre.
 */
package com.alrira.antphone.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.event.VoicemailEvent;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.MessageDetailListActivity;
import com.alrira.antphone.view.activity.PlayVoiceActivity;
import com.alrira.antphone.view.activity.SendMessageActivity;
import com.alrira.antphone.view.fragment.MessagesFragment;
import com.alrira.antphone.widget.RefreshLayout;
import com.alrira.antphone.widget.TagsEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orm.SugarRecord;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import com.alrira.antphone.http.UrlConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (messages list), 11 (conversation) and 12 (new message). */
public class MessagesTest extends JobTest {

    @Test
    public void listLoadsSearchesMarksAllReadAndDeletes() {
        MainActivity main = signIn();
        // The messages tab is looked up by the tag the main screen gives it, so a renamed tag
        // breaks every test here.
        MessagesFragment fragment = (MessagesFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        RecyclerView rv = list(fragment.getView());
        BaseQuickAdapter<MessageListEntity, ?> adapter = adapter(rv);
        // The seeded backend yields three conversations. Waiting on the adapter size, rather than
        // idling a fixed time, covers the asynchronous load.
        waitFor("conversations", () -> adapter.getData().size() == 3);
        // The unread count must be positive first, so that the zero checked after marking all read
        // proves a change.
        assertTrue(fragment.getPresenter().getUnReadMsg() > 0);

        EditText search = fragment.getView().findViewById(R.id.et_search);
        // The size is asserted straight after setText with no idle, so the filter has to apply
        // within the text change: one match for "Lunch", then all three again on empty text.
        search.setText("Lunch");
        assertEquals(1, adapter.getData().size());
        search.setText("");
        assertEquals(3, adapter.getData().size());

        ViewGroup icons = fragment.getView().findViewById(R.id.ll_right_icon);
        // The first right-hand icon shows a tip dialog. Pressing its second button and idling must
        // bring the unread count to zero.
        icons.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_btn_second).performClick();
        idle();
        assertEquals(0, fragment.getPresenter().getUnReadMsg());

        // The second icon, a tap on data item 0 and the left title text together remove one
        // conversation. The key of item 0 is noted so the refreshed list can be checked not to
        // contain it.
        icons.getChildAt(1).performClick();
        idle();
        String gone = adapter.getData().get(0).getKey();
        // In the conversation list the test reaches data item i at adapter position i + 1, so data
        // item 0 is tapped at row 1.
        touch(rv, row(rv, 1), 0);
        fragment.getView().findViewById(R.id.tv_left_txt).performClick();
        waitFor("refresh", () -> adapter.getData().size() == 2);
        for (MessageListEntity e : adapter.getData()) {
            assertTrue(!e.getKey().equals(gone));
        }
        // a conversation with replies leaves no message of either direction in the database
        icons.getChildAt(1).performClick();
        idle();
        // After the first delete, data item 0 is the conversation with the number ending
        // 16505550111. Deleting it must leave zero MessageDetailEntity rows with that number on
        // either side.
        String lunch = adapter.getData().get(0).getFromNum();
        assertTrue(lunch.endsWith("16505550111"));
        touch(rv, row(rv, 1), 0);
        fragment.getView().findViewById(R.id.tv_left_txt).performClick();
        waitFor("second refresh", () -> adapter.getData().size() == 1);
        assertEquals(0, SugarRecord.count(MessageDetailEntity.class, "FROM_NUMBER = ? or TO_NUMBER = ?", new String[]{lunch, lunch}));

        // Voicemail filter, then delete the voicemail in the player after a conversation delete
        fragment.getView().findViewById(R.id.tv_base_title).performClick();
        // Tapping the title shows the filter list. Filter row 1 takes the presenter off all
        // messages, and exactly one voicemail must then be listed.
        RecyclerView filters = fragment.getView().findViewById(R.id.rv_title_filter);
        touch(filters, row(filters, 1), 0);
        waitFor("voicemails", () -> !fragment.getPresenter().isAllMessage() && adapter.getData().size() == 1);
        touch(rv, row(rv, 1), 0);
        // Tapping the voicemail row makes the app start PlayVoiceActivity, which next() then
        // opens.
        PlayVoiceActivity player = next(PlayVoiceActivity.class);
        // The counter is registered before the delete so the reload the delete triggers is counted
        // as 1. Switching to filter 0 and back to filter 1 must make it 2, and that second load
        // must be empty, so the delete has to have reached the backend and not only the screen.
        VoicemailLoads loads = new VoicemailLoads();
        EventBus.getDefault().register(loads);
        player.findViewById(R.id.tv_play_voice_delete).performClick();
        idle();
        // Deleting in the player finishes the player at once.
        assertTrue(player.isFinishing());
        waitFor("reload after delete", () -> loads.count.get() == 1);
        fragment.getView().findViewById(R.id.tv_base_title).performClick();
        touch(filters, row(filters, 0), 0);
        fragment.getView().findViewById(R.id.tv_base_title).performClick();
        touch(filters, row(filters, 1), 0);
        waitFor("voicemails again", () -> loads.count.get() == 2);
        assertEquals("deleted voicemail came back", 0, adapter.getData().size());
    }

    /** Counts the voicemail lists the app loads. */
    public static class VoicemailLoads {
        /**
         * The counter is read by waitFor on the test thread and may be incremented from whatever
         * thread posts the event, so it is atomic.
         */
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onLoad(VoicemailEvent event) {
            if (event.evnetType == VoicemailEvent.LOAD_SUCCESS) count.incrementAndGet();
        }
    }

    @Test
    public void failedSendIsResentAndVoicemailBubbleOpensPlayer() throws Exception {
        MainActivity main = signIn();
        MessagesFragment fragment = (MessagesFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        RecyclerView rv = list(fragment.getView());
        BaseQuickAdapter<MessageListEntity, ?> adapter = adapter(rv);
        waitFor("conversations", () -> adapter.getData().size() == 3);
        int voicemail = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // The last conversation whose messageType is 3 wins.
            if (adapter.getData().get(i).messageType == 3) voicemail = i;
        }
        // The stored data index plus one gives the adapter position, as in the list test.
        touch(rv, row(rv, voicemail + 1), 0);
        MessageDetailListActivity detail = next(MessageDetailListActivity.class);
        RecyclerView messages = list(detail.getWindow().getDecorView());
        // The conversation opens with exactly one message in its history.
        waitFor("history", () -> adapter(messages).getData().size() == 1);

        // The working server URL is kept so it can be restored once the failure is seen.
        String server = System.getProperty("antphone.server");
        int closed;
        // A port is bound and released at once, so nothing listens on it and the send below cannot
        // connect. UrlConfig.setUrl must follow each property change, or the app keeps its old
        // address.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("antphone.server", "http://127.0.0.1:" + closed);
        UrlConfig.setUrl();
        ((EditText) detail.findViewById(R.id.et_message)).setText("Call you later");
        detail.findViewById(R.id.tv_message_send).performClick();
        // history is the cache's current conversation list, read live. The wait is for its last
        // entry, the message just sent, to reach state 3.
        List<MessageDetailEntity> history = MessagesCacheUtil.getInstance().getListEntity().detail;
        waitFor("failure", () -> history.get(history.size() - 1).messageState == 3);
        // The real server is restored before the retry so the resend can reach the backend.
        System.setProperty("antphone.server", server);
        UrlConfig.setUrl();

        // Row 1 is the new message, and its fail flag must become visible.
        View failFlag = row(messages, 1).findViewById(R.id.iv_message_fail_flag);
        waitFor("fail flag", () -> failFlag.isShown());
        // the row bound to an undelivered message, then to this failed one again, keeps its retry
        MessageDetailEntity failed = MessagesTest.<MessageDetailEntity>adapter(messages).getData().get(1);
        RecyclerView.ViewHolder holder = messages.findViewHolderForAdapterPosition(1);
        // Changing the state in place and calling bindViewHolder twice on the same holder reuses
        // one row for two bindings without any scrolling.
        failed.messageState = 5;
        messages.getAdapter().bindViewHolder(holder, 1);
        failed.messageState = 3;
        messages.getAdapter().bindViewHolder(holder, 1);
        assertTrue(failFlag.isEnabled());
        // Tapping the flag resends. Entry 1 must keep its text, gain a positive server id and
        // leave state 3. The size of 2 then shows the resend replaced the failed entry instead of
        // adding a copy.
        touch(messages, failFlag, 0);
        waitFor("resent", () -> {
            MessageDetailEntity last = MessagesCacheUtil.getInstance().getListEntity().detail.get(1);
            return "Call you later".equals(last.content) && last.id != null && last.id > 0 && last.messageState != 3;
        });
        assertEquals(2, MessagesCacheUtil.getInstance().getListEntity().detail.size());

        // The voice icon inside the first bubble must open the player.
        touch(messages, row(messages, 0).findViewById(R.id.iv_2voice_page), 0);
        next(PlayVoiceActivity.class);
    }

    @Test
    public void newMessageGoesToSeveralRecipients() {
        MainActivity main = signIn();
        MessagesFragment fragment = (MessagesFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        ((ViewGroup) fragment.getView().findViewById(R.id.ll_right_icon)).getChildAt(2).performClick();
        SendMessageActivity send = next(SendMessageActivity.class);
        TagsEditText to = send.findViewById(R.id.et_tonum);
        // The wait keeps the search below from running against an empty contact cache.
        waitFor("contacts", () -> !ContactCacheUtil.getInstance().cacheList.isEmpty());
        // digits typed after a tag with "+" are searched whole
        to.setText("+442071234567 ");
        // "31" typed after the space-ended tag must match exactly one contact number, 3105550104.
        to.getText().append("31");
        idle();
        List<NumberEntity> found = MessagesTest.<NumberEntity>adapter(send.findViewById(R.id.rv_search)).getData();
        assertEquals(1, found.size());
        assertEquals("3105550104", found.get(0).number);
        // Each number followed by a space becomes a tag, so three numbers give three tags.
        to.setText("7185550122 6505550111 3105550104 ");
        idle();
        assertEquals(3, to.getTags().size());
        // removing the first named tag keeps the names, and the numbers, of the next ones
        to.getText().delete(10, 11);
        // After one character at offset 10 is removed, two tags remain, read back by contact name
        // and in order.
        idle();
        assertEquals(List.of("John Smith", "Bob Brown"), to.getTags());
        ((EditText) send.findViewById(R.id.et_message_input)).setText("Meeting moved to 3pm");
        send.findViewById(R.id.tv_message_send).performClick();
        // The compose screen finishes on send. The wait then counts, across all conversations,
        // entries with the text and a positive id, and expects two.
        assertTrue(send.isFinishing());
        waitFor("both sent", () -> {
            int sent = 0;
            for (MessageListEntity e : MessagesCacheUtil.getInstance().getMessageList()) {
                for (MessageDetailEntity d : e.detail) {
                    if ("Meeting moved to 3pm".equals(d.content) && d.id != null && d.id > 0) sent++;
                }
            }
            return sent == 2;
        });
    }

    @Test
    public void conversationSendsAndDeletesMessages() throws IOException {
        MainActivity main = signIn();
        MessagesFragment fragment = (MessagesFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        RecyclerView rv = list(fragment.getView());
        BaseQuickAdapter<MessageListEntity, ?> adapter = adapter(rv);
        waitFor("conversations", () -> adapter.getData().size() == 3);
        int lunch = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // The lunch conversation is found by its number with any "+" removed.
            if ("16505550111".equals(adapter.getData().get(i).getFromNum().replace("+", ""))) lunch = i;
        }
        touch(rv, row(rv, lunch + 1), 0);
        MessageDetailListActivity detail = next(MessageDetailListActivity.class);
        RecyclerView messages = list(detail.getWindow().getDecorView());
        assertTrue(messages.isShown());
        // The search panel must stay hidden when the conversation first opens.
        assertFalse("search panel shown on opening", detail.findViewById(R.id.rl_search).isShown());
        BaseQuickAdapter<MessageDetailEntity, ?> detailAdapter = adapter(messages);
        waitFor("history", () -> detailAdapter.getData().size() >= 3);

        // two pictures the picker left in its cache go out as two MMS
        detail.findViewById(R.id.iv_close_input).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File copy = new File(PictureFileUtils.getCacheDir(detail), name);
            try (FileOutputStream out = new FileOutputStream(copy)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(copy.getPath());
            picked.add(media);
        }
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // A picture counts as sent once its entry has messageType 2, a positive id and mediaUrls
        // starting with http rather than a local path.
        waitFor("pictures sent", () -> {
            int sent = 0;
            for (MessageDetailEntity d : MessagesCacheUtil.getInstance().getListEntity().detail) {
                if (d.messageType == 2 && d.id != null && d.id > 0 && d.mediaUrls.startsWith("http")) sent++;
            }
            return sent == 2;
        });
        // The size is taken after the pictures, so the text send must add exactly one row.
        int before = detailAdapter.getData().size();

        ((EditText) detail.findViewById(R.id.et_message)).setText("See you there");
        detail.findViewById(R.id.tv_message_send).performClick();
        waitFor("sent", () -> {
            List<MessageDetailEntity> d = MessagesCacheUtil.getInstance().getListEntity().detail;
            MessageDetailEntity last = d.get(d.size() - 1);
            return "See you there".equals(last.content) && last.id != null && last.id > 0;
        });
        // The adapter, not only the cache, must show the new message.
        waitFor("shown", () -> adapter(messages).getData().size() == before + 1);

        int last = adapter(messages).getData().size() - 1;
        // A hold of 1000 ms between down and up makes a long press, which shows the popup. Its
        // delete entry must bring the count back to the size noted before the send.
        touch(messages, row(messages, last), 1000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals(before, adapter(messages).getData().size());

        // Row 0 is the first message, "Lunch on Friday?", and its copy entry must place that text
        // on the clipboard.
        touch(messages, row(messages, 0), 1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lunch on Friday?", clipboard.getText().toString());
        touch(messages, row(messages, 0), 1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_forward).performClick();
        // Forward opens the compose screen with the text filled in. One recipient tag is enough to
        // send, and the app then opens the matching conversation.
        SendMessageActivity forward = next(SendMessageActivity.class);
        assertEquals("Lunch on Friday?", ((EditText) forward.findViewById(R.id.et_message_input)).getText().toString());
        ((TagsEditText) forward.findViewById(R.id.et_tonum)).setText("3105550104 ");
        idle();
        forward.findViewById(R.id.tv_message_send).performClick();
        next(MessageDetailListActivity.class);
        waitFor("forwarded", () -> {
            // Forwarding makes that recipient's conversation the cache's current one, and its last
            // entry must be the forwarded text with a server id.
            MessageListEntity to = MessagesCacheUtil.getInstance().getListEntity();
            MessageDetailEntity sent = to.detail.get(to.detail.size() - 1);
            return to.getFromNum().endsWith("13105550104") && "Lunch on Friday?".equals(sent.content) && sent.id != null && sent.id > 0;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView rv) {
        // The cast is unchecked, and the caller picks the element type, for example
        // MessagesTest.<NumberEntity>adapter(...).
        return (BaseQuickAdapter<T, ?>) rv.getAdapter();
    }

    private static RecyclerView list(View root) {
        // The first RefreshLayout under the root holds the list. The assert fails the test at once
        // if there is none.
        RefreshLayout layout = findRefresh(root);
        assertNotNull(layout);
        return layout.getRecyclerView();
    }

    /**
     * Depth-first search in child order that returns the first RefreshLayout found, or null.
     */
    private static RefreshLayout findRefresh(View v) {
        if (v instanceof RefreshLayout) return (RefreshLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RefreshLayout r = findRefresh(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, int adapterPosition) {
        // A position has no holder until it is laid out, so the wait covers rows bound after data
        // arrives.
        waitFor("row " + adapterPosition, () -> rv.findViewHolderForAdapterPosition(adapterPosition) != null);
        return rv.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /** Taps (or, with hold, long-presses) the middle of a view inside the list, as a finger would. */
    private static void touch(RecyclerView rv, View target, long hold) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        rv.getLocationInWindow(origin);
        // Window positions are subtracted so x and y are in the list's own coordinates, as its
        // dispatchTouchEvent expects. For example, a 100-pixel-wide target at window x 300 in a
        // list at window x 200 is touched at x 150.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold > 0) {
            // idleFor advances the looper clock, so the long-press timeout can fire and the up
            // event is stamped hold milliseconds after the down.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(hold, TimeUnit.MILLISECONDS);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The idle lets the click or popup posted by the gesture run, and creates any service it
        // starts.
        idle();
    }
}
