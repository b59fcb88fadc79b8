/*
 * Binds message entries into item_messages rows. Each row's icon, colours and bold sender come
 * from the message state, its read flag and the public type field, and the recipient is shown as
 * an alias or a formatted number. Delete mode, switched by changeDeleteState or ended by
 * closeDeleteState, shows a checkbox on each row. addSelect toggles entries in an id-keyed map
 * that convert reads to tick those boxes, so rows must be redrawn after addSelect before the
 * change shows. The swipe menu's call and delete buttons hand the row's entity to the listener
 * given to setRightSwipeMenuClickListener.
 */
package com.alrira.antphone.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.presenter.MessagesPresenter2;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.DateUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.widget.SmoothCheckBox;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesAdapter extends BaseQuickAdapter<MessageListEntity, BaseViewHolder> {
    private boolean showDelete;
    /**
     * Selected entries keyed by entity id, so two entries sharing an id share one selection and
     * both rows appear ticked.
     */
    private Map<Long, MessageListEntity> selectMap = new HashMap<>();
    /**
     * Only VOICEMAIL and ALLMESSAGE change the icon; any other value keeps the default message
     * icon in every state.
     */
    public int type = MessagesPresenter2.ALLMESSAGE;

    public MessagesAdapter(List<MessageListEntity> data) {
        super(R.layout.item_messages, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MessageListEntity item) {
        // Any exception during binding is swallowed, which can leave a row half filled with values
        // from its previous item.
        try {
            SmoothCheckBox checkBox = helper.getView(R.id.cb_message_delete);
            if (showDelete) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The tick is set on every bind, even while the box is hidden, because recycled rows
            // would otherwise keep an old item's state.
            if (selectMap.get(item.id) == null) {
                checkBox.setChecked(false, false);
            } else {
                checkBox.setChecked(true, false);
            }
            // The box takes no taps itself; its state comes only from selectMap.
            checkBox.setClickable(false);

            helper.setText(R.id.tv_message_from, item.getFromUserName());
            String toNumberStr = "";
            // The alias is used only when the alias switch is on and the alias is non-null and
            // non-empty; otherwise the formatted number is shown.
            if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(item.getToNum()) != null && !AliasUtil.getInstance().getAliasWithNumber(item.getToNum()).isEmpty()) {
                toNumberStr = AliasUtil.getInstance().getAliasWithNumber(item.getToNum());
            } else {
                toNumberStr = PhoneFormatUtils.getFormatPhoneNumber(item.getToNum());
            }
            helper.setText(R.id.tv_message_to, mContext.getResources().getString(R.string.message_list_to, toNumberStr));

            // Precedence: type 2 gives "[Image]", types 3 or 4 give "[Voicemail]", otherwise
            // non-empty text; a message with null or empty text also falls back to "[Voicemail]".
            String content = "[Voicemail]";
            if (item.messageType == 2) {
                content = "[Image]";
            } else if (item.messageType == 3 || item.messageType == 4) {
                content = "[Voicemail]";
            } else if (item.content != null && !item.content.equals("")) {
                content = item.content;
            }
            helper.setText(R.id.tv_message_content, content);

            int fromNameColorID = R.color.font_color_gray;
            int contentColorID = R.color.font_color_gray;
            int setIconId = R.drawable.icon_item_message_icon;
            boolean isFakeBoldText = false;

            // A state of "3" or a null state counts as failed: the sender and content turn red,
            // the sender is bold and the fail icon is used.
            if ("3".equals(item.messageState) || item.messageState == null) {
                //发送失败
                if (type == MessagesPresenter2.VOICEMAIL) {
                    setIconId = R.drawable.icon_item_voicemail_fail;
                } else if (type == MessagesPresenter2.ALLMESSAGE) {
                    setIconId = R.drawable.icon_item_message_fail;
                }
                fromNameColorID = R.color.font_color_red;
                contentColorID = R.color.font_color_red;
                isFakeBoldText = true;
            } else {
                // A read message keeps gray text and no bold; an unread one gets a primary-colour
                // bold sender and gray content.
                if (item.isRead()) {
                    if (type == MessagesPresenter2.VOICEMAIL) {
                        setIconId = R.drawable.icon_item_voicemail_icon;
                    } else if (type == MessagesPresenter2.ALLMESSAGE) {
                        setIconId = R.drawable.icon_item_message_icon;
                    }
                } else {
                    //显示加粗和主题的颜色
                    fromNameColorID = R.color.colorPrimary;
                    isFakeBoldText = true;
                    if (type == MessagesPresenter2.VOICEMAIL) {
                        setIconId = R.drawable.icon_item_voicemail_unreaded_icon;
                    } else if (type == MessagesPresenter2.ALLMESSAGE) {
                        setIconId = R.drawable.icon_item_message_unreaded_icon;
                    }
                }
            }

            helper.setTextColor(R.id.tv_message_content, mContext.getResources().getColor(contentColorID));
            helper.setImageResource(R.id.iv_messages_icon, setIconId);
            helper.setTextColor(R.id.tv_message_from, mContext.getResources().getColor(fromNameColorID));
            ((TextView) helper.getView(R.id.tv_message_from)).getPaint().setFakeBoldText(isFakeBoldText);
            helper.setText(R.id.tv_message_time, DateUtil.formatToDay(item.messageTime));
            // Taps on the info icon go to the adapter's child-click listener, not the row click.
            helper.addOnClickListener(R.id.iv_message_info);
            // Menu listeners are reattached on each bind so they capture the row's current item.
            swipeMenu(helper, item);
        } catch (Exception e) {

        }
    }

    private RightSwipeMenuClickListener rightSwipeMenuClickListener = null;

    public void setRightSwipeMenuClickListener(RightSwipeMenuClickListener rightSwipeMenuClickListener) {
        this.rightSwipeMenuClickListener = rightSwipeMenuClickListener;
    }

    private void swipeMenu(final BaseViewHolder helper, final MessageListEntity item) {
        // Call closes the menu before notifying the listener, while delete notifies first and then
        // closes.
        helper.getView(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EasySwipeMenuLayout) helper.getView(R.id.es)).resetStatus();
                if (rightSwipeMenuClickListener != null) {
                    rightSwipeMenuClickListener.onCallIconClick(item);
                }
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSwipeMenuClickListener != null) {
                    rightSwipeMenuClickListener.onDeleteInconClick(item);
                }
                ((EasySwipeMenuLayout) helper.getView(R.id.es)).resetStatus();
            }
        });
    }

    public interface RightSwipeMenuClickListener {
        void onCallIconClick(MessageListEntity item);

        void onDeleteInconClick(MessageListEntity item);
    }

    /**
     * Selecting an already selected id removes it, so calling this twice on one entry leaves it
     * unselected.
     */
    public void addSelect(MessageListEntity item) {
        if (selectMap.containsKey(item.id)) {
            selectMap.remove(item.id);
        } else {
            selectMap.put(item.id, item);
        }
    }

    /**
     * Both entering and leaving delete mode drop any selection and redraw every row.
     */
    public void changeDeleteState() {
        showDelete = !showDelete;
        selectMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Does nothing when delete mode is already off, so no redraw happens.
     */
    public void closeDeleteState() {
        if (showDelete) {
            showDelete = false;
            selectMap.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public int getSelectSize() {
        return selectMap.size();
    }

    /**
     * Returns the live map, so changes made by the caller change which boxes are ticked on the
     * next bind.
     */
    public Map<Long, MessageListEntity> getSelectMap() {
        return selectMap;
    }
}
