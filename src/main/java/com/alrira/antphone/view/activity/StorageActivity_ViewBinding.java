/*
 * Binds the cache-size and percentage TextViews into StorageActivity and sends debounced clicks on
 * tv_clear to its clear method, which checks the id again before acting. The clickable view has no
 * activity field, so the binding holds it itself in order to remove the listener in unbind. The
 * one-argument constructor needs the activity's layout to be set already.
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

public class StorageActivity_ViewBinding implements Unbinder {
  private StorageActivity target;

  private View viewClear;

  @UiThread
  public StorageActivity_ViewBinding(StorageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageActivity_ViewBinding(final StorageActivity target, View source) {
    this.target = target;

    View view;
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.tvPercen = Utils.findRequiredViewAsType(source, R.id.tv_percen, "field 'tvPercen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clear'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCache = null;
    target.tvPercen = null;

    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
