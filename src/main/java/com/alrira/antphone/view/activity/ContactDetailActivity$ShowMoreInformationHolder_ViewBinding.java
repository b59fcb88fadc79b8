/*
 * Wires the more-information footer's single button to the holder's onViewClicked and removes that
 * listener on unbind.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactDetailActivity$ShowMoreInformationHolder_ViewBinding implements Unbinder {
  private ContactDetailActivity.ShowMoreInformationHolder target;

  private View moreInformationView;

  @UiThread
  public ContactDetailActivity$ShowMoreInformationHolder_ViewBinding(
      final ContactDetailActivity.ShowMoreInformationHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_more_information_2, "method 'onViewClicked'");
    moreInformationView = view;
    // Clicks are debounced, so a rapid double tap reaches showMoreInformation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field itself is checked and nulled here; the listener below still holds the target
    // captured by the constructor until it is detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    moreInformationView.setOnClickListener(null);
    moreInformationView = null;
  }
}
