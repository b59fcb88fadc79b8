/*
 * Lists a contact's phone numbers, each row with a type label and a formatted number. Taps on the
 * message and call icons reach the host's child click listener. Binding errors are swallowed,
 * which leaves that row partly filled.
 */
package com.alrira.antphone.view.adapter;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactNumberAdapter extends BaseQuickAdapter<NumberEntity, BaseViewHolder> {
    public ContactNumberAdapter(List<NumberEntity> list) {
        super(R.layout.item_contact_detail_number, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NumberEntity item) {
        try {
            helper.setText(R.id.tv_type, item.getTypeText(mContext));
            // Local numbers are formatted as stored; other numbers get the country code prepended
            // first, so "1" and "5551234" are formatted as "15551234".
            if (item.isLocal) {
                helper.setText(R.id.tv_number, PhoneFormatUtils.getFormatPhoneNumber(item.number));
            } else {
                helper.setText(R.id.tv_number, PhoneFormatUtils.getFormatPhoneNumber(item.countryCode + item.number));
            }
            helper.addOnClickListener(R.id.iv_contact_message);
            helper.addOnClickListener(R.id.iv_contact_call);
        } catch (Exception ignored) {

        }
    }
}
