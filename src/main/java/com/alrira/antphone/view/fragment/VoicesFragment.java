/*
 * Shows a recents list under two title filters from the filter_recents array, and passes loading,
 * paging, filtering and deletion to VoicePresenter, which reports back through the RecentsView
 * methods. Filter 0 shows all entries with load-more on. Filter 1 turns load-more off and asks the
 * presenter for missed entries, and setDataList applies that filter again after each reload. A row
 * tap either places an outgoing call or, in delete mode, selects the row; a child view opens
 * contact details. Deletion reads the selection from the adapter through getSelectMap.
 */
package com.alrira.antphone.view.fragment;

import android.view.View;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BaseBarFragment;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.VoicePresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.ContactDetailActivity;
import com.alrira.antphone.view.adapter.VoicesAdapter;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.RecentsView;
import com.alrira.antphone.widget.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VoicesFragment extends BaseBarFragment<VoicePresenter> implements RecentsView {

    @BindView(R.id.fl_list)
    RefreshLayout rvList;
    VoicesAdapter mAdapter;
    // 0 = all filter selected, 1 = missed filter selected
    private static int selectedFilter;

    public static VoicesFragment newInstance(){
        return new VoicesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recents;
    }

    @Override
    protected VoicePresenter initPresenter() {
        return new VoicePresenter(this);
    }

    @Override
    protected void initView() {
        getTitleView().setFocusable(false);
        setTitleTxts(Arrays.asList(getResources().getStringArray(R.array.filter_recents)), new OnTitleSelectListener() {
            @Override
            public void onTitleSelect(int position) {
                if(position == 0){
                    selectedFilter=0;
                    // Paging is available only under the all filter; the missed filter turns
                    // load-more off.
                    rvList.openLoadMoreModel();
                    getPresenter().filterAll();
                }else{
                    selectedFilter=1;
                    rvList.closeLoadMoreModel();
                    getPresenter().filterMissed();
                }
            }
        });
        addRightIcon(R.drawable.icon_bar_delete, deleteClickListener);
        mAdapter = new VoicesAdapter(null);
        rvList.setAdapter(mAdapter);
        rvList.openLoadMoreModel();

        rvList.getRecyclerView().addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(mAdapter.isShowDelete()){
                    mAdapter.addSelect(mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();
                    changeLeftOperate();
                }else{
                    // Outside delete mode a tap starts an outgoing call with the row's to and from
                    // numbers.
                    CallActivity.launchOut(getActivity(),mAdapter.getItem(position).getToNum(),mAdapter.getItem(position).getFromNum());
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child view click opens contact details for the row's numbers and numberId.
                ContactDetailActivity.launchVoice(getActivity(),mAdapter.getItem(position).getToNum(),mAdapter.getItem(position).getFromNum(),mAdapter.getItem(position).numberId);
            }
        });


        rvList.setOnRefreshListener(new RefreshLayout.OnListRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadRecentData();
                // Pull-to-refresh reloads and, when voice is disabled but OnvilioManager reports
                // ready, restarts the manager.
                if(!VoipApplication.context.isVoiceEnabled() && OnvilioManager.isReady()) {
                    OnvilioManager.getInstance().restart();
                }
            }

            @Override
            public void onLoadMore(int page) {
                LogUtil.d("onLoadMore:page="+page);
                 System.out.println("--------向下加载更多数据---------");
                // The page number is only logged; the presenter fetches the next batch itself.
                getPresenter().getMoreVioceInfo();

            }
        });

        // The first load runs after the adapter and all listeners are in place, so the results
        // have somewhere to land.
        getPresenter().loadRecentData();

    }


    private View.OnClickListener deleteClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteView();
        }
    };

    private void changeLeftOperate(){
        int count = mAdapter.getSelectSize();
        if(count == 0){
            setLeftOperTxt("Clear");
        }else{
            setLeftOperTxt(getResources().getString(R.string.message_delete, count));
        }
    }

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
            }
        });
        // The adapter toggles selection mode before the left label is set to "Clear" or the
        // selection count.
        mAdapter.changeDeleteState();
        changeLeftOperate();
    }

    @Override
    public void reSetBar() {
        showRightIcon();
        showUserIcon();
        // Toggles the adapter's delete state back after the bar is restored.
        mAdapter.changeDeleteState();
    }

    @Override
    public void showLoadErrorView() {

    }

    @Override
    public void loadFail() {
        rvList.showLoadError(true);
    }

    @Override
    public void loadComplete() {
        rvList.showLoadComplete();
    }

    @Override
    public void setDataListAndLoadMoreEnd(List list) {
        rvList.setDataListAndLoadMoreEnd(list);
    }

    @Override
    public void loadFinish() {
        rvList.loadFinish();
    }

    @Override
    public Map<Long, VoiceListEntity> getSelectMap() {
        return mAdapter.getSelectMap();
    }

    private void showClearDialog(){
        Map<Long,VoiceListEntity> selectMessage = getSelectMap();
        // With nothing selected, a confirmation dialog guards delete; with a selection, delete
        // runs at once.
        if(selectMessage == null || selectMessage.isEmpty()){
            DialogUtils.buildTipDialog(getActivity()).setTitleTxt("Tip")
                    .setContextTxt("Are you sure you want to delete the message(s)? ")
                    .setBtn("Cancel", "Delete")
                    .setListener(new TipDialog.OnDialotClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            if(which == 1){
                                getPresenter().delete();
                            }
                        }
                    }).show();
        }else{
            getPresenter().delete();
        }

    }

    @Override
    public void showRefreshView() {
        rvList.setRefreshing(true);
    }

    @Override
    public void dismissRefreshView() {
        rvList.setRefreshing(false);
    }

    @Override
    public void setDataList(List<VoiceListEntity> entityList) {
        // After new data is set, the missed filter is applied again if it is the active one, so a
        // reload does not show unfiltered rows.
        rvList.setNewData(entityList);
        if (selectedFilter==1){
            getPresenter().filterMissed();
        }
    }

    @Override
    public void refreshDataList() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
