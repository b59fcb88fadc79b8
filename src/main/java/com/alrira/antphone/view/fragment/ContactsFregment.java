/*
 * Contacts screen. It shows a refreshable, letter-indexed list with a search header and an
 * optional horizontal header of starred contacts, plus a separate search-results list shown as an
 * overlay. The fragment is the view side of ContactsPresenter: title filter choices,
 * pull-to-refresh, search text, side-letter touches and star picks go to the presenter, and
 * results come back through ContactsView callbacks such as setDataList, setStarList and
 * showFilterList. Tapping any contact first stores the entity in ContactCacheUtil, then launches
 * ContactDetailActivity with only the default number. EventBus events trigger reloads and
 * user-state updates on the main thread.
 */
package com.alrira.antphone.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BaseBarFragment;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.ContactReloadEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.ContactsPresenter;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.ContactSelectManager;
import com.alrira.antphone.utils.RecycleViewUtil;
import com.alrira.antphone.view.activity.ContactDetailActivity;
import com.alrira.antphone.view.activity.ContactUpdateActivity;
import com.alrira.antphone.view.adapter.ContactStarAdapter;
import com.alrira.antphone.view.adapter.ContactsAdapter;
import com.alrira.antphone.view.view.ContactsView;
import com.alrira.antphone.widget.RefreshLayout;
import com.alrira.antphone.widget.SideLetterBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class ContactsFregment extends BaseBarFragment<ContactsPresenter> implements ContactsView {
    private static final int REQUECT_CODE_SDCARD = 4;
    @BindView(R.id.tv_letter_overlay)
    TextView tvOverLay;
    @BindView(R.id.side_letter_bar)
    SideLetterBar sbRight;
    @BindView(R.id.rl_list)
    RefreshLayout rlList;
    @BindView(R.id.rl_contact_search)
    View vSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    /**
     * Main list adapter. The search header is added at index 0, and the star header is appended
     * later by setStarList.
     */
    ContactsAdapter mAdapter;
    /**
     * Adapter for the search results in rvSearch. vSearch is the panel that holds it and is shown
     * or hidden around it.
     */
    ContactsAdapter mFilterAdapter;
    EditText etSearch;
    ImageView ivClose;
    /**
     * Stays null until the first setStarList call. Its nullness decides whether the star header is
     * created or only refreshed.
     */
    RecyclerView rvStar;
    ContactStarAdapter mStarAdapter;
    private View.OnClickListener addClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactUpdateActivity.launchNew(getActivity());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected ContactsPresenter initPresenter() {
        return new ContactsPresenter(this);
    }

    public static ContactsFregment newInstance() {
        return new ContactsFregment();
    }

    @Override
    protected void initView() {
        System.out.println("---------进入通讯录页面-----------");
        getTitleView().setFocusable(false);
        // Starts at 2 when there is no user info, so without a logged-in user the company filter
        // titles are shown.
        int userType = 2;
        if (VoipApplication.context.getUserInfo() != null) {
            userType = VoipApplication.context.getUserInfo().type;
        }
        String[] filterArray = getResources().getStringArray(R.array.filter_contacts);
        if (userType == 2) {
            filterArray = getResources().getStringArray(R.array.filter_company_contacts);
        }
        // Maps the title index to a presenter filter: 0 all, 1 local, 2 filterAlriRa, 3 star, and
        // any other index company. The index comes from the order of the chosen string array, so
        // the arrays must keep that order. The index is also passed on to the presenter.
        setTitleTxts(Arrays.asList(filterArray), new OnTitleSelectListener() {
            @Override
            public void onTitleSelect(int position) {
                if (position == 0) {
                    getPresenter().filterAll(position);
                } else if (position == 1) {
                    getPresenter().filterLocal(position);
                } else if (position == 2) {
                    getPresenter().filterAlriRa(position);
                } else if (position == 3) {
                    getPresenter().filterStar(position);
                } else {
                    getPresenter().filterCompany(position);
                }
            }
        });
        addRightIcon(R.drawable.icon_add, addClicklistener);
        sbRight.setOverlay(tvOverLay);
        getPresenter().refreshContacts();
        sbRight.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Hides the search panel so the list being scrolled is visible.
                vSearch.setVisibility(View.GONE);
                // getPostion returns -1 when no entry matches the letter, and then nothing
                // scrolls. Otherwise 1 is added for the header row at adapter position 0. For
                // example, an index of 5 scrolls to 6.
                int position = getPresenter().getPostion(s);
                if (position == -1) {
                    return;
                }
                position = position + 1;
                RecycleViewUtil.scrollToPosition(rlList.getRecyclerView(), position);
            }
        });
        mAdapter = new ContactsAdapter(null);
        rlList.setAdapter(mAdapter);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_header, null);
        // Index 0 keeps the search bar above the star header, which setStarList appends later.
        mAdapter.addHeaderView(headView, 0);
        initHead(headView);
        rlList.setOnRefreshListener(new RefreshLayout.OnListRefreshListener() {
            @Override
            public void onRefresh() {
                System.out.println("---------请求刷新数据---------");
                getPresenter().refresh();
                // Besides reloading data, a refresh restarts OnvilioManager, but only when voice
                // is disabled and the manager reports it is ready.
                if (!VoipApplication.context.isVoiceEnabled()) {
                    if (OnvilioManager.isReady()) {
                        OnvilioManager.getInstance().restart();
                    }
                }
            }

            @Override
            public void onLoadMore(int page) {
                //no load more
            }
        });
        rlList.getRecyclerView().addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries whose isHead() is true do nothing when tapped.
                if (mAdapter.getItem(position).isHead()) {
                    return;
                }
                // The entity is handed over through the cache, not the launch call, so it must be
                // stored before the activity starts.
                ContactCacheUtil.getInstance().setCacheEnttiy(mAdapter.getItem(position));
                ContactDetailActivity.launchContact(getContext(), getDefultNum());
            }
        });
        mFilterAdapter = new ContactsAdapter(null);
        rvSearch.setAdapter(mFilterAdapter);
        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the main list, this list has no isHead check, so every search result
                // opens details.
                ContactCacheUtil.getInstance().setCacheEnttiy(mFilterAdapter.getItem(position));
                ContactDetailActivity.launchContact(getContext(), getDefultNum());
            }
        });
    }

    public String getDefultNum() {
        UserNumEntity numEntity = VoipApplication.context.getDefaultUserNumEntity();
        // With no default number entry, an empty string is passed to the detail screen.
        if (numEntity == null) {
            return "";
        }
        return numEntity.number;
    }

    private void initHead(View headView) {
        etSearch = headView.findViewById(R.id.et_search);
        ivClose = headView.findViewById(R.id.iv_search_close);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit triggers a filter call, including the setText("") from the close
                // icon. Trimming makes input that is only spaces the same as an empty key.
                String key = etSearch.getText().toString().trim();
                getPresenter().filterContact(key);
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus scrolls the main list to the top, where the search field sits, and
                // opens the results panel. Losing focus only hides the close icon, so the panel
                // stays until the close icon or a side letter hides it.
                if (hasFocus) {
                    ivClose.setVisibility(View.VISIBLE);
                    RecycleViewUtil.scrollToPosition(rlList.getRecyclerView(), 0);
                    vSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. setText("") first sends an empty key to filterContact through
                // the watcher. If the presenter answers at once through showFilterList, which
                // makes the panel visible, hiding the panel last still leaves it closed.
                etSearch.setText("");
                ivClose.setVisibility(View.GONE);
                etSearch.clearFocus();
                vSearch.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactReloadEvent event) {
        getPresenter().refreshContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRefreshEvent(ContactRefreshEvent event) {
        getPresenter().addRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent event) {
        // Updates the user state shown by the base fragment when the user changes.
        changeUserState();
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
        rlList.showLoadError();
    }

    @Override
    public void setDataList(List<ContactsListEntity> entityList) {
        rlList.setNewData(entityList);
    }

    @Override
    public void loadFinish() {
        rlList.loadFinish();
    }

    @Override
    public void setStarList(List<ContactsListEntity> entityList) {
        // On the first call this inflates the horizontal star list and its adapter, and appends it
        // as a header after the search header. Later calls only replace the adapter's data.
        try {
            if (rvStar == null) {
                rvStar = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_star_header, null);
                mAdapter.addHeaderView(rvStar);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mStarAdapter = new ContactStarAdapter(entityList);
                rvStar.setAdapter(mStarAdapter);
                rvStar.setLayoutManager(layoutManager);
                rvStar.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ContactsListEntity clickStar = mStarAdapter.getItem(position);
                        // A null entry at the tapped position opens the star picker instead of a
                        // detail screen.
                        if (clickStar == null) {
                            selectContact();
                        } else {
                            ContactCacheUtil.getInstance().setCacheEnttiy(clickStar);
                            ContactDetailActivity.launchContact(getContext(), getDefultNum());
                        }
                    }

                });
            } else {
                mStarAdapter.setNewData(entityList);
            }
        } catch (Exception e) {

        }

    }

    private void selectContact() {
        ContactSelectManager.getInstance().selectStarContact(getActivity(), new ContactSelectManager.OnContactListener() {
            @Override
            public void onContactSelect(ContactsListEntity entity) {
                // The contact chosen in the picker goes to the presenter to have its star state
                // changed.
                getPresenter().changeStar(entity);
            }
        });
    }

    @Override
    public void showFilterList(List<ContactsListEntity> entityList) {
        // Any filter result opens the panel, even an empty list.
        vSearch.setVisibility(View.VISIBLE);
        mFilterAdapter.setNewData(entityList);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to EasyPermissions so its callbacks on this fragment run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


}
