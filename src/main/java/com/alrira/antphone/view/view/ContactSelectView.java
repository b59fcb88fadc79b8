/*
 * View for choosing contacts: takes a full and a filtered list of ContactsListEntity, and reports
 * whether it picks by number or by starred contacts.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.ContactsListEntity;

import java.util.List;

public interface ContactSelectView extends BaseView {

    void setDataList(List<ContactsListEntity> list);

    boolean isNumber();

    boolean isStar();

    void showFilterList(List<ContactsListEntity> filterList);
}
