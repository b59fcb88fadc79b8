/*
 * Looks up the name and type text views of a contact detail row, stores them in the holder and
 * releases them on unbind. No listeners are installed, so unbind only clears the target and the
 * two fields; calling it again throws IllegalStateException.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactDetailActivity$ContactOtherHolder_ViewBinding implements Unbinder {
  private ContactDetailActivity.ContactOtherHolder target;

  @UiThread
  public ContactDetailActivity$ContactOtherHolder_ViewBinding(ContactDetailActivity.ContactOtherHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailActivity.ContactOtherHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvType = null;
  }
}
