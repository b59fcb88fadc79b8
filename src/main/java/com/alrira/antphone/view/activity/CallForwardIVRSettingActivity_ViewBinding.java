/*
 * Binds the number list of CallForwardIVRSettingActivity.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

/**
 * Binds the number list to the activity's field and clears that field again in unbind.
 */
public class CallForwardIVRSettingActivity_ViewBinding implements Unbinder {
  private CallForwardIVRSettingActivity target;

  @UiThread
  public CallForwardIVRSettingActivity_ViewBinding(CallForwardIVRSettingActivity target) {
    // This form searches the whole window decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallForwardIVRSettingActivity_ViewBinding(CallForwardIVRSettingActivity target, View source) {
    this.target = target;

    // The lookup throws if rv_call_forward_ivr is missing or is not a RecyclerView. The quoted
    // field name is used in that error.
    target.rvNumbers = Utils.findRequiredViewAsType(source, R.id.rv_call_forward_ivr, "field 'rvNumbers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwardIVRSettingActivity target = this.target;
    // Binding can be cleared only once: target is nulled on the first call, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNumbers = null;
  }
}
