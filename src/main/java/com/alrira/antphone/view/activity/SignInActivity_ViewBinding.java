/*
 * Binds the sign-in screen's views to SignInActivity fields. Clicks on the sign-in, location,
 * sign-up and forgot views all go to the activity's single onViewClick handler, which tells them
 * apart by view id. The one-argument constructor looks views up from the activity's window decor
 * view, so the layout must already be set. The binding keeps its own reference to each clickable
 * view so unbind can detach the listeners, and unbind may run only once.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; once it is null again, the binding counts as cleared.
   */
  private SignInActivity target;

  private View viewSignin;

  private View viewLocation;

  private View viewSignup;

  private View viewForgot;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_signin_username, "field 'etUserName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_signin_password, "field 'etPassword'", EditText.class);
    // If the layout lacks this id, the lookup throws with a message naming the field and method,
    // so every id here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.tv_signin, "field 'tvSignin' and method 'onViewClick'");
    target.tvSignin = Utils.castView(view, R.id.tv_signin, "field 'tvSignin'", TextView.class);
    viewSignin = view;
    // Butter Knife's debouncing listener drops further clicks that arrive in quick succession, so
    // a double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onViewClick'");
    target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signup, "field 'tvSignup' and method 'onViewClick'");
    target.tvSignup = Utils.castView(view, R.id.tv_signup, "field 'tvSignup'", TextView.class);
    viewSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The forgot view gets a click handler but no activity field, so unbind only detaches its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_sigin_forgot, "method 'onViewClick'");
    viewForgot = view;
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
    SignInActivity target = this.target;
    // A second unbind throws instead of silently nulling references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etPassword = null;
    target.tvSignin = null;
    target.tvLocation = null;
    target.tvSignup = null;

    viewSignin.setOnClickListener(null);
    viewSignin = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewSignup.setOnClickListener(null);
    viewSignup = null;
    viewForgot.setOnClickListener(null);
    viewForgot = null;
  }
}
