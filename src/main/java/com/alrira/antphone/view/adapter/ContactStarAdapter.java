/*
 * Shows favourite contacts as tiles with a name and a round avatar, and turns a null entry in the
 * data into an add-favourite tile. Avatars load through Glide, with the default head icon shown
 * while loading and when loading fails. Any binding error is swallowed.
 */
package com.alrira.antphone.view.adapter;

import android.widget.ImageView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.ContactsListEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactStarAdapter extends BaseQuickAdapter<ContactsListEntity, BaseViewHolder> {

    public ContactStarAdapter(List<ContactsListEntity> data) {
        super(R.layout.item_contact_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsListEntity item) {
        try {
            // A null item is the add tile, so the data list is expected to hold nulls, and the
            // null check must come before any field access.
            if (item == null) {
                helper.setImageResource(R.id.iv_star_add, R.drawable.icon_contact_star_add);
                helper.setText(R.id.tv_name, R.string.add_favorite);
            } else {
                // Resetting the icon here replaces the add icon that a recycled add tile may still
                // show, before Glide takes over the view.
                helper.setImageResource(R.id.iv_star_add, R.drawable.icon_contacts_list_head);
                helper.setText(R.id.tv_name, item.name);
                ImageView imageView = helper.getView(R.id.iv_star_add);
                // The image is center-cropped and then cut to a circle; the head icon doubles as
                // placeholder and error image.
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
            }
        } catch (Exception ignored) {

        }
    }
}
