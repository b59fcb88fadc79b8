/*
 * Connects the phone and time TextView fields of a ContactInfoActivity to the views with matching
 * ids, and nulls them again on unbind. One binding object serves one activity, and unbind may be
 * called only once.
 */
package com.alrira.antphone.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;

public class ContactInfoActivity_ViewBinding implements Unbinder {
    private ContactInfoActivity target;

    @UiThread
    public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
        // With no explicit root, the search starts from the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
        this.target = target;

        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContactInfoActivity target = this.target;
        // The target is cleared first, so a second unbind fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPhone = null;
        target.tvTime = null;
    }
}
