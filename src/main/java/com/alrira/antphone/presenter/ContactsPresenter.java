/*
 * Loads contacts for a list screen from three sources (the local SugarRecord tables, a paged HTTP
 * endpoint and the device address book), merges them into mContactList and the shared
 * ContactCacheUtil cache, then shows a filtered, letter-grouped view of that cache.
 * refreshContacts reads the CONTACT_FLAG preference, which is set once any HTTP page succeeds, to
 * choose between the database and the server. Database loads show a first screen of up to 200 rows
 * and then replace it with the full table; each load then adds device contacts through
 * loadLocalAndDbContacts or dealList. Most paths end in dealFilterData, which reapplies the last
 * chosen filterType, and post a MessageRefreshEvent.
 */
package com.alrira.antphone.presenter;

import android.Manifest;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsAllEntity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.event.ContactReloadEvent;
import com.alrira.antphone.entity.event.MessageRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.CharacterParserUtil;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.view.view.ContactsView;
import com.github.dfqin.grantor.PermissionsUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class ContactsPresenter extends BasePresenter<ContactsView> {

    /**
     * Only a letter contained in this string gets its own section and every other key is filed
     * under "#"; contains is a substring test, so a key such as "AB" would also pass.
     */
    private String letterKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Merged working list: database loads replace it, HTTP pages and device reads append to it,
     * and filterContact searches it.
     */
    List<ContactsListEntity> mContactList = new ArrayList<>();
    /**
     * filterType takes the values 0 to 4 handled in dealFilterData and starts at 0. pageCount
     * starts at 1 and is overwritten by each page response; onFinish compares a page number
     * against it to decide when loading has finished.
     */
    private int filterType, pageCount;
    /**
     * Maps a section letter to the index of its header row in the last list passed to setDataList;
     * it stays null until groupList first runs with a non-empty list.
     */
    Map<String, Integer> positionMap;

    public ContactsPresenter(ContactsView view) {
        super(view);
        pageCount = 1;
    }

    /**
     * The refresh indicator is shown here and dismissed only by the HTTP failure path, the page
     * numbered pageCount, or refresh().
     */
    public void refreshContacts() {
        getView().showRefreshView();
        if (SpAcountUtil.build().getBoolean("CONTACT_FLAG")) {
            loadLocalContacts();
        } else {
            loadHttpData();
        }
    }

    /**
     * Only hides the refresh indicator; it loads nothing.
     */
    public void refresh() {
        getView().dismissRefreshView();
    }

    /**
     * 加载本地联系人
     */
    public void loadLocalContacts() {
        // Chains the 200-row first screen with a later full-table load, so the user sees data
        // before the whole table has been read.
        loadFirstScreenLocalContacts();
    }

    public void loadFirstScreenLocalContacts() {
        new AsyncTask<Void, Void, List<ContactsListEntity>>() {

            @Override
            protected List<ContactsListEntity> doInBackground(Void... params) {
                // Reads at most 200 contacts ordered by name, using the string "200" as the SQL
                // LIMIT.
                List<ContactsListEntity> list = SugarRecord.find(ContactsListEntity.class, null, null, null, "name asc", "200");
                // With an empty table the server load is started from this background thread and
                // null is returned, so onPostExecute still runs with a null list.
                if (list == null || list.size() == 0) {
                    loadHttpData();
                    return null;
                }
                // Joins the contact ids for the IN clause, for example ids 3, 7 and 9 give
                // "3,7,9," and the trailing comma is then cut to "3,7,9".
                StringBuffer str = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    ContactsListEntity bean = list.get(i);
                    str.append(bean.id).append(",");
                }

                String contactIdStr = str.toString();
                if (!"".equals(contactIdStr)) {
                    contactIdStr = str.substring(0, str.length() - 1);
                }
                // ids are numeric, so they are placed in the IN list directly
                List<NumberEntity> numList = SugarRecord.find(NumberEntity.class, "contact_id in(" + contactIdStr + ")");
                // Groups numbers by contact id as a string key, so lookups must use String.valueOf
                // of the contact's id to match.
                Map<String, List<NumberEntity>> numMap = new HashMap<>();
                if (null != numList && numList.size() > 0) {
                    for (NumberEntity bean : numList) {
                        String contactId = String.valueOf(bean.contactId);
                        if (!numMap.containsKey(contactId)) {
                            List<NumberEntity> numList2 = new ArrayList<>();
                            numList2.add(bean);
                            numMap.put(contactId, numList2);
                        } else {
                            List<NumberEntity> value = numMap.get(contactId);
                            value.add(bean);
                        }
                    }
                }

                for (ContactsListEntity contactsListEntity : list) {
                    String contactId = String.valueOf(contactsListEntity.id);
                    // When any numbers exist, a contact with none gets a null numbers list; when
                    // no numbers exist at all, each contact keeps the numbers value it was loaded
                    // with.
                    if (numMap.size() > 0) {
                        List<NumberEntity> numList2 = numMap.get(contactId);
                        contactsListEntity.numbers = numList2;
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ContactsListEntity> contactBeens) {
                // Shows the first screen together with device contacts, then starts the full-table
                // load, which later replaces mContactList again.
                mContactList = contactBeens;
                loadLocalAndDbContacts(mContactList);
                loadAllLocalContacts();
            }
        }.execute();
    }


    public void loadAllLocalContacts() {
        // A private single-thread executor keeps this task off AsyncTask's shared serial queue;
        // shutdown after submission lets the queued task finish and the thread end.
        ExecutorService service = Executors.newSingleThreadExecutor();
        new AsyncTask<Void, Void, List<ContactsListEntity>>() {

            @Override
            protected List<ContactsListEntity> doInBackground(Void... params) {
                // Same join of contacts and numbers as the first screen, but over both whole
                // tables with no row limit.
                List<ContactsListEntity> list = SugarRecord.listAll(ContactsListEntity.class, "name asc");
                if (list == null) {
                    return null;
                }
                List<NumberEntity> numList = SugarRecord.listAll(NumberEntity.class, "contact_id asc");
                Map<String, List<NumberEntity>> numMap = new HashMap<>();
                if (null != numList && numList.size() > 0) {
                    for (NumberEntity bean : numList) {
                        String contactId = String.valueOf(bean.contactId);
                        if (!numMap.containsKey(contactId)) {
                            List<NumberEntity> numList2 = new ArrayList<>();
                            numList2.add(bean);
                            numMap.put(contactId, numList2);
                        } else {
                            List<NumberEntity> value = numMap.get(contactId);
                            value.add(bean);
                        }
                    }
                }

                for (ContactsListEntity contactsListEntity : list) {
                    String contactId = String.valueOf(contactsListEntity.id);
                    if (numMap.size() > 0) {
                        List<NumberEntity> numList2 = numMap.get(contactId);
                        contactsListEntity.numbers = numList2;
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ContactsListEntity> contactBeens) {
                // Replaces the first-screen list with the full list before device contacts are
                // added to it.
                mContactList = contactBeens;
                loadLocalAndDbContacts(mContactList);
            }

        }.executeOnExecutor(service);
        service.shutdown();
    }

    /**
     * The first request, with a page size of 500, only reads pageCount; every page from 1 to
     * pageCount is then requested again, page 1 included. With zero pages nothing is saved and
     * loadLocalAndDbContacts(null) is shown instead.
     */
    private void loadHttpData() {
        Map<String, Object> map = new HashMap<>();
        map.put("star", 0);
        map.put("pageNo", 1);
        map.put("pageSize", 500);
        HttpUtil.build().doGetRequest(UrlConfig.URL_CONTACTS_LIST, map, new HttpJsonCallback<BaseHttpResult<ContactsAllEntity>>() {

            @Override
            public void onSucc(BaseHttpResult<ContactsAllEntity> baseHttpResult) {
                // This local pageCount shadows the field; the field is set later by each page
                // response.
                int pageCount = baseHttpResult.data.pageCount;
                if (pageCount > 0) {
                    for (int i = 1; i <= pageCount; i++) {
                        loadHttpDataByPageNo(i);
                    }
                } else {
                    loadLocalAndDbContacts(null);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(ErrorMsg errmsg) {
                getView().dismissRefreshView();
                getView().showToast(errmsg.message);
            }
        });
    }

    /**
     * Requests are issued back to back by the loop in loadHttpData without waiting, so page
     * callbacks may arrive in any order.
     */
    private void loadHttpDataByPageNo(int pageNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("star", 0);
        map.put("pageNo", pageNo);
        map.put("pageSize", 500);
        HttpUtil.build().doGetRequest(UrlConfig.URL_CONTACTS_LIST, map, new HttpJsonCallback<BaseHttpResult<ContactsAllEntity>>() {

            @Override
            public void onSucc(BaseHttpResult<ContactsAllEntity> baseHttpResult) {
                // Marks that server data has been saved, so the next refreshContacts reads the
                // database instead of the server.
                SpAcountUtil.build().put("CONTACT_FLAG", true);
                System.out.println("------pageCount------- " + baseHttpResult.data.pageCount);
                pageCount = baseHttpResult.data.pageCount;

                // Company and personal contacts from this page are collected together for saving
                // and are also appended to the shared mContactList.
                List<ContactsListEntity> alllist = new ArrayList<>();
                List<ContactsListEntity> list = baseHttpResult.data.companys;
                if (null != list && list.size() > 0) {
                    alllist.addAll(list);
                    mContactList.addAll(list);
                }

                list = baseHttpResult.data.data;
                if (null != list && list.size() > 0) {
                    alllist.addAll(list);
                    mContactList.addAll(list);
                }

                saveContact(alllist);

                // Only page 1 merges device contacts, so they are added once per server load.
                if (pageNo == 1) {
                    dealList(alllist);
                }
            }

            @Override
            public void onFinish() {
                // Sorts the whole merged list after each page finishes and republishes it to the
                // cache.
                Collections.sort(mContactList);
                ContactCacheUtil.getInstance().cacheList = mContactList;
                // The filtered view is rebuilt and the indicator hidden only when the page
                // numbered pageCount finishes, which may not be the last callback to arrive.
                if (pageNo == pageCount) {
                    dealFilterData();
                    getView().dismissRefreshView();
                }
                EventBus.getDefault().post(new MessageRefreshEvent());
            }

            @Override
            public void onFail(ErrorMsg errmsg) {

            }
        });

    }

    /**
     * On a background thread, stamps each number with its contact's id, saves numbers in batches
     * and then saves the contacts. Numbers of a contact whose id is not positive are skipped.
     */
    private void saveContact(List<ContactsListEntity> allContactsList) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (allContactsList != null && allContactsList.size() > 0) {
                    List<NumberEntity> numberList = new ArrayList<>();
                    for (int i = 0; i < allContactsList.size(); i++) {
                        ContactsListEntity data = allContactsList.get(i);
                        if (data.numbers != null && data.numbers.size() > 0) {
                            for (NumberEntity num : data.numbers) {
                                try {
                                    if (data.id > 0) {
                                        num.contactId = data.id;
                                        numberList.add(num);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Batches flush when the index is a multiple of 250; with 600 contacts
                        // they flush after indexes 0, 250 and 500, and the rest is saved at index
                        // 599. If the last index is itself a multiple of 250, the list was just
                        // emptied and the size check skips a second save.
                        if (i % 250 == 0) {
                            DbUtil.saveList(numberList);
                            numberList = new ArrayList<>();
                        }
                        if (i + 1 == allContactsList.size() && numberList.size() > 0) {
                            DbUtil.saveList(numberList);
                        }
                    }
                    // Contacts are written only after all their numbers have been queued for
                    // saving.
                    DbUtil.saveList(allContactsList);
                }
            }
        });
        service.shutdown();
    }

    public void dealList(List<ContactsListEntity> list) {
        // Without READ_CONTACTS only this page's list is cached, not the merged mContactList.
        if (PermissionsUtil.hasPermission(getView().getActivity(), Manifest.permission.READ_CONTACTS)) {
            new AsyncTask<List<ContactsListEntity>, Void, List<ContactsListEntity>>() {

                @Override
                protected List<ContactsListEntity> doInBackground(List<ContactsListEntity>... lists) {
                    if (mContactList == null) {
                        mContactList = new ArrayList<>();
                    }
                    try {
                        //只在后台读本机联系人，并入列表在主线程做，免得和分页回调同时改mContactList
                        return getLocalContact();
                    } catch (Exception exception) {

                    }
                    // If reading the address book fails, an empty list is merged and the display
                    // still refreshes.
                    return new ArrayList<>();
                }

                @Override
                protected void onPostExecute(List<ContactsListEntity> list) {
                    mContactList.addAll(list);
                    ContactCacheUtil.getInstance().cacheList = mContactList;
                    dealFilterData();
                    EventBus.getDefault().post(new MessageRefreshEvent());
                }

            }.execute(list);
        } else {
            ContactCacheUtil.getInstance().cacheList = list;
            dealFilterData();
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
    }

    public void loadLocalAndDbContacts(List<ContactsListEntity> list) {
        // With permission, the list argument is not read: device contacts are appended to
        // mContactList and that list is cached; without permission the argument itself is cached,
        // which may be null.
        if (PermissionsUtil.hasPermission(getView().getActivity(), Manifest.permission.READ_CONTACTS)) {
            new AsyncTask<List<ContactsListEntity>, Void, List<ContactsListEntity>>() {

                @Override
                protected List<ContactsListEntity> doInBackground(List<ContactsListEntity>... lists) {
                    if (mContactList == null) {
                        mContactList = new ArrayList<>();
                    }
                    try {
                    // An exception here leaves mContactList unchanged, and it is still returned
                    // and displayed.
                    List<ContactsListEntity> localList = getLocalContact();
                    mContactList.addAll(localList);
                    }catch (Exception e){

                    }
                    return mContactList;
                }

                @Override
                protected void onPostExecute(List<ContactsListEntity> list) {
                    ContactCacheUtil.getInstance().cacheList = list;
                    dealFilterData();
                    EventBus.getDefault().post(new MessageRefreshEvent());
                }

            }.execute(list);
        } else {
            ContactCacheUtil.getInstance().cacheList = list;
            dealFilterData();
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
    }

    private void dealFilterData() {
        // 0 shows all, 1 device contacts, 2 contacts that are neither device nor company, 3
        // starred and 4 companies; any other value leaves the display unchanged.
        if (filterType == 0) {
            filterAll(filterType);
        } else if (filterType == 1) {
            filterLocal(filterType);
        } else if (filterType == 2) {
            filterAlriRa(filterType);
        } else if (filterType == 3) {
            filterStar(filterType);
        } else if (filterType == 4) {
            filterCompany(filterType);
        }
    }

    private void groupList(List<ContactsListEntity> list) {
        // The star row is always rebuilt from the whole cache, whatever filter produced the list.
        setStarList();
        // For an empty result the view is cleared, but positionMap keeps the positions from the
        // previous grouping.
        if (list == null || list.size() == 0) {
            getView().loadFinish();
            getView().setDataList(null);
            return;
        }

        // A TreeMap keeps sections in alphabetical order. For Amy (A), Bob and Ben (B) and a "7"
        // name (#), the result is A header, Amy, B header, Bob, Ben, # header, the "7" name, with
        // positions A=0, B=2 and #=5.
        Map<String, List<ContactsListEntity>> map = new TreeMap<>();
        for (ContactsListEntity contact : list) {
            String key = contact.letter;
            if (TextUtils.isEmpty(key)) {
                // The entity's own letter is overwritten with "#", so later groupings see it
                // already normalised.
                contact.letter = "#";
                key = "#";
            } else if (!letterKey.contains(key)) {
                contact.letter = "#";
                key = "#";
            }
            List<ContactsListEntity> letterList = map.get(key);
            if (letterList == null) {
                letterList = new ArrayList<>();
                map.put(key, letterList);
            }
            letterList.add(contact);
            if (contact.numbers != null && contact.numbers.size() > 0) {
                for (NumberEntity number : contact.numbers) {
                    // Every number of every grouped contact is registered in the cache's
                    // number-to-name map.
                    ContactCacheUtil.getInstance().addNumNameMap(number, contact);
                }
            }
        }
        List<ContactsListEntity> newList = new ArrayList<>();
        positionMap = new HashMap<>();
        // "#" is taken out before iterating because it sorts before "A" in the TreeMap; it is
        // appended last instead.
        List<ContactsListEntity> noLetterList = map.remove("#");
        for (String letter : map.keySet()) {
            positionMap.put(letter, newList.size());
            ContactsListEntity contact = new ContactsListEntity(letter);
            contact.setHead();
            newList.add(contact);
            newList.addAll(map.get(letter));
        }
        if (noLetterList != null && noLetterList.size() > 0) {
            positionMap.put("#", newList.size());
            ContactsListEntity contact = new ContactsListEntity("#");
            contact.setHead();
            newList.add(contact);
            newList.addAll(noLetterList);
        }
        getView().setDataList(newList);
    }

    private void setStarList() {
        List<ContactsListEntity> cacheList = ContactCacheUtil.getInstance().cacheList;
        List<ContactsListEntity> starList = new ArrayList<>();
        if (cacheList != null) {
            for (ContactsListEntity contact : cacheList) {
                if (contact.isStar()) {
                    starList.add(contact);
                }
            }
        }
        // A trailing null is always appended, so the star list passed to the view is never empty.
        starList.add(null);
        getView().setStarList(starList);
    }

    /**
     * Must run only with READ_CONTACTS granted; both callers check it first. For each address-book
     * contact, a second phone query by contact id runs when HAS_PHONE_NUMBER is positive. A
     * failure while reading one contact drops only that contact.
     */
    public List<ContactsListEntity> getLocalContact() {
        List<ContactsListEntity> localList = new ArrayList<>();
        Cursor cur = getView().getActivity().managedQuery(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cur != null && !cur.isClosed() && cur.moveToNext()) {
            try {
                ContactsListEntity bean = new ContactsListEntity();
                String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                bean.name = name;
                bean.firstName = name;
                String alpha = CharacterParserUtil.getFirstPyIndexStr(name, true);
                // The section letter comes from the first pinyin index of the display name.
                bean.letter = alpha;
                bean.isLocal = true;

                int count = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (count > 0) {
                    // The phone-number count is used only as the initial list capacity.
                    List<NumberEntity> phoneList = new ArrayList<>(count);
                    Cursor pCUR = getView().getActivity().getContentResolver().
                            query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + "=" + id, null, null);
                    try {
                        while (pCUR.moveToNext()) {
                            String phoneNumber = pCUR.getString(
                                    pCUR.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int type = pCUR.getInt(
                                    pCUR.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            NumberEntity num = new NumberEntity();
                            num.number = phoneNumber;
                            num.setLocalContastType(type);
                            phoneList.add(num);
                        }
                    } catch (Exception e) {

                    } finally {
                        // Closing in finally releases each per-contact phone cursor even when
                        // reading a number fails partway; numbers read before the failure are
                        // kept.
                        if (pCUR != null) {
                            pCUR.close();
                        }
                    }
                    bean.numbers = phoneList;
                }
                localList.add(bean);
            } catch (Exception e) {

            }
        }
        return localList;
    }

    public int getPostion(String pos) {
        // Returns -1 before any grouping has run or when the letter has no section.
        if (positionMap == null) {
            return -1;
        }
        Integer position = positionMap.get(pos);
        if (position == null) {
            return -1;
        }
        return position;
    }

    /**
     * 全部
     */
    public void filterAll(int filterType) {
        // Storing the type makes dealFilterData reapply this filter after every later load.
        this.filterType = filterType;
        List<ContactsListEntity> cacheList = ContactCacheUtil.getInstance().cacheList;
        groupList(cacheList);
    }

    /**
     * 本机
     */
    public void filterLocal(int filterType) {
        // Keeps only contacts read from the device address book.
        this.filterType = filterType;
        List<ContactsListEntity> localList = new ArrayList<>();
        if (ContactCacheUtil.getInstance().cacheList != null) {
            for (ContactsListEntity contact : ContactCacheUtil.getInstance().cacheList) {
                if (contact.isLocal) {
                    localList.add(contact);
                }
            }
        }
        groupList(localList);
    }

    /**
     * AlriRa
     */
    public void filterAlriRa(int filterType) {
        // Excludes both device contacts and companies.
        this.filterType = filterType;
        List<ContactsListEntity> tempList = new ArrayList<>();
        if (ContactCacheUtil.getInstance().cacheList != null) {
            for (ContactsListEntity contact : ContactCacheUtil.getInstance().cacheList) {
                if (!contact.isLocal && !contact.isCompany()) {
                    tempList.add(contact);
                }
            }
        }
        groupList(tempList);
    }

    /**
     * Company
     */
    public void filterCompany(int filterType) {
        // Keeps only contacts whose isCompany check passes.
        this.filterType = filterType;
        List<ContactsListEntity> tempList = new ArrayList<>();
        List<ContactsListEntity> cacheList = ContactCacheUtil.getInstance().cacheList;
        if (cacheList != null) {
            for (ContactsListEntity contact : cacheList) {
                if (contact.isCompany()) {
                    tempList.add(contact);
                }
            }
        }
        groupList(tempList);

    }

    /**
     * Star
     */
    public void filterStar(int filterType) {
        // Uses the same isStar test as the star row built in setStarList.
        this.filterType = filterType;
        List<ContactsListEntity> tempList = new ArrayList<>();
        if (ContactCacheUtil.getInstance().cacheList != null) {
            for (ContactsListEntity contact : ContactCacheUtil.getInstance().cacheList) {
                if (contact.isStar()) {
                    tempList.add(contact);
                }
            }
        }
        groupList(tempList);
    }

    public void addRefresh() {
        // Regroups the full cache whatever filterType is currently set.
        List<ContactsListEntity> cacheList = ContactCacheUtil.getInstance().cacheList;
        groupList(cacheList);
    }

    public void filterContact(String str) {
        // Searches mContactList rather than the filtered cache, and an empty query shows that
        // whole list.
        if (mContactList == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            getView().showFilterList(mContactList);
            return;
        }
        List<ContactsListEntity> list = new ArrayList<>();
        for (ContactsListEntity contact : mContactList) {
            // Names match case-insensitively on first name, last name or both joined with no
            // space, so "annli" matches Ann Li; numbers match as a plain substring.
            if (contact.firstName.toLowerCase().contains(str.toLowerCase())
                    || contact.lastName.toLowerCase().contains(str.toLowerCase())
                    || (contact.firstName.toLowerCase() + contact.lastName.toLowerCase()).contains(str.toLowerCase())) {
                list.add(contact);
            } else if (contact.numbers != null) {
                for (NumberEntity num : contact.numbers) {
                    if (num.number != null && num.number.contains(str)) {
                        list.add(contact);
                        // Stops at the first matching number so a contact is added only once.
                        break;
                    }
                }
            }
        }
        getView().showFilterList(list);
    }

    /**
     * Sends the opposite star value to the server, where 1 becomes 0 and any other value becomes
     * 1. The local entity is flipped and saved only on success, and a ContactReloadEvent asks
     * listeners to reload.
     */
    public void changeStar(final ContactsListEntity entity) {
        if (entity == null) {
            return;
        }
        final int star = entity.star == 1 ? 0 : 1;
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.id);
        map.put("star", star);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(UrlConfig.URL_CONTACT_STAR_POST, map, new HttpJsonCallback<BaseHttpResult>() {

            @Override
            public void onSucc(BaseHttpResult t) {
                entity.star = entity.star == 1 ? 0 : 1;
                DbUtil.save(entity);
                EventBus.getDefault().post(new ContactReloadEvent());
            }

            @Override
            public void onFinish() {
                // The loading dialog is hidden here on both success and failure.
                getView().dismissLoaddingDialog();
            }

            @Override
            public void onFail(ErrorMsg errMsg) {

            }
        });
    }

    public int getAllContactCount() {
        // Counts rows in the local contacts table, narrowing the long result to int.
        return (int) SugarRecord.count(ContactsListEntity.class);
    }
}
