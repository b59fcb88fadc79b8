/*
 * Stand-in for com.chad.library.adapter.base.listener.OnItemChildClickListener
 * (BaseRecyclerViewAdapterHelper 2.x): a SimpleClickListener for taps on the children registered
 * with BaseViewHolder.addOnClickListener; onItemChildClick passes them to onSimpleItemChildClick,
 * the other callbacks do nothing unless overridden.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
