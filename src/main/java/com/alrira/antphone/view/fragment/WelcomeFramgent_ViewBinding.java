/*
 * ButterKnife binder for WelcomeFramgent. The constructor finds the image and skip views in the
 * inflated layout, assigns the image to the fragment's field and routes skip clicks to onViewClick
 * through a debouncing listener. unbind clears both and may run only once.
 */
package com.alrira.antphone.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class WelcomeFramgent_ViewBinding implements Unbinder {
  private WelcomeFramgent target;

  /**
   * Kept so unbind can remove the listener set on it.
   */
  private View tvSkip;

  @UiThread
  public WelcomeFramgent_ViewBinding(final WelcomeFramgent target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, with the quoted text naming the field or method
    // that needed it.
    target.ivWelcome = Utils.findRequiredViewAsType(source, R.id.iv_welcome, "field 'ivWelcome'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClick'");
    tvSkip = view;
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
    WelcomeFramgent target = this.target;
    // A second call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWelcome = null;

    tvSkip.setOnClickListener(null);
    tvSkip = null;
  }
}
