/*
 * Binds call records into item_recents rows with the caller, a recent-time date, an icon and
 * colour for answered or unanswered and incoming or outgoing calls, and a line naming the other
 * party with the duration. Delete mode works as in the message list: changeDeleteState flips the
 * mode, clears the selection and redraws every row. addSelect toggles an id-keyed map that convert
 * reads to tick each row's checkbox. Unlike the message list, there is no method that only ends
 * delete mode.
 */
package com.alrira.antphone.view.adapter;

import android.view.View;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.widget.SmoothCheckBox;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicesAdapter extends BaseQuickAdapter<VoiceListEntity, BaseViewHolder> {
    private boolean showDelete;
    /**
     * Selected records keyed by id, so records sharing an id share one selection.
     */
    private Map<Long, VoiceListEntity> selectMap = new HashMap<>();

    public VoicesAdapter(List<VoiceListEntity> data) {
        super(R.layout.item_recents, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VoiceListEntity item) {
        // Any exception is swallowed, which can leave a recycled row showing old values.
        try {
            SmoothCheckBox checkBox = helper.getView(R.id.cb_voice_delete);
            if (showDelete) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The tick is set on each bind, even when the box is hidden, so recycled rows never
            // keep a stale tick.
            if (selectMap.get(item.id) == null) {
                checkBox.setChecked(false, false);
            } else {
                checkBox.setChecked(true, false);
            }
            checkBox.setClickable(false);

            // Info icon taps go to the adapter's child-click listener.
            helper.addOnClickListener(R.id.iv_call_info);
            helper.setText(R.id.tv_call_from, item.getFromUserName());
            helper.setText(R.id.tv_call_date, TimeUtil.toRecentTime(item.createTime));
            // An unanswered call gets a red name; if it was incoming it shows the no-answer icon,
            // while outgoing calls use the same out icon whether answered or not.
            if (!item.isRsponse()) {
                //未响应
                helper.setTextColor(R.id.tv_call_from, mContext.getResources().getColor(R.color.font_color_red));
                if (item.isCallIn()) {
                    helper.setImageResource(R.id.iv_call_icon, R.drawable.icon_call_noanswer);
                } else {
                    helper.setImageResource(R.id.iv_call_icon, R.drawable.icon_call_out);
                }
            } else {
                //已响应
                helper.setTextColor(R.id.tv_call_from, mContext.getResources().getColor(R.color.font_color_black));
                if (item.isCallIn()) {
                    helper.setImageResource(R.id.iv_call_icon, R.drawable.icon_call_in);
                } else {
                    helper.setImageResource(R.id.iv_call_icon, R.drawable.icon_call_out);
                }
            }
            // Incoming calls describe the dialled number, using its alias when the switch is on
            // and the alias is non-empty, else the to-user name.
            if (item.isCallIn()) {
                String toNumberStr = "";
                if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(item.toNumber) != null && !AliasUtil.getInstance().getAliasWithNumber(item.toNumber).isEmpty()) {
                    toNumberStr = AliasUtil.getInstance().getAliasWithNumber(item.toNumber);
                } else {
                    toNumberStr = item.getToUserName();
                }
                // The string takes the name and the duration converted from totalSecond by
                // secToTime.
                helper.setText(R.id.tv_call_time, mContext.getResources().getString(R.string.call_unknow_to, toNumberStr, TimeUtil.secToTime(item.totalSecond)));
            } else {
                String fromNumberStr = "";
                // Outgoing calls look up an alias for fromNumber, but still fall back to the
                // to-user name.
                if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(item.fromNumber) != null && !AliasUtil.getInstance().getAliasWithNumber(item.fromNumber).isEmpty()) {
                    fromNumberStr = AliasUtil.getInstance().getAliasWithNumber(item.fromNumber);
                } else {
                    fromNumberStr = item.getToUserName();
                }
                helper.setText(R.id.tv_call_time, mContext.getResources().getString(R.string.call_unknow_from, fromNumberStr, TimeUtil.secToTime(item.totalSecond)));
            }

        } catch (Exception e) {

        }

    }

    /**
     * Toggles the entry, so a second call on the same id removes it; no redraw is done here.
     */
    public void addSelect(VoiceListEntity item) {
        if (selectMap.containsKey(item.id)) {
            selectMap.remove(item.id);
        } else {
            selectMap.put(item.id, item);
        }
    }

    /**
     * Both directions clear the selection and redraw every row.
     */
    public void changeDeleteState() {
        showDelete = !showDelete;
        selectMap.clear();
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public int getSelectSize() {
        return selectMap.size();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Long, VoiceListEntity> getSelectMap() {
        return selectMap;
    }
}
