/*
 * View contract for screens showing a refreshable list of E, with a load-error state.
 */
package com.alrira.antphone.basemvp;

import java.util.List;

public interface BaseListView<E> extends BaseView{

    void showRefreshView();

    void dismissRefreshView();

    void setDataList(List<E> dataList);

    void showLoadErrorView();
}
