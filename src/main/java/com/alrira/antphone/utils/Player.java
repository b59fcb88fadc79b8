// MediaPlayer wrapper that streams a voicemail with an optional SeekBar, and previews ringtones.
package com.alrira.antphone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * One MediaPlayer, created lazily by playUrl and released by stop. The prepared flag gates start,
 * seek and duration calls until preparation has finished.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    public interface OnPlayerListener {
        void refreshTime(String time);

        void OnCompletion();

        void onStopTrackingTouch(String seekBarProgress);

        void onError(int what, int extra);

        void onStart();

        void onPause();
    }

    public OnPlayerListener onPlayerListener;

    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private boolean prepared;
    private Ringtone ringtone;
    /**
     * Uses the main looper, so progress ticks and listener calls from them run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ticks once a second while playing. The loop stops rescheduling itself as soon as playback is
     * not running. Example: a position of 65,400 ms is shown as "01:05".
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared || !mediaPlayer.isPlaying()) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            if (seekBar != null) {
                seekBar.setProgress(position);
            }
            if (onPlayerListener != null) {
                onPlayerListener.refreshTime(formatTime(position));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public Player() {
    }

    public Player(SeekBar seekBar) {
        // The player becomes the bar's listener, so seeking happens when the user lifts their
        // finger.
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void playUrl(String url) {
        // Cancels pending ticks and clears prepared first, so the old progress loop and play()
        // leave the player alone while it resets.
        handler.removeCallbacks(progressTask);
        prepared = false;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                // Later calls reuse the same MediaPlayer through reset instead of creating a new
                // one.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(url);
            // Returns at once; playback starts by itself in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (onPlayerListener != null) {
                // Setup failures, such as a bad url or an illegal state, reach the listener as
                // MEDIA_ERROR_UNKNOWN with extra 0.
                onPlayerListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void play() {
        // Does nothing before preparation finishes; onPrepared calls it at that point.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        if (onPlayerListener != null) {
            onPlayerListener.onStart();
        }
        // post runs the first tick right away, then each tick schedules the next.
        handler.post(progressTask);
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // onPause is reported even when nothing was playing.
        if (onPlayerListener != null) {
            onPlayerListener.onPause();
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // stop is only valid on a prepared player; otherwise release is used alone. After
            // this, the next playUrl builds a new MediaPlayer.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // Also ends any ringtone preview.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /**
     * Moves the bar and, when prepared, the playback position back to the start, without starting
     * or pausing playback.
     */
    public void zeroPro() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
        }
    }

    public String getDuration() {
        if (mediaPlayer == null || !prepared) {
            return formatTime(0);
        }
        return formatTime(mediaPlayer.getDuration());
    }

    public void playRingTone(Context context, Ringtone ringtone) {
        // Only one preview sounds at a time; passing null just stops the current one.
        if (this.ringtone != null) {
            this.ringtone.stop();
        }
        this.ringtone = ringtone;
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (seekBar != null) {
            // The bar's range is the duration in ms, so its progress values are positions that
            // seekTo takes directly.
            seekBar.setMax(mp.getDuration());
            seekBar.setProgress(0);
        }
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion keeps the player and its position; only the progress loop ends.
        handler.removeCallbacks(progressTask);
        if (onPlayerListener != null) {
            onPlayerListener.OnCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (onPlayerListener != null) {
            onPlayerListener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (mediaPlayer != null && prepared) {
            // Seeks only when the touch ends, so the audio does not jump at each step of a drag.
            mediaPlayer.seekTo(progress);
        }
        if (onPlayerListener != null) {
            onPlayerListener.onStopTrackingTouch(formatTime(progress));
        }
    }

    private static String formatTime(int millis) {
        // Negative times count as 0 and minutes are not capped: 3,725,000 ms gives "62:05".
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
