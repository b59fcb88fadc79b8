/*
 * Status bar helpers: the height of the system status bar, the network-state banner shown under
 * it (codes from NetWorkRefreshEvent), and the status bar colour of the call screens.
 */
package com.alrira.antphone.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.event.NetWorkRefreshEvent;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status bar height resource by name, because the height
        // differs between devices.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // getIdentifier returns 0 when the resource is not found. The height then falls back to
        // 24dp, converted to pixels by DensityUtil.
        return DensityUtil.dip2px(context, 24);
    }

    public static void changeStatusBar(Context context, int stateCode, TextView tvState, View vStatusBar) {
        if (context == null || tvState == null) {
            return;
        }
        int textId;
        // Only the three codes below show a banner. Any other code leaves textId at 0, which hides
        // the banner.
        switch (stateCode) {
            case NetWorkRefreshEvent.VOIP_NOT_LOGIN_CODE:
                textId = R.string.h4_net_voip_not_login;
                break;
            case NetWorkRefreshEvent.NOT_NAT_WORK_STATE_CODE:
                textId = R.string.h4_net_no_network;
                break;
            case NetWorkRefreshEvent.NOT_CONNECT_STATE_CODE:
                textId = R.string.h4_net_not_connected;
                break;
            default:
                textId = 0;
                break;
        }
        // When the banner is hidden, the status bar view gets back the background that was saved
        // when the banner was first shown. The tag is then cleared, so the next banner saves a
        // fresh original.
        if (textId == 0) {
            tvState.setVisibility(View.GONE);
            if (vStatusBar != null && vStatusBar.getTag(R.id.h4_tag_status_bar_bg) != null) {
                Object saved = vStatusBar.getTag(R.id.h4_tag_status_bar_bg);
                // A tag that is not a Drawable is the "" marker set below and means the view had
                // no background, so null is restored.
                vStatusBar.setBackground(saved instanceof Drawable ? (Drawable) saved : null);
                vStatusBar.setTag(R.id.h4_tag_status_bar_bg, null);
            }
            return;
        }
        int bannerColor = context.getResources().getColor(R.color.h4_net_banner_bg);
        tvState.setText(textId);
        tvState.setTextColor(context.getResources().getColor(R.color.h4_net_banner_text));
        tvState.setBackgroundColor(bannerColor);
        tvState.setVisibility(View.VISIBLE);
        if (vStatusBar != null) {
            // The original background is saved only for the first banner. Later banners leave the
            // tag alone, so the banner colour is never saved as the original.
            if (vStatusBar.getTag(R.id.h4_tag_status_bar_bg) == null) {
                Drawable old = vStatusBar.getBackground();
                // A null tag already means "nothing saved", so "" marks a view whose saved
                // background was none.
                vStatusBar.setTag(R.id.h4_tag_status_bar_bg, old == null ? "" : old);
            }
            vStatusBar.setBackgroundColor(bannerColor);
        }
    }

    public static void setWindowStatusBarColor(Activity activity) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status is cleared and system bar backgrounds are turned on. Without both
        // flags, the colour set below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.h4_call_status_bar));
    }
}
