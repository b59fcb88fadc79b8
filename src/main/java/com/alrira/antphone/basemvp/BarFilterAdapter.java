package com.alrira.antphone.basemvp;

import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orm.SugarRecord;

import java.util.List;

public class BarFilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int type=0;

    private int allMsgNuReadCount = 0;//未读短信
    private int voicemailNuReadCount = 0;//未读语音

    public BarFilterAdapter(List<String> mData) {
        super(R.layout.item_bar_filter, mData);
    }






    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertCommantView(helper, item);
        if (type == 1)
            setUnreadView(helper);

    }

    private void convertCommantView(BaseViewHolder helper, Object item){
        String s = (String) item;
        TextView view = helper.getView(R.id.tv_name);
        view.setText(s);
        helper.setVisible(R.id.tv_message_unread, false);
    }




    private void setUnreadView(BaseViewHolder helper){
        voicemailNuReadCount = VoicemailUtils.getInstance().getUnReadCount();
        allMsgNuReadCount = getUnReadMsg() + voicemailNuReadCount - voicemailNuReadCount;
        if (helper.getAdapterPosition() == 0){//All
            if (allMsgNuReadCount > 0){
                helper.setVisible(R.id.tv_message_unread, true);
                String count = "";
                if (allMsgNuReadCount <= 99){
                    count = allMsgNuReadCount+"";
                } else {
                    count = "99+";
                }
                helper.setText(R.id.tv_message_unread, count);
            }
        } else if (helper.getAdapterPosition() == 1){
            if (voicemailNuReadCount > 0){
                helper.setVisible(R.id.tv_message_unread, true);
                String count = "";
                if (voicemailNuReadCount <= 99){
                    count = voicemailNuReadCount+"";
                } else {
                    count = "99+";
                }
                helper.setText(R.id.tv_message_unread, count);
            }
        }
    }


    public int getUnReadMsg(){
        List<MessageListEntity> messageList = MessagesCacheUtil.getInstance().getMessageList();
        if (messageList == null)
            return 0;
        int num = 0;
        for (MessageListEntity entity:messageList) {
            if (!entity.isRead())
                num ++;

        }
        return num;
    }

    public int getAllContactCount(){
        return (int) SugarRecord.count(ContactsListEntity.class);
    }
}
