/*
 * Connects the new-contact footer's six clickable views to the holder's single onViewClicked
 * handler and keeps each view so its listener can be removed later. Only tv_black_num is also
 * stored in a holder field (tvBlockNum); the other five are held here only as listener owners.
 * unbind may run at most once: it nulls target first, detaches every listener and drops the stored
 * views.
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

public class ContactDetailActivity$ContactNewHolder_ViewBinding implements Unbinder {
  private ContactDetailActivity.ContactNewHolder target;

  /**
   * Views kept only so unbind can remove the listeners the constructor installs.
   */
  private View blackNumView;

  private View callView;

  private View sendMessageView;

  private View contactNewView;

  private View contactExistView;

  private View moreInformationView;

  @UiThread
  public ContactDetailActivity$ContactNewHolder_ViewBinding(final ContactDetailActivity.ContactNewHolder target,
      View source) {
    this.target = target;

    View view;
    // The view is fetched untyped so one lookup serves both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_black_num, "field 'tvBlockNum' and method 'onViewClicked'");
    target.tvBlockNum = Utils.castView(view, R.id.tv_black_num, "field 'tvBlockNum'", TextView.class);
    blackNumView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread resets
    // it, so a quick double tap reaches onViewClicked once; onViewClicked then tells the buttons
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call, "method 'onViewClicked'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sendmessage, "method 'onViewClicked'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact_new, "method 'onViewClicked'");
    contactNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contace_exist, "method 'onViewClicked'");
    contactExistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_information, "method 'onViewClicked'");
    moreInformationView = view;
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
    ContactDetailActivity.ContactNewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBlockNum = null;

    // Listeners are cleared before the references are dropped, because each anonymous listener
    // captures target and would otherwise keep the holder reachable through the view.
    blackNumView.setOnClickListener(null);
    blackNumView = null;
    callView.setOnClickListener(null);
    callView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
    contactNewView.setOnClickListener(null);
    contactNewView = null;
    contactExistView.setOnClickListener(null);
    contactExistView = null;
    moreInformationView.setOnClickListener(null);
    moreInformationView = null;
  }
}
