/*
 * Binds a ContactHeaderHolder to the header layout: the head image, which also opens the photo
 * picker through onViewClicked, and the first-name, given-name and company inputs. The image view
 * is the single click target. It is kept in headClickView so unbind can remove its listener after
 * clearing the four holder fields; calling unbind twice throws.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactUpdateActivity$ContactHeaderHolder_ViewBinding implements Unbinder {
  private ContactUpdateActivity.ContactHeaderHolder target;

  private View headClickView;

  public ContactUpdateActivity$ContactHeaderHolder_ViewBinding(
      final ContactUpdateActivity.ContactHeaderHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_udpate_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_udpate_head, "field 'ivHead'", ImageView.class);
    headClickView = view;
    // onViewClicked takes no argument, so the clicked view p0 is dropped; the debouncing listener
    // ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_update_firstname, "field 'etFirstName'", EditText.class);
    target.etGivenName = Utils.findRequiredViewAsType(source, R.id.et_update_givenname, "field 'etGivenName'", EditText.class);
    // The three inputs are plain fields with no listeners, so unbind only nulls them.
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_update_company, "field 'etCompany'", EditText.class);
  }

  @Override
  public void unbind() {
    ContactUpdateActivity.ContactHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.etFirstName = null;
    target.etGivenName = null;
    target.etCompany = null;

    headClickView.setOnClickListener(null);
    headClickView = null;
  }
}
