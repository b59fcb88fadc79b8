/*
 * Wires a ContactEmailHolder's type label, edit area, add label and email input to views in the
 * email footer. It hooks the add label and the delete icon to onCiewClick through debouncing
 * listeners that drop rapid repeat clicks. Lookups are scoped to the source view, so the shared
 * ids tv_number_type, et_contact_number and iv_delete pick this footer's own views. unbind nulls
 * the four fields and removes both listeners.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactUpdateActivity$ContactEmailHolder_ViewBinding implements Unbinder {
  private ContactUpdateActivity.ContactEmailHolder target;

  private View addClickView;

  private View deleteClickView;

  public ContactUpdateActivity$ContactEmailHolder_ViewBinding(
      final ContactUpdateActivity.ContactEmailHolder target, View source) {
    this.target = target;

    View view;
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_number_type, "field 'tvType'", TextView.class);
    target.vEdit = Utils.findRequiredView(source, R.id.ll_content_edit, "field 'vEdit'");
    view = Utils.findRequiredView(source, R.id.tv_email_add, "field 'tvAdd' and method 'onCiewClick'");
    target.tvAdd = Utils.castView(view, R.id.tv_email_add, "field 'tvAdd'", TextView.class);
    addClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCiewClick(p0);
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_contact_number, "field 'etEmail'", EditText.class);
    // The delete icon is only a click source, not a field, so its view is held only in
    // deleteClickView.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onCiewClick'");
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCiewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactUpdateActivity.ContactEmailHolder target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws, so each binding
    // may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.vEdit = null;
    target.tvAdd = null;
    target.etEmail = null;

    addClickView.setOnClickListener(null);
    addClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
