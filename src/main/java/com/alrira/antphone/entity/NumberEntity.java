/*
 * Phone number stored as a table row, with a server-side type code from 0 to 7. getTypeText maps
 * that code to a localized label and caches it in typeTxt. setLocalContastType converts an Android
 * phone-book type into the same code set, so device numbers are labeled the same way.
 */
package com.alrira.antphone.entity;

import android.content.Context;
import android.provider.ContactsContract;

import com.alrira.antphone.R;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;

@Table
public class NumberEntity implements Serializable {

    public static final int TYPE_WEB_OTHER = 0;
    public static final int TYPE_WEB_MOBILE = 1;
    public static final int TYPE_WEB_BUSINESS = 2;
    public static final int TYPE_WEB_HOME = 3;
    public static final int TYPE_WEB_COMPANY = 4;
    public static final int TYPE_WEB_FAX = 5;
    public static final int TYPE_WEB_ASSISTANT = 6;
    public static final int TYPE_WEB_CAR = 7;
    public long contactId;
    public Long id;
    public String number;
    /**
     * Country code is the string 1 until overwritten.
     */
    public String countryCode = "1";
    public int type;
    @Ignore
    public String name;
    public String typeTxt;
    @Ignore
    public boolean isLocal ;

    /**
     * Needs a Context for resources and overwrites typeTxt, so a stored label is replaced by the
     * current locale's text. TYPE_WEB_OTHER and any unlisted code, e.g. 9 or -1, get the other
     * label.
     */
    public String getTypeText(Context context) {
        switch (type) {
            case TYPE_WEB_MOBILE:
                typeTxt = context.getResources().getString(R.string.num_type_mobile);
                break;
            case TYPE_WEB_BUSINESS:
                typeTxt = context.getResources().getString(R.string.num_type_business);
                break;
            case TYPE_WEB_HOME:
                typeTxt = context.getResources().getString(R.string.num_type_home);
                break;
            case TYPE_WEB_ASSISTANT:
                typeTxt = context.getResources().getString(R.string.num_type_assistant);
                break;
            case TYPE_WEB_COMPANY:
                typeTxt = context.getResources().getString(R.string.num_type_company);
                break;
            case TYPE_WEB_FAX:
                typeTxt = context.getResources().getString(R.string.num_type_fax);
                break;
            case TYPE_WEB_CAR:
                typeTxt = context.getResources().getString(R.string.num_type_car);
                break;
            default:
                typeTxt = context.getResources().getString(R.string.num_type_other);
                break;
        }
        return typeTxt;
    }

    // Maps a local phone-book number type to the server-side type; unknown types leave it unchanged.
    public void setLocalContastType(int type) {
        // Work and home fax both map to TYPE_WEB_FAX, and TYPE_WORK maps to business, not company;
        // on a fresh instance an unmatched type stays 0, the other code.
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                this.type = TYPE_WEB_MOBILE;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                this.type = TYPE_WEB_HOME;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                this.type = TYPE_WEB_BUSINESS;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                this.type = TYPE_WEB_COMPANY;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                this.type = TYPE_WEB_FAX;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                this.type = TYPE_WEB_ASSISTANT;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                this.type = TYPE_WEB_CAR;
                break;
        }
    }
}
