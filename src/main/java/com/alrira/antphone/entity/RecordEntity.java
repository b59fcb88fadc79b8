/*
 * Call status record; isHandUp is true only when callStatus is the string 2.
 */
package com.alrira.antphone.entity;

import android.text.TextUtils;

public class RecordEntity {
    public String callId;
    public String callStatus;

    public boolean isHandUp(){
        return TextUtils.equals(callStatus,"2");
    }
}
