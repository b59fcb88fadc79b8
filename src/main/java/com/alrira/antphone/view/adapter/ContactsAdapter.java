/*
 * Binds a contact list that mixes header rows, which show only a name, with contact rows that show
 * a name and a round avatar. Each contact row hides its bottom divider when it is the last row or
 * the next row is a header, so dividers appear only between contacts of one group. Any binding
 * error is swallowed.
 */
package com.alrira.antphone.view.adapter;

import android.widget.ImageView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.ContactsListEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactsAdapter extends BaseMultiItemQuickAdapter<ContactsListEntity, BaseViewHolder> {

    public ContactsAdapter(List<ContactsListEntity> data) {
        super(data);
        // The layout comes from each entity's item type, while convert chooses the binder by
        // isHead, so the two must agree for the looked-up views to exist.
        addItemType(ContactsListEntity.TYPE_DEFULT, R.layout.item_contacts);
        addItemType(ContactsListEntity.TYPE_HEADER, R.layout.item_contacts_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsListEntity item) {
        try {
            if (item.isHead()) {
                convertHead(helper, item);
            } else {
                convertDefult(helper, item);
            }
        } catch (Exception e) {

        }
    }

    private void convertHead(BaseViewHolder helper, ContactsListEntity item) {
        helper.setText(R.id.tv_head_name, item.name);

    }

    private void convertDefult(BaseViewHolder helper, ContactsListEntity item) {
        helper.setText(R.id.tv_name, item.name);

        ImageView imageView = helper.getView(R.id.iv_head);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(mContext)
                .load(item.img)
                .apply(options)
                .into(imageView);

        // Adapter positions count header views added to the adapter, so these are subtracted to
        // get a data index: with one header view, adapter position 5 is data index 4.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        // getItemCount also counts header views, so with 10 counted and 1 header the last data
        // index is 10 - 1 - 1 = 8, and that row never shows a divider.
        if (position != getItemCount() - getHeaderLayoutCount() - 1) {
            // A following header starts a new group, so the divider under this contact is hidden.
            if (getItem(position + 1) != null && getItem(position + 1).isHead()) {
                helper.setVisible(R.id.v_line, false);
            } else {
                helper.setVisible(R.id.v_line, true);
            }
        } else {
            helper.setVisible(R.id.v_line, false);
        }
    }
}
