/*
 * Binds the activity's number list and delete control by id, and clears them again in unbind,
 * which throws if called a second time.
 */
package com.alrira.antphone.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactUpdateActivity_ViewBinding implements Unbinder {
  private ContactUpdateActivity target;

  public ContactUpdateActivity_ViewBinding(ContactUpdateActivity target) {
    // The one-argument form searches the whole window through its decor view, so setContentView
    // must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public ContactUpdateActivity_ViewBinding(ContactUpdateActivity target, View source) {
    this.target = target;

    target.rvNum = Utils.findRequiredViewAsType(source, R.id.rv_contact_num, "field 'rvNum'", RecyclerView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNum = null;
    target.tvDelete = null;
  }
}
