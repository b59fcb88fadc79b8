/*
 * Lists ringtones beneath an extra "None" row at position 0, so row p shows ringtone p-1, and
 * selectedPosition uses the same row numbering. changeSelected moves the tick mark, and play
 * sounds the selected tone through a Player created on first use.
 */
package com.alrira.antphone.view.adapter;

import android.media.Ringtone;
import android.view.View;

import com.alrira.antphone.R;
import com.alrira.antphone.utils.Player;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SoundsSettingsInnerAdapter extends BaseQuickAdapter<Ringtone, BaseViewHolder> {

    /**
     * Row index of the ticked row; 0 is the "None" row.
     */
    public int selectedPosition = 0;

    public SoundsSettingsInnerAdapter(List<Ringtone> data) {
        super(R.layout.item_sounds_settings_inner, data);
    }

    @Override
    public int getItemCount() {
        // Adds one for the "None" row.
        return super.getItemCount() + 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ringtone item) {
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.tv_name, "None");
        } else {
            // Reads the list by row minus one instead of the bound item, e.g. row 3 shows the
            // ringtone at index 2.
            helper.setText(R.id.tv_name, mData.get(helper.getAdapterPosition() - 1).getTitle(mContext));
        }

        if (helper.getAdapterPosition() == selectedPosition) {
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
        }
    }

    public void changeSelected(int position) {
        // Choosing the current row again causes no redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private Player player;

    public void play() {
        if (player == null) {
            player = new Player();
        }
        // Maps the selected row back to a list index, e.g. row 3 plays the ringtone at index 2.
        player.playRingTone(mContext, getItem(selectedPosition - 1));
    }
}
