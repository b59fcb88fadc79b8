/*
 * Binds the account and captcha fields and the captcha image of ResetPasswordActivity; clicks on
 * the image and on submit go to onViewClick.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

/**
 * Overview: fills ResetPasswordActivity's etAccount, etCode and ivCode fields from the views under
 * a root view and points clicks on the captcha image and the submit view at the activity's
 * onViewClick. The one-argument constructor takes the window's decor view as that root, so it only
 * works once the activity's content view is set. unbind reverses every step and may run once per
 * binding.
 */
public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View viewCode;

  private View viewSubmit;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Lookups start at the decor view, so the layout must already be inflated or the required-view
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_reset_account, "field 'etAccount'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_reset_code, "field 'etCode'", EditText.class);
    // One view serves both as the ivCode field and as a click source, so the field and the
    // listener refer to the same image.
    view = Utils.findRequiredView(source, R.id.iv_reset_code, "field 'ivCode' and method 'onViewClick'");
    target.ivCode = Utils.castView(view, R.id.iv_reset_code, "field 'ivCode'", ImageView.class);
    // Kept only so unbind can detach the listener later.
    viewCode = view;
    // The debouncing listener drops clicks that arrive right after another, so a quick double tap
    // does not reach onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Submit gets no field, only a listener; viewSubmit holds it for unbind.
    view = Utils.findRequiredView(source, R.id.tv_reset_submit, "method 'onViewClick'");
    viewSubmit = view;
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
    ResetPasswordActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etCode = null;
    target.ivCode = null;

    // Removing the listeners stops the views from holding the anonymous listeners that reference
    // the activity.
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
