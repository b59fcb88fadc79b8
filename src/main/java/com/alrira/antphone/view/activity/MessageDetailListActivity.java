/*
 * Runs the conversation screen for one message thread: it shows the thread in a refreshable list,
 * sends text and images, plays voice messages, and offers search, copy, delete and forward. A
 * MessageDetailListPresenter holds the data and logic and calls back through the
 * MessageDetailListView methods to fill the list, set titles, scroll, show progress and read the
 * input or chosen image path. The Intent extras for filter text and read state are read by the
 * presenter through getFilterTxt and isRead during initData, which runs on first layout and again
 * for each new Intent. Field state such as the adapter's play position, imagePath and the send
 * progress counters is shared between the click listeners, background thread, handler and
 * presenter callbacks.
 */
package com.alrira.antphone.view.activity;

import android.os.Environment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.presenter.MessageDetailListPresenter;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.Player;
import com.alrira.antphone.utils.RecycleViewUtil;
import com.alrira.antphone.utils.RingToneUtil;
import com.alrira.antphone.utils.StatusBarUtils;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.view.adapter.MessageFilterListAdapter;
import com.alrira.antphone.view.adapter.MessageListAdapter;
import com.alrira.antphone.view.dialog.ShowBigDialogFragment;
import com.alrira.antphone.view.view.MessageDetailListView;
import com.alrira.antphone.widget.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The presenter comes from initPresenter, and initView is the hook where views bound by BindView
 * are wired up; onCreate only sets the layout.
 */
public class MessageDetailListActivity extends BaseActivity<MessageDetailListPresenter> implements MessageDetailListView {
    /**
     * Extra keys read back by getFilterTxt and onNewIntent/initView; the filter text extra is only
     * present when launch got a non-empty string.
     */
    public static final String KEY_FILTER_TXT = "filtertxt";
    public static final String KEY_IS_READ = "isread";
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.pb_send)
    ProgressBar pbSend;
    @BindView(R.id.rl_message)
    RefreshLayout rlMessage;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.v_search)
    View vSearch;
    @BindView(R.id.v_status_bar)
    View vStatusBar;
    @BindView(R.id.iv_close_input)
    ImageView ivCloseInput;
    @BindView(R.id.tv_base_title_small)
    TextView tvBaseTitleSmall;
    @BindView(R.id.tv_base_title)
    TextView tvBaseTitle;
    @BindView(R.id.tv_network_state_in_message_detail)
    TextView tvNetworkStateInMessageDetail;
    /**
     * Replaced by a new adapter each time setMessagelist runs, and null until the first call,
     * which is why the layout listener checks it before use.
     */
    private MessageListAdapter mAdapter;
    private MessageFilterListAdapter mFilterAdapter;
    /**
     * Path of the image currently being sent; set per selected image in onActivityResult or by
     * saveBitmapFile, and handed to the presenter through getSSM.
     */
    private String imagePath;
    private Player player;
    private static final int IMAGE_PICKER = 100;
    /**
     * Mirrors the focus of the search field so the keyboard-open handler does not scroll the chat
     * list while the user is typing a search.
     */
    boolean isSearchInput;
    /**
     * The popup content for the long-press menu; its tag holds the adapter position the menu was
     * opened for.
     */
    View msgOpeView;
    private SimpleTooltip tooltip;
    /**
     * Step sizes for the simulated send progress; showSendProgress picks one per tick.
     */
    private int[] sendTime = {10, 20, 30, 40};
    /**
     * One-shot flag from the Intent; isRead returns it and clears it so only the first query after
     * a launch sees true.
     */
    private boolean isRead = false;
    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 软件盘弹起高度
     */
    private int keyHeight = 0;
    /**
     * Time of the last single tap on a non-image message, used to detect a double tap within one
     * second.
     */
    private long startClickTime = 0;

    /**
     * 点击事件
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemClick(adapter, view, position);

            // messageType 2 is treated as an image and opens the preview; every other type goes
            // through the double-tap check.
            MessageDetailEntity messageDetailEntity = (MessageDetailEntity) adapter.getData().get(position);
            if (messageDetailEntity.messageType == 2) {
                getPresenter().previewImg(messageDetailEntity);
            } else {
                // A second tap less than 1000 ms after the recorded one opens the enlarged text;
                // startClickTime only changes on a tap that does not open it, e.g. taps at 0 ms
                // and 600 ms open the text, a tap at 1500 ms just records a new start.
                if (System.currentTimeMillis() - startClickTime < 1000) {
                    showBigText(messageDetailEntity.content, 123);
                } else {
                    startClickTime = System.currentTimeMillis();
                }
            }

        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            showMessageOpreateView(position, view);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            MessageDetailEntity item = (MessageDetailEntity) adapter.getData().get(position);
            if (view.getId() == R.id.iv_play_voice) {
                // The player is created on the first voice tap and reused afterwards; onDestroy
                // stops it if it exists.
                if (player == null)
                    player = new Player();

                // Tapping a different voice item marks the previous playPosition as completed,
                // moves playPosition here, shows loading and starts the new URL; tapping the same
                // item pauses it if loading or playing, or restarts it otherwise.
                if (position != mAdapter.playPosition) {
                    mAdapter.setPlayCompleted(mAdapter.playPosition);
                    mAdapter.playPosition = position;
                    mAdapter.setLoading(position);
                    player.playUrl(item.mediaUrls);
                } else {
                    if (item.isLoading) {
                        mAdapter.setPlayCompleted(position);
                        player.pause();
                    } else if (item.isPlaying) {
                        mAdapter.setPlayCompleted(position);
                        player.pause();
                    } else {
                        mAdapter.setLoading(position);
                        player.playUrl(item.mediaUrls);
                    }
                }
                // The listener is replaced on every tap, so callbacks always update the row
                // position captured by the most recent tap.
                player.onPlayerListener = new Player.OnPlayerListener() {
                    @Override
                    public void refreshTime(String time) {

                    }

                    @Override
                    public void OnCompletion() {
                        mAdapter.setPlayCompleted(position);
                    }

                    @Override
                    public void onStopTrackingTouch(String seekBarProgress) {

                    }

                    @Override
                    public void onError(int what, int extra) {

                    }

                    @Override
                    public void onStart() {
                        mAdapter.setPlaying(position);
                    }

                    @Override
                    public void onPause() {
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                mAdapter.setPlayCompleted(position);
                            }
                        };
                    }
                };
            } else if (view.getId() == R.id.iv_2voice_page) {
                // Before opening the voice page the row is reset and any playback paused, so audio
                // does not keep running behind the next screen.
                mAdapter.setPlayCompleted(position);
                if (player != null)
                    player.pause();
                getPresenter().getVoiceData(mAdapter.getItem(position));
            } else if (view.getId() == R.id.iv_message_fail_flag) {
                // The failed entity is taken out of the adapter's data list first and then handed
                // to the presenter to send again.
                MessageDetailEntity messageDetailEntity = (MessageDetailEntity) adapter.getData().remove(position);
                getPresenter().reSendMessage(messageDetailEntity);
            }
        }
    };


    /**
     * 启动界面
     */
    public static void launch(Context from, String txt, boolean isRead) {
        Intent starter = new Intent(from, MessageDetailListActivity.class);
        // An empty or null filter text is not put into the Intent, so getFilterTxt returns null in
        // that case; the read flag is always written.
        if (!TextUtils.isEmpty(txt)) {
            starter.putExtra(KEY_FILTER_TXT, txt);
        }
        starter.putExtra(KEY_IS_READ, isRead);
        from.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent, and therefore getFilterTxt, return the new extras before
        // initData reloads the thread.
        setIntent(intent);
        isRead = intent.getBooleanExtra(KEY_IS_READ, false);
        getPresenter().initData();
    }

    @Override
    protected void initView() {
        // The read flag must be stored before initData, since the presenter queries it through
        // isRead.
        isRead = getIntent().getBooleanExtra(KEY_IS_READ, false);
        getPresenter().initData();
        rlMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener can fire before setMessagelist has created the adapter.
                if (mAdapter == null) return;
                //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

                //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)) {
                    // When the list's bottom edge moves up by more than keyHeight the keyboard is
                    // taken as shown and the list scrolls to the last message, unless the search
                    // field has focus.
                    if (!isSearchInput)
                        RecycleViewUtil.smoothScrollToPosition(rlMessage.getRecyclerView(), mAdapter.getItemCount() - 1);
                } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)) {
                    LogUtil.e("监听到软件盘关闭...");
                }

            }
        });

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // A third of the display height is the threshold, e.g. a 1920 px tall display gives 640
        // px; smaller layout shifts are ignored.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, asks the presenter to filter with the
                // trimmed text; the results come back through setFilterList.
                String fitter = etSearch.getText().toString().trim();
                getPresenter().filterMessage(fitter);
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus controls both the close icon and the search overlay, and isSearchInput
                // follows it.
                isSearchInput = hasFocus;
                if (hasFocus) {
                    ivClose.setVisibility(View.VISIBLE);
                    vSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                    vSearch.setVisibility(View.GONE);
                }

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers afterTextChanged, so the filter runs with an
                // empty string before the overlay is hidden.
                etSearch.setText("");
                ivClose.setVisibility(View.GONE);
                etSearch.clearFocus();
                vSearch.setVisibility(View.GONE);
            }
        });
        mFilterAdapter = new MessageFilterListAdapter(null);
        rvSearch.setAdapter(mFilterAdapter);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a search result asks the presenter to scroll the main list to that
                // message, then resets the search UI the same way as the close button.
                getPresenter().filterToPostion(mFilterAdapter.getItem(position));
                etSearch.setText("");
                ivClose.setVisibility(View.GONE);
                etSearch.clearFocus();
                vSearch.setVisibility(View.GONE);
            }
        });

        // With the title bar hidden, the placeholder view is sized to the real status bar height
        // so the content starts below it.
        hiddenTitleBar();
        int statusbarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
        vStatusBar.setLayoutParams(layoutParams);


        // Taps, long presses and child clicks on chat rows all go through onItemClickListener.
        rlMessage.getRecyclerView().addOnItemTouchListener(onItemClickListener);
        rlMessage.setOnRefreshListener(new RefreshLayout.OnListRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the thread through the presenter; onLoadMore does
                // nothing here.
                getPresenter().getDetailList();
            }

            @Override
            public void onLoadMore(int currentPage) {

            }
        });

    }

    /**
     * 显示聊天条目操作
     *
     * @param position
     * @param view
     */
    private void showMessageOpreateView(int position, View view) {
        // A fresh menu view is inflated for every long press, so the click handlers below always
        // belong to the current tooltip.
        msgOpeView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_message_item_opreate, null, false);
        msgOpeView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag set below rather than the method argument, and
                // each action dismisses the tooltip afterwards.
                int position = (Integer) msgOpeView.getTag();
                MessageDetailEntity messageDetailEntity = mAdapter.getItem(position);
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(messageDetailEntity.content);
                Toast.makeText(MessageDetailListActivity.this, "Copy Success！", Toast.LENGTH_LONG).show();
                dismissToolTip();
            }
        });
        msgOpeView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) msgOpeView.getTag();
                MessageDetailEntity messageDetailEntity = mAdapter.getItem(position);
                getPresenter().deleteMessage(messageDetailEntity);
                // The presenter is told to delete the entity before it is removed from the
                // adapter, because the entity is looked up by position first.
                mAdapter.remove(position);
                dismissToolTip();
            }
        });
        msgOpeView.findViewById(R.id.tv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) msgOpeView.getTag();
                MessageDetailEntity messageDetailEntity = mAdapter.getItem(position);
                // Forwarding prefills SendMessageActivity with the message text and a number that
                // depends on direction: toNumber for received messages, fromNumber for sent and
                // notice messages; other types forward nothing.
                if (messageDetailEntity != null && messageDetailEntity.type == MessageDetailEntity.TYPE_RECEIVE) {
                    SendMessageActivity.launch(MessageDetailListActivity.this, messageDetailEntity.toNumber, "", messageDetailEntity.content);
                } else if (messageDetailEntity != null && messageDetailEntity.type == MessageDetailEntity.TYPE_SEND) {
                    SendMessageActivity.launch(MessageDetailListActivity.this, messageDetailEntity.fromNumber, "", messageDetailEntity.content);
                } else if (messageDetailEntity != null && messageDetailEntity.type == MessageDetailEntity.TYPE_NOTICE) {
                    SendMessageActivity.launch(MessageDetailListActivity.this, messageDetailEntity.fromNumber, "", messageDetailEntity.content);
                }
                dismissToolTip();
            }
        });
        MessageDetailEntity item = mAdapter.getItem(position);
        // The tag is set before the tooltip is built and shown, so the handlers read the right
        // position when clicked.
        msgOpeView.setTag(position);
        tooltip = new SimpleTooltip.Builder(this)
                .anchorView(view.findViewById(R.id.tv_message_content))
                .contentView(msgOpeView, R.id.tv_copy)
                .text("Copy")
                .gravity(Gravity.TOP)
                .animated(false)
                .transparentOverlay(true)
                .build();
        // Copy and forward are made visible only for messageType 1; for other types their
        // visibility is left as the inflated layout defines it.
        if (item != null && item.messageType == 1) {
            tooltip.findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);
            tooltip.findViewById(R.id.tv_forward).setVisibility(View.VISIBLE);
        }
        tooltip.show();
    }

    private void dismissToolTip() {
        // Safe to call when no tooltip was ever built or it is already closed.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
    }

    @Override
    public void previewImg(int previewPosition, List<LocalMedia> previewImgList) {
        // 预览图片
        PictureSelector.create(this)
                .externalPicturePreview(previewPosition, previewImgList);

    }


    @Override
    protected MessageDetailListPresenter initPresenter() {
        return new MessageDetailListPresenter(this);
    }

    @OnClick({R.id.iv_close_input, R.id.iv_send_img, R.id.tv_message_send})
    public void onViewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_close_input:
                // The presenter decides what the input button does and switches its icon through
                // setSelImgIcon or setKeypadCloseIcon.
                getPresenter().clickCloseInput();
                break;
            case R.id.iv_send_img:
                break;
            case R.id.tv_message_send://发送文本信息
                // The presenter reads the text through getMessage and clears it with cleanInput.
                getPresenter().sendMessage();
                break;
        }
    }

    @Override
    public void showSendProgress() {
        pbSend.setVisibility(View.VISIBLE);
        // The bar restarts at zero, while sendProgress carries on from the handler's last reset.
        pbSend.setProgress(0);
        Random random = new Random();
        new Thread() {
            @Override
            public void run() {
                super.run();
                int max = pbSend.getMax();
                while (sendProgress < max) {
                    // nextInt(3) yields 0, 1 or 2, so each tick adds 10, 20 or 30 to sendProgress;
                    // e.g. ticks of 30, 30, 20 and 30 reach 110 with a max of 100 and stop.
                    int timesIndex = random.nextInt(3);
                    rand = sendTime[(0 + timesIndex) % 4];
                    sendProgress = sendProgress + rand;
                    int tempProgress = 0;
                    // The displayed value is clamped to the bar's max, while sendProgress itself
                    // may pass it and end the loop.
                    if (sendProgress <= max) {
                        tempProgress = sendProgress;
                    } else {
                        tempProgress = max;
                    }
                    if (pbSend != null)
                        pbSend.setProgress(tempProgress);
                    try {
                        sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each tick, after a 300 ms sleep, posts the clamped value to the main-thread
                    // handler, which finishes the send display.
                    Message message = new Message();
                    message.obj = tempProgress;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    int sendProgress = 0;
    int rand = 0;
    /**
     * Receives the progress ticks from showSendProgress on the thread that created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int totalProgress = (int) msg.obj;
            // Reaching 100 hides the bar and plays the send sound; sendProgress is reset so the
            // next send starts from zero.
            if (totalProgress >= 100) {
                if (pbSend != null) {
                    pbSend.setVisibility(View.GONE);
                    RingToneUtil.build().playSendVoice(MessageDetailListActivity.this);
                }
                sendProgress = 0;
            }
        }
    };

    @Override
    public void turn2SelImg() {
        // Opens the gallery for up to five images, compressing and offering a preview with a 1:1
        // crop ratio; the result returns to onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1000)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(5)
                .previewImage(true)
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Each selected image is sent separately: imagePath is set to the compressed
                    // file when one exists, otherwise to the original, and then sendMMS runs,
                    // which reads it back through getSSM.
                    for (LocalMedia media : selectList) {
                        if (media.isCompressed()) {
                            imagePath = media.getCompressPath();
                        } else
                            imagePath = media.getPath();
                        Bitmap bm = BitmapFactory.decodeFile("");
                        getPresenter().sendMMS();
                    }
                    break;
            }
        }
    }

    public void saveBitmapFile(Bitmap bitmap) {
        // The bitmap is written to a fixed file under external storage and imagePath is pointed at
        // it, replacing any earlier path.
        imagePath = Environment.getExternalStorageDirectory() + "/voip_cache";
        File file = new File(imagePath);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100; flush and close only run when no IOException occurs before
            // them, and the error is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise nothing happens.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void setMessagelist(List<MessageDetailEntity> messageList) {
        // A new adapter replaces the old one; row state such as playPosition starts fresh for each
        // loaded list.
        mAdapter = new MessageListAdapter(messageList);
        rlMessage.setAdapter(mAdapter);
    }

    @Override
    public void setMaxTitle(String maxTitle) {
        tvBaseTitle.setText(maxTitle);
    }

    @Override
    public void setMinTitle(String minTile) {
        // The small title is formatted from a string resource with the given text as its argument.
        String string = getResources().getString(R.string.message_list_to, minTile);
        tvBaseTitleSmall.setText(string);
    }

    @Override
    public String getMessage() {
        return etMessage.getText().toString();
    }

    @Override
    public void addMessageToList(MessageDetailEntity detailEntity) {
        // New messages are appended at the end and the list smoothly scrolls to them.
        mAdapter.addData(detailEntity);
        RecycleViewUtil.smoothScrollToPosition(rlMessage.getRecyclerView(), mAdapter.getItemCount() - 1);
    }

    @Override
    public void cleanInput() {
        etMessage.setText("");
        closeInput();
    }

    @Override
    public void notifyList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFilterList(List<MessageDetailEntity> filterList) {
        mFilterAdapter.setNewData(filterList);
    }

    @Override
    public void toPostion(int position) {
        RecycleViewUtil.smoothScrollToPosition(rlMessage.getRecyclerView(), position);
    }

    @Override
    public void tofooter() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rlMessage.getRecyclerView().getLayoutManager();
        // Jumps without animation so the last item's top lines up with the top of the list.
        layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
    }

    @Override
    public String getFilterTxt() {
        // Returns null when the Intent had no filter text.
        return getIntent().getStringExtra(KEY_FILTER_TXT);
    }

    @Override
    public boolean isRead() {
        // Read-and-clear: a call returns the stored value and leaves false for every later call
        // until a new Intent sets it.
        boolean temp = isRead;
        isRead = false;
        return temp;
    }

    @Override
    public void loadFinish() {
        if (rlMessage != null) {
            // Ends the loading state and tells the user no more history exists; skipped if the
            // view is gone.
            rlMessage.loadFinish();
            showToast("No more data");
        }
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToast(str);
    }

    @Override
    public void dismissRefreshView() {
        if (rlMessage != null)
            rlMessage.setRefreshing(false);
    }

    @Override
    public void scrollToPosition(int position) {
        RecycleViewUtil.scrollToPosition(rlMessage.getRecyclerView(), position);
    }

    @Override
    public void showRefreshView() {
        if (rlMessage != null)
            rlMessage.setRefreshing(true);
    }

    @Override
    public void setSelImgIcon() {
        ivCloseInput.setImageResource(R.drawable.icon_sel_img);
    }

    @Override
    public void setKeypadCloseIcon() {
        ivCloseInput.setImageResource(R.drawable.icon_keypad_close);
    }

    @OnClick({R.id.tv_back, R.id.iv_call, R.id.iv_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The presenter is told before finish so it can act while the activity is still
                // alive.
                getPresenter().exitActivity();
                finish();
                break;
            case R.id.iv_call:
                // Calls and the contact page use the thread's numbers as the presenter holds them.
                CallActivity.launchOut(this, getPresenter().getToNum(), getPresenter().getFromNum());
                break;
            case R.id.iv_info:
                infoClick();
                break;
        }
    }

    public void infoClick() {
        ContactDetailActivity.launchMessage(this, getPresenter().getToNum(), getPresenter().getFromNum(), getPresenter().getNumberId());
    }

    @Override
    public void onBackPressed() {
        // An open long-press menu is closed first so it does not outlive the activity window.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        getPresenter().exitActivity();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and playback stopped before the picker cache is cleared and
        // the base class tears down.
        getPresenter().release();
        if (player != null)
            player.stop();
        //发送的图片在上传时才读取，选图缓存在界面关闭时才清理
        PictureFileUtils.deleteCacheDirFile(MessageDetailListActivity.this);
        super.onDestroy();
    }

    @Override
    public void setTvNetworkStateInMessageDetailList(int status) {

        StatusBarUtils.changeStatusBar(this, status, tvNetworkStateInMessageDetail, vStatusBar);
    }

    @Override
    public String getSSM() {
        return imagePath;
    }

    @Override
    public void go2PlayVoicePage(List<MessageDetailEntity> voiceList, int position) {
        // Voice items are copied into list entities in the same order, so position still points at
        // the tapped message in the new playlist.
        List<MessageListEntity> playlist = new ArrayList<MessageListEntity>();
        for (MessageDetailEntity entity : voiceList) {
            MessageListEntity messageListEntity = new MessageListEntity();
            messageListEntity.id = entity.id;
            messageListEntity.toNumber = entity.toNumber;
            messageListEntity.fromNumber = entity.fromNumber;
            messageListEntity.content = entity.content;
            messageListEntity.mediaUrls = entity.mediaUrls;
            messageListEntity.type = entity.type;
            messageListEntity.messageTime = entity.messageTime;
            playlist.add(messageListEntity);
        }
        PlayVoiceActivity.launchMessageDetails(MessageDetailListActivity.this, playlist, position);
    }

    private void showBigText(String content, int requestCode) {
        //放大显示消息内容
        StringBuilder stringBuilder = new StringBuilder(content);
        // content must not be null, since the StringBuilder(String) constructor throws on null;
        // the dialog gets the text and request code 123 from the double-tap path.
        ShowBigDialogFragment.newInstance(stringBuilder.toString(), requestCode).show(getSupportFragmentManager(), "1234");
    }
}
