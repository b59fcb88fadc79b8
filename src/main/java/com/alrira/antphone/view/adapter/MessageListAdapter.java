/*
 * Binds a chat thread in which each message is a received bubble, a sent bubble or a notice,
 * chosen by the entity's message type. setContent fills the shared bubble by content kind: text
 * (1), an image (2) loaded through Glide with rounded corners, or voice (3) with a play icon that
 * follows the isLoading and isPlaying flags. Sent rows also show delivery state, and sent and
 * received rows hide their time when it is within a minute of the previous message. The host
 * drives voice playback through setLoading, setPlaying and setPlayCompleted, which change an
 * item's flags and rebind its row. Running animators are kept in the row view's tag so that a
 * later bind of that row can cancel them.
 */
package com.alrira.antphone.view.adapter;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.utils.DensityUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MessageListAdapter extends BaseMultiItemQuickAdapter<MessageDetailEntity, BaseViewHolder> {

    /**
     * One minute, in the same unit as messageTime: a row whose time is closer than this to the
     * previous row's hides its time label.
     */
    private static final int SPACE_TIME = 60 * 1000;
    public int playPosition;

    public MessageListAdapter(List<MessageDetailEntity> data) {
        // Each of the three row kinds below has its own layout, and the entity's item type picks
        // the layout.
        super(data);
        addItemType(MessageDetailEntity.TYPE_RECEIVE, R.layout.item_message_receive);
        addItemType(MessageDetailEntity.TYPE_SEND, R.layout.item_message_send);
        addItemType(MessageDetailEntity.TYPE_NOTICE, R.layout.item_message_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailEntity item) {
        try {
            // getMessageType() picks the row kind here, while setContent reads the messageType
            // field to pick the content kind.
            switch (item.getMessageType()) {
                case MessageDetailEntity.TYPE_NOTICE:
                    converNotice(helper, item);
                    break;
                case MessageDetailEntity.TYPE_SEND:
                    converSend(helper, item);
                    break;
                case MessageDetailEntity.TYPE_RECEIVE:
                    converReceive(helper, item);
                    break;
            }
        } catch (Exception e) {
            // The error is only printed, so a row that fails partway keeps the rest of its
            // previous binding.
            e.printStackTrace();
        }
    }

    /**
     * side is 0 for received, 1 for sent and -1 for notices, as passed by the three converters.
     */
    private void setContent(BaseViewHolder helper, int side, MessageDetailEntity item) {
        String text;
        // Only text messages (1) read content; every other kind reads mediaUrls.
        if (item.messageType == 1) {
            text = item.content;
        } else {
            text = item.mediaUrls;
        }
        int type = item.messageType;
        TextView tvContent = helper.getView(R.id.tv_message_content);
        ImageView ivContent = helper.getView(R.id.iv_message_content);
        LinearLayout layout = helper.getView(R.id.ll_voice);
        // 复用的行先停掉上次绑定留下的无限动画
        Object lastAnimator = helper.itemView.getTag(R.id.iv_message_content);
        // Both the image loading animator and the voice loading animator are stored under the same
        // key, so one cancel covers either kind left on this row.
        if (lastAnimator != null) ((ObjectAnimator) lastAnimator).cancel();
        if (type == 2) {
            tvContent.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            ivContent.setVisibility(View.VISIBLE);
            ImageView imageView = helper.getView(R.id.iv_message_content);
            RequestOptions options = null;
            if (side == 0) {
                // Received images get rounded top corners and a rounded bottom-right corner, with
                // a radius of 20 dp converted to pixels; sent images round the bottom-left corner
                // instead.
                options = RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),
                        new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 20), 0, RoundedCornersTransformation.CornerType.TOP),
                        new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 20), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)));
            } else if (side == 1) {
                // Sent images also tint the view's background, which must be a GradientDrawable or
                // the cast throws and the row's binding stops.
                options = RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),
                        new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 20), 0, RoundedCornersTransformation.CornerType.TOP),
                        new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 20), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT)));
                ((GradientDrawable) imageView.getBackground()).setColor(mContext.getResources().getColor(R.color.gray_f7f7f7));
            }

            // Steps the ImageView's image level from 0 to 500 every 120 ms, without end, to
            // animate the loading placeholder; the listener below stops it once the load finishes
            // or fails.
            ObjectAnimator animator = ObjectAnimator.ofInt(imageView, "ImageLevel", 0, 500);
            animator.setDuration(120);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
            // Stored so that the next bind of this row can cancel it if the load is still running.
            helper.itemView.setTag(R.id.iv_message_content, animator);

            RequestOptions requestOptions = options
                    .placeholder(R.drawable.img_loading_placeholder)
                    .error(R.drawable.icon_img_error);
            try {
                // Strips a surrounding [" and "] from the stored text, so ["a.jpg"] becomes a.jpg;
                // the cut runs from just after the first [" to the first "].
                if (text.contains("[\"") && text.contains("\"]")) {
                    int start = text.indexOf("[\"");
                    int end = text.indexOf("\"]");
                    text = text.substring(start + 2, end);
                }

                // Text starting with "http" is loaded as a java.net.URL, which is where
                // MalformedURLException can come from; any other text is handed to Glide as a
                // plain string.
                Glide.with(mContext)
                        .load(!text.startsWith("http") && !text.startsWith("https") ? text : new URL(text))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on and show the error drawable, or
                                // the image in onResourceReady.
                                animator.cancel();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                animator.cancel();
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(imageView);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            // Text bubble: only the text view is shown, and any voice layout is hidden.
            ivContent.setVisibility(View.GONE);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            tvContent.setVisibility(View.VISIBLE);
            // Sent text bubbles tint their GradientDrawable background with the primary color.
            if (side == 1) {
                ((GradientDrawable) tvContent.getBackground()).setColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            helper.setText(R.id.tv_message_content, text);
        } else if (type == 3) {
            // Voice bubble: only the voice layout is shown, and its icon reflects the item's
            // flags.
            ivContent.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            if (side == 1) {
                ((GradientDrawable) tvContent.getBackground()).setColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            // Taps on the play icon and on the second voice icon reach the host's child click
            // listener, which is expected to call the state setters below.
            helper.addOnClickListener(R.id.iv_play_voice);
            helper.addOnClickListener(R.id.iv_2voice_page);
            // isLoading is checked first, and the setters keep at most one of the two flags true.
            if (item.isLoading) {
                helper.setImageResource(R.id.iv_play_voice, R.drawable.loading_anim);
                // 10000 is the top of a drawable's level range, so the loading drawable runs
                // through its whole level range once per second.
                ObjectAnimator animator = ObjectAnimator.ofInt(helper.getView(R.id.iv_play_voice), "ImageLevel", 0, 10000);//播放音频动画
                animator.setDuration(1000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();
                // Stored under the same key, so the bind that follows setPlaying or
                // setPlayCompleted cancels this spinner.
                helper.itemView.setTag(R.id.iv_message_content, animator);
            } else if (item.isPlaying) {
                // The voice play drawable must be an AnimationDrawable for the cast below, and its
                // frames start on every bind while the item is playing.
                helper.setImageResource(R.id.iv_play_voice, R.drawable.voice_play_animation);
                ImageView imageView = helper.getView(R.id.iv_play_voice);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
            } else {
                helper.setImageResource(R.id.iv_play_voice, R.drawable.icon_play_gray);
            }

        }
    }

    /**
     * 提示语
     */
    private void converNotice(BaseViewHolder helper, MessageDetailEntity item) {
        // Side -1 gets neither corner shaping nor tint; notice rows do not show a time or a
        // delivery state.
        setContent(helper, -1, item);
    }

    /**
     * 我发送
     */
    private void converSend(BaseViewHolder helper, MessageDetailEntity item) {
        // Side 1 applies the sent-bubble corners and tints.
        setContent(helper, 1, item);

        helper.setText(R.id.tv_message_time, TimeUtil.toRecentTime(item.messageTime));

        // 状态
        if (item.isFail()) {
            // Every state hides the progress bar. A failed message shows the "Delivery Failed" tip
            // and a clickable fail flag.
            helper.setVisible(R.id.pb_message_progress, false);
            helper.setVisible(R.id.tv_message_fail_tip, true);
            helper.setVisible(R.id.iv_message_fail_flag, true);
            helper.getView(R.id.iv_message_fail_flag).setEnabled(true);
            helper.setText(R.id.tv_message_fail_tip, "Delivery Failed");
        } else if (item.isUndelivered()) {
            // An undelivered message shows the fail flag disabled and ends with the tip hidden,
            // since the later setVisible(false) overrides the earlier true.
            helper.setVisible(R.id.pb_message_progress, false);
            helper.setVisible(R.id.tv_message_fail_tip, true);
            helper.setVisible(R.id.iv_message_fail_flag, true);
            helper.getView(R.id.iv_message_fail_flag).setEnabled(false);
            helper.setVisible(R.id.tv_message_fail_tip, false);
        } else if (item.isRejected()) {
            // A rejected message shows the "Delivery Rejected" tip without a flag.
            helper.setVisible(R.id.pb_message_progress, false);
            helper.setVisible(R.id.tv_message_fail_tip, true);
            helper.setVisible(R.id.iv_message_fail_flag, false);
            helper.setText(R.id.tv_message_fail_tip, "Delivery Rejected");
        } else {
            // Any other state shows neither the tip nor the flag.
            helper.setVisible(R.id.pb_message_progress, false);
            helper.setVisible(R.id.tv_message_fail_tip, false);
            helper.setVisible(R.id.iv_message_fail_flag, false);
        }

        helper.addOnClickListener(R.id.iv_message_fail_flag);

        // 判断是否为隐藏显示时间
        int position = helper.getAdapterPosition();
        // The first row always shows its time. Otherwise, with times 1,000,000 and 1,045,000, the
        // difference of 45,000 is under 60,000, so the label turns INVISIBLE and keeps its space,
        // which stops the bubble from shifting.
        if (position == 0) {
            helper.getView(R.id.tv_message_time).setVisibility(View.VISIBLE);
        } else {
            MessageDetailEntity prew = getItem(position - 1);
            // When there is no previous item the method returns early, so the label keeps the
            // visibility from the row's last binding.
            if (prew == null) return;
            long dif = Math.abs(item.messageTime - prew.messageTime);
            if (dif < SPACE_TIME) {
                helper.getView(R.id.tv_message_time).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.tv_message_time).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 我接收
     */
    private void converReceive(BaseViewHolder helper, MessageDetailEntity item) {
        // Received rows use side 0 and the same time-label rule as sent rows, but show no delivery
        // state.
        setContent(helper, 0, item);

        helper.setText(R.id.tv_message_time, TimeUtil.toRecentTime(item.messageTime));

        int position = helper.getAdapterPosition();
        if (position == 0) {
            helper.getView(R.id.tv_message_time).setVisibility(View.VISIBLE);
        } else {
            MessageDetailEntity prew = getItem(position - 1);
            if (prew == null) return;
            long dif = Math.abs(item.messageTime - prew.messageTime);
            if (dif < SPACE_TIME) {
                helper.getView(R.id.tv_message_time).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.tv_message_time).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each setter leaves at most one flag true and calls notifyItemChanged, which rebinds the row
     * through setContent; position indexes getData() and is also passed on as the adapter
     * position.
     */
    public void setPlaying(int position) {
        getData().get(position).isPlaying = true;
        getData().get(position).isLoading = false;
        notifyItemChanged(position);
    }

    /**
     * Clearing both flags rebinds the row with the gray idle play icon.
     */
    public void setPlayCompleted(int position) {
        getData().get(position).isPlaying = false;
        getData().get(position).isLoading = false;
        notifyItemChanged(position);
    }

    /**
     * Sets the item to loading, so the rebind shows the spinner in place of the play animation.
     */
    public void setLoading(int position) {
        getData().get(position).isLoading = true;
        getData().get(position).isPlaying = false;
        notifyItemChanged(position);
    }

}
