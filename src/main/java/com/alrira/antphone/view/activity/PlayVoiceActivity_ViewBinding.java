/*
 * Binds the texts, the seek bar and the play button of PlayVoiceActivity and sends clicks on previous, play,
 * next, reply and delete to onViewClick.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

/**
 * Binds the time and text views, the seek bar and the play button, and keeps all five click views
 * so unbind can detach their listeners.
 */
public class PlayVoiceActivity_ViewBinding implements Unbinder {
  private PlayVoiceActivity target;

  /**
   * The play view is also assigned to ivPlay. The previous, next, reply and delete views are held
   * only here.
   */
  private View viewPlay;

  private View viewPrevious;

  private View viewNext;

  private View viewReply;

  private View viewDelete;

  @UiThread
  public PlayVoiceActivity_ViewBinding(PlayVoiceActivity target) {
    // This form searches the window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVoiceActivity_ViewBinding(final PlayVoiceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has the wrong type, and the quoted field name is
    // used in that error.
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_play_voice_from, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tv_play_voice_to, "field 'tvTo'", TextView.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_voice_time, "field 'tvPlayTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_play_voice_total, "field 'tvTotalTime'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_play_voice, "field 'sbProgress'", SeekBar.class);
    // The play button is looked up once, cast to ImageView for ivPlay and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_play_voice_play, "field 'ivPlay' and method 'onViewClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play_voice_play, "field 'ivPlay'", ImageView.class);
    viewPlay = view;
    // The debouncing listener drops a quick repeat click, so one tap makes one presenter call. The
    // clicked view is passed so onViewClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The previous, next, reply and delete controls need no field in the activity, only a click
    // route.
    view = Utils.findRequiredView(source, R.id.iv_play_voice_previous, "method 'onViewClick'");
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_voice_next, "method 'onViewClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_voice_reply, "method 'onViewClick'");
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_voice_delete, "method 'onViewClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target was nulled by the first.
    this.target = null;

    // After this, the activity's view fields are null, and getPlayer would pass a null seek bar to
    // a new Player.
    target.tvFrom = null;
    target.tvTo = null;
    target.tvPlayTime = null;
    target.tvTotalTime = null;
    target.sbProgress = null;
    target.ivPlay = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
