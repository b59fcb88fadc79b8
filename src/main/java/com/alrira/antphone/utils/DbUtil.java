/*
 * Wraps SugarRecord's static persistence calls so callers save, delete and query records through
 * one class. Most methods pass straight through, but saveList ignores empty input and listAllAsync
 * moves the listAll query off the calling thread.
 */
package com.alrira.antphone.utils;

import android.os.AsyncTask;

import com.orm.SugarRecord;

import java.util.Collection;
import java.util.List;

public class DbUtil {

    /**
     * SugarRecord.save returns the row id, and a positive id counts as success: an id of 5 gives
     * true, while 0 or a negative value gives false.
     */
    public static boolean save(Object object){
        long save = SugarRecord.save(object);
        return save > 0;
    }

    public static <T> void clean(Class<T> type){
        SugarRecord.deleteAll(type);
    }

    /**
     * A null or empty collection returns early, so no transaction is opened. Otherwise every item
     * is saved in one transaction.
     */
    public static <T> void saveList(Collection<T> list){
        if(list == null || list.size() == 0)
            return;

        SugarRecord.saveInTx(list);
    }

    public static void delect(Object object){
        SugarRecord.delete(object);
    }

    public static <T> void deleteAll(Class<T> type, String whereClause, String... whereArgs){
        SugarRecord.deleteAll(type, whereClause, whereArgs);
    }

    public static <T> List<T> findAll(Class<T> type, String whereClause, String... whereArgs){
        return SugarRecord.find(type, whereClause, whereArgs);
    }

    /**
     * Loads every row of the type in doInBackground, then hands the list to the listener in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    public static <T> void listAllAsync(final Class<T> type, final OnListAllListener onListAllListener){
        System.out.println("---------Thread.Name---------" + Thread.currentThread().getName());
        new AsyncTask<Void, Void, List<T>>(){
            @Override
            protected List<T> doInBackground(Void[] objects) {
                return SugarRecord.listAll(type);
            }

            @Override
            protected void onPostExecute(List<T> list) {
                onListAllListener.onListAll(list);
            }
        }.execute();
    }

    public static <T> List<T> listAll(Class<T> type){
        return SugarRecord.listAll(type);
    }

    public interface OnListAllListener<T>{
        void onListAll(List<T> list);
    }
}
