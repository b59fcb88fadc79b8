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
  private MyProfileActivity target;

  private View view2131296477;

  private View view2131296786;

  private View view2131296823;

  private View view2131296654;

  private View view2131296832;

  private View view2131296485;

  private View view2131296642;

  private View view2131296811;

  private View view2131296868;

  private View view2131296881;

  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_info_head, "field 'ivInfoHead' and method 'onViewClick'");
    target.ivInfoHead = Utils.castView(view, R.id.iv_info_head, "field 'ivInfoHead'", ImageView.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.tvInfoName = Utils.findRequiredViewAsType(source, R.id.tv_info_name, "field 'tvInfoName'", TextView.class);
    target.tvInfoContent = Utils.findRequiredViewAsType(source, R.id.tv_info_content, "field 'tvInfoContent'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state_txt, "field 'tvState'", TextView.class);
    target.switch_alias = Utils.findRequiredViewAsType(source, R.id.switch_alias, "field 'switch_alias'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.tv_call_forwarding, "field 'tvCallForwarding' and method 'onViewClick'");
    target.tvCallForwarding = Utils.castView(view, R.id.tv_call_forwarding, "field 'tvCallForwarding'", TextView.class);
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ivr, "field 'tvIvr' and method 'onViewClick'");
    target.tvIvr = Utils.castView(view, R.id.tv_ivr, "field 'tvIvr'", TextView.class);
    view2131296823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.tvGlobal = Utils.findRequiredViewAsType(source, R.id.tv_global_txt, "field 'tvGlobal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_state, "method 'onViewClick'");
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginout, "method 'onViewClick'");
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg_edit, "method 'onViewClick'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_global, "method 'onViewClick'");
    view2131296642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_general, "method 'onViewClick'");
    view2131296811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_sounds, "method 'onViewClick'");
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system, "method 'onViewClick'");
    view2131296881 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInfoHead = null;
    target.tvInfoName = null;
    target.tvInfoContent = null;
    target.ivState = null;
    target.tvState = null;
    target.switch_alias = null;
    target.tvCallForwarding = null;
    target.tvIvr = null;
    target.tvGlobal = null;

    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131296823.setOnClickListener(null);
    view2131296823 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296642.setOnClickListener(null);
    view2131296642 = null;
    view2131296811.setOnClickListener(null);
    view2131296811 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
  }
}
