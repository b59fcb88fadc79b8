/*
 * Full-width list pinned to the bottom of the screen, with a title, the entry whose code matches
 * setSelectCode marked, and an optional cancel button. Tapping an entry closes the dialog and
 * hands the entry and its position to the listener.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.view.adapter.BottomDialogListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Built in the constructor, set up with chained setters that each return this, then shown. The
 * adapter starts empty; setDataList swaps its data and resizes the list, and setSelectCode
 * refreshes the rows. A row click goes through select, which closes the dialog before the listener
 * runs. onStart places the window at the bottom each time the dialog starts.
 */
public class BottomListDialog extends Dialog {
    /** Above this many entries the list gets a fixed height and scrolls. */
    private static final int MAX_ROWS = 6;

    private final TextView tvTitle;
    private final RecyclerView rvList;
    private final TextView tvCancel;
    private final View vCancelLine;
    private final BottomDialogListAdapter adapter;
    private OnDialotListItemClickListener listener;

    public BottomListDialog(Context context) {
        super(context, R.style.h4_dialog);
        setContentView(R.layout.dialog_bottom_list);
        tvTitle = findViewById(R.id.tv_bottom_list_title);
        rvList = findViewById(R.id.rv_bottom_list);
        tvCancel = findViewById(R.id.tv_bottom_list_cancel);
        vCancelLine = findViewById(R.id.v_bottom_list_cancel_line);
        adapter = new BottomDialogListAdapter(context, new ArrayList<BottomListItem>());
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);
        // The item touch listener works out which row was tapped and passes its position to
        // select.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                select(position);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside taps close by default; setCanceledOnOutside changes this.
        setCanceledOnTouchOutside(true);
    }

    private void select(int position) {
        BottomListItem item = adapter.getItem(position);
        // Without an item at that position the tap is ignored and the dialog stays open.
        if (item == null) {
            return;
        }
        // Closing comes before the callback, so the listener runs with the dialog already
        // dismissed.
        dismiss();
        if (listener != null) {
            listener.onItemSelect(item, position);
        }
    }

    public BottomListDialog setTitleTxt(String title) {
        tvTitle.setText(title);
        return this;
    }

    public BottomListDialog setDataList(List<BottomListItem> list) {
        // null becomes an empty list, which keeps the size check below valid.
        adapter.setNewData(list == null ? new ArrayList<BottomListItem>() : list);
        // The cast requires the list's parent in dialog_bottom_list to be a LinearLayout; any
        // other parent makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvList.getLayoutParams();
        if (adapter.getData().size() > MAX_ROWS) {
            // Example: 7 entries on a 1920 px tall screen give a 960 px list that scrolls; 6 or
            // fewer wrap their content.
            params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.5f);
        } else {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again applies the new height.
        rvList.setLayoutParams(params);
        return this;
    }

    /** Marks the entry with this code as the current choice. */
    public BottomListDialog setSelectCode(String code) {
        adapter.setCode(code);
        // Every row is redrawn so the mark moves to the new code.
        adapter.notifyDataSetChanged();
        return this;
    }

    public BottomListDialog setListener(OnDialotListItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomListDialog setCanceledOnOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomListDialog isShowCancel(boolean show) {
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        // The separator line follows the cancel button so no stray line remains.
        vCancelLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Zero decor padding with MATCH_PARENT lets the content reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.style_dialog_bottom_animation);
        }
    }

    public static class BottomListItem {
        public String name;
        public String code;
        public String msg;
        public String id;

        public BottomListItem(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public BottomListItem(String name, String code, String msg) {
            this(name, code);
            this.msg = msg;
        }

        public BottomListItem(String name, String code, long id) {
            this(name, code);
            // The numeric id is stored as its decimal string, e.g. 42 becomes "42".
            this.id = String.valueOf(id);
        }
    }

    public interface OnDialotListItemClickListener {
        void onItemSelect(BottomListItem item, int position);
    }
}
