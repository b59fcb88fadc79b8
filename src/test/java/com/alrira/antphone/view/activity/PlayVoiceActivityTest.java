// Voicemail player: Next moves to the next voicemail of the list it was opened with.
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.MessageListEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVoiceActivityTest {

    /**
     * Builds an entry of type 1 with a media URL made from its id. It registers that URL with the
     * shadow media player as 4000 ms long with no preparation delay, so the player can load it
     * without a network.
     */
    private static MessageListEntity voicemail(long id, String from) {
        MessageListEntity entity = new MessageListEntity();
        entity.id = id;
        entity.type = 1;
        entity.fromNumber = from;
        entity.toNumber = "15550100";
        entity.mediaUrls = "http://127.0.0.1:8690/voicemail/" + id + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(entity.mediaUrls), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return entity;
    }

    @Test
    public void nextShowsTheNextVoicemail() {
        List<MessageListEntity> voices = new ArrayList<>();
        voices.add(voicemail(1, "15550111"));
        voices.add(voicemail(2, "15550122"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at position 0 of the two-item list. The intent it starts is replayed below, so
        // the screen gets that list and that position.
        PlayVoiceActivity.launchMessageDetails(host, voices, 0);
        Intent started = shadowOf(host).getNextStartedActivity();

        PlayVoiceActivity activity = Robolectric.buildActivity(PlayVoiceActivity.class, started).setup().get();
        TextView from = activity.findViewById(R.id.tv_play_voice_from);
        // Before any click, the from field shows the first entry's number.
        assertEquals("15550111", from.getText().toString());

        // The click handler is called directly with the next button's view, not through
        // performClick.
        activity.onViewClick(activity.findViewById(R.id.iv_play_voice_next));
        // The position goes from 0 to 1, and the from field follows it to the second entry's
        // number.
        assertEquals(1, activity.getSelectedPosition());
        assertEquals("15550122", from.getText().toString());
    }
}
