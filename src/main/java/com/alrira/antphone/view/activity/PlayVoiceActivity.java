/*
 * Voicemail player driven by PlayVoicePresenter. It plays one item of a list handed over by the
 * voicemail list (launchVoicemais) or by a conversation (launchMessageDetails), steps to the
 * previous or next item, deletes the item, or opens the caller's conversation (Reply). Only items
 * from the voicemail list are reported read to the backend.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.presenter.PlayVoicePresenter;
import com.alrira.antphone.utils.Player;
import com.alrira.antphone.view.view.PlayVoiceView;

import java.util.List;

/**
 * Plays one voicemail at a time. PlayVoicePresenter moves between items through
 * setSelectedPosition and getSelectedPosition and reads the list through getVoices.
 */
public class PlayVoiceActivity extends BaseActivity<PlayVoicePresenter> implements PlayVoiceView {

    private static final String KEY_POSITION = "position";
    private static final String KEY_FROM_VOICEMAILS = "fromVoicemails";

    /**
     * The caller's own list; deleting an item removes it from that list too.
     */
    private static List<MessageListEntity> voiceList;

    TextView tvFrom;
    TextView tvTo;
    TextView tvPlayTime;
    TextView tvTotalTime;
    ImageView ivPlay;
    SeekBar sbProgress;

    /**
     * Copied from the static voiceList in onCreate, so a later launch that replaces voiceList does
     * not switch this page to another list.
     */
    private List<MessageListEntity> voices;
    /**
     * Index of the shown item. setView and isItemRead pass it straight to voices.get, so it must
     * stay inside the list.
     */
    private int selectedPosition;
    /**
     * Position at opening, compared with selectedPosition in isItemRead.
     */
    private int startPosition;
    /**
     * True only when the page was opened through launchVoicemais. It decides isSetRead and whether
     * Reply opens a conversation.
     */
    private boolean fromVoicemails;
    /**
     * Ensures the start item is reported as unread at most once.
     */
    private boolean startItemReported;
    /**
     * Created on first use in getPlayer and stopped in onDestroy.
     */
    private Player player;

    public static void launchVoicemais(Context context, List<MessageListEntity> voices, int position) {
        launch(context, voices, position, true);
    }

    public static void launchMessageDetails(Context context, List<MessageListEntity> voices, int position) {
        launch(context, voices, position, false);
    }

    /**
     * The list is passed through the static field, not the intent. The position and source travel
     * as extras.
     */
    private static void launch(Context context, List<MessageListEntity> voices, int position, boolean fromVoicemails) {
        voiceList = voices;
        Intent intent = new Intent(context, PlayVoiceActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_FROM_VOICEMAILS, fromVoicemails);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voices = voiceList;
        // A missing extra gives position 0.
        selectedPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        startPosition = selectedPosition;
        fromVoicemails = getIntent().getBooleanExtra(KEY_FROM_VOICEMAILS, false);
        // For example, with three items, position 3 or -1 closes the page. A null list, such as
        // when the static field was never set in this process, closes it too.
        if (voices == null || selectedPosition < 0 || selectedPosition >= voices.size()) {
            finish();
            // Returning here skips setContentView, presenter init and setView, so no view or list
            // access happens.
            return;
        }
        setContentView(R.layout.activity_play_voice);
        // The presenter is initialised before setView, which asks it for the to-name and a view
        // refresh.
        getPresenter().init();
        setView();
    }

    @Override
    protected void initView() {
        setTitleTxt("Voicemail");
    }

    @Override
    protected PlayVoicePresenter initPresenter() {
        return new PlayVoicePresenter(this);
    }

    /**
     * Clicks go to the presenter, and Reply maps to clickReplay.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_voice_play:
                getPresenter().clickPlay();
                break;
            case R.id.iv_play_voice_previous:
                getPresenter().clickPrevious();
                break;
            case R.id.iv_play_voice_next:
                getPresenter().clickNext();
                break;
            case R.id.tv_play_voice_reply:
                getPresenter().clickReplay();
                break;
            case R.id.tv_play_voice_delete:
                getPresenter().clickDelete();
                break;
        }
    }

    @Override
    public void setView() {
        // Shows the sender and recipient of the current item and resets the time to 00:00 before
        // the presenter refreshes the rest.
        MessageListEntity entity = voices.get(selectedPosition);
        tvFrom.setText(entity.getFromNum());
        tvTo.setText("To: " + getPresenter().getToName());
        setPlayTime("00:00");
        getPresenter().refreshView();
    }

    @Override
    public void setPlayTime(String nowTime) {
        tvPlayTime.setText(nowTime);
    }

    @Override
    public void setTotalTime(String totalTime) {
        tvTotalTime.setText(totalTime);
    }

    /**
     * 1 while playing (shows pause), 2 while paused or stopped (shows play).
     */
    @Override
    public void setIvPlay(int playState) {
        // Any value other than 1 shows the play icon.
        ivPlay.setImageResource(playState == 1 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Set by the presenter when stepping or deleting; setView reads it without a range check.
        selectedPosition = position;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public List<MessageListEntity> getVoices() {
        return voices;
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void goToMessageDetailListActivity() {
        // Opened from a conversation, closing this page returns to it.
        if (fromVoicemails) {
            // Reached only for voicemail-list pages.
            MessageDetailListActivity.launch(this, null, true);
        }
    }

    @Override
    public boolean isSetRead() {
        // Only pages opened from the voicemail list report items as read to the backend.
        return fromVoicemails;
    }

    @Override
    public boolean isItemRead() {
        // The voicemail list marks the tapped item read locally just before opening this page,
        // so that item still has to be reported once.
        if (!startItemReported && selectedPosition == startPosition) {
            startItemReported = true;
            return false;
        }
        // For example, opened at 2: the first check at 2 returns false, and later checks at 2, or
        // any check at other positions, return the entity's own flag.
        return voices.get(selectedPosition).isRead();
    }

    @Override
    public Player getPlayer() {
        // The player is tied to the seek bar, so playback progress is shown there.
        if (player == null) {
            player = new Player(sbProgress);
        }
        return player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if playback was ever set up, so a page that never played makes no pause call
        // to the presenter.
        if (player != null) {
            getPresenter().pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Playback is stopped before the base class destroys the activity.
            player.stop();
        }
        super.onDestroy();
    }
}
