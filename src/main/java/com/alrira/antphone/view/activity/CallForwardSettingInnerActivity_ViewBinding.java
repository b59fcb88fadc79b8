/*
 * Binds the own-number label, the forward-to field and the on/off switch of
 * CallForwardSettingInnerActivity.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.suke.widget.SwitchButton;

/**
 * Binds the three views that the forwarding screen reads and writes, and nulls them on unbind.
 */
public class CallForwardSettingInnerActivity_ViewBinding implements Unbinder {
  private CallForwardSettingInnerActivity target;

  @UiThread
  public CallForwardSettingInnerActivity_ViewBinding(CallForwardSettingInnerActivity target) {
    // This form searches the window decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallForwardSettingInnerActivity_ViewBinding(CallForwardSettingInnerActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or has the wrong type, so all three
    // views must exist for binding to succeed.
    target.tvOwnNumber = Utils.findRequiredViewAsType(source, R.id.tv_forward_own_number, "field 'tvOwnNumber'", TextView.class);
    target.etForwardNumber = Utils.findRequiredViewAsType(source, R.id.et_forward_number, "field 'etForwardNumber'", EditText.class);
    target.sbStatus = Utils.findRequiredViewAsType(source, R.id.sb_forward_status, "field 'sbStatus'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwardSettingInnerActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these fields from the activity finds null.
    target.tvOwnNumber = null;
    target.etForwardNumber = null;
    target.sbStatus = null;
  }
}
