/*
 * Binds the two title TextViews of SoundsSettingsActivity and attaches debounced click listeners
 * to the rl_send and rl_new rows, both of which forward to onViewClick. The row views have no
 * activity fields, so the binding keeps them itself in order to clear their listeners in unbind.
 * The one-argument constructor looks up views from the window decor view, so the layout must
 * already be set.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class SoundsSettingsActivity_ViewBinding implements Unbinder {
  private SoundsSettingsActivity target;

  private View viewSend;

  private View viewNew;

  @UiThread
  public SoundsSettingsActivity_ViewBinding(SoundsSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundsSettingsActivity_ViewBinding(final SoundsSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
    // This row is bound only for its click; the activity's switch on rl_send picks the send type.
    view = Utils.findRequiredView(source, R.id.rl_send, "method 'onViewClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_new, "method 'onViewClick'");
    viewNew = view;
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
    SoundsSettingsActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSend = null;
    target.tvNew = null;

    viewSend.setOnClickListener(null);
    viewSend = null;
    viewNew.setOnClickListener(null);
    viewNew = null;
  }
}
