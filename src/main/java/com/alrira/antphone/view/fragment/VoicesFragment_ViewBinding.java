/*
 * Binds the view with id fl_list from the given root into the fragment's rvList field; unbind
 * clears the field and throws if it is called a second time.
 */
package com.alrira.antphone.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.RefreshLayout;

public class VoicesFragment_ViewBinding implements Unbinder {
    private VoicesFragment target;

    public VoicesFragment_ViewBinding(VoicesFragment target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'rvList'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        VoicesFragment target = this.target;
        // The target is nulled on the first unbind, so a second call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
    }
}
