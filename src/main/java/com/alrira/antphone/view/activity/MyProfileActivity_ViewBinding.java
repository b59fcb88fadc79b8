/*
 * Connects MyProfileActivity to its layout. It finds nine views by id and stores them in the
 * activity's fields, and it makes ten views forward their clicks to the activity's onViewClick.
 * Three views serve both roles: the avatar, the call-forwarding row and the IVR row. The other
 * seven are click targets only. All ten click targets are kept here so unbind can remove their
 * listeners after nulling the activity's fields and dropping the activity. Construct this after
 * the content view is set, and call unbind at most once.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.suke.widget.SwitchButton;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * This field is null after unbind, and the check in unbind relies on that.
   */
  private MyProfileActivity target;

  /**
   * One field per click target, used only by unbind to detach that target's listener.
   */
  private View viewInfoHead;

  private View viewCallForwarding;

  private View viewIvr;

  private View viewState;

  private View viewLoginout;

  private View viewMsgEdit;

  private View viewGlobal;

  private View viewGeneral;

  private View viewSetSounds;

  private View viewSystem;

  /**
   * Searches from the window's decor view, so setContentView must already have run or the required
   * lookups throw.
   */
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once as a plain view and then cast for the field. That way the same
    // instance gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_info_head, "field 'ivInfoHead' and method 'onViewClick'");
    target.ivInfoHead = Utils.castView(view, R.id.iv_info_head, "field 'ivInfoHead'", ImageView.class);
    viewInfoHead = view;
    // The debounced listener forwards the tapped view itself, so onViewClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // These are display-only views. A missing id or a view of the wrong class throws, and the
    // error message names the field.
    target.tvInfoName = Utils.findRequiredViewAsType(source, R.id.tv_info_name, "field 'tvInfoName'", TextView.class);
    target.tvInfoContent = Utils.findRequiredViewAsType(source, R.id.tv_info_content, "field 'tvInfoContent'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state_txt, "field 'tvState'", TextView.class);
    // switch_alias gets no listener here; MyProfileActivity sets its own listener in onCreate.
    target.switch_alias = Utils.findRequiredViewAsType(source, R.id.switch_alias, "field 'switch_alias'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.tv_call_forwarding, "field 'tvCallForwarding' and method 'onViewClick'");
    target.tvCallForwarding = Utils.castView(view, R.id.tv_call_forwarding, "field 'tvCallForwarding'", TextView.class);
    viewCallForwarding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ivr, "field 'tvIvr' and method 'onViewClick'");
    target.tvIvr = Utils.castView(view, R.id.tv_ivr, "field 'tvIvr'", TextView.class);
    viewIvr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // tvGlobal only shows text. Taps go to the surrounding rl_global row, which is bound below.
    target.tvGlobal = Utils.findRequiredViewAsType(source, R.id.tv_global_txt, "field 'tvGlobal'", TextView.class);
    // From here on, the views are clicked but not stored on the activity, and each one routes to
    // onViewClick.
    view = Utils.findRequiredView(source, R.id.rl_state, "method 'onViewClick'");
    viewState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginout, "method 'onViewClick'");
    viewLoginout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg_edit, "method 'onViewClick'");
    viewMsgEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_global, "method 'onViewClick'");
    viewGlobal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_general, "method 'onViewClick'");
    viewGeneral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_sounds, "method 'onViewClick'");
    viewSetSounds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system, "method 'onViewClick'");
    viewSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled before the listeners are removed, and the local target is
    // not used after this block.
    target.ivInfoHead = null;
    target.tvInfoName = null;
    target.tvInfoContent = null;
    target.ivState = null;
    target.tvState = null;
    target.switch_alias = null;
    target.tvCallForwarding = null;
    target.tvIvr = null;
    target.tvGlobal = null;

    // Removing each listener breaks the link from the views back to the activity through the
    // anonymous listeners.
    viewInfoHead.setOnClickListener(null);
    viewInfoHead = null;
    viewCallForwarding.setOnClickListener(null);
    viewCallForwarding = null;
    viewIvr.setOnClickListener(null);
    viewIvr = null;
    viewState.setOnClickListener(null);
    viewState = null;
    viewLoginout.setOnClickListener(null);
    viewLoginout = null;
    viewMsgEdit.setOnClickListener(null);
    viewMsgEdit = null;
    viewGlobal.setOnClickListener(null);
    viewGlobal = null;
    viewGeneral.setOnClickListener(null);
    viewGeneral = null;
    viewSetSounds.setOnClickListener(null);
    viewSetSounds = null;
    viewSystem.setOnClickListener(null);
    viewSystem = null;
  }
}
