/*
 * Connects the keypad layout to KeyPadFragment. The constructor looks up each required view in
 * source, stores the caller-ID TextView into tvFromNum and attaches click listeners that forward
 * to onViewClick, plus a long-click listener on the 0 key that forwards to onViewLongClick. Each
 * view it finds is kept in a field so that unbind can detach exactly those listeners. unbind is
 * meant to run once, and a second call throws.
 */
package com.alrira.antphone.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class KeyPadFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private KeyPadFragment target;

  /**
   * Caller-ID label, kept so that unbind can remove its listener.
   */
  private View view2131296810;

  /**
   * Call button, kept for unbind.
   */
  private View view2131296478;

  /**
   * The 0 key, which carries both a click and a long-click listener.
   */
  private View view2131296528;

  /**
   * The keys from 1 through 9, then star and hash, are each kept in turn for unbind.
   */
  private View view2131296529;

  private View view2131296530;

  private View view2131296531;

  private View view2131296532;

  private View view2131296533;

  private View view2131296534;

  private View view2131296535;

  private View view2131296536;

  private View view2131296537;

  private View view2131296538;

  private View view2131296539;

  /**
   * findRequiredView fails when an id is not in source, and the quoted text names the field or
   * method that needed it.
   */
  public KeyPadFragment_ViewBinding(final KeyPadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_fromnum, "field 'tvFromNum' and method 'onViewClick'");
    target.tvFromNum = Utils.castView(view, R.id.tv_fromnum, "field 'tvFromNum'", TextView.class);
    view2131296810 = view;
    // DebouncingOnClickListener ignores further clicks until its reset, posted back to the main
    // thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_keypad_call, "method 'onViewClick'");
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_0, "method 'onViewClick' and method 'onViewLongClick'");
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The long-click result from the fragment is passed through, so its true return consumes the
    // press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onViewLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_1, "method 'onViewClick'");
    view2131296529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_2, "method 'onViewClick'");
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_3, "method 'onViewClick'");
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_4, "method 'onViewClick'");
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_5, "method 'onViewClick'");
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_6, "method 'onViewClick'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_7, "method 'onViewClick'");
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_8, "method 'onViewClick'");
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_9, "method 'onViewClick'");
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_star, "method 'onViewClick'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_well, "method 'onViewClick'");
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    KeyPadFragment target = this.target;
    // A second call throws rather than running again on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field and the listeners drops the references from the views back to the
    // fragment.
    target.tvFromNum = null;

    view2131296810.setOnClickListener(null);
    view2131296810 = null;
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
    view2131296528.setOnClickListener(null);
    // The 0 key is the only view with a long-click listener to clear.
    view2131296528.setOnLongClickListener(null);
    view2131296528 = null;
    view2131296529.setOnClickListener(null);
    view2131296529 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;
  }
}
