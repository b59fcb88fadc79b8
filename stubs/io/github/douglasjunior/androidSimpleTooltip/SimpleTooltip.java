/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (Android Simple
 * Tooltip): shows a content view, or a plain text, in a PopupWindow beside an anchor view on the
 * side its gravity names; a touch outside it or dismiss() closes it. Animation and overlay
 * options are accepted and change nothing.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final View anchorView;
    private final View contentView;
    private final int gravity;
    private final PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        if (builder.contentView != null) {
            contentView = builder.contentView;
            if (builder.text != null && builder.textViewId != 0) {
                View textView = contentView.findViewById(builder.textViewId);
                if (textView instanceof TextView) {
                    ((TextView) textView).setText(builder.text);
                }
            }
        } else {
            TextView textView = new TextView(builder.context);
            textView.setText(builder.text);
            contentView = textView;
        }
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No arrow is drawn and the background is transparent, while the library by default draws
        // a colored bubble with an arrow pointing at the anchor.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only touches outside close the popup here, while the library by default also dismisses
        // the tooltip on a touch inside it.
        popupWindow.setOutsideTouchable(true);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        if (popupWindow.isShowing() || anchorView.getWindowToken() == null) {
            return;
        }
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        int centerX = anchor[0] + (anchorView.getWidth() - width) / 2;
        int centerY = anchor[1] + (anchorView.getHeight() - height) / 2;
        int x;
        int y;
        switch (Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection())) {
            case Gravity.TOP:
                x = centerX;
                y = anchor[1] - height;
                break;
            case Gravity.LEFT:
                x = anchor[0] - width;
                y = centerY;
                break;
            case Gravity.RIGHT:
                x = anchor[0] + anchorView.getWidth();
                y = centerY;
                break;
            case Gravity.CENTER:
                x = centerX;
                y = centerY;
                break;
            default:
                x = centerX;
                y = anchor[1] + anchorView.getHeight();
                break;
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private View contentView;
        private int textViewId;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** The view to show; the TextView with textViewId inside it receives text(). */
        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            this.textViewId = textViewId;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("anchorView is required");
            }
            return new SimpleTooltip(this);
        }
    }
}
