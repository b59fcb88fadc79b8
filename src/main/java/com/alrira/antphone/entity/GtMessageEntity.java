/*
 * Push message with title, body and category; isSms is true only when category equals sms exactly.
 */
package com.alrira.antphone.entity;

import android.text.TextUtils;

public class GtMessageEntity {
    public String title;
    public String body;
    public String category;

    public boolean isSms() {
        return TextUtils.equals(category, "sms");
    }
}
