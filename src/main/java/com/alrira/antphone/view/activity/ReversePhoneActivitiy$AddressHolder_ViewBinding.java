/*
 * Attaches the address card's text views and map view by id from its inflated layout and detaches
 * them in unbind. Each lookup fails at construction if the id is missing or names a view of
 * another type, and the message names the field.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.google.android.gms.maps.MapView;

public class ReversePhoneActivitiy$AddressHolder_ViewBinding implements Unbinder {
  private ReversePhoneActivitiy.AddressHolder target;

  public ReversePhoneActivitiy$AddressHolder_ViewBinding(ReversePhoneActivitiy.AddressHolder target,
      View source) {
    this.target = target;

    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvIsActive = Utils.findRequiredViewAsType(source, R.id.tv_is_active, "field 'tvIsActive'", TextView.class);
    target.tvDeliveryPoint = Utils.findRequiredViewAsType(source, R.id.tv_delivery_point, "field 'tvDeliveryPoint'", TextView.class);
    target.tvLinkToPersonStartDate = Utils.findRequiredViewAsType(source, R.id.tv_link_to_person_start_date, "field 'tvLinkToPersonStartDate'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
  }

  @Override
  public void unbind() {
    ReversePhoneActivitiy.AddressHolder target = this.target;
    // A second unbind throws here, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the holder's view fields so it no longer holds the card's views.
    target.tvAddress = null;
    target.tvIsActive = null;
    target.tvDeliveryPoint = null;
    target.tvLinkToPersonStartDate = null;
    target.mapView = null;
  }
}
