/*
 * Keeps the view given at construction for subclasses; finish does nothing here.
 */
package com.alrira.antphone.basemvp;

public abstract class BasePresenter<V extends BaseView> {
    private V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    protected V getView() {
        return mView;
    }

    public void finish() {
    }

}
