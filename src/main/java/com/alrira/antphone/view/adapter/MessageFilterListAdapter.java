/*
 * Lists message entities as rows with the message content and its time as formatted by
 * DateUtil.formatToDay. Binding errors are swallowed, so a failing row keeps whatever it showed
 * before.
 */
package com.alrira.antphone.view.adapter;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageFilterListAdapter extends BaseQuickAdapter<MessageDetailEntity,BaseViewHolder> {

    public MessageFilterListAdapter(List<MessageDetailEntity> data) {
        super(R.layout.item_messagedetail_list_filter,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailEntity item) {
        try {
            helper.setText(R.id.tv_name,item.content);
            helper.setText(R.id.tv_time, DateUtil.formatToDay(item.messageTime));
        } catch (Exception e) {

        }
    }
}
