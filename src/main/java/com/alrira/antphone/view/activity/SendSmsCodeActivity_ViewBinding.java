/*
 * Binds etCode to the et_acount view and sends clicks on tv_sbumit to onViewClicked, which takes
 * no view argument, through a debouncing listener. unbind sets the field to null, removes the
 * listener, and throws if called twice.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class SendSmsCodeActivity_ViewBinding implements Unbinder {
  private SendSmsCodeActivity target;

  /**
   * Kept so unbind can remove the submit listener.
   */
  private View viewSubmit;

  @UiThread
  public SendSmsCodeActivity_ViewBinding(SendSmsCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendSmsCodeActivity_ViewBinding(final SendSmsCodeActivity target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sbumit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendSmsCodeActivity target = this.target;
    // Throws on a second unbind, since target is already null at that point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
