/*
 * Fills UserStatusMsgActivity's message field and counter text view from the layout and clears
 * them on unbind. The one-argument constructor looks them up in the activity's decor view. A
 * missing id makes the lookup throw with the quoted field name.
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

public class UserStatusMsgActivity_ViewBinding implements Unbinder {
  private UserStatusMsgActivity target;

  @UiThread
  public UserStatusMsgActivity_ViewBinding(UserStatusMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStatusMsgActivity_ViewBinding(UserStatusMsgActivity target, View source) {
    this.target = target;

    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvMsgNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStatusMsgActivity target = this.target;
    // unbind may run only once. After the first call target is null, so a repeat call throws
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMessage = null;
    target.tvMsgNum = null;
  }
}
