/*
 * Binds the views of a MessageDetailListActivity layout into twelve of the activity's fields and
 * wires five click targets to it. The constructor looks up each view by id under a root view,
 * casts it to the field's type and stores it on the target. Clickable views are also kept in
 * private fields here so that unbind can detach their listeners later. unbind reverses all of
 * this, nulling the twelve target fields and clearing every listener, and it may be called only
 * once.
 */
package com.alrira.antphone.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.RefreshLayout;

public class MessageDetailListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private MessageDetailListActivity target;

  /**
   * Each of these five fields holds a view whose click listener was set in the constructor. They
   * are kept only so unbind can remove those listeners.
   */
  private View viewCloseInput;

  private View viewMessageSend;

  private View viewBack;

  private View viewInfo;

  private View viewCall;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups fail.
   */
  public MessageDetailListActivity_ViewBinding(MessageDetailListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailListActivity_ViewBinding(final MessageDetailListActivity target,
      View source) {
    this.target = target;

    View view;
    // Every findRequired call throws if the id is missing under source or the view is not of the
    // given class. The quoted string only names the member in that error message.
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RefreshLayout.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_search_close, "field 'ivClose'", ImageView.class);
    // This view is both a field and a click target. It is found once, cast for the field and kept
    // for unbind, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_close_input, "field 'ivCloseInput' and method 'onViewClick'");
    target.ivCloseInput = Utils.castView(view, R.id.iv_close_input, "field 'ivCloseInput'", ImageView.class);
    viewCloseInput = view;
    // The debouncing listener ignores rapid repeat clicks, and doClick forwards the clicked view
    // to the activity unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.pbSend = Utils.findRequiredViewAsType(source, R.id.pb_send, "field 'pbSend'", ProgressBar.class);
    target.vSearch = Utils.findRequiredView(source, R.id.rl_search, "field 'vSearch'");
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.tvBaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvBaseTitle'", TextView.class);
    target.tvBaseTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_title_small, "field 'tvBaseTitleSmall'", TextView.class);
    target.vStatusBar = Utils.findRequiredView(source, R.id.v_statusbar, "field 'vStatusBar'");
    target.tvNetworkStateInMessageDetail = Utils.findRequiredViewAsType(source, R.id.tv_network_state_in_message_detail, "field 'tvNetworkStateInMessageDetail'", TextView.class);
    // Send and close-input route to onViewClick, while back, info and call below route to
    // onViewClicked, a separate method on the activity.
    view = Utils.findRequiredView(source, R.id.tv_message_send, "method 'onViewClick'");
    viewMessageSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onViewClicked'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call, "method 'onViewClicked'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MessageDetailListActivity target = this.target;
    // A second call fails here because target was already cleared on the line below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the rest of the cleanup runs, so any later call hits the check
    // above.
    this.target = null;

    target.rlMessage = null;
    target.etMessage = null;
    target.etSearch = null;
    target.ivClose = null;
    target.ivCloseInput = null;
    target.pbSend = null;
    target.vSearch = null;
    target.rvSearch = null;
    target.tvBaseTitle = null;
    target.tvBaseTitleSmall = null;
    target.vStatusBar = null;
    target.tvNetworkStateInMessageDetail = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the activity.
    viewCloseInput.setOnClickListener(null);
    viewCloseInput = null;
    viewMessageSend.setOnClickListener(null);
    viewMessageSend = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
  }
}
