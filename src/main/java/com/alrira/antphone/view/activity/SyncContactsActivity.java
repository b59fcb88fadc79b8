/*
 * Shows how many contacts are on the device and how many more are stored in the local
 * ContactsListEntity table, measured against a per-account quota, and uploads every device contact
 * when the sync button is pressed. initView checks READ_CONTACTS, then initContactData reads both
 * counts on a worker thread and fills the two text views. The button goes through sync, which
 * enforces the quota, and then syncLocalContacts, which on a worker thread posts each contact with
 * uploadContactBySync and waits for its reply; each successful response leads to saveData on a
 * background thread.
 * alriRaContactSize and localSize are shared between the count load and the sync, so the display
 * can be updated after a sync without querying again.
 */
package com.alrira.antphone.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.CharacterParserUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.JsonUtil;
import com.github.dfqin.grantor.PermissionsUtil;
import com.orm.SugarRecord;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncContactsActivity extends BaseActivity {

    @BindView(R.id.tv_sync_contact_count)
    TextView tvSyncContactCount;
    @BindView(R.id.tv_sync_percent)
    TextView tvPercent;


    /**
     * Count of stored contacts beyond the device ones. onPostExecute sets it to dbAntSize minus
     * localSize, never below zero, and syncLocalContacts raises it by the success count. sync
     * compares it against the quota.
     */
    private int alriRaContactSize = 0;
    /**
     * Device contact count from the last load. It is only displayed; a sync does not change it.
     */
    private int localSize = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SyncContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);
    }

    @Override
    protected void initView() {
        setTitleTxt("Sync Local Contacts");

        // Without READ_CONTACTS nothing is loaded and the loading dialog is never shown, so the
        // count views keep whatever text the layout gives them.
        boolean hasReadPermission = PermissionsUtil.hasPermission(this, Manifest.permission.READ_CONTACTS);
        if (!hasReadPermission) {
            Toast.makeText(this, "You are not authorized to enable Contacts", Toast.LENGTH_LONG).show();
        } else {
            showLoaddingDialog();
            initContactData();
        }
    }

    private void initContactData() {
        // Each call creates a new single-thread executor, so this task does not run on AsyncTask's
        // shared pool; it is shut down once the task is in, so its thread ends with the task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        new AsyncTask<Void, Void, Map<String, Integer>>() {
            @Override
            protected Map doInBackground(Void... voids) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                List<ContactsListEntity> localList = getLocalContact();
                long antSize = SugarRecord.count(ContactsListEntity.class);
                map.put("localSize", localList.size());
                map.put("dbAntSize", (int) antSize);
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Integer> stringIntegerMap) {
                // Both keys are always put in doInBackground, so unboxing these gets cannot meet a
                // null.
                int antSize = stringIntegerMap.get("dbAntSize");
                localSize = stringIntegerMap.get("localSize");
                // For example, 120 stored rows and 100 device contacts give 20. If the table holds
                // fewer rows than the device has contacts, the negative difference is clamped to 0
                // below.
                alriRaContactSize = antSize - localSize;
                if (alriRaContactSize<0){
                    alriRaContactSize = 0 ;
                }
                // The quota is 25000 for type 2 and 5000 for any other type. The same rule is
                // repeated in sync and syncLocalContacts, so a change has to be made in all three
                // places.
                int type = VoipApplication.context.getUserInfo().type;
                int total = 5000;
                if (type == 2) {//高级用户最大值
                    total = 25000;
                }

                // Float division gives the fraction used. For example, 1250 / 5000 = 0.25 is
                // formatted as "25%", and 37 / 5000 = 0.0074 is shown as "0.74%" because up to two
                // fraction digits are kept.
                float usedFraction = alriRaContactSize * 1f / total;

                NumberFormat numberInstance = NumberFormat.getPercentInstance();
                numberInstance.setMaximumFractionDigits(2);
                tvSyncContactCount.setText(localSize + "/" + (alriRaContactSize));
                tvPercent.setText("Limit " + total + " using " + numberInstance.format(usedFraction) + " of AlriRa Contacts");
                dismissLoaddingDialog();
            }
        }.executeOnExecutor(executorService);
        executorService.shutdown();
    }


    @OnClick(R.id.tv_sync_btn)
    public void sync(View view) {
        // tv_sync_btn is the only id bound to this handler, so the case always matches.
        switch (view.getId()) {
            case R.id.tv_sync_btn:
                int type = VoipApplication.context.getUserInfo().type;
                int total = 5000;
                if (type == 2) {//高级用户最大值
                    total = 25000;
                }
                // The check uses the in-memory count from the last load or sync. A press before
                // the initial load finishes sees 0 and goes ahead.
                if (alriRaContactSize >= total) {
                    Toast.makeText(SyncContactsActivity.this, "Sorry, your contact quota has been used up.", Toast.LENGTH_LONG).show();
                } else {
                    showLoaddingDialog();
                    syncLocalContacts();
                }
                break;
        }
    }

    public void syncLocalContacts() {
        // The permission is checked again here. The loading dialog shown in sync must be dismissed
        // on every exit path, including this one and the empty-list branch below.
        boolean hasReadPermission = PermissionsUtil.hasPermission(this, Manifest.permission.READ_CONTACTS);
        if (!hasReadPermission) {
            dismissLoaddingDialog();
            Toast.makeText(this, "You are not authorized to enable Contacts", Toast.LENGTH_LONG).show();
        } else {
            // sync is a click handler on the UI thread, so the contact read and the uploads, which
            // wait for each reply, run on a worker thread; the result is shown on the UI thread.
            new AsyncTask<Void, Void, List<ContactsListEntity>>() {
                int success = 0;
                int fail = 0;

                @Override
                protected List<ContactsListEntity> doInBackground(Void... voids) {
                    List<ContactsListEntity> list = getLocalContact();
                    // An entity counts as a success when uploadContactBySync returns without
                    // throwing, that is, when the server accepted it.
                    for (ContactsListEntity entity : list) {
                        try {
                            uploadContactBySync(entity);
                            success++;
                        } catch (Exception e) {
                            fail++;
                        }
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<ContactsListEntity> list) {
                    if (list != null && list.size() > 0) {
                        Toast.makeText(SyncContactsActivity.this, "Success:" + success + ", Failure:" + fail, Toast.LENGTH_LONG).show();

                        int type = VoipApplication.context.getUserInfo().type;
                        int total = 5000;
                        if (type == 2) {//高级用户最大值
                            total = 25000;
                        }

                        // The success count is added to the in-memory count so the display and the
                        // next quota check reflect this sync without a reload. localSize stays as it
                        // was.
                        alriRaContactSize += success;
                        float usedFraction = alriRaContactSize * 1f / total;
                        NumberFormat numberInstance = NumberFormat.getPercentInstance();
                        numberInstance.setMaximumFractionDigits(2);
                        tvSyncContactCount.setText(localSize + "/" + (alriRaContactSize));
                        tvPercent.setText("Limit " + total + " using " + numberInstance.format(usedFraction) + " of AlriRa Contacts");
                        dismissLoaddingDialog();
                    } else {
                        dismissLoaddingDialog();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Posts one contact as JSON under the "contacts" parameter and ignores a null entity. On
     * success, the Long returned by the server becomes entity.id before the save. It waits for the
     * reply, so it must not run on the UI thread, and throws when the upload failed.
     */
    public void uploadContactBySync(ContactsListEntity entity) throws Exception {
        if (entity == null) {
            return;
        }
        String url = UrlConfig.URL_CONTACT_ADD_POST;
        String data = JsonUtil.toJson(entity);
        Map<String, Object> params = new HashMap<>();

        params.put("contacts", data);
        final CountDownLatch replied = new CountDownLatch(1);
        final boolean[] uploaded = {false};
        HttpUtil.build().doPostRequest(url, params, new HttpJsonCallback<BaseHttpResult<Long>>() {
            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                // The id must be set before saveData, because saveData copies entity.id into each
                // number's contactId.
                entity.id = result.data;
                saveData(entity);
                uploaded[0] = true;
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
            }

            @Override
            public void onFinish() {
                replied.countDown();
            }
        });
        replied.await();
        if (!uploaded[0]) {
            throw new IOException("Upload failed");
        }
    }


    private void saveData(ContactsListEntity entity) {
        // Each save gets its own new single-thread executor, so the database writes run off the
        // callback's thread; it is shut down once the task is in, so its thread ends with the task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The contact is saved before its numbers. Any exception is printed and
                    // swallowed, so a failed save shows only in the log.
                    DbUtil.save(entity);
                    List<NumberEntity> numbers = entity.numbers;
                    if (numbers != null) {
                        for (NumberEntity numbersBean : numbers) {
                            numbersBean.contactId = entity.id;
                        }
                        DbUtil.saveList(numbers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
    }


    /**
     * Builds one ContactsListEntity per device contact row. The display name fills both name and
     * firstName, letter comes from CharacterParserUtil, and isLocal is set to true. The method
     * returns an empty list, never null, when the cursor is null or has no rows, and it skips any
     * row whose processing throws.
     */
    public List<ContactsListEntity> getLocalContact() {
        List<ContactsListEntity> arrayList = new ArrayList<>();
        Cursor cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
            try {
                ContactsListEntity mContactsInfo = new ContactsListEntity();
                // "_id" is looked up with getColumnIndexOrThrow, so a missing column throws and
                // that row is skipped. The other columns use plain getColumnIndex.
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                mContactsInfo.name = name;
                mContactsInfo.firstName = name;
                String letter = CharacterParserUtil.getFirstPyIndexStr(name, true);
                mContactsInfo.letter = letter;
                mContactsInfo.isLocal = true;
                // has_phone_number is used both as a flag (values above 0) and as the starting
                // capacity of the numbers list.
                int phoneNum = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
                if (phoneNum > 0) {
                    List<NumberEntity> numbers = new ArrayList<>(phoneNum);
                    // Phone rows for this contact are selected by contact_id, and the cursor is
                    // closed in finally. If an exception happens partway through, the numbers read
                    // so far are kept.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + id, null, null);
                    try {
                        while (phones.moveToNext()) {
                            String number = phones.getString(phones.getColumnIndex("data1"));
                            // The data2 phone type is passed to setLocalContastType.
                            int contactType = phones.getInt(phones.getColumnIndex("data2"));
                            NumberEntity numberEntity = new NumberEntity();
                            numberEntity.number = number;
                            numberEntity.setLocalContastType(contactType);
                            numbers.add(numberEntity);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (phones != null) {
                            phones.close();
                        }
                    }

                    mContactsInfo.numbers = numbers;
                }
                arrayList.add(mContactsInfo);
            } catch (Exception e) {
            }
        }
        return arrayList;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
