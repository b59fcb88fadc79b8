/*
 * Binds each phone number entry into a row with its name, type label and number; an exception
 * while binding is swallowed, leaving the row partly filled.
 */
package com.alrira.antphone.view.adapter;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.NumberEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TonumFilterListAdapter extends BaseQuickAdapter<NumberEntity, BaseViewHolder> {
    public TonumFilterListAdapter(List<NumberEntity> data) {
        super(R.layout.item_sendmessage_tonum_filter, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, NumberEntity item) {
        try {
            helper.setText(R.id.tv_name, item.name);
            helper.setText(R.id.tv_type, item.getTypeText(mContext));
            helper.setText(R.id.tv_value, item.number);
        } catch (Exception e) {

        }

    }

}
