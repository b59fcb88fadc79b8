/*
 * Binds the tab bar of MainActivity: the four tab labels, the unread badge, and clicks on each
 * tab, which all go to onViewClick.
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

/**
 * Binds the tab labels and the unread badge, and keeps the four click views so unbind can detach
 * their listeners.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The Messages click target is the surrounding container, not its label. It is held only here
   * and never assigned to an activity field.
   */
  private View viewMessages;

  private View viewRecents;

  private View viewContacts;

  private View viewKeypad;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // This form searches the window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The Messages label and the badge are plain fields without listeners. A tap on them is
    // handled by the rl_main_tab_messages container around them.
    target.tvTabMessages = Utils.findRequiredViewAsType(source, R.id.tv_main_tab_messages, "field 'tvTabMessages'", TextView.class);
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_main_unread, "field 'tvUnread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_tab_messages, "method 'onViewClick'");
    viewMessages = view;
    // The debouncing listener drops a quick repeat click, so a double tap results in one
    // onViewClick. The clicked view is passed on so onViewClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // For Recents, Contacts and Keypad one lookup serves both the label field and the click
    // target. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_main_tab_recents, "field 'tvTabRecents' and method 'onViewClick'");
    target.tvTabRecents = Utils.castView(view, R.id.tv_main_tab_recents, "field 'tvTabRecents'", TextView.class);
    viewRecents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_tab_contacts, "field 'tvTabContacts' and method 'onViewClick'");
    target.tvTabContacts = Utils.castView(view, R.id.tv_main_tab_contacts, "field 'tvTabContacts'", TextView.class);
    viewContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_tab_keypad, "field 'tvTabKeypad' and method 'onViewClick'");
    target.tvTabKeypad = Utils.castView(view, R.id.tv_main_tab_keypad, "field 'tvTabKeypad'", TextView.class);
    viewKeypad = view;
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
    MainActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, onUnReadChange sees a null tvUnread and returns early.
    target.tvTabMessages = null;
    target.tvUnread = null;
    target.tvTabRecents = null;
    target.tvTabContacts = null;
    target.tvTabKeypad = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    viewMessages.setOnClickListener(null);
    viewMessages = null;
    viewRecents.setOnClickListener(null);
    viewRecents = null;
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewKeypad.setOnClickListener(null);
    viewKeypad = null;
  }
}
