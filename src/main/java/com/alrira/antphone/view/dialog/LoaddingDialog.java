/*
 * Small centred progress dialog shown while a request runs; taps outside do not close it.
 */
package com.alrira.antphone.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.alrira.antphone.R;

public class LoaddingDialog extends Dialog {

    public LoaddingDialog(Context context) {
        super(context, R.style.h4_dialog);
        setContentView(R.layout.dialog_loadding);
        setCanceledOnTouchOutside(false);
    }
}
