/*
 * Binds editable phone number rows for a contact being edited. Each row shows its type, "+" plus
 * its country code, and an EditText whose edits are written straight back into the item's number
 * field. Because rows are recycled, the watcher from the previous binding is stored in the
 * EditText's tag under key -100 and removed before the text is reset. The delete, type and country
 * code views report taps through child click listeners.
 */
package com.alrira.antphone.view.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.NumberEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactUpdateNumAdapter extends BaseQuickAdapter<NumberEntity, BaseViewHolder> {

    public ContactUpdateNumAdapter(List<NumberEntity> data) {
        super(R.layout.item_contact_udpate_number, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NumberEntity item) {
        try {
            EditText editText = helper.getView(R.id.et_contact_number);
            helper.setText(R.id.tv_number_type, item.getTypeText(mContext));
            helper.setText(R.id.tv_country_code, "+" + item.countryCode);
            // The plain tag holds the adapter position at bind time, separate from the keyed tag
            // holding the watcher.
            editText.setTag(helper.getAdapterPosition());
            // This removal must come before setText below; otherwise the old watcher would copy
            // this item's number into the item previously bound to this view.
            if (editText.getTag(-100) instanceof TextWatcher){
                editText.removeTextChangedListener((TextWatcher) editText.getTag(-100));
            }
            editText.setHint(item.getTypeText(mContext));
            editText.setText(item.number);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes every edit into the entity itself, so the data list always holds what
                    // the user typed without a save step.
                    item.number = s.toString();
                }
            };
            // Added only after setText, so loading the stored number does not fire it.
            editText.addTextChangedListener(textWatcher);
            // Kept on the view so the next bind of this recycled view can find and remove it.
            editText.setTag(-100,textWatcher);
            helper.addOnClickListener(R.id.iv_delete);
            helper.addOnClickListener(R.id.tv_number_type);
            helper.addOnClickListener(R.id.tv_country_code);
        } catch (Exception ignored) {

        }
    }
}
