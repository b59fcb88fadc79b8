/*
 * Builds an alphabetically grouped list for a contact picker. loadContact copies
 * ContactCacheUtil's cached contacts, keeping only non-local, non-company ones in star mode.
 * groupList sorts them under A–Z headers with a final "#" group and records each header's
 * position, so getPostion can jump to a letter. groupList also registers every number of each
 * grouped contact with ContactCacheUtil. filterContact searches the copied list by phone-number
 * substring.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.view.view.ContactSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactSelectPresenter extends BasePresenter<ContactSelectView> {
    /**
     * A letter gets its own section only if this string contains it; any other value goes under
     * "#".
     */
    private String letterKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Maps a header letter to its index in the list passed to setDataList; each groupList call
     * rebuilds it, and it is null until the first call.
     */
    Map<String, Integer> positionMap;
    /**
     * Ungrouped list from the last loadContact; filterContact searches it.
     */
    List<ContactsListEntity> mContactList = new ArrayList<>();

    public ContactSelectPresenter(ContactSelectView view) {
        super(view);
    }

    public void loadContact() {
        List<ContactsListEntity> holdContact = new ArrayList<>();
        // If copying throws, the exception is printed and the contacts gathered so far are still
        // grouped.
        try {
            if (getView().isStar()) {
                for (ContactsListEntity entity : ContactCacheUtil.getInstance().cacheList) {
                    if (!entity.isLocal && !entity.isCompany()) holdContact.add(entity);
                }
            } else {
                for (ContactsListEntity entity : ContactCacheUtil.getInstance().cacheList) {
                    holdContact.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContactList = holdContact;

        groupList(holdContact);

    }

    private void groupList(List<ContactsListEntity> beanList) {
        if (beanList == null || beanList.size() == 0) {
            getView().setDataList(null);
            return;
        }

        Map<String, List<ContactsListEntity>> letterMap = new TreeMap<>();
        for (ContactsListEntity bean : beanList) {
            // In star mode, contacts that are already starred are left out, so only candidates for
            // starring remain.
            if (getView().isStar() && bean.isStar()) continue;
            String key = bean.letter;
            // Empty or unknown letters are rewritten to "#" on the cached entity itself, not on a
            // copy.
            if (TextUtils.isEmpty(key)) {
                key = "#";
                bean.letter = "#";
            } else if (!letterKey.contains(key)) {
                key = "#";
                bean.letter = "#";
            }
            List<ContactsListEntity> data = letterMap.get(key);
            if (data == null) {
                data = new ArrayList<>();
                letterMap.put(key, data);
            }
            data.add(bean);

            List<NumberEntity> numbers = bean.numbers;
            if (numbers != null && numbers.size() > 0) {
                for (NumberEntity numberEntity : numbers) {
                    ContactCacheUtil.getInstance().addNumNameMap(numberEntity, bean);
                }
            }
        }
        List<ContactsListEntity> list = new ArrayList<>();

        /**
         * 分离下标
         */
        positionMap = new HashMap<>();
        // "#" is removed first because it sorts before "A" in the TreeMap; this lets it be
        // appended last.
        List<ContactsListEntity> holdNoLetterList = letterMap.remove("#");

        Set<String> keySet = letterMap.keySet();
        for (String key : keySet) {
            // The position is recorded before the header is added, so it points at the header. For
            // example, A with 3 contacts maps A→0, and the next header B→4.
            positionMap.put(key, list.size());
            ContactsListEntity bean = new ContactsListEntity(key);
            bean.setHead();
            list.add(bean);
            list.addAll(letterMap.get(key));
        }

        if (holdNoLetterList != null && holdNoLetterList.size() > 0) {
            positionMap.put("#", list.size());
            ContactsListEntity bean = new ContactsListEntity("#");
            bean.setHead();
            list.add(bean);
            list.addAll(holdNoLetterList);
        }

        getView().setDataList(list);
    }


    /**
     * Returns the header index for a letter, or -1 before any grouping or when the letter has no
     * contacts.
     */
    public int getPostion(String key) {
        if (positionMap == null) {
            return -1;
        }
        Integer position = positionMap.get(key);
        if (position == null) {
            return -1;
        }
        return position;
    }

    /**
     * Empty input restores the full list. Otherwise a contact is kept once if any of its numbers
     * contains the input, and list order is preserved.
     */
    public void filterContact(String input) {
        if (mContactList == null) return;
        if (TextUtils.isEmpty(input)) {
            getView().showFilterList(mContactList);
            return;
        }

        List<ContactsListEntity> list = new ArrayList<>();
        for (ContactsListEntity entity : mContactList) {
            List<NumberEntity> numbers = entity.numbers;
            if (numbers != null) {
                for (NumberEntity numberEntity : numbers) {
                    String number = numberEntity.number;
                    if (number != null && number.contains(input)) {
                        list.add(entity);
                        break;
                    }
                }
            }
        }

        getView().showFilterList(list);
    }


}
