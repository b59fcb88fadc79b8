/*
 * Base fragment that wraps each subclass layout in a shared bar: a status bar spacer, an editable
 * title, a left text or user avatar, a right text or icon row, and a network state label.
 * onCreateView builds this once and keeps it in mRootView. It finds the bar views, inflates
 * getLayoutId() into the content frame, binds ButterKnife, runs initView and registers with
 * EventBus; onDestroy unregisters. A title list can turn the title into a drop-down filter, with
 * isOpenFilter shared by the title, mask and item click handlers. Sticky network events repaint
 * the status bar area, and the presenter is created lazily on the first getPresenter call.
 */
package com.alrira.antphone.basemvp;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;
import com.alrira.antphone.utils.DensityUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.StatusBarUtils;
import com.alrira.antphone.view.activity.MyProfileActivity;
import com.alrira.antphone.view.dialog.LoaddingDialog;
import com.alrira.antphone.widget.RecycleViewDivider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * V is the presenter type created by initPresenter.
 */
public abstract class BaseBarFragment<V extends BasePresenter> extends Fragment {

    private Unbinder mUnbinder;

    private TextView  tvLeftOper;
    private RelativeLayout rlUserIcon;
    private LinearLayout llRightOpareCoiner;
    private TextView tvRightOper;
    private EditText tvTitle;

    private FrameLayout flCentent;
    private RecyclerView rvFilter;

    /**
     * Cached across onCreateView calls, so a view recreated after onDestroyView reuses the same
     * inflated tree.
     */
    private ViewGroup mRootView;
    /**
     * Null until the first getPresenter call.
     */
    private V mPresenter;

    private Drawable mArrowUpDrawable;
    private Drawable mArrowDownDrawable;

    private LoaddingDialog loddingDialog;
    private View vFilterBg;
    private View vStatusBar;
    protected TextView tvNetworkStateInBar;

    private ImageView ivUserHead;
    private ImageView ivUserState;

    /**
     * True while the drop-down list and mask are showing; every click handler that opens or closes
     * them toggles it.
     */
    private boolean isOpenFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and EventBus registration run once per fragment instance, not once
        // per view creation.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_basebar, container, false);
            // Order matters: initRootView finds flCentent, which bindView inflates into, and
            // initView runs after ButterKnife has bound the subclass fields.
            initRootView();
            bindView();
            initView();
            // Registered last, because a sticky NetWorkRefreshEvent is delivered at registration
            // and its handler needs the bar views to exist.
            EventBus.getDefault().register(this);
        }

        return mRootView;
    }

    private void initRootView() {
        vStatusBar = mRootView.findViewById(R.id.v_base_statusbar);
        tvTitle = (EditText) mRootView.findViewById(R.id.tv_base_title);
        flCentent = (FrameLayout) mRootView.findViewById(R.id.fl_base_container);
        tvLeftOper = (TextView) mRootView.findViewById(R.id.tv_left_txt);
        rlUserIcon = mRootView.findViewById(R.id.rl_user_icon);
        ivUserState = mRootView.findViewById(R.id.iv_user_state);
        tvRightOper = (TextView) mRootView.findViewById(R.id.tv_right_txt);
        llRightOpareCoiner = (LinearLayout) mRootView.findViewById(R.id.ll_right_icon);
        ivUserHead=mRootView.findViewById(R.id.iv_user_icon);
        tvNetworkStateInBar=mRootView.findViewById(R.id.tv_network_state_in_bar);
        // Sizes the spacer to the system status bar height so the bar content sits below it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        vStatusBar.setLayoutParams(layoutParams);
        // Tapping the avatar opens the profile screen.
        rlUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProfileActivity.launch(getActivity());

            }
        });

        changeUserState();
        tvTitle.setFocusable(true);


    }

    /**
     * Reads the current user from the application. The avatar is loaded only when an image URL is
     * present, otherwise the current image stays. The state icon is set whenever user info exists.
     * Public so callers can refresh the bar after user info changes.
     */
    public void changeUserState(){
        UserInfoEntity userInfo= VoipApplication.context.getUserInfo();

        if (userInfo!=null && !TextUtils.isEmpty(userInfo.img)){
            // The default logo is shown both while loading and when loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .centerCrop()
                    .placeholder(R.drawable.icon_user_logo_while)
                    .circleCrop()
                    .error(R.drawable.icon_user_logo_while);
            Glide.with(getActivity())
                    .load(userInfo.img)
                    .apply(requestOptions)
                    .into(ivUserHead);
        }
        if (userInfo != null) {
            ivUserState.setImageResource(userInfo.getStateIconId());
        }

    }

    /**
     * The subclass layout is attached as a child of flCentent. ButterKnife then binds against the
     * whole root, so subclass fields can refer to both bar and content views.
     */
    private void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(getLayoutId(), flCentent);
        mUnbinder = ButterKnife.bind(this, mRootView);
    }

    /**
     * The first call creates the presenter through initPresenter, and later calls return that same
     * instance.
     */
    public V getPresenter() {
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        return mPresenter;
    }

    /**
     * Layout resource inflated into the content frame below the bar.
     */
    protected abstract int getLayoutId();

    /**
     * Called at most once, from getPresenter.
     */
    protected abstract V initPresenter();

    /**
     * Called once per fragment instance, after the layout is inflated and bound.
     */
    protected abstract void initView();

    public void setTitleTxt(int srcId) {
        tvTitle.setText(srcId);
    }

    public void setTitleTxt(String title) {
        tvTitle.setText(title);
    }

    public void setTitleTxts(List<String> titles, OnTitleSelectListener selectListener) {
        setTitleTxts(0,titles,selectListener);
    }

    public void setTitleTxtsWithUnRead(List<String> titles, OnTitleSelectListener selectListener) {
        setTitleTxts(1,titles,selectListener);
    }

    // type 0: plain titles, type 1: titles with unread counts
    private void setTitleTxts(int type,final List<String> titles, final OnTitleSelectListener selectListener) {
        // titles must not be empty; the first entry is shown initially. Call at most once per root
        // view, since the ViewStub is replaced by its layout on the first inflate and cannot be
        // found again.
        tvTitle.setText(titles.get(0));
        View filterView = ((ViewStub) mRootView.findViewById(R.id.vs_base_filter)).inflate();
        rvFilter = (RecyclerView) filterView.findViewById(R.id.rv_title_filter);
        vFilterBg = filterView.findViewById(R.id.v_bg_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecycleViewDivider divider = new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.item_divider);
        rvFilter.addItemDecoration(divider);
        barFilterAdapter = new BarFilterAdapter(titles);
        barFilterAdapter.type=type;
        rvFilter.setAdapter(barFilterAdapter);
        // A picked row reports its index, shows that title and closes the list. The list is only
        // visible while open, so the toggle sets the flag back to false.
        rvFilter.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectListener.onTitleSelect(position);
                tvTitle.setText(titles.get(position));
                closeFilter();
                isOpenFilter = !isOpenFilter;
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Starts hidden, matching isOpenFilter being false.
        vFilterBg.setVisibility(View.GONE);
        rvFilter.setVisibility(View.GONE);

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenFilter) {
                    closeFilter();
                } else {
                    // For unread-count titles, the list is redrawn before opening so the counts
                    // shown are current.
                    if(type==1){
                        barFilterAdapter.notifyDataSetChanged();
                    }
                    openFilter();
                }
                isOpenFilter = !isOpenFilter;
            }
        });
        // The down arrow marks the title as a closed drop-down.
        showDownIcon();

        // The mask is only visible while the list is open, so tapping it closes the list and
        // clears the flag.
        vFilterBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenFilter) {
                    closeFilter();
                }
                isOpenFilter = !isOpenFilter;
            }
        });
    }

    /**
     * Null until setTitleTxts runs.
     */
    BarFilterAdapter barFilterAdapter;

    /**
     * Requires setTitleTxts to have been called first.
     */
    public void refreshBarFilterAdapter(){
        barFilterAdapter.notifyDataSetChanged();
    }


    /**
     * Each arrow drawable is loaded once and cached. setBounds is required because
     * setCompoundDrawables draws using the drawable's own bounds.
     */
    private void showUpIcon() {
        if (mArrowUpDrawable == null) {
            mArrowUpDrawable = getResources().getDrawable(R.drawable.icon_title_up);
            mArrowUpDrawable.setBounds(0, 0, mArrowUpDrawable.getIntrinsicWidth(), mArrowUpDrawable.getIntrinsicHeight());
        }
        tvTitle.setCompoundDrawables(null, null, mArrowUpDrawable, null);
    }

    private void showDownIcon() {
        if (mArrowDownDrawable == null) {
            mArrowDownDrawable = getResources().getDrawable(R.drawable.icon_title_down);
            mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getIntrinsicWidth(), mArrowDownDrawable.getIntrinsicHeight());
        }
        tvTitle.setCompoundDrawables(null, null, mArrowDownDrawable, null);
    }

    /**
     * Shows the list and dim mask with enter animations and flips the arrow up; callers update
     * isOpenFilter themselves.
     */
    private void openFilter() {
        vFilterBg.setVisibility(View.VISIBLE);
        rvFilter.setVisibility(View.VISIBLE);
        rvFilter.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_in));
        vFilterBg.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_mask_in));
        showUpIcon();
    }

    /**
     * Mirror of openFilter: hides both views with exit animations and flips the arrow down.
     */
    private void closeFilter() {
        vFilterBg.setVisibility(View.GONE);
        rvFilter.setVisibility(View.GONE);
        rvFilter.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_out));
        vFilterBg.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_mask_out));
        showDownIcon();
    }

    /**
     * The left text and the avatar share one slot, so showing the text hides the avatar.
     */
    public void setLeftOperTxt(String title, View.OnClickListener listener) {
        tvLeftOper.setText(title);
        tvLeftOper.setOnClickListener(listener);
        tvLeftOper.setVisibility(View.VISIBLE);
        rlUserIcon.setVisibility(View.GONE);
    }
    public void setLeftOperTxt(String title) {
        tvLeftOper.setText(title);
        tvLeftOper.setVisibility(View.VISIBLE);
        rlUserIcon.setVisibility(View.GONE);
    }

    /**
     * Changes only the click handler, leaving text and visibility as they are.
     */
    public void setTvLeftOperCb(View.OnClickListener listener) {
        tvLeftOper.setOnClickListener(listener);
    }

    public void showUserIcon() {
        tvLeftOper.setVisibility(View.GONE);
        rlUserIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Txt is a string resource id; the text and the icon row are mutually exclusive.
     */
    public void setRightOperTxt(int Txt, View.OnClickListener clickListener) {
        tvRightOper.setText(Txt);
        tvRightOper.setVisibility(View.VISIBLE);
        tvRightOper.setOnClickListener(clickListener);
        llRightOpareCoiner.setVisibility(View.GONE);
    }

    public void setRightOperTxt(String txt) {
        tvRightOper.setText(txt);
        tvRightOper.setVisibility(View.VISIBLE);
        llRightOpareCoiner.setVisibility(View.GONE);
    }

    public void showRightIcon() {
        llRightOpareCoiner.setVisibility(View.VISIBLE);
        tvRightOper.setVisibility(View.GONE);
    }

    public void showLeftOper() {
        tvLeftOper.setVisibility(View.VISIBLE);
        rlUserIcon.setVisibility(View.GONE);
    }

    public void hiddenRightIcon() {
        llRightOpareCoiner.setVisibility(View.GONE);
        tvRightOper.setVisibility(View.GONE);
    }

    /**
     * Clears the text and shows srcId as the left compound drawable, but does not change
     * visibility. If the avatar is showing, call showLeftOper as well.
     */
    public void addLeftIcon(int srcId, View.OnClickListener clickListener) {
        tvLeftOper.setText("");
        Drawable drawable = getResources().getDrawable(srcId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvLeftOper.setCompoundDrawables(drawable, null, null, null);
        tvLeftOper.setOnClickListener(clickListener);
    }

    public void setTitleSize(float size) {
        tvTitle.setTextSize(size);
    }

    /**
     * The state code, label and spacer are handed to StatusBarUtils, which decides how they look.
     */
    public void setTvNetworkStateInBar(int stateCode){
        StatusBarUtils.changeStatusBar(getContext(),stateCode,tvNetworkStateInBar,vStatusBar);
    }

    /**
     * Each call appends a new ImageView to the right icon row, so repeated calls line icons up
     * left to right, separated by a 10dp right padding. It does not make the row visible; call
     * showRightIcon for that.
     */
    public void addRightIcon(int srcId, View.OnClickListener listener) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setOnClickListener(listener);
        imageView.setImageResource(srcId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setPadding(0,0,DensityUtil.dip2px(getContext(),10),0);
        imageView.setLayoutParams(layoutParams);
        //获取资源id
        TypedValue typedValue = new TypedValue();
        // The theme attribute is resolved to a resource and read back as a Drawable. The
        // TypedArray must be recycled after use.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        Drawable selectableItemBackground = typedArray.getDrawable(0);
        typedArray.recycle();
        // 为View添加控件点击效果
        imageView.setBackground(selectableItemBackground);
        llRightOpareCoiner.addView(imageView);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView matches the once-per-instance
        // registration in onCreateView.
        release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("===>","======>"+getClass().getName());
    }

    @Override
    public void onDetach() {
        // Resets an open filter without animation so the kept root view comes back closed. The
        // flag only becomes true after setTitleTxts, so both views exist here.
        if (isOpenFilter) {
            vFilterBg.setVisibility(View.GONE);
            rvFilter.setVisibility(View.GONE);
            isOpenFilter = false;
        }
        super.onDetach();
    }

    private void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * This overload does nothing here; the no-argument overload shows the dialog.
     */
    public void showLoaddingDialog(int state) {
    }
    /**
     * One dialog is created lazily and reused, and it is shown only when not already showing, so
     * repeated calls do not stack dialogs.
     */
    public void showLoaddingDialog() {
        if (loddingDialog == null) {
            loddingDialog = new LoaddingDialog(getActivity());
        }
        if (!loddingDialog.isShowing()) {
            loddingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissLoaddingDialog() {
        if (loddingDialog != null && loddingDialog.isShowing()) {
            loddingDialog.dismiss();
        }
    }

    public EditText getTitleView() {
        return tvTitle;
    }


    /**
     * index is the position in the titles list passed to setTitleTxts.
     */
    public interface OnTitleSelectListener {
        void onTitleSelect(int index);
    }
    private static int netWorkStateCode;
    /**
     * Sticky, so the last posted network state reaches each fragment as it registers; MAIN, so the
     * bar is updated on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkRefreshEvent event){
        LogUtil.d(getActivity().getLocalClassName()+"_onNetWorkChangeEvent,stateCode="+event.stateCode);
        setTvNetworkStateInBar(event.stateCode);
    }
}
