/*
 * ContactsListEntity list view built on BaseListView; it adds toasts, a load-finished signal, a
 * filtered list, a starred list and access to the host Activity.
 */
package com.alrira.antphone.view.view;

import android.app.Activity;

import com.alrira.antphone.basemvp.BaseListView;
import com.alrira.antphone.entity.ContactsListEntity;

import java.util.List;

public interface ContactsView extends BaseListView<ContactsListEntity> {

    void showToast(String msg);

    void loadFinish();

    void showFilterList(List<ContactsListEntity> filterList);

    Activity getActivity();

    void setStarList(List<ContactsListEntity> starList);

}
