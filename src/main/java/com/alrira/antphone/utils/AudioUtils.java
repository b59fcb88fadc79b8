// Reads the phone's ringer mode to decide whether an incoming call rings or vibrates.
package com.alrira.antphone.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {

    public static boolean isVibrate(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * True only in normal mode, so silent mode gives false here and in isVibrate.
     */
    public static boolean isNomal(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL;
    }

    private static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no audio service, the mode counts as normal and the phone rings.
        if (audioManager == null) {
            return AudioManager.RINGER_MODE_NORMAL;
        }
        return audioManager.getRingerMode();
    }
}
