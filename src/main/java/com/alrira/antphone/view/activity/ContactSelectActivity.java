/*
 * Shows a contact list for choosing either a contact or one of its phone numbers, and hands the
 * choice to the rest of the app as an EventBus event before closing. An Intent extra chosen by the
 * launch helpers sets the mode, which the presenter can query through isNumber and isStar. The
 * presenter loads and filters contacts and calls back setDataList for the full list and
 * showFilterList for search results. Taps in either list go through onListItemClick.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.presenter.ContactSelectPresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.RecycleViewUtil;
import com.alrira.antphone.view.adapter.ContactsAdapter;
import com.alrira.antphone.view.dialog.ListDialog;
import com.alrira.antphone.view.view.ContactSelectView;
import com.alrira.antphone.widget.RefreshLayout;
import com.alrira.antphone.widget.SideLetterBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactSelectActivity extends BaseActivity<ContactSelectPresenter> implements ContactSelectView{
    /**
     * Intent extra key holding one of the three mode codes below.
     */
    private static final String KEY_TYPE = "type";
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_NUM = 1;
    private static final int TYPE_CONTACT_STAR = 2;


    @BindView(R.id.rl_list)
    RefreshLayout rlList;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.tv_letter_overlay)
    TextView tvLetterOverlay;
    @BindView(R.id.side_letter_bar)
    SideLetterBar sideLetterBar;
    @BindView(R.id.rl_contact_search)
    View vSearch;
    /**
     * These live in the inflated search header, not the content view, so they are looked up by
     * hand in initHead.
     */
    EditText etSearch;
    ImageView ivClose;
    /**
     * Full contact list shown in rlList; mFilterAdapter feeds the separate search-result list
     * rvSearch.
     */
    ContactsAdapter mAdapter;
    ContactsAdapter mFilterAdapter;

    public static void launchSelectContact(Context context){
        launch(context,TYPE_CONTACT);
    }

    public static void launchStarContact(Context context){
        launch(context,TYPE_CONTACT_STAR);
    }

    public static void launchSelectNum(Context context){
        launch(context,TYPE_NUM);
    }

    private static void launch(Context context, int type){
        Intent intent = new Intent(context,ContactSelectActivity.class);
        intent.putExtra(KEY_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
    }

    @Override
    protected void initView() {
        setTitleTxt(R.string.contact_select_title);
        setRightBtn(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The presenter returns -1 when no contact matches the letter, and the bar is then
                // left where it is.
                int postion = getPresenter().getPostion(letter);
                if(postion == -1){
                    return;
                }
                // The search header sits at adapter position 0, so a presenter index of 0 is
                // scrolled to position 1.
                ++postion;
                RecycleViewUtil.scrollToPosition(rlList.getRecyclerView(),postion);
            }
        });
        // Both adapters start empty and are filled only through the presenter callbacks.
        mAdapter = new ContactsAdapter(null);
        rlList.setAdapter(mAdapter);
        // Added as header 0, so the search box scrolls with the list and occupies its first row.
        View view = LayoutInflater.from(this).inflate(R.layout.view_search_header,null);
        mAdapter.addHeaderView(view,0);
        initHead(view);

        mFilterAdapter = new ContactsAdapter(null);
        rvSearch.setAdapter(mFilterAdapter);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactsListEntity entity = mFilterAdapter.getItem(position);
                onListItemClick(entity);
            }
        });
        RecyclerView recyclerView = rlList.getRecyclerView();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactsListEntity entity = mAdapter.getItem(position);
                onListItemClick(entity);
            }
        });
        rlList.setEnabled(false);

    }

    /**
     * In number mode a phone number is chosen from the entity; in the other modes the whole
     * contact is posted and the screen closes.
     */
    private void onListItemClick(ContactsListEntity entity){
        if(isNumber()){
            showDialog(entity);
        }else{
            EventBus.getDefault().post(entity);
            finish();
        }
    }

    /**
     * No numbers shows a toast and keeps the screen open. A single number is posted at once.
     * Several numbers open a chooser.
     */
    private void showDialog(final ContactsListEntity entity) {
        if(entity.numbers == null || entity.numbers.size() == 0){
            Toast.makeText(ContactSelectActivity.this, "There are no phone numbers available.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(entity.numbers.size() == 1){
            EventBus.getDefault().post(entity.numbers.get(0));
            this.finish();
            return;
        }
        // Rows are built in the same order as entity.numbers, so a dialog index maps straight back
        // to a number: with three numbers, tapping row 2 posts entity.numbers.get(2).
        List<ListDialog.ListItem> list = new ArrayList<>();
        for(NumberEntity num : entity.numbers){
            list.add(new ListDialog.ListItem(num.number,num.getTypeText(this)));
        }
        DialogUtils.buildListDialog(this).setTitleTxt(R.string.select_phone_title).setDataList(list).setListener(new ListDialog.OnDialotListItemClickListener() {
            @Override
            public void onItemSelect(ListDialog.ListItem listItem, int index) {
                EventBus.getDefault().post(entity.numbers.get(index));
                ContactSelectActivity.this.finish();
            }
        }).show();
    }

    private void initHead(View view){
        etSearch = view.findViewById(R.id.et_search);
        ivClose = view.findViewById(R.id.iv_search_close);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a query of only spaces is filtered as an empty string.
                String str = etSearch.getText().toString().trim();
                getPresenter().filterContact(str);
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus scrolls back to position 0, where the search box is, and shows the
                // result panel before any text is typed.
                if(hasFocus){
                    ivClose.setVisibility(View.VISIBLE);
                    RecycleViewUtil.scrollToPosition(rlList.getRecyclerView(),0);
                    vSearch.setVisibility(View.VISIBLE);
                }else{
                    ivClose.setVisibility(View.GONE);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged and filters with an empty query. The
                // panel is hidden only after that, since showFilterList makes it visible again
                // whenever results arrive.
                etSearch.setText("");
                ivClose.setVisibility(View.GONE);
                etSearch.clearFocus();
                vSearch.setVisibility(View.GONE);
            }
        });
        // Loading starts here, after both adapters and the header exist, so setDataList always has
        // an adapter to fill.
        getPresenter().loadContact();
    }

    @Override
    protected ContactSelectPresenter initPresenter() {
        return new ContactSelectPresenter(this);
    }


    @Override
    public void setDataList(List<ContactsListEntity> list) {
        // The full list is set through the refresh layout rather than on mAdapter itself.
        rlList.setNewData(list);
    }

    @Override
    public void showFilterList(List<ContactsListEntity> filterList) {
        // The panel is made visible for every result set, including an empty one.
        vSearch.setVisibility(View.VISIBLE);
        mFilterAdapter.setNewData(filterList);
    }

    @Override
    public boolean isNumber() {
        // The default is TYPE_NUM, so an Intent without the extra opens in number mode, and isStar
        // then returns false.
        return getIntent().getIntExtra(KEY_TYPE,TYPE_NUM) == TYPE_NUM;
    }

    @Override
    public boolean isStar() {
        return getIntent().getIntExtra(KEY_TYPE,TYPE_NUM) == TYPE_CONTACT_STAR;
    }
}
