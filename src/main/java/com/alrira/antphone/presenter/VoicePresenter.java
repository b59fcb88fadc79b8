/*
 * Loads and filters the recent-calls list shown by RecentsView, caching server results in the
 * local SQL store. On first use it pulls pages from the server; after any successful response it
 * reads from the local tables instead. mDataList is the shared in-memory list: each load replaces
 * or extends it, and the filters, paging and delete read from it. Paging sends the id of the last
 * item in mDataList as earliestId, so each page is requested relative to what is already held.
 * Server results are written to the database off the main thread, and EventBus events on the main
 * thread trigger reloads or redraws.
 */
package com.alrira.antphone.presenter;

import android.os.AsyncTask;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.VoiceListEntity;
import com.alrira.antphone.entity.event.ContactDeleteEvent;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.entity.event.VoiceRefreshEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.view.view.RecentsView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoicePresenter extends BasePresenter<RecentsView> {

    /**
     * The list the view was last given, or is being extended, in sorted order; it stays null until
     * a load completes, and the filters build new lists from it without changing it.
     */
    private List<VoiceListEntity> mDataList;

    public VoicePresenter(RecentsView view) {
        super(view);
        // Registering here makes the four @Subscribe methods below receive events for as long as
        // this presenter stays registered.
        EventBus.getDefault().register(this);
    }

    public void loadRecentData() {
        getView().showRefreshView();
        // The flag is set by any successful response from loadHttpData or loadHttpDataFirstTime,
        // even one with no data, so after that the local tables are the source and HTTP is
        // secondary.
        boolean voiceFlag = SpAcountUtil.build().getBoolean("VOICE_FLAG");
        if (voiceFlag) {//如果有过主动请求有数据的时候  以后均以本地为主 http请求为辅
            loadLocalData();
        } else {
            loadHttpDataFirstTime();
        }
    }

    private void cleanHistory() {
        try {
            // Keeps detail rows only for numbers that appear as FROM_NUMBER among the 100 newest
            // list rows by CREATE_TIME; "limit 0,100" means offset 0, count 100.
            SugarRecord.executeQuery("delete from VOICE_DETAIL_ENTITY where FROM_NUMBER not in(select FROM_NUMBER from VOICE_LIST_ENTITY order by CREATE_TIME desc limit 0,100) ");
            // Trims the list table itself to its 100 newest rows by CREATE_TIME; errors from
            // either statement are ignored so the load still continues.
            SugarRecord.executeQuery("delete from VOICE_LIST_ENTITY where ID not in(select ID from VOICE_LIST_ENTITY order by CREATE_TIME desc limit 0,100  ) ");
        } catch (Exception e) {

        }
    }

    private void loadLocalData() {
        try {
            // Database reads and the cleanup run in doInBackground off the UI thread, and only
            // onPostExecute, which runs on the UI thread, touches the view and mDataList.
            new AsyncTask<Void, Void, List<VoiceListEntity>>() {
                @Override
                protected List<VoiceListEntity> doInBackground(Void... voids) {
                    //清一下历史记录

                    cleanHistory();

                    System.out.println("--------VOICE.Thread.Name--------- " + Thread.currentThread().getName());
                    //表1
                    List<VoiceListEntity> list = SugarRecord.find(VoiceListEntity.class, null, null, null,
                            "CREATE_TIME desc", null);
                    if (list == null) {
                        return new ArrayList<>();
                    }
                    for (VoiceListEntity entity : list) {
                        // Attaches at most four detail rows (offset 0, count 4), newest first, for
                        // calls between the same two numbers in either direction that share the
                        // entry's voice status.
                        List<VoiceDetailEntity> detail = SugarRecord.find(VoiceDetailEntity.class,
                                "((FROM_NUMBER=? and TO_NUMBER=?) or (FROM_NUMBER=? and TO_NUMBER=?)) and VOICE_STATUS=? ",
                                new String[]{entity.fromNumber, entity.toNumber, entity.toNumber, entity.fromNumber, "" + entity
                                        .voiceStatus}, null, "CREATE_TIME desc", "0,4");
                        entity.detail = detail;
                    }
                    if (list != null) {
                        // Sorting uses VoiceListEntity's own compareTo, the same ordering applied
                        // to server results below.
                        Collections.sort(list);
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<VoiceListEntity> list) {
                    // Replaces the whole list, so any pages added earlier by getMoreVioceInfo are
                    // dropped in favour of what the database holds.
                    mDataList = list;

                    getView().setDataList(list);
                    getView().dismissRefreshView();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求http数据
     */
    public void loadHttpData() {

        // Requests the recents list with no parameters; success replaces mDataList instead of
        // appending, and a failure leaves everything unchanged except the refresh view, which
        // onFinish closes.
        HttpUtil.build()
                .doGetRequest(UrlConfig.URL_RECENTS_LIST,
                        new HashMap<>(),
                        new HttpJsonCallback<BaseHttpResult<PageEntity<VoiceListEntity>>>() {

                            @Override
                            public void onFail(ErrorMsg msg) {

                            }

                            @Override
                            public void onSucc(BaseHttpResult<PageEntity<VoiceListEntity>> result) {
                                //置成功的标识位呀
                                SpAcountUtil.build().put("VOICE_FLAG", true);
                                // The flag has already been set at this point, so even an empty
                                // response switches later loads to the local tables.
                                if (result.data == null) {
                                    return;
                                }

                                mDataList = result.data.data;
                                if (mDataList != null)
                                    Collections.sort(mDataList);
                                getView().setDataList(mDataList);
                                getView().dismissRefreshView();
                                //做个缓存咯
                                saveData(mDataList);
                            }

                            @Override
                            public void onFinish() {
                                System.out.println("-----------------向下加载----加载完毕后，集合数据变更- 刷新UI结构------------------");
                                getView().dismissRefreshView();
                            }
                        }
                );
    }


    /**
     * 第一次请求http
     */
    private void loadHttpDataFirstTime() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // An earliestId of 0 asks for the first page; later page requests pass the id of the last
        // item already held.
        paramsMap.put("earliestId", 0);
        HttpUtil.build()
                .doGetRequest(UrlConfig.URL_VOICE_INFO_GET,
                        paramsMap,
                        new HttpJsonCallback<BaseHttpResult<PageEntity<VoiceListEntity>>>() {

                            @Override
                            public void onFail(ErrorMsg msg) {
                                LogUtil.w("loadHttpDataFirstTime,onFail:" + msg.message);
                            }

                            @Override
                            public void onSucc(BaseHttpResult<PageEntity<VoiceListEntity>> result) {
                                //置成功的标识位呀
                                SpAcountUtil.build().put("VOICE_FLAG", true);

                                if (result.data == null) {
                                    return;
                                }
                                List<VoiceListEntity> fetchList = result.data.data;

                                if (fetchList != null && fetchList.size() > 0) {
                                    // Copies the page into a new list so the later addAll calls
                                    // grow mDataList and not the response's own list, which is
                                    // still handed to saveData.
                                    mDataList = new ArrayList<>();
                                    mDataList.addAll(fetchList);
                                    if (mDataList != null)
                                        Collections.sort(mDataList);
                                    getView().setDataList(mDataList);

                                    getView().dismissRefreshView();

                                    //做个缓存咯
                                    saveData(fetchList);
                                    //再次去fetch
                                    loadHttpDataSecondTime();
                                }
                            }

                            @Override
                            public void onFinish() {
                                getView().dismissRefreshView();
                            }
                        }
                );

    }

    /**
     * 请求http数据
     */
    private void loadHttpDataSecondTime() {

        if (mDataList != null && mDataList.size() == 0) {
            return;
        }
        // The last item after sorting is the paging cursor: for example, if it has id 57, the next
        // request sends earliestId=57.
        VoiceListEntity item = mDataList.get(mDataList.size() - 1);
        long earliestId = 0L;
        if (item != null)
            earliestId = item.id;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("earliestId", earliestId);
        HttpUtil.build()
                .doGetRequest(UrlConfig.URL_VOICE_INFO_GET,
                        paramsMap,
                        new HttpJsonCallback<BaseHttpResult<PageEntity<VoiceListEntity>>>() {

                            @Override
                            public void onFail(ErrorMsg msg) {
                                LogUtil.w("loadHttpDataSecondTime,onFail:" + msg.message);
                            }

                            @Override
                            public void onSucc(BaseHttpResult<PageEntity<VoiceListEntity>> result) {
                                if (result.data == null) {
                                    return;
                                }
                                List<VoiceListEntity> fetchList = result.data.data;
                                if (fetchList != null && fetchList.size() > 0) {
                                    // Each page is sorted by itself and appended, so the whole of
                                    // mDataList is not sorted again and pages keep the order in
                                    // which they arrived.
                                    Collections.sort(fetchList);
                                    mDataList.addAll(fetchList);
                                    //做个缓存咯
                                    saveData(fetchList);
                                }
                            }

                            @Override
                            public void onFinish() {
                                System.out.println("-----------------加载完毕后，集合数据变更- 刷新UI结构------------------");
                                // The view was already given mDataList, so appending to it and
                                // asking for a refresh is enough to show the new rows.
                                getView().refreshDataList();
                            }
                        }
                );
    }


    public void getMoreVioceInfo() {
        // Needs mDataList to hold at least one item, because the id of its last entry becomes the
        // earliestId cursor.
        VoiceListEntity voiceListEntity = mDataList.get(mDataList.size() - 1);
        Long earliestId = voiceListEntity.id;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("earliestId", earliestId);
        HttpUtil.build()
                .doGetRequest(UrlConfig.URL_VOICE_INFO_GET,
                        paramsMap,
                        new HttpJsonCallback<BaseHttpResult<PageEntity<VoiceListEntity>>>() {

                            @Override
                            public void onFail(ErrorMsg msg) {
                                LogUtil.w("getMoreVioceInfo,onFail:" + msg.message);
                                getView().loadFail();
                            }

                            @Override
                            public void onSucc(BaseHttpResult<PageEntity<VoiceListEntity>> result) {
                                if (result.data == null) {
                                    return;
                                }
                                List<VoiceListEntity> fetchList = result.data.data;

                                if (fetchList != null && fetchList.size() > 0) {
                                    Collections.sort(fetchList);
                                    mDataList.addAll(fetchList);
                                    //做个缓存咯
                                    saveData(fetchList);

                                    // A non-empty page tells the view more may follow; an empty
                                    // one goes to loadFinish so the view can treat the list as
                                    // ended.
                                    getView().loadComplete();
                                } else {
                                    getView().loadFinish();
                                }
                                getView().dismissRefreshView();
                            }

                            @Override
                            public void onFinish() {
                                // onFinish redraws even after onFail, so the view stays in step
                                // with whatever mDataList holds.
                                getView().refreshDataList();
                                getView().dismissRefreshView();
                            }
                        }

                );
    }

    /**
     * Writes the given entries to the database on a new background thread, so callers on the UI
     * thread are not blocked by the writes.
     */
    private void saveData(final List<VoiceListEntity> list) {
        if (list == null) {
            return;
        }
        try {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (list != null && list.size() > 0) {
                            for (VoiceListEntity item : list) {
                                List<VoiceDetailEntity> detailList = item.detail;
                                if (detailList != null && detailList.size() > 0) {
                                    // For each entry its detail rows are saved first, then the
                                    // entry itself; entries without details save only the entry.
                                    DbUtil.saveList(detailList);
                                }
                                DbUtil.save(item);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void filterAll() {
        // Restores the full list after filterMissed, since filtering never modifies mDataList.
        getView().setDataList(mDataList);
    }

    public void filterMissed() {
        if (mDataList == null) {
            return;
        }
        List<VoiceListEntity> tempList = new ArrayList<>();
        for (VoiceListEntity item : mDataList) {
            // Keeps only incoming calls that were not answered; the result goes to
            // setDataListAndLoadMoreEnd, so paging stops while this filter is shown.
            if (!item.isRsponse() && item.isCallIn()) {
                tempList.add(item);
            }
        }
        getView().setDataListAndLoadMoreEnd(tempList);
    }

    public String getDescribe(VoiceListEntity item) {
        // Produces one line per detail row, time followed by duration in brackets; for example,
        // two detail rows give two lines, each ending in a newline, and null item or detail gives
        // an empty string.
        StringBuffer buffer = new StringBuffer("");
        if (item != null && item.detail != null) {

            for (VoiceDetailEntity entity : item.detail) {
                buffer.append(TimeUtil.toAllTime(entity.createTime) + "(" + TimeUtil.secToTime(entity.totalSecond) + ")\n");
            }
        }
        return buffer.toString();
    }

    public void delete() {

        // The selected rows are keyed by id; each selected entity is deleted, then the list is
        // reloaded from the database, which also trims old history again.
        Map<Long, VoiceListEntity> map = getView().getSelectMap();
        if (map != null && !map.isEmpty()) {
            Set<Long> ids = map.keySet();
            for (Long id : ids) {
                DbUtil.delect(map.get(id));
            }
            loadLocalData();

        } else {
            // With nothing selected the whole list table is cleared instead, and the view is given
            // null while mDataList becomes an empty list.
            DbUtil.clean(VoiceListEntity.class);
            mDataList = new ArrayList<>();
            getView().setDataList(null);
        }

        // Runs in both branches so the view's bar is reset after any delete.
        getView().reSetBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VoiceRefreshEvent event) {
        // A voice refresh reruns the full load, choosing local or HTTP data by VOICE_FLAG.
        loadRecentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRefresh(ContactRefreshEvent contactRefreshEvent) {
        // Contact changes only redraw the existing rows, without reloading mDataList.
        getView().refreshDataList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent userRefreshEvent) {
        // User changes are passed to the view and leave the list data untouched.
        getView().changeUserState();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(ContactDeleteEvent contactDeleteEvent) {
        // Handled the same way as a contact refresh: a redraw of the rows already held.
        getView().refreshDataList();
    }
}
