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
  private View viewFromNum;

  /**
   * Call button, kept for unbind.
   */
  private View viewKeypadCall;

  /**
   * The 0 key, which carries both a click and a long-click listener.
   */
  private View viewNum0;

  /**
   * The keys from 1 through 9, then star and hash, are each kept in turn for unbind.
   */
  private View viewNum1;

  private View viewNum2;

  private View viewNum3;

  private View viewNum4;

  private View viewNum5;

  private View viewNum6;

  private View viewNum7;

  private View viewNum8;

  private View viewNum9;

  private View viewNumStar;

  private View viewNumWell;

  /**
   * findRequiredView fails when an id is not in source, and the quoted text names the field or
   * method that needed it.
   */
  public KeyPadFragment_ViewBinding(final KeyPadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_fromnum, "field 'tvFromNum' and method 'onViewClick'");
    target.tvFromNum = Utils.castView(view, R.id.tv_fromnum, "field 'tvFromNum'", TextView.class);
    viewFromNum = view;
    // DebouncingOnClickListener ignores further clicks until its reset, posted back to the main
    // thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_keypad_call, "method 'onViewClick'");
    viewKeypadCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_0, "method 'onViewClick' and method 'onViewLongClick'");
    viewNum0 = view;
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
    viewNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_2, "method 'onViewClick'");
    viewNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_3, "method 'onViewClick'");
    viewNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_4, "method 'onViewClick'");
    viewNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_5, "method 'onViewClick'");
    viewNum5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_6, "method 'onViewClick'");
    viewNum6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_7, "method 'onViewClick'");
    viewNum7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_8, "method 'onViewClick'");
    viewNum8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_9, "method 'onViewClick'");
    viewNum9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_star, "method 'onViewClick'");
    viewNumStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num_well, "method 'onViewClick'");
    viewNumWell = view;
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

    viewFromNum.setOnClickListener(null);
    viewFromNum = null;
    viewKeypadCall.setOnClickListener(null);
    viewKeypadCall = null;
    viewNum0.setOnClickListener(null);
    // The 0 key is the only view with a long-click listener to clear.
    viewNum0.setOnLongClickListener(null);
    viewNum0 = null;
    viewNum1.setOnClickListener(null);
    viewNum1 = null;
    viewNum2.setOnClickListener(null);
    viewNum2 = null;
    viewNum3.setOnClickListener(null);
    viewNum3 = null;
    viewNum4.setOnClickListener(null);
    viewNum4 = null;
    viewNum5.setOnClickListener(null);
    viewNum5 = null;
    viewNum6.setOnClickListener(null);
    viewNum6 = null;
    viewNum7.setOnClickListener(null);
    viewNum7 = null;
    viewNum8.setOnClickListener(null);
    viewNum8 = null;
    viewNum9.setOnClickListener(null);
    viewNum9 = null;
    viewNumStar.setOnClickListener(null);
    viewNumStar = null;
    viewNumWell.setOnClickListener(null);
    viewNumWell = null;
  }
}
