/*
 * Binds CallActivity's views and sends clicks on its call controls and keypad to onViewClicked
 * through a debouncing listener, as the @BindView and @OnClick annotations of CallActivity ask.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class CallActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which marks the binding as spent.
   */
  private CallActivity target;

  /**
   * Kept so unbind can remove the click listeners.
   */
  private View[] clickViews;

  @UiThread
  public CallActivity_ViewBinding(CallActivity target) {
    // Binds against the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.tvHidden = Utils.findRequiredViewAsType(source, R.id.tv_hidden, "field 'tvHidden'", TextView.class);
    target.vNumberKeyPad = Utils.findRequiredViewAsType(source, R.id.v_num_keypad, "field 'vNumberKeyPad'", View.class);
    target.vCallInfo = Utils.findRequiredViewAsType(source, R.id.v_call_info, "field 'vCallInfo'", View.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_call_header, "field 'ivHeader'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhone'", TextView.class);
    target.ivSpeeker = Utils.findRequiredViewAsType(source, R.id.iv_call_speeker, "field 'ivSpeeker'", ImageView.class);
    target.tvDigits = Utils.findRequiredViewAsType(source, R.id.tv_digits, "field 'tvDigits'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_call_time, "field 'tvTime'", TextView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_call_mute, "field 'ivMute'", ImageView.class);
    target.ivHold = Utils.findRequiredViewAsType(source, R.id.iv_call_hold, "field 'ivHold'", ImageView.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_call_record, "field 'ivRecord'", ImageView.class);
    target.ivTransfer = Utils.findRequiredViewAsType(source, R.id.iv_call_transfer, "field 'ivTransfer'", ImageView.class);
    target.ivKeypad = Utils.findRequiredViewAsType(source, R.id.iv_call_keypad, "field 'ivKeypad'", ImageView.class);
    target.ivReset = Utils.findRequiredViewAsType(source, R.id.rl_call_reset, "field 'ivReset'", RelativeLayout.class);
    target.tvNetworkStateInCall = Utils.findRequiredViewAsType(source, R.id.tv_network_state_incall, "field 'tvNetworkStateInCall'", TextView.class);
    // Nine call controls and the twelve keypad keys get click listeners. rl_call_close and the
    // keypad keys have no field.
    int[] ids = {R.id.iv_call_mute, R.id.iv_call_hold, R.id.iv_call_record, R.id.iv_call_transfer, R.id.iv_call_keypad, R.id.tv_hidden, R.id.iv_call_speeker, R.id.rl_call_reset, R.id.rl_call_close, R.id.ll_num_1, R.id.ll_num_2, R.id.ll_num_3, R.id.ll_num_4, R.id.ll_num_5, R.id.ll_num_6, R.id.ll_num_7, R.id.ll_num_8, R.id.ll_num_9, R.id.ll_num_star, R.id.ll_num_0, R.id.ll_num_well};
    clickViews = new View[ids.length];
    // One DebouncingOnClickListener is shared by all 21 views. After a click it ignores clicks on
    // any of them until the main thread has run its re-enable step, so a double tap reaches
    // onViewClicked once.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    for (int i = 0; i < ids.length; i++) {
      // A missing view throws here, naming onViewClicked in the message.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbind.
    target.tvHidden = null;
    target.vNumberKeyPad = null;
    target.vCallInfo = null;
    target.ivHeader = null;
    target.tvPhone = null;
    target.ivSpeeker = null;
    target.tvDigits = null;
    target.tvTime = null;
    target.ivMute = null;
    target.ivHold = null;
    target.ivRecord = null;
    target.ivTransfer = null;
    target.ivKeypad = null;
    target.ivReset = null;
    target.tvNetworkStateInCall = null;

    for (View view : clickViews) {
      // Removing the listeners stops the views from calling into the activity after unbind.
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
