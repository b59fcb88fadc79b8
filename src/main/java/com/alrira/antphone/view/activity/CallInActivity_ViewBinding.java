/*
 * Binds CallInActivity's avatar and number views and routes clicks on the hang-up and answer
 * layouts to onViewClicked. It keeps those two views so that unbind can remove their listeners.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class CallInActivity_ViewBinding implements Unbinder {
  private CallInActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View rlHandup;

  private View rlHandin;

  public CallInActivity_ViewBinding(CallInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallInActivity_ViewBinding(final CallInActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvFromnum = Utils.findRequiredViewAsType(source, R.id.tv_fromnum, "field 'tvFromnum'", TextView.class);
    target.tvTonum = Utils.findRequiredViewAsType(source, R.id.tv_tonum, "field 'tvTonum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_handup, "method 'onViewClicked'");
    rlHandup = view;
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap does not send answer or hang-up twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_handin, "method 'onViewClicked'");
    rlHandin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallInActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvFromnum = null;
    target.tvTonum = null;

    // Removing the listeners stops late clicks from reaching the activity after unbinding.
    rlHandup.setOnClickListener(null);
    rlHandup = null;
    rlHandin.setOnClickListener(null);
    rlHandin = null;
  }
}
