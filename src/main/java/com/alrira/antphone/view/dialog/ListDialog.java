/*
 * Centred list dialog with a title; each row shows a name and a description. Tapping a row closes
 * the dialog and hands the row and its position to the listener.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.view.adapter.DialogListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Built in the constructor and set up through chained setters that return this. The adapter starts
 * empty and setDataList swaps its data. A row tap closes the dialog, then reports the row to the
 * listener if one is set. onStart sizes the window to a share of the screen width each time it
 * starts.
 */
public class ListDialog extends Dialog {
    private final TextView tvTitle;
    private final DialogListAdapter adapter;
    private OnDialotListItemClickListener listener;

    public ListDialog(Context context) {
        super(context, R.style.h4_dialog);
        setContentView(R.layout.dialog_list);
        tvTitle = findViewById(R.id.tv_list_title);
        // Kept local because only the constructor needs the list view.
        RecyclerView rvList = findViewById(R.id.rv_list);
        adapter = new DialogListAdapter(new ArrayList<ListItem>());
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                // Without an item at that position the tap is ignored and the dialog stays open.
                if (item == null) {
                    return;
                }
                // Dismissed before the callback, so the listener sees it already closed.
                dismiss();
                if (listener != null) {
                    listener.onItemSelect(item, position);
                }
            }
        });
        // Outside taps always close it; this class offers no setter to change that.
        setCanceledOnTouchOutside(true);
    }

    public ListDialog setTitleTxt(int resId) {
        tvTitle.setText(resId);
        return this;
    }

    public ListDialog setDataList(List<ListItem> list) {
        // null becomes an empty list so the adapter never holds null.
        adapter.setNewData(list == null ? new ArrayList<ListItem>() : list);
        return this;
    }

    public ListDialog setListener(OnDialotListItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Example: a 1080 px wide screen gives a 918 px window; the width is read again on
            // each start.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class ListItem {
        public String name;
        public String describe;

        public ListItem(String name, String describe) {
            this.name = name;
            this.describe = describe;
        }
    }

    public interface OnDialotListItemClickListener {
        void onItemSelect(ListItem item, int position);
    }
}
