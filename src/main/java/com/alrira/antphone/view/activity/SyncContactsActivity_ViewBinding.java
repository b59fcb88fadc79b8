/*
 * Connects SyncContactsActivity's two count text views and its sync button to the inflated layout,
 * and releases them on unbind. The one-argument constructor binds against the activity's decor
 * view. The button's click listener forwards to target.sync, and the button is kept in
 * viewSyncBtn so that unbind can remove the listener.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class SyncContactsActivity_ViewBinding implements Unbinder {
  private SyncContactsActivity target;

  private View viewSyncBtn;

  @UiThread
  public SyncContactsActivity_ViewBinding(SyncContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SyncContactsActivity_ViewBinding(final SyncContactsActivity target, View source) {
    this.target = target;

    View view;
    // These are required lookups: if an id is missing from the layout, the lookup throws with the
    // quoted field or method name.
    target.tvSyncContactCount = Utils.findRequiredViewAsType(source, R.id.tv_sync_contact_count, "field 'tvSyncContactCount'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_sync_percent, "field 'tvPercent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sync_btn, "method 'sync'");
    viewSyncBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sync(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncContactsActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSyncContactCount = null;
    target.tvPercent = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // listener.
    viewSyncBtn.setOnClickListener(null);
    viewSyncBtn = null;
  }
}
