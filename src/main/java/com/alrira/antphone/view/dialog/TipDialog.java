/*
 * Centred dialog with a title, a message and one or two buttons. The listener gets the index of
 * the tapped button in the order the labels were given to setBtn (0 for the first); the dialog
 * closes itself first. setDialogCancelable(false) keeps it up against the back key and taps
 * outside, so only a button closes it.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrira.antphone.R;

public class TipDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvFirst;
    private final TextView tvSecond;
    private final View vBtnLine;
    private OnDialotClickListener listener;

    public TipDialog(Context context) {
        super(context, R.style.h4_dialog);
        setContentView(R.layout.dialog_tip);
        tvTitle = findViewById(R.id.tv_tip_title);
        tvContent = findViewById(R.id.tv_tip_content);
        tvFirst = findViewById(R.id.tv_tip_btn_first);
        tvSecond = findViewById(R.id.tv_tip_btn_second);
        vBtnLine = findViewById(R.id.v_tip_btn_line);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(0);
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(1);
            }
        });
        setBtn(context.getString(R.string.h4_ok));
        setDialogCancelable(true);
    }

    private void click(int which) {
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onDialogClick(which);
        }
    }

    public TipDialog setTitleTxt(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipDialog setContextTxt(String content) {
        tvContent.setText(content);
        return this;
    }

    /** One label gives a single button, two labels give two buttons side by side. */
    public TipDialog setBtn(String... labels) {
        if (labels == null || labels.length == 0) {
            return this;
        }
        tvFirst.setText(labels[0]);
        boolean two = labels.length > 1;
        if (two) {
            tvSecond.setText(labels[1]);
        }
        tvSecond.setVisibility(two ? View.VISIBLE : View.GONE);
        vBtnLine.setVisibility(two ? View.VISIBLE : View.GONE);
        return this;
    }

    public TipDialog setListener(OnDialotClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TipDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnDialotClickListener {
        void onDialogClick(int which);
    }
}
