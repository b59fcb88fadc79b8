/*
 * Binds the sound-list RecyclerView and the vibration SwitchButton into
 * SoundsSettingsInnerActivity. It sets no listeners, because the activity wires the list and the
 * save button itself in initView, and these fields must be bound before initView uses them.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.suke.widget.SwitchButton;

public class SoundsSettingsInnerActivity_ViewBinding implements Unbinder {
  private SoundsSettingsInnerActivity target;

  @UiThread
  public SoundsSettingsInnerActivity_ViewBinding(SoundsSettingsInnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundsSettingsInnerActivity_ViewBinding(SoundsSettingsInnerActivity target, View source) {
    this.target = target;

    target.rvSounds = Utils.findRequiredViewAsType(source, R.id.rv_sounds, "field 'rvSounds'", RecyclerView.class);
    target.sbVibration = Utils.findRequiredViewAsType(source, R.id.sb_vibration, "field 'sbVibration'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundsSettingsInnerActivity target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the views once unbind has run.
    target.rvSounds = null;
    target.sbVibration = null;
  }
}
