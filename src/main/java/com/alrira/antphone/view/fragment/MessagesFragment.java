/*
 * Shows the message list behind two title tabs, "All Message" and "Voicemail", and passes loading,
 * paging, search filtering, read marking and deletion to MessagesPresenter2, which updates the
 * screen through the MessagesView methods below. A search header is added as the adapter's first
 * row, and every edit in it sends the full search text to the presenter. The toolbar delete icon
 * turns off load-more and switches the adapter into selection mode. The presenter reads the
 * selected rows back through getSelectMap. Whenever the unread count may have changed, it is
 * passed to the host activity if that activity implements OnMessageListener.
 */
package com.alrira.antphone.view.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BaseBarFragment;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.MessagesPresenter2;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.RecycleViewUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.ContactDetailActivity;
import com.alrira.antphone.view.activity.MessageDetailListActivity;
import com.alrira.antphone.view.activity.PlayVoiceActivity;
import com.alrira.antphone.view.activity.SendMessageActivity;
import com.alrira.antphone.view.adapter.MessagesAdapter;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.MessagesView;
import com.alrira.antphone.widget.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagesFragment extends BaseBarFragment<MessagesPresenter2>  implements MessagesView {

    @BindView(R.id.rl_list)
    RefreshLayout rlList;

    /**
     * Holds the rows, the delete-mode flag and the selection map, and also carries the search
     * header as its first adapter position.
     */
    MessagesAdapter mMessageAdapter;
    EditText etSearch;
    ImageView ivClose;
    View headView;
    /**
     * Set only in onAttach, and only when the host context implements the interface, so every use
     * is null-checked.
     */
    OnMessageListener onMessageListener;

    public static MessagesFragment newInstance(){
        return new MessagesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_messages;
    }

    @Override
    protected MessagesPresenter2 initPresenter() {
        return new MessagesPresenter2(this);
    }

    @Override
    protected void initView() {
        getTitleView().setFocusable(false);
        List<String> filter = new ArrayList<>();
        filter.add("All Message");
        filter.add("Voicemail");
        // Tab indexes follow the order of the filter list, 0 for all messages and 1 for voicemail;
        // any other index falls through the switch and does nothing.
        setTitleTxtsWithUnRead(filter, new OnTitleSelectListener() {
            @Override
            public void onTitleSelect(int index) {
                switch (index){
                    case 0:
                        getPresenter().clickAllMessage();
                        break;

                    case 1:
                        getPresenter().clickVoicemail();
                        break;
                }
            }
        });


        showUserIcon();
        // Right icons: read opens the mark-all-read dialog, delete enters selection mode, and edit
        // opens the compose screen.
        addRightIcon(R.drawable.icon_action_read, readListener);
        addRightIcon(R.drawable.icon_bar_delete, deleteListener);
        addRightIcon(R.drawable.icon_bar_edit,editListener);


        // Starts with no data; rows arrive later through setDataList, setDataListAndPreLoad or
        // loadFinish.
        mMessageAdapter = new MessagesAdapter(null);
        rlList.setAdapter(mMessageAdapter);
        rlList.openLoadMoreModel();
        // The header must be added after the adapter exists, because initHeadSearchView calls
        // addHeaderView on it, and both come before the presenter is initialised.
        initHeadSearchView();
        getPresenter().init();

        rlList.getRecyclerView().addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In delete mode a tap passes the row to addSelect, redraws the whole list and
                // refreshes the count on the left bar label.
                if(mMessageAdapter.isShowDelete()){
                    mMessageAdapter.addSelect(mMessageAdapter.getItem(position));
                    mMessageAdapter.notifyDataSetChanged();
                    changeLeftOperate();
                }else{
                    // Outside delete mode, the presenter's current tab decides whether the tap
                    // opens the conversation or the voicemail player.
                    if(getPresenter().isAllMessage()) {
                        MessageListEntity entity = mMessageAdapter.getItem(position);
                        // The value returned by setRead is handed to the detail screen as
                        // readState.
                        boolean readState = entity.setRead();
                        // the search header occupies adapter position 0
                        mMessageAdapter.notifyItemChanged(position + 1);
                        // The entity reaches the detail screen through the MessagesCacheUtil
                        // singleton, while the current search text goes as a launch argument.
                        MessagesCacheUtil.getInstance().setListEntity(entity);
                        MessageDetailListActivity.launch(getActivity(), etSearch.getText().toString(), readState);
                        // The unread count is read again from the presenter after the row was
                        // marked read.
                        if(onMessageListener != null){
                            onMessageListener.onUnReadChange(getPresenter().getUnReadCount());
                        }
                    }else{
                        // The voicemail branch indexes the presenter's voices list with the
                        // adapter click position, so that list and the adapter rows must stay in
                        // the same order.
                        getPresenter().getVoices().get(position).setRead();
                        mMessageAdapter.notifyItemChanged(position + 1);
                        // The player receives the whole voices list plus the start position, not
                        // just the tapped item.
                        PlayVoiceActivity.launchVoicemais(getActivity(),getPresenter().getVoices(),position);
                    }
                }

            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child view click opens contact details for the row's to and from numbers and
                // its numberId.
                MessageListEntity messageListEntity = mMessageAdapter.getItem(position);
                ContactDetailActivity.launchMessage(getActivity(),messageListEntity.getToNum(),messageListEntity.getFromNum(), messageListEntity.numberId);
            }
        });

        mMessageAdapter.setRightSwipeMenuClickListener(new MessagesAdapter.RightSwipeMenuClickListener() {
            @Override
            public void onCallIconClick(MessageListEntity item) {
                // The swipe call button takes its numbers from the presenter's getToNum and
                // getFromNum, not directly from the entity.
                CallActivity.launchOut(getContext(),getPresenter().getToNum(item), getPresenter().getFromNum(item));
            }

            @Override
            public void onDeleteInconClick(MessageListEntity item) {
                // The swiped item goes into the selection map first, because the presenter's
                // delete reads the selection; this path passes false, while the bar's delete
                // passes true.
                mMessageAdapter.addSelect(item);
                getPresenter().delete(false);
            }
        });

        rlList.setOnRefreshListener(new RefreshLayout.OnListRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the presenter and, when voice is disabled but
                // OnvilioManager reports ready, restarts the manager.
                getPresenter().refresh();
                if(!VoipApplication.context.isVoiceEnabled() && OnvilioManager.isReady()) {
                    OnvilioManager.getInstance().restart();
                }
            }

            @Override
            public void onLoadMore(int page) {
                // The page number is ignored; the presenter decides what to load next.
                getPresenter().loadMore();
            }
        });
    }

    @Override
    public void setDataList(List<MessageListEntity> entityList) {
        // The presenter's current type is copied onto the adapter before the rows are set, so new
        // rows bind for the active tab.
        mMessageAdapter.type = getPresenter().type;
        rlList.setDataList(entityList);
        if(onMessageListener != null){
            onMessageListener.onUnReadChange(getPresenter().getUnReadCount());
        }
        // Only this path refreshes the bar's filter adapter; setDataListAndPreLoad instead asks
        // the presenter to preload.
        refreshBarFilterAdapter();
    }

    @Override
    public void setDataListAndPreLoad(List<MessageListEntity> entityList) {
        mMessageAdapter.type = getPresenter().type;
        rlList.setDataList(entityList);
        if(onMessageListener != null){
            onMessageListener.onUnReadChange(getPresenter().getUnReadCount());
        }
        getPresenter().preLoading();
    }

    @Override
    public void openLoadMoreModel() {
        rlList.openLoadMoreModel();
    }

    private void initHeadSearchView(){
        // Inflated without a parent because the adapter adds it as a header view.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_header,null);
        etSearch = headView.findViewById(R.id.et_search);
        ivClose = headView.findViewById(R.id.iv_search_close);
        mMessageAdapter.addHeaderView(headView);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ivClose.setVisibility(View.VISIBLE);
                    // Focusing the search box scrolls back to position 0 so the header stays
                    // visible while typing.
                    RecycleViewUtil.smoothScrollToPosition(rlList.getRecyclerView(),0);
                }else{
                    ivClose.setVisibility(View.GONE);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, so filterMessage runs with an empty
                // key.
                etSearch.setText("");
                ivClose.setVisibility(View.GONE);
                etSearch.clearFocus();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke sends the full current text to the
                // presenter.
                String key = etSearch.getText().toString();
                getPresenter().filterMessage(key);
            }

        });
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rlList.closeLoadMoreModel();//不显示加载更多的item
            showDeleteView();
        }
    };
    private void showMarkDialog() {
        DialogUtils.buildTipDialog(getActivity()).setTitleTxt("Warning")
                .setContextTxt("SMS whether Mark All Read?")
                .setBtn("Cancel", "OK")
                .setListener(new TipDialog.OnDialotClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        // Button 1 is "OK"; "Cancel" (0) closes the dialog without changes.
                        if(which == 1){
                            getPresenter().markAllRead();
                        }
                    }
                }).show();
    }

    private View.OnClickListener readListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMarkDialog();
        }
    };
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SendMessageActivity.launch(getActivity());
        }
    };

    /**
     * In delete mode the left action deletes, and Cancel restores the bar and turns load-more back
     * on, which deleteListener turned off.
     */
    private void showDeleteView(){
        setTvLeftOperCb(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        setRightOperTxt(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetBar();
                openLoadMoreModel();
            }
        });
        // The adapter toggles selection mode first, so changeLeftOperate then shows "Clear" or the
        // current selection count.
        mMessageAdapter.changeDeleteState();
        changeLeftOperate();
    }

    private void showClearDialog(){
        Map<Long,MessageListEntity> selectMessage = getSelectMap();
        // With nothing selected, a confirmation dialog guards delete(true); with a selection,
        // delete(true) runs at once.
        if(selectMessage == null || selectMessage.isEmpty()){
            DialogUtils.buildTipDialog(getActivity()).setTitleTxt("Warning")
                    .setContextTxt("Are you sure you want to clear your message?")
                    .setBtn("Cancel", "Delete")
                    .setListener(new TipDialog.OnDialotClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            if(which == 1){
                                getPresenter().delete(true);
                            }
                        }
                    }).show();
        }else{
            getPresenter().delete(true);
        }

    }

    /**
     * With 0 selected the label reads "Clear"; with 3 selected it is the message_delete string
     * formatted with 3.
     */
    private void changeLeftOperate(){
        int count = mMessageAdapter.getSelectSize();
        if(count == 0){
            setLeftOperTxt("Clear");
        }else{
            setLeftOperTxt(getResources().getString(R.string.message_delete, count));
        }
    }

    @Override
    public void showRefreshView() {
        rlList.setRefreshing(true);
    }

    @Override
    public void dismissRefreshView() {
        rlList.setRefreshing(false);
    }

    @Override
    public void showLoadErrorView() {
        rlList.showLoadErr();
    }

    @Override
    public void loadMoreComplete() {
        rlList.loadMoreComplete();
    }

    @Override
    public void loadFinish(List list) {
        // A null list keeps the current rows, but loadFinish is still signalled.
        if(list != null){
            rlList.setNewData(list);
        }

        rlList.loadFinish();
    }

    @Override
    public void cleanAdapterData() {
        // Empties the adapter's own data list in place, then redraws; the header view is not part
        // of that list.
        mMessageAdapter.getData().clear();
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public Map<Long, MessageListEntity> getSelectMap() {
        return mMessageAdapter.getSelectMap();
    }

    @Override
    public void reSetBar() {
        showRightIcon();
        showUserIcon();
        // closeDeleteState leaves selection mode instead of toggling it.
        mMessageAdapter.closeDeleteState();
    }

    @Override
    public void refresh() {
        if(mMessageAdapter != null){
            mMessageAdapter.notifyDataSetChanged();
        }
        if(onMessageListener != null){
            onMessageListener.onUnReadChange(getPresenter().getUnReadCount());
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Events arrive on the main thread and only redraw the current rows; no data is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent event) {
        if(mMessageAdapter != null){
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRefresh(ContactRefreshEvent event) {
        if(mMessageAdapter != null){
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent event){
        // Refreshes the bar's user state when user data changes.
        changeUserState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnMessageListener){
            onMessageListener = (OnMessageListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host activity implements this to receive the unread count.
     */
    public interface OnMessageListener{
        void onUnReadChange(int count);
    }

}
