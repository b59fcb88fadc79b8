/*
 * Full-screen view of one message's text in large type; a tap anywhere closes it.
 */
package com.alrira.antphone.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alrira.antphone.R;

/**
 * newInstance puts the text and a request code into the fragment's arguments. onCreate picks the
 * full-screen style, onCreateView shows the text and wires the close taps, and onStart stretches
 * the window to the full screen.
 */
public class ShowBigDialogFragment extends DialogFragment {
    private static final String KEY_CONTENT = "content";
    private static final String KEY_REQUEST_CODE = "requestCode";

    public static ShowBigDialogFragment newInstance(String content, int requestCode) {
        ShowBigDialogFragment fragment = new ShowBigDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        // Arguments are restored when the fragment is recreated, unlike fields set by a
        // constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.h4_dialog_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_show_big, container, false);
        TextView tvContent = root.findViewById(R.id.tv_show_big);
        // Missing arguments or a missing key show an empty text instead of failing.
        tvContent.setText(getArguments() == null ? "" : getArguments().getString(KEY_CONTENT, ""));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception when the tap comes after the state has
                // been saved.
                dismissAllowingStateLoss();
            }
        };
        root.setOnClickListener(close);
        // The text gets the same listener so a tap on the text also closes the dialog.
        tvContent.setOnClickListener(close);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the window is read only when a dialog exists.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
