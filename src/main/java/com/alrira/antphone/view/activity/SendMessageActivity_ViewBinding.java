/*
 * Connects SendMessageActivity to its layout. The constructor looks up each required view by id
 * and assigns it to the matching activity field. It also routes clicks on the close,
 * select-sender, add-user and send views to onViewClick through debouncing listeners. The
 * one-argument constructor binds against the window's decor view. unbind reverses all of this
 * exactly once: it sets the fields to null, removes the four listeners, and throws if bindings
 * were already cleared.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.TagsEditText;

public class SendMessageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private SendMessageActivity target;

  /**
   * Each of these four fields keeps a clicked view so unbind can remove its listener.
   */
  private View viewMessageClose;

  private View viewSelect;

  private View viewAddUser;

  private View viewMessageSend;

  @UiThread
  public SendMessageActivity_ViewBinding(SendMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
    this.target = target;

    View view;
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.tetToNum = Utils.findRequiredViewAsType(source, R.id.et_tonum, "field 'tetToNum'", TagsEditText.class);
    target.etMessageInput = Utils.findRequiredViewAsType(source, R.id.et_message_input, "field 'etMessageInput'", EditText.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    // Fetched first as a plain View so the same reference serves both as the ivMessageClose field,
    // through castView, and as a click target.
    view = Utils.findRequiredView(source, R.id.iv_message_close, "field 'ivMessageClose' and method 'onViewClick'");
    target.ivMessageClose = Utils.castView(view, R.id.iv_message_close, "field 'ivMessageClose'", ImageView.class);
    viewMessageClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    // iv_select, iv_add_user and tv_message_send are click targets only; they are not assigned to
    // activity fields.
    view = Utils.findRequiredView(source, R.id.iv_select, "method 'onViewClick'");
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_user, "method 'onViewClick'");
    viewAddUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_send, "method 'onViewClick'");
    viewMessageSend = view;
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
    SendMessageActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFrom = null;
    target.tetToNum = null;
    target.etMessageInput = null;
    target.rlSearch = null;
    target.rvSearch = null;
    target.ivMessageClose = null;
    target.rvImg = null;

    // Removes the listeners so the views no longer hold references back to the activity.
    viewMessageClose.setOnClickListener(null);
    viewMessageClose = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewAddUser.setOnClickListener(null);
    viewAddUser = null;
    viewMessageSend.setOnClickListener(null);
    viewMessageSend = null;
  }
}
