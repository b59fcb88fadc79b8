/*
 * Shows a picker dialog pinned to the bottom of the screen at full width, with a title and a
 * scrolling wheel of WheelItem entries, and reports the chosen entry to a listener when the done
 * view is tapped. Callers set the items, title, listener and starting index before the dialog is
 * first shown. onCreate binds the views and initView reads those fields only once, so values set
 * later do not reach the wheel.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrira.antphone.R;
import com.alrira.antphone.widget.wheelview.ArrayWheelAdapter;
import com.alrira.antphone.widget.wheelview.WheelItem;
import com.alrira.antphone.widget.wheelview.WheelView;

import java.util.ArrayList;

public class WheelDialog extends Dialog {
    /**
     * Entries on the wheel. onViewClick looks up the item at the wheel's current index in this
     * same list, so it must match what the adapter was built from.
     */
    ArrayList<WheelItem> itemList;
    OnWheelSelectListener onWheelSelectListener;
    String title;
    /**
     * Starting wheel index. It is 0 unless setSelectedItem is called before onCreate.
     */
    int selectedItem;
    /**
     * Filled when ButterKnife.bind runs in onCreate. Before that it is null.
     */
    @BindView(R.id.tv_wheel_title)
    TextView tvTitle;
    @BindView(R.id.wv_data)
    WheelView wvList;

    public WheelDialog(@NonNull Context context) {
        super(context,R.style.style_dialog_base);
    }
    public WheelDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);
        // Binding must come after setContentView so the views exist, and before initView, which
        // uses tvTitle and wvList.
        ButterKnife.bind(this);
        initView();
    }
    private void initView(){
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params=window.getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        View decorView=window.getDecorView();
        // Clearing the decor view's padding removes the default window inset, so MATCH_PARENT
        // really reaches both screen edges.
        decorView.setPadding(0,0,0,0);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.style_dialog_bottom_animation);
        setCancelable(true);
        tvTitle.setText(title);
        ArrayWheelAdapter arrayWheelAdapter=new ArrayWheelAdapter(itemList);
        wvList.setTextSize(16);
        wvList.setAdapter(arrayWheelAdapter);
        // selectedItem is read only here. Setting it after the dialog was created has no effect.
        wvList.setCurrentItem(selectedItem);
    }

    /**
     * Passes the wheel's index and the item at that index, but only when a listener is set and the
     * list is non-empty. It then closes the dialog. For example, with items [A, B, C] and the
     * wheel on index 2, the listener gets onWheelSelect(2, C).
     */
    @OnClick(R.id.tv_wheel_done)
    public void onViewClick(View v){
        if(onWheelSelectListener!=null){
            if(itemList!=null&&itemList.size()>0){
                int position=wvList.getCurrentItem();
                onWheelSelectListener.onWheelSelect(position,itemList.get(position));
            }
        }
        if(isShowing()){
            dismiss();
        }
    }
    /**
     * Returns this so the setters can be chained. setSelectedItem returns void, so it has to be a
     * separate call.
     */
    public WheelDialog setItemData(ArrayList<WheelItem> list){
        itemList=list;
        return this;
    }
    public WheelDialog setOnWheelSelectListener(OnWheelSelectListener onWheelSelectListener) {
        this.onWheelSelectListener = onWheelSelectListener;
        return this;
    }

    public WheelDialog setTitleTxt(String title) {
        this.title = title;
        return this;
    }
    public WheelDialog setTitleTxt(int resId) {
        // The resource is resolved right away with the dialog's context and stored as plain text.
        this.title = getContext().getString(resId);
        return this;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Receives the index and the matching entry from itemList.
     */
    public interface OnWheelSelectListener{
        void onWheelSelect(int selected,WheelItem item);
    }
}
