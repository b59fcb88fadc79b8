/*
 * Binds a ForGotPasswordView to the base presenter without adding any behaviour of its own.
 */
package com.alrira.antphone.presenter;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.view.view.ForGotPasswordView;

public class ForGotPasswordPresenter extends BasePresenter<ForGotPasswordView> {
    public ForGotPasswordPresenter(ForGotPasswordView view) {
        super(view);
    }
}
