/*
 * Connects WheelDialog's title and wheel fields to views found under a root view, and sends clicks
 * on the done view to onViewClick. unbind undoes this once, clearing the fields and the click
 * listener.
 */
package com.alrira.antphone.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.wheelview.WheelView;

public class WheelDialog_ViewBinding implements Unbinder {
  private WheelDialog target;

  private View tvDoneView;

  @UiThread
  public WheelDialog_ViewBinding(WheelDialog target) {
    // Uses the dialog window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WheelDialog_ViewBinding(final WheelDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing under source.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_wheel_title, "field 'tvTitle'", TextView.class);
    target.wvList = Utils.findRequiredViewAsType(source, R.id.wv_data, "field 'wvList'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_wheel_done, "method 'onViewClick'");
    tvDoneView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call onViewClick twice.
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
    WheelDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.wvList = null;

    // Removing the listener stops the done view from holding a reference to the dialog.
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
