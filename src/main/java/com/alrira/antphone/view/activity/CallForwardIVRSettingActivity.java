/*
 * Lists the user's numbers for either call forwarding (TYPE_FORWARD) or IVR (TYPE_IVR); tapping
 * a number opens that number's forwarding or IVR settings.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.presenter.CallForwardIVRSettingPresenter;
import com.alrira.antphone.view.adapter.CallForwardIVRSettingAdapter;
import com.alrira.antphone.view.view.CallForwardSettingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * The adapter is built on whatever list the presenter's getNumList returns. The tap handler reads
 * the tapped entry back from that adapter by position.
 */
public class CallForwardIVRSettingActivity extends BaseActivity<CallForwardIVRSettingPresenter> implements CallForwardSettingView {

    /**
     * Only TYPE_IVR is checked anywhere. Any other int, such as 0 or 5, gives the "Call
     * Forwarding" title and opens the forwarding screen on a tap.
     */
    public static final int TYPE_FORWARD = 0;
    public static final int TYPE_IVR = 1;

    /**
     * Intent extra that carries the type. If the extra is missing, initView falls back to
     * TYPE_FORWARD.
     */
    private static final String KEY_TYPE = "type";

    /**
     * Set by CallForwardIVRSettingActivity_ViewBinding from the layout. It is null after unbind.
     */
    RecyclerView rvNumbers;

    private CallForwardIVRSettingAdapter mAdapter;
    private int type;

    /**
     * The type travels only as an int extra and is read back in initView. For example, launch(ctx,
     * TYPE_IVR) titles the page "Call IVR Settings".
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CallForwardIVRSettingActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_forward_ivr_setting);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_FORWARD);
        setTitleTxt(type == TYPE_IVR ? "Call IVR Settings" : "Call Forwarding");
        // The adapter is created before the RecyclerView gets its layout manager and adapter, so
        // the list is ready the moment it is attached.
        mAdapter = new CallForwardIVRSettingAdapter(getPresenter().getNumList());
        rvNumbers.setLayoutManager(new LinearLayoutManager(this));
        rvNumbers.setAdapter(mAdapter);
        // The click arrives through a RecyclerView touch listener rather than the adapter, and
        // position indexes the adapter's items.
        rvNumbers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserNumEntity entity = mAdapter.getItem(position);
                // Each tap hands the tapped UserNumEntity to the inner screen that matches the
                // type read in initView.
                if (type == TYPE_IVR) {
                    CallIVRSettingInnerActivity.launch(CallForwardIVRSettingActivity.this, entity);
                } else {
                    CallForwardSettingInnerActivity.launch(CallForwardIVRSettingActivity.this, entity);
                }
            }
        });
    }

    @Override
    protected CallForwardIVRSettingPresenter initPresenter() {
        // The presenter gets this activity as its CallForwardSettingView.
        return new CallForwardIVRSettingPresenter(this);
    }
}
