/*
 * Shows short toasts with the application context from any thread; a new message replaces the one
 * still showing.
 */
package com.alrira.antphone.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Bound to the main looper; used to move toasts requested on other threads onto the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast last shown. It is only read and written in show, which always runs on the main
     * thread.
     */
    private static Toast toast;

    public static void showToast(final String msg) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showToast(int resId) {
        // Uses the application context, so no activity is held. If no application is available
        // yet, nothing is shown.
        Context context = ActivityThread.currentApplication();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    private static void show(String msg) {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        if (toast != null) {
            // Cancels the toast still on screen, so new messages replace it instead of queuing
            // behind it.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
