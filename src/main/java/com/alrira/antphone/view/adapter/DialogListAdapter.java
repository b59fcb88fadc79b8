/*
 * Shows each list dialog item as a row with a name and a description; binding errors are swallowed
 * and leave the row partly set.
 */
package com.alrira.antphone.view.adapter;

import com.alrira.antphone.R;
import com.alrira.antphone.view.dialog.ListDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DialogListAdapter extends BaseQuickAdapter<ListDialog.ListItem, BaseViewHolder> {

    public DialogListAdapter(List<ListDialog.ListItem> data) {
        super(R.layout.item_dialog_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListDialog.ListItem item) {
        try {
            helper.setText(R.id.tv_name, item.name);
            helper.setText(R.id.tv_describe, item.describe);
        } catch (Exception ignored) {

        }
    }
}
