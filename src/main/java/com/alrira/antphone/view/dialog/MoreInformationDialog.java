/*
 * Charge tip shown before a paid reverse lookup: title, message, a cancel button that only closes
 * it and a continue button that closes it and tells the listener to go on.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrira.antphone.R;

/**
 * Text is set through chained setters that return this. Cancel, outside taps and the back key only
 * close the dialog; only the continue button reaches the listener, so the listener hears nothing
 * when the user backs out.
 */
public class MoreInformationDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvContinue;
    private final TextView tvCancel;
    private MoreInfomationListener listener;

    public MoreInformationDialog(Context context) {
        super(context, R.style.h4_dialog);
        setContentView(R.layout.dialog_more_information);
        tvTitle = findViewById(R.id.tv_more_info_title);
        tvContent = findViewById(R.id.tv_more_info_content);
        tvContinue = findViewById(R.id.tv_more_info_continue);
        tvCancel = findViewById(R.id.tv_more_info_cancel);
        // Cancel closes without a callback.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before onContinue runs, so the listener can start the next step with this
                // dialog gone.
                dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public MoreInformationDialog setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MoreInformationDialog setContentText(String content) {
        tvContent.setText(content);
        return this;
    }

    public MoreInformationDialog setContinueText(String text) {
        tvContinue.setText(text);
        return this;
    }

    public MoreInformationDialog setCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    /**
     * With no listener set, continue just closes the dialog.
     */
    public MoreInformationDialog setMoreInfomationListener(MoreInfomationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Example: a 1080 px wide screen gives an 864 px window, height fitting the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface MoreInfomationListener {
        void onContinue();
    }
}
