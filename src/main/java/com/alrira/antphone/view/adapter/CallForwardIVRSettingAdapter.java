/*
 * Shows each user number entity as a row holding its alias and the number as returned by
 * getFortmapNumber; each bind sets only these two texts.
 */
package com.alrira.antphone.view.adapter;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.UserNumEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CallForwardIVRSettingAdapter extends BaseQuickAdapter<UserNumEntity, BaseViewHolder> {

    public CallForwardIVRSettingAdapter(List<UserNumEntity> data) {
        super(R.layout.item_call_forward_ivr_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserNumEntity item) {
        helper.setText(R.id.tv_alias, item.alias);
        helper.setText(R.id.tv_number, item.getFortmapNumber());
    }
}
