/*
 * Fills ContactsFregment's five view fields from a given root view and clears them on unbind.
 * There are no click bindings, so the fragment sets up all of its listeners itself in initView and
 * initHead.
 */
package com.alrira.antphone.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.RefreshLayout;
import com.alrira.antphone.widget.SideLetterBar;

public class ContactsFregment_ViewBinding implements Unbinder {
  private ContactsFregment target;

  @UiThread
  public ContactsFregment_ViewBinding(ContactsFregment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is missing under source,
    // so the layout must contain all five ids.
    target.tvOverLay = Utils.findRequiredViewAsType(source, R.id.tv_letter_overlay, "field 'tvOverLay'", TextView.class);
    target.sbRight = Utils.findRequiredViewAsType(source, R.id.side_letter_bar, "field 'sbRight'", SideLetterBar.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RefreshLayout.class);
    // vSearch is stored as a plain View with no cast, because the fragment only changes its
    // visibility.
    target.vSearch = Utils.findRequiredView(source, R.id.rl_contact_search, "field 'vSearch'");
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFregment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so presenter or EventBus callbacks that run later must
    // not use them.
    target.tvOverLay = null;
    target.sbRight = null;
    target.rlList = null;
    target.vSearch = null;
    target.rvSearch = null;
  }
}
