/*
 * Binds the rows of a bottom list dialog and marks the row whose code equals the code passed to
 * setCode with a select icon on the right. Each row shows the item's name, followed by any alias
 * found for its code. Call setCode before the rows bind. The matching item is recorded during
 * binding and read back through getSelectItem.
 */
package com.alrira.antphone.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BottomDialogListAdapter extends BaseQuickAdapter<BottomListDialog.BottomListItem, BaseViewHolder> {
    private String code;
    private Drawable dSelect;
    /**
     * Set only when a matching row binds, and never cleared, so it stays null until that row has
     * been shown.
     */
    private BottomListDialog.BottomListItem selectItem;

    public BottomDialogListAdapter(Context context, List<BottomListDialog.BottomListItem> data) {
        super(R.layout.item_dialog_bottom_list, data);
        dSelect = context.getResources().getDrawable(R.drawable.icon_select);
        // setCompoundDrawables draws a drawable only within the bounds it already has, so the icon
        // is sized here to its natural width and height.
        dSelect.setBounds(0, 0, dSelect.getIntrinsicWidth(), dSelect.getIntrinsicHeight());
    }

    @Override
    protected void convert(BaseViewHolder helper, BottomListDialog.BottomListItem item) {
        try {
            TextView tv_name = helper.getView(R.id.tv_name);

            String alias = AliasUtil.getInstance().getAliasWithNumber(item.code);
            // An empty alias shows the plain name; otherwise name "Home" with alias "Work" shows
            // "Home( Work )".
            if ("".equals(alias)) {
                tv_name.setText(item.name);
            } else {
                tv_name.setText(item.name + "( " + alias + " )");
            }

            // TextUtils.equals also treats two nulls as equal, so an item with a null code matches
            // while no code has been set.
            if (TextUtils.equals(item.code, code)) {
                tv_name.setCompoundDrawables(null,null,dSelect,null);
                selectItem = item;
            } else {
                tv_name.setCompoundDrawables(null,null,null,null);
            }

        } catch (Exception ignored) {

        }
    }

    public BottomListDialog.BottomListItem getSelectItem() {
        return selectItem;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
