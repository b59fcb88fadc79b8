/*
 * Binds the contact header holder's four widgets from an inflated header view and releases them
 * again. The constructor looks up each id in source and writes the view into a holder field.
 * unbind nulls the target reference first and then each field, so a second unbind call throws
 * instead of running twice.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactDetailActivity$ContactHeadHolder_ViewBinding implements Unbinder {
  private ContactDetailActivity.ContactHeadHolder target;

  @UiThread
  public ContactDetailActivity$ContactHeadHolder_ViewBinding(ContactDetailActivity.ContactHeadHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNum'", TextView.class);
    target.rbStar = Utils.findRequiredViewAsType(source, R.id.cb_star, "field 'rbStar'", ImageView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailActivity.ContactHeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNum = null;
    target.rbStar = null;
    target.tvDescribe = null;
  }
}
