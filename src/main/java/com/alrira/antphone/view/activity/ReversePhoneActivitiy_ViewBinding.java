/*
 * Attaches the activity's number labels and address container by id, and unbind detaches them. The
 * one-argument constructor searches the window's decor view, so the layout must already be set
 * with setContentView. The two-argument form searches whatever root it is given. Each lookup fails
 * immediately if an id is missing or the view is of another type, and the message names the field.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ReversePhoneActivitiy_ViewBinding implements Unbinder {
  private ReversePhoneActivitiy target;

  public ReversePhoneActivitiy_ViewBinding(ReversePhoneActivitiy target) {
    // The decor view is the root of the whole window, so ids from the content layout are found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public ReversePhoneActivitiy_ViewBinding(ReversePhoneActivitiy target, View source) {
    this.target = target;

    // Lookups run in this order, so a failure on one field leaves every later field unset.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvCarrier = Utils.findRequiredViewAsType(source, R.id.tv_carrier, "field 'tvCarrier'", TextView.class);
    target.tvLineType = Utils.findRequiredViewAsType(source, R.id.tv_line_type, "field 'tvLineType'", TextView.class);
    target.tvIsPrepaid = Utils.findRequiredViewAsType(source, R.id.tv_is_prepaid, "field 'tvIsPrepaid'", TextView.class);
    target.tvBelongsToName = Utils.findRequiredViewAsType(source, R.id.tv_belongs_to_name, "field 'tvBelongsToName'", TextView.class);
    target.tvAgeRange = Utils.findRequiredViewAsType(source, R.id.tv_age_range, "field 'tvAgeRange'", TextView.class);
    target.tvBelongsToGender = Utils.findRequiredViewAsType(source, R.id.tv_belongs_to_gender, "field 'tvBelongsToGender'", TextView.class);
    target.tvLinkToPhoneStartDate = Utils.findRequiredViewAsType(source, R.id.tv_link_to_phone_start_date, "field 'tvLinkToPhoneStartDate'", TextView.class);
    target.tvAltematePhones = Utils.findRequiredViewAsType(source, R.id.tv_altemate_phones, "field 'tvAltematePhones'", TextView.class);
    target.tvAssociatedPeople = Utils.findRequiredViewAsType(source, R.id.tv_associated_people, "field 'tvAssociatedPeople'", TextView.class);
    target.layoutReversePhoneContain = Utils.findRequiredViewAsType(source, R.id.layout_reverse_phone_contain, "field 'layoutReversePhoneContain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReversePhoneActivitiy target = this.target;
    // Guards against unbinding twice; target is cleared before the fields, so a repeat call stops
    // at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor set; after this, the activity's view fields are
    // null.
    target.tvNumber = null;
    target.tvCarrier = null;
    target.tvLineType = null;
    target.tvIsPrepaid = null;
    target.tvBelongsToName = null;
    target.tvAgeRange = null;
    target.tvBelongsToGender = null;
    target.tvLinkToPhoneStartDate = null;
    target.tvAltematePhones = null;
    target.tvAssociatedPeople = null;
    target.layoutReversePhoneContain = null;
  }
}
