/*
 * Binds AboutActivity to its layout with ButterKnife. It finds seven rows by id, stores the
 * tv_version row in target.tvVersion, and gives every row a DebouncingOnClickListener that
 * forwards to onViewClick. Each found view is kept in its own field so that unbind can detach the
 * listeners and drop the references. unbind may run only once per binding.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * One field per clickable row, each holding the view found for one id in the constructor until
   * unbind clears it.
   */
  private View viewAbout;

  private View viewContactUs;

  private View viewSyncLocalContact;

  private View viewVersion;

  private View viewPermissionSetting;

  private View viewPolicy;

  private View viewStorage;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run or every
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the layout lacks the id; it never
    // returns null here.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClick'");
    // castView checks that the row really is a TextView before it is stored in tvVersion.
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    viewVersion = view;
    // Debouncing drops taps that arrive in quick succession, so a double tap does not start two
    // update checks or open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The remaining rows get only click bindings, and each reuses the local view variable.
    view = Utils.findRequiredView(source, R.id.tv_contactus, "method 'onViewClick'");
    viewContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onViewClick'");
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage, "method 'onViewClick'");
    viewStorage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_permission_setting, "method 'onViewClick'");
    viewPermissionSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sync_local_contact, "method 'onViewClick'");
    viewSyncLocalContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the target field be nulled at once; a second call then finds null and
    // throws.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, AboutActivity must not touch tvVersion until a new binding assigns it.
    target.tvVersion = null;

    // Removing each listener breaks the link from the view to the target that the anonymous
    // listeners hold.
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewContactUs.setOnClickListener(null);
    viewContactUs = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewStorage.setOnClickListener(null);
    viewStorage = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewPermissionSetting.setOnClickListener(null);
    viewPermissionSetting = null;
    viewSyncLocalContact.setOnClickListener(null);
    viewSyncLocalContact = null;
  }
}
