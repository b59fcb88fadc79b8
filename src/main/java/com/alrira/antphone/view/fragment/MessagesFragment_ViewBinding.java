/*
 * Binds the view with id rl_list from the given root into the fragment's rlList field; unbind
 * clears the field and throws if it is called a second time.
 */
package com.alrira.antphone.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.RefreshLayout;

public class MessagesFragment_ViewBinding implements Unbinder {
    private MessagesFragment target;

    public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
        this.target = target;

        target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        MessagesFragment target = this.target;
        // The target is nulled on the first unbind, so a second call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlList = null;
    }
}
