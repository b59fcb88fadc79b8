// The sounds played when a message is sent or arrives: the system notification sounds to choose
// from, the chosen one for each ("SEND_MSG", "NEW_MSG"; 0 is none) and its vibrate switch.
package com.alrira.antphone.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.alrira.antphone.VoipApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance; playing is the message sound currently in progress.
 */
public class RingToneUtil {
    // the saved value is the sound's index (-1 for none); the first sound until one is chosen
    private static final int DEFAULT_INDEX = 0;
    /**
     * No delay, then 300 ms of vibration; the -1 repeat index passed to vibrate plays it once.
     */
    private static final long[] VIBRATE_PATTERN = {0, 300};

    private static RingToneUtil instance;
    private Ringtone playing;

    public static synchronized RingToneUtil build() {
        if (instance == null) {
            instance = new RingToneUtil();
        }
        return instance;
    }

    private RingToneUtil() {
    }

    /**
     * Lists the notification sounds in cursor order, the same order getSelectedRingtone indexes
     * into. The list is empty on any failure.
     */
    public List<Ringtone> getRingToneList() {
        List<Ringtone> list = new ArrayList<>();
        Context context = VoipApplication.context;
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            int count = cursor == null ? 0 : cursor.getCount();
            for (int i = 0; i < count; i++) {
                Ringtone ringtone = manager.getRingtone(i);
                if (ringtone != null) {
                    list.add(ringtone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The list row of the saved sound: row 0 is "None", row i + 1 the sound of index i. */
    public Integer getSelectedPos(String key) {
        // Example: a saved 2 gives row 3; a key never saved gives row 1, the first sound.
        return (int) SpConfigUtil.build().getLong(key, DEFAULT_INDEX) + 1;
    }

    public void saveSounds(String key, Integer position) {
        // The value is stored exactly as given, as a long; null is stored as 0.
        SpConfigUtil.build().put(key, (long) (position == null ? 0 : position));
    }

    public String getSoundsTitle(String type, Context context) {
        // type is joined with "_MSG", so "SEND" and "NEW" become the keys "SEND_MSG" and
        // "NEW_MSG".
        Ringtone ringtone = getSelectedRingtone(context, type + "_MSG");
        if (ringtone == null) {
            return "None";
        }
        return ringtone.getTitle(context);
    }

    public void playSendVoice(Context context) {
        play(context, "SEND_MSG");
    }

    public void playNewVoice(Context context) {
        play(context, "NEW_MSG");
    }

    private void play(Context context, String key) {
        try {
            // The switch is read from key plus "_VIBRATE", for example "NEW_MSG_VIBRATE".
            // Vibration happens even when no sound is chosen.
            if (SpConfigUtil.build().getBoolean(key + "_VIBRATE")) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(VIBRATE_PATTERN, -1);
                }
            }
            Ringtone ringtone = getSelectedRingtone(context, key);
            if (ringtone == null) {
                return;
            }
            // Stops the previous message sound so that two sounds never overlap.
            if (playing != null && playing.isPlaying()) {
                playing.stop();
            }
            playing = ringtone;
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Ringtone getSelectedRingtone(Context context, String key) {
        int position = getSelectedPos(key);
        // Row 0 ("None") and anything below it mean no sound.
        if (position <= 0) {
            return null;
        }
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            // A saved row past the end of the current sound list plays nothing.
            if (cursor == null || position > cursor.getCount()) {
                return null;
            }
            // Row p maps to cursor index p - 1, matching the order of getRingToneList.
            Uri uri = manager.getRingtoneUri(position - 1);
            return uri == null ? null : RingtoneManager.getRingtone(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
