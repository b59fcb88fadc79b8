/*
 * Factory methods that each construct a new dialog for the given activity. No instance is cached,
 * so every call returns a fresh dialog that the caller configures and shows.
 */
package com.alrira.antphone.utils;

import android.app.Activity;

import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.dialog.ListDialog;
import com.alrira.antphone.view.dialog.MoreInformationDialog;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.dialog.WheelDialog;

public class DialogUtils {
    /**
     * The activity is passed straight to the dialog constructor, with no null check here.
     */
    public static WheelDialog buildWheelDialog(Activity activity){
        return new WheelDialog(activity);
    }
    public static ListDialog buildListDialog(Activity activity){
        return new ListDialog(activity);
    }
    public static BottomListDialog buildBottomListDialog(Activity activity){
        return new BottomListDialog(activity);
    }
    public static TipDialog buildTipDialog(Activity activity){
        return new TipDialog(activity);
    }
    public static MoreInformationDialog buildMoreInformationDialog(Activity activity){
        return new MoreInformationDialog(activity);
    }
}
