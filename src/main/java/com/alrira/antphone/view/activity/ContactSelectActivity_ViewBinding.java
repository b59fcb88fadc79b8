/*
 * Fills the list, search, letter-overlay, side-bar and search-panel fields of a
 * ContactSelectActivity from its view tree, then nulls them all on unbind. Each lookup is
 * required, so the activity's layout must contain every id listed, or binding fails at
 * construction. The one-argument constructor searches the window's decor view, so it works only
 * after setContentView has run.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.RefreshLayout;
import com.alrira.antphone.widget.SideLetterBar;

public class ContactSelectActivity_ViewBinding implements Unbinder {
    private ContactSelectActivity target;

    @UiThread
    public ContactSelectActivity_ViewBinding(ContactSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactSelectActivity_ViewBinding(ContactSelectActivity target, View source) {
        this.target = target;

        // The description string names the field that could not be bound if a view is missing or
        // has the wrong type.
        target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RefreshLayout.class);
        target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
        target.tvLetterOverlay = Utils.findRequiredViewAsType(source, R.id.tv_letter_overlay, "field 'tvLetterOverlay'", TextView.class);
        target.sideLetterBar = Utils.findRequiredViewAsType(source, R.id.side_letter_bar, "field 'sideLetterBar'", SideLetterBar.class);
        // The search panel is bound as a plain View, so no type check applies to it.
        target.vSearch = Utils.findRequiredView(source, R.id.rl_contact_search, "field 'vSearch'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ContactSelectActivity target = this.target;
        // Binding state is single use, and a repeated unbind throws rather than clearing fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlList = null;
        target.rvSearch = null;
        target.tvLetterOverlay = null;
        target.sideLetterBar = null;
        target.vSearch = null;
    }
}
